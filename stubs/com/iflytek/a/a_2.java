// Stand-in for the iFlytek SDK's init listener (obfuscated a_2): told the engine's init code (0 = success).
// Never used at run time: TtsEngine always takes the Baidu engine.
package com.iflytek.a;

public interface a_2 {

	void a(int code);
}
