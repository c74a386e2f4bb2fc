/*
 * Stand-in for the remote API server that Api.URL_API names, which is out of reach here. It serves
 * only the endpoints that Service.kt calls, and computes every answer from stubs/data.json and the
 * request. Run it with a port and the API key it accepts.
 */
package stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.Instant
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/** Lists are cut into pages of this size, so that paging shows on the sample data. */
const val PAGE_SIZE = 4

/** The query parameters that each collection filters by; others are ignored. */
private val FILTERS = mapOf(
    "subjects" to listOf("type", "slugs[]", "levels[]", "updated_after"),
    "assignments" to listOf("subject_ids[]", "subject_type", "levels[]", "available_before",
        "available_after", "srs_stages[]", "passed", "burned", "updated_after"),
    "review_statistics" to listOf("subject_ids[]", "subject_type", "updated_after"),
    "study_materials" to listOf("subject_ids[]", "subject_type", "updated_after")
)

class ApiServer(port: Int, private val apiKey: String) {
    private val data = File("stubs/data.json").reader(Charsets.UTF_8).use { JsonParser().parse(it).asJsonObject }
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val url get() = "http://127.0.0.1:${server.address.port}/"

    private class Answer(val status: Int, val body: JsonObject, val updatedAt: Instant? = null)

    init {
        server.createContext("/") { exchange ->
            val answer = try {
                answer(exchange)
            } catch (e: RuntimeException) {
                error(400, "Bad request: ${e.message}")
            }
            send(exchange, answer)
        }
    }

    fun start() = apply { server.start() }

    private fun answer(exchange: HttpExchange): Answer {
        val auth = exchange.requestHeaders.getFirst("Authorization")
            ?: return error(401, "Unauthorized: the Authorization header is missing")
        if (auth != "Token token=$apiKey") return error(401, "Unauthorized: the API key is not valid")

        val segments = exchange.requestURI.path.trim('/').split('/')
        val rawQuery = exchange.requestURI.rawQuery
        val path = url + segments.joinToString("/")
        val name = segments[0]
        return when {
            segments == listOf("user") -> item(data.getAsJsonObject("user"), path)
            segments == listOf("summary") -> summary(path)
            name !in FILTERS -> error(404, "Not found: ${exchange.requestURI.path}")
            segments.size == 1 -> list(name, path, rawQuery)
            segments.size == 2 -> records(name).find { it["id"].asString == segments[1] }
                ?.let { item(it, path) } ?: error(404, "Not found: no $name with id ${segments[1]}")
            else -> error(404, "Not found: ${exchange.requestURI.path}")
        }
    }

    private fun list(name: String, path: String, rawQuery: String?): Answer {
        val parameters = rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
        val query = parameters
            .groupBy({ it.substringBefore('=').decode() }, { it.substringAfter('=', "").decode() })
        val found = records(name).filter { record ->
            val tests = filters(record)
            FILTERS.getValue(name).all { key -> query[key]?.any(tests.getValue(key)) ?: true }
        }
        val page = query["page"]?.first()?.toInt() ?: 1
        val last = maxOf(1, (found.size + PAGE_SIZE - 1) / PAGE_SIZE)
        val served = found.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)
        val otherParameters = parameters.filter { !it.startsWith("page=") }
        fun pageUrl(n: Int) = if (n in 1..last) "$path?" + (otherParameters + "page=$n").joinToString("&") else null

