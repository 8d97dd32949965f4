/*
 * Binds a list of Q&A entries into a RecyclerView, and every row uses one inflated item layout
 * whose content depends on the entry's type. Type 0 shows a title and a description picked by the
 * current language code. Types 1 and 2 hide the description and fill a container with two-cell
 * rows built in code, one per tab entry, with the first row styled as a bold header. The list
 * given to the constructor is read directly on every bind and count, so it must stay in step with
 * the change notifications the adapter receives. The divider under each row is hidden only at the
 * last position.
 */
package com.ralrotix.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrotix.core.code.utils.LanguageUtils;
import com.ralrotix.core.entity.ConfigInfo;
import com.ralrotix.core.utils.ResourceUtils;

import java.util.List;

public class QaViewAdapter extends BaseAdapter<QaViewAdapter.MemberGiftViewHolder> {
    /**
     * Entries to display, held by reference and not copied; getItemCount and every bind read it
     * live, so a null list fails on the first call.
     */
    private List<ConfigInfo.VipCommonQaBean.QaBean> mViewDetails = null;
    /**
     * Context used to build the tab cells and to convert their sizes, and handed to each view
     * holder for its resource lookups by name.
     */
    private Context mContext;

    public QaViewAdapter(Context context, List<ConfigInfo.VipCommonQaBean.QaBean> list) {
        super(context);
        this.mContext = context;
        mViewDetails = list;
    }

