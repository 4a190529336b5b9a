/*
 * Declares where the extensions for an extension point come from, with a helper that adds extra
 * extensions to a provider's list.
 */
package com.solletix.core.library.extensions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gives the extensions for an extension point.
 */
public interface ExtensionProvider {
    List<? extends Extension<?>> getExtensions(ExtensionPoint point);

    final class Utils {
        private Utils() {
        }

        /**
         * Copies the given list before appending, so the caller's list stays unchanged and the
         * extra extensions follow it in argument order.
         */
        public static List<Extension<?>> join(List<? extends Extension<?>> extensions, Extension<?>... more) {
            List<Extension<?>> joined = new ArrayList<>(extensions);
            joined.addAll(Arrays.asList(more));
            return joined;
        }
    }
}
