/*
 * Names the provider authority, content Uri, table and columns shared by the provider and its
 * callers; KEY refers to the name column.
 */
package com.quatenia.assistant.providers;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SettingsContract implements BaseColumns{
	
	 public static final Uri CONTENT_URI;
	 static{
		 CONTENT_URI= Uri.parse("content://com.quatenia.assistant/settings");
	 }
	    public static final String AUTHORITY = "com.quatenia.assistant";
		/** 
	     * 数据库表列名定义 
	     *
	     */  
	    public static final String TABLE_NAME = "settings";
	    public static final String KEY = "name";
	    public static final String VALUE = "value";
	    
}
