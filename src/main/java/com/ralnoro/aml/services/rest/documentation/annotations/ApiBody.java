/*
 * Runtime-retained marker for a method parameter that carries a description of a request body.
 */
package com.ralnoro.aml.services.rest.documentation.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.web.bind.annotation.Mapping;

/**
 * Annotation to describe a method parameter with type {@code @RequestBody}.
 * 
 */
@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Mapping
public @interface ApiBody {

    // Has no default, so each use must supply it; ApiDoc's body element defaults to an ApiBody
    // with an empty value.
    String value();

}
