package com.fenvorix.zjz.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.adapter.HeadListAdapter;
import com.fenvorix.zjz.base.BaseFragment;
import com.fenvorix.zjz.bean.BaseBean;
import com.fenvorix.zjz.bean.HeadDataBean;
import com.fenvorix.zjz.event.SelectHeadTemEvent;
import com.fenvorix.zjz.utils.DensityUtils;
import com.fenvorix.zjz.utils.ResponseDecoder;
import com.fenvorix.zjz.utils.ServerUrl;
import com.fenvorix.zjz.weight.GridSpacingItemDecoration;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One page of HeadImgActivity: the head templates of one type in a grid. A pick posts the
 * HeadDataBean (position = its index, pposition = this page's index) on EventBus; the check mark
 * follows SelectHeadTemEvent and selectPosition.
 */
public class HeadTabFragment extends BaseFragment {
    private static final int SPAN_COUNT = 3;

    private HeadListAdapter adapter;
    private int index;
    private String typeId = "";
    /** True only while this page posts a pick, so only it takes the SelectHeadTemEvent answer. */
    private boolean picking;

    public static HeadTabFragment newInstance(int index, String typeId) {
        HeadTabFragment fragment = new HeadTabFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putString("typeId", typeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_head_tab;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            index = getArguments().getInt("index", 0);
            typeId = getArguments().getString("typeId", "");
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.head_list);
        recyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(SPAN_COUNT, DensityUtils.dp2px(10), true));
        adapter = new HeadListAdapter(context);
        adapter.setListener(this::onItemSelected);
        recyclerView.setAdapter(adapter);
        requestHeadList();
    }

    private void onItemSelected(int position, HeadDataBean head) {
        head.setPosition(position);
        head.setPposition(index);
        // EventBus delivers in the posting thread, so the answer arrives before post returns.
        picking = true;
        EventBus.getDefault().post(head);
        picking = false;
    }

    @Subscribe
    public void onSelectHeadTemEvent(SelectHeadTemEvent event) {
        adapter.setSelectedPosition(picking && event.isSelect() ? event.getPosition() : -1);
    }

    /** Shows the check mark at position when this page holds the chosen template, else none. */
    public void selectPosition(boolean isSelectedParent, int position) {
        if (adapter != null) {
            adapter.setSelectedPosition(isSelectedParent ? position : -1);
        }
    }

    private void requestHeadList() {
        new OkHttpClient().newCall(new Request.Builder()
                .url(ServerUrl.of("http://api.idphoto.example/appManage/app/heandimg/u/imgList?typeId=" + typeId))
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> showMessage("网络链接有误"));
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String message = "数据获取失败";
                try {
                    BaseBean<List<HeadDataBean>> data = new Gson().fromJson(
                            ResponseDecoder.decode(response.body().string()),
                            new TypeToken<BaseBean<List<HeadDataBean>>>() {}.getType());
                    if (data != null && data.isSuccess() && data.getStatusCode() == 1 && data.getData() != null) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> adapter.setItems(data.getData()));
                        }
                        return;
                    }
                    if (data != null && data.getMessage() != null) {
                        message = data.getMessage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String toast = message;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> showMessage(toast));
                }
            }
        });
    }
}
