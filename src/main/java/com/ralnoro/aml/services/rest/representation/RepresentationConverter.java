package com.ralnoro.aml.services.rest.representation;

import org.apache.commons.beanutils.Converter;

/**
 * Pairs a BeanUtils Converter with the class it converts to, so it can be registered for that
 * class while properties are copied between representations and domain objects.
 */
public class RepresentationConverter
{
    private final Converter converter;
    private final Class<?> targetClass;

    /**
     * Neither argument is checked for null; the pair is kept as given and is registered for
     * targetClass only when a copy in RepresentationUtil runs.
     */
    public RepresentationConverter(Converter converter, Class<?> targetClass)
    {
        this.converter = converter;
        this.targetClass = targetClass;
    }

    public Converter getConverter()
    {
        return converter;
    }

    public Class<?> getTargetClass()
    {
        return targetClass;
    }
}
