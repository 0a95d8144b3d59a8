package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.commons.rest.links.Link;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class BaseRepresentation {
    private final Logger _log = LogManager.getLogger(BaseRepresentation.class);
    /**
     * links
     */
    private final List<Link> links = new ArrayList<Link>();
    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")

    public List<Link> getLinks() {
        if (links.size() == 0 ) {
        }
        return links;
    }

    /**
     * Copies this representation's properties onto the given domain object.
     * @return Object the domain object passed in
     */
    public Object toDomainObject(Object domainObject) {
        // A null target is skipped and returned as null. A copy failure is only logged, and the
        // target comes back possibly partly filled.
        if (domainObject != null) {
            try {
            synchronized (RepresentationUtil.class) {
            // register(false, false, 0) reinstalls the standard converters on the shared
            // singleton: conversion failures do not throw, missing values get non-null defaults
            // and arrays default to length zero. Holding the lock keeps another thread's converter
            // setup from landing between this call and the copy.
            BeanUtilsBean.getInstance().getConvertUtils().register(false, false, 0);
            BeanUtilsBean.getInstance().copyProperties(domainObject, this);
            }
            } catch (IllegalAccessException e) {
                _log.error(e);
            } catch (InvocationTargetException e) {
                _log.error(e);
            }
        }
        return domainObject;
    }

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
