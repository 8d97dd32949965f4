/*
 * Gson model holding one int per payment channel key, extending DefaultDetails. No field has
 * @SerializedName, so Gson reads each value under the field's own name, for example hw_game from
 * "hw_game". It is not Serializable, unlike LoginDetails.
 */
package com.ralrotix.core.entity;

public class PayTypeDetails extends DefaultDetails {
    /**
     * Primitive ints with no initializer, so a key missing from the reply leaves 0; a JSON null
     * also leaves 0 because Gson skips null for primitives.
     */
    private int hw_game;
    private int wx_game;
    private int zfb_game;
    private int jby_game;
    private int jft_game;
    private int gp_game;
    private int am_game;
    private int onestore_game;

    public int getHw_game() {
        return hw_game;
    }
    public void setHw_game(int hw_game) {
        this.hw_game = hw_game;
    }

    public int getWx_game() {
        return wx_game;
    }

    public void setWx_game(int wx_game) {
        this.wx_game = wx_game;
    }

    public int getZfb_game() {
        return zfb_game;
    }

    public void setZfb_game(int zfb_game) {
        this.zfb_game = zfb_game;
    }

    public int getJby_game() {
        return jby_game;
    }

    public void setJby_game(int jby_game) {
        this.jby_game = jby_game;
    }

    public int getJft_game() {
        return jft_game;
    }

    public void setJft_game(int jft_game) {
        this.jft_game = jft_game;
    }

    public int getGp_game() {
        return gp_game;
    }

    public void setGp_game(int gp_game) {
        this.gp_game = gp_game;
    }


    public int getAm_game() {
        return am_game;
    }

    public void setAm_game(int am_game) {
        this.am_game = am_game;
    }

    public int getOnestore_game() {
        return onestore_game;
    }

    public void setOnestore_game(int onestore_game) {
        this.onestore_game = onestore_game;
    }
}
