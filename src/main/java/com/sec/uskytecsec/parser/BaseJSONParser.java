/*
 * The shared contract: each subclass turns one JSON string into one value of type T, or throws
 * JSONException.
 */
package com.sec.uskytecsec.parser;

import org.json.JSONException;

/**
 * 数据解析父类
 * 
 * @param <T>
 */
public abstract class BaseJSONParser<T> {
	public abstract T parseJSON(String jsonstr) throws JSONException;
}
