/*
 * Callback for a wheel whose value changes from oldValue to newValue.
 */
package com.ralrotix.core.view.wheelview;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
