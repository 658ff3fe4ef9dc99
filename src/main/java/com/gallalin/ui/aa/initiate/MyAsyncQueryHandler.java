/*
 * Holds a list of PhoneInfo that starts with any preloaded rows. When the contacts query finishes,
 * it appends one normalized entry per cursor row and passes the whole list to the ContactList
 * callback. Callers later read the same list through getContactList to filter it.
 */
package com.gallalin.ui.aa.initiate;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.gallalin.util.CharacterParser;

import java.util.ArrayList;
import java.util.List;

public class MyAsyncQueryHandler extends AsyncQueryHandler{

	public List<PhoneInfo> lists;
	private CharacterParser characterParser;
	
	public static final String NAME = "name";
	public static final String NUMBER = "number";

	private ContactList contactList;
	public static final String SORT_KEY = "sort_key";
	public MyAsyncQueryHandler(ContentResolver cr,List<PhoneInfo> list,ContactList conlist) {
		super(cr);
		lists = new ArrayList<PhoneInfo>();
		characterParser = CharacterParser.getInstance();
		this.contactList = conlist;
		// Preloaded rows are copied into a new list, so later appends do not change the caller's
		// list.
		if(list !=null&&list.size()>0){
			lists.addAll(list);
		}
	}
	/**返回的List
	*/
	public List<PhoneInfo> getContactList() {
		return lists;
	}

	// 查询完成后将通讯录记录追加到列表并回调
	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		
		if(cursor!=null&&cursor.getCount()>0){
			cursor.moveToFirst();
			for(int i=0;i<cursor.getCount();i++){
				PhoneInfo ph;
				cursor.moveToPosition(i);
				// Indices 1 and 2 follow the callers' projection order: display_name and data1.
				String phoneName = cursor.getString(1).replaceAll(" ", "");// 联系人姓名,去掉空格
				String phoneNumber = cursor.getString(2).replaceAll(" ", "");//联系人手机号，去掉空格
				String softKey="";
                // The sort key is the full spelling of a name that starts with a Chinese
                // character, the first letter of a name that starts with an English letter, and
                // empty otherwise.
                if(phoneName.length()>0&&characterParser.isChineseByREG(phoneName.substring(0, 1))){
                	softKey = characterParser.getSelling(phoneName);
                }else if(phoneName.length()>0&&characterParser.isEnglish(phoneName.substring(0, 1))){
                	softKey=phoneName.substring(0,1);
                }
				ph = new PhoneInfo(phoneName, phoneNumber, softKey);
				// For example, +86 138 0000 0000 loses its spaces and then the prefix, giving
				// 13800000000; 010-1234 becomes 0101234.
				if(phoneNumber.startsWith("+86")){
		                ph.setPhoneNumber(phoneNumber.substring(3));
		            }else if(phoneNumber.contains("-")){
		                ph.setPhoneNumber(phoneNumber.replaceAll("-", ""));
		            }
				lists.add(ph);
			}
		}else{
			// With no rows, the last preloaded entry is dropped, and the callback still fires with
			// what remains.
			if(lists.size()>0){
				lists.remove(lists.size()-1);
			}
		}
        
		contactList.resultCall(lists);
		
	}

	/**联系人查询完成的回调
	 */
	public interface ContactList{
		
		
		public void resultCall(List<PhoneInfo> lists);
			
		
	}
	
	
	
}
