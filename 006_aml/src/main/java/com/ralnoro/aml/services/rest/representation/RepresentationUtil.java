package com.ralnoro.aml.services.rest.representation;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Copies bean properties between representation and domain objects by matching property names.
 * Converters are registered on the shared BeanUtilsBean singleton, so each registration affects
 * every later copy in the JVM.
 */
public class RepresentationUtil {

    /**
     * Built while the class is initialised from the factory's static converters, in the order
     * Double, Integer, Long. The list is shared and mutable, so callers must not change it.
     */
    private static List<RepresentationConverter> defaultConverters = initDefaultConverters();
    
    private static List<RepresentationConverter> initDefaultConverters() {
        List<RepresentationConverter> defaultConverters = new ArrayList<RepresentationConverter> ();
        defaultConverters.add(RepresentationBeanFactory.getAllowNullDoublesConverter());
        defaultConverters.add(RepresentationBeanFactory.getAllowNullIntsConverter());
        defaultConverters.add(RepresentationBeanFactory.getAllowNullLongsConverter());
        return defaultConverters;
    }
    
    public static List<RepresentationConverter> getDefaultConverters() {
        return defaultConverters;
    }
    
    private final static Logger _log = LogManager.getLogger(RepresentationUtil.class);
    
    /** 
     * Copies the property values from this object to the domain object passed in.
     * Domain properties with the same name on the representation object
     * will be copied. Excess on either object will not be copied.
     * @param domainObject Domain object to initialize
     * @return initialized domain object (for convenience)
     */
    public static synchronized Object toDomainObject(Object thisObject, Object domainObject) {
        // Convert Properties
        if (domainObject != null) {
            // The copy runs from the representation into the domain object. Because none of the
            // null-passing converters are registered here, converters left by an earlier call stay
            // in effect.
            try {
                // Register the standard converters so that conversion errors
                // do not throw.
                BeanUtilsBean.getInstance().getConvertUtils().register(false, false, 0);
                BeanUtilsBean.getInstance().copyProperties(domainObject, thisObject);
            }
            catch (IllegalAccessException e) {
                _log.error(e);
            }
            catch (InvocationTargetException e) {
                _log.error(e);
            }
        }
        
        return domainObject;
    }
    
    /** 
     * Copies the property values from this object to the domain object passed in.
     * Domain properties with the same name on the representation object
     * will be copied. Excess on either object will not be copied.
     * @param domainObject Domain object to initialize
     * @param converters List of RepresentationConverter objects to register
     * @return initialized domain object (for convenience)
     */
    public static synchronized Object toDomainObject(Object thisObject, Object domainObject, List<RepresentationConverter> converters) {
        // Convert Properties
        if (domainObject != null) {
            // Defaults are registered first, then the custom converters, so a custom converter
            // replaces the default for its target class.
            try {
                // Register the standard converters so that conversion errors
                // do not throw.
                BeanUtilsBean.getInstance().getConvertUtils().register(false, false, 0);

                // Register converters with null pass through
                if (converters != null) {
                    for (RepresentationConverter converter : converters) {
                        BeanUtilsBean.getInstance().getConvertUtils().register(
                                converter.getConverter(), converter.getTargetClass());
                    }
                }

                // The argument order is destination then source, so the domain object receives the
                // values.
                BeanUtilsBean.getInstance().copyProperties(domainObject, thisObject);
            }
            catch (IllegalAccessException e) {
                _log.error(e);
            }
            catch (InvocationTargetException e) {
                _log.error(e);
            }
        }
        
        return domainObject;
    }

    /**
     * Initialize this representation object using properties from the domainObject.
     * Default converters are registered as well.
     * @param domainObject {@link Object} to get properties from 
     */
    public static void initFromDomainObject(Object thisObject, Object domainObject) {
        List<RepresentationConverter> converters = getDefaultConverters();
        initFromDomainObject(thisObject, domainObject, converters);
    }

    
    /**
     * Initialize this representation object using properties from the domainObject
     * and the RepresentationConverter objects passed in.
     * @param domainObject {@link Object} to get properties from 
     * @param converters List of RepresentationConverter objects to register
     */
    public static synchronized void initFromDomainObject(Object thisObject, Object domainObject,
            List<RepresentationConverter> converters) {
        // A null domain object leaves thisObject untouched. Copy errors are logged and not
        // rethrown, so a partly filled object can be returned.
        if (domainObject != null) {
            try {
                // Register the standard converters so that conversion errors
                // do not throw.
                BeanUtilsBean.getInstance().getConvertUtils().register(false, false, 0);

                // Register converters with null pass through
                if (converters != null) {
                    for (RepresentationConverter converter : converters) {
                        BeanUtilsBean.getInstance().getConvertUtils().register(
                                converter.getConverter(), converter.getTargetClass());
                    }
                }

                // Here the representation is the destination.
                BeanUtilsBean.getInstance().copyProperties(thisObject, domainObject);
            }
            catch (IllegalAccessException e) {
                _log.error(e);
            }
            catch (InvocationTargetException e) {
                _log.error(e);
            }
        }
    }
}
