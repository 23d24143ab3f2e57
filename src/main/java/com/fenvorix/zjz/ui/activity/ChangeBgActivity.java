/*
 * Takes a gallery photo, has it processed remotely, shows the returned image over a chosen
 * background color and opens the preview screen with the composited result. A pick goes through
 * handleImagePick, which reads the photo's pixel size and fits the preview to the container. It
 * then goes through the token fetch, a worker-thread submit, an OkHttp download into the cache
 * directory and a Glide load into previewImage. Color choices from BgColorFragment repaint the
 * preview background. The confirm button renders that view back at the photo's pixel size. Fields
 * such as imageWidth, imageHeight, the container size and requestParams carry state between these
 * steps.
 */
package com.fenvorix.zjz.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.api_tool.get_token.AuthBean;
import com.fenvorix.zjz.base.BaseActivity;
import com.fenvorix.zjz.bean.ColorBean;
import com.fenvorix.zjz.event.CanClickEvent;
import com.fenvorix.zjz.ui.fragment.BgColorFragment;
import com.fenvorix.zjz.utils.BundleBuilder;
import com.fenvorix.zjz.utils.UriPathUtil;
import com.fenvorix.zjz.utils.Base64FileUtils;
import com.fenvorix.zjz.utils.StorageUtil;

import api.ImageProcessApi;

import auth.AuthFetcher;

import com.alibaba.fastjson2.JSON;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import toast.ToastUtils;

/**
 * Screen for picking a photo, putting it on a chosen background color and handing the result to
 * PreviewFreeActivity as a JSON request string. The picked path and the first returned key pair go
 * to ImageProcessApi.submit; a response carrying an image URL is downloaded into the cache and shown.
 */
public class ChangeBgActivity extends BaseActivity implements View.OnClickListener {

    ImageView previewImage;
    ImageView bottomStrip;
    ConstraintLayout placeholderLayout;
    TextView reuploadText;
    FrameLayout fragmentContainer;

    private ColorBean selectedColor;
    private String imagePath;
    private String resultPath;
    /**
     * Pixels per millimetre used by submitEdit to turn the photo's pixel size into millimetres;
     * for example a 413 px side gives 413 / 11.8 = 35 mm after rounding.
     */
    private float pixelsPerMm = 11.8F;
    /**
     * containerWidth and containerHeight stay 0 until the one-shot layout listener in initPage has
     * run; adjustPreviewSize reads them.
     */
    private int containerHeight;
    private int containerWidth;
    /**
     * Filled from a bounds-only decode in handleImagePick; used for preview sizing, the mm
     * conversion and the final bitmap scale.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Reused across submits; each put overwrites the same keys, so the last submit's values are
     * what gets serialised.
     */
    private JSONObject requestParams = new JSONObject();

    /**
     * FLAG_SECURE keeps the window out of screenshots and shows it blank in the recent-apps list.
     */
    @Override
    protected void initWindow() {
        super.initWindow();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_bg;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the gallery pick started in onPermissionGranted.
        if (resultCode == RESULT_OK && requestCode == 0) {
            handleImagePick(data);
        }
    }

    @Override
    public void onClick(View v) {
        // The two reupload views both start a new pick; "ok" needs both a picked image and a real
        // color, because initPage seeds selectedColor with the name "null".
        switch (v.getId()) {
            case R.id.reupload:
            case R.id.re_choose:
                checkStorageAndPick();
                break;
            case R.id.ok:
                if (TextUtils.isEmpty(imagePath)) {
                    showToast("请先选择要编辑的图片");
                    return;
                }
                if (selectedColor == null || "null".equals(selectedColor.getColor_name())) {
                    showToast("请先选择切换的背景色");
                    return;
                }
                submitEdit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        // Code 1 opens the camera screen; any other code, such as the 0 sent by
        // checkStorageAndPick, starts a gallery pick whose result comes back in onActivityResult
        // with request code 0.
        if (requestCode == 1) {
            openActivity(CameraZjzActivity.class, new BundleBuilder().putSerializable("tab_content_bean", null).build());
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        bindViews();

        // The color fragment is added before its listener is set; selections made before
        // setColorSelectListener runs have no handler here.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        titleBar.setTitleMainText("换底色");
        BgColorFragment colorFragment = new BgColorFragment();
        transaction.add(R.id.colorFragmer, colorFragment);
        transaction.commit();

        // 使用ViewTreeObserver等待布局测量完成后再获取宽高
        fragmentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 移除监听器防止重复调用
                fragmentContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // 获取布局的实际宽度和高度
                containerWidth = fragmentContainer.getMeasuredWidth();
                containerHeight = fragmentContainer.getMeasuredHeight();
            }
        });

