/*
 * Controls the title bar of a BaseActivity by looking up the bar's views in the activity's own
 * layout and setting their text, listeners and styles. Two title rows are switched between, so
 * only one is visible after either select call, and setting a tab label always switches to the
 * second row. The tab buttons and both rows are found once in the constructor, while the other
 * views are looked up again on each call. The activity must therefore have set its content view
 * before the pane is built, or those lookups return null.
 */
package com.sec.uskytecsec.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.ui.BaseActivity;

public class TitlePane {

	BaseActivity mActivity;
	private RelativeLayout titleFirst;
	private RelativeLayout titleSecond;
	Button tvTitleLeft;// 左边的tab
	Button tvTitleRight;// 右边的tab

	public TitlePane(BaseActivity activity) {
		mActivity = activity;
		titleFirst = (RelativeLayout) mActivity
				.findViewById(R.id.titlebar_title1);
		titleSecond = (RelativeLayout) mActivity
				.findViewById(R.id.titlebar_title2);
		tvTitleLeft = (Button) mActivity.findViewById(R.id.title_context_left);
		tvTitleRight = (Button) mActivity
				.findViewById(R.id.title_context_right);

	}

	/**
	 * 获取右边的基测按钮
	 * 
	 * @return
	 */
	public Button getTitleMainView() {
		return (Button) mActivity.findViewById(R.id.title_measure);
	}

	/**
	 * 加载进程条
	 * 
	 * @return
	 */
	public ProgressBar getLeftProgressBar() {
		return (ProgressBar) mActivity.findViewById(R.id.ii_comont_pb);
	}

	/**
	 * 左边一般展示的button
	 * 
	 * @return
	 */
	public Button getLeftButton() {
		return (Button) mActivity.findViewById(R.id.ii_title_left);
	}

	/**
	 * 聊天标题的铃铛
	 * 
	 * @return
	 */
	public ImageView getChatBell() {
		return (ImageView) mActivity.findViewById(R.id.ii_title_chat_bell_iv);
	}

	/**
	 * 右边的按钮
	 * 
	 * @return
	 */
	public Button getRightButton() {
		return (Button) mActivity.findViewById(R.id.ii_title_right);
	}

	/**
	 * 给标题设置文本，超过8个字符时截断并加省略号
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		TextView tv = (TextView) mActivity.findViewById(R.id.ii_title_context);
		if (!TextUtils.isEmpty(title)) {
			// Titles longer than 8 characters are cut to their first 8 plus "...", so "ABCDEFGHIJ"
			// shows as "ABCDEFGH..."; an 8-character title shows whole.
			if (title.length() > 8) {
				String s = title.substring(0, 8);
				tv.setText(s + "...");
			} else {
				tv.setText(title);
			}
		} else {
			// An empty or null title reaches setText unchanged, which clears the text.
			tv.setText(title);
		}

	}

	/**
	 * 给标题设置文本
	 * 
	 * @param strId
	 *            字符串资源id
	 */

	public void setTitle(int strId) {
		TextView tv = (TextView) mActivity.findViewById(R.id.ii_title_context);
		tv.setText(strId);
	}

	/**
	 * 设置标题的聊天数量
	 * 
	 * @param num
	 *            串
	 */
	public void setChatNum(String num) {
		TextView tv = (TextView) mActivity.findViewById(R.id.ii_title_chatNum);
		// The count view is made visible even when num is empty, and in that case its previous
		// text stays.
		tv.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(num))
			tv.setText("(" + num + ")");
	}

	public void setLeftButtonText(String text) {
		Button leftButton = (Button) mActivity.findViewById(R.id.ii_title_left);

		// The existing params object is set to wrap content, so the button's size follows its new
		// text.
		LayoutParams params = leftButton.getLayoutParams();
		params.height = LayoutParams.WRAP_CONTENT;
		params.width = LayoutParams.WRAP_CONTENT;
		leftButton.setText(text);
	}

	public void setRightButtonText(String text) {
		Button leftButton = (Button) mActivity.findViewById(R.id.ii_title_right);
		LayoutParams params = leftButton.getLayoutParams();
		params.height = LayoutParams.WRAP_CONTENT;
		params.width = LayoutParams.WRAP_CONTENT;
		leftButton.setText(text);
	}

	/**
	 * Sizes the button the same way as setLeftButtonText, and the listener replaces any earlier
	 * one.
	 */
	public void setLeftButtonTextAndListener(String text,
			OnClickListener listener) {
		Button leftButton = (Button) mActivity.findViewById(R.id.ii_title_left);

		LayoutParams params = leftButton.getLayoutParams();
		params.height = LayoutParams.WRAP_CONTENT;
		params.width = LayoutParams.WRAP_CONTENT;
		leftButton.setText(text);
		leftButton.setOnClickListener(listener);
	}

	public void setRightButtonTextAndListener(String text,
			OnClickListener listener) {
		Button rightButton = (Button) mActivity
				.findViewById(R.id.ii_title_right);
		LayoutParams params = rightButton.getLayoutParams();
		params.height = LayoutParams.WRAP_CONTENT;
		params.width = LayoutParams.WRAP_CONTENT;
		rightButton.setText(text);
		rightButton.setOnClickListener(listener);
	}

	/**
	 * Replaces the right button's background with the given drawable resource.
	 */
	public void setRightButtonBackground(int res) {
		Button rightButton = (Button) mActivity
				.findViewById(R.id.ii_title_right);
		rightButton.setBackgroundResource(res);
	}

	public void setTitleLeftText(String titleLeftText) {
		// Writing a tab label also switches the bar to the second title row.
		setlectSecondTitle();
		tvTitleLeft.setText(titleLeftText);
	}

	public void setTitleRightText(String titleRightText) {
		setlectSecondTitle();
		tvTitleRight.setText(titleRightText);
	}

	/**
	 * 获取左边的Title
	 */
	public Button getTitleLeftButton() {
		// Returns the button cached in the constructor rather than looking it up again.
		return tvTitleLeft;
	}

	/**
	 * 获取右边的Title
	 */
	public Button getTitleRightButton() {
		return tvTitleRight;
	}

	public RelativeLayout getTitleSecond() {
		return titleSecond;
	}

	// 学力学生的titlepane
	public void titleLeftClicked() {
		// Marks the left tab as selected: it gets the title colour and its normal drawable, while
		// the right tab's text turns white. titleRigthClicked applies the reverse colours together
		// with the clicked drawables.
		tvTitleLeft.setTextColor(mActivity.getResources()
				.getColor(R.color.title_color));
		tvTitleRight.setTextColor(Color.WHITE);

		tvTitleLeft
				.setBackgroundResource(R.drawable.student_activity_drawable);
		tvTitleRight
				.setBackgroundResource(R.drawable.student_activity_right_drawable);
	}

	public void titleRigthClicked() {
		tvTitleRight.setTextColor(mActivity.getResources()
				.getColor(R.color.title_color));
		tvTitleLeft.setTextColor(Color.WHITE);

		tvTitleLeft
				.setBackgroundResource(R.drawable.student_activity_drawable_clicked);
		tvTitleRight
				.setBackgroundResource(R.drawable.student_activity_right_drawable_clicked);
	}

	/**
	 * Shows the first row and sets the second to GONE, so the second row takes no space.
	 */
	public void selectFirstTitle() {
		titleFirst.setVisibility(View.VISIBLE);
		titleSecond.setVisibility(View.GONE);
	}

	public void setlectSecondTitle() {
		titleFirst.setVisibility(View.GONE);
		titleSecond.setVisibility(View.VISIBLE);
	}
}
