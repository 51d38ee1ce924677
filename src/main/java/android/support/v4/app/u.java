package android.support.v4.app;

/**
 * Marker type: the MtopService loaded by AgooUtils, the share page's publish listener and
 * MotionDetector's observers. It declares no methods.
 */
public interface u {
}
