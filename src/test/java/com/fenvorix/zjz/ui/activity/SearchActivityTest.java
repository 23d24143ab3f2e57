/*
 * Checks SearchActivity against the bundled specs. A query matching four specs fills the list. A
 * blank query is refused with a toast and leaves the previous results in place. Tapping a result
 * opens SpecificationsActivity with that row's bean.
 */
package com.fenvorix.zjz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.bean.TabContentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Searching the bundled specs by a part of their name. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void listsMatchingSpecsKeepsListOnEmptyQueryAndOpensSpec() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = a.findViewById(R.id.search_input);
        RecyclerView list = a.findViewById(R.id.search_result);
        input.setText("签证");
        a.findViewById(R.id.searchButton).performClick();
        // Idling the main looper lets the RecyclerView lay out its rows, so getChildAt returns
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("美国签证", ((TextView) list.getChildAt(0).findViewById(R.id.size_name)).getText().toString());

        // A query of only whitespace is treated as empty. The toast appears, and the item count
        // stays at the earlier 4.
        input.setText(" ");
        a.findViewById(R.id.searchButton).performClick();
        assertEquals("请输入证件照名称", ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getAdapter().getItemCount());

        // The second row opens the spec screen, and the parcelled bean carries that row's spec
        // name.
        list.getChildAt(1).performClick();
        Intent spec = shadowOf(a).getNextStartedActivity();
        assertEquals(SpecificationsActivity.class.getName(), spec.getComponent().getClassName());
        assertEquals("日本签证", ((TabContentBean) spec.getParcelableExtra("tab_content_bean")).getSpecName());
    }
}
