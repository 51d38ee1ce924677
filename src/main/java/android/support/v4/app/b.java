/*
 * Stateless static helpers used across the app; no method calls another or keeps state between
 * calls. Logging goes through String.valueOf, the zip and JSON helpers work on data the caller
 * owns, and the reflection and meta-data helpers turn lookup failures into null.
 */
package android.support.v4.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.quatenia.result.BaseResult;
import com.quatenia.result.RawResult;
import com.quatenia.result.SentenceListResult;
import com.quatenia.result.WordListResult;
import com.quatenia.speech.RecognizerParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The app's own helpers (logging, closing, unzipping, recognizer results, reflection, meta-data).
 */
public final class b {

	/** Debug log; a null message is logged as "null". */
	public static void a(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	/** Info log. */
	public static void b(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	/** Error log. */
	public static void c(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/** Warning log. */
	public static void d(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	/** Closes quietly; null is ignored. */
	public static void c(Closeable closeable) {
		if (closeable == null)
			return;
		try {
			// Swallowing the IOException lets this sit in a finally block without replacing an
			// exception already in flight.
			closeable.close();
		} catch (IOException e) {
			// ignored
		}
	}

	/**
	 * Unzips the stream into dir, keeping the entries' paths. The stream is left open for the
	 * caller to close.
	 */
	public static void a(InputStream in, String dir) throws IOException {
		// The ZipInputStream is never closed here, since closing it would also close the caller's
		// stream.
		ZipInputStream zip = new ZipInputStream(in);
		byte[] buffer = new byte[8192];
		ZipEntry entry;
		// getNextEntry moves to the next entry and read then returns -1 at that entry's end, so
		// the inner loop copies one file at a time through the 8 KB buffer.
		while ((entry = zip.getNextEntry()) != null) {
			File out = new File(dir, entry.getName());
			if (entry.isDirectory()) {
				out.mkdirs();
				continue;
			}
			// Parent directories are made for every file because an entry can come before its
			// directory entry, or without one.
			out.getParentFile().mkdirs();
			OutputStream os = new FileOutputStream(out);
			try {
				int n;
				while ((n = zip.read(buffer)) != -1)
					os.write(buffer, 0, n);
			} finally {
				// Each output file is closed in finally so a failed write does not leave it open;
				// the IOException still reaches the caller.
				os.close();
			}
		}
	}

	/**
	 * Parses the recognizer's origin_result, e.g.
	 * {"result":{"word":["打电话给张三"],"confidence":[85]},"name":["张三"],"number":""}.
	 * Text is word[0] and confidence confidence[0]. Grammar "call" gives a SentenceListResult
	 * (items = name, title = number), "contacts" a WordListResult (words = name, label = number),
	 * any other grammar a RawResult. Unreadable JSON gives null.
	 */
	public static BaseResult a(String json, RecognizerParams params) {
		try {
			JSONObject root = new JSONObject(json);
			JSONObject result = root.getJSONObject("result");
			// getJSONArray, getString(0) and getInt(0) throw JSONException when result, word or
			// confidence is missing or empty, so such input returns null.
			String text = result.getJSONArray("word").getString(0);
			int confidence = result.getJSONArray("confidence").getInt(0);
			List<String> names = new ArrayList<String>();
			// name and number are optional: a missing name array leaves the list empty, and
			// optString gives an empty string for a missing number.
			JSONArray nameArr = root.optJSONArray("name");
			if (nameArr != null) {
				for (int i = 0; i < nameArr.length(); i++)
					names.add(nameArr.getString(i));
			}
			String number = root.optString("number");

			BaseResult baseResult;
			// A null grammar matches neither branch and yields a RawResult.
			if ("call".equals(params.grammar)) {
				SentenceListResult r = new SentenceListResult(text);
				r.setItems(names);
				r.setTitle(number);
				baseResult = r;
			} else if ("contacts".equals(params.grammar)) {
				WordListResult r = new WordListResult(text);
				r.setWords(names);
				r.setLabel(number);
				baseResult = r;
			} else {
				baseResult = new RawResult(text);
			}
			baseResult.setConfidence(confidence);
			return baseResult;
		} catch (JSONException e) {
			return null;
		}
	}

	/** A new instance of the named class, or null when it cannot be loaded or made. */
	public static Object l(Context context, String className) {
		try {
			// Any failure, such as a missing class or a constructor that cannot be called, is
			// caught and becomes null.
			return context.getClassLoader().loadClass(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	/** The application's meta-data AGOO_APP_KEY, or null when absent. */
	public static String l(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// aapt stores a numeric value as a number, so it is read as any object.
			Object value = metaData == null ? null : metaData.get("AGOO_APP_KEY");
			// metaData is null when the application declares no meta-data; a number such as 12345
			// comes back as "12345".
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
