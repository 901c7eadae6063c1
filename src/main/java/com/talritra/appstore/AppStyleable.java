package com.talritra.appstore;

/**
 * Styleable arrays read by the widgets, taken from the R.styleable arrays that aapt generates from
 * res/values/attrs.xml. The widgets index the TypedArray with literals in the declared order.
 */
public final class AppStyleable {

    private AppStyleable() {
    }

    public static final class Styleable {
        public static final int[] MoreTextStyle = R.styleable.MoreTextStyle;
        public static final int[] SerchViewBehavior = R.styleable.SerchViewBehavior;

        private Styleable() {
        }
    }
}
