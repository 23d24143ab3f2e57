/*
 * Drives the phone sign-in screen through signIn, which builds the screen, types a number and the
 * code 1234, and taps login. The tests then check whether the screen closed, what AppConfig and
 * MyApplication report, and which toast appeared.
 */
package com.fenvorix.zjz.login_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.fenvorix.zjz.MyApplication;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.ui.activity.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import config.AppConfig;

/** Phone sign-in: a well-formed number signs in and closes; a malformed one is refused. */
@RunWith(RobolectricTestRunner.class)
public class LoginByPhoneActivityTest {

    private static LoginByPhoneActivity signIn(String phone) {
        LoginByPhoneActivity a = Robolectric.buildActivity(LoginByPhoneActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_code)).setText("1234");
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    @Test
    public void wellFormedNumberSignsInAndMineShowsTheUser() {
        LoginByPhoneActivity a = signIn("13800138000");
        assertTrue(a.isFinishing());
        assertTrue(AppConfig.getInstance().isLoggedIn());
        assertEquals("13800138000", MyApplication.getmUser().getId());
        // A UserActivity built after sign-in must show the user that the login stored.
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals("13800138000", ((TextView) user.findViewById(R.id.mine_user)).getText().toString());
    }

    @Test
    public void malformedNumberShowsAToast() {
        // The cases are empty, ten digits, a leading 2, a second digit 2, and a letter at the end;
        // each must keep the screen open with the same toast.
        for (String phone : new String[]{"", "1380013800", "23800138000", "12800138000", "1380013800a"}) {
            LoginByPhoneActivity a = signIn(phone);
            assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
        }
        // After all five refused attempts, nobody is signed in.
        assertFalse(AppConfig.getInstance().isLoggedIn());
    }
}
