/*
 * Custom FrameLayout holding one 40 dp ImageView as a spinner circle, placed by shifting its top
 * edge rather than through layout. The constructor records the resting and refreshing positions in
 * pixels, and the helpers place or scale that circle from a fraction between recorded positions.
 */
package android.support.v4.c;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Swipe-to-refresh layout: a circle view at its top that the animations t (to the refresh
 * position), u (back to the start) and v (scale down, then back to the start) move.
 */
public class n extends FrameLayout {
	/** The spinner circle. */
	View mCircleView;
	/** Top of the circle when an animation starts. */
	int mFrom;
	/** Top of the circle at rest, above the layout. */
	int mOriginalOffsetTop;
	/** Distance from the top at which the circle rests while refreshing. */
	float mSpinnerFinalOffset;
	/** Whether mSpinnerFinalOffset is an absolute top rather than one below mOriginalOffsetTop. */
	boolean mUsingCustomStart;
	/** Scale of the circle when a scale-down starts. */
	float mStartingScale;

	public n(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		int diameter = (int) (40 * density);
		mCircleView = new ImageView(context);
		addView(mCircleView, new LayoutParams(diameter, diameter, Gravity.CENTER_HORIZONTAL));
		// Resting a full diameter above the top hides the circle; at density 2 the diameter is 80
		// px, so the top rests at -80 and mSpinnerFinalOffset is 128 px.
		mOriginalOffsetTop = -diameter;
		mSpinnerFinalOffset = 64 * density;
	}

	/** Moves the circle by offset pixels, above the other children; invalidates when asked. */
	void setTargetOffsetTopAndBottom(int offset, boolean requiresUpdate) {
		mCircleView.bringToFront();
		// offsetTopAndBottom shifts by a relative amount, so callers pass a difference from the
		// current top.
		mCircleView.offsetTopAndBottom(offset);
		if (requiresUpdate) {
			invalidate();
		}
	}

	/** Puts the circle the fraction f of the way from mFrom back to mOriginalOffsetTop. */
	void moveToStart(float f) {
		// Example: mFrom 100, mOriginalOffsetTop -80 and f 0.5 give 100 + (int)(-180 * 0.5) = 10;
		// subtracting getTop turns that absolute top into the shift setTargetOffsetTopAndBottom
		// needs.
		int targetTop = mFrom + (int) ((mOriginalOffsetTop - mFrom) * f);
		setTargetOffsetTopAndBottom(targetTop - mCircleView.getTop(), false);
	}

	/** Scales the circle. */
	void setAnimationProgress(float progress) {
		mCircleView.setScaleX(progress);
		mCircleView.setScaleY(progress);
	}
}
