/*
 * Builds an ID photo from a picked image by sending the image data and the chosen spec's
 * parameters to a remote processing service, then showing the image it returns. A single JSON
 * object, requestJson, holds every request parameter. initData and spec-change events fill it from
 * a TabContentBean, and the tab fragments' listeners update background colors, clothes and beauty
 * settings in it, with each change calling processImage. processImage uploads at once when Base64
 * image data is already stored in the JSON; otherwise it first compresses the image on a worker
 * thread, encodes it and then uploads. The response image is decoded into a cache file and loaded
 * into the preview, and the save button passes the JSON and the current image path to
 * PreviewActivity.
 */
package com.fenvorix.zjz.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.base.BaseActivity;
import com.fenvorix.zjz.bean.ColorBean;
import com.fenvorix.zjz.bean.FreeEvent;
import com.fenvorix.zjz.bean.ItemBean;
import com.fenvorix.zjz.bean.ShiliuBean;
import com.fenvorix.zjz.bean.TabContentBean;
import com.fenvorix.zjz.event.SizeChangeEvent;
import com.fenvorix.zjz.ui.fragment.BeautyFragment;
import com.fenvorix.zjz.ui.fragment.BgColorFragment;
import com.fenvorix.zjz.ui.fragment.ChangeSizeFragment;
import com.fenvorix.zjz.ui.fragment.ClothesNewFragment;
import com.fenvorix.zjz.ui.fragment.SpeTabsFragment;
import com.fenvorix.zjz.utils.DensityUtils;
import com.fenvorix.zjz.utils.Base64FileUtils;
import com.fenvorix.zjz.utils.ServerUrl;
import com.fenvorix.zjz.weight.vertical_text.VerticalTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import listener.SpecTabChangeListener;

import top.zibin.luban.Luban;

import toast.ToastUtils;

