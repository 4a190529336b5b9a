package com.solletix.core.library.datacore

/** Something the DataCore keeps under its identifier. */
interface Entity<T> {
    val identifier: Identifier<T>
}
