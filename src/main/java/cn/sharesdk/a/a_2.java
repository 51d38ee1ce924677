package cn.sharesdk.a;

/**
 * Has no members; in e, list entries of this type are handled as special items, not platforms.
 */
public final class a_2{
}
