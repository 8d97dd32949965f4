/*
 * Answers the member-centre requests that PlatformServer hands over while it holds its lock.
 * handle treats an empty body as {} and any non-object as an empty object. It sends
 * multiple_login_verify to loginVerify, which checks user_id and token, and each
 * gs_platform/client/ path to reply with the account named by the bearer jwt (code 401 when the
 * jwt is unknown); a name it does not know gives null. Answers are {code, message, data}, with
 * fault texts from PlatformServer.FAULTS; a parse error gives 1001 and a Fault gives its code. The
 * tier comes from the account's exp checked against TIER_EXP.
 */
package com.ralrotix.stub;

import static com.ralrotix.stub.PlatformServer.need;
import static com.ralrotix.stub.PlatformServer.str;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Stand-in for the platform server's member-centre JSON API ("gs_platform/client/*") and
 * "login_notify/multiple_login_verify" (see PlatformServer): member info from the user's experience,
 * gifts and their receive state, the game list and reservations, the global and hide configs.
 */
final class MemberEndpoints {
    /** Member tiers (vip_type "vip_level_" + tier), their names and the experience each starts at. */
    static final String[] TIERS = {"ht", "qt", "by", "hj", "bj", "zs", "heij"};
    static final String[][] TIER_NAMES = {{"Iron", "黑铁"}, {"Bronze", "青铜"}, {"Silver", "白银"},
            {"Gold", "黄金"}, {"Platinum", "铂金"}, {"Diamond", "钻石"}, {"Black Gold", "黑金"}};
    static final int[] TIER_EXP = {0, 1000, 5000, 20000, 50000, 100000, 200000};
    private static final String BIND = "vip_bind_platform_account";
    /** Gift catalogue: id, title, description, tier that unlocks it, condition. */
    private static final Object[][] GIFTS = {
            {1L, "Welcome pack", "For binding an email to the account", 0, BIND},
            {2L, "Bronze pack", "For reaching the Bronze tier", 1, "vip_level"},
            {3L, "Gold pack", "For reaching the Gold tier", 3, "vip_level"}};
    /** Game catalogue: id, name, description, package, released, lists it is shown in. */
    private static final Object[][] GAMES = {
            {1, "Harbor Lights", "Build and trade across the bay", "org.sample.harborlights", true, "push,good"},
            {2, "Sky Orchard", "Grow a garden above the clouds", "org.sample.skyorchard", false, "push,new"},
            {3, "Tide Runner", "Race the waves", "org.sample.tiderunner", true, "new,good"}};

    private final PlatformServer s;

    MemberEndpoints(PlatformServer server) {
        s = server;
    }

