/*
 * Loads every spec from the bundled data1.json once into allSpecs. The search button or the
 * keyboard's search action then fills the adapter's own list with the specs whose name contains
 * the trimmed text. Matching is a case-sensitive substring test over the cached list, so the file
 * is never reread for a search. Tapping a result opens SpecificationsActivity with that spec.
 */
package com.fenvorix.zjz.ui.activity;

import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.adapter.HomeAdapter;
import com.fenvorix.zjz.base.BaseActivity;
import com.fenvorix.zjz.bean.HomeDataModel;
import com.fenvorix.zjz.bean.TabContentBean;
import com.fenvorix.zjz.util.JsonFileReader;
import com.talrinex.common.util.GsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Searches the specs of data1.json by name: the specs whose name contains the typed text are
 * listed, and a row opens SpecificationsActivity.
 */
public class SearchActivity extends BaseActivity {
    EditText searchInput;
    RecyclerView resultView;
    private HomeAdapter mAdapter;
    /**
     * Filled once by loadSpecs; search only copies matching entries out of it.
     */
    private final List<TabContentBean> allSpecs = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        searchInput = findViewById(R.id.search_input);
        resultView = findViewById(R.id.search_result);
        resultView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty, so nothing is listed until the first search.
        mAdapter = new HomeAdapter(new ArrayList<>());
        resultView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((position, bean) -> SpecificationsActivity.start(this, bean));
        loadSpecs();
        findViewById(R.id.searchButton).setOnClickListener(v -> search());
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            // Only the IME search action is consumed; returning false leaves every other action to
            // its default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
    }

    /** All specs of the four sections, each spec id once. */
    private void loadSpecs() {
        HomeDataModel model = GsonUtils.toObject(JsonFileReader.getJson(this, "data1.json"), HomeDataModel.class);
        // A missing or unparseable file leaves allSpecs empty, so every search shows no rows.
        if (model == null) {
            return;
        }
        // Ids already taken; a spec listed in two sections appears once, from the first section in
        // the order 1 to 4.
        Set<Integer> seen = new HashSet<>();
        for (List<TabContentBean> section : Arrays.asList(model.getTabList1(), model.getTabList2(), model.getTabList3(), model.getTabList4())) {
            if (section == null) {
                continue;
            }
            for (TabContentBean bean : section) {
                if (seen.add(bean.getSpecId())) {
                    allSpecs.add(bean);
                }
            }
        }
    }

    private void search() {
        String text = searchInput.getText().toString().trim();
        // Blank or whitespace-only input shows a prompt and leaves the previous results on screen.
        if (TextUtils.isEmpty(text)) {
            showToast("请输入证件照名称");
            return;
        }
        // Clears the adapter's list in place, so each search replaces the last results instead of
        // adding to them.
        mAdapter.getData().clear();
        for (TabContentBean bean : allSpecs) {
            // contains is case-sensitive, so searching "cm" would not find a name holding "CM".
            if (bean.getSpecName().contains(text)) {
                mAdapter.getData().add(bean);
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
