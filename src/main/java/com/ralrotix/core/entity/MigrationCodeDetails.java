/*
 * Adds the code itself and a message field kept apart from the inherited returnMsg.
 */
package com.ralrotix.core.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of user/code_gen and user/code_get: the account's migration code.
 */
public class MigrationCodeDetails extends DefaultDetails {
    @SerializedName("message")
    public String message;
    @SerializedName("code")
    public String code;
}
