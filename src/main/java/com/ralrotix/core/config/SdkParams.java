/*
 * Mutable holder for start-up parameters, filled through setters and handed to
 * SdkConfig.initParams. That method stores ipUrl, signKey, gameId and platformUrl and gives the
 * whole object to SdkCommon. The other fields are carried along but are not persisted by that
 * method.
 */
package com.ralrotix.core.config;

public class SdkParams {

    private String promoteId;//平台id
    private String promoteAccount;//平台账户
    private String gameId;//游戏ID
    private String gameAppId;//游戏app id
    private String gameName;//游戏名称
    private String signKey;//签名字符
    private String ipUrl;//初始化的ip链接地址
    /**
     * Saved by initParams to the default SPUtils store, apart from the other three persisted
     * values.
     */
    private String platformUrl;

    /**
     * Used by the debug log in SdkConfig.initParams. signKey prints as '***' whenever it is
     * non-null, even when empty, and as 'null' only when unset, so the key text never appears.
     * platformUrl is left out of the output.
     */
    @Override
    public String toString() {
        return "SdkParams{" +
                "promoteId='" + promoteId + '\'' +
                ", promoteAccount='" + promoteAccount + '\'' +
                ", gameId='" + gameId + '\'' +
                ", gameAppId='" + gameAppId + '\'' +
                ", gameName='" + gameName + '\'' +
                ", signKey='" + (signKey == null ? null : "***") + '\'' +
                ", ipUrl='" + ipUrl + '\'' +
                '}';
    }

    public String getPromoteId() {
        return promoteId;
    }

    public void setPromoteId(String promoteId) {
        this.promoteId = promoteId;
    }

    public String getPromoteAccount() {
        return promoteAccount;
    }

    public void setPromoteAccount(String promoteAccount) {
        this.promoteAccount = promoteAccount;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameAppId() {
        return gameAppId;
    }

    public void setGameAppId(String gameAppId) {
        this.gameAppId = gameAppId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public String getIpUrl() {
        return ipUrl;
    }

    public void setIpUrl(String ipUrl) {
        this.ipUrl = ipUrl;
    }

    public String getPlatformUrl() {return platformUrl;}

    /**
     * Assigns the field directly with no check, so a null or empty URL is stored as given.
     */
    public void setPlatformUrl(String platforUrl){
        this.platformUrl = platforUrl;
    }


}
