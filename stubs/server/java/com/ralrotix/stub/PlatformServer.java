package com.ralrotix.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the game platform server the SDK talks to, which cannot be reached from a build
 * machine: the legacy SDK API under "sdk.php/" (accounts, codes, binding, real-name, deletion,
 * vouchers, Google Play orders), the Google Play purchase callback under "callback.php/" and the
 * member-centre JSON API under "gs_platform/client/". Every answer is computed from the request and
 * from state kept in memory.
 *
 * <p>Start it in a test and hand its addresses to the SDK configuration:
 * <pre>
 *     PlatformServer server = PlatformServer.start();   // 127.0.0.1, a free port
 *     sdk url      = server.sdkUrl();        // "http://127.0.0.1:&lt;port&gt;/sdk.php/"
 *     platform url = server.platformUrl();   // "http://127.0.0.1:&lt;port&gt;/"
 *     ...
 *     server.stop();
 * </pre>
 *
 * <p>Wire formats are the client's (RequestParamUtil, ProcessCallback, JsonCallback):
 * <ul>
 * <li>Legacy endpoints ("sdk.php/&lt;path&gt;/lang/1", "base/getAllLangConfig" and
 * "callback.php/Notify2/..."): the raw body is Base64 of a JSON object of strings (md5_sign is not
 * checked); the answer is Base64 of a flat JSON object with "status" (200 on success, else a fault
 * code from FAULTS), "return_msg", "return_msg_zh" and the endpoint's fields.</li>
 * <li>"gs_platform/client/*" and "sdk.php/login_notify/multiple_login_verify/lang/1": plain JSON
 * in, {"code":0,"message":..,"data":..} out; "Authorization: Bearer &lt;jwt_token&gt;" (from
 * user/get_platform_user) names the user (multiple_login_verify checks user_id + token instead).</li>
 * <li>base/getAllLangConfig answers {"status":200,"data":{"&lt;code&gt;":"&lt;text&gt;",..}}, the
 * fault table below in English, or in Chinese when the request's current_lang starts with "zh".</li>
 * </ul>
 *
 * <p>Test-facing members (public, below): lastRequest, smsCode / emailCode, setLoginConfig (default
 * "email,gp"), setPayChannels (default "gp"), addAccount / userId, setAgeStatus, setVoucherBalance /
 * voucherBalance, addExperience / setMemberFlags, setDeletionCountdown / deletionCountdown, refuse.
 */
public final class PlatformServer {
    /** Fault status -> English text, Chinese text. Answered as "status", "return_msg", "return_msg_zh". */
    static final Object[][] FAULTS = {
            {0, "Delivery failed", "发货失败"},
            {401, "Not logged in", "未登录"},
            {1001, "Missing or invalid parameter", "参数错误"},
            {1002, "Account already registered", "账号已注册"},
            {1003, "Account does not exist", "账号不存在"},
            {1004, "Wrong password", "密码错误"},
            {1005, "Wrong or used verification code", "验证码错误或已使用"},
            {1006, "Email already bound", "邮箱已被绑定"},
            {1007, "Email not bound to this account", "该账号未绑定此邮箱"},
            {1008, "Third-party account already bound", "第三方账号已被绑定"},
            {1009, "Third-party account not bound", "未绑定该第三方账号"},
            {1010, "Wrong migration code or password", "继承码或密码错误"},
            {1011, "Invalid name or ID card", "姓名或身份证无效"},
            {1012, "No migration code yet", "尚未生成继承码"},
            {1013, "Login expired, please log in again", "登录已失效，请重新登录"},
            {1020, "No deletion pending", "账号未申请删除"},
            {1022, "The deletion can no longer be cancelled", "账号删除已无法撤销"},
            {1030, "Order not found", "订单不存在"},
            {1031, "Not enough vouchers", "代金券余额不足"},
            {1040, "The birthday can no longer be changed", "生日修改次数已用完"},
            {1041, "The gift cannot be received", "礼包无法领取"},
            {1042, "The game is already reserved", "游戏已预约"},
            {1050, "Third-party login is not enabled", "未开启第三方登录"}};

    private static final SecureRandom RANDOM = new SecureRandom();

