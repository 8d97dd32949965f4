// Stand-in for the Adjust SDK report of an event the server accepted.
package com.adjust.sdk;

import org.json.JSONObject;

/**
 * Only the token and the response are carried; the SDK's report also has message and timestamp.
 */
public class AdjustEventSuccess {
    public String eventToken;
    public JSONObject jsonResponse;
}
