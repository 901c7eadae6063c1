/*
 * Stand-in for MPAndroidChart, which no reachable registry serves (JitPack only): the chart's
 * legend. The stand-in chart draws no legend, so there is nothing to switch.
 */
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
