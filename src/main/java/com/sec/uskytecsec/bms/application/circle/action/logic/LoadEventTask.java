package com.sec.uskytecsec.bms.application.circle.action.logic;

import android.content.Context;

import com.sec.uskytecsec.bms.application.circle.action.activity.ActionDetailActivity;
import com.sec.uskytecsec.core.navigation.ActivityNavigator;

/**
 * Starts a circle event page's loading (ActionDetailActivity): on its first load (status 101)
 * the page asks the server for the event (210005; no copy of an event is kept here, its members
 * and comments change there), else for its comments after the ones it holds (210009).
 */
public class LoadEventTask {

	private final int status;

	private boolean cancelled;

	public LoadEventTask(Context context, int status, int offset, String eventId) {
		this.status = status;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean cancel(boolean mayInterrupt) {
		cancelled = true;
		return true;
	}

	public LoadEventTask execute(Void... params) {
		if (!cancelled) {
			ActivityNavigator.getInstance().sendMessage(ActionDetailActivity.class, status == 101 ? 210005 : 210009,
					null);
		}
		return this;
	}
}
