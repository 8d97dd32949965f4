// Stand-in for the Adjust SDK event (v4 API): event token, callback parameters and revenue.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    private final String eventToken;
    private final Map<String, String> callbackParameters = new LinkedHashMap<>();
    private Double revenue;
    private String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    boolean isValid() {
        return eventToken != null && !eventToken.isEmpty();
    }

    public void addCallbackParameter(String key, String value) {
        // Adjust drops a parameter with an empty key or value.
        if (key == null || key.isEmpty() || value == null || value.isEmpty()) {
            return;
        }
        callbackParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        // Adjust refuses a negative amount or a missing currency.
        if (revenue < 0 || currency == null || currency.isEmpty()) {
            return;
        }
        this.revenue = revenue;
        this.currency = currency;
    }

    /** Test hooks: what the event carries. */
    public String getEventToken() {
        return eventToken;
    }

    public Map<String, String> getCallbackParameters() {
        return callbackParameters;
    }

    public Double getRevenue() {
        return revenue;
    }

    public String getCurrency() {
        return currency;
    }
}
