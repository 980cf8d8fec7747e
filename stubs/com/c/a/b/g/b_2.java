/*
 * Stand-in for the WeChat SDK's (com.c.a.*, not on Maven Central) handler of what WeChat sends the
 * app, under the names the app implements.
 */
package com.c.a.b.g;

public interface b_2 {

	/** A request WeChat sends the app. */
	void a(com.c.a.b.d.a_2 request);

	/** The result of what the app asked WeChat for. */
	void a(com.c.a.b.d.b_2 response);
}
