/*
 * Plugs Jackson 2 annotations into a Jackson 1 mapper. isHandled claims every Jackson 2 annotation
 * type, both ignore checks go through isIgnored, all five naming hooks go through name, which
 * reads @JsonProperty, and the value and creator hooks check @JsonValue and @JsonCreator. Any hook
 * not overridden keeps NopAnnotationIntrospector's no-op answer.
 */
package com.ralnoro.aml.services.rest.spring;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import java.lang.annotation.Annotation;

import org.codehaus.jackson.map.introspect.Annotated;
import org.codehaus.jackson.map.introspect.AnnotatedField;
import org.codehaus.jackson.map.introspect.AnnotatedMethod;
import org.codehaus.jackson.map.introspect.AnnotatedParameter;
import org.codehaus.jackson.map.introspect.NopAnnotationIntrospector;

/**
 * Lets the Jackson 1 mapper of the REST servlet honour the Jackson 2 annotations of the newer
 * representation and domain classes (property names, ignored members, value and creator methods).
 */
public class Jackson2AnnotationIntrospector extends NopAnnotationIntrospector {

    @Override
    public boolean isHandled(Annotation ann) {
        // Matches on the full class name, e.g. com.fasterxml.jackson.annotation.JsonProperty is
        // claimed, while org.codehaus.jackson.annotate.JsonProperty is not.
        return ann.annotationType().getName().startsWith("com.fasterxml.jackson.annotation.");
    }

    @Override
    public boolean isIgnorableMethod(AnnotatedMethod m) {
        return isIgnored(m);
    }

    @Override
    public boolean isIgnorableField(AnnotatedField f) {
        return isIgnored(f);
    }

    @Override
    public String findGettablePropertyName(AnnotatedMethod am) {
        return name(am);
    }

    @Override
    public String findSettablePropertyName(AnnotatedMethod am) {
        return name(am);
    }

    @Override
    public String findSerializablePropertyName(AnnotatedField af) {
        return name(af);
    }

    @Override
    public String findDeserializablePropertyName(AnnotatedField af) {
        return name(af);
    }

    @Override
    public String findPropertyNameForParam(AnnotatedParameter param) {
        return name(param);
    }

    @Override
    public boolean hasAsValueAnnotation(AnnotatedMethod am) {
        JsonValue value = am.getAnnotation(JsonValue.class);
        // The flag is read, not just presence, so @JsonValue(false) turns the marker off.
        return value != null && value.value();
    }

    @Override
    public boolean hasCreatorAnnotation(Annotated a) {
        // Only presence is checked here.
        return a.hasAnnotation(JsonCreator.class);
    }

    private boolean isIgnored(Annotated a) {
        JsonIgnore ignore = a.getAnnotation(JsonIgnore.class);
        // @JsonIgnore defaults to true, so a bare @JsonIgnore hides the member while
        // @JsonIgnore(false) keeps it.
        return ignore != null && ignore.value();
    }

    private String name(Annotated a) {
        JsonProperty property = a.getAnnotation(JsonProperty.class);
        // Null means no @JsonProperty, leaving the default name; a bare @JsonProperty yields its
        // default value, the empty string.
        return property == null ? null : property.value();
    }
}
