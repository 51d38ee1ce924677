/*
 * Runs a loop that alternates listening and speaking. The recognizer, speech engine, call monitor
 * and contact observer report into it, mostly through its handler, and it picks and drives one
 * dialog action per conversation. A StateMachine tracks idle, listening, speech begun, speech
 * ended and speaking, and each real change reaches the result listener as a type 10 message. The
 * constructor wires every part and release undoes it, so the controller is used only between those
 * two calls.
 */
package com.quatenia.assistant.business.recognition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.b;
import android.telephony.TelephonyManager;

import com.quatenia.assistant.audio.SoundPlayer;
import com.quatenia.assistant.business.messages.RecognitionMessage;
import com.quatenia.assistant.business.messages.UiEvent;
import com.quatenia.assistant.business.recognition.flow.ConfirmDialogAction;
import com.quatenia.assistant.business.recognition.flow.PhoneDialogAction;
import com.quatenia.assistant.business.recognition.flow.TextResult;
import com.quatenia.assistant.contact.ChangeListener;
import com.quatenia.assistant.contact.ContactManager;
import com.quatenia.assistant.phone.CallStateCallback;
import com.quatenia.assistant.phone.CallStateMonitor;
import com.quatenia.speech.baidu.BaiduRecognizer;
import com.quatenia.result.BaseResult;
import com.quatenia.result.SentenceListResult;
import com.quatenia.tts.TtsEngine;

/**
 * Contact changes queue a contact upload, state changes queue a type 10 message, and call state
 * changes queue the ringing, off-hook or hang-up cases.
 */
public class VoiceController implements ChangeListener, StateChangeListener, CallStateCallback {
    
    /**
     * Start value of minLevel, restored by each startRecognition.
     */
    private static int DEFAULT_LIMIT = 4;
    final static String TAG = VoiceController.class.getSimpleName();
    
    /**
     * Highest level, and lowest nonzero level, heard since listening last started; updated by
     * RecognitionListenerAdapter.onVolumeChanged.
     */
    int peakLevel = 0;
    int minLevel = DEFAULT_LIMIT;
    
    /**
     * Set by UI events 2 and 3, and cleared by event 4 and by a nonzero launch broadcast. While it
     * is false, the handler will not start listening unless a phone dialog runs.
     */
    boolean recognitionAllowed = false;
    Context context = null;
    BaiduRecognizer recognizer = null;
    TtsEngine speaker = null;
    private CallStateMonitor phoneMonitor = null;
    private SoundPlayer soundPlayer = null;
    private ContactManager contacts = null;
    StateMachine stateMachine = null;
    /**
     * The running dialog action, or null between conversations. Results, errors, partial text and
     * call events branch on it, and RecognitionCallback.onFinish clears it.
     */
    DialogAction currentRecognizer = null;
    private BroadcastReceiver launchReceiver = null;
    private ResultListener listener = null;
    
    private int successCount = 0;
    private int rejectCount = 0;
    private int failCount = 0;
    private boolean isRejected = false;
    private boolean isRecognized = false;
    /**
     * Volume and stream from before the last speak call that raised them, kept so release can
     * restore them; -1 while no speak call raised one.
     */
    private int savedVolume = -1;
    /**
     * While savedVolume is -1, release still reads the max volume of stream 0 but skips the
     * restore.
     */
    private int streamType = 0;
    private AudioManager audioManager = null;
    
    /**
     * True after the off-hook case turned the speaker on during a dialog; the hang-up case turns
     * the speaker off and clears this.
     */
    boolean isOffhook = false;
    
    /**
     * Built during field setup, before the constructor body runs, so the callbacks wired there can
     * already post to it.
     */
    Handler handler = new ControllerHandler(this);
    private RecognitionCallback callback = new RecognitionCallback(this);
    
