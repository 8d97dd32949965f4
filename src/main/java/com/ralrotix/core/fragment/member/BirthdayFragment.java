/*
 * Lets the user pick a birthday on three linked year, month and day wheels in a dialog and submits
 * it through CoreService. loadData fills a display list and a parallel integer list for each
 * wheel, then selects either the stored birthday from the arguments or today's date. Each wheel
 * change posts a debounced message to a Handler, which may rebuild the day list and then rewrites
 * the date text. The confirm button reads the integer lists at the wheels' current indexes,
 * rejects future dates, unchanged dates and rapid repeat clicks, posts the date, and on success
 * hands a formatted birthday back to the host activity.
 */
package com.ralrotix.core.fragment.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrotix.core.base.AbsDialogFragment;
import com.ralrotix.core.code.utils.TimeUtils;
import com.ralrotix.core.net.CallBack;
import com.ralrotix.core.net.ResponseMod;
import com.ralrotix.core.plugins.core.CoreService;
import com.ralrotix.core.utils.CustomeToast;
import com.ralrotix.core.utils.LogUtils;
import com.ralrotix.core.utils.ResourceUtils;
import com.ralrotix.core.view.wheelview.OnWheelClickedListener;
import com.ralrotix.core.view.wheelview.WheelView;
import com.ralrotix.core.view.wheelview.adapter.AbstractWheelTextAdapter;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BirthdayFragment extends AbsDialogFragment {

    private Button ralrotix_confirm_btn;
    private TextView ralrotix_date_textview, ralrotix_title_textview;
    private String date;
    /**
     * Read from the "birthday_modify_cnt" argument in loadData; a value of 1 picks the "changed"
     * success toast and any other value picks the "saved" one.
     */
    int birthday_modify_cnt;
    /**
     * Time of the last confirm click that reached the one-second throttle. It starts at 0, so the
     * first such click always passes.
     */
    private long time = 0L;

    @Override
    protected int getLayoutRes() {
        return getResId( "R.layout.fragment_birthday");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the dialog window transparent with no decor padding, centred and full height. The
        // decor view is also scrolled by a fixed 58 pixels.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(ResourceUtils.getResourceID(getContext(), "R.color.mch_transparent"));
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setScrollY(58);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

    }

    @Override
    protected void bindView(View view) {
        ralrotix_confirm_btn = view.findViewById(getResId( "R.id.btn_confirm"));
        ralrotix_date_textview = view.findViewById(getResId("R.id.tv_date"));
        ralrotix_title_textview = view.findViewById(getResId("R.id.tv_tips_title"));
        String yearString = getActivity().getResources().getString(ResourceUtils.getResourceID(getActivity(),  "R.string.year"));
        String monthString = getActivity().getResources().getString(ResourceUtils.getResourceID(getActivity(),  "R.string.month"));
        String dayString = getActivity().getResources().getString(ResourceUtils.getResourceID(getActivity(),  "R.string.day"));
        // The date text starts as today's date with zero-padded month and day, for example "03"
        // and "07", each followed by its localized unit string.
        String dateString = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd"));
        String[] dateStrings = dateString.split("-");
        ralrotix_date_textview.setText(dateStrings[0] + yearString + dateStrings[1] + monthString + dateStrings[2] + dayString);
        // All three callbacks re-evaluate the button, so it follows the text on every edit.
        // beforeTextChanged still sees the old text; the later callbacks see the new text.
        ralrotix_date_textview.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                setButtonClickable();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setButtonClickable();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                setButtonClickable();
            }
        });

        //init wheel:
        yearWheel = view.findViewById(getResId( "R.id.yearWheel"));
        yearWheel.setType(0);
        monthWheel = view.findViewById(getResId( "R.id.monthWheel"));
        monthWheel.setType(1);
        dayWheel = view.findViewById(getResId( "R.id.dayWheel"));
        dayWheel.setType(2);

        // The adapters read the shared lists on every call instead of copying them. Clearing and
        // refilling a list and then invalidating its wheel is enough to show the new items.
        yearAdapter = new AbstractWheelTextAdapter(getActivity(), getResId("R.layout.wheel_text_layout")) {
            @Override
            public int getItemsCount() {
                return mYears.size();
            }

            @Override
            protected CharSequence getItemText(int item) {
                return mYears.get(item).toString();
            }
        };
        monthAdapter = new AbstractWheelTextAdapter(getActivity(), getResId("R.layout.wheel_text_layout")) {
            @Override
            public int getItemsCount() {
                return mMonths.size();
            }

            @Override
            protected CharSequence getItemText(int item) {
                return mMonths.get(item).toString();
            }
        };
        dayAdapter = new AbstractWheelTextAdapter(getActivity(), getResId("R.layout.wheel_text_layout")) {
            @Override
            public int getItemsCount() {
                return mDays.size();
            }

            @Override
            protected CharSequence getItemText(int item) {
                return mDays.get(item).toString();
            }
        };

        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCyclic(false);
        yearWheel.setVisibleItems(DEFAULT_ITEMS);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCyclic(false);
        monthWheel.setVisibleItems(DEFAULT_ITEMS);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCyclic(false);
        dayWheel.setVisibleItems(DEFAULT_ITEMS);

        // Tapping a row other than the selected one animates the wheel to that row, passing 500 as
        // the animation duration. Tapping the selected row does nothing.
        OnWheelClickedListener clickedListener = (wheel, itemIndex) -> {
            if (itemIndex != wheel.getCurrentItem()) {
                wheel.setCurrentItem(itemIndex, true, 500);
            }
        };

        yearWheel.addClickingListener(clickedListener);
        monthWheel.addClickingListener(clickedListener);
        dayWheel.addClickingListener(clickedListener);

        // Each change cancels any pending message of the same kind and posts a new one 50 ms
        // later. During a fast scroll only the last position is handled.
        yearWheel.addChangingListener((wheel, oldValue, newValue) -> {
            mHandler.removeMessages(UPDATE_MONTH_WHEEL);
            Message msg = Message.obtain();
            msg.what = UPDATE_MONTH_WHEEL;
            msg.arg1 = newValue;
            mHandler.sendMessageDelayed(msg, 50);
        });

        monthWheel.addChangingListener((wheel, oldValue, newValue) -> {
            mHandler.removeMessages(UPDATE_DAY_WHEEL);
            Message msg = Message.obtain();
            msg.what = UPDATE_DAY_WHEEL;
            msg.arg1 = newValue;
            mHandler.sendMessageDelayed(msg, 50);
        });

        dayWheel.addChangingListener((wheel, oldValue, newValue) -> {
            mHandler.removeMessages(UPDATE_WHEEL);
            Message msg = Message.obtain();
            msg.what = UPDATE_WHEEL;
            msg.arg1 = newValue;
            mHandler.sendMessageDelayed(msg, 50);
        });

        ralrotix_confirm_btn.setOnClickListener(view1 -> {
            // The integer lists share indexes with the display lists, so the wheel's current index
            // gives the number directly without parsing the label.
            int yearInt = mYearsInt.get(yearWheel.getCurrentItem());
            int monthInt = mMonthsInt.get(monthWheel.getCurrentItem());
            int dayInt = mDaysInt.get(dayWheel.getCurrentItem());
            // Month and day are zero-padded to match the stored "yyyy-MM-dd" form. For example,
            // year Y, month 3 and day 7 give "Y-03-07", which keeps the equality check below
            // meaningful.
            date = yearInt + "-" + (monthInt > 9 ? monthInt : "0" + monthInt) + "-" + (dayInt > 9 ? dayInt : "0" + dayInt);
            LogUtils.d("提交生日： " + date);

            SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
            Date d1 = null;
            try {
                // The parsed date falls at local midnight. Picking today therefore gives a time at
                // or before now and passes the future-date check; only later days are refused.
                d1 = df1.parse(String.valueOf(yearInt) + (monthInt > 9 ? monthInt : "0" + monthInt) + (dayInt > 9 ? dayInt : "0" + dayInt));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long date_long = d1.getTime();
            long sys = System.currentTimeMillis();
            if (date_long > sys) {
                CustomeToast.show(getActivity(), getActivity().getResources().getString(getResId("R.string.date_not_yet")));
                return;
            }

            // An unchanged birthday is refused before the throttle below, so that toast never
            // updates the click time.
            String birthDay = getArguments().getString("birthday");
            if (date.equals(birthDay)) {
                CustomeToast.show(getActivity(), getActivity().getResources().getString(getResId("R.string.date_is_same")));
                return;
            }

            // ignore repeated clicks within one second
            if (System.currentTimeMillis() - time < 1000) {
                time = System.currentTimeMillis();
                return;
            }
            time = System.currentTimeMillis();

            showProgress();
            CoreService coreService = new CoreService();
            coreService.postBirthdayOrAddress(date, null, new CallBack<JSONObject>() {
                @Override
                public void onSuccess(ResponseMod<JSONObject> mod) {
                    hideProgress();
                    // A screen closed while the request ran has no activity left to answer.
                    if (getActivity() == null) {
                        return;
                    }
                    // At this point the fragment still has an activity, so resources and the
                    // result can be reached.
                    if (birthday_modify_cnt == 1) {
                        CustomeToast.show(getActivity(), getActivity().getResources().getString(getResId("R.string.change_birthday_success")));
                    } else {
                        CustomeToast.show(getActivity(), getActivity().getResources().getString(getResId("R.string.save_birthday_success")));
                    }
                    Intent intent = new Intent();
                    // The returned text is not zero-padded (month 3 gives "3" plus the month
                    // unit), unlike the date that was posted.
                    intent.putExtra("birthday", yearInt + yearString + monthInt + monthString + dayInt + dayString);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }

                @Override
                public void onFail(ResponseMod<JSONObject> mod) {
                    hideProgress();
                    // The server's message is shown as is. Unlike onSuccess, this path does not
                    // check for a missing activity first.
                    CustomeToast.show(getActivity(),mod.msg);
                }
            });
        });

        /**关闭生日编辑dialog*/
        View iv_close = view.findViewById(getResId("R.id.iv_close"));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing finishes the whole host activity, not just the dialog.
                getActivity().finish();
            }
        });
    }

    /**
     * Overwrites the date field with the displayed text stripped of spaces. The confirm handler
     * rebuilds date before using it, so this value only drives the button state.
     */
    private void setButtonClickable(){
        date = ralrotix_date_textview.getText().toString().replace(" ", "");
        // The stripped text equals "年月日" only when it holds the three unit characters with no
        // numbers. In that case the button is disabled and greyed; any other text enables it.
        if(!date.equals("年月日")){
            ralrotix_confirm_btn.setClickable(true);
            ralrotix_confirm_btn.setBackgroundResource(getResId("R.drawable.ralrotix_sdk_confirm_button"));
        } else {
            ralrotix_confirm_btn.setClickable(false);
            ralrotix_confirm_btn.setBackgroundResource(getResId("R.drawable.ralrotix_no_selected_button"));
        }
    }

    @Override
    public void loadData() {
        String birthday = getArguments().getString("birthday");
        // getInt returns 0 when the key is absent, which selects the "saved" success toast later.
        birthday_modify_cnt = getArguments().getInt("birthday_modify_cnt");
        if (!TextUtils.isEmpty(birthday)) {
            ralrotix_title_textview.setText(getActivity().getResources().getString(getResId("R.string.change_birthday")));
            ralrotix_confirm_btn.setText(getActivity().getResources().getString(getResId( "R.string.change_birthday_btn")));
        }

        String yearString = getActivity().getResources().getString(ResourceUtils.getResourceID(getActivity(), "R.string.year"));
        String monthString = getActivity().getResources().getString(ResourceUtils.getResourceID(getActivity(),  "R.string.month"));
        String dayString = getActivity().getResources().getString(ResourceUtils.getResourceID(getActivity(), "R.string.day"));

        //set year list
        mYears.clear();
        mYearsInt.clear();
        int CURRENT_YEAR =  Calendar.getInstance().get(Calendar.YEAR);
        LogUtils.d("CURRENT_YEAR: " + CURRENT_YEAR);
        // Builds the range from 100 years ago to the current year, inclusive. If the current year
        // is Y, that is 101 entries from Y-100 to Y, and index 100 holds Y.
        for (int i=CURRENT_YEAR - 100; i<CURRENT_YEAR + 1; i++) {
            mYears.add(i + yearString);
            mYearsInt.add(i);
        }
        //默认选中最后一项：当前年份
        int yearItem = mYears.size() - 1;

        //set month list
        int monthItem = 0;
        int dayItem = 0;
        mMonths.clear();
        mMonthsInt.clear();
        List<String> monthes = new ArrayList<>();
        for (int i=1; i<=12; i++) {
            // Months are stored as two-digit labels such as "01" plus the unit. Later code reads
            // the number back with substring(0, 2).
            monthes.add((i > 9 ? i : "0" + i) + monthString);
            mMonthsInt.add(i);
        }
        mMonths.addAll(monthes);
        // The "yyyy-MM" string from position 5 is the two-digit month, parsed to 1–12 to match the
        // labels.
        int nowMonth = Integer.parseInt(TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM")).substring(5));//当前月份
        for (int i=0; i<mMonths.size(); i++) {
            int month = Integer.parseInt(mMonths.get(i).substring(0, 2));//按顺序循环获取月份：1， 2， 3
            if (month== nowMonth) {
                monthItem = i;
            }
        }

        //set day list
        Calendar cal = null;
        int i = 0;
        cal = Calendar.getInstance();
        cal.clear();
        // The first day list is built for the month selected below: the stored birthday's, else the
        // current one, so it holds that month's days and the stored or current day is found.
        cal.set(Calendar.YEAR, TextUtils.isEmpty(birthday) ? CURRENT_YEAR : Integer.parseInt(birthday.split("-")[0]));
        cal.set(Calendar.MONTH, (TextUtils.isEmpty(birthday) ? nowMonth : Integer.parseInt(birthday.split("-")[1])) - 1);
        // getActualMaximum gives the true length of the chosen month, for example 29 for February
        // in a leap year. The day list then holds exactly that many entries.
        int Days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        cal.set(Calendar.DAY_OF_MONTH, Days);
        mDays.clear();
        mDaysInt.clear();
        List<String> days = new ArrayList<>();
        for (i=1; i<=Days; i++) {
            // Day labels carry four leading spaces. Every reader removes spaces before taking the
            // two-digit day.
            days.add("    " + (i > 9 ? i : "0" + i) + dayString);
            mDaysInt.add(i);
        }
        mDays.addAll(days);

        // The default day index is today's day-of-month. If today is day 31 and the listed month
        // has 30 days, nothing matches and dayItem stays 0.
        int nowDay = Integer.parseInt(TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd")).substring(8));
        for (i=0; i<mDays.size(); i++) {
            if (Integer.parseInt(mDays.get(i).replace(" ", "").substring(0, 2)) == nowDay) {
                dayItem = i;
            }
        }

        // The stored birthday is parsed as "yyyy-MM-dd" and replaces the defaults. A stored year
        // outside the 101-year list leaves the year wheel on the current year.
        if (!TextUtils.isEmpty(birthday)) {
            //yyyy-MM-dd
            int year = Integer.parseInt(birthday.split("-")[0]);
            int month = Integer.parseInt(birthday.split("-")[1]);
            int day = Integer.parseInt(birthday.split("-")[2]);
            // Here the text uses the unpadded numbers, for example month 3 shows as "3", unlike
            // the padded text the handler writes.
            ralrotix_date_textview.setText(year + yearString + month + monthString + day + dayString);
            for (i=0; i<mYears.size(); i++) {
                if (mYearsInt.get(i) == year) {
                    yearItem = i;
                }
            }

            for (i=0; i<mMonths.size(); i++) {
                if (mMonthsInt.get(i) == month) {
                    monthItem = i;
                }
            }

            for (i=0; i<mDays.size(); i++) {
                if (mDaysInt.get(i) == day) {
                    dayItem = i;
                }
            }
            LogUtils.d("year: " + year + "-" + yearItem + "\n" +
                    "month: " + month + "-" + monthItem + "\n" +
                    "day: " + day + "-" + dayItem);
        }
        // Selections are applied without animation, after all lists are filled.
        yearWheel.setCurrentItem(yearItem, false);
        monthWheel.setCurrentItem(monthItem, false);
        dayWheel.setCurrentItem(dayItem, false);
    }

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    /**
     * Display lists and their integer twins (below) are filled in step and must keep the same
     * length and order. The confirm handler indexes both with the same wheel position.
     */
    private ArrayList<String> mYears = new ArrayList<>();
    private ArrayList<String> mMonths = new ArrayList<>();
    private ArrayList<String> mDays = new ArrayList<>();
    private ArrayList<Integer> mYearsInt = new ArrayList<>();
    private ArrayList<Integer> mMonthsInt = new ArrayList<>();
    private ArrayList<Integer> mDaysInt = new ArrayList<>();
    private AbstractWheelTextAdapter yearAdapter;
    private AbstractWheelTextAdapter monthAdapter;
    private AbstractWheelTextAdapter dayAdapter;
    /**
     * Number of rows each wheel shows at once.
     */
    private static final int DEFAULT_ITEMS = 5;
    private static final int UPDATE_MONTH_WHEEL = 11;
    private static final int UPDATE_DAY_WHEEL = 12;
    private static final int UPDATE_WHEEL = 13;
    /**
     * Together with isSecond, these flags make the handler drop the first two messages it
     * receives, whatever their type, without changing wheels or text.
     */
    private boolean isFirst = true;
    private boolean isSecond = true;
    private Handler mHandler = new Handler() {
        // Runs on the fragment's handler thread and reads the current positions of all three
        // wheels rather than msg.arg1. The state used is whatever the wheels hold 50 ms after the
        // last change.
        public void handleMessage(Message msg) {
            if (isFirst) {
                isFirst = false;
                return;
            } else if (isSecond) {
                isSecond = false;
                return;
            }

            int i = 0;
            switch (msg.what) {
                case UPDATE_MONTH_WHEEL://滑动年滚轮，调整月、日滚轮
                    //已选中的月份：如原来'4月'时，如果滑动年滚轮到上一年或者下一年，则日滚
                    // 轮回弹到第一项：1日
                    monthWheel.invalidateWheel(true);
                    // A year change resets the month to its first entry. The day list is then
                    // rebuilt for that month in the chosen year, and the day returns to the first
                    // entry.
                    monthWheel.setCurrentItem(0, false);//将月份设置为第一项
                    Calendar cal = Calendar.getInstance();
                    cal.clear();
                    // The year is taken from the first four characters of the label, so labels
                    // must begin with a four-digit year.
                    cal.set(Calendar.YEAR, Integer.parseInt(mYears.get(yearWheel.getCurrentItem()).substring(0, 4)));
                    cal.set(Calendar.MONTH, Integer.parseInt(mMonths.get(monthWheel.getCurrentItem()).substring(0, 2)) - 1);
                    int Days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                    cal.set(Calendar.DAY_OF_MONTH, Days);
                    mDays.clear();
                    mDaysInt.clear();

                    String dayString = getActivity().getResources().getString(ResourceUtils.getResourceID(getActivity(), "R.string.day"));
                    List<String> days = new ArrayList<>();
                    for (i=1; i<=Days; i++) {
                        days.add("    " + (i > 9 ? i : "0" + i) + dayString);
                        mDaysInt.add(i);
                    }
                    mDays.addAll(days);

                    dayWheel.invalidateWheel(true);
                    dayWheel.setCurrentItem(0, false);
                    break;
                // A month change rebuilds the day list for the selected year and month. For
                // example, choosing February in a leap year gives 29 entries, and the day is reset
                // to the first one.
                case UPDATE_DAY_WHEEL: //滑动月滚轮，调整日滚轮
                    Calendar calendar = Calendar.getInstance();
                    calendar.clear();
                    calendar.set(Calendar.YEAR, Integer.parseInt(mYears.get(yearWheel.getCurrentItem()).substring(0, 4)));
                    calendar.set(Calendar.MONTH, Integer.parseInt(mMonths.get(monthWheel.getCurrentItem()).substring(0, 2)) - 1);//月份：1-12
                    int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    calendar.set(Calendar.DAY_OF_MONTH, lastDay);
                    mDays.clear();
                    mDaysInt.clear();

                    String dayString1 = getActivity().getResources().getString(ResourceUtils.getResourceID(getActivity(), "R.string.day"));
                    List<String> days_list = new ArrayList<>();

                    for (int j=1; j<=lastDay; j++) {
                        days_list.add("    " + (j > 9 ? j : "0" + j) + dayString1);
                        mDaysInt.add(j);
                    }
                    mDays.addAll(days_list);


                    dayWheel.invalidateWheel(true);
                    //default 1日
                    dayWheel.setCurrentItem(0, false);
                    break;

                // A day change needs no list rebuild; it falls through to the text update below.
                case UPDATE_WHEEL:
                    break;

                default:
                    break;
            }

            String yearString = getActivity().getResources().getString(ResourceUtils.getResourceID(getActivity(), "R.string.year"));
            String monthString = getActivity().getResources().getString(ResourceUtils.getResourceID(getActivity(),"R.string.month"));
            String dayString = getActivity().getResources().getString(ResourceUtils.getResourceID(getActivity(),"R.string.day"));

            // Every handled message rewrites the date text from the three current labels. That
            // text change in turn re-evaluates the confirm button through the TextWatcher.
            ralrotix_date_textview.setText(mYears.get(yearWheel.getCurrentItem()).substring(0, 4) + yearString
                    + mMonths.get(monthWheel.getCurrentItem()).substring(0, 2) + monthString
                    + mDays.get(dayWheel.getCurrentItem()).replace(" ", "").substring(0, 2) + dayString);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the host activity window's alpha to 0.0, making it fully transparent so that only
        // the dialog is seen.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.0f;
        getActivity().getWindow().setAttributes(lp);
    }
}
