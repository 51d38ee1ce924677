/*
 * Exercises the assistant settings ContentProvider end to end through the application's
 * ContentResolver, as any client would reach it. Rows are name/value pairs, built by row and read
 * back by valueOf. The row counts assume each test sees only the rows it inserted itself. The
 * tests cover insert, query, update and delete on both the table URI and item URIs, change
 * notifications, replacement when a name is repeated, defaults for missing fields, sort order, and
 * what an unknown path returns.
 */
package com.quatenia.assistant.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings provider as a caller reaches it, through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class AssistantSettingsProviderTest {

	private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
	private static final Uri URI = SettingsContract.CONTENT_URI;
	private static final String[] COLS = { SettingsContract.KEY, SettingsContract.VALUE };

	/**
	 * Leaves a null field out of the values entirely instead of storing null, so the provider's
	 * defaults for a missing name or value can be tested.
	 */
	private static ContentValues row(String name, String value) {
		ContentValues v = new ContentValues();
		if (name != null)
			v.put(SettingsContract.KEY, name);
		if (value != null)
			v.put(SettingsContract.VALUE, value);
		return v;
	}

	private String valueOf(String name) {
		// The selection names the column directly as name, so this helper only matches while that
		// is the column SettingsContract.KEY stands for. It returns null when no row has the name.
		Cursor c = cr.query(URI, COLS, "name=?", new String[] { name }, null);
		try {
			return c.moveToFirst() ? c.getString(1) : null;
		} finally {
			c.close();
		}
	}

	@Test
	public void insertQueryUpdateDelete() {
		final List<Uri> changes = new ArrayList<Uri>();
		// notifyForDescendants is true, so changes announced on item URIs, such as the inserted
		// row's URI, are counted too.
		cr.registerContentObserver(URI, true, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange, Uri uri) {
				changes.add(uri);
			}
		});
		Uri inserted = cr.insert(URI, row("volume", "5"));
		// The insert returns the table URI with the new row id appended, and the id is above zero.
		assertEquals(URI, ContentUris.removeId(inserted));
		assertTrue(ContentUris.parseId(inserted) > 0);
		assertEquals("5", valueOf("volume"));
		assertEquals(1, cr.update(URI, row(null, "7"), "name=?", new String[] { "volume" }));
		assertEquals("7", valueOf("volume"));
		// Updating through the item URI with no selection changes only that row.
		assertEquals(1, cr.update(inserted, row(null, "8"), null, null));
		Cursor c = cr.query(inserted, COLS, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("8", c.getString(1));
		c.close();
		assertEquals(1, cr.delete(inserted, null, null));
		assertNull(valueOf("volume"));
		cr.insert(URI, row("speed", "1"));
		assertEquals(1, cr.delete(URI, "name=?", new String[] { "speed" }));
		assertNull(valueOf("speed"));
		// Six notifications in total: two inserts, two updates and two deletes. The first one
		// carries the inserted row's URI.
		assertEquals(6, changes.size());
		assertEquals(inserted, changes.get(0));
	}

	@Test
	public void existingNameIsReplacedAndMissingFieldsDefault() {
		cr.insert(URI, row("mode", "1"));
		// A second insert with the same name replaces the row instead of adding one, so the count
		// stays at one and the newer value wins.
		cr.insert(URI, row("mode", "2"));
		Cursor c = cr.query(URI, COLS, "name=?", new String[] { "mode" }, null);
		assertEquals(1, c.getCount());
		c.close();
		assertEquals("2", valueOf("mode"));

		// A missing value is stored as an empty string, and a missing name falls back to the
		// system's untitled string.
		cr.insert(URI, row("empty", null));
		assertEquals("", valueOf("empty"));
		cr.insert(URI, row(null, "x"));
		assertEquals("x", valueOf(Resources.getSystem().getString(android.R.string.untitled)));
		c = cr.query(URI, null, null, null, null);
		// Three rows remain: the replaced mode row, the empty row and the untitled row. A null
		// projection returns all columns, _ID among them.
		assertEquals(3, c.getCount());
		assertTrue(c.getColumnIndex(SettingsContract._ID) >= 0);
		c.close();
	}

	@Test
	public void queryTakesTheSortOrder() {
		cr.insert(URI, row("a", "1"));
		cr.insert(URI, row("b", "2"));
		Cursor c = cr.query(URI, COLS, null, null, SettingsContract.KEY + " DESC");
		assertTrue(c.moveToFirst());
		assertEquals("b", c.getString(0));
		c.close();
	}

	@Test
	public void unknownUri() {
		// A path under the provider's authority that the provider does not match.
		Uri other = Uri.parse("content://" + SettingsContract.AUTHORITY + "/other");
		try {
			cr.insert(other, row("a", "b"));
			fail("insert");
		} catch (IllegalArgumentException expected) {
		}
		try {
			cr.query(other, COLS, null, null, null);
			fail("query");
		} catch (IllegalArgumentException expected) {
		}
		// Insert and query reject the unknown URI with IllegalArgumentException, while update and
		// delete report zero rows instead of throwing.
		assertEquals(0, cr.update(other, row("a", "b"), null, null));
		assertEquals(0, cr.delete(other, null, null));
	}
}