    /**
     * The recognizer's listener is set before initialize is called, and the state machine gets its
     * listener as soon as it is built; release undoes each registration made here.
     */
    public VoiceController(Context context) {
        launchReceiver = new LaunchReceiver(this);
        this.context = context;
        this.phoneMonitor = CallStateMonitor.getInstance(this.context);
        this.phoneMonitor.setCallback(this);
        this.phoneMonitor.setListening(true);
        this.contacts = ContactManager.getInstance(this.context);
        this.recognizer = BaiduRecognizer.create(this.context, 0, 2);
        this.recognizer.setListener(new RecognitionListenerAdapter(this));
        this.recognizer.initialize(0);
        this.speaker = TtsEngine.getInstance(this.context, 2);
        this.speaker.setCallback(new TtsListener(this));
        this.soundPlayer = SoundPlayer.create(this.context, AudioManager.STREAM_MUSIC);
        this.stateMachine = new StateMachine();
        this.stateMachine.setListener(this);
        this.contacts.startObserving(this);
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        IntentFilter launchFilter = new IntentFilter();
        launchFilter.addAction("com.quatenia.assisant.ACTION.LAUNCHED");
        this.context.registerReceiver(this.launchReceiver, launchFilter);
    }

    /**
     * Scores an attempt that no dialog took: code 3 is a success, 6 and 11 are rejections, and any
     * other code, such as 7 for a null result, is a failure.
     */
    void handleRecognitionState(int recognitionResult) {
        switch (recognitionResult) {
            case 3:
                this.isRecognized = true;
                this.isRejected = false;
                this.successCount++;
                break;
            case 6:
            case 11:
                this.isRecognized = false;
                this.isRejected = true;
                this.rejectCount++;
                break;
            default:
                this.isRecognized = false;
                this.isRejected = false;
                this.failCount++;
                break;
        }
        // SPEAK_TEXT_REJECTED has three characters, so the else branch runs: a 250 ms pause, then
        // restartRecognition. Longer text would be spoken instead and would restart through
        // TtsListener.onDone.
        String displayMsg = SPEAK_TEXT_REJECTED;
        if (displayMsg.length() > 5) {
            Intent intent = new Intent();
            speak(displayMsg, intent);
        } else {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            restartRecognition();
        }
    }

    void dispatchMessage(RecognitionMessage resultMsg) {
        if (this.listener != null) {
            this.listener.onMessage(resultMsg);
        }
    }

    /**
     * Defaults to STREAM_MUSIC when the intent gives no stream; a phone dialog speaks on
     * STREAM_ALARM. The volume and stream are saved for release when this raises them.
     */
    void speak(String ttsText, Intent intent) {
        // A phone dialog always speaks on the alarm stream, replacing any stream the caller put in
        // the intent.
        if (currentRecognizer instanceof PhoneDialogAction) {
            intent.putExtra("TTS_PARAM_STREAM_TYPE", AudioManager.STREAM_ALARM);
        }
        int streamType = intent.getIntExtra("TTS_PARAM_STREAM_TYPE", AudioManager.STREAM_MUSIC);
        int volume = this.audioManager.getStreamVolume(streamType);
        int maxVolume = this.audioManager.getStreamMaxVolume(streamType);
        // The floor is 80 percent of the max, rounded down: a max of 15 gives 120 / 10 = 12, so
        // volume 7 is raised to 12 and 7 is saved. A later call on the same stream finds the
        // volume at 12 and keeps the first saved value.
        int minVolume = (maxVolume << 3) / 10;
        if (volume < minVolume) {
            this.savedVolume = volume;
            this.streamType = streamType;
            this.audioManager.setStreamVolume(streamType, minVolume, AudioManager.FLAG_PLAY_SOUND);
        }
        // Any speech still playing is cut off so the new text starts at once.
        if (speaker.isSpeaking()) {
            speaker.stop();
        }
        speaker.speak(ttsText, intent);
    }

