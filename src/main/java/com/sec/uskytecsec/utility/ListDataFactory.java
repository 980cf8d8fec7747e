/*
 * Loads regions from the region table of the local pub.db SQLite database as ListItemData rows and
 * returns them sorted for an alphabetical index. getListData reads the children of a parent id and
 * tags each row with an upper-case initial taken from CharacterParser pinyin. It then hands the
 * list to buildContactList, which copies it and sorts it by that letter. The database and cursors
 * are opened and closed within each call, so no state is kept between calls.
 */
package com.sec.uskytecsec.utility;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sec.uskytecsec.domain.ListItemData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ListDataFactory {
	
	public static List<ListItemData> getListData(Context context) {
		// The empty id becomes "0" in the two-argument form, so this returns the top-level
		// regions.
		return getListData(context, "");
	}
	
	public static List<ListItemData> getListData(Context context, String pId) {
		
		// A null or empty id falls back to "0", the parentId that the top level is queried with.
		if(TextUtils.isEmpty(pId)) {
			pId = "0";
		}
		//获取数据库
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("/data/data/com.sec.uskytecsec/pub.db", null);
		Cursor cursor = null;
		Cursor cursor2 = null;
		try {
		cursor = db.rawQuery("select * from region where parentId=?", new String[]{pId});
		List<ListItemData> list = new ArrayList<ListItemData>();
		while(cursor.moveToNext()) {
			String regionId = cursor.getString(cursor.getColumnIndex("regionId"));
			String regionName = cursor.getString(cursor.getColumnIndex("regionName"));
			String regionType = cursor.getString(cursor.getColumnIndex("regionType"));
			String parentId = cursor.getString(cursor.getColumnIndex("parentId"));
			
			ListItemData item = new ListItemData();
			// This name is given C directly instead of its pinyin initial; the leaf query further
			// down has no such case.
			if("重庆".equals(regionName)) {
				item.setItemortLetter("C");
			} else {
				String pinyin = CharacterParser.getInstance().getSelling(regionName);
				// Expects getSelling to return at least one character; only the first is used,
				// upper-cased.
				String sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINA);
				
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					item.setItemortLetter(sortString.toUpperCase(Locale.CHINA));
				} else {
					// Any initial outside A to Z, such as a digit, gets # and is sorted after
					// every letter.
					item.setItemortLetter("#");
				}
			}
			
			item.setItemName(regionName);
			item.setItemId(regionId);
			item.setItemType(regionType);
			item.setItemPid(parentId);
			list.add(item);
		}
		// No children means pId is a leaf, so the region whose own id is pId is returned on its
		// own, giving a one-item list.
		if(list.size()==0){
			cursor2 =db.rawQuery("select * from region where regionId=?", new String[]{pId});
			while(cursor2.moveToNext()) {
				String regionId = cursor2.getString(cursor2.getColumnIndex("regionId"));
				String regionName = cursor2.getString(cursor2.getColumnIndex("regionName"));
				String regionType = cursor2.getString(cursor2.getColumnIndex("regionType"));
				String parentId = cursor2.getString(cursor2.getColumnIndex("parentId"));
				String pinyin = CharacterParser.getInstance().getSelling(regionName);
				String sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINA);
				ListItemData item = new ListItemData();
				item.setItemName(regionName);
				item.setItemId(regionId);
				item.setItemType(regionType);
				item.setItemPid(parentId);
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					item.setItemortLetter(sortString.toUpperCase(Locale.CHINA));
				} else {
					item.setItemortLetter("#");
				}
				list.add(item);
			}
			cursor2.close();
		}
		cursor.close();
		//根据a-z进行排序源数据
        return buildContactList(list);
		} finally {
			if(cursor2 != null) {
				cursor2.close();
			}
			if(cursor != null) {
				cursor.close();
			}
			// Cursors that were already closed on the normal path are closed again here, and the
			// database is closed even when a query throws.
			db.close();
		}
	}
	
	/**
	 * 按首字母排序
	 * @param phoneList
	 * @return
	 */
	public static List<ListItemData> buildContactList(List<ListItemData>phoneList){
        
        // Sorting a copy leaves the caller's list untouched; a null argument yields an empty list.
        List<ListItemData> list = new ArrayList<ListItemData>();
        if(phoneList != null){
            list.addAll(phoneList);
        }
        //根据a-z进行排序源数据
        Collections.sort(list, new Comparator<ListItemData>() {
            
            @Override
            public int compare(ListItemData contactOne, ListItemData contactTwo) {

            	// Equal letters compare as 0, and Collections.sort is stable, so rows that share a
            	// letter keep their query order.
            	if(contactOne.getItemortLetter().equals(contactTwo.getItemortLetter())){
            		return 0;
            	}
            	// @ always goes first and # always goes last; for example the letters #, B, @, A
            	// sort to @, A, B, #.
            	if(contactOne.getItemortLetter().equals("@")
                        ||contactTwo.getItemortLetter().equals("#")){
                    return -1;
                }else if(contactOne.getItemortLetter().equals("#")
                        ||contactTwo.getItemortLetter().equals("@")){
                    return 1;
                } 

            	return contactOne.getItemortLetter().compareTo(contactTwo.getItemortLetter());
            }
        });
        
        return list;
	}
}
