// Stand-in for ShareSDK's WeChat handler Activity: it turns its intent into one of two callbacks and
// finishes. Intent: extra "wx_req" = "get" (WeChat asks the app for a message) or "show" (WeChat shows
// the app a message); extra "wx_ext_info", when present, becomes the message's WXAppExtendObject.extInfo.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class WechatHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		WXMediaMessage msg = new WXMediaMessage();
		if (intent.hasExtra("wx_ext_info")) {
			WXAppExtendObject obj = new WXAppExtendObject();
			obj.extInfo = intent.getStringExtra("wx_ext_info");
			msg.mediaObject = obj;
		}
		String req = intent.getStringExtra("wx_req");
		if ("get".equals(req)) {
			onGetMessageFromWXReq(msg);
		} else if ("show".equals(req)) {
			onShowMessageFromWXReq(msg);
		}
		finish();
	}

	public abstract void onGetMessageFromWXReq(WXMediaMessage msg);

	public abstract void onShowMessageFromWXReq(WXMediaMessage msg);
}
