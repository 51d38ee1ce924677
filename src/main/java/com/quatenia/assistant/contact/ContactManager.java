/*
 * Resolves names and numbers to ResourceInfo entries by combining the contacts provider, the call
 * log and three key-to-value tables read from string-array resources. getOneShotContact tries the
 * alias tables first, then collects phone entries per name through collectContactsForNames,
 * queryContactsByNames, queryPhoneEntries and appendLimitedContacts, which cap the entries at
 * MAXIMUM_ALLOWED_CONTACTS. It then matches those entries against recent calls to pick one.
 * getAllContactNames lists call-log names by frequency, followed by the remaining contact names.
 * The static tables are shared by every caller and are filled by loadMappings, which the
 * constructor runs; the single instance also owns a contacts observer running on its own
 * background thread.
 */
package com.quatenia.assistant.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v4.app.b;
import android.text.TextUtils;
import android.util.Log;

import com.quatenia.assistant.R;
import com.quatenia.phone.PhoneNumberNormalizer;
import com.quatenia.phone.PhoneUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ContactManager 
{
	private static final String CONTACT_TAG = "ContactManager";
  	
    /**
     * Kept by the single instance so startObserving and stopObserving can reach the content
     * resolver.
     */
    private Context context = null;
    
    private DelayedContentObserver m_ContactObs = null;
    private boolean m_bObserved = false;
    private Handler m_StatusHandler = null;   
    
    private static ContactManager instance = null;

    /**
     * Cap on the entries gathered for one query; appendLimitedContacts and findRectifyIndex both
     * compare against it.
     */
    private static int MAXIMUM_ALLOWED_CONTACTS = 6;  
    
    /**
     * Creates the instance on the first call, which also loads the alias tables; later calls
     * return that same instance and ignore their ctx argument.
     */
    public static ContactManager getInstance(Context ctx) 
    {
    	if(instance == null) 
    	{
    		instance = new ContactManager(ctx);
    	}    	
    	return instance;
    }
    
    private ContactManager(Context ctx) 
    {
    	context = ctx;
    	loadMappings(ctx);
    }
    
	/**
	 * Returns "" when ctx is null or when type is not below the length of R.array.phone_types;
	 * otherwise it returns the array entry at position type, so type 2 gives the third entry.
	 */
	private static String getTypeLabel(int type, Context ctx)
	{				
		String typeLabel = "";
		if(ctx == null)
			return typeLabel;

		Resources r = ctx.getResources();	
		String typeArray[] = r.getStringArray(R.array.phone_types);
		if (typeArray != null && type < typeArray.length)
			typeLabel = typeArray[type];

		return typeLabel;
	}
	
    /**
     * Returns null when the number, ctx or resolver is null; otherwise it returns a list, empty
     * when nothing matches, with one entry per matching contact: the display name as title and the
     * formatted number as artist.
     */
    public static List<ResourceInfo> getContactInfo(Context ctx, String incomingNumber)
    {	        
        Cursor phone = null;
        final String[]	PHONE_PROJECTION =	new String[] {	PhoneLookup.DISPLAY_NAME, PhoneLookup.NUMBER, PhoneLookup.PHOTO_ID};
        List<ResourceInfo> contactData = new ArrayList<ResourceInfo>();
        
        if(incomingNumber == null || ctx == null)
        {        	
        	b.d(CONTACT_TAG, "[contact]getContactInfo error: number is null!");
        	return null;
        }
        
        ContentResolver cr = ctx.getContentResolver();
        
        if(cr == null)
        {
        	b.d(CONTACT_TAG, "[contact]getContactInfo error cr is null!");
        	return null;
        }

        // Uri.encode keeps characters such as '+' or '#' intact inside the lookup path segment.
        Uri uriNumber = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(incomingNumber));
        try 
        {
            phone =	cr.query( uriNumber, PHONE_PROJECTION, null, null, null);
            if(phone != null && phone.getCount() > 0)
            {  
                phone.moveToFirst();
                do
                {	
                	ResourceInfo rs = new ResourceInfo();
                	
                    String personName = phone.getString(0);
            		int photoUriIndex = phone.getColumnIndex( PhoneLookup.PHOTO_ID );
            		long  photoUri = -1;
            		if(!phone.isNull(photoUriIndex))
            		{ 
            			photoUri = phone.getLong(photoUriIndex);
            		}
            		
            		String number = phone.getString(1);
            		rs.setArtist(PhoneUtils.formatPhoneNumber(number));
            		rs.setTitle(personName);
            		contactData.add(rs);
                } while(phone.moveToNext());
            }
        }    
        finally
        {
        	// Runs even when the query throws, so the cursor is always released.
        	if (phone != null)
                phone.close();
        	phone =	null;
        	cr = null;        	
        }
        return contactData;
    }    
	
	/**
	 * Treats a null cursor the same as zero rows and returns true; ctx must not be null here.
	 */
	public static boolean isContactsEmpty(Context ctx)
	{
		Cursor   cursor = ctx.getContentResolver().query(Contacts.CONTENT_URI, new String[]{ Contacts.DISPLAY_NAME}, null, null, Contacts.SORT_KEY_PRIMARY);
		if(cursor != null)
		{
			if (cursor.getCount() > 0)
			{
				cursor.close();
				return false;
			}
			else
			{
				cursor.close();
				return true;
			}
		}
		return true;
	}

	/**
	 * Sorting by cached name makes repeated names adjacent, so each run of equal names (compared
	 * ignoring case) is counted in one pass. For example, rows Zoe, Zoe, Ann give Zoe=2 and Ann=1,
	 * so the result is [Zoe, Ann]. A run is stored under the spelling of its first row.
	 */
	private static ArrayList<String> getRankedCallNames(Context ctx)
	{
		Cursor cursor = null;
		String[] projection = new String[] { CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME };
		ArrayList<String> contactList = new ArrayList<String>();
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		try
		{					
			//querying for the sort of names, this would give us names which are repeated in some bunch or within few rows 				
			cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, null, null, CallLog.Calls.CACHED_NAME + " DESC");
			
			String currentName = null, prevName = null;
			int nameCnt = 0;				
						
			// If the query returns null, the resulting exception lands in the catch and the method
			// ranks whatever was counted so far.
			cursor.moveToFirst();
			
			//no call records: nothing to rank
			if(cursor.getCount() <= 0)
				return contactList;
			
			//adding names to hashmap with repeated number if found
			do
			{						
				currentName = cursor.getString(2);
				if(TextUtils.isEmpty(currentName))
				{
					// The first empty name ends the scan, but the pending run must still be stored
					// first.
					if (nameCnt > 0)
						map.put(prevName, nameCnt);
					break;
				}
				else if (currentName.equalsIgnoreCase(prevName))
					nameCnt++;
				else 
				{
					// A different name closes the previous run before a new count starts at 1.
					if (nameCnt > 0)
						map.put(prevName, nameCnt);
					prevName = currentName;
					nameCnt = 1;
				}				
			} while(cursor.moveToNext());
			// the last name has no next name to close its count
			if (nameCnt > 0)
				map.put(prevName, nameCnt);
		}
		catch (Exception e)
		{
			//rank whatever was counted before the failure
		}
		finally
		{
			if(cursor != null)
				cursor.close();
		}
		
		// The map entries are copied into a list so they can be sorted by count; Collections.sort
		// is stable, so equal counts keep the map's iteration order.
		List<Map.Entry<String, Integer>> infoIds = new ArrayList<Map.Entry<String, Integer>>(map.entrySet());
		
		Log.e("", "  infoIds  ===>" + infoIds.size() );
		
		//sorting the list by the number of times each name occurred, most frequent first
        Collections.sort(infoIds, new DescendingValueComparator());
        
        //adding the keyset to contactList, this would be used to remove repeated names when used with 
        //contacts from db
        for (int i = 0; i < infoIds.size(); i++) 
        {
           Map.Entry<String, Integer> pair = infoIds.get(i);
           contactList.add(pair.getKey());
        }
        
		return contactList;
	}
	
	/**
	 * Call-log names come first, most frequent at the top, followed by contact display names in
	 * sort-key order. A contact name is skipped when the list already holds the exact same string,
	 * and empty names are dropped. If the contacts query throws, the names gathered so far are
	 * returned.
	 */
	public static ArrayList<String> getAllContactNames(Context ctx)
	{
		Cursor cursor = null;

		ArrayList<String> contactList = getRankedCallNames(ctx);
		
		try
		{						
			//querying names from db (entire contact list)
			cursor = ctx.getContentResolver().query(Contacts.CONTENT_URI, new String[]{Contacts.DISPLAY_NAME}, null, null, Contacts.SORT_KEY_PRIMARY);
			while(cursor != null && cursor.moveToNext())
			{
				String contactName = cursor.getString(0);
				
				//skip names already ranked from the call log
				if (!TextUtils.isEmpty(contactName) && !contactList.contains(contactName))
					contactList.add(contactName);
			}				
		}
		catch (Exception e)
		{
			return contactList;
		}
		finally
		{		
			if(cursor != null)
				cursor.close();
	
		}
	
		//final ranked contactList with repeated names cleared out
		return contactList;
	}	
	
	//looks up a short alias and resolves it to a number
	private static ResourceInfo getShortAliasContact(String key, Context ctx)
	{
		// The key must be a key in shortAliases. The title starts as the key and becomes
		// displayNames' value for the mapped number when that number is also a displayNames key;
		// the artist is the number. The method returns null for an empty or unknown key.
		ResourceInfo contactInfo = null;
		boolean isValid = false;
		
		if(!TextUtils.isEmpty(key))
		{	
			if(shortAliases == null)
				loadMappings(ctx);
			
			isValid = shortAliases != null && shortAliases.containsKey(key);
		}		

		if(isValid)
		{
			contactInfo = new ResourceInfo();
			contactInfo.setTitle(key);
			String number = shortAliases.get(key);
			
			if(displayNames.containsKey(number))
				contactInfo.setTitle(displayNames.get(number));
			
			contactInfo.setArtist(number);
		}
		return contactInfo;
	}
	
	//looks up an alias given as key or value of the alias table
	private static ResourceInfo getAliasContact(String key, Context ctx)
	{
		// The key may be either a key or a value in displayNames. With the table {"A"->"B"}, key
		// "A" yields number "B" with title "A", while key "B" is not a key, so the number is "B"
		// itself and the title stays "B". The method returns null when nothing matches.
		ResourceInfo contactInfo = null;
		boolean isValid = false;
		
		if (!TextUtils.isEmpty(key))
		{	
			if(displayNames == null)
				loadMappings(ctx);					
			
			isValid = displayNames != null && (displayNames.containsKey(key) || displayNames.containsValue(key));			
		}
		
		if(isValid)
		{
			contactInfo = new ResourceInfo();
			contactInfo.setTitle(key);
			String number = displayNames.containsKey(key) ? displayNames.get(key) : key;		
		
			if(displayNames.containsKey(number))
				contactInfo.setTitle(displayNames.get(number));
			
			contactInfo.setArtist(number);
		}
		return contactInfo;
	}
	
	/**
	 * Returns the titles of the entries that have a non-empty number, in list order and with
	 * duplicates kept; a null or empty input gives an empty list.
	 */
	private static List<String> generateNameList(List<ResourceInfo> callList)
	{
		b.a(CONTACT_TAG, "generateNameList");
		
		List<String> rtnList = new ArrayList<String>();
		int length = 0;
		
    	if(callList != null && callList.size() != 0)
    	{
    		length = callList.size();
    	}
    	
		for(int i=0; i<length; i++)
		{
			ResourceInfo info = callList.get(i);
			String number = info.getArtist();
			String name = info.getTitle();
			if(number != null && number.length() != 0)
			{
				rtnList.add(name);
			}
		}

		if(rtnList.size() == 0)
		{
			return rtnList;
		}
		
		return rtnList;
	}
	
	/**
	 * Returns the call-log rows whose name equals any of the given names, newest first, and drops
	 * calls whose duration is 0. The duration field holds the call date in ms and the position
	 * field holds the end time; for example, date 1000000 with a duration of 30 s gives position
	 * 1030000.
	 */
	private static List<ResourceInfo> getCallRecords(List<String> nameList, Context ctx)
	{
		List<ResourceInfo> call_list = new ArrayList<ResourceInfo>();
		
    	if(ctx == null || nameList == null || nameList.size() == 0)
    	{
    		b.a("", "getRecordsInCalls  error: input is null!");
    		return call_list;
    	}  	
    	
		ContentResolver cr = ctx.getContentResolver();	
		
		if (cr == null)
		{
			b.a("", "getRecordsInCalls error: ContentResolver is null!");
			return call_list;
		}
		
        Cursor cursor = null;
        final String[] PROJECTION =	new String[] {	"name", CallLog.Calls.DATE, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NUMBER_TYPE , CallLog.Calls.DURATION};
        try {
        	//build the selection
            StringBuilder selection = new StringBuilder();        	
            int size = nameList.size();
        	if(size > 0)
        	{        	
        		for(int i=0; i<size; i++)
        		{
            		String name = nameList.get(i);
            		// Doubling single quotes keeps each name a valid SQL string literal, so O'Neil
            		// becomes name = 'O''Neil'.
            		name = name.replace("'", "''");
        			
        			if(i == 0)
        			{
        				selection.append(" name = '" + name + "'");
        			}
        			else
        			{
        				selection.append(" OR name = '" + name + "'");
        			}
            	}
        	}        	
            cursor = cr.query(CallLog.Calls.CONTENT_URI, PROJECTION, selection.toString(), null, CallLog.Calls.DATE + " DESC ");
            if(cursor != null && cursor.getCount() > 0)
            {              	
                cursor.moveToFirst();
                do
                {	
                	String name = cursor.getString(0); //name 

                	long ms_time = cursor.getLong(1);  //date         	    	
                	String number = cursor.getString(2); //number
                	int type = cursor.getInt(3); 
                	long duration = cursor.getLong(4); //duration
                	String typeLabel = getTypeLabel(type, ctx);
                	ResourceInfo rs = new ResourceInfo(name, number, typeLabel);
                	
                	rs.setType(type);
                	rs.setDuration(ms_time);
                	// The call-log duration is in seconds, so it is scaled to ms before it is
                	// added to the date.
                	rs.setPosition(ms_time + duration * 1000);
                	
                	if(duration > 0)
                	{
                		call_list.add(rs);
                	}
                }while(cursor.moveToNext());
            }
        }finally
        {
            if(cursor != null)
                cursor.close();
            cursor = null;
            cr = null;
        }
        
        return call_list;
	}
	

	/**
	 * The check is inclusive: times of 1000 and 2000 match, while 1000 and 2001 do not.
	 */
	private static boolean isWithinOneSecond(long time1, long time2)
	{
		long differnce = Math.abs(time2 - time1);
		return (differnce <= 1000);
	}
	

	/**
	 * Returns true when every entry has the same duration and position as the first. Entries built
	 * by queryPhoneEntries for one contact share these timestamps, so a true result means a single
	 * contact. A single entry gives true; null or empty gives false.
	 */
	private static boolean isSameContact(List<ResourceInfo> currentList)
	{
		b.a(CONTACT_TAG, "isSameContact");
		if(currentList == null || currentList.size() == 0)
		{
			return false;
		}
		
		boolean isSame = true;
		int size = currentList.size();
		ResourceInfo firstInfo = currentList.get(0);
		long duration = firstInfo.getDuration();
		long position = firstInfo.getPosition();
		long tmpDuration, tmpPosition = 0;
		
		for(int i=1; i<size; i++)
		{
			ResourceInfo tmpInfo = currentList.get(i);
			tmpDuration = tmpInfo.getDuration();
			tmpPosition = tmpInfo.getPosition();
			
			if(tmpDuration != duration || tmpPosition != position)
			{
				return false;
			}
		}
		
		return isSame;
	}
	
	/**
	 * Keeps the entries whose title equals name exactly (case-sensitive); a null or empty name or
	 * list gives an empty result.
	 */
	private static List<ResourceInfo> getContactList(List<ResourceInfo> contactList, String name)
	{
		b.a(CONTACT_TAG, "getContactList");
		List<ResourceInfo> currentList = new ArrayList<ResourceInfo>();
		
		if(name == null || name.length()==0)
		{
			return currentList;
		}
		
		if(contactList == null || contactList.size()==0)
		{
			return currentList;
		}
		
		for(int j=0; j<contactList.size(); j++)
		{
			ResourceInfo info = contactList.get(j);
			String contactName = info.getTitle();
			if(name.equals(contactName))
			{
				currentList.add(info);
			}
		}		
		return currentList;
	}
	
	/**
	 * Each name is queried on its own with a one-element list, so each one gets its own cap and
	 * its own index numbering. A name's results are kept when there are several entries, or a
	 * single entry with a non-empty number; this drops the numberless placeholder that
	 * queryContactsByNames adds when nothing matches. nameList must not be null.
	 */
	private static List<ResourceInfo> collectContactsForNames(List<String> nameList, Context ctx)
	{
		//Handling multiple names with contacts from db
		List<ResourceInfo> contactList = new ArrayList<ResourceInfo>();
		boolean include = false;
		List<ResourceInfo> currentList = null;
		
		for(int i = 0; i < nameList.size(); i++)
		{
			currentList = new ArrayList<ResourceInfo>();
			List<String> tmpList = new ArrayList<String>();
			tmpList.add(nameList.get(i));
			include = false;
		
			queryContactsByNames(tmpList, currentList, ctx);

        	if(currentList != null && currentList.size()!=0) //NAME matched
        	{
        		if(currentList.size() == 1)
        		{
	        		String number = currentList.get(0).getArtist();
	        		if(number == null || number.length() == 0)
	        		{
	        			include = false;
	        		}
	        		else
	        		{
	        			include = true;
	        		}
        		}
        		else
        		{
        			include = true;
        		}
        	}

			//only add those contacts that has a valid number, ignoring those unvalid ones
			if(include)
			{
				b.a("ContactManager", "add currentList");
				contactList.addAll(currentList);
			}
		}
		return contactList;		
	}
	

	/**
	 * Returns null on missing input. A single name is first tried as an alias and then as a short
	 * alias. Otherwise, if no collected entry has a number, the result is a placeholder titled
	 * with the first name. Flag 1 marks an entry taken from the call log and flag 2 an entry taken
	 * from the contact entries.
	 */
	public static ResourceInfo getOneShotContact(List<String> nameList, Context ctx)
	{
		b.a("ContactManager", "[getOneShotContacts]");
		List<ResourceInfo> contactList = new ArrayList<ResourceInfo>();
			
		if(nameList == null || nameList.size() == 0 || ctx == null)
		{
            b.a("ContactManager", "getFavoriteContacts  error: input is null!");
            return null;
		}
		
		//check for alias and short alias contacts 
		if(nameList.size() == 1)
		{
			String key = nameList.get(0);
			ResourceInfo info = getAliasContact(key, ctx);
			if(info != null)
				return info;
			
			info = getShortAliasContact(key, ctx);
			if(info != null)
				return info;
		}
		
		//check contents
		ContentResolver cr = ctx.getContentResolver();
		if(cr == null)
		{
            b.a("ContactManager", "getFavoriteContacts error: ContentResolver is null!");
            return null;
		}
		
		List<ResourceInfo> collectContactLst = collectContactsForNames(nameList, ctx);	
		
		List<String> namesOfCurrentContacts = generateNameList(collectContactLst);
		if(namesOfCurrentContacts.size() == 0)
		{
			ResourceInfo info = new ResourceInfo("", "", "");
			info.setTitle(nameList.get(0));
			contactList.add(info);
		}
		else if(namesOfCurrentContacts.size() > 0)
		{	
			List<ResourceInfo> callList = getCallRecords(nameList, ctx);
			for(int i = 0; i < namesOfCurrentContacts.size(); i++)
			{				
				String currentName = namesOfCurrentContacts.get(i);
			
				List<ResourceInfo> nameCallList = getContactList(callList, currentName);
				List<ResourceInfo> nameLst = getContactList(collectContactLst, currentName);
			
				//in case of zero calls 
				if(nameCallList.size() == 0)
				{
					// With no calls, one contact's entries are reduced to the first one, flagged 2
					// when that contact has more than one number; entries from different contacts
					// are all kept.
					if(isSameContact(nameLst))
					{
						ResourceInfo info = nameLst.get(0);
						
						if(nameLst.size() > 1)
							info.setFlags(2);
						
						contactList.add(info);
					}
					else
					{
						contactList.addAll(nameLst);
					}
				}
				else
				{
					// duration here is the contact's status or last-updated timestamp. If the
					// newest call ended within a second of it, or the contact's last-contacted
					// time is within a second of it, the newest call record wins. For example, a
					// timestamp of 5000 and a call ending at 5800 select the call.
					long duration = nameLst.get(0).getDuration();
					if(isWithinOneSecond(nameCallList.get(0).getPosition(), duration))
					{
						ResourceInfo info = nameCallList.get(0);
						info.setFlags(1);
						contactList.add(info);
					}
					else if(isWithinOneSecond(nameLst.get(0).getPosition(), duration))
					{	
						ResourceInfo info = nameCallList.get(0);
						info.setFlags(1);
						contactList.add(info);
					}
					else
					{
						ResourceInfo info = nameLst.get(0);
						info.setFlags(2);
						contactList.add(info);
					}
				}
			}
		}
		
		// Only the first gathered entry is returned. The list cannot be empty here, because each
		// branch adds at least one entry for every name it visits.
		return contactList.get(0);
	}
	
	/**
	 * Returns a new list of displayNames keys in HashMap iteration order, so the order is not
	 * defined.
	 */
	public static List<String> getAliasKeys(Context ctx)
	{
		ArrayList<String> alias = new ArrayList<String>();
		
		if(displayNames == null)
			loadMappings(ctx);
		
		if(displayNames != null)
		{
			Iterator<String> itr = displayNames.keySet().iterator();
			while(itr.hasNext())
				alias.add(itr.next());
		}	
		return alias;
	}

	
	/**
	 * Matches when the number is itself a key or starts with any key; with key "12", both "12" and
	 * "1234" return true.
	 */
	public static boolean isPrefixNumber(String number, Context ctx)
	{
		if(TextUtils.isEmpty(number))
			return false;
		
		if(prefixNumbers == null)
			loadMappings(ctx);
		
		if(prefixNumbers != null)
		{
			if(prefixNumbers.containsKey(number))
				return true;
			
			Iterator<String> itr = prefixNumbers.keySet().iterator();
			while(itr.hasNext())
			{
				if(number.startsWith(itr.next()))
					return true;
			}
		}
		return false;
	}

	/**
	 * The three tables are static, so every caller and instance shares them; they start empty and
	 * are filled only by loadMappings.
	 */
	private static  HashMap<String, String> displayNames	= new HashMap<String, String>();
	private static	HashMap<String, String> shortAliases	= new HashMap<String, String>();
	private static	HashMap<String, String> prefixNumbers	= new HashMap<String, String>();
	
	//each array entry has the form "key;value"
	private static void loadMappings(Context ctx)
	{
		// Each entry is split on ';' and only the first two parts are used, so "a;b;c" stores
		// a->b. Entries without a ';' are skipped, and a repeated key keeps the later value. The
		// three arrays fill shortAliases, prefixNumbers and displayNames respectively.
		String[] mapArray = ctx.getResources().getStringArray(R.array.emergency_number_match_names);
		for(String temp : mapArray)
		{
			String[] str = temp.split(";");
			if(str != null && str.length > 1)
				shortAliases.put(str[0], str[1]);
		}

		mapArray = ctx.getResources().getStringArray(R.array.special_numbers);
		for(String temp : mapArray)
		{
			String[] str = temp.split(";");
			if(str != null && str.length > 1)
				prefixNumbers.put(str[0], str[1]);
		}
		
		mapArray = ctx.getResources().getStringArray(R.array.predefined_contacts);
		for(String temp : mapArray)
		{
			String[] str = temp.split(";");
			if(str != null && str.length > 1)
			{
				displayNames.put(str[0], str[1]);
			}
		}		
	}
	
	/**
	 * Finds the contacts whose display name equals name and that have a phone number, and turns
	 * each of their phone rows into an entry. Each entry carries the formatted number, a type
	 * label as path, the contact timestamp as duration and the last-contacted time as position.
	 * Entries pass through appendLimitedContacts, and mLastFindContactNum tells it how many are
	 * already collected. The method returns how many were added during this call; exceptions are
	 * swallowed after the entries gathered so far.
	 */
	private static int queryPhoneEntries(String name, List<ResourceInfo> contactList, Context ctx, int mLastFindContactNum)
	{	  	
	  	if(contactList == null || name == null || ctx == null)
	  	{
	  		b.d(CONTACT_TAG, "[contact] getContactPhoneNo: input is null!");
	  		return 0;
	  	}
    	
	    ContentResolver cr = ctx.getContentResolver();
	    
		//contact fields
		String id		= Contacts._ID;
		String name_k 	= Contacts.DISPLAY_NAME;
		String photoId	= Contacts.PHOTO_ID;
		String cat_date = Contacts.CONTACT_STATUS_TIMESTAMP;
		String updated_date = Contacts.CONTACT_LAST_UPDATED_TIMESTAMP;
		String lastTime = Contacts.LAST_TIME_CONTACTED;
		
		final String[] CONTACT_PROJECTION =	
			new String[] { id, name_k, photoId,cat_date, lastTime};
		final String[] CONTACT_PROJECTION_V18 =	
			new String[] { id, name_k, photoId, updated_date, lastTime};

		String type 	= Phone.TYPE;
		String label	= Phone.LABEL;
		String number	= Phone.NUMBER;
		String selection= "display_name = ? AND has_phone_number = 1";			
		String phone_id	= Phone._ID;
		
	    final String[] PHONE_PROJECTION = new	String[] {	number, type, label, phone_id};
	    Cursor cursor = null;  
	    Cursor phone	= null;

	    String person_name	= "";
	    String person_id	= "";
	    long ms_createTime	= 0;
	    long ms_lastTime	= 0;
        int lastFindContactNum = mLastFindContactNum;
        //index offset used for entries; it trails lastFindContactNum by one matched contact
        int prevFindContactNum = mLastFindContactNum;
	    
	    try
	    {	    	
		    // Up to JELLY_BEAN_MR1 column 3 is the status timestamp; later versions read the
		    // last-updated timestamp in that same position.
		    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) 
			     cursor = cr.query(Contacts.CONTENT_URI, CONTACT_PROJECTION, selection, new String[]{name}, Contacts.SORT_KEY_PRIMARY);
		    else 
			     cursor = cr.query(Contacts.CONTENT_URI, CONTACT_PROJECTION_V18, selection, new String[]{name}, Contacts.SORT_KEY_PRIMARY);	    		
    		
    		if (null == cursor)
    		{
    			b.d(CONTACT_TAG, "[contact]getAllContactInfo mCursor is null!");
    			return 0;
    		}
    		
    		int entryIndex = 0;
    		while(cursor.moveToNext())
    		{	
    			entryIndex++;
    			person_name = cursor.getString(1);
    			// Only rows whose name equals the argument exactly (case-sensitive) are used.
    			if(name.equals(person_name))
    			{
    				person_id 		= cursor.getString(0);
    				ms_createTime	= cursor.getLong(3);
    				ms_lastTime		= cursor.getLong(4);
    				
    				phone = cr.query(Phone.CONTENT_URI, PHONE_PROJECTION, "contact_id = ? ", new String[] {person_id},"_id DESC ");
    				if (phone != null)
    				{				
    					int count	   = phone.getCount();
    					if (count <= 0)
    					{
    						// A contact with no phone rows is skipped, and its cursor is closed
    						// first because the phone variable is reused by the next contact.
    						phone.close();
    						continue;
    					}
    					List<ResourceInfo> contacts = new ArrayList<ResourceInfo>();
    		
    					while (phone.moveToNext())
    					{
    						ResourceInfo rs = new ResourceInfo(person_name, "", "");
                                    	
    						rs.setType(0);
    						rs.setDuration(ms_createTime);
    						rs.setPosition(ms_lastTime);
                                       
    						String str = phone.getString(0);
                            // Numbers that normalize to empty are dropped before formatting.
                            if (TextUtils.isEmpty(PhoneNumberNormalizer.normalize(str)))
                               continue;

    						rs.setArtist(PhoneUtils.formatPhoneNumber(str));
    		
    						int type_  = phone.getInt(1);
    		
    						String typeStr = "";
    						// The custom type's text lives in the LABEL column, not in
    						// phoneTypeArray.
    						if (type_ == Phone.TYPE_CUSTOM)
    						{
    		                    String custom	 = phone.getString(2);            
                                if (null != ctx)
                                {
    		                        CharSequence labelText = Phone.getTypeLabel(ctx.getResources(), Phone.TYPE_CUSTOM, custom);
                                    if (null != labelText)
                                    {
    		                            typeStr = labelText.toString();
                                    }
                                }
    						}
    						else
    						{
    		                    typeStr = getTypeLabel(type_, ctx);
    						}
    		
    						String data = typeStr;
    		
    						rs.setPath(data);
    						// All entries of one contact share this index, which findRectifyIndex
    						// relies on. For example, the second contact row with
    						// prevFindContactNum 0 gets 2*7+0 = 14. queryContactsByNames later
    						// overwrites it with list positions.
    						rs.setIndex(entryIndex * 7 + prevFindContactNum);
                            if (!containsContact(rs, contactList) && !containsContact(rs, contacts))
                            {
                               contacts.add(rs);
                            }
    					}

                        // Example: starting from 0, a contact that adds 2 entries makes prev 0 and
                        // last 2; a next contact that adds 1 makes prev 2 and last 3.
                        int newFindContactNum = lastFindContactNum + appendLimitedContacts(contacts, contactList, lastFindContactNum);
                        prevFindContactNum = lastFindContactNum;
                        lastFindContactNum = newFindContactNum;
    				}//if(phone != null)
    				if(phone != null)
    					phone.close();				
    			}//if name match				
    		}//while(cursor.moveToNext())  	
		}//try
        catch (Exception e)
        {	    	
        	b.c(CONTACT_TAG, e.getMessage());
        }
        finally
        {
	    	if(cursor != null)
	    		cursor.close();
	    	if(phone != null)
	    		phone.close();
	    	phone 	= null; 
	    	cursor	= null;
	    	cr		= null;
        }
	    return lastFindContactNum - mLastFindContactNum; 
	}
   
	            
	/**
	 * Appends new entries until numberOfEntriesFound plus those added reaches
	 * MAXIMUM_ALLOWED_CONTACTS; with 4 already found and 3 new entries, it adds 2 and returns 2.
	 * If the cap is reached before anything is added, it removes the entry found by
	 * findRectifyIndex and appends one new entry in its place, returning 0. The replacement
	 * happens only when that index lies below the cap.
	 */
	private static int appendLimitedContacts(List<ResourceInfo> newContacts, List<ResourceInfo> allContacts, int numberOfEntriesFound)
    {
        int entriesFound = 0;

        if (newContacts == null || allContacts == null)
        {
            b.d(CONTACT_TAG, "[contact]sortContactList error: param is null");
            return entriesFound;
        }

        // stop once MAXIMUM_ALLOWED_CONTACTS entries have been collected
        try
        {
            int maxSize = newContacts.size();

            for (int i = 0; i < maxSize; i++)
            {                
                ResourceInfo info = newContacts.get(i);

                if (info == null)
                	continue;

                if (MAXIMUM_ALLOWED_CONTACTS == (numberOfEntriesFound + entriesFound))
                {
                    if (entriesFound > 0)
                    {
                        return entriesFound;
                    }

                    int rectfyIdx = findRectifyIndex(allContacts);
                    if (rectfyIdx >= 0 && rectfyIdx < MAXIMUM_ALLOWED_CONTACTS)
                    {
                        allContacts.remove(rectfyIdx);                                               
                        allContacts.add(info);
                    }
                    return entriesFound;
                }
                
                allContacts.add(info);
                entriesFound++;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return entriesFound;
    }
	
	
	/**
	 * Empty or null name lists return 0. Otherwise the result is the number of entries found, and
	 * at least 1, because a numberless placeholder is added when nothing matches.
	 */
	private static int queryContactsByNames(List<String> nameLst, List<ResourceInfo> returnList, Context ctx)
	{
		int nameResCount = 0;
		if(nameLst == null || nameLst.size() == 0)
		{
			return 0;
		}
		
		if(nameLst != null)
		{
			//Remove same name
			for(int i = 0; i < nameLst.size()-1; i++)
			{
				String string1 = nameLst.get(i);
				
				for(int j = i+1; j < nameLst.size(); j++)
				{
					String string2 = nameLst.get(j);
					if(string1.equals(string2))
					{
						nameLst.remove(string2);
						if(j>=i)
						{
							j=j-1;
						}
					}
				}
			}
		}
		else
		{
			 b.d(CONTACT_TAG, "[contact]removeRepeatName: error: contactInfo is null");
		}
		
		int size = nameLst.size();

		if (size > 0)
		{
			int entriesFound = 0;
			for (int i = 0; i < size; i++)
			{
				// Passing the running total makes the cap apply to all names together rather than
				// to each one.
				entriesFound += queryPhoneEntries(nameLst.get(i), returnList, ctx, entriesFound);	
			}

			if(entriesFound == 0) 			
			{
				entriesFound = 1;
				ResourceInfo info = new ResourceInfo(nameLst.get(0), "", "", (byte)0);
				returnList.add(info);			
			}
			nameResCount = entriesFound;
	  	}

		if(returnList.size() > MAXIMUM_ALLOWED_CONTACTS)
		{
			for(int i=MAXIMUM_ALLOWED_CONTACTS; i<returnList.size(); i++)
			{
				returnList.remove(i);
			}
		}
		
		// Indexes are renumbered 1..n by list position, replacing the grouping values from
		// queryPhoneEntries.
		for(int i=0; i<returnList.size(); i++)
		{
			ResourceInfo info = returnList.get(i);
			info.setIndex(i+1);
		}
		return nameResCount;
	}
	
	//check whether the object exists in the list of contacts or not
	private static boolean containsContact(ResourceInfo target, List<ResourceInfo> contacts)
	{
		// Returns true for the first contact whose comparable number key, title and path all match
		// the target's; a null target or list gives false.
		if(contacts == null || target == null)
			return false;

		int size = contacts.size();
		
		for(int i=0; i<size; i++)
		{
			ResourceInfo contact = contacts.get(i);
			if(contact != null)
			{
				//condition1: number compare
				if(target.getArtist() == null && contact.getArtist() != null)
					continue;
					
				//condition2: normalized number
				if(PhoneNumberNormalizer.toComparableKey(target.getArtist()) != null
					&& !PhoneNumberNormalizer.toComparableKey(target.getArtist()).equals(PhoneNumberNormalizer.toComparableKey(contact.getArtist())))
						continue;
				if(target.getTitle() == null && contact.getTitle() != null)
					continue;
				if(!target.getTitle().equals(contact.getTitle()))
					continue;
						
				if(target.getPath() == null && contact.getPath() != null)
					continue;					
				if(!target.getPath().equals(contact.getPath()))
					continue;
							
				//final return
				return true;
			}
		}		
		return false;
	}
	  
	private static int findRectifyIndex(List<ResourceInfo> contacts)
	{
		// When no adjacent pair shares an index, or the list is null, 12 is returned, and
		// appendLimitedContacts' range check then skips the replacement.
		int mRectifyIndex = 12;

		if (contacts == null)
			return mRectifyIndex;
		
		// The scan runs from the end and stops at the last position whose index equals its
		// predecessor's, the later of two entries from one contact; for example, indexes [7,7,14]
		// give 1.
		for(int i=contacts.size() - 1; i>0; i--)
		{
			ResourceInfo info1 = contacts.get(i);
			ResourceInfo info2 = contacts.get(i-1);
			if(info1.getIndex() == info2.getIndex())
			{
				mRectifyIndex = i;
				break;
			}
		}
		
		return mRectifyIndex;
	}
   
	/**
	 * Runs only once until stopObserving is called. It starts a background HandlerThread so the
	 * observer's callbacks run off the caller's thread, then registers the observer for
	 * Contacts.CONTENT_URI and every URI below it.
	 */
	public void startObserving(final ChangeListener changeListener)
    {
        if (!m_bObserved)
        {
    		 HandlerThread handlerThread = new HandlerThread("ContactManager_worker");
    	       handlerThread.start();
    	       m_StatusHandler = new Handler(handlerThread.getLooper());
    	       handlerThread.setPriority(Thread.MIN_PRIORITY);
           m_ContactObs = new DelayedContentObserver(this, m_StatusHandler, changeListener);
 
            context.getContentResolver().registerContentObserver(Contacts.CONTENT_URI, true, m_ContactObs);
            m_bObserved = true;
        }
     }
    
    /**
     * Quitting the looper ends the worker thread, so a later startObserving creates a new one.
     */
    public void stopObserving()
  	{
  		if(m_bObserved)
  		{
  			context.getContentResolver().unregisterContentObserver(m_ContactObs);
  			m_StatusHandler.getLooper().quit();
		    m_bObserved = false;		    
  		}
  	}
}
