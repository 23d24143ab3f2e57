/*
 * Runs a full-screen camera for taking an ID-photo source image, with a gallery pick as an
 * alternative. After the first layout pass, onCreate's listener picks a preview size matching the
 * container width, resizes the container and adds the CameraPreview with hint and mask images.
 * Until then cameraPreview is null, which is why onStart and onStop check it. A capture is written
 * to disk on a worker thread, and a request-102 gallery result is resolved to a path. Both then
 * open CreatIDPhotoActivity with that path, the is_Free flag and tab_content_bean from
 * readIntentExtras, and finish this screen.
 */
package com.fenvorix.zjz.ui.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.bean.TabContentBean;
import com.fenvorix.zjz.utils.BundleBuilder;
import com.fenvorix.zjz.utils.CameraUtil;
import com.fenvorix.zjz.utils.DensityUtils;
import com.fenvorix.zjz.utils.FastClickUtils;
import com.fenvorix.zjz.utils.FileUtils;
import com.fenvorix.zjz.utils.UriPathUtil;
import com.fenvorix.zjz.weight.CameraPreview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import dialog.LoadingDialog2;
import statusbar.StatusBarUtil;
import ads.AdManager;
import toast.ToastUtils;

public class CameraZjzActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView closeButton;
    ImageView flashButton;
    FrameLayout previewContainer;
    RelativeLayout bottomBar;
    private TabContentBean tabContent;
    CameraPreview cameraPreview;
    private Toast toast;
    /**
     * Set by the layout listener on its first run so the preview is built only once.
     */
    private boolean previewSized;
    /**
     * Read from the starting intent and passed on unchanged to CreatIDPhotoActivity, together with
     * tabContent.
     */
    private boolean isFree;
    ImageView maskView;
    private LoadingDialog2 loadingDialog;
    /**
     * Unlike the camera path, the URI is always resolved through UriPathUtil, whatever its scheme.
     * On success this screen finishes so Back skips the camera; a null URI, an empty path or an
     * exception only shows a message.
     */
    private void handleGalleryResult(Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            showMessage("选择图片失败");
            return;
        }

        try {
            String imagePath = UriPathUtil.getPath(this, uri);
            if (!TextUtils.isEmpty(imagePath)) {
                navigateTo(CreatIDPhotoActivity.class,new BundleBuilder()
                        .putBoolean("is_Free",isFree)
                        .putString("image_path",imagePath)
                .putParcelable("tab_content_bean", tabContent)
                .build());
                finish();
            } else {
                showMessage("图片获取失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showMessage("图片获取失败");
        }
    }

    /**
     * The picker, shutter and focus buttons are looked up only to attach this activity as their
     * click listener, and all five buttons are routed through onClick.
     */
    private void bindViews() {
        closeButton = findViewById(R.id.reco_camera_cancel_button);
        flashButton = findViewById(R.id.flash_button);
        previewContainer = findViewById(R.id.preview);
        bottomBar = findViewById(R.id.bottomLayout);
        findViewById(R.id.pic_picker_button).setOnClickListener(this);
        findViewById(R.id.reco_camera_take_button).setOnClickListener(this);
        findViewById(R.id.reco_camera_focus_button).setOnClickListener(this);
        closeButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
    }

    /**
     * Decides which kind of toast showMessage uses. From Android N on, NotificationManagerCompat
     * answers directly.
     */
    private boolean isNotificationAllowed(Context context) {
        ApplicationInfo appInfo;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Older releases only expose the notification op through reflection.
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            appInfo = context.getApplicationInfo();
            String packageName = context.getApplicationContext().getPackageName();
            int checkOp = 0;
            try {
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrow = appOpsClass.getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                Field opPostNotification = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // OP_POST_NOTIFICATION is static, so the object passed to Field.get is ignored and
                // the op code itself is read.
                checkOp = (Integer) opPostNotification.get(Integer.class);
                // checkOpNoThrow returns a mode for this app's uid and package instead of throwing
                // when the op is denied.
                checkOp = (Integer) checkOpNoThrow.invoke(appOpsManager, new Object[]{checkOp, appInfo.uid, packageName});

                return checkOp == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If reflection fails, notifications are treated as allowed, so showMessage falls back
            // to the custom Toast.
            return true;
        }else{
            return  NotificationManagerCompat.from(context).areNotificationsEnabled();
        }


    }

    /**
     * Stopping the preview keeps the camera still while the bytes are saved.
     */
    private void onPictureTaken(byte[] jpegData,Camera camera) {
        camera.stopPreview();
        saveCapturedPhoto(jpegData);
    }

    /**
     * From Android Q on, the photo goes under the app's external cache directory; before that it
     * goes under DCIM in shared storage. Every capture reuses the one file cache_img.jpg and
     * deletes any earlier copy first. The loading dialog shown here is dismissed on the UI thread
     * on every path.
     */
    private void saveCapturedPhoto(final byte[] jpegData) {
        showLoading();

        new Thread() {
            public void run() {
                String photoDir;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    photoDir = getExternalCacheDir().getAbsolutePath() + File.separator + "zkhczjz";
                } else {
                    photoDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "DCIM" + File.separator + ("zkhczjz");
                }
                File file = new File(photoDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                String photoPath = file.getAbsolutePath() + File.separator + "/cache_img.jpg";
                File photoFile = new File(photoPath);
                FileOutputStream fileOutputStream = null;
                try {
                    if (photoFile.exists()) {
                        photoFile.delete();
                    }
                    photoFile.createNewFile();
                    // fileOutputStream is assigned on both the success and failure paths so the
                    // finally block closes the stream; if opening throws, it stays null.
                    FileOutputStream fileOutputStream2 = new FileOutputStream(photoFile);
                    try {
                        fileOutputStream2.write(jpegData);
                        fileOutputStream = fileOutputStream2;
                    } catch (Exception e) {
                        fileOutputStream = fileOutputStream2;
                        e.printStackTrace();
                        photoFile.delete();
                        runOnUiThread(() -> dismissLoading());

                        // A return inside catch still runs the finally block, so the scan
                        // broadcast and onPhotoSaved follow even here. Because the file was
                        // deleted, onPhotoSaved's existence check then decides which message
                        // appears.
                        return;

                    }

                } catch (Exception e2) {
                    e2.printStackTrace();
                    photoFile.delete();
                    runOnUiThread(CameraZjzActivity.this::dismissLoading);

                    // As with the inner failure, the finally block still runs after this return.
                    return;
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e3) {

                            e3.printStackTrace();
                        }
                    }
                    // The broadcast asks the media scanner to index the saved file so other apps
                    // can see it.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(photoPath))));

                    runOnUiThread(() -> onPhotoSaved(photoPath));

                }
            }

            // Runs on the UI thread after every save attempt. It opens CreatIDPhotoActivity only
            // when a file exists at path, and otherwise reports a save failure.
            private void onPhotoSaved(String path) {
                dismissLoading();
                if (FileUtils.isFileExists(path )) {
                    navigateTo(CreatIDPhotoActivity.class,new BundleBuilder()
                            .putBoolean("is_Free",isFree)
                            .putString("image_path",path)
                            .putParcelable("tab_content_bean", tabContent)
                            .build());
                    finish();
                } else {
                    showMessage("图片保存失败");
                }
            }
        }.start();

    }

    /**
     * Light status bar icons are applied only when lightMode is set; color is used only when
     * transparent is false.
     */
    private void setStatusBar(boolean transparent, int color, boolean lightMode) {
        if (transparent) {
            StatusBarUtil.setTransparent(this);
        } else {
            StatusBarUtil.setColor(this, color);
        }

        if (lightMode) {
            StatusBarUtil.setLightMode(this, true, transparent);
        }
    }

    /**
     * When notifications are blocked, ToastUtils shows the message; otherwise the custom Toast
     * built in showToast shows it.
     */
    public void showMessage(String message) {
        if (!isNotificationAllowed(this)) {
            ToastUtils.show(message);
        } else {
            showToast(message);
        }
    }
    /**
     * Any previous toast is cancelled first, so rapid messages replace each other instead of
     * queuing. The padding values are in pixels.
     */
    private void showToast(String message) {
        if (this.toast != null) {
            this.toast.cancel();
            this.toast = null;
        }

        TextView textView = new TextView(this);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setBackgroundResource(R.drawable.toast_bg);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(30, 20, 30, 20);
        textView.setText(message);
        this.toast = new Toast(this);
        this.toast.setView(textView);
        // Raised 250px from the bottom.
        this.toast.setGravity(Gravity.BOTTOM, 0, 250);
        this.toast.setDuration(Toast.LENGTH_SHORT);
        this.toast.show();
    }
    /**
     * The transition is applied to this activity, not to the activity argument; navigateTo passes
     * this for both, so they match. f_zoom_in is used for both the entering and the leaving
     * animation.
     */
    private void startActivityWithAnim(Activity activity, Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        activity.startActivity(intent);
        overridePendingTransition(R.anim.f_zoom_in, R.anim.f_zoom_in);
    }

    /**
     * Preview clicks are disabled so a focus tap cannot interfere during capture. JPEG rotation is
     * 270 when isUsingBackCamera is false and 90 otherwise.
     */
    private void takePhoto() {
        this.cameraPreview.setEnabled(false);
        Camera.Parameters parameters = CameraUtil.getCamera().getParameters();
        if (!cameraPreview.isUsingBackCamera()) {
            parameters.setRotation(270);
        } else {
            parameters.setRotation(90);
        }

        // The parameters are read, changed and written back before takePicture so the rotation
        // applies to this capture.
        CameraUtil.getCamera().setParameters(parameters);
        // Only the JPEG callback is given; the shutter, raw and postview callbacks are null.
        CameraUtil.getCamera().takePicture(null, null, null, (jpegData, camera) ->
                    onPictureTaken(jpegData,camera));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == 102) {
                // 处理相册选择成功的情况
                handleGalleryResult( intent);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The flash icon follows the state that toggleFlash returns. Without a flash, only a
        // message is shown.
        if (id == R.id.flash_button) {
            if (CameraUtil.hasFlash(this)) {
                boolean flashState = this.cameraPreview.toggleFlash();
                this.flashButton.setImageResource(flashState ? R.mipmap.icon_flash_on : R.mipmap.icon_flash_off);
            } else {
                showMessage(getResources().getString(R.string.flash_no));
            }
        } else if (id == R.id.pic_picker_button) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // Request code 102 is the only one onActivityResult acts on.
            startActivityForResult(pickIntent, 102);
        } else if (id == R.id.reco_camera_cancel_button) {
            finish();
        } else if (id == R.id.reco_camera_focus_button) {
            cameraPreview.triggerAutoFocus();
        } else if (id == R.id.reco_camera_take_button) {
            // FastClickUtils drops rapid repeat taps, so one press cannot start two captures.
            if (!FastClickUtils.isFastClick()) {
                takePhoto();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read first, so tabContent and isFree are set before any result or capture
        // uses them.
        readIntentExtras();
        boolean transparent = true;
        int colorRes = R.color.black;
        boolean lightMode = false;
        setContentView(R.layout.activity_camera_zjz);


        // Because transparent is true, colorRes is not used and the light-mode call is skipped.
        setStatusBar(transparent, colorRes, lightMode);
        AppConfig config = AppConfig.getInstance();
        config.setEnabled(false);
        this.bindViews();
        this.loadingDialog = new LoadingDialog2(this);
        // The preview can only be sized once the container has been measured, so all camera setup
        // waits for a global layout pass.
        this.previewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (!CameraZjzActivity.this.previewSized) {
                    CameraZjzActivity.this.previewSized = true;
                    // The listener removes itself, and previewSized also stops a second run if one
                    // is already queued.
                    CameraZjzActivity.this.previewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height = CameraZjzActivity.this.previewContainer.getMeasuredHeight();
                    int width = CameraZjzActivity.this.previewContainer.getMeasuredWidth();
                    Camera camera = CameraUtil.getPreviewCamera();
                    List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
                    // The container's width is the required short side, and its height is both the
                    // target and the limit for the long side.
                    Camera.Size bestSize = CameraZjzActivity.this.chooseBestPreviewSize(sizes, width, height,height);
                    ConstraintLayout.LayoutParams previewLayoutParams = (ConstraintLayout.LayoutParams) previewContainer.getLayoutParams();
                    previewLayoutParams.width = Math.min(bestSize.width,bestSize.height);
                    previewLayoutParams.height = Math.max(bestSize.width,bestSize.height);
                    // The margins split the width difference equally between both sides. Example:
                    // a 1080px-wide container and a 1280x720 best size give a 720x1280 container
                    // with 180px on each side.
                    previewLayoutParams.leftMargin = Math.abs(Math.min(bestSize.width,bestSize.height)-width)/2;
                    previewLayoutParams.rightMargin = Math.abs(Math.min(bestSize.width,bestSize.height)-width)/2;
                    previewContainer.setLayoutParams(previewLayoutParams);
                    CameraZjzActivity.this.cameraPreview = new CameraPreview(CameraZjzActivity.this);
                    // The CameraPreview gets the same portrait size and is centred in the
                    // container.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Math.min(bestSize.width,bestSize.height), Math.max(bestSize.width,bestSize.height));
                    layoutParams.gravity = Gravity.CENTER;
                    CameraZjzActivity.this.cameraPreview.setLayoutParams(layoutParams);
                    previewContainer.addView(cameraPreview);
                    ImageView hintImage = new ImageView(CameraZjzActivity.this);
                    FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    hintParams.gravity =Gravity.CENTER;
                    // The hint is centred with a 15dp bottom margin. The mask is added last, so it
                    // draws above both the preview and the hint.
                    hintParams.bottomMargin = DensityUtils.dp2px(15);
                    hintImage.setLayoutParams(hintParams);
                    hintImage.setImageResource(R.mipmap.camera_hint);
                    previewContainer.addView(hintImage);

                    maskView =new ImageView(CameraZjzActivity.this);
                    FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    maskView.setLayoutParams(topParams);
                    previewContainer.addView(maskView);
                    // The bottom bar with the capture buttons is shown only now that cameraPreview
                    // exists.
                    CameraZjzActivity.this.bottomBar.setVisibility(View.VISIBLE);
                    CameraZjzActivity.this.cameraPreview.triggerAutoFocus();
                    // Focus is triggered once at setup and again on each tap on the preview.
                    cameraPreview.setOnClickListener(v->cameraPreview.triggerAutoFocus());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the toast and dismissing the dialog here keeps neither on screen after the
        // activity is gone.
        if (this.toast != null) {
            this.toast.cancel();
            this.toast = null;
        }
        dismissLoading();

    }

    /**
     * Ad pause and resume follow this activity's lifecycle.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AdManager.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.getInstance().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // cameraPreview is null until the first layout pass, so the first onStart has nothing to
        // resume.
        if (this.cameraPreview != null) {
            this.cameraPreview.resumeCamera();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.cameraPreview != null) {
            this.cameraPreview.pauseCamera();
        }
    }

    /**
     * Without extras, tabContent stays null and isFree stays false; both are forwarded as read.
     */
    protected void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.tabContent = extras.getParcelable("tab_content_bean");
            this.isFree = extras.getBoolean("is_Free");
        }
    }

    /**
     * Picks a preview size by its short side targetShort, then its long side near targetLong and
     * at most maxLong. A null list returns null, and null is also returned when nothing qualifies.
     */
    public Camera.Size chooseBestPreviewSize(List<Camera.Size> list, int targetShort, int targetLong, int maxLong) {
        if (list == null) {
            return null;
        }
        List<Camera.Size> exactMatches = new ArrayList<>();
        for (Camera.Size size : list) {
            int min = Math.min(size.width, size.height);
            // The first pass keeps only sizes whose short side equals targetShort exactly.
            if (targetShort == min) {
                exactMatches.add(size);
            }
        }
        // longGap is used only in the fallback branch, where it holds the long-side gap that a
        // tying size must beat.
        int longGap = 0;
        Camera.Size best = null;
        if (!exactMatches.isEmpty()) {
            // The first match is the starting choice. A later match replaces it only if its long
            // side is closer to targetLong and not above maxLong. For targetShort=1080 and
            // targetLong=maxLong=2000, 1920x1080 beats 2400x1080 in either order.
            int closestGap = Math.abs(Math.max(exactMatches.get(0).width, exactMatches.get(0).height) - targetLong);
            // The starting choice is not checked against maxLong, so a lone match of 2400x1080 is
            // returned even when maxLong is 2000.
            Camera.Size closest = exactMatches.get(0);
            for (Camera.Size size : exactMatches) {
                int max = Math.max(size.width, size.height);
                if (max <= maxLong && closestGap > Math.abs(max - targetLong)) {
                    closestGap = Math.abs(max - targetLong);
                    closest = size;
                }
            }
            best = closest;
        } else {
            int shortGap = 0;

            // Otherwise only sizes with a short side below targetShort are weighed. A smaller gap
            // wins, and on an equal gap the long side closest to targetLong but not above maxLong
            // wins.
            for (Camera.Size size : list) {
                int shortfall = targetShort - Math.min(size.width, size.height);
                if (shortfall >= 0) {
                    // No size with a zero shortfall reaches this branch, because it would have
                    // been an exact match, so shortGap 0 means nothing has been chosen yet.
                    if (shortGap == 0) {
                        shortGap = shortfall;
                        best = size;
                    } else {
                        if (shortGap > targetShort - Math.min(size.width, size.height)) {
                            shortGap = Math.abs(Math.min(size.width, size.height) - targetShort);
                            // A strictly smaller shortfall always wins and records its long-side
                            // gap; the first pick above records none.
                            longGap = Math.abs(Math.max(size.width, size.height) - targetLong);
                            best = size;
                        } else if (shortGap == targetShort - Math.min(size.width, size.height)) {
                            int max = Math.max(size.width, size.height);
                            // After a first pick from the shortGap 0 branch, longGap is still 0,
                            // so the first tying size sets it from its own long side and cannot
                            // win. Example with targetShort 1080 and targetLong and maxLong 1920:
                            // 1280x720 is picked, 960x720 only sets longGap to 960, and then
                            // 1600x720 wins with a gap of 320.
                            if (longGap == 0) {
                                longGap = Math.abs(Math.max(size.width, size.height) - targetLong);
                            }
                            if (max <= maxLong && longGap > Math.abs(max - targetLong)) {
                                longGap = Math.abs(max - targetLong);
                                best = size;
                            }
                        }
                    }
                }
            }

        }
        // Returns null for an empty list or when every size has a short side above targetShort.
        return best;
    }

    /**
     * release runs before dismiss, and the null check covers calls made before onCreate has
     * created the dialog.
     */
    public void dismissLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.release();
            this.loadingDialog.dismiss();
        }
    }

    public void showLoading() {
        this.showLoadingMessage("");
    }

    /**
     * The message and refresh are applied after show; if there is no dialog yet, nothing happens.
     */
    public void showLoadingMessage(String message) {
        if (this.loadingDialog != null) {
            this.loadingDialog.show();
            this.loadingDialog.setMessage(message);
            this.loadingDialog.refresh();
        }
    }

    public void navigateTo(Class<? extends Activity> cls, Bundle bundle) {
        this.startActivityWithAnim(this, cls, bundle);
    }
}
