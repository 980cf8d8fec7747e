/*
 * Keeps a shared counter for each school-filter mode, with at most one of them non-zero. Each save
 * method increments its own mode's count and resets the other two to 0. So the non-zero mode is
 * the one chosen last, and its value is how many times in a row it was chosen. The getters read
 * those counts.
 */
package com.sec.uskytecsec.task;

import com.sec.uskytecsec.domain.FilterType;

import java.util.HashMap;
import java.util.Map;

/**
 * 校内互联学校筛选管理类
 * 
 *
 */
public class SchoolFilterManager {
	
	/**
	 * The map is seeded with 0 for all three modes so the save methods can unbox without a null;
	 * getModelByFilter returns null for any other key.
	 */
	public static Map<FilterType, Integer> mFilerMap= new HashMap<FilterType, Integer>();//筛选的缓存哈希
	
	static {
		mFilerMap.put(FilterType.S_NORMAL, 0);
		mFilerMap.put(FilterType.S_CONDITION, 0);
		mFilerMap.put(FilterType.S_CUSTOM, 0);
	}
	
	//被点击后保存当前的筛选状态
	public static void saveNormal(){
		Integer model = mFilerMap.get(FilterType.S_NORMAL);
		// Starting from 0, the first call yields 1; a second saveNormal with no other save in
		// between yields 2.
		mFilerMap.put(FilterType.S_NORMAL, model + 1);//把值变为1
		mFilerMap.put(FilterType.S_CONDITION, 0);
		mFilerMap.put(FilterType.S_CUSTOM, 0);
	}
	
	//被点击后保存当前的筛选状态
	public static void saveCondition(){
		Integer model = mFilerMap.get(FilterType.S_CONDITION);
		mFilerMap.put(FilterType.S_CONDITION, model + 1);//把值变为1
		mFilerMap.put(FilterType.S_NORMAL, 0);
		mFilerMap.put(FilterType.S_CUSTOM, 0);
	}
	
	//被点击后保存当前的筛选状态
	public static void saveCustom(){
		Integer model = mFilerMap.get(FilterType.S_CUSTOM);
		mFilerMap.put(FilterType.S_CUSTOM, model + 1);//把值变为1
		mFilerMap.put(FilterType.S_NORMAL, 0);
		mFilerMap.put(FilterType.S_CONDITION, 0);
	}
	
	public static Integer getCurrNoraml(){
		return mFilerMap.get(FilterType.S_NORMAL);
	}
	
	public static Integer getCurrCondition(){
		return mFilerMap.get(FilterType.S_CONDITION);
	}
	
	public static Integer getCurrCustom(){
		return mFilerMap.get(FilterType.S_CUSTOM);
	}
	
	
	public static Integer getModelByFilter(FilterType filtertype){
		return mFilerMap.get(filtertype);
	}
}
