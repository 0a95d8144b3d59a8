/*
 * Turns a bean into a map from property name to value with PropertyUtils.describe, and can drop
 * property names listed in a shared exclusion set, which starts with "links". getQualifiedName
 * builds camel-cased names for nested properties.
 */
package com.ralnoro.aml.service;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class  AbstractAMLBeanWriter
{
    private final Logger _log = Logger.getLogger( AbstractAMLBeanWriter.class );
    public static final String INCLUDE_LINKS_PARAM = "includeLinks";
    
    /**
     * The constructor adds "links" to this set through the getter, and a subclass or caller may
     * add more.
     */
    private HashSet<String> excludedProperties = new HashSet<String>();

    public AbstractAMLBeanWriter()
    {
        getExcludeProperties().add("links");
    }
    
    protected Map<String, Object> describeObject(Object rootObject, boolean excludeProperties)
        throws IllegalAccessException,
               InvocationTargetException,
               NoSuchMethodException
    {
        Map<String, Object> objectMap = PropertyUtils.describe(rootObject);
        
        if (excludeProperties)
        {
            for (String excludeProperty : this.excludedProperties)
            {
                // Even if it is excluding object properties not present it is not an issue
                objectMap.remove(excludeProperty);
            }
        }
        
        return objectMap;
    }

    /**
     * With parent "order" and child "id" the result is "orderId"; a null or empty parent returns
     * the child name unchanged.
     */
    protected String getQualifiedName(String parentName, String childName)
    {
        if (StringUtils.isEmpty(parentName))
        {
            return childName;
        }
        else
        {
            return parentName + StringUtils.capitalize(childName);    
        }
    }

    protected HashSet<String> getExcludeProperties()
    {
        return excludedProperties;
    }

    /**
     * This replaces the whole set, so "links" is excluded afterwards only if the new set contains
     * it.
     */
    protected void setExcludeProperties(HashSet<String> excludeProperties)
    {
        this.excludedProperties = excludeProperties;
    }
}
