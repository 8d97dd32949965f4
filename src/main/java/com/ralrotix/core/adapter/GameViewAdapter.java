/*
 * Binds GameViewDetails into game rows. Each row gets a status button whose background and text
 * colour depend on the game status, the game name, a row of tag chips built from the label, and an
 * icon loaded by Glide. Rows are inflated from a layout found by name. Only the status button
 * reports clicks, through an OnItemClickListener that the inner holder reads from the adapter at
 * click time.
 */
package com.ralrotix.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralrotix.core.entity.GameViewDetails;
import com.ralrotix.core.utils.ResourceUtils;

import java.util.Arrays;
import java.util.List;

public class GameViewAdapter extends BaseAdapter<GameViewAdapter.GameViewHolder> {
    private Context mContext;
    private List<GameViewDetails> mViewDetails;

    /**
     * This listener is read when a click happens, so it can be set or replaced at any time, even
     * after holders exist.
     */
    private OnItemClickListener mOnItemClickListener;

    public GameViewAdapter(Context context, List<GameViewDetails> viewDetails) {
        super(context);
        this.mContext = context;
        this.mViewDetails = viewDetails;
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(getResId("R.layout.ralrotix_today_game_layout"), parent, false);
        return new GameViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(GameViewHolder holder, int position) {
        // Status "appointment" gives the reserve background with red text, "reserved" gives the
        // reserved background with blue text, and any other status gives the open background with
        // blue text. equals is case-sensitive, and a null status throws.
        if (mViewDetails.get(position).getGame_status().equals("appointment")) {
            holder.control_textView.setBackgroundResource(getResId("R.drawable.ralrotix_ic_reverse_game"));
            holder.control_textView.setTextColor(Color.parseColor("#df4d4d"));
        } else if (mViewDetails.get(position).getGame_status().equals("reserved")) {
            holder.control_textView.setBackgroundResource(getResId("R.drawable.ralrotix_ic_reversed_game"));
            holder.control_textView.setTextColor(Color.parseColor("#5a78d8"));
        } else {
            holder.control_textView.setBackgroundResource(getResId("R.drawable.ralrotix_ic_open_game"));
            holder.control_textView.setTextColor(Color.parseColor("#5a78d8"));
        }
        holder.control_textView.setText(mViewDetails.get(position).getGame_status_msg());
        holder.game_name_textview.setText(mViewDetails.get(position).getGame_name());

        // The last row hides its right-hand view and every other row shows it. Both cases must be
        // set because recycled holders keep whatever visibility they were last given.
        if (position == mViewDetails.size() - 1)
            holder.right_view.     setVisibility(View.GONE);
        else
            holder.right_view.setVisibility(View.VISIBLE);

        // The label is split on a literal '|', which is escaped because split takes a regex. For
        // example, "A|B|C" gives three chips, "A|" gives one chip because trailing empty pieces
        // are dropped, and an empty label gives one empty chip.
        List<String> tags = Arrays.asList(mViewDetails.get(position).getLabel().split("\\|"));
        // The chip container is cleared first because recycled holders still hold the previous
        // row's chips.
        holder.tag_linearlayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            TextView textView = new TextView(mContext);
            textView.setText(tags.get(i));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setGravity(Gravity.CENTER);
            // Padding values are raw pixels, while the text size above is in sp.
            textView.setPadding(13,4,13,4);
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setBackgroundResource(getResId("R.drawable.ralrotix_game_tag_bg"));
            textView.setSingleLine(true);
            // Every chip except the last gets a 15-pixel end margin. The last chip keeps the
            // default parameters from addView, so no gap trails the row.
            if (i != tags.size() - 1){
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMarginEnd(15);
                textView.setLayoutParams(layoutParams);
            }
            holder.tag_linearlayout.addView(textView);

        }

        // The placeholder drawable is shown while Glide loads the big icon.
        Glide.with(mContext).load(mViewDetails.get(position).getBig_icon()).placeholder(getResId("R.drawable.ralrotix_place_holder_bg")).into(holder.icon_item_imageView);

    }

    @Override
    public int getItemCount() {
        return mViewDetails.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }

    /**
     * This holder is an inner (non-static) class, so its click handler reaches the adapter's
     * current listener field.
     */
    class GameViewHolder extends RecyclerView.ViewHolder {

        ImageView icon_item_imageView;
        LinearLayout tag_linearlayout;
        TextView control_textView;
        View right_view;
        ImageView red_dot_imageview;
        TextView game_name_textview;
        private Context mContext;

        public int getResId(String name) {
            return ResourceUtils.getResourceID(mContext, name);
        }

        public GameViewHolder(View itemView, Context context) {
            super(itemView);
            this.mContext = context;
            game_name_textview = itemView.findViewById(getResId("R.id.tv_game_name"));
            icon_item_imageView = itemView.findViewById(getResId("R.id.iv_game"));
            tag_linearlayout = itemView.findViewById(getResId("R.id.ll_tag"));
            control_textView = itemView.findViewById(getResId("R.id.tv_control"));
            right_view = itemView.findViewById(getResId("R.id.view_right"));
            red_dot_imageview = itemView.findViewById(getResId("R.id.iv_red_dot"));


            // Only the status button is clickable; taps on the rest of the row are not reported.
            control_textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mOnItemClickListener.onItemClicked(view, position);
                        }
                    }
                }
            });
        }
    }
}
