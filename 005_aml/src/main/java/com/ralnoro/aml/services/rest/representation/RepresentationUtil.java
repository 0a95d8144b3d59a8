package com.ralnoro.aml.services.rest.representation;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.log4j.Logger;

/**
 * Shared bean-copy helpers used by the representation classes. Copy failures are logged, not
 * thrown, so results may be partly filled.
 */
public class RepresentationUtil {
	
	private final static Logger _log = Logger.getLogger(RepresentationUtil.class);

	
	/*
	 * Convert this ke representation back to domain object
	 * 
	 * It assumes domainObject is of correct class but we 
	 * always think on happy path.
	 */
	public static Object toDomainObject(Object thisObject, Object domainObject) {
		if(domainObject!=null){
			try {
				// Sets process-wide BeanUtils conversion rules on every call: throw on a bad
				// conversion, no null defaults, and a default array size of 0.
				BeanUtilsBean.getInstance().getConvertUtils().register(false, false, 0);
				// Target first, source second: properties flow from thisObject into domainObject.
				BeanUtilsBean.getInstance().copyProperties(domainObject, thisObject);
			} catch (IllegalAccessException e) {
				_log.error(e);
			} catch (InvocationTargetException e) {
				_log.error(e);
			}
		}
		return domainObject;
	}
	/*
	 * Initializing the representation
	 */
	public static void initFromDomainObject(Object thisObject, Object domainObject){
		if(domainObject!=null){
			try {
				BeanUtilsBean.getInstance().getConvertUtils().register(false, false, 0);
				// Here the direction is reversed, so properties flow from domainObject into
				// thisObject.
				BeanUtilsBean.getInstance().copyProperties(thisObject, domainObject);
			} catch (IllegalAccessException e) {
				_log.error(e);
			} catch (InvocationTargetException e) {
				_log.error(e);
			}
		}
	}
}
