/*
 * Exercises SpeListActivity against the local server and the data1.json asset, whose top-level
 * keys are category ids. The tests cover the category strip (tabList0View), the filter panel
 * (tabList1View), the spec list, a category chosen by the tab_id extra, an unknown category, an
 * empty asset and a stopped server. The expected spec names and counts come from the same asset
 * through section, so the checks follow its contents rather than fixed names. A category counts as
 * selected when its label is drawn in white.
 */
package com.fenvorix.zjz.ui.activity;

import static com.fenvorix.zjz.LocalServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvorix.zjz.LocalServerRule;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.bean.TabContentBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Spec browsing by category against the local server. */
@RunWith(RobolectricTestRunner.class)
public class SpeListActivityTest {
    @Rule
    public final LocalServerRule server = new LocalServerRule();

    /**
     * The tab_id extra is added only when given; with null, the activity picks its own first
     * category.
     */
    private static SpeListActivity start(String tabId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeListActivity.class);
        if (tabId != null) {
            intent.putExtra("tab_id", tabId);
        }
        return Robolectric.buildActivity(SpeListActivity.class, intent).setup().get();
    }

    /**
     * Returns null while no row is laid out, so a condition given to await stays false instead of
     * throwing.
     */
    private static String firstSpec(SpeListActivity a) {
        View row = a.specListView.getChildAt(0);
        return row == null ? null : ((TextView) row.findViewById(R.id.size_name)).getText().toString();
    }

    private static boolean marked(RecyclerView tabs, int position) {
        // Idling binds pending view holders. Without it, findViewHolderForAdapterPosition can
        // return null for a row not yet laid out.
        shadowOf(Looper.getMainLooper()).idle();
        View tab = tabs.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) tab.findViewById(R.id.size_name)).getCurrentTextColor() == Color.WHITE;
    }

    private static JSONArray section(String id) throws Exception {
        return new JSONObject(Main1ActivityTest.asset("data1.json")).getJSONArray(id);
    }

    @Test
    public void listsCategoriesAndSpecsAndReloadsOnAnotherCategory() throws Exception {
        SpeListActivity a = start(null);
        String first = section("1").getJSONObject(0).getString("specName");
        // Waiting on both the first spec of category 1 and a non-empty strip covers the case where
        // the two lists fill at different times.
        await(() -> first.equals(firstSpec(a)) && a.tabList0View.getChildCount() > 0);
        // The loading dialog must be dismissed once both lists are filled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, a.tabList0View.getAdapter().getItemCount());
        assertEquals("常用尺寸", ((TextView) a.tabList0View.getChildAt(0).findViewById(R.id.size_name)).getText().toString());
        assertTrue(marked(a.tabList0View, 0));
        assertEquals(section("1").length(), a.specListView.getAdapter().getItemCount());

        // Tapping the second tab reloads the specs for category 2 and moves the white mark from
        // position 0 to 1.
        a.tabList0View.getChildAt(1).performClick();
        String second = section("2").getJSONObject(0).getString("specName");
        await(() -> second.equals(firstSpec(a)));
        assertTrue(marked(a.tabList0View, 1) && !marked(a.tabList0View, 0));

        ViewGroup bar = a.findViewById(R.id.titleBar);
        // TitleBarView adds its back text, then the main title, then the right text, so the last
        // child is the right text used as the filter switch.
        View filter = bar.getChildAt(bar.getChildCount() - 1);
        assertEquals("筛选", ((TextView) filter).getText().toString());
        filter.performClick();
        assertEquals(View.VISIBLE, a.filterPanel.getVisibility());
        assertEquals(4, a.tabList1View.getAdapter().getItemCount());
        // The panel mirrors the strip's current selection, position 1, left by the tap above.
        assertTrue(marked(a.tabList1View, 1) && !marked(a.tabList1View, 0));
        // Picking position 2 in the panel closes it, loads category 3 and moves the strip's mark
        // to position 2.
        a.tabList1View.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(View.GONE, a.filterPanel.getVisibility());
        String third = section("3").getJSONObject(0).getString("specName");
        await(() -> third.equals(firstSpec(a)));
        assertTrue(marked(a.tabList0View, 2));
        filter.performClick();
        // Two more clicks open the panel and then close it again, showing that the filter text
        // toggles.
        filter.performClick();
        assertEquals(View.GONE, a.filterPanel.getVisibility());

        a.searchButton.performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.specListView.getChildAt(0).performClick();
        Intent spec = shadowOf(a).getNextStartedActivity();
        assertEquals(SpecificationsActivity.class.getName(), spec.getComponent().getClassName());
        // The spec row passes its bean on, so the name equals the first spec of category 3, the
        // category now listed.
        assertEquals(third, ((TabContentBean) spec.getParcelableExtra("tab_content_bean")).getSpecName());
    }

    @Test
    public void tabIdFromIntentIsMarkedAndListed() throws Exception {
        SpeListActivity a = start("4");
        String first = section("4").getJSONObject(0).getString("specName");
        await(() -> first.equals(firstSpec(a)) && a.tabList0View.getChildCount() > 0);
        // Category ids map to strip positions one lower, so tab_id 4 marks position 3.
        assertTrue(marked(a.tabList0View, 3));
    }

    @Test
    public void unknownTabIdStillFillsStripAndShowsServerMessage() throws Exception {
        SpeListActivity a = start("9");
        // An unknown id still fills the category strip. The server's message for the missing type
        // is shown, and the spec list stays empty.
        await(() -> a.tabList0View.getChildCount() > 0 && "证件类型不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, a.specListView.getAdapter().getItemCount());
    }

    @Test
    public void noCategoriesEndsLoading() throws Exception {
        // Points the asset lookup at a data1.json holding an empty object, so there are no
        // categories at all.
        File assets = new File(RuntimeEnvironment.getApplication().getCacheDir(), "no-types");
        assets.mkdirs();
        Files.write(new File(assets, "data1.json").toPath(), "{}".getBytes());
        System.setProperty("zjz.assets", assets.getPath());
        try {
            SpeListActivity a = start(null);
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(0, a.tabList0View.getAdapter().getItemCount());
        } finally {
            // The property is process-wide, so it is cleared even when the test fails, keeping
            // other tests on the normal assets.
            System.clearProperty("zjz.assets");
        }
    }

    @Test
    public void unreachableServerEndsLoadingAndShowsMessage() throws Exception {
        // Stopping the server before start makes every request fail. Any toast text is accepted,
        // but loading must still end with an empty strip.
        server.stop();
        SpeListActivity a = start(null);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, a.tabList0View.getAdapter().getItemCount());
    }
}
