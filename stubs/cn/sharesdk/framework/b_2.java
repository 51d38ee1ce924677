// Stand-in for a ShareSDK platform: it has a name, and share(params) hands the share to the system
// (ACTION_SEND, subject = "title", text = "text") from the context e.a(Context) was given.
package cn.sharesdk.framework;

import android.content.Intent;

import java.util.HashMap;

public class b_2 {
	private final String name;

	public b_2(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void share(HashMap<String, Object> params) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, (String) params.get("title"));
		intent.putExtra(Intent.EXTRA_TEXT, (String) params.get("text"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		e.context.startActivity(intent);
	}
}
