/*
 * One entry of Subject.characterImages: the image's content type and URL.
 */
package tr.xip.kame.api.model

import com.google.gson.annotations.SerializedName

class CharacterImage {
    @SerializedName("content_type")
    val contentType: String? = null
    val url: String? = null
}
