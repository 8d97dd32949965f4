/*
 * Checks the member centre's info screens: the birthday and address forms with their wheel
 * pickers, the gift record and the questions screen. Before each test a guest logs in and binds an
 * email. The member centre is then built with a role and kept in centre, with its root view in
 * screen, and the test waits until the account has loaded. Wheels are driven with raw touch events
 * through tapRow and dragToEnd. unanswered and closeBeforeTheAnswer open screens and destroy them
 * before their server answers come back.
 */
package com.ralrotix.core.fragment.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrotix.core.R;
import com.ralrotix.core.ScreenTestCase;
import com.ralrotix.core.activity.MemberCenterActivity;
import com.ralrotix.core.base.AbsDialogFragment;
import com.ralrotix.core.base.BackgrounActivity;
import com.ralrotix.core.common.RoleInfoCommon;
import com.ralrotix.core.plugins.core.CoreService;
import com.ralrotix.core.view.wheelview.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

public class MemberInfoFragmentsTest extends ScreenTestCase {
    /**
     * Controller of the centre, reused to move it through its lifecycle.
     */
    private ActivityController<MemberCenterActivity> centre;
    private View screen;

    @Before
    public void openMemberCentre() {
        loginGuest();
        bindEmail("gamer.one@example.com");
        Intent intent = new Intent(game, MemberCenterActivity.class);
        intent.putExtra("role", new RoleInfoCommon("r1", "Knight", "12", "s1", "Server One"));
        centre = Robolectric.buildActivity(MemberCenterActivity.class, intent).setup();
        screen = screen(centre.get());
        // The account text is filled in asynchronously; an "@" shows the bound email has arrived.
        await(() -> textOf(screen, R.id.tv_yoka_account).contains("@"));
    }

    private ShowUserInfoFragment openMemberInfo() {
        tap(screen, R.id.tv_go_to_input);
        return dialog(centre.get(), ShowUserInfoFragment.class);
    }

    /** Taps the row rows below (above, when negative) the selected one, and lets the wheel settle. */
    private static void tapRow(WheelView wheel, int rows) {
        // A row is as high as its item layout, as the wheel measures it.
        View item = LayoutInflater.from(wheel.getContext()).inflate(R.layout.wheel_text_layout, null);
        item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Middle of the wheel plus rows row heights: a 300-pixel wheel with 50-pixel rows and rows
        // -1 gives y = 150 - 50 = 100, one row above the middle.
        float y = wheel.getHeight() / 2f + rows * item.getMeasuredHeight();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap, not a drag; idleFor then
        // gives the wheel time to scroll the tapped row to the middle.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        idleFor(1000);
    }

    /** Drags the wheel up by many rows, past its last item. */
    private static void dragToEnd(WheelView wheel) {
        long now = SystemClock.uptimeMillis();
        // Starting at y 3000 and moving to 0 drags the wheel up by 3000 pixels, more rows than
        // these wheels hold, so it stops on its last item.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 3000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_MOVE, 10, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, 10, 0, 0));
        idleFor(1000);
    }

    @Test
    public void aBirthdayIsPickedOnTheWheelsSavedAndShownInTheCentre() {
        ShowUserInfoFragment info = openMemberInfo();
        View infoView = info.getDialogView();
        tap(infoView, R.id.tv_birthday);
        // Tapping the birthday before ticking the rules box only raises a toast.
        assertEquals(text(R.string.please_read_rules), toast());
        tap(infoView, R.id.cb_rules);
        tap(infoView, R.id.tv_birthday);
        BirthdayFragment birthday = dialog(info.getActivity(), BirthdayFragment.class);
        View view = birthday.getDialogView();

        // Last year, March (the year resets the month to January), the 5th (the month resets the day).
        int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
        tapRow(find(view, R.id.yearWheel), -1);
        tapRow(find(view, R.id.monthWheel), 2);
        tapRow(find(view, R.id.dayWheel), 4);
        assertEquals(year + "年03月05日", textOf(view, R.id.tv_date));
        tap(view, R.id.btn_confirm);
        await(() -> birthday.getActivity().isFinishing());
        // The request body writes the date with hyphens and a zero-padded month and day.
        assertEquals("{\"birthday\":\"" + year + "-03-05\"}", server.lastRequest("gs_platform/client/save_user_info"));
        assertEquals(text(R.string.save_birthday_success), toast());

        returnResult(info.getActivity(), birthday.getActivity(), 9001);
        returnResult(centre.get(), info.getActivity(), 7004);
        // After both results are handed back, the centre shows the date without leading zeros.
        assertEquals(year + "年3月5日", textOf(screen, R.id.tv_birthday));
    }

