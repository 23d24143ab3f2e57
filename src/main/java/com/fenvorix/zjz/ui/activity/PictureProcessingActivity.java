/*
 * Shows a chosen photo, sends it for remote processing on request, downloads the processed image,
 * and lets the user compare the two and save the result to the album. setup binds the views and
 * reads the intent extras, then a one-button bottom fragment offers Process. That click runs a
 * login check, a credential fetch, the task submission and a switch on the JSON status code. On
 * status 200 the result URL is downloaded with OkHttp and cached to a file: the raw bytes go into
 * a .png-named file, or a JPEG is written after a -90 degree rotation when a rotate path was
 * passed. The result is then shown in a before/after view and the bottom bar switches to the
 * two-button fragment. Save requires login and VIP, and uses the fields savedPath, resultBitmap
 * and selectedIndex that the download callbacks fill in.
 */
package com.fenvorix.zjz.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aries.ui.view.radius.RadiusTextView;
import com.bumptech.glide.Glide;
import com.talvinia.views.beforeafter.CustomeBeforeAfterView;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.base.BaseActivity;
import com.fenvorix.zjz.login_mobile.LoginByPhoneActivity;
import com.fenvorix.zjz.ui.fragment.OneButtonFragment;
import com.fenvorix.zjz.ui.fragment.TwoButtonFragment;
import com.fenvorix.zjz.utils.AlbumSaver;

import config.AppConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;

import toast.ToastUtils;

/**
 * 功能描述：图片处理界面（原始图片、加载原始图片中、优化/成品图片）和底部按钮区域
 */

public class PictureProcessingActivity extends BaseActivity {

    //底部按钮
    private OneButtonFragment oneButtonFragment = null;
    private TwoButtonFragment twoButtonFragment = null;

    //原始图片、加载中、优化/成品图片
    ImageView loadingImage;
    ImageView originalImage;
    ImageView tipImage;
    CustomeBeforeAfterView beforeAfterView;

    //标题、保存按钮
    TextView titleView;
    RadiusTextView saveButton;

    //图片类型
    private int typeId = 0;

    //原始图片路径
    private String imagePath = "";

    //旋转图片
    private String rotatePath = "";

    //保存路径
    private String savedPath = "";

    /**
     * Prefix for cached result file names, followed by "_", selectedIndex and a millisecond
     * timestamp, so with the default index -1 a name reads like "cache_path_-1" plus the timestamp
     * plus the extension.
     */
    private String cachePrefix = "cache_path";

    //原始图片Bitmap
    private Bitmap originalBitmap = null;

    //优化后的图片Bitmap
    private Bitmap resultBitmap = null;

    //优化后的图片Bitmap数组
    private Bitmap[] resultBitmaps = null;

    //保存路径数组
    private String[] resultPaths = null;

    //当前选中的结果索引
    private int selectedIndex = -1;

    //是否显示两个按钮的底部栏
    private boolean twoButtonMode = false;

    //是否需要旋转
    private boolean needsRotate = false;

    /**
     * FLAG_SECURE keeps the window's content out of screenshots and screen recordings, which
     * covers both the uploaded photo and the processed result.
     */
    @Override
    protected int getLayoutId() {
        //添加FLAG_SECURE
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        return R.layout.activity_pic_processing;
    }


    @Override
    protected void initData() {
    }


