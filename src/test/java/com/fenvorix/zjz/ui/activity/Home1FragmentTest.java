/*
 * Opens Main1Activity with the agreement already accepted and checks its home tab against the
 * data1.json asset. The asset is keyed by section strings "1" to "4". The test checks that the
 * banner advances on a timer, that the first row of section "1" shows its name and pixel size and
 * opens SpecificationsActivity with its spec id, and that each of the four tiles opens a
 * TemplateListActivity. Each list's length must match the section given by the tile's order, and
 * the more tile opens SearchActivity.
 */
package com.fenvorix.zjz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.bean.TabContentBean;
import com.talrinex.data.common.preference.PreferencesRepository;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The Home tab of the launcher: banner, list of section "1", tiles, more, rows. */
@RunWith(RobolectricTestRunner.class)
public class Home1FragmentTest {

    @Test
    public void bannerListTilesMoreAndRows() throws Exception {
        // Storing isAgreement before launch keeps the agreement dialog away, so clicks reach the
        // home views.
        PreferencesRepository.getDefaultInstance().setBoolean("isAgreement", true);
        Main1Activity a = Robolectric.buildActivity(Main1Activity.class).setup().get();
        ViewPager bannerPages = (ViewPager) ((ViewGroup) a.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(0, bannerPages.getCurrentItem());
        // 5000 ms of looper time is enough for the banner to move from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, bannerPages.getCurrentItem());

        JSONObject data = new JSONObject(Main1ActivityTest.asset("data1.json"));
        JSONObject first = data.getJSONArray("1").getJSONObject(0);
        View row = ((RecyclerView) a.findViewById(R.id.recycler_size)).getChildAt(0);
        // The row name is specName with each &times; entity turned into ×, and the size text joins
        // width and height, e.g. 295 and 413 give "295*413px".
        assertEquals(first.getString("specName").replace("&times;", "×"),
                ((TextView) row.findViewById(R.id.size_name)).getText().toString());
        assertEquals(first.getInt("widthPx") + "*" + first.getInt("heightPx") + "px",
                ((TextView) row.findViewById(R.id.size_text)).getText().toString());
        row.performClick();
        Intent spec = shadowOf(a).getNextStartedActivity();
        assertEquals(SpecificationsActivity.class.getName(), spec.getComponent().getClassName());
        assertEquals(first.getInt("specId"), ((TabContentBean) spec.getParcelableExtra("tab_content_bean")).getSpecId());

        // Tile i must list section i + 1, e.g. the passport tile at index 1 is checked against
        // array "2".
        int[] tiles = {R.id.fl_common_size, R.id.fl_passport_visa, R.id.fl_Examination, R.id.fl_documents};
        for (int i = 0; i < tiles.length; i++) {
            a.findViewById(tiles[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // TemplateListActivity is built from the intent the tile started, so it gets the same
            // extras the tile sent.
            TemplateListActivity list = Robolectric.buildActivity(TemplateListActivity.class,
                    shadowOf(a).getNextStartedActivity()).setup().get();
            RecyclerView specs = list.findViewById(R.id.homeRecyclerView);
            assertEquals(data.getJSONArray(String.valueOf(i + 1)).length(), specs.getAdapter().getItemCount());
        }
        a.findViewById(R.id.fl_more_size).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
