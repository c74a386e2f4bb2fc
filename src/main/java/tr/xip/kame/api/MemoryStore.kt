package tr.xip.kame.api

/**
 * Holds ETag and Last-Modified values per URL in memory; saving again for the same URL replaces
 * the earlier value.
 */
class MemoryStore: Store {
    private val etags = mutableMapOf<String, String>()
    private val lastModifieds = mutableMapOf<String, String>()

    override fun saveEtag(url: String, etag: String) { etags[url] = etag }
    override fun getEtag(url: String): String? = etags[url]

    override fun saveLastModified(url: String, lastModified: String) { lastModifieds[url] = lastModified }
    override fun getLastModified(url: String): String? = lastModifieds[url]
}
