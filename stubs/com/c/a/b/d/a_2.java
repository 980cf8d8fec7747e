/*
 * Stand-in for the WeChat SDK's (com.c.a.*, not on Maven Central) request, under the name the app
 * uses; a request the app sends (a pay request) is one of these.
 */
package com.c.a.b.d;

public class a_2 {
}
