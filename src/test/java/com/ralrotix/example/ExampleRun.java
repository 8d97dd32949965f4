/*
 * Opens the example game activity under Robolectric, passing the platform server's SDK and
 * platform URLs as intent extras. It then polls until the activity sets its result and checks that
 * the result begins with "Logged in". The finally block stops the server whether the wait and
 * check pass or throw.
 */
package com.ralrotix.example;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralrotix.core.SdkTestCase;
import com.ralrotix.stub.DeviceKeyStore;
import com.ralrotix.stub.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs ExampleGameActivity against the stand-in platform server and waits for its login line.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void gameStartsTheSdkAndLogsIn() throws Exception {
        PlatformServer server = PlatformServer.start();
        DeviceKeyStore.install();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class)
                    .putExtra("ipUrl", server.sdkUrl())
                    .putExtra("platformUrl", server.platformUrl());
            ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class, intent).setup().get();
            SdkTestCase.await(() -> game.result != null);
            // The result doubles as the failure message, so a failed run shows what the game
            // reported.
            assertTrue(game.result, game.result.startsWith("Logged in"));
        } finally {
            server.stop();
        }
    }
}
