/*
 * Immutable entry built in code from an image resource id, a display name and a plugin class name,
 * all set once in the constructor.
 */
package com.ralrotix.core.entity;

public class PayViewDetails {

    private String platfromName;
    private int platfromImageResId;
    private String pluginClassName;

    /**
     * The int comes first, so swapping it with a String does not compile, but swapping
     * platfromName and pluginClassName compiles and silently swaps them.
     */
    public PayViewDetails(int platfromImageResId, String platfromName,String pluginClassName) {
        this.platfromImageResId = platfromImageResId;
        this.platfromName = platfromName;
        this.pluginClassName = pluginClassName;
    }

    public String getPluginClassName(){
        return pluginClassName;
    }

    public int getPlatfromImageResId() {
        return platfromImageResId;
    }

    public String getPlatfromName() {
        return platfromName;
    }


}
