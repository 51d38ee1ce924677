package com.quatenia.speech.baidu;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.support.v4.app.b;
import android.text.TextUtils;

import com.quatenia.speech.RecognizerCallback;
import com.quatenia.result.BaseResult;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Receives the Baidu service's RecognitionListener events and relays them to the owner's
 * RecognizerCallback. Along the way it keeps the owner's listening flag, speech timer and
 * active-engine value in step. Each handler with a body returns at once while owner.cancelled is
 * set, so nothing from a cancelled request reaches the listener. On the online engine, the first
 * partial result starts the timer, and a final result or error cancels it.
 */
final class RecognitionCallback implements RecognitionListener {

    private BaiduRecognizer owner;

    RecognitionCallback(BaiduRecognizer recognizer) {
        this.owner = recognizer;
    }

    @Override
    public final void onBeginningOfSpeech() {
        b.b("Baidu.Recognizer", "onBeginningOfSpeech ");
        if (owner.cancelled) {
            return;
        }
        owner.listening = true;
        if (owner.listener != null) {
            owner.listener.onSpeechBegin();
        }
    }

    @Override
    public final void onBufferReceived(byte[] buffers) {
    }

    @Override
    public final void onEndOfSpeech() {
        b.b("Baidu.Recognizer", "onEndOfSpeech ");
        if (owner.cancelled) {
            return;
        }

        if (owner.listener != null) {
            owner.listener.onSpeechEnd();
        }
        owner.speechTimer.cancel();
    }

    @Override
    public final void onError(int error) {
        b.b("Baidu.Recognizer", "onError :" + error);
        if (owner.cancelled) {
            return;
        }

        // Clearing listening before notifying lets the listener start a new request from inside
        // onError.
        owner.listening = false;
        owner.speechTimer.cancelTimer();

        RecognizerCallback l = owner.listener;
        if (l != null) {
            // Service codes fold into three values: 6 stays 6, 3 and -3005 become 3, and anything
            // else (for example 2) becomes 7.
            int errorCode = 7;
            switch (error) {
                case 6:
                    errorCode = 6;
                    break;
                case 3:
                case -3005:
                    errorCode = 3;
                    break;
            }
            l.onError(errorCode);
        }
    }

    @Override
    public final void onEvent(int eventType, Bundle params) {
        b.b("Baidu.Recognizer", "onEvent :" + eventType);
        if (owner.cancelled) {
            return;
        }
        String str;
        String prefix;
        switch (eventType) {
            case 11:
                str = String.valueOf(params.get("reason"));
                prefix = "ERROR:";
                break;
            case 12:
                // Records the engine now in use, where 0 means online and any other value offline.
                // This value picks the partial-result label and decides whether the timer starts.
                owner.activeEngine = params.getInt("engine_type");
                str = owner.activeEngine == 0 ? "在线" : "离线";
                prefix = "*引擎切换至";
                break;
            // Events other than 11 and 12 are ignored without logging.
            default:
                return;
        }
        b.c("Baidu.Recognizer", prefix + str);
    }

    @Override
    public final void onPartialResults(Bundle results) {

        if (owner.cancelled) {
            return;
        }

        ArrayList<String> arrayList =
                results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // An empty hypothesis list produces no callback and does not start the timer.
        if (arrayList.size() > 0) {
            // 在线识别出现临时结果后启动定时器，到时仍在识别则停止录音
            if (owner.activeEngine == 0 && !owner.speechTimer.isRunning()) {
                owner.speechTimer.startTimer();
                b.d("Baidu.Recognizer", "volume : mSpeechTimer start ");
            }
            // The text is an engine label followed by Arrays.toString of the hypotheses; for
            // example, "ab" and "c" give "[ab, c]" after the label.
            String str = (owner.activeEngine == 0 ? "【在线】" : "【离线】") + "~临时识别结果："
                    + Arrays.toString(arrayList.toArray(new String[0]));
            BaseResult result = new BaseResult(str);
            if (owner.listener != null) {
                owner.listener.onPartialResult(result);
            }
        }
    }

    @Override
    public final void onReadyForSpeech(Bundle params) {
        if (owner.cancelled) {
            return;
        }
        owner.listening = true;
        if (owner.listener != null) {
            owner.listener.onReadyForSpeech();
        }
    }

    @Override
    public final void onResults(Bundle results) {

        if (owner.cancelled) {
            return;
        }
        owner.cancelled = false;
        owner.listening = false;
        owner.speechTimer.cancelTimer();

        BaseResult result = null;
        // Only the origin_result string is read. When it is missing or empty, result stays null
        // and the listener still receives onResult(null).
        String resultStr = results.getString("origin_result");
        if (resultStr != null && !TextUtils.isEmpty(resultStr)) {
            b.a("Baidu.Recognizer", "recognizer result：" + resultStr);
            if ("json".equals(owner.params.resultType)) {
                result = b.a(resultStr, owner.params);
            } else if ("xml".equals(owner.params.resultType)) {
            }
        }

        // Attaches the request's params so the listener can read which grammar and result type
        // produced this result.
        if (result != null) {
            result.setRequestParams(owner.params);
        }

        if (owner.listener != null) {
            owner.listener.onResult(result);
        }
    }

    @Override
    public final void onRmsChanged(float rmsdB) {
        if (owner.cancelled) {
            return;
        }
        if (owner.listener != null) {
            // The cast truncates toward zero: -2.7 dB gives -2.
            owner.listener.onVolumeChanged((int) rmsdB);
        }
    }

}
