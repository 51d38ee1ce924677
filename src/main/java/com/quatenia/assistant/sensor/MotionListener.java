/*
 * Called for each accelerometer sample judged to be a shake.
 */
package com.quatenia.assistant.sensor;

public interface MotionListener {
    void onMotionDetected();
}
