/*
 * Wraps a Retrofit service so that each endpoint can be called in two ways: as an RxJava
 * Observable, or as a Retrofit Call that the caller can execute directly or enqueue. The apiKey,
 * cacheStrategy and store properties keep no state of their own. They read and write the single
 * HeadersInterceptor that every request passes through. The service, retrofit and client values
 * are built lazily as a chain: the first endpoint call builds the service, which builds retrofit,
 * which builds the client. For that reason debug and baseUrl are read only once, and apiKey must
 * be set before that first call.
 */
package tr.xip.kame.api

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import io.reactivex.Observable
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import tr.xip.kame.api.model.Assignment
import tr.xip.kame.api.model.Response
import tr.xip.kame.api.model.ReviewStatistic
import tr.xip.kame.api.model.StudyMaterial
import tr.xip.kame.api.model.Subject
import tr.xip.kame.api.model.Summary
import tr.xip.kame.api.model.User

object Api {
    private val URL_API = "https://www.wanikani.com/api/v2/"

    /**
     * Forwards to the interceptor's lateinit field, so reading it, or sending any request, before
     * it has been set throws.
     */
    var apiKey: String
        get() = interceptor.apiKey
        set(value) { interceptor.apiKey = value }

    /**
     * The interceptor reads this on every request, so a change applies from the next request
     * onward, even after the client exists.
     */
    var cacheStrategy: CacheStrategy
        get() = interceptor.cacheStrategy
        set(value) { interceptor.cacheStrategy = value }

    /**
     * Setting null stops both the saving of Etag and Last-Modified values and the sending of
     * conditional headers; the interceptor starts with a MemoryStore.
     */
    var store: Store?
        get() = interceptor.store
        set(value) { interceptor.store = value }

    /**
     * Read only when the client is first built, so it must be set before the first request to take
     * effect.
     */
    var debug = false

    /**
     * Read only when the client is first built, so it must be set before the first request; it
     * needs the trailing slash too.
     */
    var baseUrl = URL_API

    /**
     * This same instance is added to the client and backs the properties above, which is why those
     * properties can still change after the client is built.
     */
    internal val interceptor = HeadersInterceptor()

