package com.sec.uskytecsec.view.popujar;

import android.graphics.drawable.Drawable;

/**
 * One action of a PopuJar: its id, title and optional icon. A sticky item leaves the popup open
 * when clicked.
 */
public class PopuItem {

	private final int actionId;
	private final String title;
	private final Drawable icon;
	private boolean sticky;

	public PopuItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	public boolean isSticky() {
		return sticky;
	}
}
