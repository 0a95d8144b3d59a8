package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.ServiceException;

import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

/**
 * Object to perform Customer operations using Spring JDBC.
 *
 */
@Repository
public class CustomerJDBCDAO extends BaseJDBCTemplateDAO {

    private final Logger _log = Logger.getLogger(this.getClass());

    @Override
    protected Logger getLogger() {
        return _log;
    }

    /**
     * Returns the current SAS Customer key associated with the given customer number.
     *
     * @param customerNumber Customer's number.
     * @return the SAS customer key
     * @throws ServiceException if an error occurs while executing query
     */
    public Long getKeyForCurrentCustomer(String customerNumber) throws ServiceException {
        String sqlProperty = getSQLProperty("sasaml.customerKey.current.sql");
        Long key = this.jdbcTemplate.queryForLong(sqlProperty, new Object[]{customerNumber});
        return key;
    }

    /**
     * Returns the SAS Customer key associated with the given customer number and date.
     *
     * @param customerNumber String
     * @param date Date
     * @return Long
     * @throws ServiceException
     */
    public Long getKeyForCustomerByDate(String customerNumber, Date date) throws ServiceException {
        String sqlProperty = getSQLProperty("sasaml.customerKey.byDate.sql");
        Long key = this.jdbcTemplate.queryForLong(sqlProperty, createObjectArray(customerNumber, date));
        return key;
    }

    /**
     * Returns the 2-char country code for a passed 3-char country code.
     *
     * @param countryCode3
     * @return
     */
    public String getCountryCode2ForCountryCode3(String countryCode3) {
        String sqlProperty = getSQLProperty("sasaml.countryCode2.forCountryCode3");
        return (String) this.jdbcTemplate.queryForObject(sqlProperty, String.class, new Object[]{countryCode3});
    }

}
