/*
 * Serializable Gson model of a login reply: token, ids, account data, package names, a timestamp
 * and sign, a URL, a platform flag, a sub-account list and a deletion record. loginType,
 * age_status and extend carry no annotation and map under their own field names. toString prints
 * only userId, account, token, loginType and age_status.
 */
package com.ralrotix.core.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LoginDetails extends DefaultDetails implements Serializable {
    @SerializedName("token")
    public String token;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("account")
    public String account;
    @SerializedName("password")
    public String password;
    @SerializedName("ios_packagename")
    public String iosPackagename;
    @SerializedName("android_packagename")
    public String androidPackagename;
    @SerializedName("timeStamp")
    public String timeStamp;
    @SerializedName("sign")
    public String sign;
    @SerializedName("url")
    public String url;
    @SerializedName("is_platform")
    public String isPlatform;
    /**
     * Typed as Object, so Gson picks the Java type from the JSON value: a string gives String, a
     * number gives Double, true or false gives Boolean.
     */
    @SerializedName("is_open_small_account")
    public Object isOpenSmallAccount;
    @SerializedName("small_list")
    public List<SmallListDTO> smallList;
    /**
     * Null when the key is absent. When the key is present, keys missing inside it keep the
     * defaults of DeleteUserRecord.
     */
    @SerializedName("del_user_record")
    private DeleteUserRecord del_user_record;
    public String loginType;
    //是否成年  0:成年 1:限制登录
    public int age_status;

    public String extend;

    public DeleteUserRecord getDel_user_record() {
        return del_user_record;
    }

    public void setDel_user_record(DeleteUserRecord del_user_record) {
        this.del_user_record = del_user_record;
    }

    @Override
    public String toString() {
        return "LoginDetails{" +
                "userId='" + userId + '\'' +
                ", account='" + account + '\'' +
                ", token='" + token + '\'' +
                ", loginType='" + loginType + '\'' +
                ", age_status=" + age_status +
                '}';
    }

    public static class SmallListDTO implements Serializable {
        @SerializedName("account")
        public String account;
        @SerializedName("is_platform")
        public String isPlatform;
        @SerializedName("user_account")
        public String userAccount;
        @SerializedName("user_id")
        public String userId;

    }

    /**
     * Unannotated, so Gson fills status and countdown from keys of those exact names. Absent keys
     * leave status at 3 and countdown at 0.
     */
    public static class DeleteUserRecord implements Serializable {

        private int status = 3;
        private long countdown = 0;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getCountdown() {
            return countdown;
        }

        public void setCountdown(long countdown) {
            this.countdown = countdown;
        }
    }


}
