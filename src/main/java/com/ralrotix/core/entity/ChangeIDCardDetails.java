/*
 * Adds the resulting age_status as an int read from the top level, not from inside a data object.
 */
package com.ralrotix.core.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of user/idcard_change (real-name verification).
 */
public class ChangeIDCardDetails extends DefaultDetails {
    @SerializedName("age_status")
    public int ageStatus;
}
