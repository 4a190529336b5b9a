package com.solletix.core.extensions.forms

/** Where extensions add their own fields to a form; their keys carry a prefix that sets them apart. */
open class FormExtensionPoint {
    companion object {
        /** The form key of an extension's field: its values go into the model's "custom" object. */
        fun prefixId(id: String) = "__custom__$id"
    }
}
