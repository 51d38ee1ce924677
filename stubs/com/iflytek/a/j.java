// Stand-in for the iFlytek SDK's synthesizer listener (obfuscated j), as IflytekSynthListener implements it.
// Never used at run time: TtsEngine always takes the Baidu engine.
package com.iflytek.a;

import android.os.Bundle;

public interface j {

	/** Speaking started. */
	void a();

	/** Speaking paused. */
	void b();

	/** Speaking resumed. */
	void c();

	/** Buffering progress. */
	void a(int percent, int beginPos, int endPos, String info);

	/** Speaking progress. */
	void a(int percent, int beginPos, int endPos);

	/** An engine event. */
	void a(int eventType, Bundle extra);

	/** Finished: null on success, else the error. */
	void a(d_2 error);
}
