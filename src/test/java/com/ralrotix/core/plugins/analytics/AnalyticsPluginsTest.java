/*
 * Checks the analytics plug-ins end to end. startApplication writes the Adjust keys into the app's
 * manifest meta-data and then calls onCreate, which is expected to start Adjust with them and
 * register the Firebase and Adjust services. CoreComponent.eventCustome then passes each custom
 * event to both services, and each renames it through its profile or drops it. Adjust's recorded
 * state, the AutoSizeConfig flag and Firebase's logged events are static and shared across tests,
 * so @Before resets all three first. The last test overrides readProfile to show that events are
 * dropped when no profile can be read.
 */
package com.ralrotix.core.plugins.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.fenletix.plugin.autosize.AutoSizeConfig;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralrotix.adjust.AdjustAnalyticsService;
import com.ralrotix.core.SdkTestCase;
import com.ralrotix.core.plugins.core.CoreComponent;
import com.ralrotix.core.utils.SPUtils;
import com.ralrotix.firebase.FirebaseAnalyticsService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsPluginsTest extends SdkTestCase {
    private FirebaseAnalytics firebase;

    @Before
    public void resetServices() {
        // Clears the started config, push token and tracked events left over from an earlier test.
        Adjust.resetTestState();
        // Set to false so that the assertion in the startup test proves onCreate turned it on.
        AutoSizeConfig.getInstance().setCustomFragment(false);
        firebase = FirebaseAnalytics.getInstance(game);
        firebase.getLoggedEvents().clear();
    }

    @Test
    public void applicationProxyStartsAdjustWithTheGameManifestKeys() {
        // Stored before startup so Adjust is given it as the push token when it starts.
        SPUtils.getInstance().put("firebase_token", "fcm-token-1");
        startApplication();

        AdjustConfig config = Adjust.getStartedConfig();
        assertEquals("abcdefghijkl", config.getAppToken());
        assertEquals(AdjustConfig.ENVIRONMENT_SANDBOX, config.getEnvironment());
        assertEquals("trk001", config.getDefaultTracker());
        assertEquals("fcm-token-1", Adjust.getPushToken());
        assertTrue(AutoSizeConfig.getInstance().isCustomFragment());
    }

    @Test
    public void customEventsReachFirebaseAndAdjustUnderTheirMappedNames() {
        startApplication();
        CoreComponent core = CoreComponent.getInstance();
        // An empty payload still counts: this event is logged to Firebase as sign_up with no
        // parameters.
        core.eventCustome("create_role", "");
        core.eventCustome("purchase", "{\"orderId\":\"GPA.1\",\"currency\":\"USD\",\"price\":\"1.99\"}");
        core.eventCustome("retention_2d", "");
        core.eventCustome("levelUp", "{\"level\":\"5\"}");
        // Of these five names, Firebase logs only the first four, and Adjust tracks only levelUp
        // and Pay; the others are not in its profile and are dropped.
        core.eventCustome("Pay", "{\"price\":\"1.99\",\"currency\":\"USD\"}");

        // Names as firebase_profile.json maps them (each test's init registers the services again).
        Map<String, Bundle> logged = new LinkedHashMap<>();
        // A LinkedHashMap keeps first-logged order while a repeated name keeps only its last
        // bundle.
        for (Pair<String, Bundle> event : firebase.getLoggedEvents()) {
            logged.put(event.first, event.second);
        }
        assertEquals(Arrays.asList("sign_up", "purchase", "retention_day2", "level_up"), Arrays.asList(logged.keySet().toArray()));
        // The payload's orderId field is logged under the key ORDER_ID.
        assertEquals("GPA.1", logged.get("purchase").getString("ORDER_ID"));
        assertEquals("1.99", logged.get("purchase").getString(FirebaseAnalytics.Param.PRICE));
        assertEquals("5", logged.get("level_up").getString("level"));

        // Tokens as adjust_profile.json maps them; a "Pay" event carries the revenue.
        Map<String, AdjustEvent> tracked = new LinkedHashMap<>();
        for (AdjustEvent event : Adjust.getTrackedEvents()) {
            tracked.put(event.getEventToken(), event);
        }
        assertEquals(Arrays.asList("lvl7up", "pay9ok"), Arrays.asList(tracked.keySet().toArray()));
        // The levelUp payload's fields become the Adjust event's callback parameters.
        assertEquals("5", tracked.get("lvl7up").getCallbackParameters().get("level"));
        // The "1.99" price string is parsed into a double revenue, with the currency taken from
        // the same payload.
        assertEquals(1.99, tracked.get("pay9ok").getRevenue(), 0);
        assertEquals("USD", tracked.get("pay9ok").getCurrency());
    }

    @Test
    public void eventsAreTakenWhenTheProfilesCannotBeRead() {
        startApplication();
        // Returning null from readProfile mimics a profile file that cannot be read.
        AnalyticsServiceInterface firebaseService = new FirebaseAnalyticsService() {
            @Override
            public String readProfile(Context context) {
                return null;
            }
        };
        AnalyticsServiceInterface adjustService = new AdjustAnalyticsService() {
            @Override
            public String readProfile(Context context) {
                return null;
            }
        };
        // init runs after the override, so each service sets itself up with no profile.
        firebaseService.init();
        adjustService.init();
        firebaseService.eventUpload("levelUp", "{\"level\":\"5\"}");
        adjustService.eventUpload("levelUp", "{\"level\":\"5\"}");
        // dropped, as a name missing from the profile is
        assertTrue(firebase.getLoggedEvents().isEmpty());
        assertTrue(Adjust.getTrackedEvents().isEmpty());
    }

    /** The game's manifest gives the Adjust keys, then Android creates the application. */
    private static void startApplication() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("ralrotix_adjust_token", "abcdefghijkl");
        metaData.putString("ralrotix_debug", "yes");
        metaData.putString("adjust_default_tracker", "trk001");
        // The meta-data is written into the shadow package info before onCreate, because that is
        // when the keys are read.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        app.onCreate();
    }
}
