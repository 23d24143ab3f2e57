/*
 * Checks VipActivity's plan list and its buy button against the PayService stub. The expected
 * plans are read from the vip_types.json asset, and the first plan starts selected, shown by the
 * selected price color. Tapping another plan moves the highlight. Buying while the stub answers
 * unpaid leaves the user without VIP and the screen open; once setPaid(true) is called, buying
 * turns VIP on and finishes the activity.
 */
package com.fenvorix.zjz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvorix.zjz.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import billing.PayService;
import config.AppConfig;

/** The VIP plans and the purchase, which the payment service answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    @After
    public void tearDown() {
        // The paid flag is static in PayService, so it is reset after each test so a paid answer
        // never leaks into the next.
        PayService.setPaid(false);
    }

    private static int priceColor(RecyclerView list, int position) {
        // Idling binds the view holders before their price colors are read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.vip_price))
                .getCurrentTextColor();
    }

    @Test
    public void plansAreListedAndBuyingAnswersUnpaid() throws Exception {
        // A user id is set before the screen starts, since the buy path here runs with one
        // present.
        AppConfig.getInstance().setUserId("13800138000");
        VipActivity a = Robolectric.buildActivity(VipActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.vip_list);
        JSONArray plans;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("vip_types.json")) {
            plans = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The list must show every plan in the asset, in the same order, as the name at position 1
        // shows.
        assertEquals(plans.length(), list.getAdapter().getItemCount());
        TextView name = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_name);
        assertEquals(plans.getJSONObject(1).getString("name"), name.getText().toString());
        int selected = a.getResources().getColor(R.color.vip_price_selected);
        assertEquals(selected, priceColor(list, 0));

        // The click goes to item_root, the view that carries the row's listener, and the highlight
        // then moves from row 0 to row 1.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_root).performClick();
        assertEquals(selected, priceColor(list, 1));
        assertTrue(priceColor(list, 0) != selected);

        a.findViewById(R.id.vip_buy).performClick();
        // PayService.pay calls back at once with the stub's flag, so the toast and the VIP state
        // can be checked straight after the click.
        assertEquals("支付未完成，未开通会员", ShadowToast.getTextOfLatestToast());
        assertFalse(AppConfig.getInstance().isVip());
        assertFalse(a.isFinishing());

        // With the stub answering paid, the same click turns VIP on and finishes the screen.
        PayService.setPaid(true);
        a.findViewById(R.id.vip_buy).performClick();
        assertTrue(AppConfig.getInstance().isVip());
        assertTrue(a.isFinishing());
    }
}