    /**
     * The logger is added before the headers interceptor, so it logs each request before the
     * Authorization and conditional headers are added.
     */
    internal val client: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
        if (debug) {
            val httpLoggingInterceptor = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
            }
            builder.addInterceptor(httpLoggingInterceptor)
        }
        builder.addInterceptor(interceptor)
        builder.build()
    }

    /**
     * Gson turns response bodies into the model types, and the RxJava2 adapter lets service
     * methods return Observable; baseUrl is read here only once.
     */
    internal val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(baseUrl)
            .build()
    }

    /**
     * The first access to this builds retrofit, and through it the client.
     */
    private val service: Service by lazy { retrofit.create(Service::class.java) }

    fun user(): Observable<Response<User>> = service.user()
    fun userCall(): Call<Response<User>> = service.userCall()

    fun summary(): Observable<Response<Summary>> = service.summary()
    fun summaryCall(): Call<Response<Summary>> = service.summaryCall()

    /**
     * Every filter defaults to null; subjectType is passed on as its value, or as null when it is
     * absent.
     */
    fun subjects(
        subjectType: Subject.Type? = null,
        slugs: Array<String>? = null,
        levels: Array<Int>? = null,
        updatedAfter: String? = null,
        page: Int? = null
    ): Observable<Response<List<Subject>>> = service
        .subjects(subjectType?.value, slugs, levels, updatedAfter, page)

    /**
     * Takes the same arguments as subjects, but returns an unexecuted Call instead of an
     * Observable.
     */
    fun subjectsCall(
        subjectType: Subject.Type? = null,
        slugs: Array<String>? = null,
        levels: Array<Int>? = null,
        updatedAfter: String? = null,
        page: Int? = null
    ): Call<Response<List<Subject>>> = service
        .subjectsCall(subjectType?.value, slugs, levels, updatedAfter, page)

    fun subject(id: Long): Observable<Response<Subject>> = service.subject(id)
    fun subjectCall(id: Long): Call<Response<Subject>> = service.subjectCall(id)

    /**
     * The date bounds and updatedAfter are passed through as strings, with no formatting or
     * checking here.
     */
    fun assignments(
        subjectIds: Array<Long>? = null,
        subjectType: Subject.Type? = null,
        levels: Array<Int>? = null,
        availableBefore: String? = null,
        availableAfter: String? = null,
        srsStages: Array<Int>? = null,
        passed: Boolean? = null,
        burned: Boolean? = null,
        updatedAfter: String? = null,
        page: Int? = null
    ): Observable<Response<List<Assignment>>> = service
        .assignments(subjectIds, subjectType?.value, levels, availableBefore, availableAfter,
            srsStages, passed, burned, updatedAfter, page)

    /**
     * Call form of assignments, with the same arguments passed in the same order.
     */
    fun assignmentsCall(
        subjectIds: Array<Long>? = null,
        subjectType: Subject.Type? = null,
        levels: Array<Int>? = null,
        availableBefore: String? = null,
        availableAfter: String? = null,
        srsStages: Array<Int>? = null,
        passed: Boolean? = null,
        burned: Boolean? = null,
        updatedAfter: String? = null,
        page: Int? = null
    ): Call<Response<List<Assignment>>> = service
        .assignmentsCall(subjectIds, subjectType?.value, levels, availableBefore, availableAfter,
            srsStages, passed, burned, updatedAfter, page)

    /**
     * Fetches a single assignment by its id, with no filters.
     */
    fun assignment(id: Long): Observable<Response<Assignment>> = service.assignment(id)
    fun assignmentCall(id: Long): Call<Response<Assignment>> = service.assignmentCall(id)

    /**
     * Unlike subjects and assignments, this takes no levels filter.
     */
    fun reviewStatistics(
        subjectIds: Array<Long>? = null,
        subjectType: Subject.Type? = null,
        updatedAfter: String? = null,
        page: Int? = null
    ): Observable<Response<List<ReviewStatistic>>> = service
        .reviewStatistics(subjectIds, subjectType?.value, updatedAfter, page)

    fun reviewStatisticsCall(
        subjectIds: Array<Long>? = null,
        subjectType: Subject.Type? = null,
        updatedAfter: String? = null,
        page: Int? = null
    ): Call<Response<List<ReviewStatistic>>> = service
        .reviewStatisticsCall(subjectIds, subjectType?.value, updatedAfter, page)

    /**
     * Fetches a single review statistic by its id.
     */
    fun reviewStatistic(id: Long): Observable<Response<ReviewStatistic>> =
        service.reviewStatistic(id)

    fun reviewStatisticCall(id: Long): Call<Response<ReviewStatistic>> =
        service.reviewStatisticCall(id)

    /**
     * Takes the same four filters as reviewStatistics.
     */
    fun studyMaterials(
        subjectIds: Array<Long>? = null,
        subjectType: Subject.Type? = null,
        updatedAfter: String? = null,
        page: Int? = null
    ): Observable<Response<List<StudyMaterial>>> = service
        .studyMaterials(subjectIds, subjectType?.value, updatedAfter, page)

    fun studyMaterialsCall(
        subjectIds: Array<Long>? = null,
        subjectType: Subject.Type? = null,
        updatedAfter: String? = null,
        page: Int? = null
    ): Call<Response<List<StudyMaterial>>> = service
        .studyMaterialsCall(subjectIds, subjectType?.value, updatedAfter, page)

    /**
     * Fetches a single study material by its id.
     */
    fun studyMaterial(id: Long): Observable<Response<StudyMaterial>> =
        service.studyMaterial(id)

    fun studyMaterialCall(id: Long): Call<Response<StudyMaterial>> =
        service.studyMaterialCall(id)
}
