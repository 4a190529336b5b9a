/*
 * Hands every caller one Gson instance, built once with default settings.
 */
package com.solletix.core.library.util;

import com.google.gson.Gson;

public final class GsonUtils {
  private static final Gson GSON = new Gson();

  private GsonUtils() {}

  public static Gson getGson() {
    return GSON;
  }
}
