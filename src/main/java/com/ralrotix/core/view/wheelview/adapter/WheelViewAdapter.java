/*
 * Supplies a wheel's item views by index, with a cached view passed in for possible reuse, plus an
 * empty filler view, and lets observers watch data changes.
 */
package com.ralrotix.core.view.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    View getItem(int index, View cachedView, ViewGroup parent);

    int getItemsCount();

    View getEmptyItem(View cachedView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
