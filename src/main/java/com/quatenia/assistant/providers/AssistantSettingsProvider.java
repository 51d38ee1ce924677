/*
 * Content provider that stores key/value settings rows in the SQLite table that
 * SettingsDatabaseHelper creates. A Uri addresses either the whole table or one row by a numeric
 * id segment; query, update and delete accept both forms, and insert accepts only the table form.
 * Each change that touches at least one row notifies observers, and query cursors are registered
 * for those notifications. onCreate builds the database helper that the other methods use.
 */
package com.quatenia.assistant.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class AssistantSettingsProvider extends ContentProvider {

	 /**
	  * Maps the table Uri to SETTINGS and the table Uri plus a numeric segment to SETTING_ID; any
	  * other Uri gets NO_MATCH and is rejected.
	  */
	 private static final UriMatcher uriMatcher;

	    /**
	     * Maps each exposed column to itself for the query builder's projection.
	     */
	    private static HashMap<String, String> projectionMap;

	    private static final int SETTINGS = 1;

	    private static final int SETTING_ID = 2;

	    private SettingsDatabaseHelper dbHelper = null;

	    static {
	        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	        uriMatcher.addURI(SettingsContract.AUTHORITY, "settings", SETTINGS);
	        uriMatcher.addURI(SettingsContract.AUTHORITY, "settings/#", SETTING_ID);

	        // 创建列名映射
	        projectionMap = new HashMap<String, String>();
	        projectionMap.put(SettingsContract._ID, SettingsContract._ID);
	        projectionMap.put(SettingsContract.KEY, SettingsContract.KEY);
	        projectionMap.put(SettingsContract.VALUE, SettingsContract.VALUE);

	    }

	    @Override
	    public int delete(Uri uri, String selection, String[] selectionArgs) {

	        //  获得当前的数据库SQLiteDatabase对象
	        SQLiteDatabase db = dbHelper.getWritableDatabase();

	        int count = 0;
	        // The unknown-Uri exception is thrown inside this try, so it is caught and printed
	        // along with delete failures, and the caller gets 0.
	        try {
	        	// 对不同的Uri进行不同的删除处理
	            switch (uriMatcher.match(uri)) {
	            case SETTINGS:
	                count = db.delete(SettingsContract.TABLE_NAME, selection, selectionArgs);
	                break;
	            case SETTING_ID:
	                String noteId = uri.getPathSegments().get(1);
	                count = db.delete(SettingsContract.TABLE_NAME,
	                        SettingsContract._ID + "=" + noteId
	                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
	                        selectionArgs);
	                break;
	            default:
	                throw new IllegalArgumentException("Unknown URI " + uri);
	            }

	            // 如果删除对了，就通知数据改变了，删除掉某个数据记录
	            if (count > 0) 
	                getContext().getContentResolver().notifyChange(uri, null);

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return count;
	    }

	    
	    @Override
	    public String getType(Uri uri) {
	        // Every Uri, matched or not, reaches the default branch and throws
	        // IllegalArgumentException.
	        switch (uriMatcher.match(uri)) {

	        default:
	            throw new IllegalArgumentException("Unknown URI " + uri);
	        }
	    }

	    @Override
	    public Uri insert(Uri uri, ContentValues initialValues) {
	        
	        //初始化ContentValues
	        if (uriMatcher.match(uri) != SETTINGS) {
	            // Only the table Uri is accepted; unlike in delete and update, this exception
	            // reaches the caller.
	            throw new IllegalArgumentException("Unknown URI " + uri);
	        }
	        
	        ContentValues values;
	        if (initialValues != null) {
	            // The caller's values are copied so that the defaults added below leave the
	            // caller's object unchanged.
	            values = new ContentValues(initialValues);
	        } else {
	            values = new ContentValues();
	        }
	        
	        //put data
	        if (values.containsKey(SettingsContract.KEY) == false) {
	            // A missing name gets the system's untitled string; because name is UNIQUE ON
	            // CONFLICT REPLACE, a second nameless insert replaces the first row.
	            Resources r = Resources.getSystem();
	            values.put(SettingsContract.KEY, r.getString(android.R.string.untitled));
	        }

	        if (values.containsKey(SettingsContract.VALUE) == false) {
	            values.put(SettingsContract.VALUE, "");
	        }

	        //  获得当前的数据库SQLiteDatabase对象
	        SQLiteDatabase db = dbHelper.getWritableDatabase();

	        // VALUE is the null-column hack, which only matters for empty values, and the defaults
	        // above rule those out.
	        long rowId = db.insert(SettingsContract.TABLE_NAME, SettingsContract.VALUE, values);

	        // db.insert returns -1 on failure; only a positive row id produces the returned row
	        // Uri and a notification, and otherwise null is returned.
	        Uri noteUri;
	        // 数据库插入成功，通知数据改变
	        if (rowId > 0) {
	            noteUri = ContentUris.withAppendedId(SettingsContract.CONTENT_URI, rowId);
	            getContext().getContentResolver().notifyChange(noteUri, null);
	            return noteUri;
	        }

	        
	        return null;

	    }

	    @Override
	    public boolean onCreate() {
	    	//SettingsDatabaseHelper的构造函数中，会传入这个参数——DATABASE_VERSION（数据库版本）。
	        dbHelper = new SettingsDatabaseHelper(getContext());
	        android.support.v4.app.b.d("AssistantSettingsProvider", "onCreate");
	        // Building the helper does not open the database; it opens on the first get…Database
	        // call, so this is always true.
	        return dbHelper != null;
	    }

	    @Override
	    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
	            String sortOrder) {
	        
	        // 建立查询构造器
	        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	        // 根据URI匹配 uriMatcher
	        switch (uriMatcher.match(uri)) {
	        // 如果是 SETTINGS,查询所有的纪录
	        case SETTINGS:
	            qb.setTables(SettingsContract.TABLE_NAME);
	            qb.setProjectionMap(projectionMap);
	            break;
	        // 如果是 SETTING_ID,根据Id查询
	        case SETTING_ID:
	            // The id segment is added to the WHERE clause, and the builder ANDs it with the
	            // caller's selection.
	            qb.setTables(SettingsContract.TABLE_NAME);
	         // 获得投影
	            qb.setProjectionMap(projectionMap);
	         //获取URI Where语言
	            qb.appendWhere(SettingsContract._ID + "=" + uri.getPathSegments().get(1));
	            break;
	        default:
	            throw new IllegalArgumentException("Unknown URI " + uri);
	        }

	        Cursor c = null;
	        // Only SQLException is caught here, which leaves a null cursor; an unknown Uri has
	        // already thrown above.
	        try {

	            // 获得当前数据库SQLiteDatabase对象
	            SQLiteDatabase db = dbHelper.getReadableDatabase();

	            c = qb.query(db, // 提供查询的数据库对象
	                    projection, // 返回投影的数据库列
	                    selection, // 查询数据库的条件
	                    selectionArgs, // 参数
	                    null, // 分组
	                    null, // 过滤
	                    sortOrder);
	        } catch (SQLException e) {
	            android.support.v4.app.b.d("AssistantSettingsProvider", "got exception when querying: " + e);
	        }

	        // 设置通知，观察者会收到通知
	        if (c != null) {
	            // Lets the cursor's observers hear the change notifications that insert, update
	            // and delete send.
	            c.setNotificationUri(getContext().getContentResolver(), uri);
	        }
	        return c;
	    }

	    @Override
	    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
	        // 获得当前的数据库SQLiteDatabase对象
	        SQLiteDatabase db = dbHelper.getWritableDatabase();

	        int count = 0;
	        // As in delete, every exception, including one for an unknown Uri, is caught and
	        // yields 0.
	        try {
	        	// 对不同的Uri进行不同的更新处理操作
	            switch (uriMatcher.match(uri)) {
	            case SETTINGS:
	                count = db.update(SettingsContract.TABLE_NAME, values, selection, selectionArgs);
	                break;
	            case SETTING_ID:
	                // Builds the same clause as delete: settings/3 with the selection name=?
	                // becomes _id=3 AND (name=?).
	                String noteId = uri.getPathSegments().get(1);
	                count = db.update(SettingsContract.TABLE_NAME, values, SettingsContract._ID 
	                		+ "="
	                        + noteId
	                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
	                        selectionArgs);
	                break;
	            default:
	                throw new IllegalArgumentException("Unknown URI " + uri);
	            }
	            // 更新成功，通知数据已经该
	            if (count > 0) {
	                getContext().getContentResolver().notifyChange(uri, null);
	            }

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return count;

	    }
}
