/*
 * Adds an Authorization header to every request and, depending on cacheStrategy, one conditional
 * header. It then saves any Etag or Last-Modified values from the response into store. Both are
 * keyed by the full URL string, so a value saved from one response is sent with the next request
 * to the same URL. The query string is part of that key, so a different page or filter gets its
 * own values.
 */
package tr.xip.kame.api

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import tr.xip.kame.api.CacheStrategy.*

class HeadersInterceptor : Interceptor {

    companion object {
        val HEADER_AUTH = "Authorization"
        val HEADER_IF_NONE_MATCH = "If-None-Match"
        val HEADER_IF_MODIFIED_SINCE = "If-Modified-Since"
        val HEADER_ETAG = "Etag"
        val HEADER_LAST_MODIFIED = "Last-Modified"

        /**
         * For key abc the value is "Token token=abc".
         */
        fun generateAuthToken(apiKey: String) = "Token token=$apiKey"
    }

    internal lateinit var apiKey: String
    internal var cacheStrategy = CacheStrategy.NONE
    // Starts as a MemoryStore; null turns caching off in both directions.
    internal var store: Store? = MemoryStore()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url().toString()
        val requestBuilder = request.newBuilder()

        // addHeader appends rather than replaces, so any Authorization header already on the
        // request stays next to this one.
        addAuthHeader(requestBuilder, generateAuthToken(apiKey))
        addCachingHeader(requestBuilder, url)

        val response = chain.proceed(requestBuilder.build())
        storeCacheValuesFromResponse(response, url)

        return response
    }

    private fun addAuthHeader(requestBuilder: Request.Builder, token: String) {
        requestBuilder.addHeader(HEADER_AUTH, token)
    }

    private fun addCachingHeader(requestBuilder: Request.Builder, url: String) {
        when (cacheStrategy) {
            IF_NONE_MATCH -> {
                // When no value has been saved for this URL, no header is added.
                store?.getEtag(url)?.let {
                    requestBuilder.addHeader(HEADER_IF_NONE_MATCH, it)
                }
            }
            IF_MODIFIED_SINCE -> {
                store?.getLastModified(url)?.let {
                    requestBuilder.addHeader(HEADER_IF_MODIFIED_SINCE, it)
                }
            }
            // Removes conditional headers that the caller may have set, so that NONE really sends
            // none.
            NONE -> {
                requestBuilder.removeHeader(HEADER_IF_NONE_MATCH)
                requestBuilder.removeHeader(HEADER_IF_MODIFIED_SINCE)
            }
        }
    }

    private fun storeCacheValuesFromResponse(response: Response, url: String) {
        // Values are saved whatever cacheStrategy is set, so switching to a strategy later can use
        // them straight away.
        if (store != null) {
            response.header(HEADER_ETAG)?.let { store!!.saveEtag(url, it) }
            response.header(HEADER_LAST_MODIFIED)?.let { store!!.saveLastModified(url, it) }
        }
    }
}
