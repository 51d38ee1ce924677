/*
 * Creates and versions the settings SQLite database: a table whose unique name column replaces the
 * old row on conflict, plus an index on name.
 */
package com.quatenia.assistant.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class SettingsDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "settings.db";  
    private static final int DATABASE_VERSION = 2;  
	SettingsDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public final void onCreate(final SQLiteDatabase db) {
		android.support.v4.app.b.d("AssistantSettingsProvider", "execSQL");
		db.execSQL("CREATE TABLE settings ("+
			      "_id INTEGER PRIMARY KEY,"+
			      "name TEXT UNIQUE ON CONFLICT REPLACE,"+
			      "value TEXT"+
			    ");");
		db.execSQL("CREATE INDEX settingsIndex1 ON settings(name)");
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldV,
			final int newV) {
		// Any version change drops the table and recreates it, so all stored settings are lost on
		// upgrade.
		android.support.v4.app.b.d("AssistantSettingsProvider", "onUpgrade,will call onCreate()!");
		db.execSQL("DROP TABLE IF EXISTS settings");
		onCreate(db);

	}

}
