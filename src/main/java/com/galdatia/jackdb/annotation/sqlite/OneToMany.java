/*
 * Runtime field annotation for a List field whose element type is another entity.
 */
package com.galdatia.jackdb.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 一对多的关联关系的注解
 * <br>被该注解修饰的字段，其类型必须是实现List接口的类型，且泛型参数是另一个对象，
 * 如ERPAdmin对象中有MsgType对象的集合信息，则该集合字段就需要使用OneToMany进行修饰
 */
@Retention(RetentionPolicy.RUNTIME)  
@Target({ElementType.FIELD})  
public @interface OneToMany {
	
	// Required, since no default is given, so every use must name the column.
	String manyColumn();

}
