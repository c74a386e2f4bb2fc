/*
 * Checks that Subject.Type.fromString returns each type for its own value and UNKNOWN for case,
 * whitespace or empty mismatches.
 */
package tr.xip.kame.api.model

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class SubjectTypeTest {
    @Test
    fun fromStringMatchesValuesExactly() {
        for (type in Subject.Type.values()) assertEquals(type, Subject.Type.fromString(type.value))
        for (other in listOf("Kanji", "RADICAL", " vocabulary", "")) {
            assertEquals(Subject.Type.UNKNOWN, Subject.Type.fromString(other))
        }
    }
}
