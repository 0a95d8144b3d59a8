package com.ralnoro.aml.services.rest.spring;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import org.springframework.beans.factory.FactoryBean;

/**
 * Builds the shared ObjectMapper with indented output and dates written as text; the two flags
 * below can be set as bean properties.
 */
public class ObjectMapperFactoryBean implements FactoryBean<ObjectMapper> {

    boolean excludeNullValues = true;
    boolean failOnEmptyBeans = true;

    public boolean isExcludeNullValues() {
        return excludeNullValues;
    }

    public void setExcludeNullValues(boolean excludeNullValues) {
        this.excludeNullValues = excludeNullValues;
    }

    public boolean isFailOnEmptyBeans() {
        return failOnEmptyBeans;
    }

    public void setFailOnEmptyBeans(boolean failOnEmptyBeans) {
        this.failOnEmptyBeans = failOnEmptyBeans;
    }

    @Override
    public ObjectMapper getObject() throws Exception {
        final ObjectMapper mapper = new ObjectMapper();

        // When false, the default inclusion of Jackson stays, so null fields are written.
        if (excludeNullValues) {
            mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        }
        // Defaults to true, so serializing a bean with no properties throws unless this flag is
        // turned off.
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, isFailOnEmptyBeans());
        mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
        mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        return mapper;
    }

    @Override
    public Class<?> getObjectType() {
        return ObjectMapper.class;
    }

    @Override
    public boolean isSingleton() {
        // Spring builds the mapper once and shares it; settings changed after that have no effect.
        return true;
    }

}
