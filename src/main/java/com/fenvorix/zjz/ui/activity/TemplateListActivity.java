/*
 * Hosts one HomeFragment for the category index passed to start, mapping index 0 to section "1"
 * and up to index 3 for section "4".
 */
package com.fenvorix.zjz.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.base.BaseActivity;
import com.fenvorix.zjz.ui.fragment.HomeFragment;

/**
 * The specs of one category: index 0..3 shows data1.json section "1".."4" through HomeFragment.
 */
public class TemplateListActivity extends BaseActivity {
    private static final String INDEX = "index";

    public static void start(Activity activity, int index) {
        Intent intent = new Intent(activity, TemplateListActivity.class);
        intent.putExtra(INDEX, index);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_host;
    }

    @Override
    protected void initView() {
        // After recreation the fragment manager already holds the fragment, so adding only when
        // the container is empty avoids a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) == null) {
            // A missing extra defaults to 0, which shows section "1"; index 2 gives "3".
            int index = getIntent().getIntExtra(INDEX, 0);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, HomeFragment.newInstance(String.valueOf(index + 1)))
                    .commit();
        }
    }
}
