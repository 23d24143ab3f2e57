/*
 * Loads the list of spec categories and shows one SizeListFragment page per category in a
 * scrollable tab pager. requestTypeList posts an empty form and parses the reply off the main
 * thread; on success it fills tabs and calls setupPager on the UI thread. The pager builds pages
 * on demand from the current canEdit and selectedBean, and a delayed call then moves to the tab
 * holding the passed-in spec. EventBus handlers keep selectedBean and canEdit up to date, so pages
 * built later reflect the latest choice.
 */
package com.fenvorix.zjz.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.base.BaseFragment;
import com.fenvorix.zjz.bean.BaseBean;
import com.fenvorix.zjz.bean.TabContentBean;
import com.fenvorix.zjz.bean.TabNameBean;
import com.fenvorix.zjz.event.CanClickEvent;
import com.fenvorix.zjz.event.SizeChangeEvent;
import com.fenvorix.zjz.utils.DensityUtils;
import com.fenvorix.zjz.utils.ResponseDecoder;
import com.fenvorix.zjz.utils.ServerUrl;
import com.fenvorix.zjz.weight.tab.TabLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SpeTabsFragment extends BaseFragment {

    /**
     * Filled by handleTabList; getCount, the page titles and findSelectedIndex all read it, and
     * each entry's id becomes one page's type id.
     */
    private List<TabNameBean> tabs = new ArrayList<>();
    TabLayout tabLayout;
    ViewPager viewPager;
    TabChangeListener tabChangeListener;
    private boolean canEdit;
    /**
     * Starts as the spec passed in and is replaced whenever a SizeChangeEvent carrying a spec name
     * arrives.
     */
    private TabContentBean selectedBean;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_spe_tabs;
    }

    private void setupPager() {
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Called on demand, and FragmentStatePagerAdapter can drop off-screen pages and
                // rebuild them later, so each page gets canEdit and selectedBean as they are when
                // it is built. Only the page whose index equals findSelectedIndex gets selected
                // true.
                return  SizeListFragment.newInstance(position==findSelectedIndex(),canEdit,selectedBean,tabs.get(position).getId(),position);
            }

            @Override
            public int getCount () {
                return tabs.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabs.get(position).getTypeName();
            }

        };
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setIndicatorWidth(DensityUtils.dp2px(20));// 设置指示器的大小
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextStyle(Typeface.BOLD);
        // Runs 100 ms after the tabs are linked to the pager, so the tab switch happens only after
        // setupPager has finished.
        tabLayout.postDelayed(this::selectInitialTab, 100);
    }

    private void selectInitialTab() {
        int selectedIndex = findSelectedIndex();
        // -1 means no spec was passed in, so the pager stays on its first tab. With no tabs there
        // is none to select.
        if (selectedIndex >= 0 && selectedIndex < tabs.size()) {
            tabLayout.getTabAt(selectedIndex).select();
        }
    }



    public static SpeTabsFragment newInstance(boolean canEdit, TabContentBean tabContentBean) {
        SpeTabsFragment fragment = new SpeTabsFragment();
        Bundle args = new Bundle();
        args.putBoolean("CAN_EDIT", canEdit);
        args.putParcelable("SPE_BEAN", tabContentBean);
        fragment.setArguments(args);
        return fragment;
    }

    // 没有选中规格时返回 -1，找不到对应分类时返回 0
    private int findSelectedIndex() {
        // Example: with tab ids a, b, c and a spec whose type id is c, the result is 2; with type
        // id d it is 0, so the first page is marked selected.
        if (selectedBean != null) {
            for (int i = 0; i < tabs.size(); i++) {
                if (selectedBean.getTypeId().equals(tabs.get(i).getId())) {
                    return i;
                }
            }
            return 0;
        }
        return -1;
    }

    @Override
    protected void initView() {
        if (getArguments()!= null) {
            canEdit = getArguments().getBoolean("CAN_EDIT", false);
            selectedBean = getArguments().getParcelable("SPE_BEAN");
        }
        tabLayout = rootView.findViewById(R.id.tablayout);
        viewPager = rootView.findViewById(R.id.size_viewPager);
        requestTypeList();
    }

    /**
     * Tabs are only cleared on success, so a failed request leaves the pager as it was.
     */
    public void requestTypeList() {
        FormBody requestBody = new FormBody.Builder()
                .build();

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(ServerUrl.of("http://api.photo-app.example/appManage/app/papersSpec/u/allTypeList"))
                .post(requestBody)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // 处理请求失败的情况
                if (getActivity()!=null) {
                    getActivity().runOnUiThread(() -> handleFailure(e));
                }
                // 例如更新 UI 提醒用户请求失败
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // 获取响应数据
                String responseData = ResponseDecoder.decode(response.body().string());
                try {
                    // 解析数据
                    Gson gson = new Gson();
                    BaseBean<List<TabNameBean>> data = gson.fromJson(responseData, new TypeToken<BaseBean<List<TabNameBean>>>() {}.getType());
                    // Same acceptance rule as the spec list: a parsed body, isSuccess and status
                    // code 1.
                    if (data != null && data.isSuccess()&&data.getStatusCode()==1) {

                        if (getActivity()!=null) {
                            // Posted to the UI thread because setupPager changes views, and
                            // skipped once the fragment has no activity.
                            getActivity().runOnUiThread(() -> handleTabList(data));
                        }
                    } else {

                        if (getActivity()!=null) {
                            getActivity().runOnUiThread(() -> handleError(data));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (getActivity()!=null) {
                        getActivity().runOnUiThread(() -> handleException(e));
                    }

                }
            }

            private void handleTabList(BaseBean<List<TabNameBean>> data) {
                hideLoading();
                tabs.clear();
                tabs.addAll(data.getData());
                // Each successful load sets a fresh adapter on the pager.
                setupPager();
            }

            private void handleError(BaseBean<List<TabNameBean>> data) {
               // A null body shows a fixed fallback message.
               showMessage(data == null ? "加载失败" : data.getMessage());
            }

            private void handleException(Exception e) {
                showMessage(e.getMessage());
            }

            private void handleFailure(IOException e) {
               showMessage(e.getMessage());
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onSizeChangeEvent(SizeChangeEvent event) {
        // Pages already built keep the spec they were created with; only pages built later see the
        // new one.
        if (event!=null&&event.getItem()!=null&&!TextUtils.isEmpty(event.getItem().getSpecName())) {
            selectedBean = event.getItem();
        }
    }

    public void setTabChangeListener(TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    @Subscribe
    public void onCanClickEvent(CanClickEvent event) {
        // Unlike the list pages, both true and false are stored here, but only pages built
        // afterwards receive the new value.
        canEdit = event.isCanClick();
    }


    public interface TabChangeListener {

    }
}
