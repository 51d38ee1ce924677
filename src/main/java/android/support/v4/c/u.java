/*
 * Passes each frame's interpolated time to n.moveToStart, so n decides how its spinner returns to
 * the start.
 */
package android.support.v4.c;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class u extends Animation {
	private n a;

	u(n swipe) {
		a = swipe;
	}

	@Override
	public final void applyTransformation(float f, Transformation transformation) {
		a.moveToStart(f);
	}
}
