package com.solletix.core.library.components.specs

import com.solletix.core.library.components.classSelector

/** The style class themingClass[0] plus the optional modifier class themingClass[1]. */
fun cardClassSelector(themingClass: Array<out Any>) = classSelector(themingClass[0], themingClass.getOrNull(1) as Int?)
