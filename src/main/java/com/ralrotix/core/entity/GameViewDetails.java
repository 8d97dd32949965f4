/*
 * Serializable Gson model of one game entry: id, label, icons, status text, name, description, a
 * nested Config with package name and link, and a red_dot count. Because field initializers run,
 * an absent key leaves strings empty and ints at 0. android_config has no initializer and is null
 * when the key is missing. Three boolean position flags, defined at the end, carry no
 * @SerializedName and are set through their setters.
 */
package com.ralrotix.core.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameViewDetails implements Serializable {

    @SerializedName("id")
    private int id = 0;
    @SerializedName("label")
    private String label = "";
    @SerializedName("big_icon")
    private String big_icon = "";
    @SerializedName("small_icon")
    private String small_icon = "";
    @SerializedName("game_status")
    private String game_status = "";
    @SerializedName("game_status_msg")
    private String game_status_msg = "";
    @SerializedName("game_name")
    private String game_name = "";

    @SerializedName("desc")
    private String desc = "";
    /**
     * Null when the response lacks android_config, so check it before calling getPackage_name or
     * getLink.
     */
    @SerializedName("android_config")
    private Config android_config;

    /**
     * Parsed as an int; for example, "red_dot": 3 gives getRed_dot() == 3, and a missing key gives
     * 0.
     */
    @SerializedName("red_dot")
    private int red_dot = 0;



    public Config getAndroid_config() {
        return android_config;
    }

    public void setAndroid_config(Config android_config) {
        this.android_config = android_config;
    }

    public int getRed_dot() {
        return red_dot;
    }

    public void setRed_dot(int red_dot) {
        this.red_dot = red_dot;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    /**
     * Must be Serializable itself; otherwise serializing a GameViewDetails with a non-null
     * android_config would throw NotSerializableException.
     */
    public static class Config implements  Serializable{

        @SerializedName("package_name")
        private String package_name = "";
        @SerializedName("link")
        private String link = "";

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getBig_icon() {
        return big_icon;
    }

    public void setBig_icon(String big_icon) {
        this.big_icon = big_icon;
    }

    public String getSmall_icon() {
        return small_icon;
    }

    public void setSmall_icon(String small_icon) {
        this.small_icon = small_icon;
    }

    public String getGame_status() {
        return game_status;
    }

    public void setGame_status(String game_status) {
        this.game_status = game_status;
    }

    public String getGame_status_msg() {
        return game_status_msg;
    }

    public void setGame_status_msg(String game_status_msg) {
        this.game_status_msg = game_status_msg;
    }

    /**
     * These flags have no annotation, so Gson reads them only under their own field names. They
     * default to false until a setter changes them.
     */
    private boolean isNewTypeFirst = false;
    private boolean isNewTypeLast = false;
    private boolean isMoreTypeFirst= false;

    public boolean isNewTypeFirst() {
        return isNewTypeFirst;
    }

    public void setNewTypeFirst(boolean newTypeFirst) {
        isNewTypeFirst = newTypeFirst;
    }

    public boolean isMoreTypeFirst() {
        return isMoreTypeFirst;
    }

    public void setMoreTypeFirst(boolean moreTypeFirst) {
        isMoreTypeFirst = moreTypeFirst;
    }

    public boolean isNewTypeLast() {
        return isNewTypeLast;
    }

    public void setNewTypeLast(boolean newTypeLast) {
        isNewTypeLast = newTypeLast;
    }
}
