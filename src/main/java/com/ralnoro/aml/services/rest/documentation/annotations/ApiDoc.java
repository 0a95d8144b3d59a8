package com.ralnoro.aml.services.rest.documentation.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.web.bind.annotation.Mapping;

/**
 *
 * Annotation to describe an API that is exposed over REST.
 *
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Mapping
public @interface ApiDoc {

  /** Brief name or description of resource. This option is a shortcut if no other descriptors are provided. 
   *  If provided, the other descriptors will override what is specified here. 
   *  */
  String value() default "";

  /** Detailed description of the resource. This supports the text commonMark specification.
   */
  String desc() default "";

  /** Query parameters that this resource exposes. This is a convenience option but is not required.
   *  Typically query params will specified in the normal way using {@RequestParam} to describe method
   *  arguments. If you would like to provide additional metadata about the request parameterm it is
   *  recommeneded that you use the {@ApiParam} annotation for a function argument.
   */
  Param[] params() default {};

  /** Description of the body of the request for POST, PUT, PATCH, etc.
   *  If there is a method argument for the body, you can annotate with {@ApiBody}
   */
  ApiBody body() default @ApiBody("");

  /** Response objects for the API call. These objects may be provided here
   *  or may be specified more simply in the methods return type, either specified
   *  as {@code ResponseEntity<T> or simply T}
   */
  ApiResponse[] responses() default {};

  /** When set to true, this resource will be excluded from the API documentation
   */
  boolean ignoreDocumentation() default false;
}
