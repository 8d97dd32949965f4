/*
 * Plain data holder for one city: its code, display value and county list, which starts empty
 * rather than null.
 */
package com.ralrotix.core.view.wheelview;

import java.util.ArrayList;
import java.util.List;

/**
 * A city of a Province; its "cities" are the counties. A new City is a blank placeholder.
 */
public class City {
    private String code = "";
    private String value = "";
    private List<County> cities = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public List<County> getCities() {
        return cities;
    }
}
