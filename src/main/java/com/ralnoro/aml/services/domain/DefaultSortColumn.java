package com.ralnoro.aml.services.domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a domain class as a key of the default sort order of its lists.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DefaultSortColumn {

	/** "ASC" or "DESC". */
	String direction() default "ASC";
}
