/*
 * Turns accelerometer readings into auto-focus requests. One shared instance per application
 * context listens for readings between startPreview and stopPreview. onSensorChanged compares each
 * reading with the previous one and fires the listener once when a movement is followed by a still
 * reading.
 */
package com.fenvorix.zjz.weight;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Triggers auto-focus when the phone settles after a move: while the preview runs it watches the
 * accelerometer, and once a movement above the threshold is followed by stillness it calls the
 * auto-focus listener.
 */
public class CameraController implements SensorEventListener {
    /**
     * The summed absolute change across the three axes between two readings, in the sensor's m/s²
     * units.
     */
    private static final float MOVE_THRESHOLD = 1.4f;
    private static CameraController instance;

    public interface AutoFocusListener {
        void onAutoFocus();
    }

    private final Context context;
    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private AutoFocusListener listener;
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * False until the first reading of a session, which has nothing to compare with.
     */
    private boolean hasLast;
    private boolean moving;

    private CameraController(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public static synchronized CameraController getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context gets a new instance, losing the listener and motion
        // state of the old one.
        if (instance == null || instance.context != app) {
            instance = new CameraController(app);
        }
        return instance;
    }

    public void setAutoFocusListener(AutoFocusListener listener) {
        this.listener = listener;
    }

    public void startPreview() {
        // Resetting drops a reading left from an earlier preview, so the first comparison stays
        // within this session.
        hasLast = false;
        moving = false;
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stopPreview() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (hasLast) {
            // E.g. (0,0,9.8) then (1,0.5,9.8) gives 1.5 > 1.4, so moving; a next reading of
            // (1.1,0.5,9.8) gives 0.1, which ends the move and calls onAutoFocus once.
            float delta = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
            if (delta > MOVE_THRESHOLD) {
                moving = true;
            } else if (moving) {
                moving = false;
                if (listener != null) {
                    listener.onAutoFocus();
                }
            }
        }
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
