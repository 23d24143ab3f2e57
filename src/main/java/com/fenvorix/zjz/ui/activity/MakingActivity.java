/*
 * Shows a picture from a result list and lets the user pick one of five variants, retouch it at a
 * chosen level or swap clothes, then pass the current picture on to BrowseActivity. initData reads
 * the spec, the first result and the local image path from the Intent, and initView wires the
 * menus, pager, seek bar and buttons around them. Three parallel lists (images, file names, print
 * images) share one index, mBgStatus, which the five radio buttons set. commit and cutClothes post
 * the local image as base64 JSON, and on a "200" reply they replace all three lists. The selected
 * index is kept across those replacements.
 */
package com.fenvorix.zjz.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.talrinex.common.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenvorix.zjz.MyApplication;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.base.BaseActivity;
import com.fenvorix.zjz.bean.CatChangeClothesBean;
import com.fenvorix.zjz.bean.CutClothesResponse;
import com.fenvorix.zjz.bean.MakingJsonBean;
import com.fenvorix.zjz.bean.ResultBean;
import com.fenvorix.zjz.bean.SkinResponse;
import com.fenvorix.zjz.bean.TabContentBean;
import com.fenvorix.zjz.event.MessageEvent;
import com.fenvorix.zjz.ui.fragment.ClothesFragment;
import com.fenvorix.zjz.util.ImageUtil;
import com.fenvorix.zjz.utils.DensityUtils;
import com.fenvorix.zjz.utils.ServerUrl;
import com.fenvorix.zjz.weight.NoScrollViewPager;
import com.fenvorix.zjz.weight.tab.TabLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 制作界面
 */

public class MakingActivity extends BaseActivity {

