/*
 * Checks the customer-service screen. The contact texts come from the app's resources, and tapping
 * the first contact row starts a view Intent whose URI ends with the number shown. The copy button
 * puts the email text on the clipboard and shows a confirmation toast. The second test makes
 * Intents that nothing can handle fail, and expects the install prompt as a toast instead of a
 * crash.
 */
package com.fenvorix.zjz.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.fenvorix.zjz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceActivityTest {

    @Test
    public void showsTheBundledContactsOpensTheChatAndCopiesTheEmail() {
        CustomerServiceActivity activity = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        String qq1 = ((TextView) activity.findViewById(R.id.qq1)).getText().toString();
        String email = ((TextView) activity.findViewById(R.id.email)).getText().toString();
        assertFalse(qq1.isEmpty());
        assertTrue(email.contains("@"));

        activity.findViewById(R.id.qq1Layout).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        // The expected URI is built from the displayed text, so a different contact in resources
        // needs no change here.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=" + qq1, chat.getDataString());

        activity.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the displayed email, with nothing added around it.
        assertEquals(email, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutQqInstalledTheRowAsksToInstallIt() {
        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // registered activity matches, and none is registered for the chat link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        CustomerServiceActivity activity = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        activity.findViewById(R.id.qq2Layout).performClick();
        assertEquals("您还没有安装QQ，请先安装软件", ShadowToast.getTextOfLatestToast());
    }
}
