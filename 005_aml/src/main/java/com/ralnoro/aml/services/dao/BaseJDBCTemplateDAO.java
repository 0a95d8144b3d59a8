package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.ServiceProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Base class to perform data access operation using Spring JDBC.
 *
 */
public abstract class BaseJDBCTemplateDAO {

    protected DataSource dataSource;
    protected JdbcTemplate jdbcTemplate;

    @Autowired
    private ServiceProperties serviceProperties;

    /**
     * Wires the dataSource and creates jdbcTemplate accordingly.
     *
     * @param dataSource DataSource to connect to DB.
     */
    @Autowired
    @Qualifier("dataSource")
    public void setDataSource(DataSource dataSource) {
        // The template is rebuilt whenever the data source is injected. Subclasses must not use
        // jdbcTemplate before this runs.
        this.dataSource = dataSource;
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    /**
     * Reads SQL from properties file.
     *
     * @param propertyName SQL property name to look for in service config file.
     * @return SQL as a String.
     */
    protected String getSQLProperty(String propertyName) {

        // Returns null when the property is missing. The callers then pass that null on to
        // String.format or JDBC, and the call fails.
        String property = getSqlProperties().getProperty(propertyName);
        if (getLogger().isDebugEnabled()) {
            getLogger().debug("Property " + propertyName + " = " + property);
        }
        return property;
    }

    /**
     * Returns SqlProperties
     */
    private Properties getSqlProperties() {
        return serviceProperties.getSqlProperties();
    }

    /**
     * Subclasses need to implement this to provide log instance.
     *
     * @return appropriate log instance
     */
    protected abstract Logger getLogger();

    /**
     * Replace place holders in SQL statement with actual values
     *
     * @param numOfPlaceHolders number of placeholders parameters that query will
     *            have. This is important since JDBC expects SQL placeholders to
     *            be written as ? and since we do not know how many placeholders
     *            we will have for IN clause, it is expected to be replaced
     *            upon need.
     */
    private String preparePlaceHolders(int numOfPlaceHolders) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < numOfPlaceHolders;) {
            builder.append("?");
            if (++i < numOfPlaceHolders) { // NOSONAR
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Updates the passed SQL by adding required number of SQL placeholders
     * Format of parameter should be question mark (?) separated by comma
     *
     * @param sql SQL statement
     * @param numberOfParametersToInsert number of parameters to insert
     *
     * @return original SQL with updated PlaceHolder count
     */
    protected String addRequiredNumberOfInClauseParameters(String sql, int numberOfParametersToInsert) {
        // The SQL is treated as a String.format pattern and must contain exactly one %s where the
        // IN list goes. Any literal % in the SQL has to be written as %%.
        String updatedSql = String.format(sql, preparePlaceHolders(numberOfParametersToInsert));
        return updatedSql;
    }

    /**
     * Creates one object array from given variable length parameters which can be
     * given al-together or individually
     *
     * @param args
     *
     * @return object array
     */
    protected Object[] createObjectArray(Object... args) {
        List<Object> objectList = new ArrayList<Object>();
        for (Object o : args) {
            if (o instanceof Object[]) { // NOSONAR
                for (Object nestedObj : (Object[])o) {
                    objectList.add(nestedObj);
                }
            } else {
                objectList.add(o);
            }
        }
        return objectList.toArray();
    }

    /**
     * Wrapper for jdbcTemplate
     *
     * @param sql
     * @param rowMapper
     * @param args
     * @return result or null
     */
    protected <T> T queryForObject(String sql, final RowMapper<T> rowMapper, Object... args) {
        T result = null;
        try {
            if (getLogger().isDebugEnabled()) {
                getLogger().debug("SQLDEBUG: JdbcTemplate.queryForObject:" + sql);
            }

            result = jdbcTemplate.queryForObject(sql, rowMapper, args);
        } catch (EmptyResultDataAccessException e) {
            result = null;
        }

        return result;
    }

    /**
     * Returns a SAS numeric value from a string. Not all SAS numeric values are stored in the database as
     * numbers, so this method converts a string into a number, if possible.
     * 
     * @param numberValue numeric value as a string
     * @return the string value converted to a Long, or null if the string is blank
     * @throws NumberFormatException if the string cannot be parsed as a number
     */
    protected Long getStringAsLong(String numberValue) {
        Long longValue = null;
        if (!StringUtils.isBlank(numberValue)) {
            Double aDouble = Double.valueOf(numberValue);
            if (aDouble != null) {
                longValue = aDouble.longValue();
            }
        }
        return longValue;
    }

}
