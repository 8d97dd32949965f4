/*
 * Turns item texts into wheel rows: getItem and getEmptyItem both reuse a cached TextView or
 * inflate the item layout, then set the row's text. Subclasses supply only the count and the text
 * for each index.
 */
package com.ralrotix.core.view.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose rows are the item layout (its root must be a TextView) showing
 * getItemText(index). Subclasses give getItemsCount() and getItemText().
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;

    protected AbstractWheelTextAdapter(Context context, int itemResourceId) {
        this.context = context;
        this.itemResourceId = itemResourceId;
        this.inflater = LayoutInflater.from(context);
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            // Returns null for an index out of range; WheelView asks getEmptyItem for those
            // indexes itself.
            return null;
        }
        TextView view = getTextView(cachedView, parent);
        CharSequence text = getItemText(index);
        // A null text shows as an empty row.
        view.setText(text == null ? "" : text);
        return view;
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        TextView view = getTextView(cachedView, parent);
        view.setText("");
        return view;
    }

    private TextView getTextView(View cachedView, ViewGroup parent) {
        // Reuse works only when the cached view is a TextView, such as the one inflated earlier
        // for that row slot; anything else is replaced by a fresh inflation.
        if (cachedView instanceof TextView) {
            return (TextView) cachedView;
        }
        // The view is returned without being attached; with the null parent WheelView passes, the
        // layout params of the XML root are not applied.
        return (TextView) inflater.inflate(itemResourceId, parent, false);
    }

    /**
     * The wheel reads the count and texts again on every draw (and invalidateWheel redraws), so
     * there are no data change events to send.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
