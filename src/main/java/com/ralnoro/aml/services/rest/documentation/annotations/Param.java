package com.ralnoro.aml.services.rest.documentation.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.web.bind.annotation.Mapping;

/**
 * 
 * Annotation to describe a query parameter that is accepted as part of the
 * api call. This is a convenience option but is not required. Typically query
 * params will specified in the normal way using {@RequestParam} to describe
 * method arguments. If you would like to provide additional metadata about the 
 * request parameterm it is recommeneded that you use the {@ApiParam} annotation
 * for a function argument.
 * 
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Mapping
public @interface Param {

  /** Brief name or description of parameter. This option is a shortcut if no other descriptors are provided. 
   *  If provided, the other descriptors will override what is specified here. 
   *  */
  String value() default "";

  /** Detailed description of the resource. This supports the text commonMark specification.
   */
  String desc() default "";
  
  /**
   * Automatically include common collection params. ie. filters, etc.
   * 
   * Use this instead of listing list the params in value() and desc()
   */
  boolean includeCollectionParams() default false;
  

}
