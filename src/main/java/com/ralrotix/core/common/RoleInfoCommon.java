/*
 * Plain Serializable holder of role and server identity, with every value, the level included,
 * kept as text. It is filled through the five-argument constructor or the setters, and nothing is
 * checked or copied.
 */
package com.ralrotix.core.common;

import java.io.Serializable;

/**
 * The game's current role, filled by the game (uploadRole, customer service, account and member
 * centre).
 */
public class RoleInfoCommon implements Serializable {
    private String roleId;
    private String roleName;
    /**
     * Level as text, so e.g. "12" is stored as a string and not compared numerically here.
     */
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * Not set by the five-argument constructor, so both agreement fields stay null until their
     * setters are called.
     */
    private String user_agreement;
    private String privacy_agreement;

    public RoleInfoCommon() {
    }

    /**
     * Values are stored as given, with no check for null or empty.
     */
    public RoleInfoCommon(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Address of the user agreement page; when empty the member centre builds a default one.
     */
    public String getUser_agreement() {
        return user_agreement;
    }

    public void setUser_agreement(String user_agreement) {
        this.user_agreement = user_agreement;
    }

    /**
     * Address of the privacy policy page; when empty the member centre builds a default one.
     */
    public String getPrivacy_agreement() {
        return privacy_agreement;
    }

    public void setPrivacy_agreement(String privacy_agreement) {
        this.privacy_agreement = privacy_agreement;
    }
}
