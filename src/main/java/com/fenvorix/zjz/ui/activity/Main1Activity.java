/*
 * Builds the main screen from two fragments, home and mine, shown in a pager that a two-tab bottom
 * bar drives. Before the pages can be used, an agreement dialog appears while the preference
 * "isAgreement" is still false. Accepting stores true so later launches skip the dialog, and
 * declining closes the activity. initView must fill fragmentList in initAddFragment before
 * initBottomTab hands that list to the pager adapter. onKeyDown first sends back presses to the
 * first tab, and after that it needs a second press within two seconds to exit.
 */
package com.fenvorix.zjz.ui.activity;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.talrinex.data.common.preference.PreferencesRepository;
import com.umeng.analytics.MobclickAgent;
import com.fenvorix.zjz.MyApplication;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.adapter.FragmentViewPagerAdapter;
import com.fenvorix.zjz.base.BaseActivity;
import com.fenvorix.zjz.ui.fragment.Home1Fragment;
import com.fenvorix.zjz.ui.fragment.MineFragment;
import com.fenvorix.zjz.utils.ServerUrl;
import com.fenvorix.zjz.weight.AgreementDialog;
import com.fenvorix.zjz.weight.NoTouchViewPager;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

public class Main1Activity extends BaseActivity {
    @BindView(R.id.main_pager)
    NoTouchViewPager mainPager;
    @BindView(R.id.main_bottom_tab)
    PageNavigationView mainBottomTab;


    /**
     * Created on the first call to agreementDialog and kept, so later calls show the same dialog
     * with the same listener.
     */
    private AgreementDialog mDialog;
    /**
     * Filled by initAddFragment and given to the pager adapter in initBottomTab. Its order must
     * match the tab order, with index 0 as home and index 1 as mine.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected int bindLayout() {
        return R.layout.activity_main1;
    }

    @Override
    protected void initData() {
        super.initData();
        // The flag defaults to false, so the first launch always shows the dialog. Only onKnow
        // sets it to true.
        if (!PreferencesRepository.getDefaultInstance().getBoolean("isAgreement", false)) {
            agreementDialog();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        initAddFragment();
        initBottomTab();

    }

    private void agreementDialog() {
        // The dialog and its listener are built only once, and every call then shows that
        // instance.
        if (null == mDialog) {

            mDialog = new AgreementDialog(Main1Activity.this, R.style.recharge_pay_dialog, new
              AgreementDialog.OnDialogEventListener() {
                @Override
                public void onClicked(int item) {
                    // Item 1 opens the service agreement and item 2 opens the privacy policy in
                    // WebActivity. Any other code does nothing.
                    switch (item) {
                        case 1: //  服务协议
                            WebActivity.start(Main1Activity.this, "服务协议",
                              ServerUrl.of("http://app.example/appManage/app/article/u/protocolInfo?protocolId=d12475db93c8487e98a859642a7c46af"));
                            break;
                        case 2: //  隐私政策
                            WebActivity.start(Main1Activity.this, "隐私政策",
                              ServerUrl.of("http://app.example/appManage/app/article/u/protocolInfo?protocolId=51dfd117da214d21bd31568398702575"));
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onKnow() {
                    // Storing true here is what makes initData skip the dialog on later launches.
                    PreferencesRepository.getDefaultInstance().setBoolean("isAgreement", true);
                }

                @Override
                public void onCancel() {
                    // Declining closes this activity, so the main screen stays unusable until the
                    // user accepts.
                    finish();
                }
            });
            // A tap outside the dialog does not close it, so the user must answer through its own
            // buttons.
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();
    }

    public void initAddFragment() {
        fragmentList.add(new Home1Fragment());
        fragmentList.add(new MineFragment());
        // Only a logged-in user's id is reported to the analytics profile sign-in.
        if (isLogin()) {
            MobclickAgent.onProfileSignIn(MyApplication.getmUser().getId());
        }
        //缓存全部 fragment
        mainPager.setOffscreenPageLimit(fragmentList.size());
    }

    /**
     * Set in initBottomTab and used by onKeyDown to read and change the selected tab.
     */
    private NavigationController navigationController;

    private void initBottomTab() {
        // addItem order fixes the tab indices: home is 0 and mine is 1, matching fragmentList.
        // Both tabs use the same selected text colour.
        navigationController = mainBottomTab.custom().addItem(newItem(R.mipmap.icon_home,
          R.mipmap.icon_home_press, getResources().getString(R.string.home_page), getResources()
            .getColor(R.color.color_tab_sel)))
          .addItem(newItem(R.mipmap.icon_my, R.mipmap.icon_my_press, getResources().getString(R
            .string.mine_page), getResources().getColor(R.color.color_tab_sel)))
          .build();

        // The pager gets its adapter over fragmentList first, and setupWithViewPager then keeps
        // the selected tab and the visible page in step.
        mainPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), fragmentList));
        navigationController.setupWithViewPager(mainPager);

        navigationController.addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onSelected(int index, int old) {

            }

            @Override
            public void onRepeat(int index) {

            }
        });
    }

    /**
     * Builds one tab view with normal and pressed icons and a label. Its text uses color_tab_def
     * when unselected and checkedColor when selected.
     */
    private BaseTabItem newItem(int drawable, int checkedDrawable, String text, int checkedColor) {
        NormalItemView normalItemView = new NormalItemView(this);
        normalItemView.initialize(drawable, checkedDrawable, text);
        normalItemView.setTextDefaultColor(getResources().getColor(R.color.color_tab_def));
        normalItemView.setTextCheckedColor(checkedColor);
        return normalItemView;
    }

    /**
     * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 means
     * the first press on tab 0 always shows the hint.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On any tab other than the first, back returns to tab 0 and consumes the event without
        // starting the exit countdown.
        if (keyCode == KeyEvent.KEYCODE_BACK && navigationController.getSelected() != 0) {
            navigationController.setSelect(0);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a hint at 10000 ms stores exitTime = 10000. A press at 11500 is 1500 ≤
            // 2000, so the activity finishes. A press at 12500 is 2500 > 2000, so the hint shows
            // again and exitTime resets.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showToast("再按一次将退出");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        // Keys other than back, and back events that are not ACTION_DOWN on tab 0, get the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }
}
