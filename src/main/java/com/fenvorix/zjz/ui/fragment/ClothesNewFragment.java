package com.fenvorix.zjz.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.adapter.Clothes0Adapter;
import com.fenvorix.zjz.base.BaseFragment;
import com.fenvorix.zjz.bean.ItemBean;
import com.fenvorix.zjz.utils.ServerUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * Clothes panel: the women's, children's and men's templates (as ClothesFragment holds them)
 * shown with Clothes0Adapter; a pick is reported to the listener.
 */
public class ClothesNewFragment extends BaseFragment {

    public interface OnClothesSelectListener {
        void onClothesSelected(ItemBean item);
    }

    private static final String URL = "https://leqi-public.oss-cn-shanghai.aliyuncs.com/wechat_applet/clothes/";

    private final Clothes0Adapter adapter = new Clothes0Adapter();
    private final List<List<ItemBean>> categories = new ArrayList<>();
    private OnClothesSelectListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clothes_new;
    }

    @Override
    protected void initView() {
        // 0 women, 1 children, 2 men, the order ClothesFragment shows them in.
        categories.add(templates("applet_girl", 8));
        categories.add(templates("applet_kid", 5));
        categories.add(templates("applet_boy", 7));
        adapter.setListener(new Clothes0Adapter.ClothesClickListener() {
            @Override
            public void onItemClicked(int pos, ItemBean item) {
                adapter.setSelectedPosition(pos);
                if (listener != null) {
                    listener.onClothesSelected(item);
                }
            }

            @Override
            public void onAddClicked() {
                // The head button is "no clothes": a template-less item, which drops clothesID.
                adapter.setSelectedPosition(-1);
                if (listener != null) {
                    listener.onClothesSelected(new ItemBean("无服装", null, null));
                }
            }
        });
        RecyclerView list = rootView.findViewById(R.id.clothes_list);
        list.setAdapter(adapter);
        rootView.findViewById(R.id.clothes_women).setOnClickListener(v -> showCategory(0));
        rootView.findViewById(R.id.clothes_children).setOnClickListener(v -> showCategory(1));
        rootView.findViewById(R.id.clothes_men).setOnClickListener(v -> showCategory(2));
        showCategory(0);
    }

    private static List<ItemBean> templates(String prefix, int count) {
        List<ItemBean> items = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            items.add(new ItemBean("正装0" + i, prefix + i, ServerUrl.of(URL + prefix + i + "%403x.png")));
        }
        return items;
    }

    private void showCategory(int index) {
        adapter.setItems(categories.get(index));
        adapter.setSelectedPosition(-1);
    }

    public void setOnClothesSelectListener(OnClothesSelectListener listener) {
        this.listener = listener;
    }
}
