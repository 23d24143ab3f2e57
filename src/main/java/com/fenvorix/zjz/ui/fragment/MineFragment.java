package com.fenvorix.zjz.ui.fragment;

import android.widget.TextView;

import com.fenvorix.zjz.MyApplication;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.base.BaseFragment;

/**
 * The "我的" page: the signed-in user's id, or 未登录.
 */
public class MineFragment extends BaseFragment {
    private TextView userView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        userView = rootView.findViewById(R.id.mine_user);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.User user = MyApplication.getmUser();
        userView.setText(user == null ? "未登录" : user.getId());
    }
}
