/*
 * Turns sensor events into shake notifications for MotionDetector's listeners and keeps its
 * per-sample state in fields of the detector. Accelerometer samples are limited to one every 70
 * ms, and the change since the previous kept sample is scaled into a speed and compared with the
 * shake threshold.
 */
package com.quatenia.assistant.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v4.app.u;

final class MotionSensorListener implements SensorEventListener {
    private MotionDetector detector;

    MotionSensorListener(MotionDetector detector) {
        this.detector = detector;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (Sensor.TYPE_ACCELEROMETER == event.sensor.getType()) {
            // Stores the event's array itself, which the orientation step below reads as gravity.
            detector.gravity = event.values;
            long curTime = System.currentTimeMillis();
            // only allow one update every 70ms.
            long diffTime = (curTime - detector.lastTime);
            if (diffTime >= 70) {
                detector.lastTime = curTime;

                float x = event.values[SensorManager.DATA_X];
                float y = event.values[SensorManager.DATA_Y];
                float z = event.values[SensorManager.DATA_Z];

                double speed;

                float diffX = x - detector.lastX;
                float diffY = y - detector.lastY;
                float diffZ = z - detector.lastZ;

                detector.lastX = x;
                detector.lastY = y;
                detector.lastZ = z;

                // Example: a change of (3,4,0) over 100 ms gives 5 / 100 * 10000 = 500, below
                // 2500; a shake needs a change of about 25 over 100 ms.
                speed = Math.sqrt(diffX * diffX + diffY * diffY + diffZ * diffZ) / diffTime * 10000;
                if (speed >= MotionDetector.SHAKE_THRESHOLD) {
                    for (MotionListener listener : detector.listeners) {
                        listener.onMotionDetected();
                    }
                }

            }
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            // 分别记录磁场和重力的数据
            detector.geomagnetic = event.values;
        }
        {

            float[] values = new float[3];
            float[] R = new float[9];
            // Runs for events from either sensor and combines the latest stored readings into a
            // rotation matrix and orientation; values[0] is the azimuth in radians until it is
            // converted.
            SensorManager.getRotationMatrix(R, null, detector.gravity, detector.geomagnetic);
            SensorManager.getOrientation(R, values);

            // 方位角
            values[0] = (float) Math.toDegrees(values[0]);

            for (u observer : detector.observers) {
            }
        }
    }
}
