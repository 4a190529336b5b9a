package com.solletix.core.library.extensions;

/**
 * A store's addition to an extension point.
 */
public interface Extension<P extends ExtensionPoint> {
    void install(P extensionPoint);
}
