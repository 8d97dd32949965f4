/*
 * Shows a list of gift entries, and each row of one inflated item layout holds a title, a
 * description and an icon loaded by Glide. The constructor's list is used directly for binding and
 * counting. The context it receives serves both Glide and the holders' resource lookups by name.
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
import com.ralrotix.core.entity.MemberGiftViewDetails;
import com.ralrotix.core.utils.ResourceUtils;

import java.util.List;

public class ReceiveGiftViewAdapter extends BaseAdapter<ReceiveGiftViewAdapter.MemberGiftViewHolder> {
    /**
     * Held by reference, not copied, so changes to the caller's list show on the next bind and
     * must be followed by the matching notification.
     */
    private List<MemberGiftViewDetails> mViewDetails = null;
    private Context mContext;

    public ReceiveGiftViewAdapter(Context context, List<MemberGiftViewDetails> list) {
        super(context);
        this.mContext = context;
        mViewDetails = list;
    }

    @NonNull
    @Override
    public MemberGiftViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View inflated = LayoutInflater.from(viewGroup.getContext()).inflate(getResId("R.layout.ralrotix_member_gift_item_detail_layout"), viewGroup, false);
        return new MemberGiftViewHolder(inflated,mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull ReceiveGiftViewAdapter.MemberGiftViewHolder holder, int position) {

        holder.title_item_textView.setText(mViewDetails.get(position).getTitle());
        holder.content_item_textView.setText(mViewDetails.get(position).getDesc());
        // Glide loads asynchronously and replaces any earlier request on the same target view, so
        // a recycled row does not keep an icon from its previous entry.
        Glide.with(mContext).load(mViewDetails.get(position).getIcon()).into(holder.icon_item_imageView);


    }

    @Override
    public int getItemCount() {
        return mViewDetails.size();
    }

    static class MemberGiftViewHolder extends RecyclerView.ViewHolder {
        private Context mContext = null;

        public int getResId(String id) {
            return ResourceUtils.getResourceID(mContext, id);
        }

        ImageView icon_item_imageView;
        TextView title_item_textView;
        TextView content_item_textView;

        /**
         * The context is stored before the lookups because getResId reads it to resolve each ID by
         * name.
         */
        public MemberGiftViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.mContext = context;
            icon_item_imageView = itemView.findViewById(getResId("R.id.iv_gift_icon"));
            title_item_textView = itemView.findViewById(getResId("R.id.tv_gift_title"));
            content_item_textView = itemView.findViewById(getResId("R.id.tv_gift_content"));


        }
    }
}
