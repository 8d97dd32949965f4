/*
 * Passes a view's focus changes on to the fragment's listener.
 */
package com.ralrotix.core.base;

import android.view.View;

public interface OnFragmentFocusChangeListener {

    void onFocusChange(View view, boolean hasFocus);

}
