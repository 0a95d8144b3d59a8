/*
 * Builds a transaction list row from a domain Entity by copying the properties whose names match
 * writable properties of EntityTransactionListContent. toEntity turns the row back into a domain
 * Entity through RepresentationUtil. It also carries its own links list, overriding the parent's
 * getter.
 */
package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.content.EntityTransactionListContent;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.ConvertUtilsBean;
import org.apache.commons.beanutils.converters.DoubleConverter;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Entity
@XmlRootElement(name = "EntityTransaction")
@JsonTypeName("EntityTransaction")
public class EntityTransactionRep extends EntityTransactionListContent {
    private final Logger _log = LogManager.getLogger( EntityTransactionRep.class );

    public EntityTransactionRep() { super(); }

    public EntityTransactionRep(com.ralnoro.aml.services.domain.Entity ent)
    {
        super();
        if (ent != null) {
            try {
                // Converter settings of this copy only: no exceptions, null defaults, array
                // default size 0.
                ConvertUtilsBean convertUtils = new ConvertUtilsBean();
                // The middle false makes the standard converters fall back to non-null defaults,
                // which is why Double gets its own converter next.
                convertUtils.register(false, false, 0);
                // Register DoubleConverter and use a null value as default when converter fails
                convertUtils.register(new DoubleConverter(null), Double.class);
                new BeanUtilsBean(convertUtils, BeanUtilsBean.getInstance().getPropertyUtils()).copyProperties(this, ent);
            } catch (IllegalAccessException e) {
                // Failures are logged and swallowed, which leaves a partly filled row.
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

    /**
     * Created empty for each instance and never replaced; getLinks hands out this same list, so
     * links are added by mutating it.
     */
    private final List<com.ralnoro.commons.rest.links.Link> links      = new ArrayList<>();

    /**
     * @return the links
     */
    @Override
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
