/*
 * Builds a map from zip's combined array, keeping only the elements that are Pairs. If two pairs
 * share a key, the later one wins.
 */
package com.solletix.core.viewmodels

import com.solletix.core.models.navigation.MenuItem
import io.reactivex.rxjava3.functions.Function

internal object MergePairsToMap : Function<Array<Any>, Map<String, List<MenuItem>>> {
    override fun apply(t: Array<Any>): Map<String, List<MenuItem>> {
        return t.mapNotNull { it as? Pair<String, List<MenuItem>> }.toMap()
    }
}
