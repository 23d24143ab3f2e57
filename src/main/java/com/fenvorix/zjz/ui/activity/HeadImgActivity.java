/*
 * Lets the user pick a gallery image, send it through HeadCropActivity, show the cropped result,
 * lay a head template over it and save the combined picture to the album. initData binds the
 * views, attaches the tab adapter to an empty list and starts an asynchronous request for template
 * types. A successful response fills that shared list and builds a ViewPager with one
 * HeadTabFragment per type. A template choice arrives as a HeadDataBean in onHeadTemplateEvent,
 * which records the parent and template positions that onPageSelected passes to each page. Saving
 * is gated by login and VIP checks and renders captureArea to a bitmap after a two-second delay.
 */
package com.fenvorix.zjz.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.adapter.HeadTabAdapter;
import com.fenvorix.zjz.base.BaseActivity;
import com.fenvorix.zjz.bean.BaseBean;
import com.fenvorix.zjz.bean.HeadDataBean;
import com.fenvorix.zjz.bean.HeadTypeBean;
import com.fenvorix.zjz.event.SelectHeadTemEvent;
import com.fenvorix.zjz.login_mobile.LoginByPhoneActivity;
import com.fenvorix.zjz.ui.fragment.HeadTabFragment;
import com.fenvorix.zjz.utils.BundleBuilder;
import com.fenvorix.zjz.utils.ResponseDecoder;
import com.fenvorix.zjz.utils.UriPathUtil;
import com.fenvorix.zjz.utils.StorageUtil;
import com.fenvorix.zjz.utils.AlbumSaver;
import com.fenvorix.zjz.utils.ServerUrl;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import config.AppConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import toast.ToastUtils;

public class HeadImgActivity extends BaseActivity implements View.OnClickListener {

    ImageView headImage;
    ImageView templateImage;
    TextView uploadButton;
    LinearLayout tipLayout;
    RecyclerView tabRecycler;
    ViewPager viewPager;
    FrameLayout captureArea;

    /**
     * One list instance backs both the tab adapter and the pager's getCount and getItem, so it
     * must only change on the UI thread.
     */
    private List<HeadTypeBean> headTypes;
    private HeadTabAdapter tabAdapter;
    private String imagePath;
    /**
     * Indexed by page position; an entry stays null until its page has been instantiated.
     */
    private List<HeadTabFragment> tabFragments = new ArrayList<>();
    /**
     * Both positions stay -1 until a template is chosen, so no page matches parentPosition before
     * then.
     */
    private int parentPosition = -1;
    private int templatePosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_head_img;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        bindViews();

        // The assignment inside the constructor call hands the adapter the same list that
        // loadHeadTypes later fills, so notifyDataSetChanged is enough to show the new tabs.
        tabAdapter = new HeadTabAdapter(headTypes = new ArrayList<>(), this);
        tabAdapter.setListener(this::selectTab);
        tabRecycler.setAdapter(tabAdapter);

