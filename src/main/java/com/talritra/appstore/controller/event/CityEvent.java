/*
 * Carries a province name together with its list of city names as one serializable value.
 */
package com.talritra.appstore.controller.event;

import java.io.Serializable;
import java.util.ArrayList;

public class CityEvent implements Serializable {
    public String provinceName;
    public ArrayList<String> cities;

    public CityEvent(String provinceName, ArrayList<String> cities) {
        this.provinceName = provinceName;
        this.cities = cities;
    }
}
