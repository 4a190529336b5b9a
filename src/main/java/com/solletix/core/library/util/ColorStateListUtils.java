package com.solletix.core.library.util;

import android.content.res.ColorStateList;

/**
 * Colour state lists for theming declarations.
 */
public final class ColorStateListUtils {
    private static final int ENABLED = android.R.attr.state_enabled;

    private ColorStateListUtils() {
    }

    /** normal, and selected for the selected or pressed state. */
    public static ColorStateList createDefault(int normal, int selected) {
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new int[]{selected, selected, normal});
    }

    /** As above, with disabled for the disabled state. */
    public static ColorStateList createDefault(int normal, int selected, int disabled) {
        return new ColorStateList(new int[][]{{-ENABLED}, {android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new int[]{disabled, selected, selected, normal});
    }

    public static ColorStateList createCheckedUnchecked(int checked, int unchecked) {
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{checked, unchecked});
    }

    public static ColorStateList createEnabledDisabled(int enabled, int disabled) {
        return new ColorStateList(new int[][]{{-ENABLED}, {}}, new int[]{disabled, enabled});
    }

    /** enabled, and filled for the activated state. */
    public static ColorStateList createEnabledFilled(int enabled, int filled) {
        return new ColorStateList(new int[][]{{android.R.attr.state_activated}, {}}, new int[]{filled, enabled});
    }
}
