package com.solletix.core.repositories

import javax.inject.Inject
import javax.inject.Singleton

/** Handed to the home wall, which calls nothing on it yet. */
@Singleton
class HomeWallTilePreloadManager @Inject constructor()
