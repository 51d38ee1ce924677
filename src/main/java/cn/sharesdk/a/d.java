/*
 * Two named theme constants, CLASSIC and SKYBLUE, with no fields or behaviour.
 */
package cn.sharesdk.a;

public enum d {
	CLASSIC, SKYBLUE;

	private d() {
	}
}