    /**
     * The API 29 requirement carries up from init, whose save listener reaches saveToAlbum.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    protected void setup(Bundle savedInstanceState) {
        //绑定控件
        bindViews();

        // bindViews has to run first because init immediately changes view visibility and loads
        // into originalImage.
        init();

    }


    /**
     * The title and tip views are found here even though only tipImage is changed later, by the
     * left selection of the two-button bar.
     */
    private void bindViews(){
        loadingImage = findViewById(R.id.ipa_loading_iv);
        tipImage = findViewById(R.id.ipa_tip_iv);
        originalImage = findViewById(R.id.ipa_ori_iv);
        beforeAfterView = findViewById(R.id.ipa_before_after_bav);
        titleView = findViewById(R.id.tv_middle_text);
        saveButton = findViewById(R.id.ipa_save_btn_rtv);

    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void init() {
        // Any non-blank rotate path switches on rotation mode; a null, empty or whitespace-only
        // extra leaves needsRotate false.
        rotatePath = getIntent().getStringExtra("mRotatePath");
        if (rotatePath != null && !"".equals(rotatePath.trim())){
            needsRotate = true;
        }
        //功能类型
        typeId = getIntent().getIntExtra("typeId", 0);
        imagePath = getIntent().getStringExtra("imgPath");
        // A missing or empty image path finishes the activity, since there is nothing to process.
        if (TextUtils.isEmpty(imagePath)) {
            finish();
        }
        loadingImage.setVisibility(View.GONE);
        originalImage.setVisibility(View.VISIBLE);
        // Glide fills the visible preview, while originalBitmap is decoded separately and
        // downsampled so it can serve as the "before" image in the comparison view.
        Glide.with(this).load(imagePath).into(originalImage);
        originalBitmap = decodeSampledBitmap(imagePath, originalImage);

        // The swap to the rotated file comes after originalBitmap is decoded, so the comparison
        // keeps the unrotated original while the upload in submitTask uses the rotated file.
        if (needsRotate){
            imagePath = rotatePath;
        }

        saveButton.setOnClickListener(v -> onSaveClick(v));

        //初始化底部按钮
        switchFragment();
    }

    /**
     * Save is gated twice: without login the user goes to phone login, and without VIP to the VIP
     * page; only then is the album save attempted.
     */
    private void onSaveClick(View v) {
        if (! AppConfig.getInstance().isLoggedIn()) {
            openActivity(LoginByPhoneActivity.class);
        } else {
            if (! AppConfig.getInstance().isVip()) {
                openActivity(VipActivity.class);
            } else {
                saveToAlbum();
            }
        }
    }

    //底部按钮结果展示
    private void switchFragment() {
        // Hiding both fragments first and then adding or showing one inside a single transaction
        // ensures only the bar matching twoButtonMode is visible after commit.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        if (twoButtonMode) {
            addTwoButtonFragment(transaction);
        } else {
            addOneButtonFragment(transaction);
        }


        transaction.commit();
    }


    //显示底部按钮fg
    private void addOneButtonFragment(FragmentTransaction transaction) {
        //显示底部按钮区域里的按钮
        if (oneButtonFragment == null) {
            // The fragment is created and added only once; later calls just show it again, so its
            // process listener is attached a single time.
            oneButtonFragment = new OneButtonFragment();
            oneButtonFragment.setOnProcessClickListener(() -> onProcessClick());

            transaction.add(R.id.content, oneButtonFragment);
        } else {
            transaction.show(oneButtonFragment);
        }


    }

