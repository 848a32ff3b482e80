package app.client.core.sensor;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells one callback when the phone is shaken. bind then start listens; reset stops and forgets.
 */
public class ShakeDetector {
    public interface ShakeCallback {
        void onShake();
    }

    private static final float THRESHOLD = 2.5f * SensorManager.GRAVITY_EARTH;
    private static SensorManager sensorManager;
    private static ShakeCallback callback;
    private static final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0], y = event.values[1], z = event.values[2];
            if (callback != null && Math.sqrt(x * x + y * y + z * z) > THRESHOLD) {
                ShakeCallback shaken = callback;
                reset();
                shaken.onShake();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static void bind(Activity activity, ShakeCallback shakeCallback) {
        reset();
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        callback = shakeCallback;
    }

    public static void start() {
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public static void reset() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
        }
        sensorManager = null;
        callback = null;
    }
}
