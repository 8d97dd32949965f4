/*
 * Draws a vertical picker from a WheelViewAdapter without adding child views: each frame it asks
 * the adapter for one reusable item view per visible row, lays it out at the row height and draws
 * it shifted by scrollingOffset. A GestureDetector feeds drags and flings into doScroll, which
 * turns the pixels it collects into changes of the current item. A Scroller drives animated moves
 * through animationStep. Every gesture ends in justify, which animates the leftover offset to zero
 * so that a row sits in the centre band.
 */
package com.ralrotix.core.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.ralrotix.core.view.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel. It draws the adapter's item views in rows, with the current item in the
 * middle band; it scrolls by drag and fling and always settles on a row. Changing listeners hear
 * every change of the current item, whether scrolled or set in code; clicking listeners hear a
 * tap on a row.
 */
public class WheelView extends View {

    private static final int DEFAULT_DURATION = 400;
    /**
     * Shorter time used by justify to snap a leftover offset of less than one row onto a row.
     */
    private static final int JUSTIFY_DURATION = 200;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    /**
     * Rows the wheel is measured to show; its height becomes itemHeight times this plus padding.
     */
    private int visibleItems = 5;
    /**
     * When true, indexes wrap modulo the item count and the wheel has no ends.
     */
    private boolean cyclic = false;
    /**
     * 0, 1 or 2: left, middle or right column of a picker. The selection band is rounded on the
     * picker's outer sides only, so the columns' bands join into one.
     */
    private int type = 1;

