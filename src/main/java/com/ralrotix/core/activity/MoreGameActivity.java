/*
 * Lists games fetched from CoreService and acts on a tapped game by its status: opens its store
 * page and reserves it, says it is already reserved, or launches or installs it. A successful
 * reservation only sets a flag; the next onResume shows the success toast and reloads the list so
 * the new status appears.
 */
package com.ralrotix.core.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrotix.core.adapter.MoreGameViewAdapter;
import com.ralrotix.core.base.BaseActivity;
import com.ralrotix.core.entity.GameViewDetails;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ListCallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.plugins.core.CoreService;
import com.ralrotix.core.utils.APKCheckUtil;
import com.ralrotix.core.utils.CustomeToast;
import com.ralrotix.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MoreGameActivity extends BaseActivity implements MoreGameViewAdapter.OnItemClickListener {
    private RecyclerView newGameRecysclerView;
    private MoreGameViewAdapter newGameViewAdapter;
    /**
     * The same list object is given to the adapter; loadData changes it in place and then
     * notifies.
     */
    private List<GameViewDetails> newGameViewDetails = null;
    /**
     * Set by the reserveGame callback and read only in onResume.
     */
    private boolean isReservedSuccess = false;

    @Override
    protected int getContentLayoutId() {
        return getResId("R.layout.activity_more_game");
    }

    @Override
    protected void initView() {
        newGameRecysclerView = findViewById(getResId("R.id.rv_new_game"));
        newGameRecysclerView.setLayoutManager(new LinearLayoutManager(this));
        newGameViewDetails = new ArrayList<>();
        newGameViewAdapter = new MoreGameViewAdapter(this, newGameViewDetails);
        newGameViewAdapter.setOnItemClickListener(this);
        newGameRecysclerView.setAdapter(newGameViewAdapter);

        findViewById(getResId("R.id.iv_close")).setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    protected void loadData() {
        showProgress();
        // Clears and redraws before the request so old rows are not shown during a reload.
        newGameViewDetails.clear();
        newGameViewAdapter.notifyDataSetChanged();
        new CoreService().getMoreGameList(new ListCallBack<GameViewDetails>() {
            @Override
            public void onSuccess(ResponseMod<ArrayList<GameViewDetails>> data) {
                hideProgress();
                // Appends the server list and redraws; on failure the list stays empty and the
                // server message is shown.
                newGameViewDetails.addAll(data.data);
                newGameViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(ResponseMod<ArrayList<GameViewDetails>> data) {
                hideProgress();
                CustomeToast.show(MoreGameActivity.this, data.msg);
            }
        });
    }

    @Override
    public void onItemClicked(ViewParent parent, int position) {
        String game_status = newGameViewDetails.get(position).getGame_status();
        // Statuses other than the three cases below do nothing.
        switch (game_status) {
            case "appointment"://预约
                try {
                    // Store details intent for the game's link, limited to the store app package;
                    // if starting it throws, the error is logged and the reservation below still
                    // runs.
                    Uri uri = Uri.parse("market://details?id=" + newGameViewDetails.get(position).getAndroid_config().getLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.android.vending");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    LogUtils.d("预约出错： " + e.getMessage());
                }

                // The reservation runs on its own, apart from the store page; its result only sets
                // the flag.
                new CoreService().reserveGame(newGameViewDetails.get(position).getId(), new CallBack<JSONObject>() {
                    @Override
                    public void onSuccess(ResponseMod<JSONObject> data) {
                        isReservedSuccess = true;
                    }

                    @Override
                    public void onFail(ResponseMod<JSONObject> data) {
                        isReservedSuccess = false;
                    }
                });
                break;
            case "reserved"://已预约
                CustomeToast.show(this, getResources().getString(getResId("R.string.reserved_game")));
                break;
            case "start"://开始
                // Launches the installed package when present, otherwise opens the same store page
                // as a reservation does.
                if (APKCheckUtil.isAppInstanlled(this, newGameViewDetails.get(position).getAndroid_config().getPackage_name())) {
                    PackageManager packageManager = getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage(newGameViewDetails.get(position).getAndroid_config().getPackage_name());
                    startActivity(intent);
                } else {
                    try {
                        Uri uri = Uri.parse("market://details?id=" + newGameViewDetails.get(position).getAndroid_config().getLink());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setPackage("com.android.vending");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        LogUtils.d("跳转出错： " + e.getMessage());
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so the toast and reload happen once per successful
        // reservation; a callback that arrives after this resume waits for the next one.
        if (isReservedSuccess) {
            CustomeToast.show(this, getResources().getString(getResId("R.string.reserve_success")));
            isReservedSuccess = false;
            loadData();
        }
    }
}
