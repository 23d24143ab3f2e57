/*
 * Checks the specification screen end to end. SpecificationsActivity.start is called from a plain
 * host Activity, and the Intent it launches is replayed to build the screen. The test then checks
 * the name, the "width*height px" size text and the five check items. It follows the confirm
 * button to CameraZjzActivity, and finally recreates the screen to make sure the item list is not
 * doubled.
 */
package com.fenvorix.zjz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.bean.TabContentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The spec screen: name, size, check items, and the way on to the camera. */
@RunWith(RobolectricTestRunner.class)
public class SpecificationsActivityTest {

    @Test
    public void showsSpecAndCheckItemsAndOpensCamera() {
        // The host exists only to capture the Intent that start launches, which proves start puts
        // the bean into that Intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SpecificationsActivity.start(host, new TabContentBean("1", 7, "身份证", 358, 441, 26, 32, 350, ""));
        ActivityController<SpecificationsActivity> controller = Robolectric.buildActivity(SpecificationsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        SpecificationsActivity a = controller.get();
        assertEquals("身份证", ((TextView) a.findViewById(R.id.size_name)).getText().toString());
        // The size text joins the bean's 358 and 441 as "358*441px".
        assertEquals("358*441px", ((TextView) a.findViewById(R.id.size_text)).getText().toString());
        RecyclerView items = a.findViewById(R.id.spe_des_list);
        // Five check items are built for every spec, and the third is read from the laid-out rows.
        assertEquals(5, items.getAdapter().getItemCount());
        assertEquals("脸部宽度", ((TextView) items.getChildAt(2).findViewById(R.id.item_name)).getText().toString());

        a.findViewById(R.id.confirmButton).performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(CameraZjzActivity.class.getName(), camera.getComponent().getClassName());
        // The camera gets the bean back through the parcel with spec id 7 and a max file size of
        // 30 * 1024 = 30720.
        TabContentBean spec = camera.getParcelableExtra("tab_content_bean");
        assertEquals(7, spec.getSpecId());
        assertEquals(30 * 1024, spec.getMaxFileSize());

        // A recreated screen reads the same bean again and still lists each item once.
        RecyclerView again = controller.recreate().get().findViewById(R.id.spe_des_list);
        assertEquals(5, again.getAdapter().getItemCount());
    }
}
