/*
 * Shows one clothing category in a list and broadcasts the user's pick over EventBus. newInstance
 * packs an id and a tab position into the arguments, onCreate reads them back, and initView builds
 * three fixed item lists and gives the adapter only the one chosen by the position. Tapping an
 * item marks it selected and posts a MessageEvent carrying that item. Tapping the add entry clears
 * the selection and posts a MessageEvent built with true. Subscribers on the default bus decide
 * what to do with either choice.
 */
package com.fenvorix.zjz.ui.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.adapter.Clothes0Adapter;
import com.fenvorix.zjz.base.BaseFragment;
import com.fenvorix.zjz.bean.ItemBean;
import com.fenvorix.zjz.event.MessageEvent;
import com.fenvorix.zjz.utils.ServerUrl;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ClothesFragment extends BaseFragment {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Argument keys; newInstance and onCreate must use the same keys for the values to come back
     * out of the bundle.
     */
    private static final String ID = "id";
    private static final String POSITION = "POSITION";
    /**
     * Filled from the arguments in onCreate; both stay 0 when no arguments were set, and position
     * 0 selects the women's list.
     */
    private int mId;
    private int mPosition;
    private Clothes0Adapter mAdapter;



    /*女装、男装、儿童装*/
    List<ItemBean> womanList = new ArrayList<>();
    List<ItemBean> manList = new ArrayList<>();
    List<ItemBean> childList = new ArrayList<>();


    /**
     * Stores id and position in the arguments bundle rather than in constructor parameters,
     * because the framework recreates fragments through the empty constructor and restores only
     * the arguments.
     */
    public static ClothesFragment newInstance(int id, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt(ID,id);
        bundle.putInt(POSITION,position);
        ClothesFragment fragment = new ClothesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Public no-argument constructor that the framework needs to re-create the fragment.
     */
    public ClothesFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their default 0.
        if (getArguments() != null) {
            mId = getArguments().getInt(ID);
            mPosition = getArguments().getInt(POSITION);
        }
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_clothes;
    }

    @Override
    protected void initView() {
        super.initView();
        // The adapter is created fresh on each initView call, and the click listener below reads
        // this field, so it must be assigned before any click can arrive.
        mAdapter = new Clothes0Adapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new Clothes0Adapter.ClothesClickListener(){
            @Override
            public void onItemClicked(int position, ItemBean bean) {
                // Highlights the tapped row first, then sends the item itself to subscribers.
                mAdapter.setSelectedPosition( position);
                EventBus.getDefault().post(new MessageEvent(bean));
            }

            @Override
            public void onAddClicked() {
                // -1 leaves no clothing row highlighted once the add entry has been used.
                mAdapter.setSelectedPosition(-1);
                EventBus.getDefault().post(new MessageEvent(true));
            }
        });
        // 女装
        womanList.clear();
        // Each item takes a display title, a key name and an image address wrapped by
        // ServerUrl.of. Each list is cleared before it is filled, so a second initView call does
        // not append duplicates. The lists end up with eight women's, seven men's and five
        // children's entries.
        womanList.add(new ItemBean("正装01","applet_girl1",ServerUrl.of("https://leqi-public.oss-cn-shanghai.aliyuncs.com/wechat_applet/clothes/applet_girl1%403x.png")));
        womanList.add(new ItemBean("正装02","applet_girl2",ServerUrl.of("https://leqi-public.oss-cn-shanghai.aliyuncs.com/wechat_applet/clothes/applet_girl2%403x.png")));
        womanList.add(new ItemBean("正装03","applet_girl3",ServerUrl.of("https://leqi-public.oss-cn-shanghai.aliyuncs.com/wechat_applet/clothes/applet_girl3%403x.png")));
        womanList.add(new ItemBean("正装04","applet_girl4",ServerUrl.of("https://leqi-public.oss-cn-shanghai.aliyuncs.com/wechat_applet/clothes/applet_girl4%403x.png")));
        womanList.add(new ItemBean("正装05","applet_girl5",ServerUrl.of("https://leqi-public.oss-cn-shanghai.aliyuncs.com/wechat_applet/clothes/applet_girl5%403x.png")));
        womanList.add(new ItemBean("正装06","applet_girl6",ServerUrl.of("https://leqi-public.oss-cn-shanghai.aliyuncs.com/wechat_applet/clothes/applet_girl6%403x.png")));
        womanList.add(new ItemBean("正装07","applet_girl7",ServerUrl.of("https://leqi-public.oss-cn-shanghai.aliyuncs.com/wechat_applet/clothes/applet_girl7%403x.png")));
        womanList.add(new ItemBean("正装08","applet_girl8",ServerUrl.of("https://leqi-public.oss-cn-shanghai.aliyuncs.com/wechat_applet/clothes/applet_girl8%403x.png")));

        // 男装
        manList.clear();
        manList.add(new ItemBean("正装01","applet_boy1",ServerUrl.of("https://leqi-public.oss-cn-shanghai.aliyuncs.com/wechat_applet/clothes/applet_boy1%403x.png")));
        manList.add(new ItemBean("正装02","applet_boy2",ServerUrl.of("https://leqi-public.oss-cn-shanghai.aliyuncs.com/wechat_applet/clothes/applet_boy2%403x.png")));
        manList.add(new ItemBean("正装03","applet_boy3",ServerUrl.of("https://leqi-public.oss-cn-shanghai.aliyuncs.com/wechat_applet/clothes/applet_boy3%403x.png")));
        manList.add(new ItemBean("正装04","applet_boy4",ServerUrl.of("https://leqi-public.oss-cn-shanghai.aliyuncs.com/wechat_applet/clothes/applet_boy4%403x.png")));
        manList.add(new ItemBean("正装05","applet_boy5",ServerUrl.of("https://leqi-public.oss-cn-shanghai.aliyuncs.com/wechat_applet/clothes/applet_boy5%403x.png")));
        manList.add(new ItemBean("正装06","applet_boy6",ServerUrl.of("https://leqi-public.oss-cn-shanghai.aliyuncs.com/wechat_applet/clothes/applet_boy6%403x.png")));
        manList.add(new ItemBean("正装07","applet_boy7",ServerUrl.of("https://leqi-public.oss-cn-shanghai.aliyuncs.com/wechat_applet/clothes/applet_boy7%403x.png")));

        // 儿童
        childList.clear();
        childList.add(new ItemBean("正装01","applet_kid1",ServerUrl.of("https://leqi-public.oss-cn-shanghai.aliyuncs.com/wechat_applet/clothes/applet_kid1%403x.png")));
        childList.add(new ItemBean("正装02","applet_kid2",ServerUrl.of("https://leqi-public.oss-cn-shanghai.aliyuncs.com/wechat_applet/clothes/applet_kid2%403x.png")));
        childList.add(new ItemBean("正装03","applet_kid3",ServerUrl.of("https://leqi-public.oss-cn-shanghai.aliyuncs.com/wechat_applet/clothes/applet_kid3%403x.png")));
        childList.add(new ItemBean("正装04","applet_kid4",ServerUrl.of("https://leqi-public.oss-cn-shanghai.aliyuncs.com/wechat_applet/clothes/applet_kid4%403x.png")));
        childList.add(new ItemBean("正装05","applet_kid5",ServerUrl.of("https://leqi-public.oss-cn-shanghai.aliyuncs.com/wechat_applet/clothes/applet_kid5%403x.png")));

        // Position 0 maps to the women's list, 1 to the children's list and 2 to the men's list;
        // any other value leaves the adapter with no items. notifyDataSetChanged redraws the rows
        // after setItems.
        switch (mPosition){
            case 0:
                mAdapter.setItems(womanList);
                mAdapter.notifyDataSetChanged();
                break;
            case 1:
                mAdapter.setItems(childList);
                mAdapter.notifyDataSetChanged();
                break;
            case 2:
                mAdapter.setItems(manList);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

}
