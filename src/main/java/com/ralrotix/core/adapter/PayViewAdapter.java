/*
 * Lists payment platforms as rows with an icon, a name and a checkbox, and lastClickPosition
 * decides which row is checked. Binding the checked row also loads that platform's pay component
 * through PluginManage, and getComponent hands that component to the caller. Tapping a checkbox
 * calls singleChoose, which moves the selection and rebinds every row.
 */
package com.ralrotix.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrotix.core.callback.SdkOnClickInterface;
import com.ralrotix.core.entity.PayViewDetails;
import com.ralrotix.core.plugins.PluginManage;
import com.ralrotix.core.plugins.third.IPayComponent;

import java.util.List;

public class PayViewAdapter extends BaseAdapter<PayViewAdapter.PayViewHolder> {
    private Context context;
    private List<PayViewDetails> dataDetails;
    private IPayComponent component = null;
    /**
     * Starts at 0, so the first platform is preselected and its component is loaded when that row
     * is first bound.
     */
    private int lastClickPosition = 0;

    public PayViewAdapter(Context context, List<PayViewDetails> payViewDetails) {
        super(context);
        dataDetails = payViewDetails;
        this.context = context;
    }

    @NonNull
    @Override
    public PayViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(getResId("R.layout.ralrotix_pay_item_layout"),
                viewGroup, false);
        PayViewHolder payViewHolder = new PayViewHolder(view);
        return payViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PayViewHolder payViewHolder, int postion) {
        payViewHolder.ralrotix_platfrom_iconView.setImageResource(dataDetails.get(postion).getPlatfromImageResId());
        payViewHolder.ralrotix_platfrom_name.setText(dataDetails.get(postion).getPlatfromName());
        if (lastClickPosition == postion) {
            payViewHolder.ralrotix_platfrom_checkBox.setChecked(true);
            // The component is set only here, while the selected row is being bound. getComponent
            // therefore returns null until that row has been bound, and it follows a new selection
            // only after the rebind triggered by singleChoose.
            component = PluginManage.loadPayComponent(dataDetails.get(postion).getPluginClassName());
        } else
            payViewHolder.ralrotix_platfrom_checkBox.setChecked(false);
        // A new listener is attached on every bind and reads getAdapterPosition at click time, so
        // a recycled holder reports the row it currently shows.
        payViewHolder.ralrotix_platfrom_checkBox.setOnClickListener(new SdkOnClickInterface() {
            @Override
            public void onViewClick(View v) {
                singleChoose(payViewHolder.getAdapterPosition());
            }
        });
    }

    class PayViewHolder extends RecyclerView.ViewHolder {
        private ImageView ralrotix_platfrom_iconView;
        private TextView ralrotix_platfrom_name;
        private CheckBox ralrotix_platfrom_checkBox;

        public PayViewHolder(@NonNull View itemView) {
            super(itemView);
            ralrotix_platfrom_iconView = itemView.findViewById(getResId("R.id.ralrotix_platfrom_iconView"));
            ralrotix_platfrom_name = itemView.findViewById(getResId("R.id.ralrotix_platfrom_name"));
            ralrotix_platfrom_checkBox = itemView.findViewById(getResId("R.id.ralrotix_platfrom_checkBox"));
        }
    }

    public void singleChoose(int pos) {
        lastClickPosition = pos;
        // A full rebind unchecks the previous choice in every visible row and reloads the
        // component when the newly selected row binds.
        notifyDataSetChanged();
    }

    public IPayComponent getComponent() {
        return component;
    }

    @Override
    public int getItemCount() {
        return dataDetails.size();
    }

}
