package com.solletix.core.repositories

import javax.inject.Inject
import javax.inject.Singleton

/** The visitor's product lists; the home wall is handed it and calls nothing on it yet. */
@Singleton
class UserProductListRepository @Inject constructor()
