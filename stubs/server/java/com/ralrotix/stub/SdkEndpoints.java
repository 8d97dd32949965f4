package com.ralrotix.stub;

import static com.ralrotix.stub.PlatformServer.need;
import static com.ralrotix.stub.PlatformServer.ok;
import static com.ralrotix.stub.PlatformServer.str;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Stand-in for the platform server's legacy SDK API (see PlatformServer): one method per endpoint,
 * each taking the decoded request object and giving the flat reply object.
 */
final class SdkEndpoints {
    private static final String[] PAY_FLAGS = {"hw", "wx", "zfb", "jby", "jft", "gp", "am", "onestore"};

    private final PlatformServer s;
    /** Pay order number -> order, Google Play ("gp") and voucher orders alike. */
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextOrder = 1;

    private static final class Order {
        String number;
        String kind;
        Account user;
        String productId;
        int price;
        int vouchers;
        boolean paid;
        String purchaseToken = "";
    }

    SdkEndpoints(PlatformServer server) {
        s = server;
    }

    /** The reply to a request, null for a path the server does not have. */
    JsonObject handle(String key, JsonObject p) {
        try {
            return reply(key, p);
        } catch (PlatformServer.Fault f) {
            return PlatformServer.fault(f.code);
        }
    }

    private JsonObject reply(String key, JsonObject p) {
        switch (key) {
            case "user/thirdparty":
                return thirdParty();
            case "user/user_register":
                return register(p);
            case "user/user_login":
                Account a = need(s.byName(str(p, "account")), 1003);
                need(!a.password.isEmpty() && a.password.equals(str(p, "password")), 1004);
                return login(a);
            case "user/auto_login":
                return login(need(s.byToken(str(p, "account"), str(p, "token")), 1013));
            case "user/switch_account_login":
                return login(user(p));
            case "user/oauth_login":
            case "user/oauth_login_create":
                return "yk".equals(str(p, "login_type")) ? guest(p) : oauth(p);
            case "user/unbind_third_login":
                return unbindThird(p);
            case "user/bind_third_list":
                return bindList(user(p));
            case "user/send_sms":
                return sendCode("sms:" + text(str(p, "phone"), "", 1001));
            case "user/send_email":
                return sendCode(emailKey(text(str(p, "email"), "@", 1001)));
            case "user/verify_sms":
                useCode("sms:" + str(p, "phone"), p);
                return ok("Code verified", "验证成功");
            case "user/verify_email":
                useCode(emailKey(str(p, "email")), p);
                return ok("Code verified", "验证成功");
            case "user/user_phone_register":
                return phoneLogin(p);
            case "user/user_email_register":
                return emailRegister(p);
            case "user/user_email_login":
            case "user/new_user_email_login":
                return emailLogin(p);
            case "user/user_email_bind":
            case "user/new_user_email_bind":
                return emailBind(p, key.startsWith("user/new_"));
            case "user/user_email_unbind":
                return emailUnbind(p);
            case "user/forget_password":
                return forgetPassword(p);
            case "user/code_gen":
            case "user/code_get":
                try {
                    return migrationCode(p, key.endsWith("gen"));
                } catch (PlatformServer.Fault f) {
                    JsonObject refused = PlatformServer.fault(f.code);
                    refused.addProperty("message", str(refused, "return_msg"));
                    return refused;
                }
            case "user/code_login":
                return codeLogin(p);
            case "user/return_age":
                return returnAge(p);
            case "user/idcard_change":
                return idCardChange(p);
            case "user/user_info":
                return userInfo(user(p));
            case "user/save_user_play_info":
                user(p);
                return ok("Role saved", "角色已保存");
            case "user/get_pay_server":
                JsonObject pay = ok("success", "成功");
                for (String flag : PAY_FLAGS) {
                    pay.addProperty(flag + "_game", s.payChannels.contains(flag) ? 1 : 0);
                }
                return pay;
            case "user/get_user_discount":
                JsonObject discount = ok("No discount", "无折扣");
                discount.addProperty("user_id", user(p).userId);
                discount.addProperty("discount", "0");
                return discount;
            case "game/get_game_ccustom_service_qq":
                return ok("success", "成功");
            case "user/get_platform_user":
                return platformUser(p);
            case "user/delete_pb_user":
                return deleteUser(p);
            case "user/cancel_delete_pb_user":
                Account leaving = user(p);
                need(leaving.deleteAt > 0, 1020);
                need(leaving.countdown(System.currentTimeMillis()) > 0, 1022);
                leaving.deleteAt = 0;
                return ok("Deletion cancelled", "已撤销删除账号");
            case "gs_sdk/get_user_voucher_num":
                return withData(ok("success", "成功"), "voucher_num", user(p).vouchers);
            case "gs_sdk/voucher_spend":
                return voucherOrder(p);
            case "gs_sdk/voucher_spend_callback":
                return voucherPay(p);
            case "pay/google_pay":
                Account buyer = user(p);
                need(!str(p, "product_id").isEmpty() && toInt(str(p, "price")) >= 0, 1001);
                return orderReply(newOrder("gp", buyer, p));
            case "callback.php/notify2/google_pay_callback":
                return googleConfirm(p);
            case "callback.php/notify2/google_pre_register_callback":
                user(p);
                need(!str(need(purchase(p), 0), "purchaseToken").isEmpty(), 0);
                return ok("Reward recorded", "奖励已记录");
            case "base/getalllangconfig":
                return langConfig(p);
            default:
                return null;
        }
    }

