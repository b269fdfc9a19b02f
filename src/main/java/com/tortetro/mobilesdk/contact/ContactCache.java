/*
 * Keeps one process-wide cache of phone contacts and of the contacts the user ticked. queryContact
 * runs an asynchronous ContentResolver query over phone numbers. When it completes, the inner
 * handler rebuilds contactList, adding a lowercase pinyin string for each name, and tells the
 * listener whether any row came back. addSecCon must run after that query: it walks contactList
 * and copies each selected entry into listSecCon as maps keyed "item_name" and "item_phonenum",
 * the keys SendTeamSms reads.
 */
package com.tortetro.mobilesdk.contact;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.tortetro.sdkcore.util.TestLog;
import com.spare.pinyin.HanziToPinyin;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactCache {
	private  static ContactCache me;
	private static final String TAG = "ContactCache";
	private ArrayList<ContactBean> contactList;
    private ArrayList<HashMap<String, String>> listSecCon;

	/**
	 * Created lazily under synchronization. releaseInstance only drops the static reference, so
	 * the next call builds an empty cache while holders of the old instance keep its data.
	 */
	public static synchronized ContactCache getInstance() {
		if (me == null)
			me = new ContactCache();
		
		return me;
	}

	private ContactCache() {
	}
	
	public ArrayList<HashMap<String, String>> getListSecCon(){
		return this.listSecCon;
	}
	
    public void initSecCon(){
        if(listSecCon == null){
            listSecCon = new ArrayList<HashMap<String, String>>();
            TestLog.d(TAG, "initSecCon has new list");
        }else{
            listSecCon.clear();
            TestLog.d(TAG, "initSecCon has clear list");
        }
        
    }
    
    /**
     * Rebuilds the selection from scratch each time, so earlier selections are not duplicated. It
     * throws if contactList is still null because no query has completed yet.
     */
    public void addSecCon(){
        if(listSecCon == null){
            listSecCon = new ArrayList<HashMap<String, String>>();
            TestLog.d(TAG, "addSecCon new list");
        }else{
            listSecCon.clear();
            TestLog.d(TAG, "addSecCon clear list");
        }
        for(ContactBean temp : contactList){
            if(!temp.getSelected()){continue;}
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("item_name", temp.getDisplayName()); 
            map.put("item_phonenum", temp.getPhoneNum()); 
            listSecCon.add(map);
        }
    }
    
    /**
     * Requires initSecCon or addSecCon to have created the list first.
     */
    public void delSecCon(){
        listSecCon.clear();
        TestLog.d(TAG, "delSecCon has clear list");
    }

	public void queryContact(Context context, SnailQueryContactListener listener) {
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

		String[] projection = new String[] {
				ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY };

		// 按照sort_key升序查询
		MyAsyncQueryHandler myAsyncQueryHandler = new MyAsyncQueryHandler(
				context.getContentResolver(), listener);
		// Token 0 and the null cookie are handed back unchanged to onQueryComplete. Sorting by
		// sort key with localized collation returns rows in the provider's alphabetical order, and
		// contactList keeps that order.
		myAsyncQueryHandler.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
	}

	public ArrayList<ContactBean> getContactList(){
		return contactList;
	}

	public void releaseInstance() {
		me = null;
		TestLog.d(TAG, "==========releaseInstance");
	}
	private class MyAsyncQueryHandler extends AsyncQueryHandler {
		
		SnailQueryContactListener listener;

		public MyAsyncQueryHandler(ContentResolver cr,SnailQueryContactListener listener) {
			super(cr);
			this.listener = listener;
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

			TestLog.d(TAG, "=====onQueryComplete");
			// The list is replaced rather than cleared, so a list returned earlier by
			// getContactList keeps the previous results.
			contactList = new ArrayList<ContactBean>();
			
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					// Column indexes follow the projection order in queryContact: index 1 is the
					// display name and index 6 is the lookup key. Changing the projection means
					// changing these indexes.
					String displayName = cursor.getString(1);
					String phoneNum = cursor.getString(2);
					String sortKey = cursor.getString(3);
					int contactId = cursor.getInt(4);
					Long photoId = cursor.getLong(5);
					String lookUpKey = cursor.getString(6);

					ContactBean bean = new ContactBean();
					bean.setDisplayName(displayName);
					bean.setPhoneNum(phoneNum);
					bean.setSortKey(sortKey);
					bean.setContactId(contactId);
					bean.setPhotoId(photoId);
					bean.setLookUpKey(lookUpKey);
					bean.setPinYin(getPinyin(displayName));
					bean.print();
					contactList.add(bean);
				}
			}
			super.onQueryComplete(token, cookie, cursor);
			if (cursor != null) {
				cursor.close();
			}
						
			// Reports true when at least one phone row was read. A null cursor or an empty result
			// reports false.
			if(contactList == null || contactList.size() < 1){
				listener.result(false);
			}else{
				listener.result(true);
			}
		}
	}
	
	/**
	 * Joins each token's target when the token is type 2, and its source otherwise, then
	 * lowercases the result. A null or empty token list gives an empty string.
	 */
	private String getPinyin(String displayName) {
		
		ArrayList<HanziToPinyin.Token> list = HanziToPinyin.getInstance().get(displayName);
		StringBuilder sb = new StringBuilder();
		
		if (list != null && list.size()>0) {
			for(HanziToPinyin.Token t:list){
				// type 2: token carries a pinyin transcription in target
				if(2==t.type){
					sb.append(t.target);
				}else{
					sb.append(t.source);
				}
			}
		}
		
		return sb.toString().toLowerCase();
	}

}
