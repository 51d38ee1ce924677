/*
 * Reads one recognition request's settings from Intent extras. Numeric grammar and recognizer ids
 * become the string names the recognizer compares against, and defaults fill anything missing or
 * empty. Instances come only from create, and each request builds a fresh one, so nothing carries
 * over between requests. The recognizer and its callback read grammar, resultType and sampleRate
 * when building the request and handling its result.
 */
package com.quatenia.speech;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 简单的封装下Intent的参数, 每次语音请求重新创建出来
 */
public final class RecognizerParams {

    /**
     * One of "cloud" (id 1), "local" (id 2, the default) or "mix" (any other id).
     */
    public String engineType;
    /**
     * The constructor overwrites this with the KEY_SAMPLE_RATE extra, which also defaults to
     * 16000.
     */
    public int sampleRate = 16000;

    public String grammar;
    public String resultType;

    /**
     * When the extra is null or empty, a timestamped path under external storage is used:
     * JDriving/pcm/ followed by the current milliseconds. Requests made in different milliseconds
     * therefore get different paths.
     */
    private String audioCachePath = null;
    private boolean needPunctuation = true;

    // user location params
    private String params;
    private String latitude; // 纬度
    private String longitude; // 经度
    private String city; // 城市
    private String address; // 地址

    /**
     * The constructor's default depends on the grammar id: MIC for ids 1 and 2 (incoming, hangup)
     * and VOICE_RECOGNITION for the rest. An explicit KEY_AUDIO_SOURCE extra overrides either
     * default.
     */
    private int audioSource = MediaRecorder.AudioSource.VOICE_RECOGNITION;

    private RecognizerParams(Context context, Intent intent) {
        needPunctuation = intent
                .getBooleanExtra("KEY_NEED_PUNCTUATION", true);

        params = intent.getStringExtra("RECO_PARAM_PARAMS");
        latitude = intent.getStringExtra("KEY_LATITUDE");
        longitude = intent.getStringExtra("KEY_LONGITUDE");
        city = intent.getStringExtra("KEY_CITY");
        address = intent.getStringExtra("KEY_ADDRESS");

        // grammar
        int grammarId = intent.getIntExtra("RECO_PARAM_GRAMMAR", 0);
        // Id 4 and any unlisted value fall back to "call", the same as 0. For example, id 5 gives
        // "readmsg" and id 7 gives "call".
        switch (grammarId) {
            case 0:
                grammar = "call";
                break;
            case 1:
                grammar = "incoming";
                break;
            case 2:
                grammar = "hangup";
                break;
            case 5:
                grammar = "readmsg";
                break;
            case 6:
                grammar = "confirm";
                break;
            case 3:
                grammar = "contacts";
                break;
            default:
                grammar = "call";
                break;
        }

        // audio sample rate
        sampleRate = intent.getIntExtra(
                "KEY_SAMPLE_RATE", 16000);

        // recognizer type(engine)
        int recognizerId = intent.getIntExtra(
                "KEY_RECOGNIZER", 2);
        // The extra defaults to 2, so an intent without it selects "local". Ids such as 0 or 3
        // select "mix".
        switch (recognizerId) {
            case 1:
                engineType = "cloud";
                break;
            case 2:
                engineType = "local";
                break;
           default:
                engineType = "mix";
                break;
        }

        // result format
        resultType = intent
                .getStringExtra("KEY_RESULT_TYPE");
        // isEmpty covers both null and "", so an empty extra also becomes "json".
        if (TextUtils.isEmpty(resultType)) {
            resultType = "json";
        }

        // audio cache path
        audioCachePath = intent
                .getStringExtra("KEY_AUDIO_CACHE_PATH");
        if (TextUtils.isEmpty(audioCachePath)) {
            audioCachePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator
                    + "JDriving/pcm/"
                    + System.currentTimeMillis();
        }

        // audio source: microphone for incoming (1) and hangup (2) grammars
        audioSource = intent.getIntExtra(
                "KEY_AUDIO_SOURCE",
                (grammarId == 1 || grammarId == 2) ?
                        MediaRecorder.AudioSource.MIC : MediaRecorder.AudioSource.VOICE_RECOGNITION);

        // Null params and location extras become empty strings, so readers of these fields get ""
        // instead of null.
        if (params == null) {
            params = "";
        }

        if (latitude == null) {
            latitude = "";
        }

        if (longitude == null) {
            longitude = "";
        }

        if (city == null) {
            city = "";
        }

        if (address == null) {
            address = "";
        }
    }

    /**
     * Each call reads the intent afresh into a new instance.
     */
    public static RecognizerParams create(Context context, Intent intent) {
        return new RecognizerParams(context, intent);
    }

    /**
     * Summary for logging. Params and the location fields are left out, and threshold is always
     * printed as null.
     */
    @Override
    public final String toString() {
        return "RecognizerParams [engineType=" + engineType + ", grammar="
                + grammar + ", resultType=" + resultType + ", threshold="
                + null + ", audioPath=" + audioCachePath
                + ", isNeedPunc=" + needPunctuation + ", sampleRate="
                + sampleRate + ", audioSource=" + audioSource + "]";
    }
}
