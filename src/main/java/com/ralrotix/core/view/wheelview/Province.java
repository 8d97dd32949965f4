/*
 * Top level of the address tree: a province's code and name plus its cities, each with its own
 * counties; the list starts empty rather than null.
 */
package com.ralrotix.core.view.wheelview;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of the address.json asset: {"code", "value", "cities": [...]}.
 */
public class Province {
    private String code = "";
    private String value = "";
    private List<City> cities = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public List<City> getCities() {
        return cities;
    }
}
