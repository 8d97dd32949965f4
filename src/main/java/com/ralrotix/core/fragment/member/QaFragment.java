/*
 * Builds a VIP questions-and-answers dialog from one getQaList call that takes two callbacks. The
 * first callback delivers QaBean rows, which are appended as they are. The second delivers
 * VipDetailBean entries, which updateTabList turns into two extra QaBean rows of TYPE 1 and TYPE 2
 * that share one tab list. Both callbacks append to the list the adapter was built on in bindView,
 * so the row order depends on which callback fires first. Each text of a VipDetailBean is taken in
 * the language code from LanguageUtils.getLocalCountry.
 */
package com.ralrotix.core.fragment.member;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrotix.core.adapter.QaViewAdapter;
import com.ralrotix.core.base.AbsDialogFragment;
import com.ralrotix.core.code.utils.LanguageUtils;
import com.ralrotix.core.entity.ConfigInfo;
import com.ralrotix.core.net.ListCallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.plugins.core.CoreService;
import com.ralrotix.core.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class QaFragment extends AbsDialogFragment {

    private RecyclerView ralrotix_qa_list_recyclerview;
    /**
     * Holds rows from both callbacks; it is created in bindView, so loadData must come after it.
     */
    private List<ConfigInfo.VipCommonQaBean.QaBean> qaViewDetails = null;
    private QaViewAdapter qaViewAdapter;

    @Override
    protected int getLayoutRes() {
        return getResId("R.layout.fragment_qa");
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(ResourceUtils.getResourceID(getContext(), "R.color.mch_transparent"));
        // 15 px of top padding and 70 px of bottom padding, plus an 18 px upward scroll, keep the
        // list clear of both edges of the full-height window.
        window.getDecorView().setPadding(0, 15, 0, 70);
        window.getDecorView().setScrollY(18);
        final WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
    }

    @Override
    protected void bindView(View v) {
        ralrotix_qa_list_recyclerview = v.findViewById(getResId("R.id.rv_qa"));
        qaViewDetails = new ArrayList<>();
        qaViewAdapter = new QaViewAdapter(getActivity(), qaViewDetails);
        ralrotix_qa_list_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        ralrotix_qa_list_recyclerview.setAdapter(qaViewAdapter);
        v.findViewById(getResId("R.id.iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void loadData() {
        // A single showProgress is matched by a hideProgress in each of the four callback
        // branches, whichever of them arrives.
        showProgress();
        new CoreService().getQaList(new ListCallBack<ConfigInfo.VipCommonQaBean.QaBean>() {
            @Override
            public void onSuccess(ResponseMod<ArrayList<ConfigInfo.VipCommonQaBean.QaBean>> responseMod) {
                hideProgress();
                updateWordList(responseMod.data);
            }

            @Override
            public void onFail(ResponseMod<ArrayList<ConfigInfo.VipCommonQaBean.QaBean>> responseMod) {
                hideProgress();
            }
        }, new ListCallBack<ConfigInfo.VipCommonQaBean.VipDetailBean>() {
            @Override
            public void onSuccess(ResponseMod<ArrayList<ConfigInfo.VipCommonQaBean.VipDetailBean>> responseMod) {
                hideProgress();
                updateTabList(responseMod.data);
            }

            @Override
            public void onFail(ResponseMod<ArrayList<ConfigInfo.VipCommonQaBean.VipDetailBean>> responseMod) {
                hideProgress();
            }
        });
    }

    /**
     * Appends the received rows after any rows already present and redraws the whole list.
     */
    private void updateWordList(ArrayList<ConfigInfo.VipCommonQaBean.QaBean> data) {
        qaViewDetails.addAll(data);
        qaViewAdapter.notifyDataSetChanged();
    }

    private void updateTabList(ArrayList<ConfigInfo.VipCommonQaBean.VipDetailBean> data) {
        // Null or empty data adds nothing, so neither tab row appears.
        if (data == null || data.size() <= 0) return;
        ArrayList<ConfigInfo.VipCommonQaBean.QaBean.QaDetails> qaDetailsList = new ArrayList<>();
        // Each VipDetailBean becomes one QaDetails with its name, promote_con and promote_welfare
        // in the current language.
        for (int i = 0; i < data.size(); i ++) {
            String title = "";
            String ios_promote_con = "";
            String ios_promote_welfare = "";
            // A code outside the seven cases leaves all three strings at their initial empty
            // value, so the QaDetails is still added, but with blank texts.
            switch (LanguageUtils.getLocalCountry()) {
                case "zh":
                    title = data.get(i).getName().getZh();
                    ios_promote_con = data.get(i).getPromote_con().getZh();
                    ios_promote_welfare = data.get(i).getPromote_welfare().getZh();
                    break;
                case "jp":
                    title = data.get(i).getName().getJp();
                    ios_promote_con = data.get(i).getPromote_con().getJp();
                    ios_promote_welfare = data.get(i).getPromote_welfare().getJp();
                    break;
                case "ko":
                    title = data.get(i).getName().getKo();
                    ios_promote_con = data.get(i).getPromote_con().getKo();
                    ios_promote_welfare = data.get(i).getPromote_welfare().getKo();
                    break;
                case "ind":
                    title = data.get(i).getName().getInd();
                    ios_promote_con = data.get(i).getPromote_con().getInd();
                    ios_promote_welfare = data.get(i).getPromote_welfare().getInd();
                    break;
                case "th":
                    title = data.get(i).getName().getTh();
                    ios_promote_con = data.get(i).getPromote_con().getTh();
                    ios_promote_welfare = data.get(i).getPromote_welfare().getTh();
                    break;
                case "tc":
                    title = data.get(i).getName().getTc();
                    ios_promote_con = data.get(i).getPromote_con().getTc();
                    ios_promote_welfare = data.get(i).getPromote_welfare().getTc();
                    break;
                case "en":
                    title = data.get(i).getName().getEn();
                    ios_promote_con = data.get(i).getPromote_con().getEn();
                    ios_promote_welfare = data.get(i).getPromote_welfare().getEn();
                    break;
            }
            ConfigInfo.VipCommonQaBean.QaBean.QaDetails qaDetails = new ConfigInfo.VipCommonQaBean.QaBean.QaDetails();
            qaDetails.setName(title);
            qaDetails.setPromote_con(ios_promote_con);
            qaDetails.setPromote_welfare(ios_promote_welfare);
            qaDetailsList.add(qaDetails);
        }
        // Each row gets its own fresh DescBean, but both rows hold the same qaDetailsList
        // instance, so a change to one row's tab list shows in both.
        ConfigInfo.VipCommonQaBean.QaBean qaBean1 = new ConfigInfo.VipCommonQaBean.QaBean();
        qaBean1.setDesc(new ConfigInfo.VipCommonQaBean.Qa.DescBean());
        qaBean1.setTYPE(1);
        qaBean1.setTabList(qaDetailsList);

        ConfigInfo.VipCommonQaBean.QaBean qaBean2 = new ConfigInfo.VipCommonQaBean.QaBean();
        qaBean2.setDesc(new ConfigInfo.VipCommonQaBean.Qa.DescBean());
        qaBean2.setTYPE(2);
        qaBean2.setTabList(qaDetailsList);

        // Both tab rows go after any QaBean rows that arrived earlier, TYPE 1 before TYPE 2.
        qaViewDetails.add(qaBean1);
        qaViewDetails.add(qaBean2);
        qaViewAdapter.notifyDataSetChanged();
    }
}
