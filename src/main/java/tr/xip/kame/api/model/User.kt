/*
 * Gson model of the account returned by Service.user(); timestamps, including
 * currentVacationStartedAt, stay raw strings and are null when the key is absent.
 */
package tr.xip.kame.api.model

import com.google.gson.annotations.SerializedName

class User {
    val username: String? = null
    val level: Int? = null
    @SerializedName("profile_url")
    val profileUrl: String? = null
    @SerializedName("started_at")
    val startedAt: String? = null
    val subscribed: Boolean? = null
    @SerializedName("current_vacation_started_at")
    val currentVacationStartedAt: String? = null
}
