package com.ralrotix.core.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of user/bind_third_list.
 */
public class BindListDetails extends DefaultDetails {
    /**
     * The bound channels in one string, e.g. "fc,gp,email".
     */
    @SerializedName("list")
    public String list;
}
