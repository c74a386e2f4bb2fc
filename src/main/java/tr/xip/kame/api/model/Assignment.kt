/*
 * Gson target for one assignment in the data field of a Response, filled by reflection from the
 * JSON key named in @SerializedName or, where none is given, from the field name. Timestamps stay
 * as raw strings, and any key absent from the JSON leaves its field null.
 */
package tr.xip.kame.api.model

import com.google.gson.annotations.SerializedName

class Assignment {
    @SerializedName("subject_id")
    val subjectId: Long? = null
    @SerializedName("subject_type")
    val subjectType: String? = null
    val level: Int? = null
    @SerializedName("srs_stage")
    val srsStage: Int? = null
    @SerializedName("srs_stage_name")
    val srsStageName: String? = null

    @SerializedName("unlocked_at")
    val unlockedAt: String? = null
    @SerializedName("started_at")
    val startedAt: String? = null
    @SerializedName("passed_at")
    val passedAt: String? = null
    @SerializedName("burned_at")
    val burnedAt: String? = null
    @SerializedName("available_at")
    val availableAt: String? = null

    val passed: Boolean? = null
    val resurrected: Boolean? = null
}
