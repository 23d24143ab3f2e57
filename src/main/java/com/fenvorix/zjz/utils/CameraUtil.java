package com.fenvorix.zjz.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

/**
 * The one camera the app has open: opening another releases it first, so getCamera() always
 * returns the camera opened last (by the preview or for the preview sizes).
 */
@SuppressWarnings("deprecation")
public class CameraUtil {
    private static Camera camera;

    private CameraUtil() {
    }

    public static synchronized Camera getCamera() {
        return camera;
    }

    /** The open camera, or the default camera opened now; its parameters give the preview sizes. */
    public static synchronized Camera getPreviewCamera() {
        if (camera == null) {
            openDefaultCamera();
        }
        return camera;
    }

    public static boolean isCameraAvailable() {
        return Camera.getNumberOfCameras() > 0;
    }

    public static boolean isCameraAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                || isCameraAvailable();
    }

    public static boolean hasFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /** Opens camera id; null when it can't be opened. */
    public static synchronized Camera openCamera(int id) {
        release();
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            camera = null;
        }
        return camera;
    }

    /** Opens the first back-facing camera (or camera 0); null when there is none. */
    public static synchronized Camera openDefaultCamera() {
        release();
        try {
            camera = Camera.open();
            if (camera == null && Camera.getNumberOfCameras() > 0) {
                camera = Camera.open(0);
            }
        } catch (RuntimeException e) {
            camera = null;
        }
        return camera;
    }

    private static void release() {
        if (camera != null) {
            try {
                camera.release();
            } catch (RuntimeException e) {
                // already released by its user
            }
            camera = null;
        }
    }
}
