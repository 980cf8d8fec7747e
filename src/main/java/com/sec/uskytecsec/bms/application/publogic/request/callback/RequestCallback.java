package com.sec.uskytecsec.bms.application.publogic.request.callback;

import com.jalsalor.http.task.AjaxCallBack;

/**
 * What a request of AccountManager tells, on the main thread: onStart when it is sent, then
 * onSuccess with the answer as a list of the server's code and text (a java.util.ArrayList of
 * two strings), or onFailure.
 */
public abstract class RequestCallback extends AjaxCallBack<Object> {
}
