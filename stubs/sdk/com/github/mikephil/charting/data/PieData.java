/*
 * Stand-in for MPAndroidChart, which no reachable registry serves (JitPack only): the data a
 * PieChart draws. The stand-in chart draws no value labels, so setDrawValues has nothing to
 * switch.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData {

    private final PieDataSet dataSet;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setDrawValues(boolean enabled) {
    }
}
