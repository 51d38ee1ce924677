/*
 * Singleton that owns the accelerometer and magnetometer registrations and the listener set that
 * MotionSensorListener notifies on a shake. start registers the sensors once, and removing the
 * last listener unregisters them. The detector also holds the state the sensor listener reads and
 * writes: the latest gravity and geomagnetic readings, and the previous accelerometer sample and
 * time used to compute shake speed.
 */
package com.quatenia.assistant.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v4.app.u;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MotionDetector {
    private static final String TAG = MotionDetector.class.getSimpleName();
    private static MotionDetector instance = null;

    private Context context;

    private SensorManager sensorManager;

    /**
     * A concurrent set, so listeners can be added or removed while the sensor callback iterates
     * it; duplicates are ignored.
     */
    final Set<MotionListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<>(5, 0.9f, 1));

    private Sensor accelerometer;
    private Sensor magnetometer;

    private SensorEventListener sensorListener = new MotionSensorListener(this);
    Set<u> observers = Collections.newSetFromMap(new ConcurrentHashMap<u, Boolean>(5, 0.9f, 1));
    private boolean registered = false;

    float[] gravity = new float[3];
    float[] geomagnetic = new float[3];

    /**
     * Previous accelerometer sample and its time; both start at zero, so the first event always
     * passes the 70 ms gate.
     */
    float lastX, lastY, lastZ;
    long lastTime;
    // The minimum bump speed.
    static final double SHAKE_THRESHOLD = 2500.0;

    /**
     * Only fetches the sensor manager and enumerates all sensors; start registers them later.
     */
    private MotionDetector(final Context context) {
        this.context = context;
        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);

        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        android.support.v4.app.b.d(TAG, "all sensor :" + sensors.size());

        for (Sensor sensor : sensors) {
            android.support.v4.app.b.d(TAG, "" + sensor.getName());
        }
    }

    /**
     * The first call's context is kept; later contexts are ignored.
     */
    public static MotionDetector getInstance(Context context) {
        if (null == instance) {
            instance = new MotionDetector(context);
        }
        return instance;
    }

    public final void start() {
        // registered is set only when at least one of the two sensors exists, so a device with
        // neither repeats the lookup on each start.
        if (registered || sensorManager == null)
            return;

        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (null != accelerometer) {
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            registered = true;
        }
        if (null != magnetometer) {
            // 第一，调用getDefaultSensor()获得到默认的该类Sensor对象
            sensorManager.registerListener(sensorListener, // 第二，调用registerListener()
                    magnetometer, SensorManager.SENSOR_DELAY_GAME);
            registered = true;
        }
    }

    public final void addListener(MotionListener listener) {
        listeners.add(listener);
    }

    /**
     * The sensors are unregistered with the last listener; a later start registers them again.
     */
    public final void removeListener(MotionListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && registered) {
            sensorManager.unregisterListener(sensorListener);
            registered = false;
        }
    }
}
