/*
 * Builds the first home tab: an auto-rotating image banner, four shortcut tiles plus a "more"
 * entry, and a list of size templates read from the bundled data1.json file. initView starts the
 * banner, attaches an empty HomeAdapter, then parses the JSON with GsonUtils and copies tabList1
 * into the adapter. Tile taps open TemplateListActivity with a category index from 0 to 3. The
 * "more" tile opens SearchActivity, and a list tap opens SpecificationsActivity for the tapped
 * entry.
 */
package com.fenvorix.zjz.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talrinex.common.util.GsonUtils;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.adapter.BannerHolder;
import com.fenvorix.zjz.adapter.HomeAdapter;
import com.fenvorix.zjz.bean.HomeDataModel;
import com.fenvorix.zjz.bean.TabContentBean;
import com.fenvorix.zjz.base.BaseFragment;
import com.fenvorix.zjz.ui.activity.SearchActivity;
import com.fenvorix.zjz.ui.activity.SpecificationsActivity;
import com.fenvorix.zjz.ui.activity.TemplateListActivity;
import com.fenvorix.zjz.util.JsonFileReader;

import java.util.ArrayList;
import java.util.List;

public class Home1Fragment extends BaseFragment {
    @BindView(R.id.fl_common_size)
    FrameLayout flCommonSize;
    @BindView(R.id.fl_passport_visa)
    FrameLayout flPassportVisa;
    @BindView(R.id.fl_Examination)
    FrameLayout flExamination;
    @BindView(R.id.fl_documents)
    FrameLayout flDocuments;
    @BindView(R.id.recycler_size)
    RecyclerView recyclerSize;
    @BindView(R.id.banner)
    ConvenientBanner banner;

    private HomeAdapter mAdapter;

    @Override
    protected int bindLayout() {
        return R.layout.fragment_home1;
    }

    @Override
    protected void initView() {
        onBanner();
        // The adapter starts with an empty list, so the RecyclerView is usable even if loading
        // stops early below.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerSize.setLayoutManager(layoutManager);
        recyclerSize.setHasFixedSize(true);
        mAdapter = new HomeAdapter(new ArrayList<>());
        recyclerSize.setAdapter(mAdapter);
        String json = JsonFileReader.getJson(getContext(), "data1.json");
        // An empty file result or a null parse ends setup here, which also skips registering the
        // item click listener at the end.
        if(TextUtils.isEmpty(json)) return;
        HomeDataModel model = GsonUtils.toObject(json, HomeDataModel.class);
        if(model==null) return;
        notifyData(model.getTabList1());
        mAdapter.setOnItemClickListener((position,bean )-> SpecificationsActivity.start(getActivity(),bean));
    }


    public void onBanner() {
        // Two local drawable resource ids; BannerHolder fills the banner_item_home layout for each
        // page.
        List<Integer> images = new ArrayList<>();
        images.add(R.mipmap.home_banner1);
        images.add(R.mipmap.home_banner2);
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new BannerHolder(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.banner_item_home;
            }
        }, images)
                .setPointViewVisible(true)
                .setPageIndicator(new int[]{R.drawable.banner_point_normal, R.drawable.banner_point_pressed})
                .startTurning(5000);
    }


    private void notifyData(List<TabContentBean> list){
        // A null or empty list leaves the existing rows in place rather than clearing them.
        if(list==null||list.size()<=0) return;
        // Edits the list returned by getData in place, so the refresh shows the new rows only if
        // getData returns the adapter's own backing list.
        mAdapter.getData().clear();
        mAdapter.getData().addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.fl_common_size, R.id.fl_passport_visa, R.id.fl_Examination, R.id.fl_documents, R.id.fl_more_size})
    public void onViewClicked(View view) {
        // Each tile passes its index to TemplateListActivity.start as the category; ids not listed
        // here do nothing.
        switch (view.getId()) {
            case R.id.fl_common_size:
                TemplateListActivity.start(getActivity(), 0);
                break;
            case R.id.fl_passport_visa:
                TemplateListActivity.start(getActivity(), 1);
                break;
            case R.id.fl_Examination:
                TemplateListActivity.start(getActivity(), 2);
                break;
            case R.id.fl_documents:
                TemplateListActivity.start(getActivity(), 3);
                break;
            case R.id.fl_more_size:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }
}
