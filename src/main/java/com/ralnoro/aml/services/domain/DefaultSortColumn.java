/*
 * Runtime-retained annotation for methods or fields, readable by reflection, naming a sort
 * direction that defaults to "ASC".
 */
package com.ralnoro.aml.services.domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD,ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DefaultSortColumn {

    public String direction() default "ASC";

}
