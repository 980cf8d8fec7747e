/*
 * Lists today's courses, each row colouring its name from the colours given by position and
 * showing day and address. It shows one action button chosen from the course's sign-in state. A
 * tap sends a message through ActivityNavigator to the handler registered under the class name of
 * the adapter's context, carrying the row's position as obj.
 */
package com.sec.uskytecsec.bms.application.sign.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sec.uskytecsec.R;
import com.sec.uskytecsec.bms.application.sign.model.CourseInfo;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;

import java.util.LinkedList;

/**
 * Today's courses: each row in its colour, with the course, when and where, and the button of its
 * state: sign in when the sign-in is on (122222 to the screen), sign out once signed in (122223).
 */
public class SignListAdapter extends BaseAdapter {

	private final Context context;
	private final LinkedList<CourseInfo> courses;
	private final String[] colors;

	public SignListAdapter(Context context, LinkedList<CourseInfo> courses, String[] colors) {
		this.context = context;
		this.courses = courses;
		this.colors = colors;
	}

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.sign_course_item, parent, false);
		CourseInfo c = courses.get(position);
		TextView name = (TextView) row.findViewById(R.id.tv_course_name);
		name.setText(c.getCourseName());
		// The colours repeat by position: with three colours, position 4 takes colors[1]. The
		// array must not be empty, and each entry must be a colour string that Color.parseColor
		// accepts.
		name.setBackgroundColor(Color.parseColor(colors[position % colors.length]));
		((TextView) row.findViewById(R.id.tv_course_info)).setText(c.getDay() + " " + c.getAddress());
		Button action = (Button) row.findViewById(R.id.btn_course_sign);
		final int what;
		// State "4" gives sign in (122222). State "3" with signed "1" gives sign out (122223). Any
		// other case gives 0, e.g. state "3" with signed "0", and the button is hidden.
		if ("4".equals(c.getSignState())) {
			action.setText("签到");
			what = 122222;
		} else if ("3".equals(c.getSignState()) && "1".equals(c.getSigned())) {
			action.setText("签退");
			what = 122223;
		} else {
			what = 0;
		}
		// Visibility is set on every bind, so a recycled row never keeps the button of the course
		// it showed before.
		action.setVisibility(what == 0 ? View.GONE : View.VISIBLE);
		// A new listener replaces the old one on each bind, holding this row's what and position.
		// The message is dropped when the context's class has no handler registered.
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.getInstance().sendMessage(context.getClass(), what, position);
			}
		});
		return row;
	}
}
