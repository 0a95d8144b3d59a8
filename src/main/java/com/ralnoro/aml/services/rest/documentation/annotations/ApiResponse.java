package com.ralnoro.aml.services.rest.documentation.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.Mapping;

/**
 * Use this resource to describe a object that is returned in an API response.
 *
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Mapping
public @interface ApiResponse {

  /** Enum value expressing the status code of the response. Note that you should use either the 
   *  enum value, or the @statuscode element, but not both.
   */
  HttpStatus value() default HttpStatus.OK;

  /** String representation of the status code. This is typically easier to enter than copy the enum
   *  value. You must provide one OR the other.
   */
  String statusCode() default ""; 

  /** String description of the output object with a brief description.
   *  Should not be null. 
   */
  String desc() default "";

  /** Class of the object being returned. */
  Class type() default void.class;

  /** GenericType for the object returned. Try to use this where possible.*/
  Class genericType() default void.class;

}
