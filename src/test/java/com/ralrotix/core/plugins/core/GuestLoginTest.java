package com.ralrotix.core.plugins.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralrotix.core.SdkTestCase;
import com.ralrotix.core.entity.LoginDetails;
import com.ralrotix.core.manager.UserManager;
import com.ralrotix.core.utils.SPUtils;

import org.junit.Test;

public class GuestLoginTest extends SdkTestCase {
    @Test
    public void guestLoginStoresTheUserAndItsJwt() {
        Recorder<LoginDetails> guest = new Recorder<>();
        CoreComponent.getInstance().loginGuest(guest);
        LoginDetails details = guest.awaitSuccess().data;
        await(() -> !SPUtils.getInstance().getString("jwt_token").isEmpty());
        assertEquals(details.token, UserManager.getCurrentUser().getToken());
        assertFalse(details.userId.isEmpty());
    }
}
