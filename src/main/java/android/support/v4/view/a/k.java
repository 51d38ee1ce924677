package android.support.v4.view.a;

/**
 * The platform side that an accessibility node provider bridge (o) is made for.
 */
class k {
}
