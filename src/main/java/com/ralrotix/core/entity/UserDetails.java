/*
 * Adds the user's id and account name, both as text.
 */
package com.ralrotix.core.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of User/user_info.
 */
public class UserDetails extends DefaultDetails {
    @SerializedName("id")
    public String id;
    @SerializedName("account")
    public String account;
}
