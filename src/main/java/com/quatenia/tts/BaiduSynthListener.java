/*
 * Relays Baidu synthesizer events to a TtsEngine. It keeps the engine's speaking flag in step with
 * playback and forwards start, progress, done and error to the engine's PlaybackCallback when one
 * is set. It calls restoreVolume when speech finishes or fails. A private synthesizing flag is
 * raised in onStartWorking and dropped on cancel, finish or error. That flag, together with the
 * engine's userStopped flag, decides whether a finish counts as done.
 */
package com.quatenia.tts;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baidu.speechsynthesizer.publicutility.SpeechError;

final class BaiduSynthListener implements SpeechSynthesizerListener {
	
	/**
	 * The engine whose package-private callback, speaking and userStopped fields these events read
	 * and write.
	 */
	private TtsEngine engine = null;
	/**
	 * True from onStartWorking until cancel, finish or error; a finish without it sends no onDone.
	 */
	private boolean synthesizing = false;
	
	BaiduSynthListener(TtsEngine engine) {
		this.engine = engine;
		this.synthesizing = false;
	}

	/* (non-Javadoc)
	 * @see com.baidu.speechsynthesizer.SpeechSynthesizerListener#onSpeechStart(com.baidu.speechsynthesizer.SpeechSynthesizer)
	 */
	@Override
	public final void onSpeechStart(SpeechSynthesizer synthesizer) {
		engine.speaking = true;
		if (engine.callback != null)
			engine.callback.onStart();
	}

	/* (non-Javadoc)
	 * @see com.baidu.speechsynthesizer.SpeechSynthesizerListener#onSpeechPause(com.baidu.speechsynthesizer.SpeechSynthesizer)
	 */
	@Override
	public final void onSpeechPause(SpeechSynthesizer synthesizer) {
		engine.speaking = false;
	}

	/* (non-Javadoc)
	 * @see com.baidu.speechsynthesizer.SpeechSynthesizerListener#onSpeechResume(com.baidu.speechsynthesizer.SpeechSynthesizer)
	 */
	@Override
	public final void onSpeechResume(SpeechSynthesizer synthesizer) {
		engine.speaking = true;
	}

	/* (non-Javadoc)
	 * @see com.baidu.speechsynthesizer.SpeechSynthesizerListener#onCancel(com.baidu.speechsynthesizer.SpeechSynthesizer)
	 */
	@Override
	public final void onCancel(SpeechSynthesizer synthesizer) {
		// Clears the userStopped flag that TtsEngine.stop raises before cancel, and drops
		// synthesizing so a later finish sends no onDone.
		engine.speaking = false;
		engine.userStopped = false;
		synthesizing = false;
	}
	
	/* (non-Javadoc)
     * @see com.baidu.speechsynthesizer.SpeechSynthesizerListener#onSynthesizeFinish(com.baidu.speechsynthesizer.SpeechSynthesizer)
     */
	@Override
    public final void onSynthesizeFinish(SpeechSynthesizer synthesizer) {
    }

	/* (non-Javadoc)
	 * @see com.baidu.speechsynthesizer.SpeechSynthesizerListener#onSpeechFinish(com.baidu.speechsynthesizer.SpeechSynthesizer)
	 */
	@Override
	public final void onSpeechFinish(SpeechSynthesizer synthesizer) {
		engine.speaking = false;
		// onDone goes out only for an utterance that started working and was not stopped. For
		// example, after stop() sets userStopped, a following finish is silent.
		if ((engine.callback != null) && (!engine.userStopped) && synthesizing) {
			engine.callback.onDone();
		}
		synthesizing = false;
		// restoreVolume writes back a level that applyParams raised, then sets savedVolume to -1,
		// so calls from finish, error and stop change the volume at most once.
		engine.restoreVolume();
	}

	/* (non-Javadoc)
	 * @see com.baidu.speechsynthesizer.SpeechSynthesizerListener#onNewDataArrive(com.baidu.speechsynthesizer.SpeechSynthesizer, byte[], boolean)
	 */
	@Override
	public final void onNewDataArrive(SpeechSynthesizer synthesizer, byte[] data, boolean arg2) {
	}

	/* (non-Javadoc)
	 * @see com.baidu.speechsynthesizer.SpeechSynthesizerListener#onBufferProgressChanged(com.baidu.speechsynthesizer.SpeechSynthesizer, int)
	 */
	@Override
	public final void onBufferProgressChanged(SpeechSynthesizer synthesizer, int percent) {
	}

	/* (non-Javadoc)
	 * @see com.baidu.speechsynthesizer.SpeechSynthesizerListener#onSpeechProgressChanged(com.baidu.speechsynthesizer.SpeechSynthesizer, int)
	 */
	@Override
	public final void onSpeechProgressChanged(SpeechSynthesizer synthesizer, int percent) {
		if (engine.callback != null)
			engine.callback.onProgress(percent);
	}

	/* (non-Javadoc)
	 * @see com.baidu.speechsynthesizer.SpeechSynthesizerListener#onError(com.baidu.speechsynthesizer.SpeechSynthesizer, com.baidu.speechsynthesizer.publicutility.SpeechError)
	 */
	@Override
	public final void onError(SpeechSynthesizer synthesizer, SpeechError error) {
		// Unlike onSpeechFinish, this path sends onError without checking userStopped or
		// synthesizing.
		engine.speaking = false;
		synthesizing = false;
		if (engine.callback != null)
			engine.callback.onError();
		engine.restoreVolume();
	}

    /* (non-Javadoc)
     * @see com.baidu.speechsynthesizer.SpeechSynthesizerListener#onStartWorking(com.baidu.speechsynthesizer.SpeechSynthesizer)
     */
    @Override
    public final void onStartWorking(SpeechSynthesizer synthesizer) {
    	// Marks an utterance as in progress and clears any earlier stop, so its later finish can
    	// report onDone.
    	synthesizing = true;
    	engine.userStopped = false;
    }

}
