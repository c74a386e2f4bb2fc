/*
 * Generic envelope that every Service body is parsed into; data holds a payload of type T, which
 * is a List for list endpoints, and every field may be null.
 */
package tr.xip.kame.api.model

import com.google.gson.annotations.SerializedName

class Response<T> {
    val id: Long? = null
    @SerializedName("object")
    val objct: String? = null
    val url: String? = null
    val pages: Pages? = null
    @SerializedName("total_count")
    val totalCount: Int? = null
    @SerializedName("data_updated_at")
    val dataUpdatedAt: String? = null
    val data: T? = null
    val error: String? = null
}
