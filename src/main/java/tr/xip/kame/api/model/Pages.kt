/*
 * Paging block of a list Response: the URLs of neighbouring pages plus the last and current page
 * numbers.
 */
package tr.xip.kame.api.model

import com.google.gson.annotations.SerializedName

class Pages {
    @SerializedName("next_url")
    val nextUrl: String? = null
    @SerializedName("previous_url")
    val previousUrl: String? = null
    val last: Int? = null
    val current: Int? = null
}
