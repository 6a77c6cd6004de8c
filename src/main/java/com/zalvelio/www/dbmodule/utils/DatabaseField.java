package com.zalvelio.www.dbmodule.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @ClassName: DatabaseField.java
 * @Description: 字段 annnotaion
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DatabaseField {

	/**
	 * @Fields	可否为空
	 */
	boolean canBeNull() default true;
	
	/**
	 * @Fields	是否为表的主键默认id
	 */
	boolean id() default false;
}