        val updatedAt = served.mapNotNull { updatedAt(it) }.maxOrNull()
        val body = JsonObject().apply {
            addProperty("object", "collection")
            addProperty("url", path + (rawQuery?.let { "?$it" } ?: ""))
            add("pages", JsonObject().apply {
                addProperty("current", page)
                addProperty("last", last)
                addProperty("next_url", pageUrl(page + 1))
                addProperty("previous_url", pageUrl(page - 1))
            })
            addProperty("total_count", found.size)
            addProperty("data_updated_at", updatedAt?.toString())
            add("data", JsonArray().apply { served.forEach { add(it["data"]) } })
        }
        return Answer(200, body, updatedAt)
    }

    /** Reviews are open now; lessons are unlocked but not started; the rest are upcoming by hour. */
    private fun summary(path: String): Answer {
        val now = Instant.now()
        val records = records("assignments")
        val assignments = records.map { it.getAsJsonObject("data") }
        val started = assignments.filter { it.time("started_at") != null && it.time("burned_at") == null }
        val reviews = started.filter { it.time("available_at")?.let { at -> at <= now } == true }
        val lessons = assignments.filter { it.time("unlocked_at") != null && it.time("started_at") == null }
        val upcoming = started.filter { it.time("available_at")?.isAfter(now) == true }
            .groupBy { it.time("available_at")!!.truncatedTo(ChronoUnit.HOURS) }.toSortedMap()

        fun ids(list: List<JsonObject>) = JsonArray().apply { list.forEach { add(it["subject_id"]) } }
        val summary = JsonObject().apply {
            add("review_subject_ids", ids(reviews))
            add("lesson_subject_ids", ids(lessons))
            add("reviews_per_hour", JsonArray().apply {
                upcoming.forEach { (hour, batch) ->
                    add(JsonObject().apply {
                        addProperty("available_at", hour.toString())
                        add("subject_ids", ids(batch))
                    })
                }
            })
        }
        val updatedAt = records.mapNotNull { updatedAt(it) }.maxOrNull()
        return item(JsonObject().apply {
            addProperty("object", "report")
            addProperty("data_updated_at", updatedAt?.toString())
            add("data", summary)
        }, path)
    }

    /** Each test is given one value of its query parameter; array parameters match any value. */
    private fun filters(record: JsonObject): Map<String, (String) -> Boolean> {
        val data = record.getAsJsonObject("data")
        fun field(key: String) = data.string(key)
        return mapOf(
            "type" to { value -> record.string("object") == value },
            "slugs[]" to { value -> field("slug") == value },
            "levels[]" to { value -> field("level") == value },
            "subject_ids[]" to { value -> field("subject_id") == value },
            "subject_type" to { value -> field("subject_type") == value },
            "srs_stages[]" to { value -> field("srs_stage") == value },
            "passed" to { value -> field("passed") == value },
            "burned" to { value -> (field("burned_at") != null).toString() == value },
            "available_before" to { value -> data.time("available_at")?.let { it <= Instant.parse(value) } == true },
            "available_after" to { value -> data.time("available_at")?.let { it >= Instant.parse(value) } == true },
            "updated_after" to { value -> updatedAt(record)?.isAfter(Instant.parse(value)) == true }
        )
    }

    private fun item(record: JsonObject, path: String): Answer {
        val body = JsonObject().apply {
            record["id"]?.let { add("id", it) }
            add("object", record["object"])
            addProperty("url", path)
            add("data_updated_at", record["data_updated_at"])
            add("data", record["data"])
        }
        return Answer(200, body, updatedAt(record))
    }

    private fun error(status: Int, message: String) = Answer(status, JsonObject().apply {
        addProperty("error", message)
        addProperty("code", status)
    })

    /**
     * A 200 carries an Etag made from the body and the newest data_updated_at as Last-Modified;
     * it turns into a 304 with no body when either conditional header shows nothing changed.
     */
    private fun send(exchange: HttpExchange, answer: Answer) {
        val bytes = gson.toJson(answer.body).toByteArray(Charsets.UTF_8)
        val headers = exchange.responseHeaders
        headers.set("Content-Type", "application/json; charset=utf-8")
        var status = answer.status
        if (status == 200) {
            val etag = "\"" + MessageDigest.getInstance("SHA-256").digest(bytes)
                .joinToString("") { "%02x".format(it) } + "\""
            headers.set("Etag", etag)
            val modified = answer.updatedAt?.truncatedTo(ChronoUnit.SECONDS)
            modified?.let { headers.set("Last-Modified", HTTP_DATE.format(it.atZone(ZoneOffset.UTC))) }
            val since = exchange.requestHeaders.getFirst("If-Modified-Since")
                ?.let { runCatching { ZonedDateTime.parse(it, HTTP_DATE).toInstant() }.getOrNull() }
            if (exchange.requestHeaders.getFirst("If-None-Match") == etag ||
                (modified != null && since != null && !since.isBefore(modified))) status = 304
        }
        if (status == 304) {
            exchange.sendResponseHeaders(304, -1)
        } else {
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        exchange.close()
    }

    private fun records(name: String) = data.getAsJsonArray(name).map { it.asJsonObject }

    private fun updatedAt(record: JsonObject) = record.time("data_updated_at")

    private fun JsonObject.string(key: String) = get(key)?.takeUnless(JsonElement::isJsonNull)?.asString

    private fun JsonObject.time(key: String) = string(key)?.let(Instant::parse)

    private fun String.decode() = URLDecoder.decode(this, "UTF-8")

    companion object {
        private val HTTP_DATE = DateTimeFormatter.RFC_1123_DATE_TIME
    }
}

fun main(args: Array<String>) {
    val server = ApiServer(args[0].toInt(), args[1]).start()
    println("Stand-in API server at ${server.url}, accepting the key ${args[1]}")
}
