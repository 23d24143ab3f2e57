/*
 * Shows one category's list of photo specs fetched from the server and keeps one highlighted entry
 * in step with the rest of the screen through EventBus. initView reads the arguments, wires up the
 * adapter and starts requestSpecList. The OkHttp callback decodes and parses the reply off the
 * main thread, then hands each outcome to a handler on the UI thread. On success the list is
 * replaced and the passed-in selection is restored, and the first page of an editable screen may
 * post a default choice. A tap highlights the row here and posts a SizeChangeEvent, which
 * SpeTabsFragment also handles.
 */
package com.fenvorix.zjz.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.adapter.SizeListAdapter;
import com.fenvorix.zjz.base.BaseFragment;
import com.fenvorix.zjz.bean.BaseBean;
import com.fenvorix.zjz.bean.TabContentBean;
import com.fenvorix.zjz.event.CanClickEvent;
import com.fenvorix.zjz.event.SizeChangeEvent;
import com.fenvorix.zjz.utils.ResponseDecoder;
import com.fenvorix.zjz.utils.ServerUrl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SizeListFragment extends BaseFragment {

    private SizeListAdapter adapter;
    /**
     * Given to the adapter's constructor and never reassigned; reloads clear and refill it in
     * place before notifyDataSetChanged.
     */
    private List<TabContentBean> items = new ArrayList<>();
    RecyclerView recyclerView;
    private TabContentBean tabContent;
    private int specId;
    private String selectedId = "";
    /**
     * Set by the creator; SpeTabsFragment sets it true only for the page whose index matches the
     * passed-in spec's category.
     */
    private boolean selected;
    private boolean canEdit;
    /**
     * Page index in the tab pager; only page 0 may post a default selection.
     */
    private int position;
    /**
     * Sent as the typeId form field, so each page loads only its own category.
     */
    private String typeId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_size;
    }

    @Override
    protected void initView() {
        // Without arguments, every setting keeps its default: no spec, not selected, page 0, empty
        // type id, not editable.
        if (getArguments()!= null) {
            tabContent = getArguments().getParcelable("Tab_Content_Bean");
            selected = getArguments().getBoolean("posi", false);
            position = getArguments().getInt("position__", 0);
            typeId = getArguments().getString("TYPE_ID", "");
            canEdit = getArguments().getBoolean("CAN_EDIT", false);
        }
        recyclerView = rootView.findViewById(R.id.size_list);
        specId = tabContent != null && !TextUtils.isEmpty(tabContent.getSpecName()) ? tabContent.getSpecId() : -1;
        // Empty when no spec was passed or it has no id, which makes restoreSelection clear the
        // highlight.
        selectedId = tabContent != null && !TextUtils.isEmpty(tabContent.getId()) ? tabContent.getId() : "";
        adapter = new SizeListAdapter(items, context);
        // Starts from the canEdit argument; a later CanClickEvent can only turn clicks on.
        adapter.setClickable(canEdit);
        recyclerView.setAdapter(adapter);
        adapter.setOnSizeClickListener(this::onItemSelected);
        // Loading starts as soon as the view is built, so each page the pager creates makes its
        // own request.
        requestSpecList();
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
        // Events without an item, or whose item has no spec name, are ignored.
        if (event!=null&& event.getItem() !=null&&!TextUtils.isEmpty(event.getItem().getSpecName())) {
            adapter.setSelectedId(event.getItem().getId());
        }
    }

    /**
     * Highlights the tapped row locally, then posts with flag false; SpeTabsFragment stores the
     * item, so pages it builds later carry that choice.
     */
    private void onItemSelected(int position, TabContentBean item) {
        adapter.setSelectedId(item.getId());
        EventBus.getDefault().post(new SizeChangeEvent(item, false));

    }

    public static SizeListFragment newInstance(boolean selected, boolean canEdit, TabContentBean tabContentBean, String typeId, int position) {
        SizeListFragment fragment = new SizeListFragment();
        Bundle args = new Bundle();
        args.putParcelable("Tab_Content_Bean", tabContentBean);
        args.putBoolean("posi", selected);
        args.putString("TYPE_ID", typeId);
        args.putBoolean("CAN_EDIT", canEdit);
        args.putInt("position__", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores a whole list under the same key that newInstance uses, adds a spec id under "sp_id",
     * and sets no page position.
     */
    public static SizeListFragment newInstanceFromList(boolean selected, boolean canEdit, List<TabContentBean> tabContentBeans, String typeId, int specId) {
        SizeListFragment fragment = new SizeListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("Tab_Content_Bean", (ArrayList<? extends Parcelable>) tabContentBeans);
        args.putInt("sp_id",specId);
        args.putBoolean("posi", selected);
        args.putString("TYPE_ID", typeId);
        args.putBoolean("CAN_EDIT", canEdit);
        fragment.setArguments(args);
        return fragment;
    }


    public void requestSpecList() {
        // The type id and a fixed v=1 field decide which category's specs the server returns.
        FormBody requestBody = new FormBody.Builder()
                .add("typeId", typeId)
                .add("v","1")
                .build();

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(ServerUrl.of("http://api.photo-app.example/appManage/app/papersSpec/u/specList"))
                .post(requestBody)
                .build();

        Call call = client.newCall(request);
        // OkHttp runs these callbacks on a background thread, so each view change is posted to the
        // UI thread, and only while getActivity() is non-null; otherwise the result is dropped.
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
                // Reading and decoding happen before this try, so only errors from parsing onward
                // end in handleException.
                try {
                    // 解析数据
                    Gson gson = new Gson();
                    BaseBean<List<TabContentBean>> data = gson.fromJson(responseData, new TypeToken<BaseBean<List<TabContentBean>>>() {}.getType());
                    // Success needs a parsed body, isSuccess and status code 1; anything else,
                    // including a null parse, goes to handleError.
                    if (data != null && data.isSuccess()&&data.getStatusCode()==1) {

                        if (getActivity()!=null) {
                            getActivity().runOnUiThread(() -> handleSuccess(data));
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

            private void handleSuccess(BaseBean<List<TabContentBean>> data) {
                hideLoading();
                // Clearing before adding makes a reload replace the rows instead of appending. The
                // adapter is notified before restoreSelection so the highlight lands on the new
                // rows.
                items.clear();
                items.addAll(data.getData());
                adapter.notifyDataSetChanged();
                restoreSelection();

                // 可编辑的第一页且没有传入规格时，默认选中第一项
                if (canEdit&&position ==0&&!items.isEmpty()&&(tabContent==null|| TextUtils.isEmpty(tabContent.getTypeId())))  {
                    tabContent =items.get(0);
                    // Flag true marks an automatic default; taps post false.
                    EventBus.getDefault().post(new SizeChangeEvent(tabContent,true));
                }
            }



            private void handleError(BaseBean<List<TabContentBean>> data) {
                hideLoading();
                // A null body shows a fixed fallback message instead of the server's message.
                showMessage(data == null ? "加载失败" : data.getMessage());
            }

            private void handleException(Exception e) {
                hideLoading();
                showMessage(e.getMessage());
            }

            private void handleFailure(IOException e) {
                hideLoading();
                showMessage(e.getMessage());
            }
        });

    }

    @Subscribe
    public void onCanClickEvent(CanClickEvent event) {
        // Only an event with isCanClick true changes the adapter; a false event leaves clicks as
        // they are.
        if (adapter != null && event.isCanClick()) {
            adapter.setClickable(event.isCanClick());

        }
    }

    /**
     * Example: with selected true and selectedId matching the row at index 5, the spec-id
     * highlight is cleared, the id is highlighted and the list scrolls to 5; a match at index 2
     * causes no scroll. The loop does not stop at a match, so with duplicate ids the last match
     * decides the scroll.
     */
    private void restoreSelection() {
        // 恢复之前选中的状态
        if (selected &&!TextUtils.isEmpty(selectedId)) {
            if (adapter!=null) {
                adapter.setSelectedSpecId(-1);
            }
            if (items!=null&&items.size()>0) {
                for (int i = 0; i < items.size(); i++) {
                    if (selectedId.equals(items.get(i).getId())) {
                        if (adapter!=null) {
                            adapter.setSelectedId(selectedId);
                        }
                        if (i>2) {
                           if (recyclerView!=null) {
                               recyclerView.scrollToPosition(i);
                           }
                        }
                    }
                }
            }
        } else {
            // Not the selected page, or no id was passed: clear the highlight.
            if (adapter!=null) {
                adapter.setSelectedSpecId(-1);
            }
        }
    }



}
