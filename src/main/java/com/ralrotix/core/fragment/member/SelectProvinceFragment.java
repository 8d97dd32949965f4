/*
 * Lets the user pick a province, city and county from the address.json asset on three linked
 * wheels, and returns the chosen path to the host activity. loadData parses the asset into
 * mProvinces, and setDefaultArea fills mCities and mCounties from the first province and its first
 * city. When a wheel's value changes, its listener posts a delayed message to mHandler. The
 * handler refills the lists below that wheel, resets those wheels to item 0 and rewrites the
 * address label. The confirm button sends the label back as the "province" extra with RESULT_OK.
 */
package com.ralrotix.core.fragment.member;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.ralrotix.core.base.AbsDialogFragment;
import com.ralrotix.core.utils.CustomeToast;
import com.ralrotix.core.utils.ResourceUtils;
import com.ralrotix.core.view.wheelview.City;
import com.ralrotix.core.view.wheelview.County;
import com.ralrotix.core.view.wheelview.OnWheelClickedListener;
import com.ralrotix.core.view.wheelview.Province;
import com.ralrotix.core.view.wheelview.WheelView;
import com.ralrotix.core.view.wheelview.adapter.AbstractWheelTextAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;

public class SelectProvinceFragment extends AbsDialogFragment {
    /**
     * mHandler is the only code here that writes this label, and the confirm button reads it back
     * as the result.
     */
    private TextView ralrotix_address_textview;
    private Button ralrotix_confirm_btn;
    /**
     * 省级WheelView
     */
    WheelView provinceWheel;
    /**
     * 市级WheelView
     */
    WheelView citiesWheel;
    /**
     * 县级WheelView
     */
    WheelView countiesWheel;

    /**
     * Each adapter reads its list field on every call, so refilling a list and then calling
     * invalidateWheel is what updates a wheel.
     */
    AbstractWheelTextAdapter provinceAdapter;
    AbstractWheelTextAdapter cityAdapter;
    AbstractWheelTextAdapter countyAdapter;


    /**
     * 默认显示的条目数量
     */
    private static final int DEFAULT_ITEMS = 5;

    /**
     * UPDATE_WHEEL matches no case in handleMessage, so a county change only rewrites the label.
     */
    private static final int UPDATE_CITY_WHEEL = 0x0b;
    private static final int UPDATE_COUNTY_WHEEL = 0x0c;
    private static final int UPDATE_WHEEL = 0x0d;
    /**
     * mCities and mCounties are refilled in place whenever a higher wheel changes; mProvinces is
     * filled once, in loadData.
     */
    private ArrayList<Province> mProvinces = new ArrayList<>();
    private ArrayList<City> mCities = new ArrayList<>();
    private ArrayList<County> mCounties = new ArrayList<>();