    /** The user named by user_id, else fault 1003. */
    private Account user(JsonObject p) {
        return need(s.accounts.get(str(p, "user_id")), 1003);
    }

    /** value when it is non-empty and contains mark, else fault code. */
    private static String text(String value, String mark, int code) {
        PlatformServer.need(!value.isEmpty() && value.contains(mark), code);
        return value;
    }

    private static JsonObject withData(JsonObject reply, String name, Object value) {
        JsonObject data = new JsonObject();
        if (value instanceof Number) {
            data.addProperty(name, (Number) value);
        } else {
            data.addProperty(name, String.valueOf(value));
        }
        reply.add("data", data);
        return reply;
    }

    // ---- accounts and login ----

    /** The login reply; del_user_record.status is 0 while a deletion is pending, else 3. */
    private JsonObject login(Account a) {
        JsonObject r = ok("Login successful", "登录成功");
        r.addProperty("user_id", a.userId);
        r.addProperty("account", a.account);
        r.addProperty("token", a.token);
        r.addProperty("password", "");
        r.addProperty("age_status", a.ageStatus);
        r.addProperty("is_platform", "1");
        r.addProperty("extend", "");
        r.addProperty("is_open_small_account", 0);
        r.add("small_list", new JsonArray());
        JsonObject del = new JsonObject();
        del.addProperty("status", a.deleteAt > 0 ? 0 : 3);
        del.addProperty("countdown", a.deleteAt > 0 ? a.countdown(System.currentTimeMillis()) : 0);
        r.add("del_user_record", del);
        return r;
    }

    private JsonObject thirdParty() {
        JsonObject r = ok("success", "成功");
        r.addProperty("config", need(s.loginConfig, 1050));
        for (String app : new String[]{"qq_appid", "wx_appid", "ln_appid"}) {
            r.addProperty(app, "");
        }
        return r;
    }

    private JsonObject register(JsonObject p) {
        need(!str(p, "account").isEmpty() && !str(p, "password").isEmpty(), 1001);
        need(s.byName(str(p, "account")) == null, 1002);
        Account a = s.create(str(p, "account"), "");
        a.password = str(p, "password");
        JsonObject r = ok("Registered", "注册成功");
        r.addProperty("user_id", a.userId);
        r.addProperty("account", a.account);
        return r;
    }

    /** The guest account of a device (login_type "yk"), made on its first login. */
    private JsonObject guest(JsonObject p) {
        String device = str(p, "device_uuid").isEmpty() ? str(p, "device_code") : str(p, "device_uuid");
        need(!device.isEmpty(), 1001);
        for (Account a : s.accounts.values()) {
            if (device.equals(a.deviceId)) {
                return login(a);
            }
        }
        Account guest = s.create("", "yk");
        guest.deviceId = device;
        return login(guest);
    }

