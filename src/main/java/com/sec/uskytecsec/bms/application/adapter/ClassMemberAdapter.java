package com.sec.uskytecsec.bms.application.adapter;

import android.content.Context;

import com.sec.uskytecsec.bms.application.bean.ClassMember;

import java.util.List;

/**
 * The members of the user's class, as LikeUserAdapter shows users.
 */
public class ClassMemberAdapter extends LikeUserAdapter {

	public ClassMemberAdapter(Context context, List<ClassMember> members) {
		setData(context, members);
	}
}
