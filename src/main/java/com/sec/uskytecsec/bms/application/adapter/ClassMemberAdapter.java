package com.sec.uskytecsec.bms.application.adapter;

import android.content.Context;

import com.sec.uskytecsec.bms.application.bean.ClassMember;

import java.util.List;

/**
 * The members of the user's class, as LikeUserAdapter2 shows users.
 */
public class ClassMemberAdapter extends LikeUserAdapter2 {

	public ClassMemberAdapter(Context context, List<ClassMember> members) {
		setData(context, members);
	}
}
