package tr.xip.kame.api

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import tr.xip.kame.api.model.Assignment
import tr.xip.kame.api.model.Response
import tr.xip.kame.api.model.Subject

class ApiTest {
    init {
        // Reading the lazy property starts the shared server once per run and sets Api's baseUrl,
        // key and debug flag before any test here sends a request.
        StandIn.server
    }

    @Test
    fun user() {
        assertEquals("tester", Api.user().blockingFirst().data?.username)
        val response = Api.userCall().execute()
        assertEquals(200, response.code())
        assertEquals(2, response.body()?.data?.level)
    }

    @Test
    fun summary() {
        val summary = Api.summary().blockingFirst().data!!
        assertEquals(listOf(3L), summary.reviewSubjectIds)
        assertEquals(listOf(4L), summary.lessonSubjectIds)
        assertEquals(listOf("2099-01-01T10:00:00Z" to listOf(5L, 6L), "2099-01-01T12:00:00Z" to listOf(2L)),
            summary.reviewsPerHour?.map { it.availableAt to it.subjectIds })
    }

    @Test
    fun subjects() {
        fun slugs(response: Response<List<Subject>>) = response.data?.map { it.slug }
        assertEquals(listOf("一", "十"), slugs(Api.subjects(Subject.Type.KANJI).blockingFirst()))
        assertEquals(listOf("stick", "十", "十日"), slugs(Api.subjects(levels = arrayOf(2)).blockingFirst()))
        assertEquals(listOf("ground", "一つ"),
            slugs(Api.subjectsCall(slugs = arrayOf("ground", "一つ")).execute().body()!!))
        // updated_after is strict: a record must be updated after that instant, not at it.
        assertEquals(listOf("十日"), slugs(Api.subjects(updatedAfter = "2018-05-15T00:00:00Z").blockingFirst()))

        // Six subjects in pages of four: last is (6 + 3) / 4 = 2. Page 2 drops the first four, and
        // next_url for page 3 is null. previous_url repeats the other query parameters (none here)
        // with page=1.
        val second = Api.subjects(page = 2).blockingFirst()
        assertEquals(listOf("一つ", "十日"), slugs(second))
        assertEquals(6, second.totalCount)
        assertEquals(2, second.pages?.current)
        assertEquals(null, second.pages?.nextUrl)
        assertEquals(Api.baseUrl + "subjects?page=1", second.pages?.previousUrl)
    }

    @Test
    fun subject() {
        val response = Api.subjectCall(3).execute().body()!!
        assertEquals(3L, response.id)
        // The Call form exposes the whole envelope, including the record id and object type, not
        // only data.
        assertEquals("kanji", response.objct)
        val subject = Api.subject(3).blockingFirst().data!!
        assertEquals(listOf("One"), subject.meanings?.map { it.meaning })
        assertEquals(listOf("いち" to "onyomi", "ひと" to "kunyomi"), subject.readings?.map { it.reading to it.type })
        assertEquals(listOf(true, false), subject.readings?.map { it.primary })
    }

    @Test
    fun assignments() {
        fun subjectIds(response: Response<List<Assignment>>) = response.data?.map { it.subjectId }
        assertEquals(listOf(1L, 3L), subjectIds(Api.assignments(passed = true).blockingFirst()))
        assertEquals(listOf(1L), subjectIds(Api.assignments(burned = true).blockingFirst()))
        assertEquals(listOf(3L), subjectIds(Api.assignments(availableBefore = "2021-01-01T00:00:00Z").blockingFirst()))
        // available_after is inclusive, and results keep the data file's order rather than time
        // order.
        assertEquals(listOf(5L, 2L, 6L),
            subjectIds(Api.assignmentsCall(availableAfter = "2098-01-01T00:00:00Z").execute().body()!!))
        assertEquals(listOf(5L), subjectIds(Api.assignments(subjectType = Subject.Type.VOCABULARY,
            srsStages = arrayOf(1, 2)).blockingFirst()))
        assertEquals(listOf(4L, 6L), subjectIds(Api.assignments(levels = arrayOf(2),
            updatedAfter = "2019-04-15T00:00:00Z").blockingFirst()))
        // Every given filter must hold at once, so subject 6 drops out and only 5 is left.
        assertEquals(listOf(5L), subjectIds(Api.assignments(subjectIds = arrayOf(5, 6), page = 1,
            passed = false, availableBefore = "2099-01-01T10:30:00Z").blockingFirst()))
    }

    @Test
    fun assignment() {
        val assignment = Api.assignment(103).blockingFirst().data!!
        assertEquals(5L, assignment.subjectId)
        assertEquals("Apprentice I", assignment.srsStageName)
        // The timestamp comes back as the stored string, microseconds included, with no parsing.
        assertEquals("2099-01-01T10:00:00.000000Z", assignment.availableAt)
        assertEquals(false, Api.assignmentCall(103).execute().body()?.data?.passed)
    }

    @Test
    fun reviewStatistics() {
        assertEquals(listOf(83, 100), Api.reviewStatistics().blockingFirst().data?.map { it.percentageCorrect })
        assertEquals(listOf(1L), Api.reviewStatisticsCall(subjectType = Subject.Type.RADICAL).execute()
            .body()?.data?.map { it.subjectId })
        val statistic = Api.reviewStatisticCall(201).execute().body()?.data!!
        assertEquals(7, statistic.readingCorrect)
        assertEquals(3L, Api.reviewStatistic(201).blockingFirst().data?.subjectId)
    }

    @Test
    fun studyMaterials() {
        assertEquals(listOf(5L), Api.studyMaterials(subjectIds = arrayOf(5)).blockingFirst().data?.map { it.subjectId })
        assertEquals(2, Api.studyMaterialsCall().execute().body()?.totalCount)
        val material = Api.studyMaterial(301).blockingFirst().data!!
        assertEquals("A single line on the ground.", material.meaningNote)
        assertEquals(listOf("single", "1"), material.meaningSynonyms)
        assertEquals("Itchy: いち.", Api.studyMaterialCall(301).execute().body()?.data?.readingNote)
    }

    @Test
    fun unknownIdGetsNotFoundWithError() {
        // Retrofit's execute does not throw on an error status; the JSON error text sits in
        // errorBody.
        val response = Api.subjectCall(99).execute()
        assertEquals(404, response.code())
        assertTrue(response.errorBody()!!.string().contains("\"error\""))
    }

    @Test
    fun debugLogsRequestAndResponseBody() {
        // StandIn's log handler appends under the same lock, so the list is cleared and copied
        // while holding it.
        synchronized(StandIn.log) { StandIn.log.clear() }
        Api.userCall().execute()
        val log = synchronized(StandIn.log) { StandIn.log.toList() }
        // Passes only while Api.debug makes the client log both the request line and the response
        // body.
        assertTrue(log.contains("--> GET ${Api.baseUrl}user"), log.toString())
        assertTrue(log.any { it.contains("\"username\":\"tester\"") }, log.toString())
    }
}
