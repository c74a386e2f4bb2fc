/*
 * Gson model of the summary endpoint: subject ids awaiting review, subject ids with lessons, and
 * upcoming reviews grouped into ReviewBatch entries.
 */
package tr.xip.kame.api.model

import com.google.gson.annotations.SerializedName

class Summary {
    @SerializedName("review_subject_ids")
    val reviewSubjectIds: List<Long>? = null
    @SerializedName("lesson_subject_ids")
    val lessonSubjectIds: List<Long>? = null
    @SerializedName("reviews_per_hour")
    val reviewsPerHour: List<ReviewBatch>? = null
}
