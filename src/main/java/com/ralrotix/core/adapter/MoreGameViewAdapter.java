/*
 * Shows a list of games as RecyclerView rows, each with an icon, a name, a description and a
 * reservation button whose background and text color follow the game's status. Flags on each entry
 * control the section headers: the row that starts the new-game or boutique-game group gets a
 * label, and the last new-game row gets a divider line. Tapping the reservation button reports the
 * row's parent view and adapter position to OnItemClickListener. That listener is captured when
 * each holder is created, so it must be set before rows exist.
 */
package com.ralrotix.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralrotix.core.entity.GameViewDetails;
import com.ralrotix.core.utils.ResourceUtils;

import java.util.List;

public class MoreGameViewAdapter extends BaseAdapter<MoreGameViewAdapter.MoreGameViewHolder> {
    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Kept as the same list reference passed to the constructor, and getItemCount and binding read
     * it live, so changes show only after the adapter is notified.
     */
    private List<GameViewDetails> mh_ViewDetails = null;

    public MoreGameViewAdapter(Context context, List<GameViewDetails> h_MoreGameInfoArr) {
        super(context);
        mContext = context;
        mh_ViewDetails = h_MoreGameInfoArr;
    }

    @Override
    public MoreGameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated with the parent's context, while the holder receives mContext for
        // its resource lookups.
        View view = LayoutInflater.from(parent.getContext()).inflate(getResId("R.layout.ralrotix_more_game_item_layout"), parent, false);
        // The listener is handed over at creation time, so holders created before
        // setOnItemClickListener keep the older value.
        return new MoreGameViewHolder(view, mContext, mOnItemClickListener);


    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(MoreGameViewHolder holder, int position) {
        // "appointment" gets the reserve background with red text, "reserved" gets the reserved
        // background, and any other status gets the open background, the last two with blue text.
        // Each branch sets both the background and the color so a recycled row never keeps the
        // previous status's look. The status must be non-null because equals is called on it.
        if (mh_ViewDetails.get(position).getGame_status().equals("appointment")) {
            holder.reserve_item_textView.setBackgroundResource(getResId("R.drawable.ralrotix_bg_reserve_game"));
            holder.reserve_item_textView.setTextColor(Color.parseColor("#df4d4d"));
        } else if (mh_ViewDetails.get(position).getGame_status().equals("reserved"))
        {
            holder.reserve_item_textView.setBackgroundResource(getResId("R.drawable.ralrotix_bg_reserved_game"));
            holder.reserve_item_textView.setTextColor(Color.parseColor("#5a78d8"));
        }
        else
        {
            holder.reserve_item_textView.setBackgroundResource(getResId("R.drawable.ralrotix_bg_open_game"));
            holder.reserve_item_textView.setTextColor(Color.parseColor("#5a78d8"));
        }


        holder.type_textview.setVisibility(View.VISIBLE);
        // 判断是否为新游类型或精品游类型的第一款游戏
        if (mh_ViewDetails.get(position).isNewTypeFirst()) {
            holder.type_textview.setVisibility(View.VISIBLE);
            holder.type_textview.setText(mContext.getResources().getString(getResId("R.string.new_game")));
        } else if (mh_ViewDetails.get(position).isMoreTypeFirst()) {
            holder.type_textview.setVisibility(View.VISIBLE);
            holder.type_textview.setText(mContext.getResources().getString(getResId("R.string.boutique_game")));
        } else {
            holder.type_textview.setVisibility(View.GONE);
        }

        // 新游类型的最后一款游戏显示分类线
        if (mh_ViewDetails.get(position).isNewTypeLast()) {
            holder.type_line_view.setVisibility(View.VISIBLE);
        } else {
            holder.type_line_view.setVisibility(View.GONE);
        }

        holder.reserve_item_textView.setText(mh_ViewDetails.get(position).getGame_status_msg());

        holder.title_item_textView.setText(mh_ViewDetails.get(position).getGame_name());
        holder.content_item_textView.setText(mh_ViewDetails.get(position).getDesc());

        Glide.with(mContext).load(mh_ViewDetails.get(position).getSmall_icon()).into(holder.icon_item_imageView);
    }

    @Override
    public int getItemCount() {
        return mh_ViewDetails.size();
    }

    public interface OnItemClickListener {
        /**
         * parent is the row's parent, the RecyclerView when attached, not the tapped button.
         */
        void onItemClicked(ViewParent parent, int position);
    }

    /**
     * The class is static, so it cannot reach the adapter's getResId; it keeps its own context and
     * lookup method instead.
     */
    static class MoreGameViewHolder extends RecyclerView.ViewHolder {

        ImageView icon_item_imageView;
        TextView title_item_textView;
        TextView content_item_textView;

        TextView reserve_item_textView;

        //支持新游
        TextView type_textview;
        View type_line_view;

        private Context mContext;

        public int getResId(String id) {
            return ResourceUtils.getResourceID(mContext, id);
        }

        public MoreGameViewHolder(View itemView, Context context, OnItemClickListener listener) {
            super(itemView);
            mContext = context;

            icon_item_imageView = itemView.findViewById(getResId("R.id.iv_game"));
            title_item_textView = itemView.findViewById(getResId("R.id.tv_game_title"));
            content_item_textView = itemView.findViewById(getResId("R.id.tv_game_content"));

            reserve_item_textView = itemView.findViewById(getResId("R.id.tv_reserve"));

            type_textview = itemView.findViewById(getResId("R.id.tv_type"));
            type_line_view = itemView.findViewById(getResId("R.id.view_type_line"));

            //为预约按钮添加单击事件
            reserve_item_textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time so it reflects the row's current
                        // place, and clicks on a holder with no adapter position are ignored.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClicked(itemView.getParent(), position);
                        }
                    }
                }
            });

        }
    }
}
