package com.sec.uskytecsec.bms.application.circle.logic;

import android.content.Context;

import com.jalsalor.http.async.task.TaskStatus;

/**
 * Starts a post page's loading (PostDetailActivity): on its first load (status 101) the page
 * asks the server for the post (210005; no copy of a post is kept here, its replies and praise
 * change there), else the comments from the offset on (CircleMemberManager.loadComments).
 */
public class PostLoadTask {

	private final int status;

	private final int offset;

	private final String postId;

	private volatile TaskStatus taskStatus = TaskStatus.PENDING;

	public PostLoadTask(Context context, int status, int offset, String postId) {
		this.status = status;
		this.offset = offset;
		this.postId = postId;
	}

	public boolean isRunning() {
		return taskStatus == TaskStatus.RUNNING;
	}

	public boolean cancel(boolean mayInterrupt) {
		taskStatus = TaskStatus.FINISHED;
		return true;
	}

	public PostLoadTask execute() {
		taskStatus = TaskStatus.RUNNING;
		if (status == 101) {
			CircleMemberManager.send(com.sec.uskytecsec.bms.application.circle.activity.PostDetailActivity.class,
					210005, null);
		} else {
			CircleMemberManager.getInstance().loadComments("0", postId, String.valueOf(offset));
		}
		taskStatus = TaskStatus.FINISHED;
		return this;
	}
}