    /**
     * Each new dialog starts with cleared counters and flags. A sentence list result opens a
     * confirm dialog and a text result a phone dialog; anything else yields null, so callers must
     * check for null.
     */
    final DialogAction createRecognizer(BaseResult result) {
        this.successCount = 0;
        this.rejectCount = 0;
        this.failCount = 0;
        this.isRejected = false;
        this.isRecognized = false;
        DialogAction action = null;
        if (result instanceof SentenceListResult) {
            action = new ConfirmDialogAction(this.context, this.callback);
        } else if (result instanceof TextResult) {
            action = new PhoneDialogAction(this.context, this.callback);
        }
        return action;
    }

    /**
     * Sets state 2 and resets peakLevel and minLevel, so level tracking covers only this listen.
     */
    final void startRecognition(int recognitionMode, int grammarType) {
        Intent params = new Intent();
        params.putExtra("KEY_RECOGNIZER", recognitionMode);
        params.putExtra("RECO_PARAM_GRAMMAR", grammarType);
        params.putExtra("KEY_SAMPLE_RATE", 16000);
        this.recognizer.startListening(params);
        this.stateMachine.setState(2);
        this.peakLevel = 0;
        this.minLevel = DEFAULT_LIMIT;
    }

    /**
     * A null event, or any type other than 2, 3 and 4, does nothing.
     */
    public final void processUiEvent(UiEvent event) {
        if (event == null) {
            b.a(TAG, "nothing to do...");
        } else {
            b.a(TAG, "processUIMessage:" + event);
            int eventType = event.getType();
            switch (eventType) {
                // Type 2 allows listening, then acts as a toggle on the current state. Idle starts
                // listening; listening or speech ended cancels it; speech begun stops listening so
                // the recognizer can finish; speaking stops playback.
                case 2:
                    this.recognitionAllowed = true;
                    b.d(TAG, "START_LISTENNING --- isRecognitionAllowed :" + this.recognitionAllowed);
                    if (this.stateMachine.getState() == 1) {
                        startRecognition(2, 0);
                        // startRecognition already set state 2, so StateMachine treats this as no
                        // change and sends no second notification.
                        stateMachine.setState(2);
                        break;
                    }
                    if (this.stateMachine.getState() == 2) {
                        cancelRecognition();
                        this.stateMachine.setState(1);
                        break;
                    }
                    if (this.stateMachine.getState() == 3) {
                        this.recognizer.stopListening();
                        this.stateMachine.setState(4);
                        break;
                    }
                    if (this.stateMachine.getState() == 4) {
                        cancelRecognition();
                        this.stateMachine.setState(1);
                        break;
                    }
                    if (this.stateMachine.getState() == 5) {
                        stopSpeaking();
                        this.stateMachine.setState(1);
                    }
                    break;
                case 3:
                    this.recognitionAllowed = true;
                    b.d(TAG, "ENABLE_LISTENNING --- isRecognitionAllowed :" + this.recognitionAllowed);
                    // Starts only from idle with no restart queued, so it does not start a second
                    // listen next to a pending code 1 message.
                    if (this.stateMachine.getState() == 1
                            && (!(this.handler.hasMessages(1)))) {
                        startRecognition(2, 0);
                        stateMachine.setState(2);
                    }
                    break;
                case 4:
                    // Ignored while a dialog runs, so the dialog is not cut short by it.
                    if (this.currentRecognizer == null) {
                        this.recognitionAllowed = false;
                        b.d(TAG, "DISABLE_LISTENNING --- isRecognitionAllowed :" + this.recognitionAllowed);
                        stopSpeaking();
                        cancelRecognition();
                        stateMachine.setState(1);
                    }
                    break;
                default:
                    break;
            }
            
        }
    }

    public final boolean isRecognitionAllowed() {
        b.d(TAG, "isRecognitionAllowed :" + this.recognitionAllowed);
        return this.recognitionAllowed;
    }

    public final void setListener(ResultListener listener) {
        this.listener = listener;
    }
    
    /**
     * Queued restarts are removed first. Otherwise a delayed code 1, such as the one onFinish
     * queues for 3000 ms, would start listening again after the cancel.
     */
    private void cancelRecognition() {
        handler.removeMessages(1);
        recognizer.cancelListening();
    }

