/*
 * Drives the SDK's request path against a local PlatformServer that is started fresh for each
 * test. setUp fills SdkParams with the server's two base addresses, hands them to
 * SdkConfig.initParams, lets SdkCommon.initUrlInfo build the endpoints from them, and only then
 * calls SdkClient.initClient, which stores a loader in a static field. Each test then sends
 * through BaseService or SdkClient and checks either the callback or the body the server recorded.
 * The loader() helper reads the static loader, expectedSign recomputes md5_sign from a recorded
 * body, and Texts captures raw ProcessCallback or JsonCallback replies. tearDown stops the server.
 */
package com.ralrotix.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralrotix.core.SdkTestCase;
import com.ralrotix.core.SdkTestCase.Recorder;
import com.ralrotix.core.base.BaseService;
import com.ralrotix.core.code.utils.Utils;
import com.ralrotix.core.common.ErrorTypeCommon;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.config.SdkConfig;
import com.ralrotix.core.config.SdkParams;
import com.ralrotix.core.entity.IDCardDetails;
import com.ralrotix.core.plugins.core.ErrorCodeCommponent;
import com.ralrotix.okhttp3.OK3HttpLoader;
import com.ralrotix.stub.PlatformServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The request path: SdkConfig / SdkCommon set up from the base addresses, SdkClient with the
 * loader it picks, the signed Base64 body, and ProcessCallback / JsonCallback on the replies.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkClientTest {
    /**
     * The same key goes into SdkParams and into expectedSign, so a recomputed signature matches
     * only when the client signs with the configured key.
     */
    private static final String SIGN_KEY = "test-sign-key";
    /**
     * Replaced in every setUp, so accounts and recorded requests never carry over from one test to
     * the next.
     */
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        server = PlatformServer.start();
        SdkParams params = new SdkParams();
        params.setGameId("7");
        params.setGameName("Test Game");
        params.setGameAppId("app7");
        params.setPromoteId("0");
        params.setPromoteAccount("official");
        params.setSignKey(SIGN_KEY);
        // The ipUrl base feeds the user, age and language endpoints, and the platformUrl base
        // feeds the pay callback, as the first test asserts.
        params.setIpUrl(server.sdkUrl());
        params.setPlatformUrl(server.platformUrl());
        SdkConfig.initParams(params, new Recorder<>());
        // Runs after initParams because the endpoint strings are built from the base addresses
        // that call stored.
        SdkCommon.getInstance().initUrlInfo();
        // Runs on the Robolectric main thread, which has a Looper, so the OK3 loader can be built
        // here; the fallback test repeats this call on a plain thread.
        SdkClient.getInstance().initClient(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initUrlInfoBuildsTheEndpointsFromTheBaseAddresses() {
        String base = server.sdkUrl();
        assertEquals(base + "User/user_login/lang/1", SdkCommon.getInstance().getPlatformUserLoginUrl());
        assertEquals(base + "user/return_age/lang/1", SdkCommon.getInstance().getAntiAddictionUrl());
        assertEquals(base + "base/getAllLangConfig", SdkCommon.getInstance().getErrorMessageUrl());
        assertEquals(server.platformUrl() + "callback.php/Notify2/google_pay_callback/lang/1",
                SdkCommon.getInstance().getGooglePayCall());
        // The platform base is stored and returned unchanged.
        assertEquals(server.platformUrl(), SdkConfig.getPlatfromUrl());
    }

    @Test
    public void signedPostGoesOutThroughOk3AndItsReplyIsDecoded() throws Exception {
        String userId = server.addAccount("player01", "secret1");
        // A known age status (2) makes the decoded value checkable below.
        server.setAgeStatus(userId, 2);
        Recorder<IDCardDetails> replies = new Recorder<>();

        // Going through BaseService covers the whole chain: parameters, signing, Base64 body,
        // send, decode into IDCardDetails.
        new BaseService().loadUserIDCardInfo("player01", replies);

        assertTrue(loader() instanceof OK3HttpLoader);
        assertEquals(0, replies.awaitSuccess().code);
        assertEquals("2", replies.success.data.data.ageStatus);
        // The recorded body is the decoded JSON the server got for that path.
        JSONObject sent = new JSONObject(server.lastRequest("user/return_age"));
        assertEquals("player01", sent.getString("account"));
        // The caller passed only the account, so sdk_version must have been added on the way out.
        assertEquals("1", sent.getString("sdk_version"));
        assertFalse(sent.has("booleanBest64"));
        // The signature covers every other field actually sent, so an added, dropped or altered
        // field makes this comparison fail.
        assertEquals(expectedSign(sent), sent.getString("md5_sign"));
    }

    @Test
    public void serverStatusFailureReachesTheCaller() {
        Recorder<IDCardDetails> replies = new Recorder<>();

        // This account was never added, so the server answers with a failure status whose code,
        // 1003, must reach onFail rather than onSuccess.
        new BaseService().loadUserIDCardInfo("nobody", replies);

        assertEquals(1003, replies.awaitFailure().code);
    }

    @Test
    public void jsonApiReplyIsUnwrappedAndANonZeroCodeFails() throws Exception {
        String userId = server.addAccount("player02", "secret2");
        Map<String, Object> params = new HashMap<>();
        // Here booleanBest64 is passed explicitly along with the JWT request, and the raw reply is
        // taken through ProcessCallback.
        params.put("booleanBest64", "true");
        params.put("user_id", userId);
        params.put("account", "player02");
        Texts jwt = new Texts();
        SdkClient.getInstance().post(SdkCommon.getInstance().getJwtTokenUrl(), params, jwt.process());
        String token = new JSONObject(jwt.await()).getJSONObject("data").getString("jwt_token");

        Map<String, Object> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        Texts redDot = new Texts();
        // Only a path is given, with no base address, no parameters and the bearer header.
        // JsonCallback must hand over the inner content, so red_dot sits at the top level of the
        // text.
        SdkClient.getInstance().get("gs_platform/client/get_platform_gift_red_dot", null, headers, redDot.json());
        assertTrue(new JSONObject(redDot.await()).has("red_dot"));

        // The same map is reused with a bad token, so only the Authorization value differs between
        // the two calls.
        headers.put("Authorization", "Bearer wrong");
        Texts refused = new Texts();
        SdkClient.getInstance().get("gs_platform/client/get_platform_gift_red_dot", null, headers, refused.json());
        // Returns null on failure and is used here only to wait for the reply.
        refused.await();
        // The server's code and message pass unchanged into the SdkException given to onFailed.
        assertEquals(401, refused.failure.get().getCode());
        assertEquals("Not logged in", refused.failure.get().getMessage());
    }

    @Test
    public void errorTextsAreLoadedFromTheServer() {
        // The texts load asynchronously, so the test polls until code 1003 no longer gets the
        // fallback "Error code" text.
        ErrorCodeCommponent.getInstance().initAllErrorDetails();
        SdkTestCase.await(() -> !ErrorCodeCommponent.getInstance().getErrorWithCode(1003).startsWith("Error code"));

        assertEquals("Account does not exist", ErrorCodeCommponent.getInstance().getErrorWithCode(1003));
        // A code the server sent no text for falls back to "Error code: " followed by the number.
        assertEquals("Error code: 4242", ErrorCodeCommponent.getInstance().getErrorWithCode(4242));
    }

    @Test
    public void unreadableRepliesFail() {
        Texts empty = new Texts();
        // The callbacks are called directly with no network involved, so each failure is recorded
        // before the assertions run and no await is needed. Plain JSON fails in ProcessCallback
        // because it is not Base64.
        empty.process().onSuccess("");
        Texts notBase64 = new Texts();
        notBase64.process().onSuccess("{\"status\":200}");
        Texts notJson = new Texts();
        notJson.json().onSuccess("<html>");

        assertEquals(ErrorTypeCommon.ERROR_CODE_NET_REQUEST, empty.failure.get().getCode());
        assertEquals(ErrorTypeCommon.ERROR_CODE_NET_REQUEST, notBase64.failure.get().getCode());
        // Unparsable text fails in JsonCallback with code 149, not ERROR_CODE_NET_REQUEST.
        assertEquals(149, notJson.failure.get().getCode());
    }

    @Test
    public void fallsBackToDefaultHttploaderWhenOk3CannotBeMade() throws Exception {
        // OK3HttpLoader needs a Looper for its Handler; a plain thread has none.
        Thread init = new Thread(() -> SdkClient.getInstance().initClient(RuntimeEnvironment.getApplication()));
        init.start();
        // Joining makes sure initClient has finished, and the static loader has been replaced,
        // before it is read.
        init.join();
        assertTrue(loader() instanceof DefaultHttploader);

        server.setAgeStatus(server.addAccount("player03", "secret3"), 3);
        Recorder<IDCardDetails> replies = new Recorder<>();
        new BaseService().loadUserIDCardInfo("player03", replies);

        assertEquals(0, replies.awaitSuccess().code);
        assertEquals("3", replies.success.data.data.ageStatus);
        JSONObject sent = new JSONObject(server.lastRequest("user/return_age"));
        // The fallback loader has to produce the same signature as the OK3 one.
        assertEquals(expectedSign(sent), sent.getString("md5_sign"));
    }

    /**
     * Reads the private static field; get(null) works only because the field is static, and
     * renaming it makes getDeclaredField throw.
     */
    private static SDKHttpLoader loader() throws Exception {
        Field field = SdkClient.class.getDeclaredField("mHttpLoader");
        field.setAccessible(true);
        return (SDKHttpLoader) field.get(null);
    }

    /** MD5 hex of the values in key order (md5_sign left out), trimmed, plus the sign key. */
    private static String expectedSign(JSONObject sent) throws Exception {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = sent.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        keys.remove("md5_sign");
        // Sorting makes the result independent of the order JSONObject yields its keys in. For
        // example {"b":"2","a":"1"} gives "12" followed by the sign key.
        Collections.sort(keys);
        StringBuilder values = new StringBuilder();
        for (String key : keys) {
            // getString turns numbers and booleans into their text, so non-string fields are
            // signed by their text form.
            values.append(sent.getString(key));
        }
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest((values.toString().trim() + SIGN_KEY).getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, ...) reads the digest as positive, and %032x pads it to 32 hex digits even
        // when the leading bytes are zero.
        return String.format("%032x", new BigInteger(1, md5));
    }

    /**
     * Holds whichever of reply text or exception arrives. Atomic references are used because
     * network callbacks can arrive on another thread than the test's.
     */
    private static class Texts {
        final AtomicReference<String> text = new AtomicReference<>();
        final AtomicReference<SdkException> failure = new AtomicReference<>();

        ProcessCallback process() {
            return new ProcessCallback() {
                @Override
                public void onSuccess(String data, int code) {
                    text.set(data);
                }

                @Override
                public void onFailed(SdkException e) {
                    failure.set(e);
                }
            };
        }

        JsonCallback json() {
            return new JsonCallback() {
                @Override
                public void onSuccess(String data, int code) {
                    text.set(data);
                }

                @Override
                public void onFailed(SdkException e) {
                    failure.set(e);
                }
            };
        }

        String await() {
            SdkTestCase.await(() -> text.get() != null || failure.get() != null);
            // Fails only if neither value was set once the wait ended; on failure the returned
            // text is null.
            assertNotNull("no reply", text.get() != null ? text.get() : failure.get());
            return text.get();
        }
    }
}
