// Stand-in for the Baidu TTS SDK's SpeechSynthesizerListener: the callbacks BaiduSynthListener implements.
package com.baidu.speechsynthesizer;

import com.baidu.speechsynthesizer.publicutility.SpeechError;

public interface SpeechSynthesizerListener {

	void onStartWorking(SpeechSynthesizer synthesizer);

	void onSpeechStart(SpeechSynthesizer synthesizer);

	void onSpeechPause(SpeechSynthesizer synthesizer);

	void onSpeechResume(SpeechSynthesizer synthesizer);

	void onCancel(SpeechSynthesizer synthesizer);

	void onSynthesizeFinish(SpeechSynthesizer synthesizer);

	void onSpeechFinish(SpeechSynthesizer synthesizer);

	void onNewDataArrive(SpeechSynthesizer synthesizer, byte[] data, boolean more);

	void onBufferProgressChanged(SpeechSynthesizer synthesizer, int percent);

	void onSpeechProgressChanged(SpeechSynthesizer synthesizer, int percent);

	void onError(SpeechSynthesizer synthesizer, SpeechError error);
}
