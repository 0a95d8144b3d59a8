package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.commons.rest.links.Link;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.log4j.Logger;

/**
 * Base for representations, with a links list and bean property copying to and from domain
 * objects.
 */
public class BaseRepresentation {
	private final Logger _log = Logger.getLogger(BaseRepresentation.class);

	private final List<Link> links = new ArrayList<Link>();

	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<Link> getLinks() {
		// Empty branch; an empty list passes through without any logging.
		if (links.size() == 0) {
			// TODO: ERROR LOGGING
		}
		return links;
	}

	/**
	 * Copies the properties of this representation onto the given domain
	 * object and returns it. A null domain object is returned unchanged.
	 */
	public Object toDomainObject(Object domainObject) {
		if(domainObject!=null){
			try{
				synchronized (RepresentationUtil.class) {
				// Registers converters that leave null and bad values unconverted instead of
				// throwing; this is set on the shared BeanUtils instance, so it also affects other
				// users of it.
				BeanUtilsBean.getInstance().getConvertUtils().register(false, false, 0);
				BeanUtilsBean.getInstance().copyProperties(domainObject, this);
				}
			}
			catch(IllegalAccessException e){
				_log.error(e);
			}
			catch (InvocationTargetException e) {
				_log.error(e);
			}
		}
		
		return domainObject;
	}

	/**
	 * Copies the properties of the given domain object onto this
	 * representation. Does nothing for a null domain object.
	 * 
	 * @param domainObject
	 */
	protected void initFromDomainObject(Object domainObject) {
		if (domainObject != null) {
			try {
				synchronized (RepresentationUtil.class) {
				BeanUtilsBean.getInstance().getConvertUtils().register(false, false, 0);
				BeanUtilsBean.getInstance().copyProperties(this, domainObject);
				}
			} catch (IllegalAccessException e) {
				_log.error(e);
			} catch (InvocationTargetException e) {

				_log.error(e);
			}
		}
	}

}