    //显示底部按钮fg
    private void addTwoButtonFragment(FragmentTransaction transaction) {
        // The left button returns to the plain original image and hides the tip, and the right
        // button shows the before/after comparison instead.
        if (twoButtonFragment == null) {
            twoButtonFragment = new TwoButtonFragment();
            twoButtonFragment.setSelectListener(new TwoButtonFragment.ButtonSelectListener() {
                @Override
                public void onLeftSelected() {
                    tipImage.setVisibility(View.GONE);
                    beforeAfterView.setVisibility(View.GONE);
                    originalImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onRightSelected() {
                    beforeAfterView.setVisibility(View.VISIBLE);
                    originalImage.setVisibility(View.GONE);
                }
            });
            transaction.add(R.id.content, twoButtonFragment);
        } else {
            transaction.show(twoButtonFragment);
        }

    }

    /**
     * Either fragment may still be null before its first use, so each is hidden only if it has
     * been created.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (oneButtonFragment != null) {
            transaction.hide(oneButtonFragment);
        }

        if (twoButtonFragment != null) {
            transaction.hide(twoButtonFragment);
        }


    }


    //开始处理：未登录先登录，否则显示加载并获取授权
    private void onProcessClick() {
        // Processing needs a login; when logged in, the loading indicator stays up across the
        // credential fetch, the submission and the download.
        if (! AppConfig.getInstance().isLoggedIn()) {
            openActivity(LoginByPhoneActivity.class);
        } else {
            showLoading();
            getToken();
        }
    }


    private void getToken() {
        // Only the first credential pair in the returned list is used; a null or empty list ends
        // the flow with the loading dismissed and an authentication-failure toast on the UI
        // thread.
        auth.AuthFetcher.fetch("alibaba", list -> {
            if (list != null && list.size() > 0) {
                submitTask(list.get(0).getKeyId(), list.get(0).getKeySecret());
            } else {
                runOnUiThread(() -> {
                    dismissLoading();
                    ToastUtils.show("身份验证失败");
                });
            }

        });
    }

    private void submitTask(String accessKeyId, String accessKeySecret) {
        // The submission runs on whichever thread delivered the credentials, and only the parsing
        // and view updates below are posted to the UI thread.
        final String result = api.ImageProcessApi.submit(imagePath, accessKeyId, accessKeySecret);

        runOnUiThread(() -> {
            // An empty response counts as a failed task and stops here before any JSON parsing.
            if (TextUtils.isEmpty(result)) {
                dismissLoading();
                ToastUtils.show("制作失败，请重新上传图片");
                return;
            }

            JSONObject resultJson = JSON.parseObject(result);
            // A missing statusCode reads as 0 and therefore falls to the default failure toast.
            int statusCode = resultJson.getIntValue("statusCode");
            resultJson.getString("msg");

            switch (statusCode) {
                case 200:
                    // typeId selects which URL getResultUrl extracts: 3 maps to 1, 9 maps to 2,
                    // and every other type maps to 0.
                    int resType = 0;
                    if (typeId == 3) {
                        resType = 1;
                    } else if (typeId == 9) {
                        resType = 2;
                    }
                    String rawImgUrl = api.ImageProcessApi.getResultUrl(resultJson, resType);

                    // On success the loading indicator is left on; it is dismissed later by the
                    // download callbacks, not here.
                    if (! TextUtils.isEmpty(rawImgUrl)) {
                        originalImage.setVisibility(View.GONE);
                        loadingImage.setVisibility(View.GONE);
                        //下载图像
                        downloadImage(rawImgUrl);

                        if (typeId == 3) {
                            twoButtonMode = true;
                            switchFragment();
                        }
                        twoButtonMode = true;
                        switchFragment();
                    } else {
                        dismissLoading();

                        ToastUtils.show("制作失败，请重新上传图片");
                    }
                    break;
                case 400:

                    ToastUtils.show("制作失败，请重新上传图片!");
                    break;
                case 409:

                    ToastUtils.show("数据已经存在。请勿重复添加相同的数据");
                    break;
                case 500:

                    ToastUtils.show("请检查网络");
                    break;
                case 403:

                    ToastUtils.show("制作失败，请重新上传图片。");
                    break;
                case 404:

                    ToastUtils.show("制作失败，请重新上传图片!!");
                    break;
                case 417:

                    ToastUtils.show("数据返回有误");
                    break;
                case 449:

                    ToastUtils.show("网络出错，请重试");
                    break;
                case 408:

                    ToastUtils.show("请求或处理超时失败，请稍后重试");
                    break;
                default:

                    ToastUtils.show("制作失败，请重新上传图片");
                    break;
            }

            // For every status other than 200 the loading indicator is dismissed here, after the
            // matching toast.
            if (statusCode != 200) {
                dismissLoading();
            }

        });

    }

    /**
     * 下载图像
     */
    private void downloadImage(String imgUrl) {
        // A new client is built for each download, and enqueue runs the request asynchronously, so
        // the callbacks below arrive off the UI thread.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(imgUrl)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {


                runOnUiThread(() -> {
                    onDownloadFailed();

                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An HTTP error status is a failed download, whatever its body holds.
                if (!response.isSuccessful()) {
                    // The response is closed before returning so the unread body does not hold the
                    // connection.
                    response.close();
                    runOnUiThread(() -> onDownloadFailed());
                    return;
                }
                // Reading the body and caching it to a file happen on the OkHttp callback thread,
                // so Save finds the file once it shows. Decoding and view updates are then posted
                // to the UI thread.
                byte[] bytes = response.body().bytes();
                // Without rotation the downloaded bytes are cached as they are; with rotation the
                // cached file is a JPEG written later by decodeAndRotate.
                if (! needsRotate) {
                    writeImageFile(bytes);
                }


                runOnUiThread(() -> {
                    onDownloadSuccess(bytes);

                });

            }


            // Failure handling only dismisses loading and shows a toast, so the previous images
            // and the bottom bar stay as they were.
            private void onDownloadFailed() {
                dismissLoading();
                //加载图像失败
                ToastUtils.show("图片加载失败");
            }

            // The compare view gets the downsampled original as "before" and the decoded, possibly
            // rotated, download as "after".
            private void onDownloadSuccess(byte[] bytes) {
                //生成Bitmap
                Bitmap tempBitmap = decodeAndRotate(bytes);

                //显露处理效果图片进行比较
                beforeAfterView.setVisibility(View.VISIBLE);
                beforeAfterView.setBeforeImage(originalBitmap);
                beforeAfterView.setAfterImage(tempBitmap);

                // resultBitmap is what saveToAlbum falls back to when no cached file path was
                // recorded.
                resultBitmap = tempBitmap;
                if (resultBitmaps != null) {
                    resultBitmaps[selectedIndex] = tempBitmap;
                }

                //显示保存按钮
                saveButton.setVisibility(View.VISIBLE);

                //取消加载状态
                dismissLoading();
            }
        });
    }

