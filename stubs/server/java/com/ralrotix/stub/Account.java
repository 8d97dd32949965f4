package com.ralrotix.stub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonObject;

/**
 * Stand-in for one user record of the platform server (see PlatformServer). Plain state, changed
 * only by the endpoint classes while they hold the server's lock.
 */
final class Account {
    final String userId;
    final String account;
    final String token;
    String password = "";
    /** Device id of a guest account, phone number of a phone account; "" otherwise. */
    String deviceId = "";
    String phone = "";
    /** Bound email, "" when none. */
    String contact = "";
    /** login_type -> openid of the bound third-party accounts. */
    final Map<String, String> thirds = new LinkedHashMap<>();
    int ageStatus;
    String migrationCode = "";
    String migrationPassword = "";
    /** Epoch millis at which a requested deletion falls due; 0 when none is pending. */
    long deleteAt;
    String jwt = "";
    int vouchers;
    int exp;
    long points;
    String birthday = "";
    String address = "";
    int birthdayChanges;
    boolean everBound;
    boolean firstBind;
    boolean levelUp;
    final Set<Long> receivedGifts = new HashSet<>();
    final List<JsonObject> giftRecords = new ArrayList<>();
    final Set<Integer> reservedGames = new HashSet<>();

    Account(String userId, String account, String token) {
        this.userId = userId;
        this.account = account;
        this.token = token;
    }

    /** Seconds left before a pending deletion falls due (never below 0). */
    long countdown(long now) {
        return Math.max(0, (deleteAt - now + 999) / 1000);
    }

    /** Index into MemberEndpoints.TIERS for the current experience. */
    int tier() {
        int t = 0;
        while (t + 1 < MemberEndpoints.TIER_EXP.length && exp >= MemberEndpoints.TIER_EXP[t + 1]) {
            t++;
        }
        return t;
    }

    /** Adds experience and raises the level-up flag when the tier goes up. */
    void addExp(int more) {
        int before = tier();
        exp += more;
        if (tier() > before) {
            levelUp = true;
        }
    }
}
