/*
 * Shows the received gift records in a full-height dialog. bindView sets up a vertical
 * RecyclerView whose adapter is built on an empty list. loadData then asks CoreService for the
 * records, appends them to that list and refreshes the adapter. Tapping the close icon, or getting
 * back no records, finishes the host activity and not just the dialog.
 */
package com.ralrotix.core.fragment.member;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrotix.core.adapter.GiftRecordViewAdapter;
import com.ralrotix.core.base.AbsDialogFragment;
import com.ralrotix.core.entity.MemberGiftViewDetails;
import com.ralrotix.core.net.ListCallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.plugins.core.CoreService;
import com.ralrotix.core.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftRecordFragment extends AbsDialogFragment {

    private RecyclerView ralrotix_gift_record_list_recyclerview;
    /**
     * Created in bindView and filled by loadData's success callback, so loadData needs bindView to
     * have run first.
     */
    private List<MemberGiftViewDetails> giftViewDetails = null;
    private GiftRecordViewAdapter giftRecordViewAdapter;

    @Override
    protected int getLayoutRes() {
        return getResId("R.layout.fragment_gift_record");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart because the dialog's window exists by then; getDialog() is assumed
        // non-null here.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(ResourceUtils.getResourceID(getContext(), "R.color.mch_transparent"));
        // The decor view gets 85 px of bottom padding and is scrolled 18 px up, so the content
        // sits above the bottom edge of the full-height window.
        window.getDecorView().setPadding(0, 0, 0, 85);
        window.getDecorView().setScrollY(18);
        final WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
    }

    @Override
    protected void bindView(View v) {
        ralrotix_gift_record_list_recyclerview = v.findViewById(getResId("R.id.rv_gift_record_list"));

        ralrotix_gift_record_list_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        giftViewDetails = new ArrayList<>();
        giftRecordViewAdapter = new GiftRecordViewAdapter(getActivity(), giftViewDetails);
        ralrotix_gift_record_list_recyclerview.setAdapter(giftRecordViewAdapter);

        v.findViewById(getResId("R.id.iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity, which also removes this dialog.
                getActivity().finish();
            }
        });
    }

    @Override
    public void loadData() {
        showProgress();
        new CoreService().getReceivedRecord(new ListCallBack<MemberGiftViewDetails>() {
            @Override
            public void onSuccess(ResponseMod<ArrayList<MemberGiftViewDetails>> responseMod) {
                hideProgress();
                // The new records are appended after any already in the list; notifyDataSetChanged
                // then redraws every row.
                giftViewDetails.addAll(responseMod.data);
                giftRecordViewAdapter.notifyDataSetChanged();

                // An empty result closes the host activity instead of leaving an empty dialog
                // open, unless the screen has already closed.
                if(giftViewDetails.size() == 0 && getActivity() != null){
                    getActivity().finish();
                }

            }

            @Override
            public void onFail(ResponseMod<ArrayList<MemberGiftViewDetails>> responseMod) {
                // On failure only the progress indicator is cleared; the list keeps what it held.
                hideProgress();
            }
        });
    }
}
