/*
 * Pairs a name with an ArrayList of strings; the constructor stores the caller's list reference
 * itself, so later changes to that list show through this holder.
 */
package com.talritra.appstore.api.event;

import java.util.ArrayList;

public class ListHolder {
    public String name ;
    public ArrayList<String> values;

    public ListHolder(String name, ArrayList<String> values) {
        this.name = name;
        this.values = values;
    }
}
