/*
 * Gson fills the private fields by their JSON names, as no field carries @SerializedName, and the
 * class offers getters only; nothing is parsed or checked, so the status and the time stay raw
 * text.
 */
package com.ralrotix.core.entity;

/**
 * One member gift (gs_platform/client/get_platform_gift and get_platform_gift_record).
 */
public class MemberGiftViewDetails {
    private long id;
    private String title;
    private String desc;
    private String icon;
    /** "receive" (can be claimed), "unable", "unbind", or any other value for claimed. */
    private String rec_status;
    private String rec_status_msg;
    private String rec_condition;
    /** "yyyy-MM-dd HH:mm:ss" */
    private String created_at;
    /**
     * Read through getUnLockDesc, whose name differs from the field's.
     */
    private String unlock_desc;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getRec_status() {
        return rec_status;
    }

    public String getRec_status_msg() {
        return rec_status_msg;
    }

    public String getRec_condition() {
        return rec_condition;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUnLockDesc() {
        return unlock_desc;
    }
}
