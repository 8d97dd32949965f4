/*
 * Checks every scroll position change against the height of the single child and calls the
 * registered listener whenever the visible area touches the child's bottom edge.
 */
package com.ralrotix.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when the content has been scrolled to the end.
 */
public class ScrollBottomScrollView extends ScrollView {

    private OnScrollBottomListener onScrollBottomListener;

    public ScrollBottomScrollView(Context context) {
        super(context);
    }

    public ScrollBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollBottomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void registerOnScrollViewScrollToBottom(OnScrollBottomListener listener) {
        // Only one listener is held: registering again replaces it, and null turns the check off.
        this.onScrollBottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener or no content there is nothing to check; child 0 is the ScrollView's
        // only child.
        if (onScrollBottomListener == null || getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        // At the end the visible part (height without padding) reaches the child's bottom.
        if (t + getHeight() - getPaddingTop() - getPaddingBottom() >= child.getMeasuredHeight()) {
            // Fires on every scroll change while the view is at the end, not once, so the listener
            // may be called repeatedly.
            onScrollBottomListener.srollToBottom();
        }
    }

    public interface OnScrollBottomListener {
        void srollToBottom();
    }
}
