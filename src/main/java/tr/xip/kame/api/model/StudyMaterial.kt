/*
 * Gson model of study notes for one subject: a meaning note, a reading note and a list of extra
 * meaning synonyms, all nullable and linked to the subject by subjectId and subjectType.
 */
package tr.xip.kame.api.model

import com.google.gson.annotations.SerializedName

class StudyMaterial {
    @SerializedName("created_at")
    val createdAt: String? = null
    @SerializedName("subject_id")
    val subjectId: Long? = null
    @SerializedName("subject_type")
    val subjectType: String? = null
    @SerializedName("meaning_note")
    val meaningNote: String? = null
    @SerializedName("reading_note")
    val readingNote: String? = null
    @SerializedName("meaning_synonyms")
    val meaningSynonyms: List<String>? = null
}