public class CreatIDPhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Path of the image to process. It starts as the path from the intent and is replaced by the
     * compressed file's path once Luban returns one, so later compressions and the save intent use
     * that file.
     */
    private String imagePath;
    /**
     * Currently selected photo spec. applyTabContent copies its sizes, pixel dimensions, colors
     * and head/face limits into requestJson. Several methods read it without a null check, so they
     * assume a spec was supplied.
     */
    private TabContentBean tabContentBean;
    /**
     * Panel fragments are created the first time their tab is shown and are only hidden and shown
     * afterwards, so each keeps its state across tab switches.
     */
    private SpeTabsFragment speTabsFragment;
    private BgColorFragment bgColorFragment;
    private BeautyFragment beautyFragment;
    private ClothesNewFragment clothesNewFragment;
    private ChangeSizeFragment changeSizeFragment;

    RelativeLayout loadingLayout;

    ImageView photoView;

    ImageView photoFrameView;

    VerticalTextView heightPxText;

    VerticalTextView heightMmText;

    TextView widthPxText;

    TextView widthMmText;

    FrameLayout fragmentContainer;

    RadioButton thinFaceButton;

    RadioButton smoothButton;

    RadioButton brightButton;

    RadioButton sharpButton;

    RadioButton sizeButton;

    RelativeLayout previewContainer;

    /**
     * Forwarded to PreviewActivity as is_Free. It starts from the intent extra and is cleared by a
     * FreeEvent.
     */
    private boolean isFree;
    /**
     * Request parameters shared by every editor callback and sent whole on each upload. Keys are
     * overwritten in place, not rebuilt, so a value stays until something puts or removes it.
     */
    private JSONObject requestJson = new JSONObject();

    /**
     * Pushes the current spec's color list into a background panel that already exists. When there
     * is no spec, or its color string is empty, the panel gets null. The list is cast to
     * ArrayList, so the bean has to return one.
     */
    private void refreshBgColorFragment() {
        if (bgColorFragment != null) {
            if (tabContentBean == null || TextUtils.isEmpty(tabContentBean.getBackgroundColor())) {
                bgColorFragment.setColors(null);
            } else {
                List<ColorBean> beans = tabContentBean.getBackground_Color();
                bgColorFragment.setColors((ArrayList<ColorBean>) beans);
            }
        }
    }

    /**
     * Swaps the visible panel in one transaction: every existing panel is hidden, then the one for
     * the position is added or shown. Position 0 is spec, 1 background color, 2 beauty, 3 clothes
     * and 4 size; any other value leaves all panels hidden.
     */
    private void showTabFragment(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideAllFragments(transaction);
        switch (position) {
            case 0:
                showSpecFragment(transaction);
                break;
            case 1:
                showBgColorFragment(transaction);
                break;
            case 2:
                showBeautyFragment(transaction);
                break;
            case 3:
                showClothesFragment(transaction);
                break;
            case 4:
                showSizeFragment(transaction);
                break;
        }
        transaction.commit();
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        if (speTabsFragment != null) {
            transaction.hide(speTabsFragment);
        }
        if (bgColorFragment != null) {
            transaction.hide(bgColorFragment);
        }
        if (beautyFragment != null) {
            transaction.hide(beautyFragment);
        }
        if (clothesNewFragment != null) {
            transaction.hide(clothesNewFragment);
        }
        if (changeSizeFragment != null) {
            transaction.hide(changeSizeFragment);
        }
    }

    /**
     * Runs Luban compression off the UI thread because it reads and writes files, and Luban's
     * get() blocks until it is done.
     */
    private void loadImageBase64() {
        new Thread() {
            @Override
            public void run() {
                List<String> photos = new ArrayList<>();
                photos.add(imagePath);
                final List<File> results = new ArrayList<>();
                try {
                    // ignoreBy receives 11 * 1024 = 11264 as Luban's threshold; files under it are
                    // returned without compression.
                    List<File> files = Luban.with(context)
                            .load(photos)
                            .ignoreBy(11 * 1024)
                            .get();

                    results.addAll(files);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block makes the UI-thread step run even after an IOException. In
                    // that case results is empty and the original imagePath is encoded instead.
                    runOnUiThread(() -> onFilesReady(results));
                }
            }

            // Runs on the UI thread. It adopts the compressed path, stores its Base64 text under
            // base64 so later processImage calls skip compression, and starts the upload.
            private void onFilesReady(List<File> results) {
                try {
                    if (results.size() > 0) {
                        imagePath = results.get(0).getAbsolutePath();
                    }

                    requestJson.put("base64", Base64FileUtils.fileToBase64(imagePath));
                    uploadForProcessing();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Toggles the loading layout and the two width labels together. They are hidden at start and
     * shown once a processed image arrives.
     */
    private void setResultVisible(boolean visible) {
        loadingLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        widthPxText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        widthMmText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Binds views from the activity layout and routes the four tab buttons, the size button and
     * the save button to onClick. It has to run before anything touches these fields, which is why
     * initData calls it first.
     */
    private void initViews() {
        loadingLayout = this.findViewById(R.id.layout_loading);
        photoView = this.findViewById(R.id.iv_photo_view);
        photoFrameView = this.findViewById(R.id.iv_photo_frame_bg);
        heightPxText = this.findViewById(R.id.tv_photo_height_px);
        heightMmText = this.findViewById(R.id.tv_photo_height_mm);
        widthPxText = this.findViewById(R.id.tv_photo_width_px);
        widthMmText = this.findViewById(R.id.tv_photo_width_mm);
        fragmentContainer = this.findViewById(R.id.layout_container);
        thinFaceButton = this.findViewById(R.id.rb_thinface_tab);
        smoothButton = this.findViewById(R.id.rb_beautify_smooth);
        brightButton = this.findViewById(R.id.rb_beautify_bright);
        sharpButton = this.findViewById(R.id.rb_beautify_sharp);
        sizeButton = this.findViewById(R.id.rb_beautify_size);
        previewContainer = this.findViewById(R.id.layout_photo_result_container);

        thinFaceButton.setOnClickListener(this);
        smoothButton.setOnClickListener(this);
        brightButton.setOnClickListener(this);
        sharpButton.setOnClickListener(this);
        sizeButton.setOnClickListener(this);
        this.findViewById(R.id.btn_photo_save).setOnClickListener(this);
    }

    /**
     * The processed image is always written to the same cache path, so the time-based signature
     * gives Glide a new cache key on each call. Without it, Glide could show the earlier result
     * for that path.
     */
    private void showPreview(File file) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.image_placeholder)
                .error(R.color.image_placeholder)
                .signature(new ObjectKey(System.currentTimeMillis()));

        Glide.with(this).load(file.getAbsolutePath()).apply(options).into(photoView);
    }

    @Override
    protected void onPrepare() {

    }

    @Override
    public void onClick(View v) {
        // Button ids map to panel positions by registration order, not by their names. The smooth
        // button opens the background color panel, bright opens the beauty panel and sharp opens
        // the clothes panel.
        switch (v.getId()) {
            case R.id.rb_thinface_tab:
                showTabFragment(0);
                break;
            case R.id.rb_beautify_smooth:
                showTabFragment(1);
                break;
            case R.id.rb_beautify_bright:
                showTabFragment(2);
                break;
            case R.id.rb_beautify_sharp:
                showTabFragment(3);
                break;
            case R.id.rb_beautify_size:
                showTabFragment(4);
                break;
            case R.id.btn_photo_save:
                try {
                    // Blanks the stored Base64 before serializing, so the large image data is not
                    // put into the intent extra; PreviewActivity gets the file path instead. As a
                    // side effect, the next processImage call compresses and encodes again.
                    requestJson.put("base64", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(this, PreviewActivity.class);
                intent.putExtra("save_type", 3);
                intent.putExtra("is_Free", isFree);
                intent.putExtra("request_bean", requestJson.toString());
                intent.putExtra("mEditPath", imagePath);
                intent.putExtra("mSpeName", tabContentBean.getSpecName());
                startActivity(intent);
                break;
        }
    }

    /**
     * A FreeEvent turns off the free flag that later save intents carry.
     */
    @Subscribe
    public void onFreeSave(FreeEvent freeEvent) {
        isFree = false;
    }

    /**
     * Ignores events that lack a spec name. Otherwise it replaces the spec, refreshes the
     * background panel and lets applyTabContent rebuild the request, which also resets beauty
     * settings and background colors to the new spec's defaults and uploads again.
     */
    @Subscribe
    public void onSizeChangeEvent(SizeChangeEvent event) {
        if (event != null && event.getItem() != null && !TextUtils.isEmpty(event.getItem().getSpecName())) {
            tabContentBean = event.getItem();
            refreshBgColorFragment();
            SpecAnalytics.onSpecSelected(tabContentBean.getSpecName());
            applyTabContent();
        }
    }

    /**
     * Stores the chosen template name as clothesID and processes again. The clothes choice stays
     * in requestJson across later spec changes, since applyTabContent never removes it.
     */
    private void onClothesSelected(ItemBean item) {
        try {
            requestJson.put("clothesID", item.getTemplateName());
            processImage(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * type selects which of four beauty settings to change: 0 thin face, 1 smooth, 2 bright, 3
     * sharp. beautify is stored as the auto flag, and the slider value is divided by ten, so a
     * value of 5 becomes a factor of 0.5. An unknown type changes nothing but still uploads again.
     */
    private void onBeautyChanged(int type, int beautify, int value) {
        try {
            switch (type) {
                case 0:
                    requestJson.put("autoThinFace", beautify);
                    requestJson.put("thinFaceFactor", value / 10f);
                    break;
                case 1:
                    requestJson.put("autoSmooth", beautify);
                    requestJson.put("smoothFactor", value / 10f);
                    break;
                case 2:
                    requestJson.put("autoBright", beautify);
                    requestJson.put("brightFactor", value / 10f);
                    break;
                case 3:
                    requestJson.put("autoSharp", beautify);
                    requestJson.put("sharpFactor", value / 10f);
                    break;
            }

            processImage(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the picked color's start and end values as the two background colors, then processes
     * again with the cached image data when present.
     */
    private void onBgColorSelected(ColorBean item, int position) {
        try {
            requestJson.put("bgColor", item.getSStart_color());
            requestJson.put("bgColor2", item.getSEnc_color());
            processImage(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the image path, spec and free flag from the intent, and an empty path calls finish().
     * It then hides the size button, builds the request from the spec and opens the spec panel.
     */
    @Override
    protected void initData(Bundle bundle) {
        initViews();
        setResultVisible(false);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imagePath = extras.getString("image_path", "");
            tabContentBean = extras.getParcelable("tab_content_bean");
            isFree = extras.getBoolean("is_Free");
        }

        if (TextUtils.isEmpty(imagePath)) {
            finish();
        }

        if (!TextUtils.isEmpty(imagePath)) {
            // Shows the unprocessed image right away, so the preview is not blank while the first
            // upload runs.
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(imagePath).error(R.color.white);
            requestBuilder.placeholder(R.color.photo_placeholder).into(photoView);
        }
        sizeButton.setVisibility(View.GONE);
        applyTabContent();
        showTabFragment(0);
    }

    /**
     * Chooses between a direct upload and compress-then-upload. On the first call requestJson has
     * no base64 key, so getString throws JSONException and the catch takes the compression path;
     * an empty string takes that path too.
     */
    private void processImage(boolean changeBg) {
        try {
            if (!TextUtils.isEmpty(requestJson.getString("base64"))) {
                uploadForProcessing();
            } else {
                loadImageBase64();
            }
        } catch (JSONException e) {
            loadImageBase64();
            e.printStackTrace();
        }
    }

    /**
     * Posts the whole requestJson to the processing endpoint asynchronously. OkHttp runs the
     * callbacks on a background thread, so every view change is posted with runOnUiThread.
     */
    private void uploadForProcessing() {
        showLoading();
        OkHttpClient client = new OkHttpClient();
        Headers.Builder headBuild = new Headers.Builder();
        headBuild.add("Content-type", "application/json");
        headBuild.add("APIKEY", "YOUR_API_KEY");
        Headers headers = headBuild.build();
        try {
            // preview and watermarkID are added to the shared JSON on each upload, so they also
            // stay in the JSON handed to PreviewActivity.
            requestJson.put("preview", 1);
            requestJson.put("watermarkID", "spzjz");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody
                .create(MediaType.parse("application/json; charset=utf-8"), requestJson.toString());
        Request request = new Request.Builder()
                .url(ServerUrl.of("https://www.shiliuai.com/api/id_photo/v1"))
                .headers(headers) //header 配置
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> onFailureUi());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Loading is hidden as soon as any response arrives, before the body is parsed, so
                // the spinner goes away on both success and error replies.
                runOnUiThread(() -> onResponseReceived());
                String result = response.body().string();
                try {
                    final ShiliuBean bean = new Gson().fromJson(result, new TypeToken<ShiliuBean>() {}.getType());
                    // A null bean or any nonzero code counts as a failure and shows the server's
                    // message when it has one. A body Gson cannot parse lands in the catch and
                    // shows the generic failure text.
                    if (bean == null || bean.getCode() != 0) {
                        runOnUiThread(() -> onError(bean));
                    } else {
                        runOnUiThread(() -> onSuccess(bean));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> onMakeError());
                }
            }

            private void onFailureUi() {
                hideLoading();
                ToastUtils.show("网路链接有误");
            }

            private void onResponseReceived() {
                hideLoading();
            }

            // Success reveals the result labels and writes the returned Base64 image to the cache
            // file, which then loads into the preview.
            private void onSuccess(ShiliuBean bean) {
                setResultVisible(true);
                saveResultImage(bean.getResult_base64());
            }

            private void onError(ShiliuBean bean) {
                ToastUtils.show(bean == null || TextUtils.isEmpty(bean.getMsg_cn()) ? "制作失败" : bean.getMsg_cn());
            }

            private void onMakeError() {
                ToastUtils.show("制作失败");
            }
        });
    }

    /**
     * Passes the spec's file size limits into the panel only when it is created; a later spec
     * change does not update an existing size panel.
     */
    private void showSizeFragment(FragmentTransaction transaction) {
        if (changeSizeFragment == null) {
            changeSizeFragment = ChangeSizeFragment.newInstance(tabContentBean.getFileSizeMin(), tabContentBean.getFileSizeMax());
            changeSizeFragment.setSizeSelectListener((int minValue) -> logSelectedSize(minValue));

            transaction.add(R.id.layout_container, changeSizeFragment);
        } else {
            transaction.show(changeSizeFragment);
        }
    }

    private static void logSelectedSize(int minValue) {
    }

    /**
     * Uses the same create-or-show pattern as the other panels; selections come back through
     * onClothesSelected.
     */
    private void showClothesFragment(FragmentTransaction transaction) {
        if (clothesNewFragment == null) {
            clothesNewFragment = new ClothesNewFragment();
            clothesNewFragment.setOnClothesSelectListener((ItemBean item) -> onClothesSelected(item));
            transaction.add(R.id.layout_container, clothesNewFragment);
        } else {
            transaction.show(clothesNewFragment);
        }
    }

    private void showSpecFragment(FragmentTransaction transaction) {
        if (speTabsFragment == null) {
            speTabsFragment = SpeTabsFragment.newInstance(true, tabContentBean);
            speTabsFragment.setTabChangeListener(new SpecTabChangeListener(this));

            transaction.add(R.id.layout_container, speTabsFragment);
        } else {
            transaction.show(speTabsFragment);
        }
    }

    /**
     * Rebuilds the spec-dependent part of requestJson, resets beauty settings to their defaults
     * and updates the size labels. It then starts processing and resizes the preview once the
     * container has been laid out. Nothing happens when no spec is set.
     */
    private void applyTabContent() {
        if (tabContentBean != null) {
            SpecAnalytics.onSpecSelected(tabContentBean.getSpecName());
            try {
                // Without a color list, one fixed default is used for both colors; otherwise the
                // spec's first color pair becomes the starting background.
                if (tabContentBean.getBackground_Color() == null || tabContentBean.getBackground_Color().size() <= 0) {
                    requestJson.put("bgColor", "ff0000");
                    requestJson.put("bgColor2", "ff0000");
                } else {
                    requestJson.put("bgColor", tabContentBean.getBackground_Color().get(0).getSStart_color());
                    requestJson.put("bgColor2", tabContentBean.getBackground_Color().get(0).getSEnc_color());
                }
                requestJson.put("mmWidth", tabContentBean.getWidthMm());
                requestJson.put("mmHeight", tabContentBean.getHeightMm());
                requestJson.put("pxWidth", tabContentBean.getWidthPx());
                requestJson.put("pxHeight", tabContentBean.getHeightPx());
                // Resolution never goes below 300. A spec ppi of 350 is sent as 350, while 0 or
                // 200 is sent as 300.
                int dpi =  Math.max(tabContentBean.getPpi(),300);
                requestJson.put("dpi", dpi);
                // Each optional limit is sent only when positive and is removed otherwise, because
                // requestJson persists across spec changes and a limit from the previous spec
                // would still be sent. headTop, faceWidth and eyesTop take the max values, so they
                // carry the same numbers as maxHeadTop, maxFaceWidth and maxEyesTop.
                if (tabContentBean.getMaxHeadTop() > 0) requestJson.put("headTop", tabContentBean.getMaxHeadTop());
                else requestJson.remove("headTop");

                if (tabContentBean.getMaxFaceWidth() > 0) requestJson.put("faceWidth", tabContentBean.getMaxFaceWidth());
                else requestJson.remove("faceWidth");

                if (tabContentBean.getMaxEyesTop() > 0) requestJson.put("eyesTop", tabContentBean.getMaxEyesTop());
                else requestJson.remove("eyesTop");

                if (tabContentBean.getMinHeadTop() > 0) requestJson.put("minHeadTop", tabContentBean.getMinHeadTop());
                else requestJson.remove("minHeadTop");

                if (tabContentBean.getMaxHeadTop() > 0) requestJson.put("maxHeadTop", tabContentBean.getMaxHeadTop());
                else requestJson.remove("maxHeadTop");

                if (tabContentBean.getMinFaceWidth() > 0) requestJson.put("minFaceWidth", tabContentBean.getMinFaceWidth());
                else requestJson.remove("minFaceWidth");

                if (tabContentBean.getMaxFaceWidth() > 0) requestJson.put("maxFaceWidth", tabContentBean.getMaxFaceWidth());
                else requestJson.remove("maxFaceWidth");

                if (tabContentBean.getMinEyesTop() > 0) requestJson.put("minEyesTop", tabContentBean.getMinEyesTop());
                else requestJson.remove("minEyesTop");

                if (tabContentBean.getMaxEyesTop() > 0) requestJson.put("maxEyesTop", tabContentBean.getMaxEyesTop());
                else requestJson.remove("maxEyesTop");

                if (tabContentBean.getMinFileSize() > 0) requestJson.put("minFileSize", tabContentBean.getMinFileSize());
                else requestJson.remove("minFileSize");

                if (tabContentBean.getMaxFileSize() > 0) requestJson.put("maxFileSize", tabContentBean.getMaxFileSize());
                else requestJson.remove("maxFileSize");

                // Default beauty settings: auto bright and smooth on with factor 0.5, thin face
                // and sharpen off with factor 0. These overwrite any beauty panel changes made
                // under the previous spec.
                requestJson.put("autoBright", 1);
                requestJson.put("autoSmooth", 1);
                requestJson.put("autoThinFace", 0);
                requestJson.put("autoSharp", 0);
                requestJson.put("thinFaceFactor", 0d);
                requestJson.put("smoothFactor", 0.5d);
                requestJson.put("brightFactor", 0.5d);
                requestJson.put("sharpFactor", 0d);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setSizeTexts();
            processImage(true);
            // The container's width and height are zero until layout, so the sizing waits for a
            // global layout pass. The listener removes itself first, so it runs once.
            previewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    previewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Fit the photo into the container, keeping the spec's aspect ratio
                    int maxWidth = previewContainer.getWidth() - DensityUtils.dp2px(140.0F);
                    int maxHeight = previewContainer.getHeight() - DensityUtils.dp2px(42.0F);
                    // Worked example: with 600 px of usable width and a 295 x 413 px spec,
                    // fitHeight is 413 * 600 / 295 = 840. If only 700 px of height is usable, the
                    // height becomes 700 and the width 295 * 700 / 413 = 500. Multiplying before
                    // dividing keeps integer precision.
                    int fitHeight = tabContentBean.getHeightPx() * maxWidth / tabContentBean.getWidthPx();
                    if (fitHeight > maxHeight) {
                        fitHeight = maxHeight;
                        maxWidth = tabContentBean.getWidthPx() * maxHeight / tabContentBean.getHeightPx();
                    }
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) photoView.getLayoutParams();
                    lp.height = fitHeight;
                    lp.width = maxWidth;
                    photoView.setLayoutParams(lp);
                }
            });
        }
    }

    /**
     * Beauty slider changes come back through onBeautyChanged with the setting type, the auto flag
     * and the raw value.
     */
    private void showBeautyFragment(FragmentTransaction transaction) {
        if (beautyFragment == null) {
            beautyFragment = new BeautyFragment();
            beautyFragment.setOnBeautyChangeListener((int type, int auto, int value) -> onBeautyChanged(type, auto, value));
            transaction.add(R.id.layout_container, beautyFragment);
        } else {
            transaction.show(beautyFragment);
        }
    }

    /**
     * Colors are passed only when the spec's color string is non-empty; otherwise the panel is
     * created with null, matching refreshBgColorFragment.
     */
    private void showBgColorFragment(FragmentTransaction transaction) {
        if (bgColorFragment == null) {
            List<ColorBean> colorBeans = null;
            if (tabContentBean != null && !TextUtils.isEmpty(tabContentBean.getBackgroundColor())) {
                colorBeans = tabContentBean.getBackground_Color();
            }

            bgColorFragment = BgColorFragment.newInstance((ArrayList<ColorBean>) colorBeans, 0, true);
            bgColorFragment.setColorSelectListener((ColorBean item, int position) -> onBgColorSelected(item, position));

            transaction.add(R.id.layout_container, bgColorFragment);
        } else {
            transaction.show(bgColorFragment);
        }
    }

    /**
     * Shows the spec's pixel and millimetre sizes beside the preview and requires a non-null spec.
     */
    private void setSizeTexts() {
        widthPxText.setText(tabContentBean.getWidthPx() + "px");
        heightPxText.setText(tabContentBean.getHeightPx() + "px");
        widthMmText.setText(tabContentBean.getWidthMm() + "mm");
        heightMmText.setText(tabContentBean.getHeightMm() + "mm");
    }

    /**
     * Decodes the server's Base64 into bytes and replaces a single fixed file in the external
     * cache. Each new result therefore overwrites the last one before showPreview loads it.
     */
    public void saveResultImage(String base64Data) {
        File cache = new File(this.getExternalCacheDir() + "/cache_img.jpg");
        try {
            byte[] bytes = Base64.decode(base64Data.getBytes(), Base64.DEFAULT);//base64编码字符串转换为图片字节数组
            if (cache.exists()) {
                cache.delete();
            }
            try {
                cache.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                e.getMessage();
            }
            FileOutputStream fos = new FileOutputStream(cache);
            fos.write(bytes, 0, bytes.length);
            fos.flush();
            fos.close();
            runOnUiThread(() -> showPreview(cache));
        } catch (IOException e) {

        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
    }

    /**
     * Layout resource for this screen. Every id looked up in initViews has to exist in it, since
     * the listeners are set without null checks.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_creat_id_photo;
    }
}
