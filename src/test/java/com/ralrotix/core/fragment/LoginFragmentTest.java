package com.ralrotix.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.ralrotix.core.R;
import com.ralrotix.core.SdkTestCase;
import com.ralrotix.core.base.AbsDialogFragment;
import com.ralrotix.core.base.BackgrounActivity;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.manager.UserManager;
import com.ralrotix.core.plugins.core.CoreComponent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginFragmentTest extends SdkTestCase {
    private static final String PHONE = "13800138000";
    private BackgrounActivity host;

    @Test
    public void phoneLoginAsksANewAccountForItsRealNameOnce() {
        AbsDialogFragment login = openLogin();
        type(login, R.id.ralrotix_login_phone_edit, PHONE);
        String code = requestCode(login);
        type(login, R.id.ralrotix_login_phone_code_edit, code);
        login.getDialogView().findViewById(R.id.ralrotix_login_go_btn).performClick();
        // A new phone account has no real name yet: the ID form replaces the login form.
        AbsDialogFragment idCard = awaitFragment(IdCardFragment.class);
        assertNull(this.login.success);

        idCard.getDialogView().findViewById(R.id.ralrotix_confrim_idCard_btn).performClick();
        assertToast(R.string.ralrotix_idCard_Error_UserName_ID_Emepty);
        type(idCard, R.id.ralrotix_idCard_userName_edit, "Zhang San");
        type(idCard, R.id.ralrotix_idCard_numBer_edit, "110105199003071230");
        idCard.getDialogView().findViewById(R.id.ralrotix_confrim_idCard_btn).performClick();
        assertToast(R.string.ralrotix_idCard_Error_unValite);
        type(idCard, R.id.ralrotix_idCard_numBer_edit, "110105202001011237");
        idCard.getDialogView().findViewById(R.id.ralrotix_confrim_idCard_btn).performClick();
        assertToast(R.string.ralrotix_idCard_ageStatus18_Game);
        type(idCard, R.id.ralrotix_idCard_numBer_edit, "110105199003071239");
        idCard.getDialogView().findViewById(R.id.ralrotix_confrim_idCard_btn).performClick();

        LoginDetails details = this.login.awaitSuccess().data;
        assertEquals(2, details.age_status);
        assertEquals(details.token, UserManager.getCurrentUser().getToken());
        assertEquals("您的身份信息已上传验证", ShadowToast.getTextOfLatestToast());
        assertTrue(host.isFinishing());

        // Verified once, the account logs straight in the next time.
        CoreComponent.getInstance().logout();
        this.login.success = null;
        login = openLogin();
        type(login, R.id.ralrotix_login_phone_edit, PHONE);
        type(login, R.id.ralrotix_login_phone_code_edit, requestCode(login));
        login.getDialogView().findViewById(R.id.ralrotix_login_go_btn).performClick();
        assertEquals("登陆成功", this.login.awaitSuccess().msg);
        assertTrue(host.isFinishing());
    }

    @Test
    public void faultyInputAndAWrongCodeAreRefusedAndCloseCancels() {
        AbsDialogFragment login = openLogin();
        View getCode = login.getDialogView().findViewById(R.id.ralrotix_login_Get_phoneCode);
        View go = login.getDialogView().findViewById(R.id.ralrotix_login_go_btn);
        getCode.performClick();
        assertToast(R.string.ralrotix_idCard_PhoneNumber_Emapty);
        type(login, R.id.ralrotix_login_phone_edit, "23800138000");
        getCode.performClick();
        assertToast(R.string.ralrotix_idCard_Error_PhoneNumber);
        go.performClick();
        assertToast(R.string.ralrotix_idCard_SendCode_Empaty);
        type(login, R.id.ralrotix_login_phone_code_edit, "123456");
        go.performClick();
        assertToast(R.string.ralrotix_idCard_PhoneNumber_Invalue);
        assertNull(server.smsCode("23800138000"));

        type(login, R.id.ralrotix_login_phone_edit, PHONE);
        String code = requestCode(login);
        type(login, R.id.ralrotix_login_phone_code_edit, code.equals("000000") ? "111111" : "000000");
        go.performClick();
        await(() -> "Wrong or used verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(this.login.success);

        login.getDialogView().findViewById(R.id.login_close_imageView).performClick();
        assertEquals(8006, this.login.awaitFailure().code);
        assertTrue(host.isFinishing());
    }

    /** Opens the login dialog the way the game does, with no stored user. */
    private AbsDialogFragment openLogin() {
        CoreComponent.getInstance().login(game);
        host = Robolectric.buildActivity(BackgrounActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        return awaitFragment(LoginFragment.class);
    }

    private AbsDialogFragment awaitFragment(Class<?> type) {
        AbsDialogFragment[] found = new AbsDialogFragment[1];
        await(() -> {
            host.getSupportFragmentManager().getFragments().stream().filter(type::isInstance)
                    .forEach(f -> found[0] = (AbsDialogFragment) f);
            return found[0] != null && found[0].getDialogView() != null;
        });
        return found[0];
    }

    private String requestCode(AbsDialogFragment login) {
        login.getDialogView().findViewById(R.id.ralrotix_login_Get_phoneCode).performClick();
        await(() -> game.getString(R.string.ralrotix_idCard_SendCode_Success).equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        return server.smsCode(PHONE);
    }

    private static void type(AbsDialogFragment fragment, int id, String text) {
        ((EditText) fragment.getDialogView().findViewById(id)).setText(text);
    }

    private void assertToast(int text) {
        assertEquals(game.getString(text), ShadowToast.getTextOfLatestToast());
    }
}
