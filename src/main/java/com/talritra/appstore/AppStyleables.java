package com.talritra.appstore;

/**
 * Styleable arrays for the views that read them through this name; see AppStyleable.
 */
public final class AppStyleables {

    private AppStyleables() {
    }

    public static final class ViewStyleables {
        public static final int[] HorizontalFlexSearchView = R.styleable.HorizontalFlexSearchView;

        private ViewStyleables() {
        }
    }
}
