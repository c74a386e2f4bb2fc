package tr.xip.kame.api

import java.util.concurrent.ConcurrentHashMap

/**
 * Holds ETag and Last-Modified values per URL in memory; saving again for the same URL replaces
 * the earlier value. The maps are safe to use from the concurrent OkHttp threads that share the
 * interceptor.
 */
class MemoryStore: Store {
    private val etags = ConcurrentHashMap<String, String>()
    private val lastModifieds = ConcurrentHashMap<String, String>()

    override fun saveEtag(url: String, etag: String) { etags[url] = etag }
    override fun getEtag(url: String): String? = etags[url]

    override fun saveLastModified(url: String, lastModified: String) { lastModifieds[url] = lastModified }
    override fun getLastModified(url: String): String? = lastModifieds[url]
}