    @Test
    public void aBirthdayChangesOnceMoreThenLocks() {
        Recorder<JSONObject> saved = new Recorder<>();
        // Stores a birthday directly, so the screen opens with one already set.
        new CoreService().postBirthdayOrAddress("2000-01-02", null, saved);
        saved.awaitSuccess();
        ShowUserInfoFragment info = openMemberInfo();
        await(() -> textOf(info.getDialogView(), R.id.tv_birthday).equals("2000年1月2日"));
        CheckBox rules = find(info.getDialogView(), R.id.cb_rules);
        assertTrue(rules.isChecked());
        // With a birthday stored, the rules box is ticked and can no longer be unticked.
        assertFalse(rules.isEnabled());

        tap(info.getDialogView(), R.id.iv_arrow_birthday);
        BirthdayFragment birthday = dialog(info.getActivity(), BirthdayFragment.class);
        View view = birthday.getDialogView();
        assertEquals(text(R.string.change_birthday), textOf(view, R.id.tv_tips_title));
        // Confirming the unchanged date is refused with a toast; moving the day one row down then
        // makes it 2000-01-03.
        tap(view, R.id.btn_confirm);
        assertEquals(text(R.string.date_is_same), toast());
        tapRow(find(view, R.id.dayWheel), 1);
        tap(view, R.id.btn_confirm);
        await(() -> birthday.getActivity().isFinishing());
        assertEquals(text(R.string.change_birthday_success), toast());
        returnResult(info.getActivity(), birthday.getActivity(), 9001);
        returnResult(centre.get(), info.getActivity(), 7004);

        // Changed twice: the row is locked.
        View locked = openMemberInfo().getDialogView();
        // After this second setting the row shows the can_not_change text with the date, is
        // disabled and loses its arrow.
        await(() -> textOf(locked, R.id.tv_birthday).equals(String.format(text(R.string.can_not_change), "2000年1月3日")));
        assertFalse(find(locked, R.id.tv_birthday).isEnabled());
        assertEquals(View.GONE, find(locked, R.id.iv_arrow_birthday).getVisibility());
    }

    @Test
    public void theDayWheelOfAStoredFebruaryBirthdayEndsWithFebruary() {
        Recorder<JSONObject> saved = new Recorder<>();
        new CoreService().postBirthdayOrAddress("2000-02-27", null, saved);
        saved.awaitSuccess();
        ShowUserInfoFragment info = openMemberInfo();
        await(() -> textOf(info.getDialogView(), R.id.tv_birthday).equals("2000年2月27日"));
        tap(info.getDialogView(), R.id.iv_arrow_birthday);
        View view = dialog(info.getActivity(), BirthdayFragment.class).getDialogView();
        dragToEnd(find(view, R.id.dayWheel));
        // 2000 is a leap year (divisible by 400), so February of the stored year has 29 days, and
        // dragging past the end lands on the 29th.
        assertEquals("2000年02月29日", textOf(view, R.id.tv_date));
    }

    /** Builds the screen the last tap on from started, up to resumed, before any answer is let in. */
    private static ActivityController<BackgrounActivity> unanswered(Activity from) {
        // Takes the next intent that from's shadow recorded as started, so it must be called right
        // after the tap that opened the screen.
        return Robolectric.buildActivity(BackgrounActivity.class, shadowOf(from).getNextStartedActivity()).create().start().resume();
    }

    private static View dialogView(ActivityController<BackgrounActivity> host) {
        // The dialog is taken to be the host's first fragment.
        return ((AbsDialogFragment) host.get().getSupportFragmentManager().getFragments().get(0)).getDialogView();
    }

    /** Closes a screen that unanswered built, then lets the answers in. */
    private static void closeBeforeTheAnswer(ActivityController<BackgrounActivity> host) {
        find(dialogView(host), R.id.iv_close).performClick();
        // The host is destroyed before settle, so any answer arriving afterwards finds the screen
        // already gone.
        host.pause().stop().destroy();
        settle();
    }

    @Test
    public void screensClosedBeforeTheirAnswerStayClosed() {
        // The test has no assertions: it passes if answers arriving for destroyed screens throw
        // nothing.
        tap(screen, R.id.tv_record); // nothing received yet
        closeBeforeTheAnswer(unanswered(centre.get()));

        ShowUserInfoFragment info = openMemberInfo();
        tap(info.getDialogView(), R.id.cb_rules);
        tap(info.getDialogView(), R.id.tv_birthday);
        ActivityController<BackgrounActivity> birthday = unanswered(info.getActivity());
        idleFor(1000); // the wheels settle on today
        // The save request is sent before the screen is destroyed, so its answer comes back to a
        // closed screen.
        find(dialogView(birthday), R.id.btn_confirm).performClick();
        closeBeforeTheAnswer(birthday);

        tap(info.getDialogView(), R.id.tv_address);
        ActivityController<BackgrounActivity> address = unanswered(info.getActivity());
        View form = dialogView(address);
        type(form, R.id.et_name, "Li Lei");
        type(form, R.id.et_phone_num, "13800138000");
        type(form, R.id.et_address, "88 Nanjing Road");
        // The province is typed straight into its field instead of being picked on the wheels.
        type(form, R.id.tv_province, "上海市/上海市/浦东新区");
        find(form, R.id.btn_confirm).performClick();
        closeBeforeTheAnswer(address);

        tap(info.getDialogView(), R.id.iv_close);
        tap(screen, R.id.tv_go_to_input); // with the birthday saved above
        closeBeforeTheAnswer(unanswered(centre.get()));
    }