        // The request is asynchronous, so the pager has no adapter until a valid response arrives.
        loadHeadTypes();
    }

    @Override
    protected void initListeners() {
        titleBar.setOnRightTextClickListener(this::onTitleRightClick);
    }

    private void setupViewPager() {
        // getCount and getItem read headTypes live, so the page count always follows the shared
        // list.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return headTypes.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Each fragment receives its page index and the id of its type.
                return HeadTabFragment.newInstance(position, headTypes.get(position).getId());
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Pages restored after recreation come back without getItem, so each page's
                // fragment is recorded here, at its own index.
                Object item = super.instantiateItem(container, position);
                // Pages can be instantiated in any order; if page 2 comes first into an empty
                // list, three nulls are added and index 2 is then set, so set never goes out of
                // range.
                while (tabFragments.size() <= position) {
                    tabFragments.add(null);
                }
                tabFragments.set(position, (HeadTabFragment) item);
                return item;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // The base PagerAdapter returns null, so pages have no titles; the RecyclerView
                // tabs act as titles.
                return super.getPageTitle(position);
            }
        });
        // Keeping every tab's page alive means switching tabs never rebuilds a fragment.
        viewPager.setOffscreenPageLimit(headTypes.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the user swipes instead of tapping a tab.
                tabRecycler.scrollToPosition(position);
                tabAdapter.setSelectedPosition(position);
                // The list is read by page index; instantiateItem keeps it in step with the pages.
                tabFragments.get(position).selectPosition(position == parentPosition, templatePosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void chooseImageSource(int source) {
        super.chooseImageSource(source);
        // Source 1 opens the camera screen with a null bean; any other value opens the system
        // gallery with request code 0.
        if (source == 1) {
            openActivityWithExtras(CameraZjzActivity.class, new BundleBuilder()
                    .putBean("tab_content_bean", null).build());
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1113 is the request code handlePickedImage uses to launch the crop screen, and only
        // result code 1112 is taken as a finished crop.
        if (requestCode == 1113 && resultCode == 1112) {
            if (data != null) {
                imagePath = data.getStringExtra("img_path");
                // 把图片载入头像中
                RequestOptions options = new RequestOptions().placeholder(R.color.color_6a6671)
                        .error(R.color.color_6a6671).signature(new ObjectKey(System.currentTimeMillis()));
                // The options carry a timestamp signature, so each load gets a new Glide cache key
                // and a re-cropped file is shown even if its path has not changed.
                Glide.with(this).load(imagePath).apply(options).into(headImage);
                // 隐藏提示
                tipLayout.setVisibility(View.GONE);
            }
        }
        // A gallery pick comes back here with request code 0 and is passed on to cropping.
        if (resultCode == RESULT_OK && requestCode == 0) {
            handlePickedImage(data);
        }
    }

    @Override
    public void onClick(View v) {
        // The tip layout and the upload button both start picking an image.
        if (v.getId() == R.id.tip_layout || v.getId() == R.id.upload_button) {
            startImagePicker();
        } else if (v.getId() == R.id.save_button) {
            // Saving needs a logged-in user and then VIP status; failing either opens the matching
            // screen instead of saving.
            if (!AppConfig.getInstance().isLoggedIn()) {
                openActivity(LoginByPhoneActivity.class);
            } else if (!AppConfig.getInstance().isVip()) {
                openActivity(VipActivity.class);
            } else {
                scheduleSave();
            }
        }
    }

    @Subscribe
    public void onHeadTemplateEvent(HeadDataBean headDataBean) {
        // A template can only be applied after a cropped image has set imagePath; otherwise the
        // user gets a toast and the positions stay unchanged.
        if (!TextUtils.isEmpty(imagePath)) {
            Glide.with(this).load(headDataBean.getHeandImg()).into(templateImage);
            // Posts a SelectHeadTemEvent with the chosen template's position before the positions
            // are stored for later page changes.
            EventBus.getDefault().post(new SelectHeadTemEvent(true, headDataBean.getPosition()));
            templatePosition = headDataBean.getPosition();
            parentPosition = headDataBean.getPposition();
        } else {
            showToast("无可编辑图片");
        }
    }

    private void loadHeadTypes() {
        // OkHttp runs these callbacks on a background thread, so every toast and list change is
        // posted with runOnUiThread.
        new OkHttpClient().newCall(new Request.Builder()
                .url(ServerUrl.of("http://api.idphoto.example/appManage/app/heandimg/u/typeList")).build())
                .enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> ToastUtils.show("网络链接有误"));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull final Response response)
                    throws IOException {
                // The body is passed through ResponseDecoder before Gson parses it.
                String responseData = ResponseDecoder.decode(response.body().string());
                try {
                    BaseBean<List<HeadTypeBean>> baseBean =
                            new Gson().fromJson(responseData,
                                    new TypeToken<BaseBean<List<HeadTypeBean>>>() {}.getType());
                    // The data is accepted only with a success flag, status code 1 and a non-empty
                    // list; an empty list counts as failure, so the pager is never built.
                    if (baseBean != null && baseBean.isSuccess()
                            && baseBean.getStatusCode() == 1
                            && baseBean.getData() != null && baseBean.getData().size() > 0) {
                        runOnUiThread(() -> {
                            // The list is changed on the UI thread because the adapters read it
                            // there.
                            headTypes.addAll(baseBean.getData());
                            tabAdapter.notifyDataSetChanged();
                            setupViewPager();
                        });
                    } else {
                        runOnUiThread(() -> ToastUtils.show("数据获取失败"));
                    }
                } catch (Exception e) {
                    // Any parsing error shows the same failure toast as a rejected response.
                    e.printStackTrace();
                    runOnUiThread(() -> ToastUtils.show("数据获取失败"));
                }
            }
        });
    }

    private void startImagePicker() {
        // Storage is checked before the source dialog is shown.
        if (!StorageUtil.isSdCardAvailable()) {
            showToast("SD卡不可用，请检查");
        } else {
            showSelectImageDialog(0);
        }
    }

    private void onTitleRightClick(View view) {
        startImagePicker();
    }

    private void handlePickedImage(Intent data) {
        // This method is reached only for a RESULT_OK pick; a result without a Uri shows a toast
        // and stops.
        Uri uri = data.getData();
        if (uri == null) {
            showToast("选择图片失败");
            return;
        }

        try {
            // The content Uri is turned into a file path; an empty path or any exception shows the
            // same failure toast.
            String path = UriPathUtil.getPath(this, uri);
            if (!TextUtils.isEmpty(path)) {
                // The button is relabelled as soon as a usable path is found, before the crop
                // result comes back.
                uploadButton.setText("重新上传");
                Intent intent = new Intent(this, HeadCropActivity.class);
                intent.putExtras(new BundleBuilder().putString("path", path).build());
                // 1113 is the request code that onActivityResult matches to load the cropped
                // image.
                startActivityForResult(intent, 1113);
            } else {
                showToast("图片获取失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("图片获取失败");
        }
    }

    private void bindViews() {
        headImage = findViewById(R.id.head_image);
        templateImage = findViewById(R.id.template_image);
        uploadButton = findViewById(R.id.upload_button);
        tipLayout = findViewById(R.id.tip_layout);
        tabRecycler = findViewById(R.id.tab_recycler);
        viewPager = findViewById(R.id.view_pager);
        captureArea = findViewById(R.id.capture_area);

        // All three clickable views are routed through onClick and told apart there by id.
        tipLayout.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        findViewById(R.id.save_button).setOnClickListener(this);
    }

    /**
     * Handles a tap on a tab; if the page changes, onPageSelected also updates the tab selection
     * and tells the fragment.
     */
    private void selectTab(int position) {
        tabAdapter.setSelectedPosition(position);
        viewPager.setCurrentItem(position);
    }

    private void scheduleSave() {
        showLoading("保存中...");
        // The save runs two seconds later on the main thread while the loading dialog is shown.
        new Handler(Looper.getMainLooper()).postDelayed(this::saveHeadImage, 2000);
    }

    private void saveHeadImage() {
        // The bitmap takes captureArea's current size at four bytes per pixel in ARGB_8888; a 1080
        // by 1080 area needs about 4.7 MB.
        Bitmap bitmap = Bitmap.createBitmap(
                captureArea.getWidth(),
                captureArea.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(bitmap);
        // Drawing the view onto the canvas captures whatever it currently shows, including any
        // head image and template inside it.
        captureArea.draw(canvas);

        boolean success = AlbumSaver.saveToAlbum(this, bitmap);

        dismissLoading();
        // The bitmap is recycled only after saveToAlbum has returned, since it is not needed once
        // saved.
        bitmap.recycle();

        if (success) {
            ToastUtils.show("图片已保存到相册");
        } else {
            ToastUtils.show("保存失败");
        }
    }


}
