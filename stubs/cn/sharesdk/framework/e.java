// Stand-in for the ShareSDK entry point: a(Context) initializes it (keeps the application context
// the platforms share with), a(int, b_2) logs a share-page event (2 canceled, 3 edit page opened),
// b() lists the platforms it offers: the WeChat ones the app is set up for ("Wechat", "WechatMoments").
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class e {
	static Context context;
	private static final b_2[] platforms = { new b_2("Wechat"), new b_2("WechatMoments") };

	public static void a(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static void a(int event, b_2 platform) {
		Log.d("ShareSDK", "event " + event + (platform == null ? "" : " " + platform.getName()));
	}

	public static b_2[] b() {
		return platforms;
	}
}