    /**
     * A Handler built with no Looper is bound to the thread that creates the fragment, normally
     * the main thread, so handleMessage may touch the wheels and the label.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.arg1 carries the new index of the wheel that changed.
            switch (msg.what) {
                case UPDATE_CITY_WHEEL:
                    mCities.clear();
                    // arg1 indexes mProvinces; that province's cities replace the city list, the
                    // city wheel redraws and jumps to item 0 without animation, and the counties
                    // then follow the first city.
                    mCities.addAll(mProvinces.get(msg.arg1).getCities());
                    citiesWheel.invalidateWheel(true);
                    citiesWheel.setCurrentItem(0, false);

                    mCounties.clear();
                    // A province without cities leaves the county list empty too.
                    if (mCities.size() > 0) {
                        mCounties.addAll(mCities.get(0).getCities());
                    }
                    countiesWheel.invalidateWheel(true);
                    countiesWheel.setCurrentItem(0, false);
                    break;
                case UPDATE_COUNTY_WHEEL:
                    mCounties.clear();
                    // arg1 indexes mCities; only the county list and wheel are rebuilt.
                    mCounties.addAll(mCities.get(msg.arg1).getCities());
                    countiesWheel.invalidateWheel(true);
                    countiesWheel.setCurrentItem(0, false);
                    break;
            }

            // The label is rebuilt after every message kind, and each level is read from its
            // wheel's current item.
            Province province = null;
            if (mProvinces.size() > 0) {
                province = mProvinces.get(provinceWheel.getCurrentItem());
            }

            City city = null;
            if (mCities.size() > 0) {
                city = mCities.get(citiesWheel.getCurrentItem());
            }

            County county = null;
            if (mCounties.size() > 0) {
                county = mCounties.get(countiesWheel.getCurrentItem());
            }

            // A level with an empty list gives a blank segment, so a province valued "A" with no
            // cities shows as "A//".
            ralrotix_address_textview.setText((province == null ? "" : province.getValue()) + "/" + (city == null ? "" : city.getValue())
                    + "/" + (county == null ? "" : county.getValue()));
        }
    };

    @Override
    protected int getLayoutRes() {
        return getResId("R.layout.fragment_select_province");
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(ResourceUtils.getResourceID(getContext(), "R.color.mch_transparent"));
        window.getDecorView().setPadding(0, 0, 0, 70);
        window.getDecorView().setScrollY(18);
        final WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
    }

    @Override
    protected void bindView(View v) {
        ralrotix_address_textview = v.findViewById(getResId("R.id.tv_address"));
        ralrotix_confirm_btn = v.findViewById(getResId("R.id.btn_confirm"));
        // 省市联动选择
        provinceWheel = v.findViewById(getResId("R.id.provinceWheel"));
        provinceWheel.setType(0);
        // 市级
        citiesWheel = v.findViewById(getResId("R.id.citiesWheel"));
        citiesWheel.setType(1);
        // 县级
        countiesWheel = v.findViewById(getResId("R.id.countiesWheel"));
        countiesWheel.setType(2);
        // 设置Adapter
        provinceAdapter = new AbstractWheelTextAdapter(getActivity(), getResId("R.layout.wheel_text_layout")) {
            @Override
            public int getItemsCount() {
                return mProvinces.size();
            }

            @Override
            protected CharSequence getItemText(int index) {
                return mProvinces.get(index).getValue();
            }
        };
        cityAdapter = new AbstractWheelTextAdapter(getActivity(), getResId("R.layout.wheel_text_layout")) {

            @Override
            public int getItemsCount() {
                return mCities.size();
            }

            @Override
            protected CharSequence getItemText(int index) {
                return mCities.get(index).getValue();
            }
        };
        countyAdapter = new AbstractWheelTextAdapter(getActivity(), getResId("R.layout.wheel_text_layout")) {

            @Override
            public int getItemsCount() {
                return mCounties.size();
            }

            @Override
            protected CharSequence getItemText(int index) {
                return mCounties.get(index).getValue();
            }
        };

        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setCyclic(false);
        provinceWheel.setVisibleItems(DEFAULT_ITEMS);

        citiesWheel.setViewAdapter(cityAdapter);
        citiesWheel.setCyclic(false);
        citiesWheel.setVisibleItems(DEFAULT_ITEMS);

        countiesWheel.setViewAdapter(countyAdapter);
        countiesWheel.setCyclic(false);
        countiesWheel.setVisibleItems(DEFAULT_ITEMS);

        // Tapping a row that is not the current item scrolls to it with animation, passing 500 as
        // the last argument; tapping the current row does nothing.
        OnWheelClickedListener click = (wheel, itemIndex) -> {
            if (itemIndex != wheel.getCurrentItem()) {
                wheel.setCurrentItem(itemIndex, true, 500);
            }
        };

        provinceWheel.addClickingListener(click);
        citiesWheel.addClickingListener(click);
        countiesWheel.addClickingListener(click);
        // Each change removes any pending message of the same kind and posts a new one 50 ms
        // later, so a fast spin through many provinces refills the lower wheels only once, for the
        // last value.
        provinceWheel.addChangingListener((wheel, oldValue, newValue) -> {
            mHandler.removeMessages(UPDATE_CITY_WHEEL);
            Message msg = Message.obtain();
            msg.what = UPDATE_CITY_WHEEL;
            msg.arg1 = newValue;
            mHandler.sendMessageDelayed(msg, 50);
        });
        citiesWheel.addChangingListener((wheel, oldValue, newValue) -> {
            mHandler.removeMessages(UPDATE_COUNTY_WHEEL);
            Message msg = Message.obtain();
            msg.what = UPDATE_COUNTY_WHEEL;
            msg.arg1 = newValue;
            mHandler.sendMessageDelayed(msg, 50);
        });
        countiesWheel.addChangingListener((wheel, oldValue, newValue) -> {
            mHandler.removeMessages(UPDATE_WHEEL);
            Message msg = Message.obtain();
            msg.what = UPDATE_WHEEL;
            msg.arg1 = newValue;
            mHandler.sendMessageDelayed(msg, 50);
        });

        // Only a label that is empty once its spaces are removed gets the toast instead of a
        // result.
        ralrotix_confirm_btn.setOnClickListener(v1 -> {
            if (ralrotix_address_textview.getText().toString().replace(" ", "").equals("")) {
                CustomeToast.show(getActivity(), getString(getResId("R.string.please_select_address")));
                return;
            }
            Intent intent = new Intent();
            // The whole path goes back under the "province" key with spaces removed, for example
            // "A/B/C".
            intent.putExtra("province", ralrotix_address_textview.getText().toString().replace(" ", ""));
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        });

        v.findViewById(getResId("R.id.iv_close")).setOnClickListener(v1 -> {
            getActivity().finish();
        });
    }

    /**
     * 选择完成的回调接口
     *
     */
    public interface onCityPickedListener {
        void onPicked(Province pro, City city, County coun);
    }

