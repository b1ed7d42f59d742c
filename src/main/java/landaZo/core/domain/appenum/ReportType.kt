/*
 * Lists report categories, each tied to a wire string, and maps each category to title and
 * description resource ids through two lookup maps.
 */
package landaZo.core.domain.appenum

import landaZo.core.domain.appenum.ReportTypeKt.typeToDescriptionResIdMap
import landaZo.core.domain.appenum.ReportTypeKt.typeToTitleResIdMap

enum class ReportType(val value: String) {
    IDENTITY_ATTACK("identity_attack"),
    HATE_SPEECH("hate_speech"),
    INAPPROPRIATE_LANGUAGE("inappropriate_language"),
    SPAM("spam"),
    FALSE_INFORMATION("false_information"),
    SEXUAL_ACTIVITY("sexual_activity"),
    PROFILE("profile"),
    OTHER("other"), NOT_EXIST("");

    /**
     * getValue throws NoSuchElementException when the map has no entry for this constant.
     */
    fun descriptionMapper(): Int =
        typeToDescriptionResIdMap.getValue(this)

    fun titleMapper(): Int =
        typeToTitleResIdMap.getValue(this)

    companion object {
        // Returns null when no constant's value matches.
        fun fromValue(value: String) = entries.find { it.value == value }
    }
}
