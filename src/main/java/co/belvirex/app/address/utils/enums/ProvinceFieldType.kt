package co.belvirex.app.address.utils.enums

import androidx.annotation.StringRes
import co.belvirex.app.address.R

/**
 * Enum representing the type of administrative division field.
 *
 * The [label] is the raw label of the field type,
 * while [nameRes] provides the corresponding string resource.
 */
enum class ProvinceFieldType(val label: String, @StringRes val nameRes: Int) {
    STATE(
        label = "State",
        nameRes = R.string.state
    ),
    PROVINCE(
        label = "Province",
        nameRes = R.string.province
    );

    companion object {

        /**
         * Keyed by exact label, so lookups are case-sensitive: "State" finds STATE, but "state"
         * gives null. Labels must stay unique, since a later entry with the same label replaces an
         * earlier one.
         */
        private val map = entries.associateBy(ProvinceFieldType::label)

        /**
         * Returns a [ProvinceFieldType] matching the given [label], or `null` if no match is found.
         *
         * @param label The label to look up.
         * @return The corresponding [ProvinceFieldType] or `null` if not found.
         */
        fun from(label: String): ProvinceFieldType? = map[label]
    }
}
