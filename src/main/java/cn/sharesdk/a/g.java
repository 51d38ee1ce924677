/*
 * Decides whether a platform skips the edit page, by exact, case-sensitive match of its name
 * against a fixed list.
 */
package cn.sharesdk.a;

import cn.sharesdk.framework.b_2;

import java.util.Arrays;
import java.util.List;

/**
 * Platforms that share through their own client app at once, with no edit page first.
 */
final class g {
	private static final List<String> DIRECT = Arrays.asList("Wechat", "WechatMoments");

	static boolean a(b_2 platform) {
		return DIRECT.contains(platform.getName());
	}
}
