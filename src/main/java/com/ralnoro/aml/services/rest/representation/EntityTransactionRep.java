/*
 * Builds a transaction-list view of a domain Entity by copying its matching bean properties into
 * an EntityTransactionListContent subclass. toEntity copies them back into a fresh Entity. Each
 * instance carries its own link list for the XML and JSON output.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.content.EntityTransactionListContent;
import com.ralnoro.commons.rest.links.Link;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.ConvertUtilsBean;
import org.apache.commons.beanutils.converters.DoubleConverter;
import org.apache.log4j.Logger;
import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "EntityTransaction")
@JsonTypeName("EntityTransaction")
public class EntityTransactionRep extends EntityTransactionListContent
{
    private final Logger _log = Logger.getLogger(EntityTransactionRep.class);

    public EntityTransactionRep()
    {

    }

    public EntityTransactionRep(com.ralnoro.aml.services.domain.Entity ent)
    {
        if (ent != null)
        {
            try
            {
                // A private ConvertUtilsBean, paired with the global PropertyUtils, keeps the
                // nullable Double converter local to this one copy. The shared BeanUtils
                // converters are left untouched, so no lock is needed. Standard converters are
                // registered first with exceptions off, and the Double one then replaces the
                // default, so a null Double is copied as null rather than 0.0.
                ConvertUtilsBean convertUtils = new ConvertUtilsBean();
                convertUtils.register(false, false, 0);
                convertUtils.register(new DoubleConverter(null), Double.class);
                new BeanUtilsBean(convertUtils, BeanUtilsBean.getInstance().getPropertyUtils()).copyProperties(this, ent);
            }
            catch (IllegalAccessException e)
            {
                // The error is logged and the object keeps whatever was copied before it.
                _log.error(e);
            }
            catch (InvocationTargetException e)
            {
                _log.error(e);
            }
        }
    }

    public com.ralnoro.aml.services.domain.Entity toEntity()
    {
        // The copy back uses RepresentationUtil's standard converters, not the nullable Double one
        // used above.
        com.ralnoro.aml.services.domain.Entity domainObj = new com.ralnoro.aml.services.domain.Entity();
        RepresentationUtil.toDomainObject(this, domainObj);
        return domainObj;
    }

    private final List<Link> links = new ArrayList<Link>();

    @Override
    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<Link> getLinks()
    {
        return links;
    }

    public Object toDomainObject(Object domainObject)
    {
        return RepresentationUtil.toDomainObject(this, domainObject);
    }
}
