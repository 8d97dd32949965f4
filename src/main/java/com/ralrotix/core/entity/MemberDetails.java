/*
 * Serializable Gson model of a member profile: contact, birthday and address text, experience
 * figures, VIP level and type, a birthday change count, points, coupons and two int flags. Every
 * field has an initializer, so any key the reply omits leaves 0 or the empty string instead of
 * null.
 */
package com.ralrotix.core.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MemberDetails implements Serializable {

    /**
     * The JSON key platform_id fills the field named id, which getId and setId expose.
     */
    @SerializedName("platform_id")
    private long id = 0;

    @SerializedName("contact")
    private String contact = "";

    @SerializedName("birthday")
    private String birthday = "";

    @SerializedName("address")
    private String address = "";

    /**
     * user_exp and level_exp are int, so a JSON number beyond int range or with a fraction makes
     * Gson fail with JsonSyntaxException. The long fields accept values that large.
     */
    @SerializedName("user_exp")
    private int user_exp = 0;

    @SerializedName("level_exp")
    private int level_exp = 0;

    @SerializedName("vip_level")
    private String vip_level = "";
    /**
     * The blank line does not detach this annotation; it still maps vip_type onto the field below.
     */
    @SerializedName("vip_type")

    private String vip_type = "";
    @SerializedName("show_address")
    private String show_address = "";

    /**
     * A plain int read from the reply; nothing here limits how often the birthday can change.
     */
    @SerializedName("birthday_modify_cnt")
    private int birthday_modify_cnt = 0;

    @SerializedName("cur_points")
    private long cur_points = 0;

    @SerializedName("coupon_num")
    private long coupon_num = 0;

    /**
     * is_first_bind and is_level_up are int, so the reply must send numbers: a JSON true or false
     * fails parsing. An absent key leaves 0.
     */
    @SerializedName("is_first_bind")
    private int is_first_bind = 0;

    @SerializedName("is_level_up")
    private int is_level_up = 0;

    public long getCur_points() {
        return cur_points;
    }

    public void setCur_points(long cur_points) {
        this.cur_points = cur_points;
    }

    public long getCoupon_num() {
        return coupon_num;
    }

    public void setCoupon_num(long coupon_num) {
        this.coupon_num = coupon_num;
    }

    public int getBirthday_modify_cnt() {
        return birthday_modify_cnt;
    }

    public void setBirthday_modify_cnt(int birthday_modify_cnt) {
        this.birthday_modify_cnt = birthday_modify_cnt;
    }

    public String getShow_address() {
        return show_address;
    }

    public void setShow_address(String show_address) {
        this.show_address = show_address;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getUser_exp() {
        return user_exp;
    }

    public void setUser_exp(int user_exp) {
        this.user_exp = user_exp;
    }

    public int getLevel_exp() {
        return level_exp;
    }

    public void setLevel_exp(int level_exp) {
        this.level_exp = level_exp;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public String getVip_type() {
        return vip_type;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    public int getIs_first_bind() {
        return is_first_bind;
    }

    public void setIs_first_bind(int is_first_bind) {
        this.is_first_bind = is_first_bind;
    }

    public int getIs_level_up() {
        return is_level_up;
    }

    public void setIs_level_up(int is_level_up) {
        this.is_level_up = is_level_up;
    }
}
