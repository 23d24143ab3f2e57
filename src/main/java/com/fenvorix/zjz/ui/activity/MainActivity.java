/*
 * Sets up a home screen with a banner of two local images that advances on a timer. Four category
 * tabs each show a HomeFragment built from a type code. The tab strip is linked to the pager, and
 * two icons open the user-centre and search screens. Tab titles and type codes come from the
 * titles list, which the pager adapter reads by position.
 */
package com.fenvorix.zjz.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.talrinex.data.model.HomeTabModel;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.adapter.BannerHolder;
import com.fenvorix.zjz.base.BaseActivity;
import com.fenvorix.zjz.ui.fragment.HomeFragment;
import com.fenvorix.zjz.utils.DensityUtils;
import com.fenvorix.zjz.weight.tab.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.toVip)
    ImageView toVip;
    @BindView(R.id.toUserCenter)
    ImageView toUserCenter;
    @BindView(R.id.banner)
    ConvenientBanner mBanner;
    @BindView(R.id.homeTab)
    TabLayout homeTab;
    @BindView(R.id.homeViewPager)
    ViewPager homeViewPager;
    @BindView(R.id.tv_search)
    TextView tvSearch;

    @Override
    protected int bindLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        super.initView();
        onBanner();
        // Each entry pairs a tab title with a type code, and list order becomes tab order.
        List<HomeTabModel> titles = new ArrayList<>();
        titles.add(new HomeTabModel("常用尺寸", "1"));
        titles.add(new HomeTabModel("护照签证", "2"));
        titles.add(new HomeTabModel("考试证件照", "3"));
        titles.add(new HomeTabModel("其它证件", "4"));
        // The adapter creates each page's fragment on demand from titles, so the page count always
        // equals titles.size().
        homeViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Example: position 1 reads "2" from the passport and visa entry and builds
                // HomeFragment.newInstance("2").
                String type = titles.get(position).getType();
                return HomeFragment.newInstance(type);
            }

            @Override
            public int getCount() {
                return titles.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position).getTitle();
            }
        });
        // Linked after the adapter is set, because the strip's tab titles come from getPageTitle.
        homeTab.setupWithViewPager(homeViewPager);
        // The 20 dp indicator width is converted to pixels for the device's screen density.
        homeTab.setIndicatorWidth(DensityUtils.dp2px(20));
        homeTab.setTabMode(TabLayout.MODE_SCROLLABLE);

        toUserCenter.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, UserActivity.class));
        });
        tvSearch.setOnClickListener(v->{
            startActivity(new Intent(MainActivity.this,SearchActivity.class));

        });
    }

    /**
     * 广告
     */
    public void onBanner() {
        // Holds drawable resource ids, not bitmaps. BannerHolder renders each one with the
        // banner_item_home layout.
        List<Integer> images = new ArrayList<>();
        images.add(R.mipmap.home_banner1);
        images.add(R.mipmap.home_banner2);
        // Dot indicators are shown, with separate drawables for the normal and current page.
        // startTurning(5000) moves to the next image every 5 seconds.
        mBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View view) {
                return new BannerHolder(view);
            }

            @Override
            public int getLayoutId() {
                return R.layout.banner_item_home;
            }
        }, images)
                .setPointViewVisible(true)
                .setPageIndicator(new int[]{R.drawable.banner_point_normal, R.drawable.banner_point_pressed})
                .startTurning(5000);
    }
}
