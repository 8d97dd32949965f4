/*
 * Contract every analytics plugin implements so AnalyticsManager can forward lifecycle, purchase,
 * retention and custom events.
 */
package com.ralrotix.core.plugins.analytics;

public interface AnalyticsServiceInterface {
    void init();
    void create();
    void purchase(String orderId, String currency, String price);
    void retention_2d();
    void retention_7d();
    void eventUpload(String eventName, String params);

    void release();
}
