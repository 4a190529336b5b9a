package com.solletix.core.library.extensions;

/**
 * A place in the core where a store's extensions plug in; it hands them what they need.
 */
public interface ExtensionPoint {
}
