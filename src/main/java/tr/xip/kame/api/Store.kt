/*
 * Defines storage for ETag and Last-Modified header values, keyed by request URL.
 */
package tr.xip.kame.api

interface Store {
    fun saveEtag(url: String, etag: String)
    fun getEtag(url: String): String?

    fun saveLastModified(url: String, lastModified: String)
    fun getLastModified(url: String): String?
}