    /** Third-party login by login_type + openid (made on first use), or a bind when bind_option is 1. */
    private JsonObject oauth(JsonObject p) {
        String type = str(p, "login_type");
        String openid = str(p, "openid");
        need(!type.isEmpty() && !openid.isEmpty(), 1001);
        Account owner = null;
        for (Account a : s.accounts.values()) {
            owner = openid.equals(a.thirds.get(type)) ? a : owner;
        }
        if (!"1".equals(str(p, "bind_option"))) {
            if (owner == null) {
                owner = s.create("", type);
                owner.thirds.put(type, openid);
            }
            return login(owner);
        }
        Account target = need(s.accounts.get(str(p, "bind_user_id")), 1003);
        need(owner == null ? !target.thirds.containsKey(type) : owner == target, 1008);
        target.thirds.put(type, openid);
        return bindReply(target);
    }

    private static JsonObject bindReply(Account a) {
        JsonObject r = ok("Bound", "绑定成功");
        r.addProperty("user_id", a.userId);
        r.addProperty("contact", a.contact);
        r.addProperty("message", "Bound");
        return r;
    }

    private JsonObject unbindThird(JsonObject p) {
        Account a = need(s.byToken(str(p, "user_id"), str(p, "token")), 1013);
        String type = str(p, "login_type");
        need(!type.isEmpty() && str(p, "openid").equals(a.thirds.get(type)), 1009);
        a.thirds.remove(type);
        return ok("Unbound", "解绑成功");
    }

    private JsonObject bindList(Account a) {
        List<String> list = new ArrayList<>(a.thirds.keySet());
        if (!a.contact.isEmpty()) {
            list.add("email");
        }
        JsonObject r = ok("success", "成功");
        r.addProperty("list", String.join(",", list));
        return r;
    }

    // ---- codes, phone and email ----

    private static String emailKey(String email) {
        return "email:" + email.toLowerCase(Locale.ROOT);
    }

    private JsonObject sendCode(String key) {
        s.sendCode(key);
        return ok("Code sent", "验证码已发送");
    }

    /** Uses up the request's "code" for key, else fault 1005. */
    private void useCode(String key, JsonObject p) {
        need(s.useCode(key, str(p, "code")), 1005);
    }

    private JsonObject phoneLogin(JsonObject p) {
        String phone = str(p, "account");
        useCode("sms:" + phone, p);
        for (Account a : s.accounts.values()) {
            if (phone.equals(a.phone)) {
                return login(a);
            }
        }
        Account a = s.create(phone, "ph");
        a.phone = phone;
        return login(a);
    }

    /** The latest account bound to an email, null when none. */
    private Account byContact(String email) {
        Account found = null;
        for (Account a : s.accounts.values()) {
            found = !email.isEmpty() && a.contact.equalsIgnoreCase(email) ? a : found;
        }
        return found;
    }

    private JsonObject emailRegister(JsonObject p) {
        String email = text(str(p, "account"), "@", 1001);
        need(!str(p, "password").isEmpty(), 1001);
        need(s.byName(email) == null, 1002);
        need(byContact(email) == null, 1006);
        useCode(emailKey(email), p);
        Account a = s.create(email, "");
        a.password = str(p, "password");
        a.contact = email;
        a.everBound = true;
        JsonObject r = ok("Registered", "注册成功");
        r.addProperty("user_id", a.userId);
        r.addProperty("account", a.account);
        return r;
    }

    /** Logs in the latest account bound to the email, or makes one for it. */
    private JsonObject emailLogin(JsonObject p) {
        String email = str(p, "email");
        useCode(emailKey(email), p);
        Account a = byContact(email);
        if (a == null) {
            a = s.create(email, "em");
            a.contact = email;
            a.everBound = true;
        }
        return login(a);
    }

    /** Binds an email; the multi-user variant lets one email serve several accounts. */
    private JsonObject emailBind(JsonObject p, boolean multiUser) {
        Account a = need(s.byToken(str(p, "account"), str(p, "token")), 1013);
        String email = text(str(p, "email"), "@", 1001);
        need(a.contact.isEmpty() && (multiUser || byContact(email) == null), 1006);
        useCode(emailKey(email), p);
        a.contact = email;
        a.firstBind |= !a.everBound;
        a.everBound = true;
        return bindReply(a);
    }

    private JsonObject emailUnbind(JsonObject p) {
        Account a = need(s.byToken(str(p, "account"), str(p, "token")), 1013);
        need(!a.contact.isEmpty() && a.contact.equalsIgnoreCase(str(p, "email")), 1007);
        useCode(emailKey(a.contact), p);
        a.contact = "";
        return ok("Unbound", "解绑成功");
    }

