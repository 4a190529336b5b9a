/*
 * Keeps the chosen sorting option in a BehaviorSubject that starts empty, so each new subscriber
 * gets the current choice at once. Choosing an option, from the popup list or by key, writes its
 * name into the read-only text field and then emits it. Nothing can be found or listed until
 * setSortingOptions has supplied options. Taps on the field and on the frame open the same
 * ListPopupWindow, anchored to this view.
 */
package com.solletix.core.ui

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import androidx.appcompat.widget.ListPopupWindow
import com.google.android.material.textfield.TextInputEditText
import com.solletix.core.util.Optional
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/** A product list's sorting drop-down: a read-only field showing the chosen option, a tap lists the options. */
class SortingSpinner(context: Context) : FrameLayout(context) {
    val textInputLayout = TextInputLayout(context)
    private var options: Array<Spinner.SpinnerOption> = emptyArray()
    private val selection = BehaviorSubject.createDefault(Optional.empty<Spinner.SpinnerOption>())

    init {
        textInputLayout.addView(TextInputEditText(context).apply {
            // With no key listener and no focus, the keyboard cannot edit the field. A tap on the
            // field opens the options as well.
            keyListener = null
            isFocusable = false
            setOnClickListener { showOptions() }
        })
        addView(textInputLayout)
        setOnClickListener { showOptions() }
    }

    fun setSortingOptions(context: Context, options: Array<Spinner.SpinnerOption>) {
        this.options = options
    }

    /** Chooses the option with that key, if there is one. */
    fun setInitialSelectedSorting(key: String) {
        // An unknown key, or no options set yet, leaves both the selection and the text unchanged.
        options.firstOrNull { it.key == key }?.let(::select)
    }

    fun resetSelection() {
        textInputLayout.editText?.text?.clear()
        // Emits empty only when an option was chosen, so subscribers never see a repeated empty.
        if (selection.value!!.isPresent) selection.onNext(Optional.empty())
    }

    /** The chosen option's key, empty while none is. */
    fun getSelectedItem(): Observable<Optional<String>> = selection.map { Optional.ofNullable(it.valueOrNull?.key) }

    fun getSelectedItemSpinnerOption(): Observable<Optional<Spinner.SpinnerOption>> = selection

    private fun select(option: Spinner.SpinnerOption) {
        textInputLayout.editText?.setText(option.name)
        selection.onNext(Optional.of(option))
    }

    private fun showOptions() {
        if (!isClickable) return
        ListPopupWindow(context).apply {
            anchorView = this@SortingSpinner
            setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, options))
            setOnItemClickListener { _, _, position, _ -> select(options[position]); dismiss() }
        }.show()
    }
}
