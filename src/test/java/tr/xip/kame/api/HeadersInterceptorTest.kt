package tr.xip.kame.api

import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class HeadersInterceptorTest {
    init {
        StandIn.server
    }

    /** Runs [block] under the given settings, then puts Api's back. */
    private fun <T> with(strategy: CacheStrategy, store: Store?, block: () -> T): T {
        val savedStrategy = Api.cacheStrategy
        val saved = Api.store
        Api.cacheStrategy = strategy
        Api.store = store
        // try/finally keeps a failing assertion inside block from leaving the strategy or store
        // changed for later tests.
        try {
            return block()
        } finally {
            Api.cacheStrategy = savedStrategy
            Api.store = saved
        }
    }

    private fun twice() = listOf(Api.subjectCall(3).execute().code(), Api.subjectCall(3).execute().code())

    @Test
    fun ifNoneMatchGetsNotModifiedAndCustomStoreSeesValues() {
        // Keys carry an "etag" or "modified" prefix so both values for one URL can share this map.
        val saved = mutableMapOf<String, String>()
        val store = object : Store {
            override fun saveEtag(url: String, etag: String) { saved["etag $url"] = etag }
            override fun getEtag(url: String) = saved["etag $url"]
            override fun saveLastModified(url: String, lastModified: String) { saved["modified $url"] = lastModified }
            override fun getLastModified(url: String) = saved["modified $url"]
        }
        val response = with(CacheStrategy.IF_NONE_MATCH, store) {
            Api.subjectCall(3).execute().also { assertEquals(304, Api.subjectCall(3).execute().code()) }
        }
        val url = Api.baseUrl + "subjects/3"
        assertEquals(response.headers()["Etag"], saved["etag $url"])
        assertEquals("Thu, 1 Mar 2018 00:00:00 GMT", saved["modified $url"])
    }

    @Test
    fun ifModifiedSinceGetsNotModified() {
        assertEquals(listOf(200, 304), with(CacheStrategy.IF_MODIFIED_SINCE, MemoryStore()) { twice() })
    }

    @Test
    fun noStrategyOrNoStoreGetsFullAnswers() {
        assertEquals(listOf(200, 200), with(CacheStrategy.NONE, MemoryStore()) { twice() })
        // Without a store there is nothing to send back, so both answers are full.
        assertEquals(listOf(200, 200), with(CacheStrategy.IF_NONE_MATCH, null) { twice() })
    }

    @Test
    fun wrongKeyIsRefusedAndTokenHasDocumentedForm() {
        assertEquals("Token token=abc", HeadersInterceptor.generateAuthToken("abc"))
        Api.apiKey = "wrong"
        try {
            val response = Api.userCall().execute()
            assertEquals(401, response.code())
            assertTrue(response.errorBody()!!.string().contains("\"error\""))
        } finally {
            // apiKey is global, so the right key is restored even if an assertion fails.
            Api.apiKey = StandIn.KEY
        }
        assertEquals(200, Api.userCall().execute().code())
    }

    @Test
    fun requestBeforeKeyIsSetThrows() {
        // A fresh client whose only interceptor is HeadersInterceptor, so Api's own client plays
        // no part.
        val client = OkHttpClient.Builder().addInterceptor(HeadersInterceptor()).build()
        val request = Request.Builder().url(Api.baseUrl + "user").build()
        // Kotlin throws this type when a lateinit property is read before assignment; OkHttp's
        // execute passes the interceptor's exception to the caller.
        assertNotNull(assertThrows(UninitializedPropertyAccessException::class.java) {
            client.newCall(request).execute()
        })
    }
}
