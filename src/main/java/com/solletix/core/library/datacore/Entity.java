package com.solletix.core.library.datacore;

/** A model a DataCore keeps, under its identifier. */
public interface Entity<T> {
    Identifier<? super T> getIdentifier();
}