    /**
     * Every row uses the same layout whatever the viewType; the inflated view is not attached to
     * the parent because RecyclerView attaches it itself.
     */
    @NonNull
    @Override
    public MemberGiftViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View inflated = LayoutInflater.from(viewGroup.getContext()).inflate(getResId("R.layout.ralrotix_qa_item_layout"), viewGroup, false);
        return new MemberGiftViewHolder(inflated, mContext);
    }

    /**
     * Returns the base value unchanged, so all rows share one view type and onBindViewHolder alone
     * decides each row's shape.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Holders are recycled, so every type branch sets the visibility of both the description and
     * the tab container explicitly; skipping one would leave a row with the previous entry's
     * layout.
     */
    @Override
    public void onBindViewHolder(@NonNull QaViewAdapter.MemberGiftViewHolder holder, int position) {
        if (mViewDetails.get(position).getTYPE() == 0) {
            String title = "";
            String content = "";
            // Picks the localized strings by language code; a code not listed leaves title and
            // content as empty strings, so the row shows blank text and falls back to no other
            // language.
            switch (LanguageUtils.getLocalCountry()) {
                case "en":
                    title = mViewDetails.get(position).getTitle().getEn();
                    content = mViewDetails.get(position).getDesc().getEn();
                    break;
                case "tc":
                    title = mViewDetails.get(position).getTitle().getTc();
                    content = mViewDetails.get(position).getDesc().getTc();
                    break;

                case "zh":
                    title = mViewDetails.get(position).getTitle().getZh();
                    content = mViewDetails.get(position).getDesc().getZh();
                    break;

                case "th":
                    title = mViewDetails.get(position).getTitle().getTh();
                    content = mViewDetails.get(position).getDesc().getTh();
                    break;
                case "ind":
                    title = mViewDetails.get(position).getTitle().getInd();
                    content = mViewDetails.get(position).getDesc().getInd();
                    break;
                case "jp":
                    title = mViewDetails.get(position).getTitle().getJp();
                    content = mViewDetails.get(position).getDesc().getJp();
                    break;
                case "ko":
                    title = mViewDetails.get(position).getTitle().getKo();
                    content = mViewDetails.get(position).getDesc().getKo();
                    break;

            }
            holder.title_item_textView.setText(title);
            holder.content_item_textView.setVisibility(View.VISIBLE);
            holder.content_item_textView.setText(content);
            holder.tab_linearlayout.setVisibility(View.GONE);
        } else if (mViewDetails.get(position).getTYPE() == 1) {
            // The header text comes from the first tab entry, so a type 1 entry needs a non-empty
            // tab list or get(0) throws.
            holder.title_item_textView.setText(mViewDetails.get(position).getTabList().get(0).getPromote_con());
            holder.content_item_textView.setVisibility(View.GONE);
            holder.tab_linearlayout.setVisibility(View.VISIBLE);
            // Cells generated by an earlier bind of this reused holder must be cleared first, or
            // rows would pile up each time the holder is bound.
            holder.tab_linearlayout.removeAllViews();
            for (int i = 0; i < mViewDetails.get(position).getTabList().size(); i++) {
                LinearLayout linearLayout = new LinearLayout(mContext);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                TextView leftTextView = new TextView(mContext);
                leftTextView.setText(mViewDetails.get(position).getTabList().get(i).getName());
                // Text size is in sp while the padding below is in raw pixels, so the padding does
                // not scale with density the way the cell sizes do.
                leftTextView.setTextSize(15);
                leftTextView.setEllipsize(TextUtils.TruncateAt.END);
                leftTextView.setMaxLines(1);
                leftTextView.setPadding(10, 5, 10, 5);
                leftTextView.setGravity(Gravity.CENTER);
                leftTextView.setTextColor(Color.parseColor("#000000"));
                // Cells are fixed at 150 by 50 dp and 170 by 50 dp, converted to pixels; at
                // density 2.0 the left cell becomes 300 by 100 pixels.
                LinearLayout.LayoutParams leftTextViewLayoutParams = new LinearLayout.LayoutParams(
                        dp2px(mContext, 150), dp2px(mContext, 50));
                leftTextView.setLayoutParams(leftTextViewLayoutParams);
                TextView rightTextView = new TextView(mContext);
                rightTextView.setText(mViewDetails.get(position).getTabList().get(i).getPromote_con());
                rightTextView.setTextSize(15);
                rightTextView.setGravity(Gravity.CENTER);
                rightTextView.setTextColor(Color.parseColor("#000000"));
                LinearLayout.LayoutParams rightTextViewLayoutParams = new LinearLayout.LayoutParams(
                        dp2px(mContext, 170), dp2px(mContext, 50));
                rightTextView.setLayoutParams(rightTextViewLayoutParams);
                // Row 0 acts as the column header with bold black text and top-edge backgrounds;
                // later rows switch to grey text and lower-edge backgrounds.
                if (i == 0) {
                    leftTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    rightTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    leftTextView.setBackgroundResource(getResId("R.drawable.ralrotix_qa_tab_left_top_right_bottom_item_bg"));
                    rightTextView.setBackgroundResource(getResId("R.drawable.ralrotix_qa_tab_right_top_bottom_item_bg"));
                } else {
                    leftTextView.setTextColor(Color.parseColor("#808080"));
                    rightTextView.setTextColor(Color.parseColor("#808080"));
                    leftTextView.setBackgroundResource(getResId("R.drawable.ralrotix_qa_tab_left_bottom_right_item_bg"));
                    rightTextView.setBackgroundResource(getResId("R.drawable.ralrotix_qa_tab_right_bottom_item_bg"));
                }
                linearLayout.addView(leftTextView);
                linearLayout.addView(rightTextView);
                holder.tab_linearlayout.addView(linearLayout);
            }

        } else if (mViewDetails.get(position).getTYPE() == 2) {
            // Same first-entry header rule as type 1 but with the welfare text, so a type 2 entry
            // also needs at least one tab.
            holder.title_item_textView.setText(mViewDetails.get(position).getTabList().get(0).getPromote_welfare());
            holder.content_item_textView.setVisibility(View.GONE);
            holder.tab_linearlayout.setVisibility(View.VISIBLE);
            holder.tab_linearlayout.removeAllViews();
            for (int i = 0; i < mViewDetails.get(position).getTabList().size(); i++) {
                LinearLayout linearLayout = new LinearLayout(mContext);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                // Each type 2 row is a fixed 375 by 75 dp strip; the left cell takes 120 dp at
                // full height and the right cell fills the rest.
                LinearLayout.LayoutParams linearLayoutLayoutParams = new LinearLayout.LayoutParams(
                        dp2px(mContext, 375), dp2px(mContext, 75));
                linearLayout.setLayoutParams(linearLayoutLayoutParams);

                TextView leftTextView = new TextView(mContext);
                // substring(0, 2) needs a name of at least two characters or it throws; a
                // four-character name ABCD becomes AB, a line break, then CD.
                if (LanguageUtils.getLocalCountry().equals("zh")) {

                    // Chinese names are split into two lines after the first two characters
                    String typeString = mViewDetails.get(position).getTabList().get(i).getName().substring(0, 2)
                            + "\n"
                            + mViewDetails.get(position).getTabList().get(i).getName().substring(2);

                    leftTextView.setText(typeString);
                } else {
                    // Other languages let the name wrap by itself, capped at two lines with a
                    // trailing ellipsis.
                    leftTextView.setText(mViewDetails.get(position).getTabList().get(i).getName());
                    leftTextView.setMaxLines(2);
                    leftTextView.setPadding(10, 0, 10, 0);
                    leftTextView.setEllipsize(TextUtils.TruncateAt.END);
                }
                leftTextView.setTextSize(15);
                leftTextView.setGravity(Gravity.CENTER);
                leftTextView.setTextColor(Color.parseColor("#000000"));
                // Adds 15 pixels between lines at normal line height, which spreads out two-line
                // names.
                leftTextView.setLineSpacing(15f, 1.0f);
                LinearLayout.LayoutParams leftTextViewLayoutParams = new LinearLayout.LayoutParams(
                        dp2px(mContext, 120), LinearLayout.LayoutParams.MATCH_PARENT);

                leftTextView.setLayoutParams(leftTextViewLayoutParams);

                TextView rightTextView = new TextView(mContext);
                rightTextView.setText(mViewDetails.get(position).getTabList().get(i).getPromote_welfare());
                rightTextView.setTextSize(15);
                // Body rows align left and center vertically; row 0 overrides this below with full
                // centering.
                rightTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                rightTextView.setTextColor(Color.parseColor("#000000"));
                rightTextView.setPadding(20, 0, 20, 0);
                LinearLayout.LayoutParams rightTextViewLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                rightTextView.setLayoutParams(rightTextViewLayoutParams);
                if (i == 0) {
                    rightTextView.setGravity(Gravity.CENTER);
                    leftTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    rightTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    leftTextView.setBackgroundResource(getResId("R.drawable.ralrotix_qa_tab_left_top_right_bottom_item_bg"));
                    rightTextView.setBackgroundResource(getResId("R.drawable.ralrotix_qa_tab_right_top_bottom_item_bg"));
                } else {
                    leftTextView.setTextColor(Color.parseColor("#808080"));
                    rightTextView.setTextColor(Color.parseColor("#808080"));
                    rightTextView.setLineSpacing(15f, 1.0f);
                    leftTextView.setBackgroundResource(getResId("R.drawable.ralrotix_qa_tab_left_bottom_right_item_bg"));
                    rightTextView.setBackgroundResource(getResId("R.drawable.ralrotix_qa_tab_right_bottom_item_bg"));
                }
                linearLayout.addView(leftTextView);
                linearLayout.addView(rightTextView);
                holder.tab_linearlayout.addView(linearLayout);
            }
        }
        // The else branch matters because a holder that last showed the final row can be reused at
        // another position and would otherwise keep its divider hidden.
        if (position == mViewDetails.size() - 1) {
            holder.line_view.setVisibility(View.GONE);
        } else {
            holder.line_view.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mViewDetails.size();
    }

    /**
     * Scales dp by screen density and adds 0.5 before truncating, which rounds positive values to
     * the nearest pixel: 375 dp at density 1.5 gives 562.5 + 0.5 = 563.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Caches the four views of one row; IDs are resolved by name through the stored context, so
     * the constructor sets the context before any lookup.
     */
    static class MemberGiftViewHolder extends RecyclerView.ViewHolder {
        private Context mContext = null;
        TextView title_item_textView;
        TextView content_item_textView;
        LinearLayout tab_linearlayout;
        View line_view;
        public int getResId(String id) {
            return ResourceUtils.getResourceID(mContext, id);
        }

        public MemberGiftViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.mContext = context;
            title_item_textView = itemView.findViewById(getResId("R.id.tv_title"));
            content_item_textView = itemView.findViewById(getResId("R.id.tv_content"));
            line_view = itemView.findViewById(getResId("R.id.view_line"));
            tab_linearlayout = itemView.findViewById(getResId("R.id.ll_tab"));
        }
    }
}
