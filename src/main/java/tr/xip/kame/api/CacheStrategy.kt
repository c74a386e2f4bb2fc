/*
 * Chooses which conditional header, if any, HeadersInterceptor adds to each request.
 */
package tr.xip.kame.api

enum class CacheStrategy {
    NONE,
    IF_NONE_MATCH,
    IF_MODIFIED_SINCE,
}
