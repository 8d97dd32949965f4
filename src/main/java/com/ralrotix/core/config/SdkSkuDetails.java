/*
 * Plain Serializable holder of one product and its context: identity, texts, price, voucher
 * amount, the game's own order data, server and role names. Setters store values as given and no
 * field is checked here.
 */
package com.ralrotix.core.config;

import java.io.Serializable;

/**
 * The product the game wants to sell, filled by the game before pay.
 */
public class SdkSkuDetails implements Serializable {
    private String skuId;
    private String skuName;
    private String skuDesc;
    /** Price in cents. */
    private int price;
    /** Vouchers to spend (voucher payment). */
    private int voucherNum;
    /** The game's own order data, handed back by the server. */
    private String extendInfo;
    /**
     * Server and role names travel with the product, apart from RoleInfoCommon's copy of the same
     * values.
     */
    private String gameServerName;
    private String roleName;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getSkuDesc() {
        return skuDesc;
    }

    public void setSkuDesc(String skuDesc) {
        this.skuDesc = skuDesc;
    }

    public int getPrice() {
        return price;
    }

    /**
     * In cents, so 4.99 is passed as 499; an int holds at most 2147483647 cents, that is
     * 21474836.47 whole units.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public int getVoucherNum() {
        return voucherNum;
    }

    /**
     * Left at 0 unless set, and kept apart from price.
     */
    public void setVoucherNum(int voucherNum) {
        this.voucherNum = voucherNum;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getGameServerName() {
        return gameServerName;
    }

    public void setGameServerName(String gameServerName) {
        this.gameServerName = gameServerName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
