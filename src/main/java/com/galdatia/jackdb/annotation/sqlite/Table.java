/*
 * Runtime annotation on a class that maps an entity class to a table.
 */
package com.galdatia.jackdb.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 对象与表之间的映射关系注解
 */
@Retention(RetentionPolicy.RUNTIME)  
@Target({ElementType.TYPE})  
public @interface Table {
	
	// Required, since no default is given.
	String name();

}
