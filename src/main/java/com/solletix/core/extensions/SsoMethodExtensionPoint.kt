package com.solletix.core.extensions

import com.solletix.core.library.extensions.ExtensionPoint

/** Where a store adds single sign-on methods of its own. */
interface SsoMethodExtensionPoint : ExtensionPoint
