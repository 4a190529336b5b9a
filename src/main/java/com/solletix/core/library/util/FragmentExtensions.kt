package com.solletix.core.library.util

import android.os.Bundle
import androidx.fragment.app.Fragment

/** The fragment's arguments, or an empty bundle when it has none. */
val Fragment.argumentsOrEmpty: Bundle
    get() = arguments ?: Bundle()
