package com.solletix.core.library.datacore

/** Names one entity of type T in the DataCore. */
interface Identifier<T>
