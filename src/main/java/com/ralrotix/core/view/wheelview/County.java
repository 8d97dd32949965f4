/*
 * Read-only holder for a county's code and display value, both empty strings by default.
 */
package com.ralrotix.core.view.wheelview;

/**
 * A county of a City: {"code", "value"}. A new County is a blank placeholder.
 */
public class County {
    private String code = "";
    private String value = "";

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
