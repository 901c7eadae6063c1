/*
 * Stand-in for MPAndroidChart, which no reachable registry serves (JitPack only): one value of a
 * data set.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private final float val;

    public Entry(float val, int xIndex) {
        this.val = val;
    }

    public float getVal() {
        return val;
    }
}
