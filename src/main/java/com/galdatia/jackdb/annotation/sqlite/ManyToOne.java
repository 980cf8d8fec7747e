/*
 * Runtime field annotation for a field whose type is another entity, the many side of a
 * many-to-one relation; column defaults to empty.
 */
package com.galdatia.jackdb.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 多对一的关联关系的注解
 * <br>被该注解修饰的字段，其类型应该是另一个对象，如MsgType对象中
 * 有ERPAdmin对象外键的信息，则ERPAdmin这个对象就需要使用ManyToOne进行修饰
 */
@Retention(RetentionPolicy.RUNTIME)  
@Target({ElementType.FIELD})  
public @interface ManyToOne {
	
	String column() default "";

}
