package com.solletix.core.library.forms

import android.view.View
import com.solletix.core.library.components.ChildMap
import com.solletix.core.library.components.specs.Component
import com.solletix.core.library.components.specs.CompositeComponent

/** The root component of a form screen. */
interface FormComponent {

    data class FieldFocusChange(val id: String, val focused: Boolean)

    /** Wraps the screen's component tree together with its form and keyed children. */
    open class FormComponentImpl<F, W : Component<W, V>, V : View>(
        val name: String,
        val form: F,
        @JvmField val childMap: ChildMap,
        component: W
    ) : CompositeComponent<FormComponentImpl<F, W, V>, W, V>(component), FormComponent {
        companion object {
            const val submitButtonId = "FormComponent::submitButton"
            const val backgroundId = "FormComponent::background"
        }
    }
}

/** Marks a component that is a form field with a value of type T. */
interface FormFieldComponent<Self, V : View, T>