    private void writeImageFile(byte[] bytes) {
        // The target file is created in the cache root, named like "cache_path_-1" plus a
        // timestamp plus ".png", and the timestamp keeps successive downloads from overwriting
        // each other.
        String baseDir = getCacheDir() + File.separator + "xiuyan";
        File dir = new File(baseDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(getCacheDir(), cachePrefix + "_" + selectedIndex + System.currentTimeMillis() + ".png");

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);

            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            bos.flush();

            // savedPath is recorded only after the bytes were written and flushed; if an exception
            // occurs, savedPath keeps its earlier value.
            savedPath = file.getAbsolutePath();

            if (resultPaths != null) {
                resultPaths[selectedIndex] = savedPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //保存到相册
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void saveToAlbum() {
        // selectedIndex 0 blocks saving and a positive index picks the path and bitmap from the
        // result arrays. A negative index, the default -1, uses savedPath and resultBitmap as set
        // by the download.
        if (selectedIndex == 0) {
            //提示用户选择要保存的结果图片
            ToastUtils.show("当前为原图显示，请选择要保存的图片～");
            return;
        } else if (selectedIndex > 0) {
            savedPath = resultPaths[selectedIndex];
            resultBitmap = resultBitmaps[selectedIndex];
        }

        //已有文件路径
        if (! TextUtils.isEmpty(savedPath)) {
            //保存到相册
            if (AlbumSaver.saveFile(this, new File(savedPath), savedPath.endsWith(".jpg") ? "image/jpeg" : "image/png")) {
                ToastUtils.show("图片已保存到相册");
            } else {
                ToastUtils.show("保存失败");
            }
        } else {
            // Without a file path, the in-memory result is saved under a timestamped PNG name, and
            // the bitmap is recycled after the save call.
            if (resultBitmap != null) {
                String name = "xiuyan_" + System.currentTimeMillis() + ".png";
                AlbumSaver.saveBitmap(resultBitmap, name, this, "image/png");

                ToastUtils.show("图片已保存到相册");
                //用完需要释放内存
                resultBitmap.recycle();
            } else {
                ToastUtils.show("图片已保存失败");
            }
        }
    }
    	
    //跳转方法

    public static  void launch(Activity activity, int typeId, String imgPath, String rotatePath, int width, int height, String imgType) {
        // init reads the keys "typeId", "imgPath" and "mRotatePath" under exactly these names, so
        // they must match here.
        Intent intent = new Intent(activity, PictureProcessingActivity.class);
        intent.putExtra("typeId", typeId);
        intent.putExtra("imgPath", imgPath);
        intent.putExtra("mRotatePath", rotatePath);
        intent.putExtra("width", width);
        intent.putExtra("heigth", height);
        intent.putExtra("imgType", imgType);
        activity.startActivity(intent);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key down by finishing immediately, which skips any fragment back
        // stack handling in the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //回收bitmap内存
        if (originalBitmap != null && (!originalBitmap.isRecycled())) {
            originalBitmap.recycle();
        }

        if (resultBitmaps != null) {
            for (int i = 0; i < resultBitmaps.length; i++) {
                if (resultBitmaps[i] != null) {
                    resultBitmaps[i].recycle();
                }
            }
        }
    }

    /**
     * Decodes the downloaded bytes and, in rotation mode, rotates the result and caches it as a
     * JPEG, setting savedPath only if that write succeeds. Null bytes or an undecodable payload
     * return null.
     */
    public Bitmap decodeAndRotate(byte[] resData) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap tempBitmap = null;
        if (resData != null) {
            // 加载图片资源
            tempBitmap = BitmapFactory.decodeByteArray(resData, 0, resData.length, options);
            if (needsRotate && tempBitmap != null) {
                tempBitmap = rotateBitmap(tempBitmap);
                String baseDir = getCacheDir() + File.separator + "xiuyan";
                String name = cachePrefix + "_" + selectedIndex + System.currentTimeMillis() + ".jpg";
                if (saveBitmapJpeg(tempBitmap, baseDir, name)) {
                    savedPath = baseDir + File.separator + name;
                    if (resultPaths != null) {
                        resultPaths[selectedIndex] = savedPath;
                    }
                    if (resultBitmaps != null) {
                        resultBitmaps[selectedIndex] = tempBitmap;
                    }
                }
            }
        }

        return tempBitmap;
    }

    /**
     * Rotating by -90 degrees turns the image a quarter turn counterclockwise and swaps its
     * dimensions, so 600x800 becomes 800x600; the final true turns on filtering during the
     * transform.
     */
    public static Bitmap rotateBitmap(Bitmap source) {
        Matrix matrix = new Matrix();
        //矩阵相乘旋转-90度。
        matrix.postRotate(-90);

        return Bitmap.createBitmap(source, 0, 0 , source.getWidth(), source.getHeight(), matrix, true);
    }


    /**
     * The JPEG is written at quality 100 into a subfolder of the cache directory, which is created
     * if missing; an IOException returns false so the caller leaves savedPath unchanged.
     */
    private boolean saveBitmapJpeg(Bitmap bm, String baseDir, String name) {
        FileOutputStream fos = null;
        try {
            File dir = new File(baseDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, name);
            fos = new FileOutputStream(file);

            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }


    /**
     * Two decode passes are used: the first reads only the dimensions, and the second decodes
     * pixels with a sample size taken from the longer side against the view's maximum size.
     */
    public Bitmap decodeSampledBitmap(String path, ImageView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 只读取尺寸，不分配像素内存
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // 原图尺寸与控件最大尺寸
        int imWidth = options.outWidth;
        int imHeight = options.outHeight;
        int reqWidth = imageView.getMaxWidth();
        int reqHeight = imageView.getMaxHeight();
        // 设置默认不缩放
        options.inSampleSize = 1;
        //宽与高
        if (imWidth > imHeight) {
            if(imWidth > reqWidth){
                options.inSampleSize = imWidth / reqWidth;
            }
        } else {
            if (imHeight > reqHeight) {
                options.inSampleSize = imHeight / reqHeight;
            }
        }
        // 加载图片资源
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
