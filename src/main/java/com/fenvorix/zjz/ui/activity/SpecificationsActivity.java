/*
 * Reads the spec passed under tab_content_bean and fills the name, a width*height px label and the
 * check-item list from it. The confirm button forwards the same spec to CameraZjzActivity under
 * the same key.
 */
package com.fenvorix.zjz.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.adapter.SpeDesAdapter;
import com.fenvorix.zjz.base.BaseActivity;
import com.fenvorix.zjz.bean.TabContentBean;

/**
 * One spec (extra "tab_content_bean"): its name, size and check items; the button goes on to the
 * camera with the spec.
 */
public class SpecificationsActivity extends BaseActivity {
    /**
     * Shared extra key: start writes it, readIntent reads it, and the camera intent reuses it.
     */
    public static final String TAB_CONTENT_BEAN = "tab_content_bean";

    private TabContentBean mBean;

    public static void start(Activity activity, TabContentBean bean) {
        Intent intent = new Intent(activity, SpecificationsActivity.class);
        intent.putExtra(TAB_CONTENT_BEAN, bean);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_specifications;
    }

    @Override
    protected void readIntent() {
        // mBean is set here and then read throughout initView.
        mBean = getIntent().getParcelableExtra(TAB_CONTENT_BEAN);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.size_name)).setText(mBean.getSpecName());
        ((TextView) findViewById(R.id.size_text)).setText(mBean.getWidthPx() + "*" + mBean.getHeightPx() + "px");
        RecyclerView desList = findViewById(R.id.spe_des_list);
        desList.setLayoutManager(new LinearLayoutManager(this));
        SpeDesAdapter adapter = new SpeDesAdapter();
        // The spec's own check items fill the list.
        adapter.setItems(mBean.getSpeDesList());
        desList.setAdapter(adapter);
        // The spec goes on unchanged, under the same key, to the camera screen.
        findViewById(R.id.confirmButton).setOnClickListener(v ->
                startActivity(new Intent(this, CameraZjzActivity.class).putExtra(TAB_CONTENT_BEAN, mBean)));
    }
}
