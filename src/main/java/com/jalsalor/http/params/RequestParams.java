package com.jalsalor.http.params;

import com.jalsalor.http.task.AjaxParams;

/**
 * The parameters of a request of the later generation; sent as a form, like AjaxParams.
 */
public class RequestParams extends AjaxParams {
}
