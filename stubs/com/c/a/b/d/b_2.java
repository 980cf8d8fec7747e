/*
 * Stand-in for the WeChat SDK's (com.c.a.*, not on Maven Central) result of a request, under the
 * names the app reads: a is the result code (0 done, -1 failed, -2 cancelled).
 */
package com.c.a.b.d;

public class b_2 {

	public int a;
}
