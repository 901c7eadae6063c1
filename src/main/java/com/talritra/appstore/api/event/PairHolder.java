/*
 * Holds two ints, first and second, which the constructor sets and any caller may reassign.
 */
package com.talritra.appstore.api.event;

public class PairHolder {
    public int first;
    public int second;

    public PairHolder(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