        // The placeholder color named "null" with start color 0 marks "no color chosen"; onClick
        // rejects it and applyBackgroundColor treats start color 0 as the default background.
        selectedColor = new ColorBean(0, "null", 0, R.mipmap.icon_color_null, 0);
        colorFragment.setColorSelectListener((color, position) -> applyBackgroundColor(color, position));
    }

    private void bindViews() {
        previewImage = findViewById(R.id.image);
        bottomStrip = findViewById(R.id.bottom_bg);
        placeholderLayout = findViewById(R.id.ll);
        reuploadText = findViewById(R.id.reupload);
        fragmentContainer = findViewById(R.id.fragmer);
        reuploadText.setOnClickListener(this);
        findViewById(R.id.re_choose).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    private void checkStorageAndPick() {
        if (!StorageUtil.isSdCardAvailable()) {
            showToast("SD卡不可用，请检查");
        } else {
            requestPermission(0);
        }
    }

    /**
     * Runs only for RESULT_OK with request code 0; data is read without a null check, so the
     * intent must be present.
     */
    private void handleImagePick(Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            showToast("选择图片失败");
            return;
        }

        try {
            String path = UriPathUtil.getPath(this, uri);
            if (!TextUtils.isEmpty(path)) {
                // A CanClickEvent(true) is posted on the default EventBus as soon as a usable path
                // is found, before the size is read or the upload starts.
                EventBus.getDefault().post(new CanClickEvent(true));
                imagePath = path;
                // inJustDecodeBounds fills outWidth and outHeight without allocating pixels, so a
                // large photo can be measured cheaply.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                imageWidth = options.outWidth;
                imageHeight = options.outHeight;
                // Sizing must come after the bounds decode, since adjustPreviewSize divides by
                // imageWidth and imageHeight.
                adjustPreviewSize();
                requestAuthToken(imagePath);
            } else {
                showToast("图片获取失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("图片获取失败");
        }
    }

    private void requestAuthToken(String imagePath) {
        showLoading();
        // A null or empty token list ends with a toast instead of a request. The keys arrive on a
        // worker thread, so the result is handled on the UI thread.
        AuthFetcher.fetch("alibaba", tokens -> runOnUiThread(() -> onAuthResult(imagePath, tokens)));
    }

    private void onAuthResult(String imagePath, List<AuthBean> tokens) {
        if (tokens == null || tokens.size() <= 0) {
            hideLoading();
            Toast.makeText(this, "身份验证失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // ImageProcessApi.submit returns its response directly, so it runs off the main thread.
        // Every UI change from it is posted back with runOnUiThread.
        new Thread(() -> recognizeImage(imagePath, tokens)).start();
    }

    /**
     * Runs on a plain worker thread; only the first key pair in tokens is sent, and every exit
     * either starts the download or posts a toast that also hides the loading indicator.
     */
    private void recognizeImage(String imagePath, List<AuthBean> tokens) {
        String response = ImageProcessApi.submit(
                imagePath,
                tokens.get(0).getKeyId(),
                tokens.get(0).getKeySecret()
        );

        // Either spelling of the URL key lets the response through to JSON parsing; anything else,
        // including an empty response, counts as unrecognised.
        if (!TextUtils.isEmpty(response) &&
                (response.contains("imageUrl") || response.contains("imageURL"))) {
            com.alibaba.fastjson2.JSONObject result = JSON.parseObject(response);
            if (result.getIntValue("statusCode") == 200) {
                // Walks body.data.result; imageUrl is null only when the result object exists but
                // has no imageUrl entry.
                com.alibaba.fastjson2.JSONObject resultJson = result.getJSONObject("body")
                        .getJSONObject("data")
                        .getJSONObject("result");
                String imageUrl = resultJson != null ? resultJson.getString("imageUrl") : "";
                if (imageUrl != null) {
                    downloadResult(imageUrl);
                } else {
                    runOnUiThread(this::showNullUrlError);
                }
            } else {
                runOnUiThread(this::showStatusError);
            }
        } else {
            runOnUiThread(this::showParseError);
        }
    }

    /**
     * showNullUrlError, showStatusError and showParseError show the same message and differ only
     * in which branch of recognizeImage posts them.
     */
    private void showNullUrlError() {
        hideLoading();
        Toast.makeText(this, "图片无法识别", Toast.LENGTH_SHORT).show();
    }

    private void showStatusError() {
        hideLoading();
        Toast.makeText(this, "图片无法识别", Toast.LENGTH_SHORT).show();
    }

    private void showParseError() {
        hideLoading();
        Toast.makeText(this, "图片无法识别", Toast.LENGTH_SHORT).show();
    }

    private void downloadResult(String url) {
        // enqueue runs the call on OkHttp's own threads, so both callbacks below hop back with
        // runOnUiThread for any view work.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> {
                    hideLoading();
                    Toast.makeText(ChangeBgActivity.this, "网路链接失败", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // An HTTP error status is a failed download, whatever its body holds.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // The whole body is read into memory before the loading indicator is dismissed and
                // the bytes are written.
                byte[] imageBytes = response.body().bytes();
                // Inside the anonymous Callback, this refers to the callback, so the private
                // dismissLoading helper forwards to the activity's hideLoading.
                runOnUiThread(this::dismissLoading);
                // The save runs on the OkHttp callback thread, after the hide has only been
                // posted, so the indicator is already going away when the file is written.
                saveImageBytes(imageBytes);
            }

            private void dismissLoading() {
                ChangeBgActivity.this.hideLoading();
            }
        });
    }

    private void saveImageBytes(byte[] imageBytes) {
        // Files go under the app's private cache in a zjz subfolder, created on first use; mkdirs'
        // result is not checked.
        String dirPath = getCacheDir() + File.separator + "zjz";
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        // Each download gets its own time-stamped name; the delete below clears a same-named copy.
        File imageFile = new File(dirPath, System.currentTimeMillis() + ".png");
        try {
            if (imageFile.exists()) {
                imageFile.delete();
            }
            imageFile.createNewFile();

            // Write failures are only printed, so a failed save leaves the old preview and no
            // message.
            FileOutputStream fos = new FileOutputStream(imageFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bos.write(imageBytes);
            bos.flush();
            fos.close();
            bos.close();

            runOnUiThread(() -> showEditedImage(imageFile));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the UI thread with the saved download; resultPath is set here and is the path
     * later sent when no color is chosen.
     */
    private void showEditedImage(File imageFile) {
        reuploadText.setText("重新上传");
        resultPath = imageFile.getAbsolutePath();
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.color_FAFAFA)
                .error(R.color.color_FAFAFA)
                .signature(new ObjectKey(System.currentTimeMillis()));

        Glide.with(this)
                .load(imageFile.getAbsolutePath())
                .apply(options)
                .into(previewImage);

        placeholderLayout.setVisibility(View.GONE);
    }

    /**
     * Fits the photo to the container width and, if too tall, to the container height, using
     * integer division. With a 900x1200 container and a 600x1000 photo, 900*1000/600 = 1500
     * exceeds 1200, so the height becomes 1200 and the width 600*1200/1000 = 720; the bottom strip
     * is then 720 wide and 400 high.
     */
    private void adjustPreviewSize() {
        int maxWidth = containerWidth;
        int maxHeight = containerHeight;

        int coverHeight = maxWidth * imageHeight / imageWidth;
        if (coverHeight > maxHeight) {
            coverHeight = maxHeight;
            maxWidth = imageWidth * maxHeight / imageHeight;
        }

        ConstraintLayout.LayoutParams imageParams = (ConstraintLayout.LayoutParams) previewImage.getLayoutParams();
        imageParams.height = coverHeight;
        imageParams.width = maxWidth;
        previewImage.setLayoutParams(imageParams);

        ConstraintLayout.LayoutParams bottomParams = (ConstraintLayout.LayoutParams) bottomStrip.getLayoutParams();
        bottomParams.width = maxWidth;
        bottomParams.height = coverHeight / 3;
        bottomStrip.setLayoutParams(bottomParams);
    }

    /**
     * Three cases: start color 0 uses the default background resource, equal start and end colors
     * give a solid fill, and differing ones give a top-to-bottom gradient; Color.parseColor throws
     * IllegalArgumentException if a hex string does not parse.
     */
    private void applyBackgroundColor(ColorBean color, int position) {
        selectedColor = color;
        if (color.getStart_color() == 0) {
            previewImage.setBackgroundResource(R.color.F5F7FA);
        } else if (color.getStart_color() != 0 &&
                color.getStart_color() == color.getEnc_color()) {
            previewImage.setBackgroundColor(Color.parseColor("#" + color.getSStart_color()));
        } else {
            int startColorInt = Color.parseColor("#" + color.getSStart_color());
            int endColorInt = Color.parseColor("#" + color.getSEnc_color());

            GradientDrawable gradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{startColorInt, endColorInt}
            );
            previewImage.setBackground(gradientDrawable);
        }
    }

    /**
     * Called only from onClick after the image and color checks pass; the loading indicator is
     * hidden by the preview handoff or by the save failure path.
     */
    private void submitEdit() {
        showLoading();
        // 记录图片的像素尺寸及换算后的毫米尺寸
        try {
            requestParams.put("pxWidth", imageWidth);
            requestParams.put("pxHeight", imageHeight);
            // Math.round on the float quotient; with a 531 px height, 531 / 11.8 = 45 mm.
            int width = Math.round(imageWidth / pixelsPerMm);
            int height = Math.round(imageHeight / pixelsPerMm);
            requestParams.put("mmWidth", width);
            requestParams.put("mmHeight", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ("null".equals(selectedColor.getColor_name())) {
            try {
                requestParams.put("changeBg", 1);
                requestParams.put("transparentBg", "null".equals(selectedColor.getColor_name()) ? 1 : 0);
                requestParams.put("bgColor", selectedColor.getSStart_color());
                requestParams.put("bgColor2", selectedColor.getSEnc_color());
                requestParams.put("resultFile", resultPath);
                requestParams.put("preview", 1);
                requestParams.put("watermarkID", "spzjz");
                requestParams.put("layout", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, PreviewFreeActivity.class);
            intent.putExtra("save_type", 1);
            intent.putExtra("request_bean", requestParams.toString());
            intent.putExtra("mEditPath", resultPath);
            intent.putExtra("mSpeName", "换底色");
            startActivity(intent);
            hideLoading();
        } else {
            // 创建一个与previewImage相同尺寸的空Bitmap
            Bitmap saveBitmap = Bitmap.createBitmap(previewImage.getWidth(), previewImage.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(saveBitmap);
            previewImage.draw(canvas);
            saveAndPreview(Base64FileUtils.scaleBitmap(saveBitmap, imageWidth, imageHeight));
            // Safe to recycle here because saveAndPreview has already compressed and recycled its
            // own scaled copy synchronously.
            saveBitmap.recycle();
        }
    }

    /**
     * Reached only from the color branch of submitEdit, so transparentBg is always 0 here; the
     * fixed cache_img.jpg name means each submit replaces the previous file.
     */
    private void saveAndPreview(Bitmap bitmap) {
        File file = null;
        try {
            file = new File(getExternalCacheDir() + "/cache_img.jpg");
            if (file.exists()) {
                file.delete();
            }
            try {
                // A failed createNewFile is only printed; the FileOutputStream below then either
                // creates the file itself or throws into the outer IOException handler.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                e.getMessage();
            }

            FileOutputStream stream = new FileOutputStream(file);
            // Quality 100 JPEG; JPEG keeps no alpha channel, which is why the snapshot already
            // carries an opaque background.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.close();
            bitmap.recycle();
            try {
                requestParams.put("changeBg", 1);
                requestParams.put("transparentBg", "null".equals(selectedColor.getColor_name()) ? 1 : 0);
                requestParams.put("bgColor", selectedColor.getSStart_color());
                requestParams.put("bgColor2", selectedColor.getSEnc_color());
                requestParams.put("resultFile", file.getAbsolutePath());
                requestParams.put("preview", 1);
                requestParams.put("watermarkID", "spzjz");
                requestParams.put("layout", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The preview screen receives the same path twice, as resultFile inside request_bean
            // and as mEditPath.
            Intent intent = new Intent(this, PreviewFreeActivity.class);
            intent.putExtra("save_type", 1);
            intent.putExtra("request_bean", requestParams.toString());
            intent.putExtra("mEditPath", file.getAbsolutePath());
            intent.putExtra("mSpeName", "换底色");
            startActivity(intent);
            hideLoading();
        } catch (IOException e) {
            e.printStackTrace();
            hideLoading();
            ToastUtils.show("图片裁剪失败");
        }
    }
}
