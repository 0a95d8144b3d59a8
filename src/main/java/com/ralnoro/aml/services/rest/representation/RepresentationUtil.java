package com.ralnoro.aml.services.rest.representation;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.log4j.Logger;

public class RepresentationUtil
{
    /**
     * Built once at class load from the factory's three nullable converters. The getter hands out
     * this same mutable list, so changing it alters the defaults for every caller.
     */
    private static List<RepresentationConverter> defaultConverters = initDefaultConverters();
    
    private static List<RepresentationConverter> initDefaultConverters()
    {
        List<RepresentationConverter> defaultConverters = new ArrayList<RepresentationConverter>();
        defaultConverters.add(RepresentationBeanFactory.getAllowNullDoublesConverter());
        defaultConverters.add(RepresentationBeanFactory.getAllowNullIntsConverter());
        defaultConverters.add(RepresentationBeanFactory.getAllowNullLongsConverter());
        return defaultConverters;
    }
    
    public static List<RepresentationConverter> getDefaultConverters()
    {
        return defaultConverters;
    }
    
    private static final Logger _log = Logger.getLogger(RepresentationUtil.class);

    public static synchronized Object toDomainObject(Object thisObject, Object domainObject)
    {
        if(domainObject!=null)
        {
            try
            {
                // Reset the shared converters to the standard, non-throwing ones
                BeanUtilsBean.getInstance().getConvertUtils().register(false, false, 0);
                BeanUtilsBean.getInstance().copyProperties(domainObject, thisObject);
            }
            catch (IllegalAccessException e)
            {
                _log.error(e);
            }
            catch (InvocationTargetException e)
            {
                _log.error(e);
            }
        }
        
        // The object passed in is returned, filled as far as the copy got; a null target comes
        // back as null.
        return domainObject;
    }
    
    public static synchronized Object toDomainObject(Object thisObject, Object domainObject, List<RepresentationConverter> converters)
    {
        if(domainObject!=null)
        {
            try
            {
                // Reset the shared converters to the standard, non-throwing ones
                BeanUtilsBean.getInstance().getConvertUtils().register(false, false, 0);
                // Registered after the reset, so each converter overrides the standard one for its
                // class. For example, with the default list a null Double source property is
                // written as null instead of 0.0.
                if(converters != null) {
                    for(RepresentationConverter converter : converters) {
                        BeanUtilsBean.getInstance().getConvertUtils().register(converter.getConverter(), converter.getTargetClass());
                    }
                }
                BeanUtilsBean.getInstance().copyProperties(domainObject, thisObject);
            }
            catch (IllegalAccessException e)
            {
                _log.error(e);
            }
            catch (InvocationTargetException e)
            {
                _log.error(e);
            }
        }
        
        return domainObject;
    }

    /**
     * Not synchronized itself; it only delegates to the synchronized overload with the default
     * converters.
     */
    public static void initFromDomainObject(Object thisObject, Object domainObject)
    {
        List<RepresentationConverter> converters = RepresentationUtil.getDefaultConverters();
        initFromDomainObject(thisObject, domainObject, converters);
    }
    
    public static synchronized void initFromDomainObject(Object thisObject, Object domainObject, List<RepresentationConverter> converters)
    {
        if (domainObject != null)
        {
            try
            {
                // Reset the shared converters to the standard, non-throwing ones
                BeanUtilsBean.getInstance().getConvertUtils().register(false, false, 0);
                if (converters != null)
                {
                    for (RepresentationConverter converter : converters)
                    {
                        BeanUtilsBean.getInstance().getConvertUtils().register(converter.getConverter(), converter.getTargetClass());
                    }
                }

                BeanUtilsBean.getInstance().copyProperties(thisObject, domainObject);
            }
            catch (IllegalAccessException e)
            {
                _log.error(e);
            }
            catch (InvocationTargetException e)
            {
                _log.error(e);
            }
        }
    }


}