    /**
     * Intent extra keys shared by start and initData; renaming one side alone leaves the matching
     * field null.
     */
    private static final String SPECIFICATION = "specifications";
    private static final String CHECKBEAN = "CHECKBEAN";
    private static final String IMGPATH = "IMGPATH";
    @BindView(R.id.ivImg)
    ImageView ivImg;
    @BindView(R.id.rbBlue)
    RadioButton rbBlue;
    @BindView(R.id.rbWhite)
    RadioButton rbWhite;
    @BindView(R.id.rbRed)
    RadioButton rbRed;
    @BindView(R.id.rbBlueBlack)
    RadioButton rbBlueBlack;
    @BindView(R.id.rbBlack)
    RadioButton rbBlack;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.rbReplaceBg)
    RadioButton rbReplaceBg;
    @BindView(R.id.rbSkinCare)
    RadioButton rbSkinCare;
    @BindView(R.id.rbClothes)
    RadioButton rbClothes;
    @BindView(R.id.rgMenu)
    RadioGroup rgMenu;
    @BindView(R.id.ivForward)
    ImageView ivForward;
    @BindView(R.id.bottomView)
    LinearLayout bottomView;
    @BindView(R.id.replaceView)
    FrameLayout replaceView;
    @BindView(R.id.skinView)
    FrameLayout skinView;
    @BindView(R.id.clothesTab)
    TabLayout mTab;
    @BindView(R.id.clothesPager)
    NoScrollViewPager mViewPager;
    @BindView(R.id.clothesView)
    FrameLayout clothesView;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.maxLevel)
    TextView maxLevel;
    @BindView(R.id.btnSkin)
    View btnSkin;
    /**
     * Spec for this session; its spec id goes into every request and into each clothes page.
     */
    private TabContentBean mBean;
    /**
     * First result, whose lists seed the three parallel lists in checkRB.
     */
    private ResultBean mResultBean;
    /**
     * Path of the local source image; every request re-encodes this file, never a processed
     * result.
     */
    private String mImgPath;

    /**
     * Clothes pager titles; the array length is also the page count, so adding a title adds a
     * ClothesFragment page.
     */
    private String[] mTitles = {"女装", "童装", "男装"};
    /**
     * Level sent with each request; it starts at 2 to match the "2级" label set in initView, and
     * each seek bar move overwrites both.
     */
    private int fairLevel = 2;

    /**
     * The spec is read back with getParcelableExtra and the result bean with getSerializableExtra
     * in initData.
     */
    public static void start(Activity activity, TabContentBean contentBean, ResultBean resultBean, String imgPath) {
        Intent intent = new Intent(activity, MakingActivity.class);
        intent.putExtra(SPECIFICATION, contentBean);
        intent.putExtra(CHECKBEAN, resultBean);
        intent.putExtra(IMGPATH, imgPath);
        activity.startActivity(intent);
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_making;
    }

    @Override
    protected void initData() {
        super.initData();
        // When an extra is absent the matching field stays null, and initView reads mBean and
        // mResultBean without further checks.
        if (getIntent() != null) {
            mBean = getIntent().getParcelableExtra(SPECIFICATION);
            mResultBean = (ResultBean) getIntent().getSerializableExtra(CHECKBEAN);
            mImgPath = getIntent().getStringExtra(IMGPATH);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // This is paired with the guarded unregister in onDestroy. onMessageEvent receives
        // MessageEvent posts on the main thread only while registered.
        EventBus.getDefault().register(this);
        // Each of the three menu ids shows exactly one panel and hides the other two; any other id
        // changes nothing.
        rgMenu.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbReplaceBg:
                    replaceView.setVisibility(View.VISIBLE);
                    skinView.setVisibility(View.GONE);
                    clothesView.setVisibility(View.GONE);
                    break;
                case R.id.rbSkinCare:
                    replaceView.setVisibility(View.GONE);
                    skinView.setVisibility(View.VISIBLE);
                    clothesView.setVisibility(View.GONE);
                    break;
                case R.id.rbClothes:
                    replaceView.setVisibility(View.GONE);
                    skinView.setVisibility(View.GONE);
                    clothesView.setVisibility(View.VISIBLE);
                    break;
            }
        });
        // Each page gets a ClothesFragment built from the spec id and its position, 0 to 2.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return ClothesFragment.newInstance(mBean.getSpecId(), position);
            }

            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        });
        // Takes the tab labels from getPageTitle, so tabs and pages stay in the same order.
        mTab.setupWithViewPager(mViewPager);
        mTab.setIndicatorWidth(DensityUtils.dp2px(10));

        // Index 0 of each list matches the starting mBgStatus of 0, so the shown image and the
        // forwarded URLs agree before any button is tapped.
        if (mResultBean != null) {
            loadImg(mResultBean.getImg_wm_url_list().get(0));
            mBigImageUrl = mResultBean.getImg_wm_url_list().get(0);
            mTypographyImageUrl = mResultBean.getPrint_wm_url_list().get(0);
        }
        // Fills the three parallel lists and then attaches the background listener; this must run
        // before any retouch or clothes reply replaces the lists.
        checkRB();
        maxLevel.setText("2级");
        // Progress maps straight to the level, e.g. dragging to 4 shows "4级" and sends 4 in the
        // next request; nothing is sent until btnSkin or an event fires.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                maxLevel.setText(progress + "级");
                fairLevel = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Calls the subscriber method directly rather than posting, so it runs at once on the
        // click. isOldImg starts true and is updated by each onMessageEvent call.
        btnSkin.setOnClickListener(view -> onMessageEvent(new MessageEvent(isOldImg)));

        ivBack.setOnClickListener(view -> finish());
        // Sends the file name, the large URL and the print URL at the selected index, plus the key
        // that matches the last successful request type.
        ivForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String image;
                String appkey;
                // isChange is true only after a successful clothes change; then the tailoring key
                // is used. The file names come from the latest result in both cases.
                if (isChange) {
                    image = mFileList.get(mBgStatus);
                    appkey = MyApplication.APP_KEY_TAILORING;
                } else {
                    image = mFileList.get(mBgStatus);
                    appkey = MyApplication.APP_KEY_MAKING;
                }
                BrowseActivity.startActivity(MakingActivity.this, image,mBigImageUrl, mTypographyImageUrl, isChange, appkey);
            }
        });
    }

    /**
     * 加载图片
     *
     * @param url
     */
    final void loadImg(String url) {
        // The guard checks the first result bean, not the url argument, so after later replies
        // loading still depends on that bean having had a non-empty image list.
        if (mResultBean == null || mResultBean.getImg_wm_url_list() == null || mResultBean.getImg_wm_url_list().size() <= 0)
            return;
        Glide.with(this).load(url).into(ivImg);
    }

    /**
     * One index into mImgList, mFileList and mPrintList, from 0 to 4 by radio button.
     */
    int mBgStatus = 0;
    String mBigImageUrl, mTypographyImageUrl;

    /**
     * Copies the first result's image, file-name and print lists, then maps each radio button to
     * an index.
     */
    private void checkRB() {
        for (String file : mResultBean.getImg_wm_url_list()) {
            mImgList.add(file);
        }
        mFileList.addAll(mResultBean.getFile_name());
        mPrintList.addAll(mResultBean.getPrint_wm_url_list());
        // Example: tapping rbRed sets mBgStatus to 2, loads mImgList index 2 if the list has at
        // least three entries, then takes the large and print URLs at index 2.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbBlue:
                    loadImg(mImgList.get(0));
                    mBgStatus = 0;
                    break;
                case R.id.rbWhite:
                    mBgStatus = 1;
                    // The size check guards only the image load; mBgStatus is set first either
                    // way.
                    if (mImgList.size() > 1) {
                        loadImg(mImgList.get(1));
                    }
                    break;
                case R.id.rbRed:
                    mBgStatus = 2;
                    if (mImgList.size() > 2) {
                        loadImg(mImgList.get(2));
                    }
                    break;
                case R.id.rbBlueBlack:
                    mBgStatus = 3;
                    if (mImgList.size() > 3) {
                        loadImg(mImgList.get(3));
                    }
                    break;
                case R.id.rbBlack:
                    mBgStatus = 4;
                    if (mImgList.size() > 4) {
                        loadImg(mImgList.get(4));
                    }
                    break;
            }
            // These two URLs come from the latest result, like the shown image.
            mBigImageUrl = mImgList.get(mBgStatus);
            mTypographyImageUrl = mPrintList.get(mBgStatus);
        });
    }

    boolean isChange = false;
    /**
     * Parallel lists read at mBgStatus; each successful reply replaces them together.
     */
    List<String> mImgList = new ArrayList<>();
    List<String> mFileList = new ArrayList<>();
    List<String> mPrintList = new ArrayList<>();

    /**
     * Sends a retouch request. The progress dialog opens here and is hidden on failure and on
     * every reply. A network failure shows no message.
     */
    public void commit(String jsonStr) {
        showDialog();
        // The JSON string is sent as the raw request body with this content type.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = FormBody.create(JSON, jsonStr);
        Request request = new Request.Builder()
                .url(ServerUrl.of("https://apicall.id-photo-verify.com/api/cut_check_pic"))
                .post(body)
                .build();
        // Runs asynchronously; both callbacks come on an OkHttp thread, so UI work is posted with
        // runOnUiThread.
        MyApplication.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    hideDialog();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                try {
                    // The body is read here, on OkHttp's thread; only what follows runs on the
                    // main thread.
                    body = response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final String info = body;
                runOnUiThread(() -> {
                    hideDialog();
                    if (info != null) {
                        Log.i("json", info);
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            // Android's JSONObject.getString turns a numeric code into text, so
                            // both 200 and "200" pass.
                            if ("200".equals(jsonObject.getString("code"))) {
                                SkinResponse skinResponse = GsonUtils.toObject(info, SkinResponse.class);
                                if (skinResponse != null) {
                                    mImgList.clear();
                                    mFileList.clear();
                                    // After clear, mFileList is replaced by the list object held
                                    // in the response.
                                    mFileList = skinResponse.getResult().getFile_name();
                                    for (String file : skinResponse.getResult().getImg_wm_url_list()) {
                                        mImgList.add(file);
                                    }
                                    // Reuses the current mBgStatus, so a retouch keeps the variant
                                    // the user picked.
                                    loadImg(mImgList.get(mBgStatus));
                                    // A retouch result sends forward navigation back to the
                                    // making key.
                                    isChange = false;
                                    mPrintList = skinResponse.getResult().getPrint_wm_url_list();
                                    mBigImageUrl = skinResponse.getResult().getImg_wm_url_list().get(mBgStatus);
                                    mTypographyImageUrl = skinResponse.getResult().getPrint_wm_url_list().get(mBgStatus);
                                }
                            } else {
                                // If the reply has no "error" field, getString throws, the catch
                                // below logs it and no toast appears.
                                String msg = jsonObject.getString("error");
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Clothes-change request. It matches commit except for the endpoint and the response fields,
     * and it only updates state when the reply has a non-empty watermarked list.
     */
    public void cutClothes(String jsonStr) {

        showDialog();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = FormBody.create(JSON, jsonStr);
        Request request = new Request.Builder()
                .url(ServerUrl.of("https://apicall.id-photo-verify.com/api/cut_change_clothes"))
                .post(body)
                .build();
        MyApplication.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    hideDialog();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                try {
                    // The body is read here, on OkHttp's thread; only what follows runs on the
                    // main thread.
                    body = response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final String info = body;
                runOnUiThread(() -> {
                    hideDialog();
                    if (info != null) {
                        Log.i("json", info);
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            if ("200".equals(jsonObject.getString("code"))) {
                                CutClothesResponse clothesResponse = GsonUtils.toObject(info, CutClothesResponse.class);
                                if (clothesResponse != null && clothesResponse.getWm_pic_url() != null && clothesResponse.getWm_pic_url().size() > 0) {
                                    mImgList.clear();
                                    mFileList.clear();
                                    mFileList = clothesResponse.getFinal_pic_name();
                                    for (String file : clothesResponse.getWm_pic_url()) {
                                        mImgList.add(file);
                                    }
                                    loadImg(mImgList.get(mBgStatus));
                                    // Switches forward navigation to the tailoring key until the
                                    // next retouch reply sets it back.
                                    isChange = true;
                                    mPrintList = clothesResponse.getPrint_wm_pic_url();
                                    mBigImageUrl = clothesResponse.getWm_pic_url().get(mBgStatus);
                                    mTypographyImageUrl = clothesResponse.getPrint_wm_pic_url().get(mBgStatus);
                                }
                            } else {
                                String msg = jsonObject.getString("error");
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Set by onMessageEvent: true for the plain retouch path, false for a clothes change.
     */
    private boolean isOldImg = true;

    /**
     * Runs on the main thread whether it comes from EventBus or from btnSkin. Each call re-encodes
     * the file at mImgPath and sends the current fairLevel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent.getNoClothes()) {
            isOldImg = true;
            commit(new Gson().toJson(new MakingJsonBean(ImageUtil.imageToBase64(mImgPath),
                    mBean.getSpecId(), MyApplication.APP_KEY_MAKING, 1, fairLevel)));
        } else {
            isOldImg = false;
            // A null template reuses the last template name, which is still null if no clothes have
            // been chosen yet.
            if (messageEvent.getTemplate() == null) {
                cutClothes(new Gson().toJson(new CatChangeClothesBean(ImageUtil.imageToBase64(mImgPath),
                        MyApplication.APP_KEY_TAILORING, mBean.getSpecId(), mTemplateName, fairLevel)));
            } else {
                // Stores the chosen template so later calls with a null template, such as btnSkin
                // after a clothes change, send the same clothes again.
                mTemplateName = messageEvent.getTemplate().getTemplateName();
                cutClothes(new Gson().toJson(new CatChangeClothesBean(ImageUtil.imageToBase64(mImgPath),
                        MyApplication.APP_KEY_TAILORING, mBean.getSpecId(), mTemplateName, fairLevel)));
            }
        }
    }


    /**
     * Last clothes template name sent with a clothes-change request.
     */
    private String mTemplateName;

    /**
     * The isRegistered check avoids unregistering when register was never reached.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
