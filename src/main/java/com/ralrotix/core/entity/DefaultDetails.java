/*
 * Base of the reply types: Gson fills these public fields, and a reply without status leaves it 0,
 * which is neither success value.
 */
package com.ralrotix.core.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Common part of the signed API's replies: status (200 or 1 = success) and the message in the
 * request language and in Chinese.
 */
public class DefaultDetails implements Serializable {
    @SerializedName("status")
    public int status;
    @SerializedName("return_msg")
    public String returnMsg;
    @SerializedName("return_msg_zh")
    public String returnMsgZh;
}
