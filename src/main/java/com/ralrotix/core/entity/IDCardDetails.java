/*
 * Adds a data object whose age_status is text, so callers compare strings; data is null when the
 * reply has none, and the text is not parsed here.
 */
package com.ralrotix.core.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of user/return_age: the real-name state of an account.
 */
public class IDCardDetails extends DefaultDetails {
    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {
        /**
         * A number as text; "2" and "3" mean verified.
         */
        @SerializedName("age_status")
        public String ageStatus;
    }
}
