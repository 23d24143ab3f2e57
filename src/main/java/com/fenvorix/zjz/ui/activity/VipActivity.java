/*
 * Loads the plan list from the bundled vip_types.json and lets a tap mark one plan. Buy hands that
 * plan's name and price to the payment service. VIP is set in AppConfig, and the screen closes,
 * only when the callback reports a paid result.
 */
package com.fenvorix.zjz.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.adapter.VIPItemAdapter;
import com.fenvorix.zjz.base.BaseActivity;
import com.fenvorix.zjz.bean.VIPType;
import com.fenvorix.zjz.util.JsonFileReader;

import java.util.ArrayList;
import java.util.List;

import billing.PayService;
import config.AppConfig;

/**
 * The VIP plans of the bundled vip_types.json; the chosen plan is bought through the payment
 * service, and only a paid answer turns VIP on.
 */
public class VipActivity extends BaseActivity {

    private final List<VIPType> plans = new ArrayList<>();
    private VIPItemAdapter adapter;
    /**
     * Starts at 0, so Buy without any tap buys the first plan.
     */
    private int selectedPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        List<VIPType> list = new Gson().fromJson(JsonFileReader.getJson(this, "vip_types.json"),
                new TypeToken<List<VIPType>>() {}.getType());
        // A null parse leaves the list empty, and Buy then does nothing.
        if (list != null) {
            plans.addAll(list);
        }
        RecyclerView recyclerView = findViewById(R.id.vip_list);
        adapter = new VIPItemAdapter(plans, this);
        // Only the position is kept, both here and in the adapter's highlight; the price argument
        // is not used.
        adapter.setOnItemClickListener((price, position) -> {
            selectedPosition = position;
            adapter.setSelectedPosition(position);
        });
        recyclerView.setAdapter(adapter);
        findViewById(R.id.vip_buy).setOnClickListener(this::onBuyClick);
    }

    private void onBuyClick(View v) {
        if (plans.isEmpty()) {
            return;
        }
        // selectedPosition only comes from adapter taps, so it indexes the same list.
        VIPType plan = plans.get(selectedPosition);
        PayService.pay(plan.getName(), plan.getPrice(), paid -> {
            if (paid) {
                AppConfig.getInstance().setVip(true);
                showToast("开通成功");
                finish();
            } else {
                // An unpaid result leaves the VIP flag unchanged and the screen open.
                showToast("支付未完成，未开通会员");
            }
        });
    }
}
