/*
 * Lets the user pick a gallery photo and sends it to a remote id-photo service that either changes
 * the background colour or resizes it to a spec, then shows the returned image in place of the
 * preview. The mode comes from the mToolType extra read in initView, which also adds the matching
 * fragment. A colour choice from that fragment, or a SizeChangeEvent from the event bus, sets
 * selectedBgColor or selectedSpec and calls processSelectedPhoto. That method compresses and
 * Base64-encodes the picked file once, then calls requestIdPhoto, whose callback decodes the
 * result into a cache file for Glide. requestParams is a single JSON object reused across calls,
 * so the confirm button forwards whatever the last request left in it to PreviewActivity.
 */
package com.fenvorix.zjz.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.fenvorix.zjz.bean.ShiliuBean;
import com.fenvorix.zjz.bean.TabContentBean;
import com.fenvorix.zjz.event.CanClickEvent;
import com.fenvorix.zjz.event.SizeChangeEvent;
import com.fenvorix.zjz.ui.fragment.BgColorFragment;
import com.fenvorix.zjz.ui.fragment.ChangeSizeFragment;
import com.fenvorix.zjz.ui.fragment.SpeTabsFragment;
import com.fenvorix.zjz.utils.BundleBuilder;
import com.fenvorix.zjz.utils.UriPathUtil;
import com.fenvorix.zjz.utils.Base64FileUtils;
import com.fenvorix.zjz.utils.ServerUrl;
import com.fenvorix.zjz.utils.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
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

import listener.DefaultTabChangeListener;

import top.zibin.luban.Luban;

import toast.ToastUtils;

