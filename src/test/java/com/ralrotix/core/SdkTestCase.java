/*
 * JUnit base for the Robolectric SDK tests. Before each test it brings up a PlatformServer and
 * DeviceKeyStore and clears the static channel flags. It then registers three Recorders as the
 * SDK's game-level callbacks and calls RalroTix.init against the server's urls. After each test it
 * stops the server. await is the only blocking step the tests use. It alternates idling the main
 * looper, so callbacks posted there run, with short real sleeps that let network threads answer.
 */
package com.ralrotix.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ralrotix.core.base.ThiredTools;
import com.ralrotix.core.callback.SdkCallManager;
import com.ralrotix.core.common.SdkCommon;
import com.ralrotix.core.config.SdkParams;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.utils.SPUtils;
import com.ralrotix.stub.DeviceKeyStore;
import com.ralrotix.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in platform server and the SDK the way a game does: its callbacks on
 * SdkCallManager, then RalroTix.init from its main Activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected PlatformServer server;
    protected Activity game;
    /**
     * These receive what the SDK reports to the game, so tests can wait on the login, pay and
     * logout results.
     */
    protected final Recorder<LoginDetails> login = new Recorder<>();
    protected final Recorder<Object> pay = new Recorder<>();
    protected final Recorder<Object> logout = new Recorder<>();

    @Before
    public void startSdk() throws Exception {
        server = PlatformServer.start();
        DeviceKeyStore.install();
        // The channel flags are static and only ever switched on: each test starts from none.
        SdkCommon.SUPPORT_EMIAL = SdkCommon.SUPPORT_GOOGLE = SdkCommon.SUPPORT_FACEBOOK = false;
        // A bare Activity plays the game's main Activity and is passed to init as its context.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkCallManager.getInstance().setLoginDetailsCallBack(login);
        SdkCallManager.getInstance().setPayDetailCallBack(pay);
        SdkCallManager.getInstance().setLogOutCallBack(logout);
        SdkParams params = new SdkParams();
        params.setGameId("7");
        params.setGameName("Test Game");
        params.setGameAppId("app7");
        params.setPromoteId("0");
        params.setPromoteAccount("official");
        params.setSignKey("test-sign-key");
        // Both urls point at the server started above, so every SDK request in a test reaches it.
        params.setIpUrl(server.sdkUrl());
        params.setPlatformUrl(server.platformUrl());
        RalroTix.init(game, params, "firebase", "adjust");
        // setUp returns only once init has loaded the login channels and stored the pay types, so
        // every test starts with both in place.
        await(() -> !ThiredTools.getInstance().getDetails().isEmpty()
                && !SPUtils.getInstance().getString("pay_type_details").isEmpty());
    }

    @After
    public void stopServer() {
        // Stopped after each test, as each test starts its own server.
        server.stop();
    }

    /** Runs the main looper until done holds; fails after ten seconds. */
    public static void await(BooleanSupplier done) {
        // The deadline is in wall time and is checked only after the condition, so a condition
        // that is already true returns even after the deadline.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs everything queued on the main looper, including callbacks that
            // network threads posted, before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // A short sleep gives background threads time to answer instead of spinning on the
                // looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the test with an error instead of being ignored.
                throw new AssertionError(e);
            }
        }
    }

    /** Keeps the last success and the last failure a callback received. */
    public static class Recorder<T> implements CallBack<T> {
        /**
         * Each callback overwrites its field, so only the latest result of each kind is kept. A
         * test sets a field back to null to wait for a fresh result.
         */
        public ResponseMod<T> success;
        public ResponseMod<T> failure;

        @Override
        public void onSuccess(ResponseMod<T> responseMod) {
            success = responseMod;
        }

        @Override
        public void onFail(ResponseMod<T> responseMod) {
            failure = responseMod;
        }

        public ResponseMod<T> awaitSuccess() {
            await(() -> success != null || failure != null);
            // If both fields are set, the success is returned and the earlier failure goes
            // unreported. A failure alone fails the test with a message such as "1005 ...".
            assertNotNull(failure == null ? "" : failure.code + " " + failure.msg, success);
            return success;
        }

        public ResponseMod<T> awaitFailure() {
            await(() -> success != null || failure != null);
            // A success alone, with no failure, makes this fail at once.
            assertNotNull("expected a failure", failure);
            return failure;
        }
    }
}
