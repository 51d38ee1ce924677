// Stand-in for the Baidu TTS SDK's SpeechError: the error handed to SpeechSynthesizerListener.onError
// (BaiduSynthListener reads none of its fields).
package com.baidu.speechsynthesizer.publicutility;

public class SpeechError {
}
