/*
 * Gson model of one learning item: its level, slug, character or character images, meanings and
 * readings, plus the ids of the subjects it is built from. The nested Type enum maps the API's
 * subject type strings to constants.
 */
package tr.xip.kame.api.model

import com.google.gson.annotations.SerializedName

class Subject {
    /**
     * value holds the lowercase string used by the API, and fromString maps each of those three
     * strings back to its constant.
     */
    enum class Type(val value: String) {
        RADICAL("radical"), KANJI("kanji"), VOCABULARY("vocabulary"), UNKNOWN("unknown");

        companion object {
            /**
             * The match is exact and case-sensitive: "kanji" gives KANJI, but "Kanji" or any new
             * type name yields UNKNOWN rather than throwing as valueOf would.
             */
            fun fromString(value: String): Type {
                return when (value) {
                    "vocabulary" -> VOCABULARY
                    "kanji" -> KANJI
                    "radical" -> RADICAL
                    else -> UNKNOWN
                }
            }
        }
    }

    val level: Int? = null
    @SerializedName("created_at")
    val createdAt: String? = null
    val slug: String? = null
    @SerializedName("document_url")
    val documentUrl: String? = null
    val character: String? = null
    @SerializedName("character_images")
    val characterImages: List<CharacterImage>? = null
    val meanings: List<Meaning>? = null
    val readings: List<Reading>? = null
    @SerializedName("parts_of_speech")
    val partsOfSpeech: List<String>? = null
    @SerializedName("component_subject_ids")
    val componentSubjectIds: List<Long>? = null
}