public class EditPhotoActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Mode of this screen, set once from the launch extras: 0 is background colour, 1 is size
     * spec, 2 is the size fragment. It picks the request body and the confirm branch.
     */
    private int tooltype;

    ImageView previewImage;
    ConstraintLayout tipLayout;
    TextView uploadButton;
    private String photoPath;
    /**
     * Base64 of the current photo after compression. An empty value means the photo at photoPath
     * has not been encoded yet, which makes processSelectedPhoto compress before requesting. Each
     * new pick resets it.
     */
    private String base64Photo = "";
    private ColorBean selectedBgColor;
    private TabContentBean selectedSpec;
    /**
     * Shared by every request and by confirm, so a key written by one call stays until it is
     * overwritten or removed.
     */
    private JSONObject requestParams = new JSONObject();

    /**
     * Resolves the picked content Uri to a file path. On success it posts CanClickEvent(true) so
     * subscribers can enable their controls, and clears the cached Base64 so the next colour or
     * spec choice encodes the new file.
     */
    private void handlePickedImage(Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            showToast("选择图片失败");
            return;
        }
        try {
            String pickedPath = UriPathUtil.getPath(this, uri);
            if (!TextUtils.isEmpty(pickedPath)) {
                EventBus.getDefault().post(new CanClickEvent(true));
                base64Photo = "";
                photoPath = pickedPath;
                uploadButton.setText("重新上传");
                showPreview(photoPath);
            } else {
                showToast("图片获取失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("图片获取失败");
        }
    }

    /**
     * Runs Luban on a plain thread because get() compresses synchronously. The finally block
     * always hands the list to the UI thread. After an IOException the list is empty, and the
     * request then goes out with the uncompressed file.
     */
    private void compressPhotoInBackground() {
        Thread compressThread = new Thread() {
            @Override
            public void run() {
                List<String> photoPaths = new ArrayList<>();
                photoPaths.add(photoPath);
                List<File> result = new ArrayList<>();
                try {
                    // 11 * 1024 = 11264 is passed as Luban's ignore-by threshold, in kilobytes;
                    // files at or below that size come back uncompressed.
                    result.addAll(Luban
                            .with(context)
                            .load(photoPaths)
                            .ignoreBy(11 * 1024)
                            .get());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    runOnUiThread(() -> onImagesCompressed(result));
                }
            }

            private void onImagesCompressed(List<File> files) {
                // With no compressed file, photoPath stays on the original. Otherwise it now
                // points at the compressed copy, which confirm later forwards as mEditPath.
                if (files.size() > 0) {
                    photoPath = files.get(0).getAbsolutePath();
                }

                // Caches the encoding so that later colour or spec changes skip compression.
                // Requests from this path always use preview mode 1.
                base64Photo = Base64FileUtils.fileToBase64(photoPath);
                requestIdPhoto(1, base64Photo);
            }
        };
        compressThread.start();
    }

    /**
     * Gate before any image pick. With storage available it calls permission(0); in
     * onPermissionResult, any code other than 1 opens the gallery.
     */
    private void checkStorageAndPick() {
        if (!StorageUtil.isSdCardAvailable()) {
            showToast("SD卡不可用，请检查");
            return;
        }
        permission(0);
    }

    private void showPreview(String imagePath) {
        Glide.with(this)
                .load(imagePath)
                .error(R.color.white)
                .placeholder(R.color.photo_placeholder)
                .into(previewImage);
        tipLayout.setVisibility(View.GONE);
    }

    /**
     * The result always lands in the same file path, so a time-based signature keeps Glide from
     * serving the previous result cached for that path.
     */
    private void loadResultImage(File cacheFile) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.color.image_placeholder)
                .error(R.color.image_placeholder)
                .signature(new ObjectKey(System.currentTimeMillis()));

        Glide.with(this)
                .load(cacheFile.getAbsolutePath())
                .apply(requestOptions)
                .into(previewImage);
    }

    /**
     * Index 1 is ignored: picking it neither stores the colour nor starts a request.
     */
    private void onBgColorSelected(ColorBean colorBean, int index) {
        if (index != 1) {
            selectedBgColor = colorBean;
            processSelectedPhoto();
        }
    }

    /**
     * In each mode the title bar's right text simply starts a new pick.
     */
    private void onBgColorClick(View v) {
        checkStorageAndPick();
    }

    private void onSpecClick(View v) {
        checkStorageAndPick();
    }

    private void onSizeClick(View v) {
        checkStorageAndPick();
    }

    private static void onSizeProgressChanged(int progress) {
    }

    /**
     * Encodes only when nothing is cached for the current photo. Once base64Photo is set, each new
     * colour or spec goes straight to the network.
     */
    private void processSelectedPhoto() {
        if (!TextUtils.isEmpty(base64Photo)) {
            requestIdPhoto(1, base64Photo);
        } else {
            compressPhotoInBackground();
        }
    }

    @Override
    protected void onPermissionResult(int requestCode) {
        super.onPermissionResult(requestCode);
        // Code 1 opens the camera screen with a null spec. Every other code opens the system
        // gallery with request code 0, which onActivityResult handles.
        if (requestCode == 1) {
            navigateTo(CameraZjzActivity.class, new BundleBuilder()
                    .put("tab_content_bean", null)
                    .build());
        } else {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            //从系统相册选择图片
            startActivityForResult(pickIntent, 0);
        }
    }

    /**
     * Builds the JSON body for the current mode and posts it asynchronously. The loading indicator
     * shown first is hidden on the missing-selection returns and in every callback path.
     */
    private void requestIdPhoto(int previewMode, String base64Image) {
        showLoading();

        OkHttpClient client = new OkHttpClient();
        Headers.Builder headersbuilder = new Headers.Builder();
        headersbuilder.add("Content-type", "application/json");
        headersbuilder.add("APIKEY", "YOUR_API_KEY");
        Headers headers = headersbuilder.build();

        RequestBody body = null;

        if (tooltype == 0) {

            if (selectedBgColor == null) {
                hideLoading();
                ToastUtils.show("请选择切换的背景色");
                return;
            }

            try {
                requestParams.put("base64", base64Image);
                // changeBg is 0 only when the colour's name is the literal text null, and 1
                // otherwise. bgColor and bgColor2 take getSStart_color and getSEnc_color.
                requestParams.put("changeBg", "null".equals(selectedBgColor.getColor_name()) ? 0 : 1);
                requestParams.put("bgColor", selectedBgColor.getSStart_color());
                requestParams.put("bgColor2", selectedBgColor.getSEnc_color());
                requestParams.put("preview", previewMode);
                requestParams.put("watermarkID", "spzjz");
                requestParams.put("layout", 0);
                body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestParams.toString());
            } catch (JSONException e) {
                hideLoading();
                e.printStackTrace();
            }
        } else if (tooltype == 1) {

            if (selectedSpec == null) {
                hideLoading();
                ToastUtils.show("请选择切换的规格");
                return;
            }

            try {
                requestParams.put("base64", base64Image);
                requestParams.put("changeBg", 0);
                // dpi is never below 300: a spec ppi of 350 sends 350, while 0 or 200 sends 300.
                requestParams.put("dpi", Math.max(selectedSpec.getPpi(), 300));
                // Millimetre size is used when both dimensions are positive. Otherwise the pixel
                // size is sent. Keys of the other unit left by an earlier spec or by confirm are
                // dropped.
                if (selectedSpec.getWidthMm() > 0 && selectedSpec.getHeightMm() > 0) {
                    requestParams.put("mmWidth", selectedSpec.getWidthMm());
                    requestParams.put("mmHeight", selectedSpec.getHeightMm());
                    requestParams.remove("pxWidth");
                    requestParams.remove("pxHeight");
                } else {
                    requestParams.put("pxWidth", selectedSpec.getWidthPx());
                    requestParams.put("pxHeight", selectedSpec.getHeightPx());
                    requestParams.remove("mmWidth");
                    requestParams.remove("mmHeight");
                }
                requestParams.put("preview", previewMode);
                requestParams.put("watermarkID", "spzjz");
                requestParams.put("layout", 0);
                body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestParams.toString());
            } catch (JSONException e) {
                hideLoading();
                e.printStackTrace();
            }
        }

        // OkHttp runs these callbacks off the main thread, so every view change and toast is
        // posted through runOnUiThread.
        client.newCall(new Request.Builder()
                .url(ServerUrl.of("https://www.shiliuai.com/api/id_photo/v1"))
                .headers(headers)
                .post(body)
                .build()).enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> onNetworkError());
            }

            private void onNetworkError() {
                hideLoading();
                ToastUtils.show("网路链接有误");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Loading is hidden before the body is read, so it also disappears when parsing
                // fails.
                runOnUiThread(() -> hideLoading());
                String json = response.body().string();
                try {
                    Gson gson = new Gson();
                    ShiliuBean bean = gson.fromJson(json, new TypeToken<ShiliuBean>() {
                    }.getType());
                    // Code 0 is success. A non-zero code or a null parse shows the server's msg_cn
                    // text, or a generic failure text when that is blank.
                    if (bean != null && bean.getCode() == 0) {
                        runOnUiThread(() -> onRequestSuccess(bean));
                    } else {
                        runOnUiThread(() -> showServerError(bean));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> showMakeFailed());
                }
            }

            // Decodes the returned Base64 image into the cache file, which then replaces the
            // preview.
            private void onRequestSuccess(ShiliuBean bean) {
                saveResultImage(bean.getResult_base64());
            }

            private void showServerError(ShiliuBean bean) {
                ToastUtils.show(bean == null || TextUtils.isEmpty(bean.getMsg_cn()) ? "制作失败" : bean.getMsg_cn());
            }

            private void showMakeFailed() {
                ToastUtils.show("制作失败");
            }
        });
    }

    @Override
    protected void initListener() {

    }

    /**
     * Receives a spec chosen in another component through EventBus. Events without an item or a
     * spec name are dropped; otherwise the spec replaces selectedSpec and a new request is made.
     */
    @Subscribe
    public void onSizeChangeEvent(SizeChangeEvent event) {
        if (event == null || event.getItem() == null || TextUtils.isEmpty(event.getItem().getSpecName())) {
            return;
        }

        selectedSpec = event.getItem();
        processSelectedPhoto();
    }

    /**
     * Overwrites one fixed file, cache_img.jpg in the external cache directory, with the decoded
     * bytes. Deleting and recreating the file leaves it empty before the write, and only an
     * IOException from opening or writing it shows the failure toast.
     */
    public void saveResultImage(String base64String) {
        String cachePath = getExternalCacheDir() + "/cache_img.jpg";
        File cacheFile = new File(cachePath);
        try {
            byte[] data = Base64.decode(base64String.getBytes(), Base64.DEFAULT);
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            try {
                cacheFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                e.getMessage();
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(cacheFile)) {
                fileOutputStream.write(data, 0, data.length);
                fileOutputStream.flush();
            }

            runOnUiThread(() -> loadResultImage(cacheFile));

        } catch (IOException e) {
            ToastUtils.show("制作失败");
        }
    }

    @Override
    protected void setSecureWindow() {
        super.setSecureWindow();
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_photo;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        previewImage = findViewById(R.id.previewImage);
        tipLayout = findViewById(R.id.tipLayout);
        uploadButton = findViewById(R.id.uploadPick);
        uploadButton.setOnClickListener(this);
        findViewById(R.id.backButton).setOnClickListener(this);
        findViewById(R.id.confirmButton).setOnClickListener(this);

        // Without extras the screen has no mode to work in, so it closes.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tooltype = bundle.getInt("mToolType", 0);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            switch (tooltype) {
                case 0: {
                    titleBar.setTitleMainText("换底色");
                    BgColorFragment colorFragment = new BgColorFragment();
                    transaction.add(R.id.colorContainer, colorFragment);
                    transaction.commit();
                    colorFragment.setColorSelectListener(this::onBgColorSelected);
                    titleBar.setOnRightTextClickListener(this::onBgColorClick);
                }
                break;
                case 1: {
                    titleBar.setTitleMainText("换尺寸");
                    titleBar.setOnRightTextClickListener(this::onSpecClick);
                    SpeTabsFragment specTabsFragment = new SpeTabsFragment();
                    transaction.add(R.id.colorContainer, specTabsFragment);
                    transaction.commit();
                    specTabsFragment.setTabChangeListener(new DefaultTabChangeListener());
                }
                break;
                case 2: {
                    titleBar.setTitleMainText("换大小");
                    titleBar.setOnRightTextClickListener(this::onSizeClick);
                    ChangeSizeFragment sizeFragment = new ChangeSizeFragment();
                    transaction.add(R.id.colorContainer, sizeFragment);
                    transaction.commit();
                    sizeFragment.setSizeSelectListener(EditPhotoActivity::onSizeProgressChanged);
                }
                break;
            }

        } else {
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for the gallery request (code 0) are handled, so a cancelled
        // pick keeps the current photo.
        if (resultCode == RESULT_OK && requestCode == 0) {
            handlePickedImage(data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
            case R.id.uploadPick:
                checkStorageAndPick();
                break;

            case R.id.confirmButton:
                // A photo must be picked before confirming, even if a request has already returned
                // a result.
                if (TextUtils.isEmpty(photoPath)) {
                    showToast("请先选择要编辑的图片");
                    return;
                }

                try {
                    // base64 is blanked so the forwarded JSON carries no image data;
                    // PreviewActivity receives the file path separately as mEditPath. When the
                    // spec has millimetre sizes, the pixel keys are added as well, so both units
                    // reach the preview.
                    requestParams.put("base64", "");
                    if (selectedSpec != null && selectedSpec.getWidthMm() > 0 && selectedSpec.getHeightMm() > 0) {
                        requestParams.put("pxWidth", selectedSpec.getWidthPx());
                        requestParams.put("pxHeight", selectedSpec.getHeightPx());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // save_type 1 marks a background change and 2 a spec change. Mode 2 has no confirm
                // branch, so confirm does nothing there beyond updating requestParams.
                if (tooltype == 0) {
                    if (selectedBgColor != null) {
                        Intent intent = new Intent(this, PreviewActivity.class);
                        intent.putExtra("save_type", 1);
                        intent.putExtra("request_bean", requestParams.toString());
                        intent.putExtra("mEditPath", photoPath);
                        intent.putExtra("mSpeName", "换底色");
                        startActivity(intent);
                    } else {
                        ToastUtils.show("请选择切换的背景色");
                    }
                } else if (tooltype == 1) {
                    if (selectedSpec != null) {
                        Intent intent = new Intent(this, PreviewActivity.class);
                        intent.putExtra("save_type", 2);
                        intent.putExtra("request_bean", requestParams.toString());
                        intent.putExtra("mEditPath", photoPath);
                        intent.putExtra("mSpeName", selectedSpec.getSpecName());
                        startActivity(intent);
                    } else {
                        ToastUtils.show("请选择切换的规格");
                    }
                }
                break;
        }
    }
}
