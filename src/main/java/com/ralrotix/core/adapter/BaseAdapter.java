/*
 * Base RecyclerView adapter that keeps the constructor's Context so subclasses can turn resource
 * names into IDs through ResourceUtils.
 */
package com.ralrotix.core.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrotix.core.utils.ResourceUtils;

public abstract class BaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    private Context mContext;

    public BaseAdapter(Context mContext) {
        this.mContext = mContext;
    }


    public int getResId(String name) {
        return ResourceUtils.getResourceID(mContext, name);
    }
}
