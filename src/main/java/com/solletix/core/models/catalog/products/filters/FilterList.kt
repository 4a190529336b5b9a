package com.solletix.core.models.catalog.products.filters

import java.io.Serializable

/** The chosen values of a product list's filters, by filter id; a product passes with one of each filter's values. */
data class FilterList(val selectedValues: Map<String, List<String>> = emptyMap()) : Serializable {
    fun isSelected(filterId: String, valueId: String) = selectedValues[filterId].orEmpty().contains(valueId)

    /** The same choice with that value chosen or, if it was, no longer chosen. */
    fun toggled(filterId: String, valueId: String): FilterList {
        val values = selectedValues[filterId].orEmpty().let { if (valueId in it) it - valueId else it + valueId }
        return FilterList(if (values.isEmpty()) selectedValues - filterId else selectedValues + (filterId to values))
    }
}
