/*
 * Notifies the listener that a fragment has been dismissed.
 */
package com.ralrotix.core.base;

public interface OnFragmentDismissCallBack {

    void onDismiss();

}