    // State, guarded by this object's lock.
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Account> jwts = new HashMap<>();
    String loginConfig = "email,gp";
    final Set<String> payChannels = new HashSet<>();
    long deletionSeconds = 7 * 86400L;
    private int nextUserId = 100001;
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, String> openCodes = new HashMap<>();
    private final Map<String, String> requests = new HashMap<>();
    private final Set<String> refused = new HashSet<>();

    private final SdkEndpoints sdk = new SdkEndpoints(this);
    private final MemberEndpoints member = new MemberEndpoints(this);
    private final HttpServer http;
    private final ExecutorService pool;

    private PlatformServer() throws IOException {
        payChannels.add("gp");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "platform-server-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 with a free port. */
    public static PlatformServer start() throws IOException {
        PlatformServer server = new PlatformServer();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public String platformUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String sdkUrl() {
        return platformUrl() + "sdk.php/";
    }

    /**
     * The decoded request text of the last request to a path such as "User/thirdparty",
     * "callback.php/Notify2/google_pay_callback" or "gs_platform/client/save_user_info" (case and
     * "/lang/1" do not matter); "" for a GET, null when the path was never requested.
     */
    public synchronized String lastRequest(String path) {
        return requests.get(key(path));
    }

    /** Answers a path such as "gs_platform/client/get_user_info" with HTTP 503 from now on. */
    public synchronized void refuse(String path) {
        refused.add(key(path));
    }

    /** The last SMS code sent to a phone (used or not), null when none was sent. */
    public synchronized String smsCode(String phone) {
        return sentCodes.get("sms:" + phone);
    }

    /** The last email code sent to an address (used or not), null when none was sent. */
    public synchronized String emailCode(String email) {
        return sentCodes.get("email:" + email.toLowerCase(Locale.ROOT));
    }

    /** The User/thirdparty "config" string, e.g. "email,gp,fc"; null answers a fault with no config. */
    public synchronized void setLoginConfig(String config) {
        loginConfig = config;
    }

    /** The pay channels user/get_pay_server reports as 1, e.g. "gp", "wx" (for gp_game, wx_game). */
    public synchronized void setPayChannels(String... channels) {
        payChannels.clear();
        for (String channel : channels) {
            payChannels.add(channel);
        }
    }

    /** Registers an account with a password, as User/user_register does; returns its user id. */
    public synchronized String addAccount(String account, String password) {
        Account a = create(account, "");
        a.password = password;
        return a.userId;
    }

    /** The user id of an account name, null when there is none. */
    public synchronized String userId(String account) {
        Account a = byName(account);
        return a == null ? null : a.userId;
    }

    /** Real-name status of a user: 0 not verified, 2 verified adult, 3 verified minor. */
    public synchronized void setAgeStatus(String userId, int ageStatus) {
        user(userId).ageStatus = ageStatus;
    }

    public synchronized void setVoucherBalance(String userId, int vouchers) {
        user(userId).vouchers = vouchers;
    }

    public synchronized int voucherBalance(String userId) {
        return user(userId).vouchers;
    }

    /** Adds member experience; reaching a higher tier raises the level-up flag. */
    public synchronized void addExperience(String userId, int exp) {
        user(userId).addExp(exp);
    }

    /** Sets the is_first_bind / is_level_up flags the next get_user_info reports (then clears). */
    public synchronized void setMemberFlags(String userId, boolean firstBind, boolean levelUp) {
        Account a = user(userId);
        a.firstBind = firstBind;
        a.levelUp = levelUp;
    }

    /** Seconds from a deletion request until it falls due (default 7 days); later requests only. */
    public synchronized void setDeletionCountdown(long seconds) {
        deletionSeconds = seconds;
    }

    /** Seconds left of a user's pending deletion, -1 when none is pending. */
    public synchronized long deletionCountdown(String userId) {
        Account a = user(userId);
        return a.deleteAt == 0 ? -1 : a.countdown(System.currentTimeMillis());
    }

    private Account user(String userId) {
        Account a = accounts.get(userId);
        if (a == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        return a;
    }

    // ---- state helpers for the endpoint classes ----

    /** A new account named name, or prefix + user id when name is empty or taken. */
    Account create(String name, String prefix) {
        String id = String.valueOf(nextUserId++);
        if (name == null || name.isEmpty() || byName(name) != null) {
            name = prefix + id;
        }
        Account a = new Account(id, name, randomHex());
        accounts.put(id, a);
        return a;
    }

    Account byName(String name) {
        for (Account a : accounts.values()) {
            if (a.account.equalsIgnoreCase(name)) {
                return a;
            }
        }
        return null;
    }

    /** The account named by account (or user_id) whose token matches, else null. */
    Account byToken(String accountOrId, String token) {
        Account a = accounts.containsKey(accountOrId) ? accounts.get(accountOrId) : byName(accountOrId);
        return a != null && !token.isEmpty() && a.token.equals(token) ? a : null;
    }

    /** Issues a new 6-digit code for a key such as "sms:&lt;phone&gt;" or "email:&lt;email&gt;". */
    void sendCode(String key) {
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        sentCodes.put(key, code);
        openCodes.put(key, code);
    }

    /** True when code is the open code of key; the code is then used up. */
    boolean useCode(String key, String code) {
        if (code.isEmpty() || !code.equals(openCodes.get(key))) {
            return false;
        }
        openCodes.remove(key);
        return true;
    }

    static String randomHex() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02x", b));
        }
        return sb.toString();
    }

    /** A legacy success reply. */
    static JsonObject ok(String en, String zh) {
        JsonObject r = new JsonObject();
        r.addProperty("status", 200);
        r.addProperty("return_msg", en);
        r.addProperty("return_msg_zh", zh);
        return r;
    }

    /** A legacy fault reply with the texts of FAULTS. */
    static JsonObject fault(int status) {
        for (Object[] f : FAULTS) {
            if ((Integer) f[0] == status) {
                JsonObject r = ok((String) f[1], (String) f[2]);
                r.addProperty("status", status);
                return r;
            }
        }
        throw new IllegalArgumentException("no fault " + status);
    }

    /** A request value as text; missing, JSON null and the client's "null" all read as "". */
    static String str(JsonObject p, String name) {
        if (p == null || !p.has(name) || p.get(name).isJsonNull()) {
            return "";
        }
        String v = p.get(name).isJsonPrimitive() ? p.get(name).getAsString() : p.get(name).toString();
        return "null".equals(v) ? "" : v.trim();
    }

    /** A fault answer (status or code) thrown by an endpoint check. */
    static final class Fault extends RuntimeException {
        final int code;

        Fault(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    /** value, or a Fault with code when it is null. */
    static <T> T need(T value, int code) {
        if (value == null) {
            throw new Fault(code);
        }
        return value;
    }

    /** A Fault with code unless condition holds. */
    static void need(boolean condition, int code) {
        if (!condition) {
            throw new Fault(code);
        }
    }

    // ---- HTTP ----

    /** "/sdk.php/User/user_login/lang/1" -> "user/user_login". */
    private static String key(String path) {
        String k = path.replaceAll("/{2,}", "/");
        k = k.startsWith("/") ? k.substring(1) : k;
        k = k.startsWith("sdk.php/") ? k.substring(8) : k;
        k = k.endsWith("/lang/1") ? k.substring(0, k.length() - 7) : k;
        return k.toLowerCase(Locale.ROOT);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            body = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
        }
        // The raw text: a path starting with "//" (the pre-register callback) would parse as an authority.
        String key = key(exchange.getRequestURI().toString().split("\\?")[0]);
        String type = "text/html; charset=utf-8";
        int code = 200;
        String text;
        try {
            synchronized (this) {
                if (refused.contains(key)) {
                    code = 503;
                    text = "refused " + key;
                } else if (key.startsWith("gs_platform/") || key.equals("login_notify/multiple_login_verify")) {
                    requests.put(key, body);
                    String auth = exchange.getRequestHeaders().getFirst("Authorization");
                    String bearer = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
                    text = member.handle(key, body, bearer);
                    type = "application/json; charset=utf-8";
                } else {
                    String json = decode(body);
                    requests.put(key, json);
                    JsonObject reply = sdk.handle(key, JsonParser.parseString(json).getAsJsonObject());
                    text = reply == null ? null : Base64.getEncoder().encodeToString(
                            reply.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            if (text == null) {
                code = 404;
                text = "no endpoint " + key;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            text = String.valueOf(e);
        }
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The JSON object of a Base64 body as RequestParamUtil builds it ("{}" when empty). */
    private static String decode(String body) {
        return body.isEmpty() ? "{}" : new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8);
    }
}
