package com.solletix.core.library.theming;

/** Minimal stand-in for the theming engine (the theming work replaces it): holds no rules yet. */
public class ThemingEngine {
}
