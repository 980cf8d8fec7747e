package com.sec.uskytecsec.core.view;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sec.uskytecsec.bms.application.publogic.navigation.PageNavigator;

/**
 * A user's name in a text: a tap opens that user's profile.
 */
public class UrlClickableSpan extends ClickableSpan {

	private final String userId;

	private final Context context;

	public UrlClickableSpan(String userId, Context context) {
		this.userId = userId;
		this.context = context;
	}

	@Override
	public void onClick(View widget) {
		PageNavigator.openUserInfo(context, userId, "", "", "", userId, "");
	}
}
