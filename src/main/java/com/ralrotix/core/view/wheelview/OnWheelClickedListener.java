/*
 * Callback receiving the wheel and the index of the clicked item.
 */
package com.ralrotix.core.view.wheelview;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
