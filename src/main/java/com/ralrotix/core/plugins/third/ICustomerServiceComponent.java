/*
 * Single entry of a customer-service plug-in: openService gets the activity, the player's role and
 * server details, an extra value and a time, all as strings.
 */
package com.ralrotix.core.plugins.third;

import android.app.Activity;

/**
 * A customer-service plug-in (loaded by class name through its static getInstance()).
 */
public interface ICustomerServiceComponent {
    void openService(Activity activity, String roleId, String roleName, String roleLevel, String serverId,
                     String extra, String time);
}