    /** A new password against a code sent to "phone" (code_type 2: an email). */
    private JsonObject forgetPassword(JsonObject p) {
        Account a = user(p);
        need(!str(p, "password").isEmpty(), 1001);
        String target = str(p, "phone");
        useCode("2".equals(str(p, "code_type")) ? emailKey(target) : "sms:" + target, p);
        a.password = str(p, "password");
        return ok("Password changed", "密码已修改");
    }

    // ---- migration code ----

    private JsonObject migrationCode(JsonObject p, boolean create) {
        Account a = need(s.byToken(str(p, "account"), str(p, "token")), 1013);
        if (create) {
            a.migrationPassword = text(str(p, "code_passwd"), "", 1001);
            a.migrationCode = PlatformServer.randomHex().substring(0, 10).toUpperCase(Locale.ROOT);
        }
        need(!a.migrationCode.isEmpty(), 1012);
        JsonObject r = ok("success", "成功");
        r.addProperty("message", "Migration code " + a.migrationCode);
        r.addProperty("code", a.migrationCode);
        return r;
    }

    /** Logs in by migration code and its password; the code is used up. */
    private JsonObject codeLogin(JsonObject p) {
        String code = str(p, "code");
        for (Account a : s.accounts.values()) {
            if (!code.isEmpty() && code.equalsIgnoreCase(a.migrationCode)) {
                need(a.migrationPassword.equals(str(p, "code_passwd")), 1010);
                a.migrationCode = "";
                return login(a);
            }
        }
        throw new PlatformServer.Fault(1010);
    }

    // ---- real name, user info ----

    /** data.age_status is present in every reply, "0" for an unknown account. */
    private JsonObject returnAge(JsonObject p) {
        Account a = s.byName(str(p, "account"));
        return withData(a == null ? PlatformServer.fault(1003) : ok("success", "成功"),
                "age_status", String.valueOf(a == null ? 0 : a.ageStatus));
    }

    private JsonObject idCardChange(JsonObject p) {
        Account a = need(s.byToken(str(p, "user_id"), str(p, "token")), 1013);
        int age = idCardAge(str(p, "idcard").toLowerCase(Locale.ROOT));
        need(age >= 0 && !str(p, "real_name").isEmpty(), 1011);
        a.ageStatus = age >= 18 ? 2 : 3;
        JsonObject r = ok("Verified", "实名认证成功");
        r.addProperty("age_status", a.ageStatus);
        return r;
    }

    /** Age by an 18-character resident ID (check digit and birth date); -1 when invalid. */
    static int idCardAge(String id) {
        if (!id.matches("\\d{17}[\\dx]")) {
            return -1;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10x98765432".charAt(sum % 11) != id.charAt(17)) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (DateTimeParseException e) {
            return -1;
        }
    }

    private static JsonObject userInfo(Account a) {
        JsonObject r = ok("success", "成功");
        r.addProperty("id", a.userId);
        r.addProperty("account", a.account);
        r.addProperty("contact", a.contact);
        r.addProperty("phone", a.phone);
        r.addProperty("age_status", a.ageStatus);
        return r;
    }

    /** Issues the member-centre jwt of a user. */
    private JsonObject platformUser(JsonObject p) {
        Account a = user(p);
        need(a.account.equalsIgnoreCase(str(p, "account")), 1003);
        if (a.jwt.isEmpty()) {
            a.jwt = PlatformServer.randomHex() + PlatformServer.randomHex();
            s.jwts.put(a.jwt, a);
        }
        JsonObject data = new JsonObject();
        data.addProperty("jwt_token", a.jwt);
        data.addProperty("real_name", a.ageStatus == 2 || a.ageStatus == 3 ? "1" : "0");
        data.addProperty("contact", a.contact);
        data.addProperty("user_id", a.userId);
        data.addProperty("account", a.account);
        JsonObject r = ok("success", "成功");
        r.add("data", data);
        return r;
    }

