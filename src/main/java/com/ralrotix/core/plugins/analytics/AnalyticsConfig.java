/*
 * Turns a list of analytics names into loaded service instances and appends them to the shared
 * serviceInterfaces list that AnalyticsManager iterates.
 */
package com.ralrotix.core.plugins.analytics;

import com.ralrotix.core.plugins.PluginManage;
import com.ralrotix.core.plugins.third.IThirdComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnalyticsConfig {
    /**
     * Public and mutable: AnalyticsManager reads it for every fan-out call and sets it to null on
     * release.
     */
    public static List<AnalyticsServiceInterface> serviceInterfaces = new ArrayList<AnalyticsServiceInterface>();
    private static List<String> supportList = null;

    private static String appsClassName = "com.ralrotix.appsflyer.AppflyerAnalyticsService";


    /**
     * Names match case-sensitively and unknown ones are ignored; services are added in the fixed
     * order facebook, firebase, adjust, appsflyer whatever the argument order, and calling again
     * appends them again.
     */
    public static void setSupport(String... supports) {
        supportList = Arrays.asList(supports);

        if (supportList.contains("facebook")) {
            IThirdComponent facebookComponent = PluginManage.loadAuthCompoent("com.ralrotix.facebook.FacebookComponent");
            if (facebookComponent != null) {
                // The Facebook analytics service comes from the login component, and loading it
                // also stores that component as PluginManage's login component.
                serviceInterfaces.add(facebookComponent.getService());
            }
        }


        if (supportList.contains("firebase")) {
            AnalyticsServiceInterface firebaseInterface = AnalyticsManager.getInstance().loadFirebaseAnalyticsInterface();
            if (firebaseInterface != null) {
                serviceInterfaces.add(firebaseInterface);
            }
        }

        if (supportList.contains("adjust")) {
            AnalyticsServiceInterface adjustInterface = AnalyticsManager.getInstance().loadAdjustAnalyticsInterface();
            if (adjustInterface != null) {
                serviceInterfaces.add(adjustInterface);
            }
        }

        if (supportList.contains("appsflyer")) {
            AnalyticsServiceInterface appsFlyerInterface = PluginManage.loadAnalyticsComponent(appsClassName);
            if (appsFlyerInterface != null) {
                serviceInterfaces.add(appsFlyerInterface);
            }
        }
        supportList = null;
    }


}
