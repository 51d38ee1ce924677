/*
 * Shrinks n's spinner scale linearly from mStartingScale down to zero while moving it back to the
 * start; at f 0.5 the scale is half of mStartingScale.
 */
package android.support.v4.c;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class v extends Animation {
	private n a;

	v(n swipe) {
		a = swipe;
	}

	@Override
	public final void applyTransformation(float f, Transformation transformation) {
		a.setAnimationProgress(a.mStartingScale + f * -a.mStartingScale);
		a.moveToStart(f);
	}
}
