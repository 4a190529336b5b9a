package com.solletix.core.library.theming;

/**
 * What a theming rule does to the themable of a matching view.
 */
public interface Declaration<T> {
    void call(T themable);
}
