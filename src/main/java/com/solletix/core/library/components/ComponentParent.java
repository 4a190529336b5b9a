package com.solletix.core.library.components;

import androidx.annotation.Nullable;

import kotlin.Pair;

/** Receives the events of the components mounted under it. */
public interface ComponentParent {
  @Nullable
  String getIdentifier();

  boolean onReceivedEvent(Pair<String, ComponentEvent> event);
}
