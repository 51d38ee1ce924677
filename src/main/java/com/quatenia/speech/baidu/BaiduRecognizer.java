/*
 * Drives an Android SpeechRecognizer bound to the Baidu VoiceRecognitionService. initialize
 * creates that recognizer, attaches a RecognitionCallback and loads command words and alias keys
 * into static fields. startListening then builds per-request RecognizerParams, a JSON slot-data
 * payload of contact entries and command words, and the offline model path, and starts
 * recognition. The listening and cancelled flags, speechTimer and activeEngine are shared with
 * RecognitionCallback and SpeechTimer, which update or read them as service events arrive. Calls
 * must run in this order: create, setListener, initialize, then start, stop or cancel, and destroy
 * last.
 */
package com.quatenia.speech.baidu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.support.v4.app.b;
import android.text.TextUtils;

import com.baidu.speech.VoiceRecognitionService;
import com.quatenia.assistant.R;
import com.quatenia.assistant.contact.ContactManager;
import com.quatenia.phone.PhoneNumberNormalizer;
import com.quatenia.speech.RecognizerCallback;
import com.quatenia.speech.RecognizerParams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BaiduRecognizer {

    /**
     * These are static, so every instance shares them and each initialize call overwrites them.
     * buildSlotData iterates them without null checks, so initialize must run before
     * startListening.
     */
    private static String[] hangupWords = null;
    private static String[] confirmWords = null;
    private static String[] confirmExtraWords = null;
    private static String[] incomingWords = null;
    private static String[] incomingExtraWords = null;
    private static List<String> contactNames = null;
    
    /**
     * Assigned only in initialize. Start, stop and cancel dereference it, so calling any of them
     * earlier throws NullPointerException.
     */
    SpeechRecognizer speechRecognizer;
    RecognizerParams params;
    private Context context = null;
    private int mode = 0;
    RecognizerCallback listener = null;
    private int engineKind = 0;
    private String asrDir = null;
    SpeechTimer speechTimer = null;
    /**
     * Set by startListening and by the ready and begin callbacks. Cleared by a result, an error,
     * stop or cancel. startListening ignores calls while it is true.
     */
    boolean listening = false;
    /**
     * Set only by cancelListening. While it is true, each non-empty RecognitionCallback handler
     * returns early, so a cancelled request never reaches the listener. The next start or stop
     * clears it.
     */
    boolean cancelled = false;
    /**
     * Contact names for the name slot. They are loaded from ContactManager whenever the list is
     * null or empty, or replaced through uploadContacts.
     */
    private List<String> contactList = null;
    private RecognitionListener recognitionListener = new RecognitionCallback(this);
    // 0: 在线引擎, 其他: 离线引擎
    int activeEngine = 0;

    private BaiduRecognizer(Context context, int speechMode, int engineType) {
        this.context = context;
        asrDir = context.getFilesDir().getAbsolutePath() + File.separator + "asr";
        this.mode = speechMode;
        this.engineKind = engineType;
        this.speechTimer = new SpeechTimer(this, 500L, 500L);
    }

    public static BaiduRecognizer create(Context context, int speechMode, int engineType) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null)");
        }
        return new BaiduRecognizer(context, 0, 2);
    }

    /**
     * Unlike stopListening, this sets cancelled, so any result or error the service still delivers
     * for this request is dropped.
     */
    public final void cancelListening() {
        b.a("Baidu.Recognizer", "cancelListening! ");
        this.speechRecognizer.cancel();
        this.listening = false;
        this.cancelled = true;
    }

    /**
     * Clearing the listener first keeps late service events from being forwarded. The null check
     * lets destroy run even if initialize never did.
     */
    public final void destroy() {
        b.a("Baidu.Recognizer", "destroy!");
        this.listener = null;
        if (this.speechRecognizer != null) {
            this.speechRecognizer.destroy();
        }
    }

    /**
     * Opens the named asset and passes it, with the target path, to b.a. An IOException is printed
     * and swallowed, so startListening carries on even when the asset cannot be read.
     */
    private void copyAsset(String source, String dist) {
        InputStream in = null;
        try {
            in = context.getAssets().open(source);
            b.a(in, dist);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            b.c(in);
        }
    }

    /**
     * The "name" array takes aliases first, then contacts. Each entry is normalized, cut to 8
     * characters, and kept only when it is digits-only or passes isValidNumber. "usercommand"
     * holds the grammar's command words, while "song" and "artist" each hold one fixed
     * placeholder. A JSONException from put is ignored, leaving that key out.
     */
    private String buildSlotData(int prop) {
        JSONObject nameJson = new JSONObject();
        if (contactList == null || contactList.size() == 0) {
            contactList = ContactManager.getAllContactNames(context);
        }
        JSONArray nameArr = new JSONArray();
        int count = 0;
        if (contactNames != null) {
            for (String str : contactNames) {
                str = PhoneNumberNormalizer.normalize(str);
                if (!TextUtils.isEmpty(str)) {
                    // Truncation comes before the digit check: if normalizing yields 123456789012,
                    // then 12345678 is stored.
                    if (str.length() > 8) {
                        str = str.substring(0, 8);
                    }
                    if (TextUtils.isDigitsOnly(str)
                            || PhoneNumberNormalizer.isValidNumber(str)) {
                        nameArr.put(str);
                        ++count;
                        // count is shared with the contact loop below, so aliases fill the budget
                        // before contact names are added.
                        if (count > 200) {
                            break;
                        }
                    }
                }
            }
        }

        for (String str : contactList) {
            str = PhoneNumberNormalizer.normalize(str);
            if (TextUtils.isEmpty(str)) {
                continue;
            }
            if (str.length() > 8) {
                str = str.substring(0, 8);
            }
            if (TextUtils.isDigitsOnly(str)
                    || PhoneNumberNormalizer.isValidNumber(str)) {
                nameArr.put(str);
                ++count;
                if (count > 200) {
                    break;
                }
            }
        }

        try {
            nameJson.put("name", nameArr);
        } catch (JSONException e) {

        }
        JSONArray userCommandArr = new JSONArray();
        // incoming combines answer and reject words, confirm combines accept and reject words, and
        // hangup uses the hangup words. Any other grammar, such as call or contacts, leaves
        // usercommand empty.
        if ("incoming".equals(this.params.grammar)) {
            for (String word : incomingWords) {
                userCommandArr.put(word);
            }

            for (String word : incomingExtraWords) {
                userCommandArr.put(word);
            }
        } else if ("confirm".equals(this.params.grammar)) {
            for (String word : confirmWords) {
                userCommandArr.put(word);
            }

            for (String word : confirmExtraWords) {
                userCommandArr.put(word);
            }
        } else if ("hangup".equals(this.params.grammar)) {
            for (String str : BaiduRecognizer.hangupWords) {
                userCommandArr.put(str);
            }
        }
        // Only prop 10003, used by every grammar except call, adds "app". For contacts, "app" is
        // the same array object as "name"; for other grammars it holds their command words. An
        // empty array gets one placeholder entry, so readmsg, which has no command words, sends a
        // one-entry app list.
        if (prop == 10003) {
            try {
                JSONArray appArr = new JSONArray();
                if ("contacts".equals(this.params.grammar)) {
                    appArr = nameArr;
                } else {
                    appArr = userCommandArr;
                }
                if (appArr.length() == 0) {
                    appArr.put("悦声驾车");
                }
                nameJson.put("app", appArr);
            } catch (JSONException e) {

            }
        }

        try {
            nameJson.put("usercommand", userCommandArr);
            JSONArray songArr = new JSONArray().put("悦声驾车");
            JSONArray artistArr = new JSONArray().put("悦声驾车");
            nameJson.put("song", songArr);
            nameJson.put("artist", artistArr);
        } catch (JSONException e) {

        }
        return nameJson.toString();
    }

    /**
     * Must run before startListening. onInit fires after the word lists and alias keys below are
     * loaded, so the listener may start listening from it.
     */
    public final void initialize(int sampleRate) {
        if (context == null) {
            throw new IllegalArgumentException("createSpeechRecognizer() must be called first!");
        }

        b.d("Baidu.Recognizer", "sample rate = 16000 ;  initilaize mode = 0");

        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context.getApplicationContext(),
                new ComponentName(context.getApplicationContext(), VoiceRecognitionService.class));
        speechRecognizer.setRecognitionListener(this.recognitionListener);

        hangupWords = context.getResources().getStringArray(R.array.outgoing_hangup_cmds);
        confirmWords = context.getResources().getStringArray(R.array.confirm_accept_cmds);
        confirmExtraWords = context.getResources().getStringArray(R.array.confirm_reject_cmds);
        incomingWords = context.getResources().getStringArray(R.array.incoming_call_anwser_cmds);
        incomingExtraWords = context.getResources().getStringArray(R.array.incoming_call_reject_cmds);
        contactNames = ContactManager.getAliasKeys(context);
        // onInit fires only if setListener ran before this call.
        if (listener != null) {
            listener.onInit();
        }
    }

    public final void setListener(RecognizerCallback listener) {
        this.listener = listener;
    }

    /**
     * Each accepted call rebuilds params from the intent, so grammar and result type follow the
     * latest intent. buildSlotData must run after this assignment because it reads params.grammar.
     */
    public final void startListening(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException("intent must not be null");
        }
        if (this.listening) {
            b.d("Baidu.Recognizer",
                    "already running.. ignore this call....");
        } else {
            this.params = RecognizerParams.create(context, intent);
            b.b("Baidu.Recognizer", this.params.toString());

            b.a("Baidu.Recognizer", "handleStartListening: " + this.mode);

            File modelFile;
            Intent recognizerIntent = new Intent();
            int prop;
            if ("call".equals(this.params.grammar)) {
                prop = 10008;
            } else if ("contacts".equals(this.params.grammar)) {
                prop = 10003;
            } else {
                prop = 10003;
            }
            String slots = buildSlotData(prop);

            recognizerIntent.putExtra("prop", prop);
            // 识别时用到的联系人、命令词等数据(json)
            recognizerIntent.putExtra("slot-data", slots);
            recognizerIntent.putExtra("sample", this.params.sampleRate);
            recognizerIntent.putExtra("language", "cmn-Hans-CN");
            // 语义理解的开关
            recognizerIntent.putExtra("nlu", "enable");

            // 基础文件不存在时从assets中解压
            if (engineKind == 1) {
                // Extraction runs only when the marker file is missing, so requests after a
                // successful unpack skip it. The path is passed as asr-base-file-path either way.
                modelFile = new File(asrDir + File.separator + "/iflytek/common.jet");
                if (!modelFile.exists()) {
                    this.copyAsset("iflytek_asr_res.zip", asrDir);
                }
            } else {
                modelFile = new File(asrDir + File.separator + "/baidu/s_1");
                if (!modelFile.exists()) {
                    this.copyAsset("baidu_asr_res.zip", asrDir);
                }
            }
            recognizerIntent.putExtra("asr-base-file-path", modelFile.getPath());

            // 语音结束点方法，我们用的是VAD检测
            recognizerIntent.putExtra("vad", "search");

            // 开始识别
            this.speechRecognizer.startListening(recognizerIntent);
            // Set right after starting, so a second startListening before any callback is ignored.
            // Clearing cancelled lets this request's callbacks through.
            this.listening = true;
            this.cancelled = false;
        }
    }

    /**
     * This leaves cancelled false, so the final result for the speech captured so far still
     * reaches the listener through onResults.
     */
    public final void stopListening() {
        b.a("Baidu.Recognizer", "stopListening!");
        this.speechRecognizer.stopListening();
        this.listening = false;
        this.cancelled = false;
    }

    /**
     * Replaces the list buildSlotData uses from the next startListening on. A null or empty list
     * makes it reload from ContactManager instead.
     */
    public final void uploadContacts(List<String> contactList, String dataName, int updateType) {
        this.contactList = contactList;
    }

}
