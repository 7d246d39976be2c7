package com.kizitonwose.grammarchecker;

/**
 * Styleable attribute sets of the app's own views.
 */
public class AppStyles {
    public static class ViewStyleables {
        public static final int[] ScrollViewWithMaxHeight = R.styleable.ScrollViewWithMaxHeight;
    }
}
