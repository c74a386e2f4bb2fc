/*
 * Entry of Summary.reviewsPerHour: a time string with the subject ids listed under it.
 */
package tr.xip.kame.api.model

import com.google.gson.annotations.SerializedName

class ReviewBatch {
    @SerializedName("available_at")
    val availableAt: String? = null
    @SerializedName("subject_ids")
    val subjectIds: List<Long>? = null
}
