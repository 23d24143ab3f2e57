/*
 * Hosts MineFragment in the shared fragment container layout.
 */
package com.fenvorix.zjz.ui.activity;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.base.BaseActivity;
import com.fenvorix.zjz.ui.fragment.MineFragment;

/**
 * The user centre: hosts MineFragment.
 */
public class UserActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_host;
    }

    @Override
    protected void initView() {
        // Adds the fragment only when the container is empty, so a recreated activity keeps the
        // restored one instead of stacking another.
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, new MineFragment())
                    .commit();
        }
    }
}
