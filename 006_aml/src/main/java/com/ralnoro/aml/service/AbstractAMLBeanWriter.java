package com.ralnoro.aml.service;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class AbstractAMLBeanWriter {
  private final Logger                _log                 = LogManager.getLogger(AbstractAMLBeanWriter.class);
  public static final String          INCLUDE_LINKS_PARAM  = "includeLinks";
  private HashSet<String>             excludedProperties           = new HashSet<String>();

  public AbstractAMLBeanWriter()
  {
    // The links property is not written out generically
        getExcludeProperties().add("links");
  }
  
  /**
   * Returns every readable property found by introspection; when excludeProperties is true, names
   * in the exclusion set are dropped so callers can write them specially.
   */
  protected Map<String, Object> describeObject(final Object rootObject, boolean excludeProperties) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException
  {
    // First use commons beanutils to fill in a flat map by introspection of
    // the bean
    Map<String, Object> objectMap = PropertyUtils.describe(rootObject);

    // We want to remove any of the properties that are defined
    // for us to be excluded from the general propertyMap and processed
    // specially.
    if (excludeProperties)
    {
      for (String excludeProperty : excludedProperties)
      {
        // Names that the bean does not have are ignored, because removing an absent key leaves the
        // map unchanged.
        objectMap.remove(excludeProperty);
      }
    }
    return objectMap;
  }

  /**
   * Joins names in camel case, e.g. "account" and "name" give "accountName"; a null or empty
   * parent returns the child name unchanged.
   */
  protected String getQualifiedName(String parentName, String childName)
  {
    if (StringUtils.isEmpty(parentName))
    {
      return childName;
    } else
    {
      return parentName + StringUtils.capitalize(childName);
    }
  }

  protected HashSet<String> getExcludeProperties() {
    return excludedProperties;
  }

  /**
   * Replacing the set discards the "links" entry added by the constructor unless the new set
   * contains it.
   */
  protected void setExcludeProperties(HashSet<String> excludeProperties) {
    this.excludedProperties = excludeProperties;
  }

}
