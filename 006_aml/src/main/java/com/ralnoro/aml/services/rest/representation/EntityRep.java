/*
 * Wraps the domain Entity for REST output. The constructor copies the domain object's bean
 * properties into this subclass, and toEntity copies them back into a fresh domain Entity through
 * RepresentationUtil. It also adds a links list that is serialized as a links wrapper of link
 * elements.
 */
package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.converters.DoubleConverter;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Entity
@XmlRootElement(name = "Entity")
@JsonTypeName("Entity")
public class EntityRep extends com.ralnoro.aml.services.domain.Entity
{
    private final Logger _log = LogManager.getLogger( EntityRep.class );

    public EntityRep() { super(); }

    public EntityRep(com.ralnoro.aml.services.domain.Entity ent)
    {
        super();
        if (ent != null) {
            try {
                // The converters registered next live on the shared BeanUtilsBean instance and
                // stay in place after this returns. For that reason registering and copying run
                // under the RepresentationUtil.class lock, which serializes them with any other
                // block that locks the same class.
                synchronized (RepresentationUtil.class) {
                BeanUtilsBean.getInstance().getConvertUtils().register(false, false, 0);
                // Register DoubleConverter and use a null value as default when converter fails
                BeanUtilsBean.getInstance().getConvertUtils().register(new DoubleConverter(null), Double.class);
                BeanUtilsBean.getInstance().copyProperties(this, ent);
                }
            } catch (IllegalAccessException e) {
                // Copy failures are only logged, so the instance keeps whatever properties were
                // copied before the failure.
                _log.error(e);
            } catch (InvocationTargetException e) {
                _log.error(e);
            }
        }
    }

    public com.ralnoro.aml.services.domain.Entity toEntity() {
        com.ralnoro.aml.services.domain.Entity domainObj = new com.ralnoro.aml.services.domain.Entity();
        RepresentationUtil.toDomainObject(this, domainObj);
        return domainObj;
    }
    
    private final List<com.ralnoro.commons.rest.links.Link> links      = new ArrayList<>();

    /**
     * @return the links
     */
    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<com.ralnoro.commons.rest.links.Link> getLinks()
    {
        return links;
    }
    
    public Object toDomainObject(Object domainObject)
    {
        return RepresentationUtil.toDomainObject(this, domainObject);
    }
}
