package com.solletix.core.util;

/**
 * Extra logging that the store app hands to the library (SolletixApplication.getCrashReporter()).
 */
public interface CrashReporter {
    void reportNonFatal(Throwable throwable);
}
