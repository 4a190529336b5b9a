/*
 * Keeps a blank entry at index 0 ahead of the caller's options, so a spinner position indexes the
 * options array directly. Every change of position, from the user through the listener or from
 * setValue, passes through select, which pushes the option at that position (empty for the blank)
 * into a BehaviorSubject that also serves currentlySelectedItem. setOptions keeps the current
 * choice across a new option list when it still matches one.
 */
package com.solletix.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.solletix.core.library.components.views.FormFieldComponentView
import com.solletix.core.util.Optional
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * A form drop-down under its hint. The first entry is blank and means "nothing selected";
 * the selected option (or empty) and the focus are offered as streams.
 */
class FormFieldSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), FormFieldComponentView {
    private val hintView = TextView(context)
    private val spinner = Spinner(context)
    private var options: Array<Any?> = arrayOf(null)
    private val selection = BehaviorSubject.createDefault(Optional.empty<Any>())
    private val focus = BehaviorSubject.createDefault(false)

    init {
        orientation = VERTICAL
        addView(hintView)
        addView(spinner)
        spinner.isFocusableInTouchMode = true
        spinner.setOnFocusChangeListener { _, hasFocus -> focus.onNext(hasFocus) }
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = select(position)
            override fun onNothingSelected(parent: AdapterView<*>?) = select(0)
        }
    }

    fun setHint(hint: String?) {
        hintView.text = hint
    }

    fun setOptions(options: Array<Any?>) {
        val selected = currentlySelectedItem
        this.options = arrayOf<Any?>(null, *options)
        // Labels come from toString, with the blank entry shown as an empty string.
        spinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, this.options.map { it?.toString() ?: "" })
        setValue(selected)
    }

    fun getSelectedItem(): Observable<Optional<Any>> = selection.distinctUntilChanged()

    fun getFocus(): Observable<Boolean> = focus.distinctUntilChanged()

    val currentlySelectedItem: Any?
        get() = selection.value?.valueOrNull

    /** Selects the option equal to value, or whose key is value; anything else selects nothing. */
    override fun setValue(value: Any?) {
        // Null never matches because the blank is skipped: setValue(null) or an unknown value
        // gives -1, which falls back to position 0; with options blank and one keyed "DE",
        // setValue("DE") gives 1.
        val position = options.indexOfFirst { it != null && (it == value || (it as? Spinner.SpinnerOption)?.key == value) }
        spinner.setSelection(maxOf(position, 0))
        // The selection is also pushed here rather than left to the listener alone, so the stream
        // holds the new value when setValue returns.
        select(maxOf(position, 0))
    }

    /**
     * getOrNull turns a position outside the array into empty.
     */
    private fun select(position: Int) = selection.onNext(Optional.ofNullable(options.getOrNull(position)))
}
