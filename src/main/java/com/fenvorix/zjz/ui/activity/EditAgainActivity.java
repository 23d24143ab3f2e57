/*
 * Edits an ID photo: the image path and target size come from the intent, the edit frame is fitted
 * to the target aspect ratio, and the image is compressed and Base64-encoded once before the first
 * server request. Background colour, beauty and clothes fragments report choices through callbacks
 * that feed prepareAndSubmit, which posts the shared request JSON to the photo service. A
 * successful reply's Base64 image is written to a cache file and loaded into the edit frame. The
 * confirm button stores the frame's crop position in the size bean and hands the request on to the
 * crop preview screen.
 */
package com.fenvorix.zjz.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.base.BaseActivity;
import com.fenvorix.zjz.bean.ColorBean;
import com.fenvorix.zjz.bean.ItemBean;
import com.fenvorix.zjz.bean.ShiliuBean;
import com.fenvorix.zjz.bean.SizeBean;
import com.fenvorix.zjz.ui.fragment.BeautyFragment;
import com.fenvorix.zjz.ui.fragment.BgColorFragment;
import com.fenvorix.zjz.ui.fragment.ClothesNewFragment;
import com.fenvorix.zjz.utils.DensityUtils;
import com.fenvorix.zjz.utils.BundleBuilder;
import com.fenvorix.zjz.utils.Base64FileUtils;
import com.fenvorix.zjz.utils.ServerUrl;
import com.fenvorix.zjz.weight.EditFrameLayout;
import com.fenvorix.zjz.weight.vertical_text.VerticalTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

import toast.ToastUtils;
import top.zibin.luban.Luban;

/**
 * Every edit merges its keys into the single request object requestJson and resubmits the whole
 * request, so earlier choices such as colour, beauty and clothes carry into each later result.
 */
