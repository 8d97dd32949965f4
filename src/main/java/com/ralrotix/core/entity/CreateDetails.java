/*
 * Adds the data object holding the pay order number the server assigned; data stays null when the
 * reply omits it.
 */
package com.ralrotix.core.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of pay/google_pay (order created).
 */
public class CreateDetails extends DefaultDetails {
    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {
        @SerializedName("pay_order_number")
        public String payOrderNumber;
    }
}
