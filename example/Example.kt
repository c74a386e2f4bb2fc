/*
 * The library's start: points Api at a server, such as the stand-in in stubs/, calls each endpoint
 * once and prints what came back. The ids are those of the stand-in's stubs/data.json.
 */
package example

import tr.xip.kame.api.Api
import tr.xip.kame.api.CacheStrategy
import tr.xip.kame.api.model.Subject

/**
 * Takes the base URL and the API key as arguments; each call blocks until its answer arrives, so
 * output follows the call order.
 */
fun main(args: Array<String>) {
    Api.baseUrl = args[0]
    Api.apiKey = args[1]

    // blockingFirst waits for the first emitted response; !! throws if that response has no data.
    val user = Api.user().blockingFirst().data!!
    println("user: ${user.username}, level ${user.level}, subscribed ${user.subscribed}")
    val summary = Api.summary().blockingFirst().data!!
    println("summary: reviews ${summary.reviewSubjectIds}, lessons ${summary.lessonSubjectIds}, upcoming " +
        summary.reviewsPerHour?.map { "${it.availableAt} ${it.subjectIds}" })

    // Every given filter must hold and an array filter matches any of its values, so this lists
    // kanji on level 1 or 2.
    val kanji = Api.subjects(Subject.Type.KANJI, levels = arrayOf(1, 2)).blockingFirst()
    println("kanji on levels 1 and 2: ${kanji.data?.map { it.slug }}")
    val subject = Api.subject(3).blockingFirst().data!!
    println("subject 3: ${subject.character}, meanings ${subject.meanings?.map { it.meaning }}, " +
        "readings ${subject.readings?.map { "${it.reading} (${it.type})" }}")

    val assignments = Api.assignments(passed = true).blockingFirst()
    println("passed assignments: ${assignments.data?.map { "subject ${it.subjectId} ${it.srsStageName}" }}")
    val assignment = Api.assignment(103).blockingFirst().data!!
    println("assignment 103: subject ${assignment.subjectId}, ${assignment.srsStageName}, " +
        "available at ${assignment.availableAt}")

    val statistics = Api.reviewStatistics().blockingFirst()
    println("review statistics: ${statistics.data?.map { "subject ${it.subjectId} ${it.percentageCorrect}%" }}")
    val statistic = Api.reviewStatistic(201).blockingFirst().data!!
    println("review statistic 201: meaning ${statistic.meaningCorrect}/${statistic.meaningIncorrect}, " +
        "reading ${statistic.readingCorrect}/${statistic.readingIncorrect}")

    val materials = Api.studyMaterials().blockingFirst()
    println("study materials: ${materials.data?.map { "subject ${it.subjectId}: ${it.meaningNote}" }}")
    val material = Api.studyMaterial(301).blockingFirst().data!!
    println("study material 301: ${material.meaningNote} / ${material.readingNote}, synonyms ${material.meaningSynonyms}")

    // The strategy is read per request, so this affects the next call; a 304 needs an Etag for
    // this URL in Api.store, and without one the answer is 200.
    Api.cacheStrategy = CacheStrategy.IF_NONE_MATCH
    val again = Api.userCall().execute()
    println("user again with If-None-Match: HTTP ${again.code()}")
}
