/*
 * Plain TextView subclass with no behaviour of its own; its three constructors only pass through,
 * so it can be created in code or inflated from XML, with or without a default style.
 */
package com.ralrotix.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView used for the tip texts of the account deletion dialogs.
 */
public class NewTextView extends TextView {

    public NewTextView(Context context) {
        super(context);
    }

    public NewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
