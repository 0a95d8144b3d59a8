/*
 * Copies a domain Entity into a JAXB- and Jackson-annotated subclass for REST output, and copies
 * it back again. The copy in uses the shared BeanUtils instance with a nullable Double converter,
 * under the lock that RepresentationUtil's static synchronized methods also take. The copy out
 * goes through RepresentationUtil with its standard converters only.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.commons.rest.links.Link;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.converters.DoubleConverter;
import org.apache.log4j.Logger;
import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "Entity")
@JsonTypeName("Entity")
public class EntityRep extends com.ralnoro.aml.services.domain.Entity
{
    private final Logger _log = Logger.getLogger(EntityRep.class);
   
    public EntityRep(){
        
    }
    
    public EntityRep(com.ralnoro.aml.services.domain.Entity ent){
        if(ent!=null)
        {
            try
            {
                // Holding RepresentationUtil.class keeps this register-then-copy sequence from
                // interleaving with RepresentationUtil's calls, which change the same global
                // converters. The nullable DoubleConverter lets a null Double stay null instead of
                // becoming 0.0.
                synchronized (RepresentationUtil.class)
                {
                BeanUtilsBean.getInstance().getConvertUtils().register(false, false, 0);
                BeanUtilsBean.getInstance().getConvertUtils().register(new DoubleConverter(null), Double.class);
                BeanUtilsBean.getInstance().copyProperties(this, ent);
                }
            }
            catch (IllegalAccessException e)
            {
                // Copy failures are only logged, so the instance may be left partly filled.
                _log.error(e);
            }
            catch (InvocationTargetException e)
            {
                _log.error(e);
            }
        }
    }
    
    public com.ralnoro.aml.services.domain.Entity toEntity(){
        com.ralnoro.aml.services.domain.Entity domainObj = new com.ralnoro.aml.services.domain.Entity();
        RepresentationUtil.toDomainObject(this,  domainObj);
        return domainObj;
    }
    
    /**
     * Each instance owns this list; getLinks hands out the live list.
     */
    private final List<Link> links = new ArrayList<Link>();

    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<Link> getLinks()
    {
        return links;
    }
    
    public Object toDomainObject(Object domainObject){
        return RepresentationUtil.toDomainObject(this, domainObject);
    }
}
