/*
 * Runs a load in two stages. First one circle-detail request is made for the first request's
 * circle. When it answers, with success or failure, one list load is started for each request
 * through CircleRequestManager. status goes from PENDING to RUNNING on execute, and to FINISHED
 * when there are no requests, when cancel is called, or when the last request's list load calls
 * back. The cancelled flag is checked only in the detail callbacks, so cancel stops the list loads
 * only if it comes before the detail answer.
 */
package com.sec.uskytecsec.bms.application.circle.logic;

import android.content.Context;

import com.google.gson.Gson;
import com.jalsalor.http.async.task.TaskStatus;
import com.jalsalor.http.params.RequestParams;
import com.sec.uskytecsec.bms.application.circle.CircleRequest;
import com.sec.uskytecsec.bms.application.circle.activity.GroupOrSocietyActivity;
import com.sec.uskytecsec.bms.application.circle.bean.BmsCircle;
import com.sec.uskytecsec.bms.application.publogic.api.CircleApi;
import com.sec.uskytecsec.bms.application.publogic.request.RequestFactory;
import com.sec.uskytecsec.bms.application.publogic.user.UserManager;
import com.sec.uskytecsec.core.net.http.Request;
import com.sec.uskytecsec.core.net.http.VolleyJsonResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * Loads the circle page's data for its requests: the circle with its unread counts (kept in the
 * database and sent as 3000021 with [circle, counts]; an empty list when it could not be had),
 * then each request's tab list (20001, 20002 or 20003). A cancelled task hands on nothing more.
 */
public class CircleLoadTask {

	/**
	 * Indexed by tabId minus 101: tab 101 gives "0", 102 gives "1" and 103 gives "2". Any other
	 * tab id throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] TYPES = { "0", "1", "2" };

	private final LinkedList<CircleRequest> requests;

	/**
	 * volatile so that a write from a callback is seen by any thread that reads getStatus.
	 */
	private volatile TaskStatus status = TaskStatus.PENDING;

	private volatile boolean cancelled;

	public CircleLoadTask(Context context, LinkedList<CircleRequest> requests) {
		this.requests = requests;
	}

	public TaskStatus getStatus() {
		return status;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean cancel(boolean mayInterrupt) {
		// mayInterrupt is ignored and no request in flight is stopped; only the flags change, so
		// later detail callbacks return at once.
		cancelled = true;
		status = TaskStatus.FINISHED;
		return true;
	}

	public CircleLoadTask execute(Integer... params) {
		status = TaskStatus.RUNNING;
		// With no requests there is nothing to load, so the task finishes without a network call.
		if (requests.isEmpty()) {
			status = TaskStatus.FINISHED;
			return this;
		}
		// Only the first request's circle is fetched in detail; that one answer serves all the
		// requests.
		final CircleRequest first = requests.getFirst();
		RequestParams p = RequestFactory.getInstance().createParams();
		p.put("circleId", first.getCircleId());
		CircleApi.getInstance().getCircleDetail(p, new VolleyJsonResponseListener() {
			@Override
			public void onSuccess(JSONObject response) {
				if (cancelled) {
					return;
				}
				LinkedList<Object> answer = new LinkedList<Object>();
				JSONObject result = response.optJSONObject("result");
				if (CircleMemberManager.succeeded(response) && result != null) {
					BmsCircle circle = new Gson().fromJson(result.optJSONObject("circle").toString(), BmsCircle.class);
					UserManager.getInstance().saveCircle(circle);
					LinkedList<Object> counts = new LinkedList<Object>();
					// counts are kept as strings in server order, and a missing array gives an
					// empty counts list.
					JSONArray c = result.optJSONArray("counts");
					for (int i = 0; c != null && i < c.length(); i++) {
						counts.add(c.optString(i));
					}
					answer.add(circle);
					answer.add(counts);
				}
				CircleMemberManager.send(GroupOrSocietyActivity.class, 3000021, answer);
				// The lists load only after the page has had the circle message, whichever way the
				// detail request ended.
				loadLists();
			}

			@Override
			public void onFailure(Request request, Exception error) {
				if (cancelled) {
					return;
				}
				CircleMemberManager.send(GroupOrSocietyActivity.class, 3000021, new LinkedList<Object>());
				loadLists();
			}
		});
		return this;
	}

	private void loadLists() {
		for (final CircleRequest request : requests) {
			// Compared by identity with the last element, so only the last request's callback sets
			// FINISHED, even if another load answers after it.
			final boolean last = request == requests.getLast();
			// A load type of 103 continues from the request's offset with the flag true; any other
			// load type starts at 0 with the flag false.
			CircleRequestManager.loadList(request.getCircleId(), TYPES[request.getTabId() - 101],
					request.getTabId(), request.getLoadType() == 103 ? request.getOffset() : 0,
					request.getLoadType() == 103, new Runnable() {
						@Override
						public void run() {
							if (last) {
								status = TaskStatus.FINISHED;
							}
						}
					});
		}
	}
}
