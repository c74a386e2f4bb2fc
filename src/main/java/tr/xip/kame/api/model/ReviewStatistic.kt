/*
 * Gson model of review results for one subject, linked by subjectId and subjectType. Meaning and
 * reading answers are counted separately, each with correct and incorrect totals plus the longest
 * and current streak, all as nullable Ints taken straight from the JSON.
 */
package tr.xip.kame.api.model

import com.google.gson.annotations.SerializedName

class ReviewStatistic {
    @SerializedName("created_at")
    val createdAt: String? = null
    @SerializedName("subject_id")
    val subjectId: Long? = null
    @SerializedName("subject_type")
    val subjectType: String? = null
    @SerializedName("meaning_correct")
    val meaningCorrect: Int? = null
    @SerializedName("meaning_incorrect")
    val meaningIncorrect: Int? = null
    @SerializedName("meaning_max_streak")
    val meaningMaxStreak: Int? = null
    @SerializedName("meaning_current_streak")
    val meaningCurrentStreak: Int? = null
    @SerializedName("reading_correct")
    val readingCorrect: Int? = null
    @SerializedName("reading_incorrect")
    val readingIncorrect: Int? = null
    @SerializedName("reading_max_streak")
    val readingMaxStreak: Int? = null
    @SerializedName("reading_current_streak")
    val readingCurrentStreak: Int? = null
    /**
     * Read as an Int, so Gson rejects a fractional value such as 85.5 here with a parse error.
     */
    @SerializedName("percentage_correct")
    val percentageCorrect: Int? = null
}
