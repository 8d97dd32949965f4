/*
 * Callbacks for when a wheel starts scrolling and when it stops.
 */
package com.ralrotix.core.view.wheelview;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
