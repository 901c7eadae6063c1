/*
 * Stand-in for MPAndroidChart, which no reachable registry serves (JitPack only): the entries of a
 * pie and the colours of its slices, used in entry order and repeated when there are fewer
 * colours.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.Collections;
import java.util.List;

public class PieDataSet {

    private final List<Entry> yVals;
    private List<Integer> colors = Collections.singletonList(Color.LTGRAY);

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }
}