    /** The JSON reply to a request, null for a path the server does not have. */
    String handle(String key, String body, String bearer) {
        try {
            JsonElement in = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body);
            JsonObject o = in.isJsonObject() ? in.getAsJsonObject() : new JsonObject();
            if (key.equals("login_notify/multiple_login_verify")) {
                return loginVerify(o);
            }
            return key.startsWith("gs_platform/client/") ? reply(key.substring(19), in, o, need(s.jwts.get(bearer), 401)) : null;
        } catch (JsonParseException e) {
            return reply(1001, null);
        } catch (PlatformServer.Fault f) {
            return reply(f.code, null);
        }
    }

    private String reply(String name, JsonElement in, JsonObject o, Account a) {
        switch (name) {
            case "get_user_info":
                return memberInfo(a);
            case "get_platform_gift":
                JsonArray gifts = new JsonArray();
                for (Object[] g : GIFTS) {
                    gifts.add(gift(a, g));
                }
                return reply(0, gifts);
            case "get_platform_gift_record":
                JsonArray records = new JsonArray();
                a.giftRecords.forEach(records::add);
                return reply(0, records);
            case "get_platform_gift_red_dot":
                int dot = 0;
                for (Object[] g : GIFTS) {
                    dot = "receive".equals(giftState(a, g)) ? 1 : dot;
                }
                JsonObject red = new JsonObject();
                red.addProperty("red_dot", dot);
                return reply(0, red);
            case "receive_platform_gift":
                return receive(a, singletonArray(o));
            case "receive_all_platform_gift":
                return receive(a, in.isJsonArray() ? in.getAsJsonArray() : new JsonArray());
            case "get_platform_game_display":
                return games(a);
            case "platform_game_appointment":
                return reserve(a, str(o, "display_game_id"));
            case "get_platform_global_config":
                return globalConfig();
            case "get_platform_hide_config":
                JsonObject hide = new JsonObject();
                hide.addProperty("ponits_hide", 0);
                hide.addProperty("voucher_hide", 0);
                return reply(0, hide);
            case "save_user_info":
                return saveUserInfo(a, o);
            default:
                return null;
        }
    }

    private static JsonArray singletonArray(JsonObject o) {
        JsonArray array = new JsonArray();
        array.add(o);
        return array;
    }

    /** {"code":..,"message":..,"data":..}; the message of a fault comes from PlatformServer.FAULTS. */
    private static String reply(int code, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", code == 0 ? "success" : PlatformServer.fault(code).get("return_msg").getAsString());
        r.add("data", data);
        return r.toString();
    }

    /** Seven-language text: English, with Chinese for zh and tc. */
    private static JsonObject lang(String en, String zh) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"en", "th", "ind", "jp", "ko"}) {
            o.addProperty(key, en);
        }
        o.addProperty("zh", zh);
        o.addProperty("tc", zh);
        return o;
    }

    /** Member info; the first-bind and level-up flags are reported once, then cleared. */
    private String memberInfo(Account a) {
        int tier = a.tier();
        JsonObject d = new JsonObject();
        d.addProperty("platform_id", Long.parseLong(a.userId));
        d.addProperty("contact", a.contact);
        d.addProperty("birthday", a.birthday);
        d.addProperty("address", a.address);
        d.addProperty("show_address", a.address);
        d.addProperty("user_exp", a.exp);
        d.addProperty("level_exp", TIER_EXP[Math.min(tier + 1, TIER_EXP.length - 1)]);
        d.addProperty("vip_level", TIER_NAMES[tier][0]);
        d.addProperty("vip_type", "vip_level_" + TIERS[tier]);
        d.addProperty("birthday_modify_cnt", a.birthdayChanges);
        d.addProperty("cur_points", a.points);
        d.addProperty("coupon_num", a.vouchers);
        d.addProperty("is_first_bind", a.firstBind ? 1 : 0);
        d.addProperty("is_level_up", a.levelUp ? 1 : 0);
        a.firstBind = false;
        a.levelUp = false;
        return reply(0, d);
    }

    /** received, unbind (no email for a bind gift), unable (tier too low) or receive. */
    private static String giftState(Account a, Object[] g) {
        if (a.receivedGifts.contains((Long) g[0])) {
            return "received";
        }
        if (a.contact.isEmpty() && BIND.equals(g[4])) {
            return "unbind";
        }
        return a.tier() < (Integer) g[3] ? "unable" : "receive";
    }

    private static JsonObject gift(Account a, Object[] g) {
        String state = giftState(a, g);
        JsonObject o = new JsonObject();
        o.addProperty("id", (Long) g[0]);
        o.addProperty("title", (String) g[1]);
        o.addProperty("desc", (String) g[2]);
        o.addProperty("icon", "");
        o.addProperty("rec_status", state);
        o.addProperty("rec_status_msg", "receive".equals(state) ? "Receive" : "unable".equals(state) ? "Locked"
                : "unbind".equals(state) ? "Bind email" : "Received");
        o.addProperty("rec_condition", (String) g[4]);
        o.addProperty("unlock_desc", BIND.equals(g[4]) ? "Bind an email to unlock"
                : "Reach " + TIER_NAMES[(Integer) g[3]][0] + " to unlock");
        return o;
    }

    /** Receives every gift listed (all must be receivable and the account must have an email). */
    private String receive(Account a, JsonArray items) {
        List<Object[]> picked = new ArrayList<>();
        for (JsonElement item : items) {
            JsonObject o = item.isJsonObject() ? item.getAsJsonObject() : new JsonObject();
            Object[] found = null;
            for (Object[] g : GIFTS) {
                found = String.valueOf(g[0]).equals(str(o, "gift_id")) ? g : found;
            }
            need(found != null && !str(o, "role_id").isEmpty(), 1001);
            need(!a.contact.isEmpty() && "receive".equals(giftState(a, found)), 1041);
            picked.add(found);
        }
        need(!picked.isEmpty(), 1001);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        for (int i = 0; i < picked.size(); i++) {
            Object[] g = picked.get(i);
            a.receivedGifts.add((Long) g[0]);
            JsonObject record = gift(a, g);
            record.addProperty("created_at", now);
            record.addProperty("role_id", str(items.get(i).getAsJsonObject(), "role_id"));
            a.giftRecords.add(record);
        }
        return reply(0, null);
    }

    private String games(Account a) {
        JsonObject d = new JsonObject();
        for (String list : new String[]{"push", "new", "good"}) {
            JsonArray games = new JsonArray();
            for (Object[] g : GAMES) {
                if (((String) g[5]).contains(list)) {
                    games.add(game(a, g));
                }
            }
            d.add(list + "_type", games);
        }
        return reply(0, d);
    }

    /** One game; an unreleased game reads "appointment" until the user reserves it. */
    private static JsonObject game(Account a, Object[] g) {
        int id = (Integer) g[0];
        String status = (Boolean) g[4] ? "start" : a.reservedGames.contains(id) ? "reserved" : "appointment";
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("label", (Boolean) g[4] ? "Hot|Online" : "New|Coming soon");
        o.addProperty("big_icon", "");
        o.addProperty("small_icon", "");
        o.addProperty("game_status", status);
        o.addProperty("game_status_msg", "start".equals(status) ? "Play" : "reserved".equals(status) ? "Reserved" : "Reserve");
        o.addProperty("game_name", (String) g[1]);
        o.addProperty("desc", (String) g[2]);
        JsonObject config = new JsonObject();
        config.addProperty("package_name", (String) g[3]);
        config.addProperty("link", (String) g[3]);
        o.add("android_config", config);
        o.addProperty("red_dot", "appointment".equals(status) ? 1 : 0);
        return o;
    }

    private String reserve(Account a, String id) {
        for (Object[] g : GAMES) {
            if (String.valueOf(g[0]).equals(id) && !(Boolean) g[4]) {
                need(a.reservedGames.add((Integer) g[0]), 1042);
                return reply(0, null);
            }
        }
        throw new PlatformServer.Fault(1001);
    }

    /** The member Q&amp;A, the tier table (first row: column titles) and the info-row switches. */
    private String globalConfig() {
        JsonArray qa = new JsonArray();
        String[][] texts = {
                {"How do I gain experience?", "如何获得经验？", "Each purchase adds its price in experience.", "每次购买按金额增加经验。"},
                {"How do I receive gifts?", "如何领取礼包？", "Bind an email and reach the gift's tier.", "绑定邮箱并达到礼包等级即可领取。"}};
        for (String[] t : texts) {
            JsonObject item = new JsonObject();
            item.add("title", lang(t[0], t[1]));
            item.add("desc", lang(t[2], t[3]));
            qa.add(item);
        }
        JsonArray detail = new JsonArray();
        JsonObject head = new JsonObject();
        head.add("name", lang("Tier", "等级"));
        head.add("promote_con", lang("Experience", "经验"));
        head.add("promote_welfare", lang("Gifts", "礼包"));
        detail.add(head);
        for (int t = 0; t < TIERS.length; t++) {
            StringBuilder gifts = new StringBuilder();
            for (Object[] g : GIFTS) {
                if ((Integer) g[3] == t) {
                    gifts.append(gifts.length() == 0 ? "" : ", ").append(g[1]);
                }
            }
            JsonObject row = new JsonObject();
            row.add("name", lang(TIER_NAMES[t][0], TIER_NAMES[t][1]));
            row.add("promote_con", lang("≥ " + TIER_EXP[t], "≥ " + TIER_EXP[t]));
            row.add("promote_welfare", lang(gifts.length() == 0 ? "-" : gifts.toString(), gifts.length() == 0 ? "-" : gifts.toString()));
            detail.add(row);
        }
        JsonObject common = new JsonObject();
        common.add("qa", qa);
        common.add("vip_detail", detail);
        JsonObject d = new JsonObject();
        d.add("vip_common_qa", common);
        d.addProperty("is_show_birthday", 1);
        d.addProperty("is_show_address", 1);
        return reply(0, d);
    }

    /** Saves birthday (yyyy-MM-dd, not in the future, at most two changes) and/or address. */
    private String saveUserInfo(Account a, JsonObject o) {
        String birthday = str(o, "birthday");
        String address = str(o, "address");
        need(!birthday.isEmpty() || !address.isEmpty(), 1001);
        if (!birthday.isEmpty()) {
            try {
                need(!LocalDate.parse(birthday).isAfter(LocalDate.now()), 1001);
            } catch (DateTimeParseException e) {
                throw new PlatformServer.Fault(1001);
            }
            need(a.birthdayChanges < 2, 1040);
            a.birthday = birthday;
            a.birthdayChanges++;
        }
        if (!address.isEmpty()) {
            a.address = address;
        }
        return reply(0, null);
    }

    /** [{user_id, countdown}] for the user and the other accounts bound to the same email. */
    private String loginVerify(JsonObject o) {
        Account a = need(s.byToken(str(o, "user_id"), str(o, "token")), 1013);
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (Account other : s.accounts.values()) {
            if (other == a || (!a.contact.isEmpty() && a.contact.equalsIgnoreCase(other.contact))) {
                JsonObject item = new JsonObject();
                item.addProperty("user_id", other.userId);
                item.addProperty("countdown", other.deleteAt > 0 ? other.countdown(now) : 0);
                list.add(item);
            }
        }
        return reply(0, list);
    }
}
