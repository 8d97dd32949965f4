/*
 * Shows a list of SwitchViewDetails as bind/unbind rows in a RecyclerView. onBindViewHolder styles
 * each row from its entity. Unbound rows (bind status 0) take their colours, background and icon
 * from the entity, while bound rows use grey text and the entity's unbind drawables. Layouts,
 * views, strings and drawables are all looked up by name through ResourceUtils. Row taps go to an
 * OnItemClickListener that each holder captures when it is created.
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

import androidx.recyclerview.widget.RecyclerView;

import com.ralrotix.core.callback.SdkOnClickInterface;
import com.ralrotix.core.entity.SwitchViewDetails;
import com.ralrotix.core.utils.LogUtils;
import com.ralrotix.core.utils.ResourceUtils;

import java.util.List;

public class BindViewAdapter extends BaseAdapter<BindViewAdapter.BindViewHolder> {

    private List<SwitchViewDetails> mViewDetails;
    private Context mContext;
    /**
     * This listener is passed into each holder at creation, so it must be set before the
     * RecyclerView creates holders. Setting it later does not reach holders that already exist.
     */
    private OnItemClickListener mOnItemClickListener;


    public BindViewAdapter(Context context, List<SwitchViewDetails> viewDetails) {
        super(context);
        this.mContext = context;
        this.mViewDetails = viewDetails;
    }


    @Override
    public BindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getResId("R.layout.ralrotix_bind_item_layout"), parent, false);
        BindViewHolder bindViewHolder = new BindViewHolder(view, mContext, mOnItemClickListener);
        return bindViewHolder;
    }


    @Override
    public void onBindViewHolder(BindViewHolder holder, int position) {
        if (holder instanceof BindViewHolder) {
            LogUtils.d("SwitchTAG:" + mViewDetails.get(position).getSwitchTAG());
            // Rows tagged "code" (in any letter case) are hidden but are still counted by
            // getItemCount and keep their position.
            if (mViewDetails.get(position).getSwitchTAG().equalsIgnoreCase("code")) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }

            // The arrow is reset on every bind because holders are recycled and the bound-email
            // branch below hides it.
            holder.arrow_right_imageview.setVisibility(View.VISIBLE);
            // Bind status 0 is styled as unbound; any other value is styled as bound.
            if (mViewDetails.get(position).getBindStatus() == 0) {
                holder.bind_item_bindContent.setText(ResourceUtils.getResourceID(mContext, "R.string.XG_Bind_To_Bind"));
                // The colour comes from the entity as a string for Color.parseColor, which throws
                // IllegalArgumentException if the string is not a recognised colour.
                holder.bind_item_bindContent.setTextColor(Color.parseColor(mViewDetails.get(position).getSwitchContentColor()));
                // Background, icon and title come from the entity as resource names and are
                // resolved through ResourceUtils, not stored as IDs.
                holder.bind_account_contentLayout.setBackgroundResource(ResourceUtils.getResourceID(mContext, mViewDetails.get(position).getSwitchBackgroundView()));
                holder.bind_item_iconImageView.setImageResource(ResourceUtils.getResourceID(mContext, mViewDetails.get(position).getSwitchIconView()));
                holder.bind_item_titleContent.setText(ResourceUtils.getResourceID(mContext, mViewDetails.get(position).getSwitchContent()));
                holder.bind_item_titleContent.setTextColor(Color.parseColor(mViewDetails.get(position).getSwitchContentColor()));
            } else {
                holder.bind_item_bindContent.setTextColor(Color.parseColor("#999999"));
                holder.bind_account_contentLayout.setBackgroundResource(ResourceUtils.getResourceID(mContext, mViewDetails.get(position).getUnBindBackgroundView()));
                holder.bind_item_iconImageView.setImageResource(ResourceUtils.getResourceID(mContext, mViewDetails.get(position).getUnBindIconView()));
                holder.bind_item_titleContent.setText(ResourceUtils.getResourceID(mContext, mViewDetails.get(position).getSwitchContent()));
                holder.bind_item_titleContent.setTextColor(Color.parseColor("#999999"));
                // A bound email row gets no action label and no arrow. This comparison is
                // case-sensitive, unlike the "code" check above.
                if (mViewDetails.get(position).getSwitchTAG().equals("email")) {
                    holder.bind_item_bindContent.setText("");
                    holder.arrow_right_imageview.setVisibility(View.GONE);
                } else {
                    holder.bind_item_bindContent.setText(ResourceUtils.getResourceID(mContext, "R.string.XG_Bind_To_UnBind"));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mViewDetails.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Receives the tapped row's view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }

    /**
     * This holder is static, so it keeps its own Context for resolving view IDs by name instead of
     * using the adapter's.
     */
    static class BindViewHolder extends RecyclerView.ViewHolder {

        private Context mContext;

        public int getResId(String name) {
            return ResourceUtils.getResourceID(mContext, name);
        }

        LinearLayout bind_account_contentLayout;
        ImageView bind_item_iconImageView;
        TextView bind_item_titleContent;
        TextView bind_item_bindContent;
        ImageView arrow_right_imageview;

        public BindViewHolder(View itemview, Context context, final OnItemClickListener onClickListener) {
            super(itemview);
            this.mContext = context;
            bind_account_contentLayout = itemView.findViewById(getResId("R.id.bind_account_contentLayout"));
            bind_item_iconImageView = itemView.findViewById(getResId("R.id.bind_item_iconImageView"));
            bind_item_titleContent = itemView.findViewById(getResId("R.id.bind_item_titleContent"));
            bind_item_bindContent = itemView.findViewById(getResId("R.id.bind_item_bindContent"));
            arrow_right_imageview = itemView.findViewById(getResId("R.id.iv_arrow_right"));
            itemView.setOnClickListener(new SdkOnClickInterface() {
                @Override
                public void onViewClick(View v) {
                    if (onClickListener != null) {
                        // The position is read at click time, and a click is dropped when the
                        // holder reports NO_POSITION.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            onClickListener.onItemClicked(v, position);
                        }
                    }
                }
            });
        }
    }
}
