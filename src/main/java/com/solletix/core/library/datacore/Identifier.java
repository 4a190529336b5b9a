package com.solletix.core.library.datacore;

/** Names one entity of type T in a DataCore. */
public interface Identifier<T> {
}
