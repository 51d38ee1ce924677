// Stand-in for the iFlytek SDK's speech error (obfuscated d_2); b() gives its description.
// Never used at run time: TtsEngine always takes the Baidu engine.
package com.iflytek.a;

public class d_2 {

	private final String description;

	public d_2(String description) {
		this.description = description;
	}

	public String b() {
		return description;
	}
}
