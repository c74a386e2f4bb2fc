package tr.xip.kame.api

import okhttp3.OkHttpClient
import stubs.ApiServer
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

/**
 * The one stand-in server that all test classes share. Api builds its client once, so debug and
 * baseUrl are set here, before any test's first request; the debug log is kept in [log].
 */
object StandIn {
    const val KEY = "test-key"
    val log = mutableListOf<String>()
    private val okHttpLogger = Logger.getLogger(OkHttpClient::class.java.name)

    /**
     * Lazy, so whichever test class touches it first starts the only server. Port 0 lets the
     * system pick a free port, read back through url.
     */
    val server: ApiServer by lazy {
        // OkHttp's log lines go only into log, not to the console.
        okHttpLogger.useParentHandlers = false
        okHttpLogger.addHandler(object : Handler() {
            override fun publish(record: LogRecord) { synchronized(log) { log += record.message } }
            override fun flush() {}
            override fun close() {}
        })
        Api.debug = true
        ApiServer(0, KEY).start().also {
            Api.baseUrl = it.url
            Api.apiKey = KEY
        }
    }
}
