/*
 * Runtime field annotation for plain persisted fields; column and defaultValue both default to
 * empty strings unless set.
 */
package com.galdatia.jackdb.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 对象的普通属性注解(非Id，非关联关系)
 */
@Retention(RetentionPolicy.RUNTIME)  
@Target({ElementType.FIELD})  
public @interface Property {

	String column() default "";
	
	/**
	 * 使用String类型存储默认值，在实际使用时
	 * 需要根据实际数据类型和需要转换为实际值
	 */
	String defaultValue() default "";
}
