package com.galdatia.jackdb.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 非持久化字段的注解，被注解的字段不会被存于表中，作为瞬时字段存在
 */
@Retention(RetentionPolicy.RUNTIME)  
@Target({ElementType.FIELD})  
public @interface Transient {
	
}
