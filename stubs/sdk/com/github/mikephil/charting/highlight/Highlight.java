/*
 * Stand-in for MPAndroidChart, which no reachable registry serves (JitPack only): a highlighted
 * value. The app only clears highlights (PieChart.highlightValues(null)), so it carries nothing.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
