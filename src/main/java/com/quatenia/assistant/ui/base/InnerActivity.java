package com.quatenia.assistant.ui.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: a support-library FragmentActivity, so screens can host fragments.
 */
public class InnerActivity extends FragmentActivity {
}
