/*
 * Turns a nullable boxed Boolean or Double into a primitive, using the given fallback when the box
 * is null.
 */
package com.solletix.core.library.util;

/** Unboxes with a fallback for null. */
public final class Boxing {
  private Boxing() {}

  public static boolean b(Boolean value, boolean fallback) {
    return value != null ? value : fallback;
  }

  public static double d(Double value, double fallback) {
    return value != null ? value : fallback;
  }
}
