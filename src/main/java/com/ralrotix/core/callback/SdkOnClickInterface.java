/*
 * Turns View clicks into calls of the subclass's onViewClick, so a subclass can be set as any
 * view's click listener.
 */
package com.ralrotix.core.callback;

import android.view.View;

/**
 * Click listener of the SDK's screens: a click goes to onViewClick.
 */
public abstract class SdkOnClickInterface implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
