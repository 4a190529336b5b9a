/*
 * Describes an EditText as a component spec: update writes text, hint and input type onto the
 * view, skipping any value equal to the previous spec's, then bind attaches a text watcher plus
 * focus and editor-action listeners that forward into dispatchEvent. The Disposable that update
 * returns detaches exactly those listeners. Each update adds a fresh watcher, so the earlier
 * Disposable has to be disposed first or text events arrive twice. currentStateInEvents reads the
 * mounted view back as a single OnValueChange event.
 */
package com.solletix.core.library.components.specs

import android.content.Context
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.solletix.core.library.components.ComponentEvent
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.ComponentViewClass
import com.solletix.core.library.theming.selectors.SimpleSelector
import com.jakewharton.rxbinding.widget.TextViewEditorActionEvent
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import org.apache.commons.lang3.StringUtils

class EditTextComponent(
    identifier: String? = null,
    val text: CharSequence? = null,
    val hint: CharSequence? = null,
    val inputType: Int = InputType.TYPE_CLASS_TEXT,
    layout: ComponentLayout = ComponentLayout.WRAP_CONTENT,
    themingSelector: ((context: Context) -> SimpleSelector<out View>)? = null
) : Component<EditTextComponent, EditText>(
    identifier,
    Component.ViewConfiguration(
        ComponentViewClass.EDIT_TEXT
    ),
    layout,
    themingSelector?.let { Function<Context, SimpleSelector<out View>> { context -> themingSelector(context) } }
) {
    override fun update(view: EditText, previousSpec: EditTextComponent?): Disposable {
        // A null previous spec means this view is being set up for the first time, so the
        // background and cursor changes run once per mount.
        if (previousSpec == null) {
            // clear the background and, via reflection, the cursor drawable
            view.background = null

            try {
                // If the private field is absent or reflection is refused, the exception is
                // swallowed and the rest of update still runs.
                val field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                field.isAccessible = true
                field[view] = 0
            } catch (ignored: java.lang.Exception) {
            }
        }

        // Unchanged text is not written again, because setText would re-trigger text watchers and
        // replace what the user has typed.
        if (previousSpec == null || text != previousSpec.text) {
            view.setText(text)
        }

        if (previousSpec == null || hint != previousSpec.hint) {
            view.hint = hint
        }

        if (previousSpec == null || inputType != previousSpec.inputType) {
            view.inputType = inputType
        }

        return bind(view)
    }

    // Runs on every update, not only the first, and pairs each listener with its removal in the
    // returned Disposable.
    private fun bind(view: EditText): Disposable {
        val textWatcher = EditTextWatcher(this)
        view.addTextChangedListener(textWatcher)
        view.setOnFocusChangeListener { _, hasFocus -> dispatchEvent(ComponentEvent.OnFocusChange(hasFocus)) }
        view.setOnEditorActionListener { textView, actionId, keyEvent ->
            dispatchEvent(
                ComponentEvent.OnEditorAction(
                    TextViewEditorActionEvent.create(
                        textView,
                        actionId,
                        keyEvent
                    )
                )
            )
        }

        // Disposing clears the focus and editor-action listeners entirely, not just the ones set
        // here, since a view holds only one of each.
        return Disposable.fromAction {
            view.removeTextChangedListener(textWatcher)
            view.onFocusChangeListener = null
            view.setOnEditorActionListener(null)
        }
    }

    // Returns null when no view is mounted; an empty field reports OnValueChange(null), so empty
    // text and no text are indistinguishable to listeners.
    override fun currentStateInEvents(): Array<ComponentEvent>? {
        return currentMountedView()?.let { editText ->
            if (!StringUtils.isEmpty(editText.text)) {
                arrayOf(ComponentEvent.OnValueChange(editText.text.toString()))
            } else {
                arrayOf(ComponentEvent.OnValueChange(null))
            }
        }
    }

    override fun getChildren() = null
}
