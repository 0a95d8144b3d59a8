package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.Form;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.stereotype.Repository;

/**
 *
 * Database access methods for forms.
 * 
 */

@Repository
public class FormDao extends BaseJDBCTemplateDAO {
    /**
     * Logger to be used for logging messages
     */
    private final Logger _log = LogManager.getLogger(this.getClass());

    /**
     * Get the logger that will be used to log messages
     * @return Logger
     */
    @Override
    protected Logger getLogger() {
        return _log;
    }
    
    /**
     * Get the default JSON string for a given form and entity level
     * @param key key of the form
     * @param entityLevel Entity level (KYC, CASE or EFILE)
     * @return String
     */
    public String getDefaultJson(final long key, final String entityLevel)
        throws ServiceException,
               SQLException, 
               DataAccessException, 
               EmptyResultDataAccessException
    {
        final String sqlProperty = getSQLProperty("sasaml.form.default.sql");

        // Key and entity level are bound in that order.
        final Object[] params = new Object[] {new Long(key), entityLevel};
        
        String defaultJson;
        try
        {
            // The query must return a single string column; no row or any other data-access error
            // becomes a ServiceException naming the form and level.
            defaultJson = jdbcTemplate.queryForObject(sqlProperty,
                    String.class, params);
        } catch (final EmptyResultDataAccessException e)
        {
            defaultJson = null;
            throw new ServiceException("Default Json not found for form: " + key + " entity: " + entityLevel, e);
        }
        catch (final DataAccessException e)
        {
            defaultJson = null;
            throw new ServiceException("Default Json not found for form: " + key + "entity: " + entityLevel, e);
        }
        return defaultJson;
    }
    /**
     * 
     * Return true if there is the kye is valid for the entityLevel.
     * 
     * @param key
     * @param entityLevel
     * @return true if the key is valid for the entityLevel, false otherwise.
     * @throws ServiceException
     */
    public boolean checkFormExist(final long key, final String entityLevel)
            throws ServiceException, SQLException
    {
        // Only presence matters: any non-null first column counts as found.
        final String sqlProperty = getSQLProperty("sasaml.form.exist.sql");

        String formFound;
        final Object[] params = new Object[] {new Long(key), entityLevel};
        try
        {
        	formFound = jdbcTemplate.queryForObject(sqlProperty,
                    String.class, params);
        }
        catch (final EmptyResultDataAccessException e)
        {
        	// No row counts as not existing.
        	formFound = null;
        }
        catch (final DataAccessException e)
        {
        	// Any other data-access error is also reported as not existing instead of being
        	// thrown.
        	formFound = null;
        }
        if(formFound==null)
        {
        	return false;
        }
        else {
          	return true;
        }
    }
    

    /**
     * Maps one input-to-output code pair of a form's format.
     */
    public class FormCodeMappingRowMapper extends BaseRowMapper<Form> {
    	
    	@Override
		public Form mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
    		
            final Form formCodeMapping= new Form();
            
             
            formCodeMapping.setFormKey(getLong("FORM_CONFIG_KEY"));
            formCodeMapping.setFormatName(getTrimmedString("FORMAT_NAME"));
            formCodeMapping.setInputCode(getTrimmedString("INPUT_CODE"));
             
    		
            formCodeMapping.setOutputCode(getTrimmedString("OUTPUT_CODE"));
            return formCodeMapping;
        }
    }
    
    /**
     * 
     * Return a list of code mappings for a form.
     * 
     * @param formKey
     * @return A  List<Form> of code mappings.
     * @throws ServiceException
     * @throws SQLException
     */
    public List<Form> getFormCodeMapping(Long formKey) throws ServiceException, SQLException
    {
        String sql=getSQLProperty("sasaml.form.codemapping.get.sql");

    
        return queryForList(sql,
                new FormCodeMappingRowMapper(), formKey);
    }


}
