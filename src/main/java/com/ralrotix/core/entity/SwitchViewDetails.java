/*
 * View model for one switch row, built in code. Five display strings are fixed by the constructor;
 * the bind status and the two unbound-state views are set later through setters.
 */
package com.ralrotix.core.entity;

public class SwitchViewDetails {

    private String switchContent;
    private String switchIconView;
    private String switchBackgroundView;
    private String switchTAG;
    private String switchContentColor;
    private int bindStatus;
    private String unBindBackgroundView;
    private String unBindIconView;

    /**
     * All five parameters are Strings, so passing them out of order still compiles; the order is
     * content, icon, background, tag, then color.
     */
    public SwitchViewDetails(String switchContent, String switchIconView, String switchBackgroundView, String switchTAG,String switchContentColor) {
        this.switchContent = switchContent;
        this.switchIconView = switchIconView;
        this.switchBackgroundView = switchBackgroundView;
        this.switchTAG = switchTAG;
        this.switchContentColor = switchContentColor;
    }

    public String getSwitchContent() {
        return switchContent;
    }

    public String getSwitchIconView() {
        return switchIconView;
    }

    public String getSwitchBackgroundView() {
        return switchBackgroundView;
    }

    public String getSwitchTAG() {
        return switchTAG;
    }

    public String getSwitchContentColor() {
        return switchContentColor;
    }

    /**
     * Stays 0 until setBindStatus is called, because the constructor does not set it.
     */
    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    /**
     * Null until set, like getUnBindIconView, so a row built only with the constructor has no
     * unbound views.
     */
    public String getUnBindBackgroundView() {
        return unBindBackgroundView;
    }

    public void setUnBindBackgroundView(String unBindBackgroundView) {
        this.unBindBackgroundView = unBindBackgroundView;
    }

    public String getUnBindIconView() {
        return unBindIconView;
    }

    public void setUnBindIconView(String unBindIconView) {
        this.unBindIconView = unBindIconView;
    }
}