    @Test
    public void anAddressIsPickedFromTheProvinceWheelsAndSaved() {
        ShowUserInfoFragment info = openMemberInfo();
        tap(info.getDialogView(), R.id.cb_rules);
        tap(info.getDialogView(), R.id.tv_address);
        WriteShippingAddressFragment address = dialog(info.getActivity(), WriteShippingAddressFragment.class);
        View form = address.getDialogView();
        type(form, R.id.et_name, "Li Lei");
        // 12345 is not a mobile number; it stays in the field until the first confirm below, to
        // show that nothing is sent.
        type(form, R.id.et_phone_num, "12345");
        type(form, R.id.et_address, "88 Nanjing Road");

        tap(form, R.id.tv_province);
        SelectProvinceFragment select = dialog(address.getActivity(), SelectProvinceFragment.class);
        View picker = select.getDialogView();
        tap(picker, R.id.btn_confirm);
        // Confirming before any wheel has moved is refused with a toast.
        assertEquals(text(R.string.please_select_address), toast());
        WheelView provinces = find(picker, R.id.provinceWheel);
        dragToEnd(provinces);
        assertEquals(3, provinces.getCurrentItem()); // the fourth and last of address.json, once
        assertEquals("浙江省/杭州市/上城区", textOf(picker, R.id.tv_address));
        // Two rows up from the last province is index 1; two rows down on the counties wheel then
        // gives the address shown.
        tapRow(provinces, -2);
        tapRow(find(picker, R.id.countiesWheel), 2);
        assertEquals("上海市/上海市/浦东新区", textOf(picker, R.id.tv_address));
        tap(picker, R.id.btn_confirm);
        returnResult(address.getActivity(), select.getActivity(), 10001);
        assertEquals("上海市/上海市/浦东新区", textOf(form, R.id.tv_province));

        tap(form, R.id.btn_confirm); // not a mobile number: nothing is sent
        assertNull(server.lastRequest("gs_platform/client/save_user_info"));
        type(form, R.id.et_phone_num, "13800138000");
        tap(form, R.id.btn_confirm);
        await(() -> address.getActivity().isFinishing());
        returnResult(info.getActivity(), address.getActivity(), 9002);
        // The info row joins region, street, name and phone with spaces, and the spaces typed
        // inside the street and the name are gone.
        assertEquals("上海市/上海市/浦东新区 88NanjingRoad LiLei 13800138000", textOf(info.getDialogView(), R.id.tv_address));

        // Back in the centre, the address is read from the server.
        tap(info.getDialogView(), R.id.iv_close);
        // Cycling the centre through restart makes it load the address again; it shows only the
        // region and the street, without name or phone.
        centre.pause().stop().restart().start().resume();
        await(() -> textOf(screen, R.id.tv_address).equals("上海市/上海市/浦东新区88NanjingRoad"));
    }

    @Test
    public void theGiftRecordAndTheQuestionsAndAnswers() {
        tap(screen, R.id.tv_record);
        GiftRecordFragment none = dialog(centre.get(), GiftRecordFragment.class);
        // With nothing received, the record screen closes by itself.
        await(() -> none.getActivity().isFinishing()); // nothing received yet

        Recorder<JSONObject> received = new Recorder<>();
        // One gift received through the service gives the record one row.
        new CoreService().receiveOneGift(1, "r1", "s1", "r1", received);
        received.awaitSuccess();
        tap(screen, R.id.tv_record);
        GiftRecordFragment record = dialog(centre.get(), GiftRecordFragment.class);
        RecyclerView records = find(record.getDialogView(), R.id.rv_gift_record_list);
        await(() -> records.getAdapter().getItemCount() == 1);
        assertEquals("Welcome pack", textOf(row(records, 0), R.id.tv_gift_title));
        // The receive time is shown as the date, a line break, then the time: a four-digit year
        // and two-digit fields.
        assertTrue(textOf(row(records, 0), R.id.tv_receive_date).matches("\\d{4}-\\d\\d-\\d\\d\n\\d\\d:\\d\\d:\\d\\d"));
        tap(record.getDialogView(), R.id.iv_close);
        assertTrue(record.getActivity().isFinishing());

        // Two questions, then the tier tables: experience, then gifts, each with a title row.
        tap(screen, R.id.iv_question);
        RecyclerView answers = find(dialog(centre.get(), QaFragment.class).getDialogView(), R.id.rv_qa);
        await(() -> answers.getAdapter().getItemCount() == 4);
        assertEquals("How do I receive gifts?", textOf(row(answers, 1), R.id.tv_title));
        // Row 3 is the second table, the gifts; its tab layout holds 8 children.
        assertEquals(8, ((LinearLayout) find(row(answers, 3), R.id.ll_tab)).getChildCount());
    }
}
