/*
 * Animates n's spinner circle from its start offset mFrom toward its final resting offset, moving
 * the circle by the difference from its current top on each frame.
 */
package android.support.v4.c;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class t extends Animation {
	private n a;

	t(n swipe) {
		a = swipe;
	}

	@Override
	public final void applyTransformation(float f, Transformation transformation) {
		int offset;
		if (!a.mUsingCustomStart) {
			// Without a custom start, the magnitude of the original top offset is taken off the
			// final offset; for example, final 64 and original -40 give 24.
			offset = (int) (a.mSpinnerFinalOffset - Math.abs(a.mOriginalOffsetTop));
		} else {
			offset = (int) a.mSpinnerFinalOffset;
		}
		// Linear interpolation: with mFrom 0, a target of 24 and f 0.5, the wanted top is 12, and
		// subtracting the current top turns that into a relative move.
		a.setTargetOffsetTopAndBottom((int) ((offset - a.mFrom) * f) + a.mFrom
				- a.mCircleView.getTop(), false);
	}
}
