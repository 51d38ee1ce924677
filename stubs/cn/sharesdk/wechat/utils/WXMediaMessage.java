// Stand-in for the WeChat SDK's media message: mediaObject is what it carries (e.g. a WXAppExtendObject).
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
	public Object mediaObject;
}
