/*
 * Gson target for a reply with a status, messages, a user id and a contact, each field read from
 * the JSON key named in its annotation. contact starts as the empty string, so it stays empty when
 * the key is absent. status is an Integer, so it is null rather than 0 when absent.
 */
package com.ralrotix.core.entity;

import com.google.gson.annotations.SerializedName;

public class BindDetails {

    @SerializedName("status")
    public Integer status;
    @SerializedName("message")
    public String message;
    @SerializedName("return_msg")
    public String return_msg;
    @SerializedName("return_msg_zh")
    public String return_msg_zh;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("contact")
    public String contact = "";

    /**
     * contact is not included.
     */
    @Override
    public String toString() {
        return "BindDetails{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", return_msg='" + return_msg + '\'' +
                ", return_msg_zh='" + return_msg_zh + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
