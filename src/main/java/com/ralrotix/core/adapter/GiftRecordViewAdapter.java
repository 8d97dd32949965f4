/*
 * Shows member gift records. Each row gets a title, a description, a two-line receive date and
 * time split from created_at, and an icon loaded by Glide without a placeholder. Rows are inflated
 * from a layout resolved by name, and this adapter has no click listener.
 */
package com.ralrotix.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralrotix.core.entity.MemberGiftViewDetails;
import com.ralrotix.core.utils.ResourceUtils;

import java.util.List;

public class GiftRecordViewAdapter extends BaseAdapter<GiftRecordViewAdapter.MemberGiftViewHolder> {
    private Context mContext;
    /**
     * The null start is replaced by the constructor's list, which the adapter then reads directly.
     */
    private List<MemberGiftViewDetails> mViewDetails = null;


    public GiftRecordViewAdapter(Context context, List<MemberGiftViewDetails> viewDetails) {
        super(context);
        this.mContext = context;
        this.mViewDetails = viewDetails;
    }

    @Override
    public MemberGiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(getResId("R.layout.ralrotix_member_gift_record_item_layout"), parent, false);
        return new MemberGiftViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(MemberGiftViewHolder holder, int position) {
        holder.title_item_textView.setText(mViewDetails.get(position).getTitle());
        holder.content_item_textView.setText(mViewDetails.get(position).getDesc());
        // created_at is split on single spaces and the first two pieces are shown on separate
        // lines, so "X Y" becomes "X" above "Y". Any pieces after the second are dropped. A value
        // with no space leaves a single element, and time[1] then throws
        // ArrayIndexOutOfBoundsException.
        String[] time = mViewDetails.get(position).getCreated_at().split(" ");
        holder.date_item_textView.setText(time[0] + "\n" + time[1]);
        Glide.with(mContext).load(mViewDetails.get(position).getIcon()).into(holder.icon_item_imageView);

    }

    @Override
    public int getItemCount() {
        return mViewDetails.size();
    }

    /**
     * This holder is static, so it resolves its view IDs with its own Context.
     */
    static class MemberGiftViewHolder extends RecyclerView.ViewHolder {
        ImageView icon_item_imageView;
        TextView title_item_textView;
        TextView content_item_textView;
        TextView date_item_textView;
        private Context mContext;

        public int getResId(String name) {
            return ResourceUtils.getResourceID(mContext, name);
        }

        public MemberGiftViewHolder(View itemView, Context context) {
            super(itemView);
            this.mContext = context;

            icon_item_imageView = itemView.findViewById(getResId("R.id.iv_gift_icon"));
            title_item_textView = itemView.findViewById(getResId("R.id.tv_gift_title"));
            content_item_textView = itemView.findViewById(getResId("R.id.tv_gift_content"));
            date_item_textView = itemView.findViewById(getResId("R.id.tv_receive_date"));
        }
    }
}
