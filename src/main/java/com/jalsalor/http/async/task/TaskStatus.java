package com.jalsalor.http.async.task;

/**
 * Where a load task stands: not started yet, running, or finished (its answer handed on, or
 * cancelled).
 */
public enum TaskStatus {
	PENDING, RUNNING, FINISHED
}
