/*
 * A SurfaceView that opens an android.hardware.Camera when its surface is created, shows the
 * preview on it, and releases the camera when the surface is destroyed. Every constructor runs
 * init, which registers the view as its own holder callback and fetches the shared
 * CameraController. init also records the camera count and the front and back ids. switchCamera,
 * toggleFlash and triggerAutoFocus act on the camera field, which is null before the surface
 * exists, after release, or after a failed start. resumeCamera and pauseCamera go through the
 * CameraController instead.
 */
package com.fenvorix.zjz.weight;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.fenvorix.zjz.utils.CameraUtil;

import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Null before surfaceCreated and after releaseCamera; every method that uses it checks for
     * null first.
     */
    private Camera camera;
    private Context context;
    private SurfaceHolder holder;
    private int cameraCount;
    /**
     * Both ids default to 0 and are filled by getCameraInfo; if several cameras face the same way,
     * the highest index is kept.
     */
    private int frontCameraId;
    private int backCameraId;
    /**
     * Decides which id switchCamera opens next and whether toggleFlash may touch the flash.
     */
    private boolean usingBackCamera;

    private CameraController controller;

    public CameraPreview(Context context) {
        super(context);
        init(context);

    }

    private void init(Context context) {
        this.context = context;
        holder = getHolder();
        holder.addCallback(this);
        holder.setKeepScreenOn(true);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The application context is passed so the shared controller does not keep this view's
        // Activity.
        controller = CameraController.getInstance(context.getApplicationContext());
        getCameraInfo();
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The preview callback is cleared before stopping so no frame is delivered to a released
     * camera; nulling the field makes a second call a no-op.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Repeats surfaceCreated's setup for a camera already opened by switchCamera. If any step
     * throws, it retries once without setting a preview size; if that fails too, the camera is
     * released and the field ends null.
     */
    private void startCameraPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(this.getHolder());
            Camera.Parameters parameters = camera.getParameters();
            // Portrait rotates both the on-screen preview and the saved picture's rotation by 90
            // degrees; landscape uses 0.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                camera.setDisplayOrientation(90);
                parameters.setRotation(90);
            } else {
                camera.setDisplayOrientation(0);
                parameters.setRotation(0);
            }
            List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            int screenWidth = this.getWidth();
            int screenHeight = this.getHeight();
            // The view's current pixel size is the target. A null result throws on the next line,
            // which sends control to the retry path.
            Camera.Size surfaceSize = getOptimalPreviewSize(supportedPreviewSizes, screenWidth, screenHeight);
            parameters.setPreviewSize(surfaceSize.width, surfaceSize.height);
            camera.setParameters(parameters);
            camera.startPreview();
            triggerAutoFocus();
        } catch (Exception e) {
            //不设置预览尺寸再试一次
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    camera.setDisplayOrientation(90);
                    parameters.setRotation(90);
                } else {
                    camera.setDisplayOrientation(0);
                    parameters.setRotation(0);
                }
                camera.setParameters(parameters);
                camera.startPreview();
                triggerAutoFocus();
            } catch (Exception exception) {
                e.printStackTrace();
                releaseCamera();
                return;
            }
        }
    }

    /**
     * surfaceDestroyed removes this callback, so it must be added again for a recreated surface to
     * reach surfaceCreated; resumeCamera does this.
     */
    public void addHolderCallback() {
        if (holder != null) {
            holder.addCallback(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //若手机前后置摄像头均存在则打开后置摄像头
        if (cameraCount >= 2 && CameraUtil.isCameraAvailable()) {
            camera = CameraUtil.openCamera(backCameraId);
            usingBackCamera = true;
        } else {
            camera = CameraUtil.openDefaultCamera();
            // A single camera is the back one when it faces back.
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // cameraInfo is filled only when there is exactly one camera; with zero cameras, or
            // several but unavailable, usingBackCamera ends false.
            if (cameraCount == 1) Camera.getCameraInfo(0, cameraInfo);
            usingBackCamera = cameraCount == 1 && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        // If no camera could be opened, no preview starts and later calls see a null camera.
        if (camera == null) {
            return;
        }
        // Same bind, orientation, size and single retry as startCameraPreview, but on the holder
        // passed in by the callback.
        try {
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                camera.setDisplayOrientation(90);
                parameters.setRotation(90);
            } else {
                camera.setDisplayOrientation(0);
                parameters.setRotation(0);
            }
            List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            int screenWidth = this.getWidth();
            int screenHeight = this.getHeight();
            Camera.Size surfaceSize = getOptimalPreviewSize(supportedPreviewSizes, screenWidth, screenHeight);
            parameters.setPreviewSize(surfaceSize.width, surfaceSize.height);
            camera.setParameters(parameters);
            camera.startPreview();
            triggerAutoFocus();
        } catch (Exception e) {
            //不设置预览尺寸再试一次
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    camera.setDisplayOrientation(90);
                    parameters.setRotation(90);
                } else {
                    camera.setDisplayOrientation(0);
                    parameters.setRotation(0);
                }
                camera.setParameters(parameters);
                camera.startPreview();
                triggerAutoFocus();
            } catch (Exception exception) {
                e.printStackTrace();
                releaseCamera();
                return;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After this, a new surface won't call back until addHolderCallback runs.
        holder.removeCallback(this);
        releaseCamera();
    }

    /**
     * Returns early with fewer than two cameras. The open camera is released before the other id
     * is opened, and the preview is restarted at the view's current size. The flag is flipped in
     * both branches.
     */
    public void switchCamera() {
        if (cameraCount < 2) {
            return;
        }
        if (camera != null) {
            //用完必须释放camera资源
            camera.release();
            camera = null;
        }
        if (usingBackCamera) {
            camera = CameraUtil.openCamera(frontCameraId);
            startCameraPreview();
            usingBackCamera = false;
        } else {
            camera = CameraUtil.openCamera(backCameraId);
            usingBackCamera = true;
            startCameraPreview();
        }
    }

    /**
     * A null callback requests focus without waiting for the result; any exception is swallowed so
     * a failed focus never interrupts the preview.
     */
    public void triggerAutoFocus() {
        if (camera != null) {
            try {
                camera.autoFocus(null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Among sizes within 0.1 of the target ratio, keeps the one whose height is closest to the
     * height argument; on ties the earlier size stays. Example: for a 1080x1920 view, targetHeight
     * is 1920; 1920x1080 (diff 840) beats 1280x720 (diff 1200).
     */
    public Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height) {
        final double ASPECT_TOLERANCE = 0.1;
        // Camera sizes are landscape while the view may be portrait, so the view's long/short side
        // is compared with the size's width/height. For example, a 1080x1920 view gives 1.778, and
        // a 1920x1080 size passes the 0.1 tolerance.
        final double targetRatio = (double) Math.max(width, height) / Math.min(width, height);
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        int targetHeight = height;
        if (sizes == null) return null;
        //cameraSize的目标是找到一个最接近屏幕宽高比的尺寸。
        // 这样的尺寸可以确保在显示照片时，照片的宽高比与屏幕的宽高比相匹配，从而避免出现照片被拉伸或压缩的情况。
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }
        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // minDiff is still MAX_VALUE here, so any non-empty list yields some size; an empty
            // list returns null.
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Re-registers the surface callback, then resumes through the controller and routes its focus
     * requests to triggerAutoFocus.
     */
    public void resumeCamera() {
        addHolderCallback();
        if (controller != null) {
            controller.startPreview();
            controller.setAutoFocusListener(CameraPreview.this::triggerAutoFocus);
        }
    }

    /**
     * Detaching the focus listener stops the controller from calling back into this view while
     * paused.
     */
    public void pauseCamera() {
        if (controller != null) {
            controller.stopPreview();
            controller.setAutoFocusListener(null);
        }
    }

    public boolean isUsingBackCamera() {
        return usingBackCamera;
    }

    /**
     * One CameraInfo is reused for every index; each getCameraInfo call overwrites it.
     */
    protected void getCameraInfo() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraId = i;
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backCameraId = i;
            }
        }
    }

    /**
     * Returns true only when the torch was just turned on. The front camera shows a notice and
     * returns false; a camera without a flash unit returns false.
     */
    public boolean toggleFlash() {
        if (!usingBackCamera) {
            Toast.makeText(getContext(), "前置摄像头不支持灯光", Toast.LENGTH_LONG).show();
            return false;
        }
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // A camera without a flash unit reports no flash mode.
            if (parameters.getFlashMode() == null) return false;
            // Any mode other than off, such as auto or on, is treated as lit, set to off, and
            // reported as false.
            if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                return false;
            }
            return true;
        }
        return false;
    }
}