    /**
     * Cached row height in pixels; 0 means not measured yet, and getItemHeight fills it on first
     * use.
     */
    private int itemHeight = 0;
    /** How far the rows are moved from their rest position, in pixels (down is positive). */
    private int scrollingOffset = 0;
    /**
     * Scroller position already applied by animationStep, so each frame scrolls only by the
     * difference.
     */
    private int lastScrollY;
    /**
     * Drag distance already passed to doScroll during the current touch sequence.
     */
    private int lastTouchScroll;
    /** True while the running animation ends exactly on a row. */
    private boolean justifying;

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path bandPath = new Path();
    /** One reusable item view per drawn row. */
    private final List<View> rowViews = new ArrayList<>();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        bandPaint.setColor(0x1A000000);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Cached views came from the old adapter, and the row height is measured again from the
        // new item layout.
        rowViews.clear();
        itemHeight = 0;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        // Listeners are kept in the order they were added, and duplicates are not filtered, so
        // adding one twice makes it hear each change twice.
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index, boolean animated) {
        setCurrentItem(index, animated, DEFAULT_DURATION);
    }

    /**
     * Selects index. Animated, the wheel scrolls there over duration ms and the changing listeners
     * hear each row it passes; otherwise it jumps there and they hear the change at once. An
     * index outside a non-cyclic wheel is ignored.
     */
    public void setCurrentItem(int index, boolean animated, int duration) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // On a cyclic wheel any index is folded into range; for example, -1 with 10 items
            // becomes 9.
            index = wrap(index, count);
        } else if (index < 0 || index >= count) {
            return;
        }
        if (animated) {
            int distance = index - currentItem;
            // Takes the short way round a cyclic wheel: from 9 to 1 with 10 items, distance -8
            // exceeds 5 in size and becomes 2.
            if (cyclic && Math.abs(distance) > count / 2) {
                distance += distance > 0 ? -count : count;
            }
            // A growing offset makes earlier items current, so moving forward needs a negative
            // scroll; subtracting the current offset makes the animation end exactly on the row.
            startScroll(-distance * getItemHeight() - scrollingOffset, duration, true);
        } else {
            stopScrolling();
            // The jump drops any partial offset so that the new item sits exactly in the band.
            scrollingOffset = 0;
            changeCurrentItem(index);
            invalidate();
        }
    }

    /**
     * Redraws the rows from the adapter; with clearCaches the reused item views are dropped too.
     * Call it after the adapter's data has changed.
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            rowViews.clear();
            scrollingOffset = 0;
        }
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private static int wrap(int index, int count) {
        // Java's % keeps the sign of the dividend, so a negative remainder is shifted up: -3 with
        // 10 items stays -3 after %, then becomes 7.
        index %= count;
        return index < 0 ? index + count : index;
    }

    private void changeCurrentItem(int index) {
        // An unchanged index calls no listeners, for example while scrolling within one row or
        // when the current item is set again.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    private int getItemHeight() {
        if (itemHeight == 0 && viewAdapter != null) {
            // Measures the current item's view, taken through row slot 0's cache, with no size
            // limits and keeps its height.
            View view = getRowView(0, currentItem);
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = view.getMeasuredHeight();
        }
        // A zero height or a missing adapter falls back to 40 dp, so the divisions by the row
        // height in doScroll and onDraw never divide by zero.
        if (itemHeight <= 0) {
            itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        }
        return itemHeight;
    }

    /**
     * The item view for index (an empty row outside a non-cyclic list), reusing the view of the
     * given row slot.
     */
    private View getRowView(int slot, int index) {
        // Grows the slot list with nulls so set(slot) works; a null entry gives the adapter no
        // view to reuse.
        while (rowViews.size() <= slot) {
            rowViews.add(null);
        }
        int count = getItemsCount();
        if (cyclic && count > 0) {
            index = wrap(index, count);
        }
        View cached = rowViews.get(slot);
        // An index out of range, possible only on a non-cyclic wheel near its ends, draws an empty
        // row so the first and last items can still reach the middle.
        View view = index >= 0 && index < count
                ? viewAdapter.getItem(index, cached, null)
                : viewAdapter.getEmptyItem(cached, null);
        rowViews.set(slot, view);
        return view;
    }

    private int getCenterY() {
        // Middle of the content area; the selection band and the current row are centred on it.
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is exactly visibleItems rows plus padding: 5 rows of 40 px with no padding ask
        // for 200 px, and resolveSize lets an exact or at-most parent spec override that.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        // Width takes whatever the parent offers and falls back to the minimum only when
        // unconstrained.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getSuggestedMinimumWidth() : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null) {
            return;
        }
        int h = getItemHeight();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getCenterY() - h / 2;

        // addRoundRect takes x and y radius pairs clockwise from top-left, so left applies to the
        // top-left and bottom-left corners and right to the top-right and bottom-right.
        float r = 8 * getResources().getDisplayMetrics().density;
        float left = type == 0 ? r : 0;
        float right = type == 2 ? r : 0;
        bandPath.reset();
        // The band spans the full view width, padding included, while the rows are inset by the
        // left padding.
        bandPath.addRoundRect(new RectF(0, top, getWidth(), top + h),
                new float[]{left, left, right, right, right, right, left, left}, Path.Direction.CW);
        canvas.drawPath(bandPath, bandPaint);

        // Rows needed above and below the centre, plus one spare so that a row scrolling in at an
        // edge is already drawn: with centre 100 and rows of 40 px, half is 3, giving 7 rows from
        // -3 to 3.
        int half = getCenterY() / h + 1;
        for (int k = -half; k <= half; k++) {
            // Slot k + half stays tied to one screen position, so that position reuses the same
            // cached view every frame.
            View row = getRowView(k + half, currentItem + k);
            row.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            row.layout(0, 0, width, h);
            canvas.save();
            // Row k sits k rows away from the band, moved by the current scroll offset.
            canvas.translate(getPaddingLeft(), top + k * h + scrollingOffset);
            row.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Moves the rows by delta pixels. Each whole row passed makes the next item current; a
     * non-cyclic wheel stops at its first and last items.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int h = getItemHeight();
        scrollingOffset += delta;
        // Whole rows in the collected offset become item changes, and the remainder stays as
        // offset: with h 40, an offset of 10 plus delta 75 gives 85, so shift is 2, the item moves
        // back two and 5 px remain.
        int shift = scrollingOffset / h;
        int pos = currentItem - shift;
        int offset = scrollingOffset - shift * h;
        if (cyclic) {
            pos = wrap(pos, count);
        } else if (pos < 0 || (pos == 0 && offset > 0)) {
            pos = 0;
            offset = 0;
            scroller.forceFinished(true);
        } else if (pos > count - 1 || (pos == count - 1 && offset < 0)) {
            pos = count - 1;
            offset = 0;
            scroller.forceFinished(true);
        }
        scrollingOffset = offset;
        changeCurrentItem(pos);
        invalidate();
    }

    private void startScroll(int distance, int duration, boolean toRow) {
        stopScrolling();
        // The Scroller starts at y 0, so lastScrollY is reset to measure each frame's delta from
        // that start.
        lastScrollY = 0;
        // Marks an animation that ends on a row, so animationStep does not call justify again
        // after it.
        justifying = toRow;
        scroller.startScroll(0, 0, 0, distance, duration);
        // Steps run on the UI thread through postOnAnimation, one per frame.
        postOnAnimation(animationStep);
    }

    private void stopScrolling() {
        scroller.forceFinished(true);
        // Removing the posted step as well keeps a queued frame from scrolling after the stop.
        removeCallbacks(animationStep);
    }

    /**
     * Settles on the row nearest to the middle.
     */
    private void justify() {
        int h = getItemHeight();
        if (scrollingOffset == 0) {
            return;
        }
        int distance = -scrollingOffset;
        // Snaps to the nearer row: with h 40, an offset of 15 goes back 15 px, while an offset of
        // 25 moves on 15 px to 40, which doScroll turns into the previous item at offset 0.
        if (Math.abs(scrollingOffset) > h / 2) {
            distance = scrollingOffset > 0 ? h - scrollingOffset : -h - scrollingOffset;
        }
        startScroll(distance, JUSTIFY_DURATION, true);
    }

    private final Runnable animationStep = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset moves the Scroller to the current time and returns false once
            // the animation is done.
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // A stop forced by doScroll at a wheel end also ends here. A free animation such as a
            // fling is then followed by justify; a justifying one is not, which keeps justify from
            // starting itself over and over.
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (!justifying) {
                justify();
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel falls back to plain View handling.
        if (!isEnabled() || getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && getParent() != null) {
            // While dragging, parents such as a ScrollView are asked not to take over the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        // A drag that did not end in a fling (or tap animation) settles here.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        // Consumes every event so that the rest of the gesture keeps coming to this view.
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops any running animation, so the wheel can be caught in the middle of a
            // fling.
            stopScrolling();
            lastTouchScroll = 0;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A scroll reported without its down event is ignored.
            if (e1 == null) {
                return false;
            }
            // Uses the total distance from the down event instead of distanceY and passes on only
            // the change, so rounding to int never loses pixels over a long drag.
            int total = (int) (e2.getY() - e1.getY());
            doScroll(total - lastTouchScroll);
            lastTouchScroll = total;
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            stopScrolling();
            lastScrollY = 0;
            // Cleared so that justify runs once the fling ends.
            justifying = false;
            // Flings from y 0 at the finger's vertical speed; the very wide bounds leave the
            // stopping to the Scroller's friction and to doScroll at the wheel ends.
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
            postOnAnimation(animationStep);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int count = getItemsCount();
            // Turns the tap's distance from the band into whole rows: with centre 100, offset 0
            // and rows of 40 px, a tap at y 170 gives round(1.75) = 2, two items after the current
            // one.
            int rows = Math.round((e.getY() - getCenterY() - scrollingOffset) / (float) getItemHeight());
            int index = currentItem + rows;
            if (cyclic) {
                index = wrap(index, count);
            }
            // On a non-cyclic wheel, taps on empty rows past the ends are dropped; a tap only
            // notifies listeners and does not select.
            if (index >= 0 && index < count) {
                for (OnWheelClickedListener listener : clickingListeners) {
                    listener.onItemClicked(WheelView.this, index);
                }
            }
            return true;
        }
    };
}
