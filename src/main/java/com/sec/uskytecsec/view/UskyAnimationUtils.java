/*
 * Applies enter and back transition animations for an activity. getInstance wraps the activity in
 * a new object on each call, and showGoto or showBack set the pending transition, then clear the
 * static reference and request garbage collection.
 */
package com.sec.uskytecsec.view;

import android.app.Activity;

import com.sec.uskytecsec.R;

/**
 * 动画工具类
 * 目前有以下功能
 * 跳转动画
 * 回退动画
 */
public class UskyAnimationUtils {

	/** 
	 * activity instance
	 */
	private Activity activity;
	/**
	 * Holds only the latest instance, and is cleared after either transition is shown.
	 */
	private static UskyAnimationUtils utils;
	


	/**
	 * constructor
	 * (将调用动画的activity当作参数传进来，这样，当调用某种具体样式的工具方法时只需要activity即可)
	 * @param activity activity instance
	 */
	private UskyAnimationUtils(final Activity activity) {
		this.activity = activity;
	}
	/*
	 * 每次调用都创建新的实例
	 */
	public static UskyAnimationUtils getInstance(Activity activity) {
		utils = new UskyAnimationUtils(activity);
		return utils;
	}

	/*------------------------动画--------------------------*/
	/**
	 * 进入下一页的动画效果（往左边推出去）
	 */
	public void showGoto() {

		// 参数说明：（下一页进来，上一页出去）
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		utils=null;
		System.gc();
	}
	/**
	 * 返回上一页的动画效果（往右边推出去）
	 */
	public void showBack() {

		// 参数说明:（上一页过来，下一页退出）
		activity.overridePendingTransition(R.anim.push_left_in1, R.anim.push_left_out1);
		utils=null;
		System.gc();
	}
	
}
