/*
 * Theme choices; isDark is true only for DARK.
 */
package com.kizitonwose.grammarchecker.util;

public enum AppTheme{
    LIGHT,
    DARK,
    AUTOMATIC;

    public boolean isDark() {
        return this == DARK;
    }
}
