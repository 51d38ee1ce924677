/*
 * Checks how ContactManager resolves spoken names to numbers, using contact and call-log rows that
 * VoiceSession's contact and called helpers write into the Robolectric host application.
 * getOneShotContact takes a list of names and returns a ResourceInfo whose title is the name and
 * whose artist is the chosen number. isPrefixNumber and getAllContactNames are checked against the
 * same kind of data. ResourceInfo is also written through a Bundle and a Parcel to check that it
 * comes back equal.
 */
package com.quatenia.assistant.contact;

import static com.quatenia.assistant.business.VoiceSession.called;
import static com.quatenia.assistant.business.VoiceSession.contact;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.ContactsContract.Contacts;

import com.quatenia.assistant.AppStart;
import com.quatenia.phone.PhoneNumberNormalizer;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ContactManagerTest {

	/**
	 * Compares numbers through PhoneNumberNormalizer.toComparableKey, so the assertions below
	 * expect the key of a plain digit string to be those same digits.
	 */
	private static String number(ResourceInfo info) {
		return PhoneNumberNormalizer.toComparableKey(info.getArtist());
	}

	@Test
	public void aliasesAndPrefixNumbers() {
		Application app = AppStart.host();
		// An alias with no stored contact still resolves: the title keeps the alias, and the
		// artist carries the number the test expects for it.
		ResourceInfo alias = ContactManager.getOneShotContact(Arrays.asList("中国移动"), app);
		assertEquals("中国移动", alias.getTitle());
		assertEquals("10086", alias.getArtist());
		assertEquals("10086", ContactManager.getOneShotContact(Arrays.asList("10086"), app).getArtist());
		ResourceInfo shortAlias = ContactManager.getOneShotContact(Arrays.asList("急救"), app);
		assertEquals("急救", shortAlias.getTitle());
		assertEquals("120", shortAlias.getArtist());
		// Both short numbers count as prefix numbers, while the five-digit number that the first
		// alias resolved to does not.
		assertTrue(ContactManager.isPrefixNumber("119", app));
		assertTrue(ContactManager.isPrefixNumber("1101", app));
		assertFalse(ContactManager.isPrefixNumber("10086", app));
		// no contact of that name: its title with no number
		ResourceInfo none = ContactManager.getOneShotContact(Arrays.asList("王五"), app);
		assertEquals("王五", none.getTitle());
		assertEquals("", none.getArtist());
	}

	@Test
	public void anEntryCrossesABundle() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("entry", new ResourceInfo("张三", "13800138000", ""));
		Parcel parcel = Parcel.obtain();
		bundle.writeToParcel(parcel, 0);
		// Rewinds the parcel; without this, readBundle would start after the written data and find
		// nothing.
		parcel.setDataPosition(0);
		// The ResourceInfo class loader lets the bundle rebuild the Parcelable entry when it is
		// read. The equality check then relies on ResourceInfo.equals comparing the three fields.
		Bundle read = parcel.readBundle(ResourceInfo.class.getClassLoader());
		assertEquals(new ResourceInfo("张三", "13800138000", ""), read.getParcelable("entry"));
	}

	@Test
	public void aNameWithSeveralNumbers() {
		Application app = AppStart.host();
		contact(app, "张三", "13800138000", "13900139000");
		// without calls, the newest number
		assertEquals("13900139000", number(ContactManager.getOneShotContact(Arrays.asList("张三"), app)));
		// a call that ended when the contact was last updated gives the number called
		android.database.Cursor c = app.getContentResolver().query(Contacts.CONTENT_URI,
				new String[] { Contacts.CONTACT_LAST_UPDATED_TIMESTAMP }, null, null, null);
		c.moveToFirst();
		// The call is logged 30000 ms (30 s) before the contact's last-updated time, and the test
		// expects that call to make its number win over the newest one.
		called(app, "张三", "13800138000", c.getLong(0) - 30000);
		c.close();
		assertEquals("13800138000", number(ContactManager.getOneShotContact(Arrays.asList("张三"), app)));

		contact(app, "李四", "1", "2", "3", "4", "5", "6", "7", "8");
		List<ResourceInfo> found = ReflectionHelpers.callStaticMethod(ContactManager.class, "collectContactsForNames",
				ClassParameter.from(List.class, Arrays.asList("李四")), ClassParameter.from(android.content.Context.class, app));
		// Eight numbers for one name come back as six entries, so collectContactsForNames is
		// expected to keep at most six per name. It is private and is reached by reflection.
		assertEquals(6, found.size());
	}

	@Test
	public void callLogNamesComeFirstByCount() {
		Application app = AppStart.host();
		contact(app, "张三", "13800138000");
		contact(app, "赵六", "13700137000");
		for (int i = 0; i < 3; i++)
			called(app, "李四", "13900139000", 1000L + i);
		called(app, "王五", "13600136000", 2000L);
		called(app, "张三", "13800138000", 3000L);
		called(app, "张三", "13800138000", 4000L);
		// A call logged with a null name adds nothing to the list of names.
		called(app, null, "13500135000", 5000L);
		// Names are ordered by call count (three calls, then two, then one), followed by names
		// that exist only as contacts. The contact that was called twice ranks by its calls, not
		// as a plain contact.
		assertEquals(Arrays.asList("李四", "张三", "王五", "赵六"), ContactManager.getAllContactNames(app));
	}
}
