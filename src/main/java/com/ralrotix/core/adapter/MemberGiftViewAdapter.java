/*
 * Shows a list of member gifts as RecyclerView rows. Each row has an icon, a title, a description
 * and a claim area whose look depends on the gift's receive status. onCreateViewHolder inflates
 * the row layout and hands the new holder the current click listener. onBindViewHolder fills the
 * holder from the entry at the same index in the list given to the constructor. Taps on the claim
 * text or the icon go back through OnItemClickListener with a type string and the row's adapter
 * position, so the caller must register the listener before rows are created.
 */
package com.ralrotix.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralrotix.core.callback.SdkOnClickInterface;
import com.ralrotix.core.entity.MemberGiftViewDetails;
import com.ralrotix.core.utils.ResourceUtils;

import java.util.List;

public class MemberGiftViewAdapter extends BaseAdapter<MemberGiftViewAdapter.MemberGiftViewHolder> {
    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Kept as the same list reference passed to the constructor, and getItemCount and binding read
     * it live, so changes to it only show after the adapter is notified.
     */
    private List<MemberGiftViewDetails> mh_ViewDetails = null;

    public MemberGiftViewAdapter(Context context, List<MemberGiftViewDetails> h_MemberGiftInfoArr) {
        super(context);
        mContext = context;
        mh_ViewDetails = h_MemberGiftInfoArr;
    }

    @Override
    public MemberGiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(getResId("R.layout.ralrotix_member_gift_item_layout"), parent, false);

        // The listener is captured here, when the holder is created, so a holder built before
        // setOnItemClickListener keeps the earlier value, possibly null, and its taps are then
        // dropped.
        return new MemberGiftViewHolder(view, mContext, mOnItemClickListener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull MemberGiftViewHolder holder, int position) {

        // Holders are recycled and keep the previous row's state, so each branch sets the
        // visibility of both the image and the text view. The status must not be null because
        // equals is called on it. "receive", "unable" and "unbind" show the text button with the
        // matching background and message, and any other value hides the button and shows the
        // received image instead.
        if (mh_ViewDetails.get(position).getRec_status().equals("receive")) {
            holder.received_item_imageView.setVisibility(View.GONE);
            holder.receive_item_textView.setVisibility(View.VISIBLE);
            holder.receive_item_textView.setBackgroundResource(getResId("R.drawable.ralrotix_receive"));
            holder.receive_item_textView.setText(mh_ViewDetails.get(position).getRec_status_msg());
        } else if (mh_ViewDetails.get(position).getRec_status().equals("unable")) {
            holder.received_item_imageView.setVisibility(View.GONE);
            holder.receive_item_textView.setVisibility(View.VISIBLE);
            holder.receive_item_textView.setBackgroundResource(getResId("R.drawable.ralrotix_unable_receive"));
            holder.receive_item_textView.setText(mh_ViewDetails.get(position).getRec_status_msg());
        } else if (mh_ViewDetails.get(position).getRec_status().equals("unbind")) {
            holder.received_item_imageView.setVisibility(View.GONE);
            holder.receive_item_textView.setVisibility(View.VISIBLE);
            holder.receive_item_textView.setBackgroundResource(getResId("R.drawable.ralrotix_unbind_receive"));
            holder.receive_item_textView.setText(mh_ViewDetails.get(position).getRec_status_msg());
        } else {
            holder.received_item_imageView.setVisibility(View.VISIBLE);
            holder.receive_item_textView.setVisibility(View.GONE);
        }

        holder.title_item_textView.setText(mh_ViewDetails.get(position).getTitle());
        holder.content_item_textView.setText(mh_ViewDetails.get(position).getDesc());

        Glide.with(mContext).load(mh_ViewDetails.get(position).getIcon()).into(holder.icon_item_imageView);
    }

    @Override
    public int getItemCount() {
        return mh_ViewDetails.size();
    }

    public interface OnItemClickListener {

        /**
         * Type is "receive" when the claim text is tapped and "detail" when the icon is tapped,
         * and position is the adapter position read at tap time.
         */
        void onItemClicked(View item, String Type, int position);
    }

    public class MemberGiftViewHolder extends RecyclerView.ViewHolder {

        ImageView icon_item_imageView;
        ImageView received_item_imageView;
        TextView title_item_textView;
        TextView content_item_textView;

        TextView receive_item_textView;

        private Context mContext;

        /**
         * Resolves a resource name string such as "R.id.iv_gift_icon" through ResourceUtils, using
         * the context stored in this holder.
         */
        public int getResId(String id) {
            return ResourceUtils.getResourceID(mContext, id);
        }

        public MemberGiftViewHolder(View itemView, Context context, OnItemClickListener listener) {
            super(itemView);
            mContext = context;

            icon_item_imageView = itemView.findViewById(getResId("R.id.iv_gift_icon"));
            received_item_imageView = itemView.findViewById(getResId("R.id.iv_gift_received"));
            title_item_textView = itemView.findViewById(getResId("R.id.tv_gift_title"));
            content_item_textView = itemView.findViewById(getResId("R.id.tv_gift_content"));

            receive_item_textView = itemView.findViewById(getResId("R.id.tv_receive_gift"));

            //为领取按钮和图标添加单击事件
            receive_item_textView.setOnClickListener(new SdkOnClickInterface() {
                @Override
                public void onViewClick(View v) {
                    if (listener != null) {
                        // The position is read when the tap happens, not when the row is bound, so
                        // it follows later insertions and removals. A holder with no adapter
                        // position, such as a row being removed, reports nothing.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClicked(v, "receive", position);
                        }
                    }
                }
            });

            icon_item_imageView.setOnClickListener(new SdkOnClickInterface() {
                @Override
                public void onViewClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClicked(v, "detail", position);
                        }
                    }
                }
            });

        }
    }
}