    /**
     * Turns each default into a wheel index by matching getCode, and a null default falls back to
     * the first entry. If mProvinces is empty, get(0) throws, and loadData's catch leaves the
     * wheels empty.
     */
    private void setDefaultArea(Province defaultProvince, City defaultCity, County defaultCounty) {
        int provinceIndex = 0;
        int cityIndex = 0;
        int countyIndex = 0;
        if (defaultProvince != null) {//设置provinceCode
            for (int i = 0; i < mProvinces.size(); i ++) {
                if (mProvinces.get(i).getCode().equals(defaultProvince.getCode())) {
                    provinceIndex = i;
                    break;
                }
            }
        } else {
            defaultProvince = mProvinces.get(0);
        }
        // The lower lists are filled from the default province even when its code matched no
        // entry, in which case provinceIndex stays 0.
        mCities.clear();//设置city数据
        mCities.addAll(defaultProvince.getCities());

        // A province with no cities gets one blank City, so the city wheel has a row and its
        // county list can still be read from it.
        if (mCities.size() == 0) {
            mCities.add(new City());
            defaultCity = mCities.get(0);
        } else {
            if (defaultCity != null) {//设置cityCode
                for (int i = 0; i < mCities.size(); i ++) {
                    if (mCities.get(i).getCode().equals(defaultCity.getCode())) {
                        cityIndex = i;
                        break;
                    }
                }
            } else {
                defaultCity = mCities.get(0);
            }
        }

        mCounties.clear();//设置county数据
        mCounties.addAll(defaultCity.getCities());

        // In the same way, one blank County fills an empty county list.
        if (mCounties.size() == 0) {
            mCounties.add(new County());
        } else {
            if (defaultCounty != null) {//设置countyCode
                for (int i = 0; i < mCounties.size(); i ++) {
                    if (mCounties.get(i).getCode().equals(defaultCounty.getCode())) {
                        countyIndex = i;
                        break;
                    }
                }
            } else {
                defaultCounty = mCounties.get(0);
            }
        }

        // The wheels are moved only after all three lists are filled, so each index falls inside
        // its list.
        provinceWheel.setCurrentItem(provinceIndex, false);
        citiesWheel.setCurrentItem(cityIndex, false);
        countiesWheel.setCurrentItem(countyIndex, false);
    }

    @Override
    public void loadData() {
        // Reads the whole asset into memory in 4 KB chunks and decodes it with the platform
        // default charset.
        InputStream inputStream = null;
        try {
            inputStream = getActivity().getResources().getAssets().open("address.json");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 4];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            String data = new String(byteArrayOutputStream.toByteArray());
            JSONArray jsonArray = new JSONArray(data);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i ++) {
                try {
                    // Each array element is taken back out as a JSON string and parsed by Gson
                    // into a Province, so one bad entry is skipped without losing the rest.
                    mProvinces.add(gson.fromJson(jsonArray.getString(i), Province.class));
                } catch (Exception ue) {
                    // skip entries that cannot be parsed
                }
            }

            // Starts on the first province, its first city and that city's first county.
            setDefaultArea(null, null, null);
        } catch (Exception x) {
            // address data unavailable; wheels stay empty
        } finally {
            // The stream is closed in finally, so it is released on success and after any parse
            // failure.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignore close failure
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the host activity's own window fully transparent; the dialog has its own window,
        // set up in onStart.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.0f;
        getActivity().getWindow().setAttributes(lp);
    }
}
