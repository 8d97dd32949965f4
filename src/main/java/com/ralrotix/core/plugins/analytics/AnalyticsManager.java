/*
 * Singleton that fans every analytics lifecycle call and event out to the services AnalyticsConfig
 * registered. initPluginAnalytics must come first to fill the shared list. Then create, purchase,
 * retention and eventUpload calls reach each service in registration order, and release must be
 * last because it nulls the list the other methods iterate. Each call catches Throwable per
 * service, so one failing plugin only logs and the rest still run. Adjust and Firebase instances
 * are created lazily through reflection and cached in static fields.
 */
package com.ralrotix.core.plugins.analytics;

import com.ralrotix.core.plugins.PluginManage;
import com.ralrotix.core.plugins.base.BasePluginManager;
import com.ralrotix.core.utils.LogUtils;

public class AnalyticsManager extends BasePluginManager {
    /**
     * Volatile, so the double-checked lazy creation in getInstance publishes a fully built object.
     */
    private static volatile AnalyticsManager instance;


    public static AnalyticsManager getInstance() {
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    instance = new AnalyticsManager();
                }
            }
        }
        return instance;
    }


    public void initPluginAnalytics(String... support) {
        // Registration happens before the init loop, so the loop covers every service registered
        // so far, including any from an earlier call.
        AnalyticsConfig.setSupport(support);
        for (AnalyticsServiceInterface analytics : AnalyticsConfig.serviceInterfaces) {
            try {
                analytics.init();
            } catch (Throwable e) {
                LogUtils.d("统计事件出错 init：" + analytics, e.getMessage());
            }
        }
    }

    public void create() {
        for (AnalyticsServiceInterface analytics : AnalyticsConfig.serviceInterfaces) {
            try {
                analytics.create();
            } catch (Throwable e) {
                LogUtils.d("统计事件出错 create：" + analytics, e.getMessage());
            }
        }
    }


    /**
     * orderId, currency and price are passed through as strings, with no conversion or validation
     * here.
     */
    public void purchase(String orderId, String currency, String price) {
        for (AnalyticsServiceInterface analytics : AnalyticsConfig.serviceInterfaces) {
            try {
                analytics.purchase(orderId, currency, price);
            } catch (Throwable e) {
                LogUtils.d("统计事件出错 purchase：" + analytics, e.getMessage());
            }
        }
    }

    public void retention_2d() {
        for (AnalyticsServiceInterface analytics : AnalyticsConfig.serviceInterfaces) {
            try {
                analytics.retention_2d();
            } catch (Throwable e) {
                LogUtils.d("统计事件出错 retention_2d：" + analytics, e.getMessage());
            }
        }
    }


    public void retention_7d() {
        for (AnalyticsServiceInterface analytics : AnalyticsConfig.serviceInterfaces) {
            try {
                analytics.retention_7d();
            } catch (Throwable e) {
                LogUtils.d("统计事件出错 retention_7d：" + analytics, e.getMessage());
            }
        }
    }

    public void eventUpload(String eventName, String json) {
        for (AnalyticsServiceInterface analytics : AnalyticsConfig.serviceInterfaces) {
            try {
                analytics.eventUpload(eventName, json);
            } catch (Throwable e) {
                LogUtils.d("统计事件出错 eventUpload：" + analytics, e.getMessage());
            }
        }
    }

    public void release() {
        for (AnalyticsServiceInterface analytics : AnalyticsConfig.serviceInterfaces) {
            try {
                analytics.release();
            } catch (Throwable e) {
                LogUtils.d("统计事件出错 release：" + analytics, e.getMessage());
            }
        }
        // Drops every service reference, and the list is not recreated here, so release has to be
        // the final call.
        AnalyticsConfig.serviceInterfaces = null;
    }

    private static AnalyticsServiceInterface adjustAnalyticsInterface;
    private static AnalyticsServiceInterface firebaseAnalyticsInterface;

    public AnalyticsServiceInterface loadAdjustAnalyticsInterface() {
        // Double-checked under PluginManage.class, the lock shared with the translation loader;
        // getInstance is invoked with no arguments.
        if (adjustAnalyticsInterface == null) {
            synchronized (PluginManage.class) {
                if (adjustAnalyticsInterface == null) {
                    Object[] objects = new Object[]{};

                    String className = "com.ralrotix.adjust.AdjustAnalyticsService";
                    try {
                        adjustAnalyticsInterface = invokeStaticMethod(className, "getInstance", objects);
                    } catch (Exception e) {
                        LogUtils.e("Adjust模块 未集成");

                    }
                }
            }
        }
        return adjustAnalyticsInterface;
    }

    /**
     * Same lazy reflective pattern as the Adjust loader, for the Firebase service.
     */
    public AnalyticsServiceInterface loadFirebaseAnalyticsInterface() {
        if (firebaseAnalyticsInterface == null) {
            synchronized (PluginManage.class) {
                if (firebaseAnalyticsInterface == null) {
                    Object[] objects = new Object[]{};

                    String className = "com.ralrotix.firebase.FirebaseAnalyticsService";
                    try {
                        firebaseAnalyticsInterface = invokeStaticMethod(className, "getInstance", objects);
                    } catch (Exception e) {
                        LogUtils.e("Firebase模块 未集成");

                    }
                }
            }
        }
        return firebaseAnalyticsInterface;
    }


}
