/*
 * Shows a list of switch options as rows whose background, icon, label and label color come from
 * resource names and a color string in each entry. A row click goes to an optional listener with
 * the row's current adapter position. Each holder captures the listener when it is created, so
 * setOnItemClickListener must be called before the RecyclerView creates its holders. Holders made
 * earlier keep whatever listener was set at that time.
 */
package com.ralrotix.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrotix.core.callback.SdkOnClickInterface;
import com.ralrotix.core.entity.SwitchViewDetails;
import com.ralrotix.core.utils.ResourceUtils;

import java.util.List;

public class SwitchViewAdapter extends BaseAdapter<SwitchViewAdapter.SwitchViewHolder> {
    private List<SwitchViewDetails> mViewDetails = null;
    private Context mContext;

    public SwitchViewAdapter(Context context, List<SwitchViewDetails> list) {
        super(context);
        this.mContext = context;
        mViewDetails = list;
    }

    @NonNull
    @Override
    public SwitchViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View inflated = LayoutInflater.from(viewGroup.getContext()).inflate(getResId("R.layout.ralrotix_switch_item_layout"), viewGroup, false);
        // Passes the listener as it is now; a later change to the field does not reach holders
        // already created.
        return new SwitchViewHolder(inflated,mContext,mOnItemClickListener);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull SwitchViewHolder switchViewHolder, int position) {
        // Each entry supplies resource names that getResId turns into IDs; the label is set from a
        // string resource ID, not raw text, and the color string must parse with Color.parseColor,
        // such as #RRGGBB, or it throws.
        switchViewHolder.switch_item_btnView.setBackgroundResource(getResId(mViewDetails.get(position).getSwitchBackgroundView()));
        switchViewHolder.switch_item_imageView.setImageResource(getResId(mViewDetails.get(position).getSwitchIconView()));
        switchViewHolder.switch_item_textView.setText(getResId(mViewDetails.get(position).getSwitchContent()));
        switchViewHolder.switch_item_textView.setTextColor(Color.parseColor(mViewDetails.get(position).getSwitchContentColor()));
    }

    @Override
    public int getItemCount() {
        return mViewDetails.size();
    }

    static class SwitchViewHolder extends RecyclerView.ViewHolder {
        private Context mContext = null;

        ImageView switch_item_imageView;
        TextView switch_item_textView;
        LinearLayout switch_item_btnView;


        public int getResId(String id) {
            return ResourceUtils.getResourceID(mContext, id);
        }

        /**
         * The listener may be null, which makes clicks on this row do nothing.
         */
        public SwitchViewHolder(@NonNull View itemView, Context context, OnItemClickListener onClickListener) {
            super(itemView);
            this.mContext = context;
            switch_item_btnView = itemView.findViewById(getResId("R.id.switch_item_btnView"));
            switch_item_imageView = itemView.findViewById(getResId("R.id.switch_item_imageView"));
            switch_item_textView = itemView.findViewById(getResId("R.id.switch_item_textView"));

            itemView.setOnClickListener(new SdkOnClickInterface() {
                @Override
                public void onViewClick(View v) {
                    if (onClickListener != null) {
                        // Position is read at click time rather than bind time so it follows
                        // moves; NO_POSITION, seen while an update is pending, is skipped rather
                        // than reported.
                        int position = SwitchViewHolder.this.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            onClickListener.onItemClicked(v, position);
                        }
                    }
                }
            });

        }
    }

    /**
     * 点击Item的接口
     */
    public interface OnItemClickListener {

        /**
         * Receives the clicked row view and its adapter position.
         */
        public void onItemClicked(View view, int position);
    }
}