    /** Starts the deletion countdown (kept when one is already running). */
    private JsonObject deleteUser(JsonObject p) {
        Account a = user(p);
        need(a.account.equalsIgnoreCase(str(p, "account")), 1003);
        text(str(p, "contact"), "@", 1001);
        if (a.deleteAt == 0) {
            a.deleteAt = System.currentTimeMillis() + s.deletionSeconds * 1000;
        }
        JsonObject r = ok("Deletion requested", "已申请删除账号");
        r.addProperty("countdown", a.countdown(System.currentTimeMillis()));
        return r;
    }

    // ---- vouchers and payments ----

    private Order newOrder(String kind, Account a, JsonObject p) {
        Order o = new Order();
        o.number = kind.toUpperCase(Locale.ROOT) + System.currentTimeMillis() + (nextOrder++);
        o.kind = kind;
        o.user = a;
        o.productId = str(p, "product_id");
        o.price = toInt(str(p, "price"));
        orders.put(o.number, o);
        return o;
    }

    private static JsonObject orderReply(Order o) {
        return withData(ok("Order created", "订单已创建"), "pay_order_number", o.number);
    }

    private static int toInt(String v) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private JsonObject voucherOrder(JsonObject p) {
        Account a = user(p);
        int vouchers = toInt(str(p, "voucher_num"));
        need(vouchers > 0, 1001);
        need(a.vouchers >= vouchers, 1031);
        Order o = newOrder("voucher", a, p);
        o.vouchers = vouchers;
        return orderReply(o);
    }

    /** Pays a voucher order: the balance goes down by the order's vouchers. */
    private JsonObject voucherPay(JsonObject p) {
        Order o = need(orders.get(str(p, "pay_order_number")), 1030);
        need("voucher".equals(o.kind) && !o.paid && o.user.userId.equals(str(p, "user_id")), 1030);
        need(o.vouchers == toInt(str(p, "voucher_num")), 1001);
        need(o.user.vouchers >= o.vouchers, 1031);
        o.user.vouchers -= o.vouchers;
        o.paid = true;
        return withData(ok("Paid with vouchers", "代金券支付成功"), "voucher_num", o.user.vouchers);
    }

    private static JsonObject purchase(JsonObject p) {
        try {
            return JsonParser.parseString(str(p, "purchaseData")).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    /**
     * Delivers a Google Play purchase (its original JSON: productId or productIds[0], purchaseToken,
     * purchaseState) against the user's open order of that product named by developerPayload; status
     * 1030 when no order has that number, 0 when it is not such an order or the purchase is pending.
     * A token already delivered to the same user answers 200 again without a second delivery.
     * Delivery adds the price (cents) as experience, 1 point per 100.
     */
    private JsonObject googleConfirm(JsonObject p) {
        Account a = user(p);
        JsonObject purchase = need(purchase(p), 0);
        String token = str(purchase, "purchaseToken");
        String product = purchase.has("productIds") && purchase.getAsJsonArray("productIds").size() > 0
                ? purchase.getAsJsonArray("productIds").get(0).getAsString() : str(purchase, "productId");
        need(!token.isEmpty() && product.equals(str(p, "product_id")) && !"4".equals(str(purchase, "purchaseState")), 0);
        for (Order o : orders.values()) {
            if (token.equals(o.purchaseToken)) {
                need(o.user == a, 0);
                return delivered(o);
            }
        }
        Order open = need(orders.get(str(p, "developerPayload")), 1030);
        need("gp".equals(open.kind) && !open.paid && open.user == a && open.productId.equals(product), 0);
        open.paid = true;
        open.purchaseToken = token;
        a.addExp(open.price);
        a.points += open.price / 100;
        return delivered(open);
    }

    private static JsonObject delivered(Order o) {
        JsonObject r = ok("Delivered", "发货成功");
        r.addProperty("pay_order_number", o.number);
        r.addProperty("product_id", o.productId);
        return r;
    }

    /** The fault table as {"data":{"code":"text"}}, in Chinese when current_lang starts with "zh". */
    private JsonObject langConfig(JsonObject p) {
        int text = str(p, "current_lang").toLowerCase(Locale.ROOT).startsWith("zh") ? 2 : 1;
        JsonObject data = new JsonObject();
        for (Object[] f : PlatformServer.FAULTS) {
            data.addProperty(String.valueOf(f[0]), (String) f[text]);
        }
        JsonObject r = ok("success", "成功");
        r.add("data", data);
        return r;
    }
}
