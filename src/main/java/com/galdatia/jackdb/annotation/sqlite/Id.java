/*
 * Runtime field annotation marking the primary-key field, readable by reflection; column defaults
 * to an empty string unless set.
 */
package com.galdatia.jackdb.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 对象主键的属性注解，每个对象应该有且仅有一个该注解，Id属性对应表中的主键ID列
 */
@Retention(RetentionPolicy.RUNTIME)  
@Target({ElementType.FIELD})  
public @interface Id {
	
	String column() default "";

}
