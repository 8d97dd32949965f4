/*
 * Shows the minimum a game Activity does with the SDK. onCreate registers a login callback on
 * SdkCallManager, fills SdkParams with its ids, its sign key and the two server addresses taken
 * from the Intent, starts the SDK with RalroTix.init, and then asks for a guest login. The
 * callback writes its outcome to the result field and to standard output, so a test can read
 * result.
 */
package com.ralrotix.example;

import android.app.Activity;
import android.os.Bundle;

import com.ralrotix.core.RalroTix;
import com.ralrotix.core.callback.SdkCallManager;
import com.ralrotix.core.config.SdkParams;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.plugins.core.CoreComponent;

/**
 * A game's main Activity cut down to its part with the SDK: it sets the login callback, starts
 * the SDK and logs the player in as a guest, then prints the result. The two server addresses
 * come in the Intent ("ipUrl", "platformUrl"); a real game writes its own.
 */
public class ExampleGameActivity extends Activity {
    /** The line the login callback printed; null until it came. */
    String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same callback object is registered globally and passed to loginGuest, so either path
        // ends up in print.
        CallBack<LoginDetails> onLogin = new CallBack<LoginDetails>() {
            @Override
            public void onSuccess(ResponseMod<LoginDetails> mod) {
                print("Logged in: user " + mod.data.userId + ", account " + mod.data.account);
            }

            @Override
            public void onFail(ResponseMod<LoginDetails> mod) {
                print("Login failed: " + mod.code + " " + mod.msg);
            }
        };
        // A stored user logs in with its token and reports here, not to the argument of loginGuest.
        SdkCallManager.getInstance().setLoginDetailsCallBack(onLogin);

        SdkParams params = new SdkParams();
        params.setGameId("1");
        params.setGameName("Example Game");
        params.setGameAppId("example");
        params.setPromoteId("0");
        params.setPromoteAccount("official");
        params.setSignKey("example-sign-key");
        params.setIpUrl(getIntent().getStringExtra("ipUrl"));
        params.setPlatformUrl(getIntent().getStringExtra("platformUrl"));
        // Init comes before any login call, because the endpoints are built from these parameters.
        RalroTix.init(this, params);

        CoreComponent.getInstance().loginGuest(onLogin);
    }

    private void print(String line) {
        // Stored before printing, so a test that reads result sees the same line that was printed.
        result = line;
        System.out.println(line);
    }
}
