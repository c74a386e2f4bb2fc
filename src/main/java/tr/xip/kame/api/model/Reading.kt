/*
 * One reading of a Subject, with its type string and primary flag.
 */
package tr.xip.kame.api.model

class Reading {
    val type: String? = null
    val primary: Boolean? = null
    val reading: String? = null
}