    private void stopSpeaking() {
        if (this.speaker.isSpeaking()) {
            this.speaker.stop();
        }
    }

    /**
     * Every partial text reaches the listener as type 101. The dialog gets it only in confirm mode
     * 4 or phone mode 1.
     */
    public final void handlePartialResult(BaseResult result) {
        RecognitionMessage resultMsg = new RecognitionMessage(101);
        resultMsg.setText(result.getRawText());
        dispatchMessage(resultMsg);
        if (this.currentRecognizer != null) {
            if (this.currentRecognizer instanceof ConfirmDialogAction) {
                if (4 == ((ConfirmDialogAction) this.currentRecognizer)
                        .getMode()) {
                    this.currentRecognizer.handleResult(result);
                }
            } else if (this.currentRecognizer instanceof PhoneDialogAction) {
                if (1 == ((PhoneDialogAction) this.currentRecognizer)
                        .getMode()) {
                    this.currentRecognizer.handleResult(result);
                }
            }
        }
    }

    /**
     * Goes idle and pauses 150 ms. A running dialog then decides what follows through pause; with
     * no dialog, a single code 1 with grammar 0 is queued, which the handler lets through only
     * while recognition is allowed.
     */
    final void restartRecognition() {
        stateMachine.setState(1);
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (this.currentRecognizer != null) {
            this.currentRecognizer.pause();
        } else {
            b.d(TAG, "start recognition again....");
            this.handler.removeMessages(1);
            Message msg = this.handler.obtainMessage(1,
                    Integer.valueOf(0));
            this.handler.sendMessage(msg);
        }
    }

    /**
     * A contact change is handled on the handler as code 3, a fresh upload of all names.
     */
    @Override
    public final void onChanged() {
        handler.obtainMessage(3).sendToTarget();
    }

    /**
     * StateMachine calls this before it stores the new state; because the work is posted to the
     * handler, the type 10 message goes out after the state is stored.
     */
    @Override
    public final void onStateChanged(int oldState, int newState) {
        b.d(TAG, String.format("State changed: %d - > %d", oldState, newState));
        handler.obtainMessage(2, Integer.valueOf(newState)).sendToTarget();
    }
    
    @Override
    public final void onStateChanged(int oldState, final int newState, String number) {
        // A repeated call state is ignored. Ringing carries the caller number to the ringing case,
        // off-hook goes to offhook, and idle goes to hang-up.
        if (oldState != newState) {
            switch (newState) {
                case TelephonyManager.CALL_STATE_RINGING:
                    handler.obtainMessage(4, number).sendToTarget();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    handler.obtainMessage(5).sendToTarget();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    handler.obtainMessage(6).sendToTarget();
                    break;
                default:
                    break;
            }
            
        }
    }
    
    /**
     * Restores a saved volume that is still below the floor: a saved 7 with a floor of 12 goes
     * back to 7. Afterwards the phone monitor, speaker, recognizer, sound player and contacts
     * fields are null, so the controller must not be used again.
     */
    public final void release() {
        int maxVolume = audioManager.getStreamMaxVolume(streamType);
        int minVolume = (maxVolume << 3) / 10;
        if (savedVolume >= 0 && savedVolume < minVolume) {
            audioManager.setStreamVolume(streamType, savedVolume, AudioManager.FLAG_PLAY_SOUND);
        }
        context.unregisterReceiver(launchReceiver);
        phoneMonitor.setListening(false);
        phoneMonitor = null;
        speaker.release();
        speaker = null;
        recognizer.destroy();
        recognizer = null;
        soundPlayer.release();
        soundPlayer = null;
        contacts.stopObserving();
        contacts = null;
    }
    
    /**
     * Three characters long, below the five-character threshold in handleRecognitionState.
     */
    private static final String SPEAK_TEXT_REJECTED = "...";
}
