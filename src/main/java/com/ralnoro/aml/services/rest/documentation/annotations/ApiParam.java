package com.ralnoro.aml.services.rest.documentation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to describe a method parameter or method.
 * 
 */
@Target({ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiParam {

    /** Brief name or description of method parameter. This option is a short-cut.
     *  If provided, the other props will override what is specified here. 
     *  */
    String value();

    // Optional fields below default to empty strings or false, so unset and deliberately empty
    // values look the same to a reader.
    String defaultValue() default "";
    
    String allowableValues() default "";

    boolean required() default false;
    
    /**
     * Marks the parameter as hidden.
     */
    boolean hidden() default false;

    // Empty means no example is given.
    String example() default "";
}
