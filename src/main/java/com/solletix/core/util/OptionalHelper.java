/*
 * An empty input skips f and gives empty; f returning null also gives empty.
 */
package com.solletix.core.util;

import java.util.function.Function;

public final class OptionalHelper {
  private OptionalHelper() {}

  public static <T, R> Optional<R> mapIfPresent(Optional<T> optional, Function<T, R> f) {
    return optional.isPresent() ? Optional.ofNullable(f.apply(optional.get())) : Optional.empty();
  }
}
