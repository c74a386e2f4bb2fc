/*
 * Declares the Retrofit endpoints of a read-only HTTP API, each a GET whose JSON body is parsed
 * into [model.Response] with the payload in its data field. Every endpoint comes as a pair with
 * the same path and parameters: the plain-named method returns an RxJava Observable, and the
 * method ending in Call returns a Retrofit Call that the caller runs with execute() or enqueue().
 * List endpoints take only nullable filters, and Retrofit leaves any null @Query argument out of
 * the URL. Paths have no leading slash, so Retrofit resolves them against the base URL given to
 * its builder.
 */
package tr.xip.kame.api

import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import tr.xip.kame.api.model.Assignment
import tr.xip.kame.api.model.Response
import tr.xip.kame.api.model.ReviewStatistic
import tr.xip.kame.api.model.StudyMaterial
import tr.xip.kame.api.model.Subject
import tr.xip.kame.api.model.Summary
import tr.xip.kame.api.model.User

/**
 * Retrofit builds the implementation at run time from these annotations, so a change to one method
 * of a pair must be copied to its twin or the two will request different URLs.
 */
interface Service {
    /**
     * /user {[model.User]}
     */
    @GET("user")
    fun user(): Observable<Response<User>>
    /**
     * A Retrofit Call can be executed only once; clone() it to send the same request again.
     */
    @GET("user")
    fun userCall(): Call<Response<User>>

    /**
     * /summary {[model.Summary]}
     */
    @GET("summary")
    fun summary(): Observable<Response<Summary>>
    @GET("summary")
    fun summaryCall(): Call<Response<Summary>>

    /**
     * /subjects {Array<[model.Subject]>}
     */
    @GET("subjects")
    fun subjects(
            @Query("type")
            type: String?,
            @Query("slugs[]")
            slugs: Array<String>?,
            @Query("levels[]")
            levels: Array<out Int?>?,
            @Query("updated_after")
            updatedAfter: String?,
            @Query("page")
            page: Int?
    ): Observable<Response<List<Subject>>>
    /**
     * For array parameters such as slugs or levels, Retrofit adds one parameter per element under
     * the same bracketed name, so a two-element array yields two slugs[] entries, and null
     * elements are skipped.
     */
    @GET("subjects")
    fun subjectsCall(
            @Query("type")
            type: String?,
            @Query("slugs[]")
            slugs: Array<String>?,
            @Query("levels[]")
            levels: Array<out Int?>?,
            @Query("updated_after")
            updatedAfter: String?,
            @Query("page")
            page: Int?
    ): Call<Response<List<Subject>>>
    /**
     * /subjects/{id} {[model.Subject]}
     */
    @GET("subjects/{id}")
    fun subject(@Path("id") id: Long): Observable<Response<Subject>>
    /**
     * The id fills the {id} segment, so id 42 requests subjects/42 relative to the base URL.
     */
    @GET("subjects/{id}")
    fun subjectCall(@Path("id") id: Long): Call<Response<Subject>>

    /**
     * /assignments {Array<[model.Assignment]>}
     */
    @GET("assignments")
    fun assignments(
            @Query("subject_ids[]")
            subjectIds: Array<out Long?>?,
            @Query("subject_type")
            subjectType: String?,
            @Query("levels[]")
            levels: Array<out Int?>?,
            @Query("available_before")
            availableBefore: String?,
            @Query("available_after")
            availableAfter: String?,
            @Query("srs_stages[]")
            srsStages: Array<out Int?>?,
            @Query("passed")
            passed: Boolean?,
            @Query("burned")
            burned: Boolean?,
            @Query("updated_after")
            updatedAfter: String?,
            @Query("page")
            page: Int?
    ): Observable<Response<List<Assignment>>>
    /**
     * Booleans and date strings are written with toString() and sent unchanged, so availableBefore
     * and availableAfter must already be in the format the server expects.
     */
    @GET("assignments")
    fun assignmentsCall(
            @Query("subject_ids[]")
            subjectIds: Array<out Long?>?,
            @Query("subject_type")
            subjectType: String?,
            @Query("levels[]")
            levels: Array<out Int?>?,
            @Query("available_before")
            availableBefore: String?,
            @Query("available_after")
            availableAfter: String?,
            @Query("srs_stages[]")
            srsStages: Array<out Int?>?,
            @Query("passed")
            passed: Boolean?,
            @Query("burned")
            burned: Boolean?,
            @Query("updated_after")
            updatedAfter: String?,
            @Query("page")
            page: Int?
    ): Call<Response<List<Assignment>>>
    /**
     * /assignments/{id} {[model.Assignment]}
     */
    @GET("assignments/{id}")
    fun assignment(@Path("id") id: Long): Observable<Response<Assignment>>
    @GET("assignments/{id}")
    fun assignmentCall(@Path("id") id: Long): Call<Response<Assignment>>

    /**
     * /review_statistics {Array<[model.ReviewStatistic]>}
     */
    @GET("review_statistics")
    fun reviewStatistics(
            @Query("subject_ids[]")
            subjectIds: Array<out Long?>?,
            @Query("subject_type")
            subjectType: String?,
            @Query("updated_after")
            updatedAfter: String?,
            @Query("page")
            page: Int?
    ): Observable<Response<List<ReviewStatistic>>>
    /**
     * Elements are typed Long? so a nullable array can be passed as is; each null element adds no
     * subject_ids[] entry.
     */
    @GET("review_statistics")
    fun reviewStatisticsCall(
            @Query("subject_ids[]")
            subjectIds: Array<out Long?>?,
            @Query("subject_type")
            subjectType: String?,
            @Query("updated_after")
            updatedAfter: String?,
            @Query("page")
            page: Int?
    ): Call<Response<List<ReviewStatistic>>>
    /**
     * /review_statistics/{id} {[model.ReviewStatistic]}
     */
    @GET("review_statistics/{id}")
    fun reviewStatistic(@Path("id") id: Long): Observable<Response<ReviewStatistic>>
    @GET("review_statistics/{id}")
    fun reviewStatisticCall(@Path("id") id: Long): Call<Response<ReviewStatistic>>

    /**
     * /study_materials {Array<[model.StudyMaterial]>}
     */
    @GET("study_materials")
    fun studyMaterials(
            @Query("subject_ids[]")
            subjectIds: Array<out Long?>?,
            @Query("subject_type")
            subjectType: String?,
            @Query("updated_after")
            updatedAfter: String?,
            @Query("page")
            page: Int?
    ): Observable<Response<List<StudyMaterial>>>
    @GET("study_materials")
    fun studyMaterialsCall(
            @Query("subject_ids[]")
            subjectIds: Array<out Long?>?,
            @Query("subject_type")
            subjectType: String?,
            @Query("updated_after")
            updatedAfter: String?,
            @Query("page")
            page: Int?
    ): Call<Response<List<StudyMaterial>>>
    /**
     * /study_materials/{id} {[model.StudyMaterial]}
     */
    @GET("study_materials/{id}")
    fun studyMaterial(@Path("id") id: Long): Observable<Response<StudyMaterial>>
    /**
     * Same request as studyMaterial(id), returned as a Call instead of an Observable.
     */
    @GET("study_materials/{id}")
    fun studyMaterialCall(@Path("id") id: Long): Call<Response<StudyMaterial>>
}
