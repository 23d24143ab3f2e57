/*
 * Builds MainActivity without an intent and checks its banner, its four section tabs and their
 * lists, the search button and the user centre it opens. The expected titles and list lengths come
 * from data1.json through Main1ActivityTest.asset(). A second test shows the user centre with a
 * stored user id.
 */
package com.fenvorix.zjz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.ui.fragment.HomeFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import config.AppConfig;

/** The old home screen by its intent, and the user centre it opens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void bannerTabsSectionsSearchAndUserCentre() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The banner's first child is its ViewPager, which must have two pages.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) a.mBanner.getChildAt(0)).getAdapter().getCount());
        JSONObject data = new JSONObject(Main1ActivityTest.asset("data1.json"));
        String[] titles = {"常用尺寸", "护照签证", "考试证件照", "其它证件"};
        // For each tab, selecting it and idling moves the pager to the same index, and the page
        // whose fragment has type i + 1 lists as many rows as that array.
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], a.homeViewPager.getAdapter().getPageTitle(i));
            a.homeTab.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, a.homeViewPager.getCurrentItem());
            assertEquals(data.getJSONArray(String.valueOf(i + 1)).length(), pageList(a, String.valueOf(i + 1)).getAdapter().getItemCount());
        }
        a.tvSearch.performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.toUserCenter.performClick();
        // UserActivity is built from the started intent; with no user id stored it shows the
        // not-signed-in text.
        UserActivity user = Robolectric.buildActivity(UserActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("未登录", ((TextView) user.findViewById(R.id.mine_user)).getText().toString());
    }

    @Test
    public void userCentreShowsSignedInUser() {
        AppConfig.getInstance().setUserId("13800138000");
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals("13800138000", ((TextView) user.findViewById(R.id.mine_user)).getText().toString());
    }

    /**
     * Matches the HomeFragment by its "type" argument and fails the test when none is attached,
     * rather than returning null.
     */
    private static RecyclerView pageList(MainActivity a, String type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment && type.equals(f.getArguments().getString("type"))) {
                return f.getView().findViewById(R.id.homeRecyclerView);
            }
        }
        throw new AssertionError("no page " + type);
    }
}
