package com.solletix.core.library.accounts

import javax.inject.Inject
import javax.inject.Singleton

/** The visitor of the store; the home wall and its tiles are handed it, and call nothing on it yet. */
@Singleton
class VisitorManager @Inject constructor()
