/*
 * Drives a store search field. It supplies the hint and icons, merges an initial query from the
 * screen arguments with the user's text changes, and turns search-button presses into trimmed
 * queries. The initial query is read when the merged stream is first subscribed, so setArguments
 * must run before that.
 */
package com.solletix.core.viewmodels.search

import android.graphics.drawable.Drawable
import android.os.Bundle

import com.solletix.core.R
import com.solletix.core.library.resources.Resources
import com.solletix.core.viewmodels.base.BaseViewModel
import com.jakewharton.rxbinding.view.ViewFocusChangeEvent
import com.jakewharton.rxbinding.widget.TextViewEditorActionEvent

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction

import javax.inject.Inject

class StoreSearchViewModel(
    dependencies: Dependencies,
    model: Model,
    bindings: Bindings,
    disposable: Function1<Disposable, Unit>
) : BaseViewModel<StoreSearchViewModel.Dependencies,
        StoreSearchViewModel.Model,
        StoreSearchViewModel.Bindings>(dependencies, model, bindings) {

    val searchHint
        get() = dependencies.resources.getString(R.string.store_locator_search_text_field_placehodler)
    val locationIcon: Drawable
        get() = dependencies.resources.getDrawable(R.string.asset_location_button_search_icon)
    val clearIcon: Drawable
        get() = dependencies.resources.getDrawable(R.string.asset_clear)
    private var initialQuery: String = ""
    /**
     * replay(1).refCount() shares one upstream subscription and hands the latest text to late
     * subscribers such as withLatestFrom in searchQueries. The callable emits the initial query
     * once, and typed text follows.
     */
    private val rawQueryString: Observable<CharSequence> =
        Observable.merge(queryChanges(), bindings.textChanges).replay(1).refCount()
    private val onClear = bindings.onClear

    fun rawQuery(): Observable<CharSequence> = rawQueryString

    /**
     * Reads initialQuery at subscription time, not at creation, so a value set later by
     * setArguments is still picked up.
     */
    fun queryChanges(): Observable<CharSequence> = Observable.fromCallable<CharSequence> { initialQuery }

    fun onFocus(): Observable<Boolean> = bindings.onFocus.map { it.hasFocus() }

    fun onClear(): Observable<Any> = bindings.onClear

    /**
     * Each editor action takes the latest raw text; presses before any text is emitted are dropped
     * by withLatestFrom. Queries under two characters after trimming are filtered out, so "  a "
     * is dropped while " ab " becomes "ab".
     */
    fun searchQueries(): Observable<CharSequence> =
        bindings.searchButtonActionEvent
            .withLatestFrom(
                rawQueryString,
                BiFunction<TextViewEditorActionEvent, CharSequence, CharSequence> { _, query -> query })
            .filter { isValidQuery(it) }
            .map { query -> query.trim { it <= ' ' } }

    override fun unbind(): Model {
        return model
    }

    fun setArguments(arguments: Bundle?) {
        arguments?.let {
            // A missing or null "query" entry gives an empty string, and a null Bundle keeps the
            // previous value.
            initialQuery = it.getString("query", null) ?: ""
        }
    }

    /**
     * Checks if the query string is valid. Any query with less than two visible characters isn't valid.
     */
    private fun isValidQuery(query: CharSequence): Boolean =
        query.trim { it <= ' ' }.length >= 2

    class Dependencies @Inject constructor(
        val resources: Resources
    )

    class Model

    class Bindings(
        var textChanges: Observable<CharSequence>,
        var onFocus: Observable<ViewFocusChangeEvent>,
        var searchButtonActionEvent: Observable<TextViewEditorActionEvent>,
        var onClear: Observable<Any>,
        var onNewSearch: Observable<Any>
    )
}
