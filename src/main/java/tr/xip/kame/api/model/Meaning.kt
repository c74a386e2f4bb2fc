/*
 * One meaning of a Subject, as text with a nullable primary flag.
 */
package tr.xip.kame.api.model

class Meaning {
    val meaning: String? = null
    val primary: Boolean? = null
}
