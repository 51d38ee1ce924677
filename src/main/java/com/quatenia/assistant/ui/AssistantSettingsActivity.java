/*
 * Shows the settings preference list and handles its three entries: share, feedback and the
 * function page. onCreate applies a device theme when one is available, loads R.xml.settings and
 * sends each entry's click to onPreferenceClick, which dispatches on the preference key.
 */
package com.quatenia.assistant.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;

import cn.sharesdk.a.c;
import cn.sharesdk.framework.e;

import com.quatenia.assistant.R;
import com.umeng.fb.FeedbackAgent;

public class AssistantSettingsActivity extends PreferenceActivity implements
		OnPreferenceClickListener {
	private FeedbackAgent feedbackAgent;
	private PreferenceScreen preferenceScreen = null;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getIdentifier returns 0 when the device has no such style resource, so other devices
		// keep the default theme; the theme must be set before super.onCreate to take effect.
		int id = getResources().getIdentifier(
				"androidhwext:style/Theme.Emui", null,
				null);
		if (id != 0) {
			super.setTheme(id);
		}
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		preferenceScreen = (PreferenceScreen) findPreference("preference_group");

		// If the preference_group screen is absent, no entry gets a listener and clicks on the
		// entries do nothing.
		if (preferenceScreen != null) {
			Preference shareMenuPref = preferenceScreen
					.findPreference("jd_share");
			shareMenuPref.setOnPreferenceClickListener(this);
			Preference feedbackMenuPref = preferenceScreen
					.findPreference("jd_feedback");
			feedbackMenuPref.setOnPreferenceClickListener(this);
			Preference functionMenuPref = preferenceScreen
					.findPreference("jd_function");
			functionMenuPref.setOnPreferenceClickListener(this);
		}
		// The action bar may be null under themes without one, hence the check.
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		preferenceScreen = null;
		Log.d("AssistantSettingsActivity", "onDestroy ...... ");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d("AssistantSettingsActivity", "onPause ...... ");
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Keys here must match those in R.xml.settings; a key that matches none of them falls
		// through and only returns false.
		if ("jd_share".equals(preference.getKey())) {
			e.a(this);
			c oks = new c();
	        //关闭sso授权
			oks.a();
	        // title标题
			oks.a(getString(R.string.app_name));
	        // titleUrl跳转链接
			oks.b("http://www.sampleapp.example");
	        // text是分享文本
			oks.c(getString(R.string.jd_share_text));
	        // imagePath是图片的本地路径
			oks.d("/sdcard/test.jpg");
	        // url链接
			oks.e("http://www.sampleapp.example");
	        // comment是对这条分享的评论
			oks.f("畅行助手，语音助您开车时安全接听、拨打电话");
	        // site是分享此内容的网站名称
			oks.g(getString(R.string.site_name));
	        // siteUrl是分享此内容的网站地址
	        oks.h("http://www.sampleapp.example");
	        oks.a(this);


		} else if ("jd_feedback".equals(preference.getKey())) {
			// A new FeedbackAgent is created on each click, and sync is called before the feedback
			// screen opens.
			feedbackAgent = new FeedbackAgent(this);
			feedbackAgent.sync();
			feedbackAgent.startFeedbackActivity();
		}else if ("jd_function".equals(preference.getKey())) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),
					AssistsantFunctionActivity.class);
			AssistantSettingsActivity.this.startActivity(intent);
		}

		// Returning false reports the click as not handled, so the preference's default click
		// behavior still runs.
		return false;

	}

	@Override
	protected void onResume() {
		Log.d("AssistantSettingsActivity", "onResume ...... ");
		super.onResume();
	}

}
