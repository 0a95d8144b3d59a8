/*
 * Spring factory that builds the shared Jackson 1 ObjectMapper. The mapper reads both Jackson 1
 * and Jackson 2 annotations and, by default, omits null-valued properties. It pretty-prints its
 * output and writes dates as text rather than numeric timestamps.
 */
package com.ralnoro.aml.services.rest.spring;

import org.codehaus.jackson.map.AnnotationIntrospector;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.springframework.beans.factory.FactoryBean;

public class ObjectMapperFactoryBean implements FactoryBean<ObjectMapper> {

    /**
     * Defaults to true, so null fields are left out unless the bean definition sets this to false.
     */
    boolean excludeNullValues = true;

    /**
     * @return the excludeNullValues
     */
    public boolean isExcludeNullValues() {
        return excludeNullValues;
    }

    /**
     * @param excludeNullValues the excludeNullValues to set
     */
    public void setExcludeNullValues(boolean excludeNullValues) {
        this.excludeNullValues = excludeNullValues;
    }

    /**
     * Builds a fresh mapper on every call; because isSingleton returns true, Spring calls it once
     * and reuses the result.
     */
    public ObjectMapper getObject() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // The newer classes carry Jackson 2 annotations; they are read after the Jackson 1 ones.
        mapper.setAnnotationIntrospector(AnnotationIntrospector.pair(
                mapper.getSerializationConfig().getAnnotationIntrospector(), new Jackson2AnnotationIntrospector()));
        // remove attributes with null values
        if(excludeNullValues) {
            mapper.getSerializationConfig().setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        }
        mapper.configure(SerializationConfig.Feature.INDENT_OUTPUT, true);
        // With timestamps off, Jackson 1 serializes java.util.Date values as ISO-8601 strings
        // instead of epoch milliseconds.
        mapper.configure(SerializationConfig.Feature.WRITE_DATES_AS_TIMESTAMPS, false);
        return mapper;
    }

    public Class<?> getObjectType() {
        return ObjectMapper.class;
    }

    public boolean isSingleton() {
        return true;
    }

}