public class EditAgainActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout resultLayout;
    ImageView previewImage;
    VerticalTextView heightPxText;
    VerticalTextView heightMmText;
    TextView widthPxText;
    TextView widthMmText;
    FrameLayout fragmentContainer;
    RadioButton tabCustom;
    RadioButton bgColorTab;
    RadioButton beautyTab;
    RadioButton clothesTab;
    RadioButton tabSpare;
    EditFrameLayout editFrame;
    RelativeLayout canvasContainer;

    /**
     * Start as the source image's decoded bounds, then scaled by adjustSize; these are the values
     * sent as pxWidth and pxHeight.
     */
    private int pxWidth;
    private int pxHeight;
    /**
     * Replaced by the compressed file's path once compression succeeds, so later steps, including
     * the crop screen, use the compressed copy.
     */
    private String imagePath;
    private SizeBean sizeBean;
    /**
     * Shared by every callback and resent in full on each submission; its base64 key decides
     * whether compression must run first.
     */
    private JSONObject requestJson = new JSONObject();//制作请求bean
    private BgColorFragment bgColorFragment;
    private BeautyFragment beautyFragment;
    private ClothesNewFragment clothesFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_again;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void setSecureWindow() {
        // FLAG_SECURE keeps the window's content out of screenshots and screen recordings.
        super.setSecureWindow();
        //防录屏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void setup(Bundle savedInstanceState) {
        initViews();
        // Hidden until fillPreviewParams shows the size labels; INVISIBLE keeps their layout space
        // so the frame does not shift.
        setResultVisible(false);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            imagePath = bundle.getString("path", "");
            sizeBean = bundle.getParcelable("SizeBean");
        }
        // Without a path, or without the size to fit it to, there is nothing to edit.
        if (TextUtils.isEmpty(imagePath) || null == sizeBean) {
            finish();
            return;
        }
        // 布局完成后再计算宽度
        canvasContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the sizing runs only after the first layout pass; later
                // layouts would otherwise resize the frame again.
                canvasContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int maxW = canvasContainer.getWidth() - DensityUtils.dp2px(73.0F);
                int maxH = canvasContainer.getHeight() - DensityUtils.dp2px(42.0F);

                // Fits the target ratio inside the free area. With maxW 300 and a 295x413 target,
                // the height is 300*413/295 = 420; if maxH is 400 that overflows, so height
                // becomes 400 and width 400*295/413 = 285 after integer truncation.
                int calculatedHeight = maxW * sizeBean.getHeightPx() / sizeBean.getWidthPx();
                int finalWidth, finalHeight;

                if (calculatedHeight > maxH) {
                    finalHeight = maxH;
                    finalWidth = maxH * sizeBean.getWidthPx() / sizeBean.getHeightPx();
                } else {
                    finalHeight = calculatedHeight;
                    finalWidth = maxW;
                }

                ConstraintLayout.LayoutParams params =
                        (ConstraintLayout.LayoutParams) editFrame.getLayoutParams();
                params.height = finalHeight;
                params.width = finalWidth;
                editFrame.setLayoutParams(params);
            }
        });
        // Only the colour, beauty and clothes tabs are used on this screen.
        tabCustom.setVisibility(View.GONE);
        tabSpare.setVisibility(View.GONE);
        editFrame.setImage(imagePath, sizeBean);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Reads only the image's dimensions without allocating pixels; on a decode failure
        // outWidth and outHeight stay -1, which adjustSize leaves as they are.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opts);
        pxWidth = opts.outWidth;
        pxHeight = opts.outHeight;
        // Must run before fillPreviewParams, which copies pxWidth and pxHeight into the request.
        adjustSize(pxWidth, pxHeight);
        fillPreviewParams();
        // The request has no base64 key yet, so this first call compresses and encodes before
        // submitting.
        prepareAndSubmit();
        switchTab(TAB_BG_COLOR);
    }

    private void initViews() {
        resultLayout = findViewById(R.id.resultLayout);
        previewImage = findViewById(R.id.previewImage);
        heightPxText = findViewById(R.id.heightPxText);
        heightMmText = findViewById(R.id.heightMmText);
        widthPxText = findViewById(R.id.widthPxText);
        widthMmText = findViewById(R.id.widthMmText);
        fragmentContainer = findViewById(R.id.fragmentContainer3);
        tabCustom = findViewById(R.id.tabCustom);
        bgColorTab = findViewById(R.id.bgColorTab);
        beautyTab = findViewById(R.id.beautyTab);
        clothesTab = findViewById(R.id.clothesTab);
        tabSpare = findViewById(R.id.tabSpare);
        editFrame = findViewById(R.id.editFrame);
        canvasContainer = findViewById(R.id.canvasContainer);

        bgColorTab.setOnClickListener(this);
        beautyTab.setOnClickListener(this);
        clothesTab.setOnClickListener(this);
        // The confirm text leads to the crop preview screen rather than switching tabs.
        findViewById(R.id.checkFourPriceText).setOnClickListener(this);
    }

    private static final int TAB_BG_COLOR = 0;
    private static final int TAB_BEAUTY = 1;
    private static final int TAB_CLOTHES = 2;

    /**
     * 切换选项卡
     */
    private void switchTab(int tabIndex) {
        // Each switch hides every fragment already created and then adds or shows one in a single
        // transaction; an unknown index leaves all hidden.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideAllFragments(ft);
        switch (tabIndex) {
            case TAB_BG_COLOR:
                showBgColorFragment(ft);
                break;
            case TAB_BEAUTY:
                showBeautyFragment(ft);
                break;
            case TAB_CLOTHES:
                showClothesFragment(ft);
                break;
        }
        ft.commit();
    }

    /**
     * 隐藏所有Fragment
     */
    private void hideAllFragments(FragmentTransaction ft) {
        if (null != bgColorFragment) ft.hide(bgColorFragment);
        if (null != beautyFragment) ft.hide(beautyFragment);
        if (null != clothesFragment) ft.hide(clothesFragment);
    }

    /**
     * 显示换装Fragment
     */
    private void showClothesFragment(FragmentTransaction ft) {
        // Created lazily on first selection and added to the container; the listener is attached
        // here, so a fragment rebuilt by the system would not have it.
        if (null == clothesFragment) {
            clothesFragment = new ClothesNewFragment();
            clothesFragment.setOnClothesSelectListener(bean -> onClothesSelected(bean));
            ft.add(R.id.fragmentContainer3, clothesFragment);
        } else {
            ft.show(clothesFragment);
        }
    }

    /**
     * 显示美容Fragment
     */
    private void showBeautyFragment(FragmentTransaction ft) {
        if (null == beautyFragment) {
            beautyFragment = new BeautyFragment();
            beautyFragment.setOnBeautyChangeListener((type, autoBeauty, curRatio) -> onBeautyChanged(type, autoBeauty, curRatio));
            ft.add(R.id.fragmentContainer3, beautyFragment);
        } else {
            ft.show(beautyFragment);
        }
    }

    /**
     * 显示背景颜色Fragment
     */
    private void showBgColorFragment(FragmentTransaction ft) {
        if (null == bgColorFragment) {
            // Created with a null first argument, -2 and true; their meaning is defined by
            // BgColorFragment.
            bgColorFragment = BgColorFragment.newInstance(null, -2, true);
            bgColorFragment.setColorSelectListener((itemBean, pos) -> onBgColorChanged(itemBean, pos));
            ft.add(R.id.fragmentContainer3, bgColorFragment);
        } else {
            ft.show(bgColorFragment);
        }
    }

    // === Fragment 回调 ===

    private void onClothesSelected(ItemBean bean) {
        try {
            // Only the template name is sent; the other edit keys already in the request are kept.
            requestJson.put("clothesID", bean.getTemplateName());
            prepareAndSubmit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onBeautyChanged(int type, int autoBeauty, int curRatio) {
        try {
            switch (type) {
                case 0:
                    requestJson.put("autoThinFace", autoBeauty);
                    // The slider value is scaled by ten, so a ratio of 7 is sent as 0.7; an
                    // unknown type adds no keys but still resubmits.
                    requestJson.put("thinFaceFactor", curRatio / 10.0f);
                    break;
                case 1:
                    requestJson.put("autoSmooth", autoBeauty);
                    requestJson.put("smoothFactor", curRatio / 10.0f);
                    break;
                case 2:
                    requestJson.put("autoBright", autoBeauty);
                    requestJson.put("brightFactor", curRatio / 10.0f);
                    break;
                case 3:
                    requestJson.put("autoSharp", autoBeauty);
                    requestJson.put("sharpFactor", curRatio / 10f);
                    break;
            }
            prepareAndSubmit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onBgColorChanged(ColorBean itemBean, int pos) {
        try {
            requestJson.put("changeBg", 1);
            // A colour whose name is the literal string "null" means a transparent background; the
            // two colour values are still sent.
            requestJson.put("transparentBg", "null".equals(itemBean.getColor_name()) ? 1 : 0);
            requestJson.put("bgColor", itemBean.getSStart_color());
            requestJson.put("bgColor2", itemBean.getSEnc_color());
            prepareAndSubmit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 准备提交制作（统一入口，供各子模块调用）
     */
    private void prepareAndSubmit() {
        try {
            // getString throws when the key is absent, as on the first call, and an empty value is
            // set by startPreviewCrop; both cases re-encode the image, while a stored value skips
            // straight to the request.
            String base64Val = requestJson.getString("base64");
            if (TextUtils.isEmpty(base64Val)) {
                compressAndEncode();
            } else {
                submitIdPhoto();
            }
        } catch (JSONException e) {
            // base64 key 不存在，需要先压缩
            compressAndEncode();
            e.printStackTrace();
        }
    }

    /**
     * 压缩图片并生成Base64
     */
    private void compressAndEncode() {
        // Compression runs off the main thread; the result is applied on the UI thread, so
        // requestJson and imagePath are only written there.
        new Thread() {
            @Override
            public void run() {
                final List<File> fileList = new ArrayList<>();
                List<String> photoPaths = new ArrayList<>();
                photoPaths.add(imagePath);
                try {
                    // Compresses only the current image; the 11*1024 ignoreBy threshold lets files
                    // below it pass through uncompressed.
                    fileList.addAll(Luban.with(mContext).load(photoPaths).ignoreBy(11 * 1024).get());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when compression throws; the list is then empty, so the original
                    // path is encoded instead.
                    runOnUiThread(() -> {
                        try {
                            if (fileList.size() > 0)
                                imagePath = fileList.get(0).getAbsolutePath();
                            requestJson.put("base64", Base64FileUtils.fileToBase64(imagePath));
                            submitIdPhoto();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 提交照片制作
     */
    private void submitIdPhoto() {
        // A new client is built for every request; the loading indicator is hidden in both
        // callbacks, which run off the main thread, so UI work is posted back.
        showLoading();
        OkHttpClient client = new OkHttpClient();
        Headers.Builder hb = new Headers.Builder();
        hb.add("Content-type", "application/json");
        hb.add("APIKEY", "YOUR_API_KEY");
        Headers headers = hb.build();
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson.toString());
        Request request = new Request.Builder()
                .url(ServerUrl.of("https://www.shiliuai.com/api/id_photo/v1"))
                .headers(headers)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> {
                    hideLoading();
                    ToastUtils.show("网路链接有误");
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                runOnUiThread(() -> hideLoading());

                // The body is read on the callback thread, before the result is parsed, so the
                // main thread never blocks on the network.
                String json = response.body().string();
                try {
                    final ShiliuBean shiliuBean = new Gson()
                            .fromJson(json, new TypeToken<ShiliuBean>() {
                            }.getType());
                    // A code of 0 marks success; any other code, or an unparsable reply, shows the
                    // server's Chinese message when present or a generic failure toast.
                    if (shiliuBean != null && shiliuBean.getCode() == 0) {
                        runOnUiThread(() -> saveResultImage(shiliuBean.getResult_base64()));
                    } else {
                        runOnUiThread(() -> {
                            if (shiliuBean == null || TextUtils.isEmpty(shiliuBean.getMsg_cn()))
                                ToastUtils.show("制作失败");
                            else
                                ToastUtils.show(shiliuBean.getMsg_cn());
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> ToastUtils.show("制作失败"));
                }
            }
        });
    }

    /**
     * 保存制作结果图片
     */
    public void saveResultImage(String base64) {
        // Each result overwrites the same cache file, so only the latest image is kept on disk.
        File file = new File(getExternalCacheDir() + "/cache_img.jpg");
        try {
            byte[] base64Bytes = base64.getBytes();
            // The server's Base64 text is decoded with the default flags before the old file is
            // deleted, so a new file is only created once decoding has succeeded.
            byte[] bytes = Base64.decode(base64Bytes, Base64.DEFAULT);
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (IOException exc) {
                exc.printStackTrace();
                exc.getMessage();
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(bytes, 0, bytes.length);
                fos.flush();
            }
            // Posted to the UI thread so the preview can also load when this method is called from
            // a background thread.
            runOnUiThread(() -> showPreview(file));
        } catch (IOException exc) {
            ToastUtils.show("制作失败");
        }
    }

    /**
     * 显示制作结果预览
     */
    private void showPreview(File file) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.image_placeholder)
                .error(R.color.image_placeholder)
                .signature(new ObjectKey(System.currentTimeMillis()));
        // 显示在编辑区域
        Glide.with(this)
                .load(file.getAbsolutePath())
                .apply(options)
                .into(editFrame.getImgView());
    }

    /**
     * 显示尺寸信息
     */
    private void showSizeInfo() {
        setResultVisible(true);
        // Labels show the requested photo size from the size bean, not the scaled source
        // dimensions.
        widthPxText.setText(sizeBean.getWidthPx() + "px");
        heightPxText.setText(sizeBean.getHeightPx() + "px");
        widthMmText.setText(sizeBean.getWidthMm() + "mm");
        heightMmText.setText(sizeBean.getHeightMm() + "mm");
    }

    private void setResultVisible(boolean visible) {
        resultLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        widthPxText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        widthMmText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 记录照片大小
     */
    private void adjustSize(final double picw, double pich) {
        // Doubles or halves both sides together, keeping the ratio, until each lies within
        // 20..2000. Minimums are checked before maximums. For example, 4000x3000 becomes
        // 2000x1500, and 15x30 becomes 30x60. Fractions survive the recursion and are truncated
        // only by the final cast. An unread image (-1) keeps its size, and a side stays under 20
        // where doubling would take the other past 2000 (10x2500 becomes 5x1250).
        int max = 2000;
        // Bounds for the scaled source size sent to the service.
        int min = 20;
        if (picw <= 0 || pich <= 0) {
            return;
        } else if (picw < min && 2 * pich <= max) {
            adjustSize(2 * picw, 2 * pich);
        } else if (pich < min && 2 * picw <= max) {
            adjustSize(2 * picw, 2 * pich);
        } else if (picw > max) {
            adjustSize(picw / 2, pich / 2);
        } else if (pich > max) {
            adjustSize(picw / 2, pich / 2);
        } else {
            pxWidth = (int) picw;
            pxHeight = (int) pich;
        }
    }

    /**
     * 加载预览信息
     */
    private void fillPreviewParams() {
        if (null != sizeBean) {
            try {
                // Preview mode and a transparent background are the starting settings; later
                // background choices overwrite changeBg and transparentBg.
                requestJson.put("preview", 1);
                requestJson.put("watermarkID", "spzjz");
                requestJson.put("changeBg", 1);
                requestJson.put("transparentBg", 1);
                requestJson.put("pxWidth", pxWidth);
                requestJson.put("pxHeight", pxHeight);
                // The dpi is never below 300: a ppi of 350 is sent as 350, a ppi of 200 as 300.
                requestJson.put("dpi", Math.max(sizeBean.getPpi(), 300));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showSizeInfo();
        }
    }

    /**
     * 跳转到预览裁剪页面
     */
    private void startPreviewCrop() {
        // Records where the image sits in the frame and its scale against the frame's bottom
        // layer, taking absolute offsets so a negative left or top is stored as a positive
        // distance.
        sizeBean.setPosition(
                Math.abs(editFrame.getImgView().getLeft()),
                Math.abs(editFrame.getImgView().getTop()),
                editFrame.getImageWidth(),
                editFrame.getImageHeight(),
                1.0 * editFrame.getImageWidth() / editFrame.getBottomWidth(),
                1.0 * editFrame.getImageHeight() / editFrame.getBottomHeight());
        try {
            // The Base64 data is cleared so the large string is not put into the intent bundle;
            // the next prepareAndSubmit call here will then re-encode the image.
            requestJson.put("base64", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The crop screen gets the whole request, including every edit choice, together with the
        // current image path.
        openActivity(PreviewCropActivity.class,
                new BundleBuilder()
                        .putParcelable("SizeBean", sizeBean)
                        .putString("request_bean", requestJson.toString())
                        .putString("mEditPath", imagePath)
                        .putString("mSpeName", "自定义尺寸")
                        .build());
    }

    @Override
    public void onClick(View view) {
        // Tab clicks rebuild nothing: switchTab reuses fragments that already exist.
        switch (view.getId()) {
            case R.id.checkFourPriceText:
                startPreviewCrop();
                break;
            case R.id.bgColorTab:
                switchTab(TAB_BG_COLOR);
                break;
            case R.id.beautyTab:
                switchTab(TAB_BEAUTY);
                break;
            case R.id.clothesTab:
                switchTab(TAB_CLOTHES);
                break;
        }
    }
}
