/*
 * REST form of account content, with its own links and conversions to and from AccountContent. The
 * copy constructor does the bean copy inline and adds a Double converter whose default is null. It
 * then gives the rep its own instances of four java.sql.Date fields. toAccount copies back through
 * RepresentationUtil into a new AccountContent.
 */
package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.commons.rest.links.Link;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.lang.reflect.InvocationTargetException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.converters.DoubleConverter;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Entity
@XmlRootElement(name = "Account" )
@JsonTypeName("Account")
public class AccountRep extends AccountContent {
    private final Logger _log = LogManager.getLogger(AccountRep.class);

    public AccountRep() {
        super();
    }

    /**
     * @param cust the account to copy from
     */
    public AccountRep(AccountContent cust) {
        super();
        // A null source leaves every property at its constructor default.
        if (cust != null) {
            try {
                synchronized (RepresentationUtil.class) {
                BeanUtilsBean.getInstance().getConvertUtils().register(false, false, 0);
                // With a null default, a Double property that cannot be converted becomes null
                // instead of a number. This registration replaces the Double converter set on the
                // line above and stays on the shared singleton after the lock is released.
                BeanUtilsBean.getInstance().getConvertUtils().register(new DoubleConverter(null), Double.class );
                BeanUtilsBean.getInstance().copyProperties(this, cust);
                }
            } catch (IllegalAccessException e) {
                // A copy failure is logged and construction goes on, so the rep may be only partly
                // filled.
                _log.error(e);
            } catch (InvocationTargetException e) {
                _log.error(e);
            }
            // Each date that is a java.sql.Date is replaced by a new instance with the same
            // milliseconds; other types and null keep the copied value.
            if( cust.getOpeningDate() instanceof Date ){
                this.setOpeningDate( new Date(cust.getOpeningDate().getTime()));
            }
            if( cust.getClosingDate() instanceof Date ){
                this.setClosingDate( new Date(cust.getClosingDate().getTime()));
            }
            if( cust.getPrimaryDateOfBirth() instanceof Date ){
                this.setPrimaryDateOfBirth( new Date(cust.getPrimaryDateOfBirth().getTime()));
            }
            if( cust.getLastActivityDate() instanceof Date ){
                this.setLastActivityDate( new Date(cust.getLastActivityDate().getTime()));
            }
        }
    }

    public AccountContent toAccount()  {
        AccountContent domainObj = new AccountContent();
        RepresentationUtil.toDomainObject(this, domainObj);
        return domainObj;
    }


    /**
     * links
     */
    private final List<Link> links = new ArrayList<>();
    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")

    public List<Link> getLinks() {
        return links;
    }

}
