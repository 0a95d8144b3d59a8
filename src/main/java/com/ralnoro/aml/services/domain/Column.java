package com.ralnoro.aml.services.domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the database column behind a field of a domain class, where it differs from the
 * column name derived from the field name (camelCase to UPPER_SNAKE_CASE).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

	/** The column name. */
	String name() default "";
}
