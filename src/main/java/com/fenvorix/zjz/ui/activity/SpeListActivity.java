/*
 * Shows spec items for one category, with the categories offered both as a tab strip and as a
 * second list inside a filter panel that can be shown or hidden. The selected category id starts
 * from the intent's tab_id extra. initialize first sets up the three lists and then requests all
 * category names. When that reply arrives, both tab lists are filled from it, a category is
 * selected and its items are requested. Tapping a tab in either list moves the selection in both
 * lists to the same index, stores that tab's id in selectedTabId and asks again for the spec
 * items. Network replies arrive on OkHttp worker threads, so every change to lists and views is
 * posted through runOnUiThread.
 */
package com.fenvorix.zjz.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.radius.RadiusTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.adapter.HomeAdapter;
import com.fenvorix.zjz.adapter.TabList0Adapter;
import com.fenvorix.zjz.adapter.TabList1Adapter;
import com.fenvorix.zjz.base.BaseActivity;
import com.fenvorix.zjz.bean.BaseBean;
import com.fenvorix.zjz.bean.TabContentBean;
import com.fenvorix.zjz.bean.TabNameBean;
import com.fenvorix.zjz.utils.BundleBuilder;
import com.fenvorix.zjz.utils.ResponseDecoder;
import com.fenvorix.zjz.utils.ServerUrl;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SpeListActivity extends BaseActivity {

    /**
     * Id of the current category and the typeId sent by loadSpecList; null or empty means no
     * category is chosen yet.
     */
    private String selectedTabId;

    RadiusTextView searchButton;
    FrameLayout filterPanel;
    /**
     * Mirrors whether filterPanel is shown; every place that hides or shows the panel must also
     * update this flag, or the title-bar toggle gets out of step.
     */
    private boolean filterVisible = false;

    RecyclerView tabList0View;
    /**
     * tabs0Items and tabs1Items are filled from the same reply in the same order, so one position
     * means the same category in both lists.
     */
    private List<TabNameBean> tabs0Items;
    private TabList0Adapter tabList0Adapter;
    RecyclerView tabList1View;
    private List<TabNameBean> tabs1Items;
    private TabList1Adapter tabList1Adapter;
    RecyclerView specListView;
    private List<TabContentBean> specItems;
    private HomeAdapter specAdapter;

    private void initSpecList() {
        LinearLayoutManager lm = new LinearLayoutManager(this);
        specListView.setLayoutManager(lm);
        specListView.setHasFixedSize(true);

        specItems = new ArrayList<>();
        specAdapter = new HomeAdapter(specItems);
        specListView.setAdapter(specAdapter);
        // A tapped item is passed to the detail screen under the key tab_content_bean.
        specAdapter.setOnItemClickListener((position, data) -> openSpecDetail(position,data));
    }

    private void initTabList1() {
        //初始化筛选区域
        filterPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterPanel.setVisibility(View.GONE);
                filterVisible = false;
            }
        });
        //初始化tab1的分类
        tabs1Items = new ArrayList<>();
        tabList1Adapter = new TabList1Adapter(tabs1Items, this);
        tabList1View.setHasFixedSize(true);
        tabList1View.setAdapter(tabList1Adapter);
        tabList1Adapter.setOnTabClickListener((position, data) -> {
            onTabList1Selected(position, data);
        });
    }
    private void initTabList0() {
        //初始化tab0的分类
        tabs0Items = new ArrayList<>();
        tabList0Adapter = new TabList0Adapter(tabs0Items, this);
        tabList0View.setHasFixedSize(true);
        tabList0View.setAdapter(tabList0Adapter);
        tabList0Adapter.setOnTabClickListener((position, data) -> {
            onTabList0Selected(position, data);
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_spelist;
    }

    private void bindViews() {
        tabList0View = findViewById(R.id.tabList0View);
        specListView = findViewById(R.id.specListView);
        filterPanel = findViewById(R.id.filterPanel);
        tabList1View = findViewById(R.id.tabList1View);
        searchButton = findViewById(R.id.searchButton);
    }

    @Override
    protected void initialize(Bundle args) {
        bindViews();
        // The loading indicator stays up until a request ends. The category reply's success path
        // leaves hiding it to the spec request that it starts.
        showLoading("加载中，请稍后...");
        initTabList0();
        initTabList1();
        initSpecList();
        //加载分类
        loadTabNames();
        // An id from the intent allows the spec request to start at once, without waiting for the
        // category list.
        if(!TextUtils.isEmpty(selectedTabId)) {
            loadSpecList();
        }
        searchButton.setOnClickListener(v-> openSearch(v));
    }

    private void openSpecDetail(int position, TabContentBean data) {
    	openActivity(SpecificationsActivity.class,
                new BundleBuilder()
                        .put("tab_content_bean", data)
                        .build());
    }
    private void onTabList1Selected(int position, TabNameBean data) {
        //切换筛选填充数据
    	tabList0Adapter.setSelectedPosition(position);
        tabList1Adapter.setSelectedPosition(position);
        // The id is read from tabs0Items even though the tap came from the panel list; this works
        // because both lists hold the same categories at the same positions.
        selectedTabId = tabs0Items.get(position).getId();
        filterPanel.setVisibility(View.GONE);
        filterVisible = false;
        // Scrolls the tab strip so that the category picked in the panel is brought into view
        // there too.
        tabList0View.scrollToPosition(position);

        showLoading("加载中，请稍后...");
        loadSpecList();
    }

    private void onTabList0Selected(int position, TabNameBean data) {
        //切换tab0更新tab1的选中状态
    	tabList0Adapter.setSelectedPosition(position);
        tabList1Adapter.setSelectedPosition(position);
        selectedTabId = tabs0Items.get(position).getId();

        showLoading("加载中，请稍后...");
        //获取这个分类下的内容
        loadSpecList();
    }

    private void openSearch(View v) {
        openActivity(SearchActivity.class);
    }

    @Override
    protected void setupFilterToggle() {
        titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterVisible) {
                    filterPanel.setVisibility(View.GONE);
                    filterVisible = false;
                } else {
                    filterVisible = true;
                    filterPanel.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Requires selectedTabId to be set; each caller assigns it or checks it before calling. A new
     * client is built for each request.
     */
    public void loadSpecList() {
        okhttp3.OkHttpClient okHttpClient = new okhttp3.OkHttpClient();

        RequestBody formBody = new FormBody.Builder()
                .add("typeId", selectedTabId)
                .add("v", "1")
                .build();

        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(ServerUrl.of("http://api.spec-service.example/appManage/app/papersSpec/u/specList"))
                .post(formBody)
                .build();
        okhttp3.Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(()->
                {
                    hideLoading();
                    showToast(e.getMessage());
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull okhttp3.Response response) throws IOException {
                // The body is read on the OkHttp worker thread and passed through ResponseDecoder
                // before Gson parses it, because the server text is not parsed as it comes.
                String decodedJson = ResponseDecoder.decode(response.body().string());

                try {
                    // 解析 JSON 响应
                    Gson gson = new Gson();
                    BaseBean<List<TabContentBean>> responseBean = gson.fromJson(
                            decodedJson,
                            new TypeToken<BaseBean<List<TabContentBean>>>(){}.getType()
                    );

                    // A reply counts as good only if it parsed to a non-null bean, isSuccess is
                    // true and the status code is exactly 1; a reply failing any of these ends the
                    // loading state.
                    if (responseBean != null && responseBean.isSuccess() && responseBean.getStatusCode() == 1) {
                        runOnUiThread(()->
                        {
                            hideLoading();
                            // The list is changed in place rather than replaced, so the list
                            // object given to HomeAdapter at construction holds the new items when
                            // notifyDataSetChanged runs.
                            specItems.clear();
                            specItems.addAll(responseBean.getData());
                            specAdapter.notifyDataSetChanged();
                        });
                    } else {
                        runOnUiThread(()->
                        {
                            hideLoading();
                            // A reply that parsed to null closes the loading indicator and shows
                            // no message.
                            if (responseBean != null) {
                                showToast( responseBean.getMessage());
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(()->
                    {
                        hideLoading();
                        showToast(e.getMessage());
                    });
                }
            }
        });
    }

    /**
     * Sends an empty form; the reply is handled like the spec reply: decode, parse, then check
     * isSuccess and a status code of 1.
     */
    public void loadTabNames() {
        // 创建OkHttpClient实例
        OkHttpClient client = new OkHttpClient();
        // 创建RequestBody对象，这里使用空的FormBody
        RequestBody body = new FormBody.Builder().build();
        // 创建HTTP请求
        Request request = new Request.Builder()
                .url(ServerUrl.of("http://api.spec-service.example/appManage/app/papersSpec/u/allTypeList"))
                .post(body)
                .build();

        // 发起异步请求
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(()->
                {
                    hideLoading();
                    showToast(e.getMessage());
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 读取服务器响应的内容
                String originalResponse = response.body().string();
                // The raw text is decoded before parsing, as in loadSpecList.
                String decodedResponse = ResponseDecoder.decode(originalResponse);

                // 使用 Gson 解析 JSON 数据
                Gson gson = new Gson();
                // 使用 TypeToken 来处理泛型类型
                Type responseType = new TypeToken<BaseBean<List<TabNameBean>>>(){}.getType();
                try{
                    BaseBean<List<TabNameBean>> responseData = gson.fromJson(decodedResponse, responseType);

                    // 检查解析后的数据是否有效，响应是否成功并且状态码表示成功
                    if (responseData != null && responseData.isSuccess() && responseData.getStatusCode() == 1) {
                        // 获取解析后的分类列表
                        runOnUiThread(()->
                        {
                            // Both tab lists receive the same categories in the same order, which
                            // keeps their positions aligned for the tap handlers.
                            tabs0Items.clear();
                            tabs1Items.clear();
                            tabs0Items.addAll(responseData.getData());
                            tabs1Items.addAll(responseData.getData());
                            // With no category from the intent, the first category becomes the
                            // selection; with no categories at all there is nothing to load.
                            if(TextUtils.isEmpty(selectedTabId)){
                                // If the server returns no categories, there is no id to select.
                                // The loading indicator is closed here because no spec request
                                // will run to close it.
                                if(tabs0Items.isEmpty()){
                                    hideLoading();
                                    return;
                                }
                                // For example, with categories whose ids are a, b and c and no id
                                // from the intent, selectedTabId becomes a.
                                selectedTabId= tabs0Items.get(0).getId();
                                loadSpecList();
                            }
                            tabList0Adapter.notifyDataSetChanged();
                            tabList1Adapter.notifyDataSetChanged();
                            // Looks up the chosen id so that both lists highlight the same
                            // position. If the id from the intent is not in the list, no tab is
                            // highlighted, but the items are still requested with that id.
                            for(int i=0; i<tabs0Items.size();i++){
                                // selectedTabId is not empty here, because the branch above either
                                // filled it or returned.
                                if(selectedTabId.equals(tabs0Items.get(i).getId())){
                                    tabList0Adapter.setSelectedPosition(i);
                                    tabList1Adapter.setSelectedPosition(i);
                                    // Only selections past the third tab scroll the strip, to the
                                    // position just before the selected one; for index 5 the strip
                                    // scrolls to position 4, and indices 0 to 2 leave it where it
                                    // is.
                                    if(i>2){
                                        tabList0View.scrollToPosition(i-1);
                                    }
                                    break;
                                }
                            }
                            // Requests the items of the selected category once the tabs reflect
                            // the selection.
                            loadSpecList();
                        });
                    } else {
                        // 处理解析失败或请求失败的情况
                        runOnUiThread(()->
                        {
                            hideLoading();
                            // As in loadSpecList, a reply that parsed to null closes the loading
                            // indicator without a message.
                            if (responseData != null) {
                                showToast(responseData.getMessage());
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    runOnUiThread(()->
                    {
                        hideLoading();
                        showToast(e.getMessage());
                    });
                }
            }
        });
    }

    @Override
    protected void readIntentArgs() {
        Bundle args = getIntent().getExtras();
        if(args!=null){
            // When extras exist but have no tab_id, the id becomes an empty string. With no extras
            // it stays null. Either value counts as no selection for TextUtils.isEmpty.
            selectedTabId = args.getString("tab_id", "");
        }
    }
}
