// Stand-in for MobTools' Activity that shows an a_2 page: it takes up the page named in its intent,
// creates it and passes it the keys; back closes the page.
package com.mob.tools;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

public class PageActivity extends Activity {
	static final String EXTRA_PAGE = "page";
	private a_2 page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		page = a_2.attach(getIntent().getStringExtra(EXTRA_PAGE), this);
		if (page == null) {
			finish();
			return;
		}
		page.b();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return page.a(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		page.e();
	}
}
