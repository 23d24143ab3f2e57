/*
 * Shows one home tab's list of size templates, chosen by a type string passed at creation.
 * newInstance stores the type in the arguments and onCreate reads it back. initView loads
 * data1.json, parses it into a HomeDataModel and shows tabList1 to tabList4 for type "1" to "4".
 * Tapping a row opens SpecificationsActivity with that entry.
 */
package com.fenvorix.zjz.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.talrinex.common.util.GsonUtils;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.adapter.HomeAdapter;
import com.fenvorix.zjz.bean.HomeDataModel;
import com.fenvorix.zjz.bean.TabContentBean;
import com.fenvorix.zjz.base.BaseFragment;
import com.fenvorix.zjz.ui.activity.SpecificationsActivity;
import com.fenvorix.zjz.util.JsonFileReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {
    @BindView(R.id.homeRecyclerView)
    RecyclerView homeRecyclerView;
    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String TYPE = "type";

    private String mType;

    private HomeAdapter mAdapter;

    public static HomeFragment newInstance(String type) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_home;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getString(TYPE);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        homeRecyclerView.setLayoutManager(layoutManager);
        homeRecyclerView.setHasFixedSize(true);
        mAdapter = new HomeAdapter(new ArrayList<>());
        homeRecyclerView.setAdapter(mAdapter);
        String json = JsonFileReader.getJson(getContext(), "data1.json");
        // An empty file result or a null parse stops setup here, before the click listener is
        // registered.
        if(TextUtils.isEmpty(json)) return;
        HomeDataModel model = GsonUtils.toObject(json, HomeDataModel.class);
        if(model==null) return;
       // Types other than "1" to "4" leave the list empty, but the click listener below is still
       // registered.
       switch (mType){
           case "1":
               notifyData(model.getTabList1());
               break;
           case "2":
               notifyData(model.getTabList2());
               break;
           case "3":
               notifyData(model.getTabList3());
               break;
           case "4":
               notifyData(model.getTabList4());
               break;
       }

       mAdapter.setOnItemClickListener((position,bean )-> SpecificationsActivity.start(getActivity(),bean));
    }


    private void notifyData(List<TabContentBean> list){
        // A null or empty list keeps the rows already shown.
        if(list==null||list.size()<=0) return;
        // Replaces the contents of the adapter's list in place, then redraws every row.
        mAdapter.getData().clear();
        mAdapter.getData().addAll(list);
        mAdapter.notifyDataSetChanged();
    }



}
