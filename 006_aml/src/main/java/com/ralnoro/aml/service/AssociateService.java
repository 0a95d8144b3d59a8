/*
 * Loads associate records and the associate's alert list, applying the permission checks that
 * guard entity data. Single-record lookups run one of three property-backed SQL queries: by
 * associate key, by associate number at a given date, or by the current record for an associate
 * number. Each query's rows are turned into AssociateContent by the inner row mapper. The
 * WithVerification methods first require one of the entity read capabilities and then call the
 * flag-taking methods. Those methods apply the endpoint-protection preference, the per-entity read
 * check and the queue check, all under the entity type code "ASC".
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.AssociateContent;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.dao.AlertDao;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.aml.util.UserCapability;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class AssociateService extends BaseService{
    @Autowired
    private AlertDao alertDao;    

    @Autowired
    private PreferencesService preferences;
    
    @Autowired
    private EntityService entityService;
    
    private final Logger _log = LogManager.getLogger(AssociateService.class);
    
    /**
     * Row Mapper to map ResultSet to AssociateContent object
     */
    protected class AssociateRowMapper extends BaseRowMapper<AssociateContent> {
        /**
         * {@inheritDoc}
         */
        @Override
        public AssociateContent mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
            // Every column is read by name through the BaseRowMapper helpers, so each associate
            // SQL query must return all of these column names: text columns are trimmed and
            // associate_key is read as a long.
            AssociateContent associate = new AssociateContent();;
            
            associate.setAssociateNumber(getTrimmedString("associate_number"));
            associate.setAssociateFirstName(getTrimmedString("associate_first_name"));
            associate.setAssociateMiddleName(getTrimmedString("associate_middle_name"));
            associate.setAssociateLastName(getTrimmedString("associate_last_name"));
            associate.setAssociateTitleDesc(getTrimmedString("associate_title_desc"));
            associate.setAssociateStatusDesc(getTrimmedString("associate_status_desc"));
            associate.setBranchNumber(getTrimmedString("branch_number"));
            associate.setBranchName(getTrimmedString("branch_name"));
            associate.setStreetAddress1(getTrimmedString("street_address_1"));
            associate.setStreetAddress2(getTrimmedString("street_address_2"));            
            associate.setStreetCityName(getTrimmedString("street_city_name"));
            associate.setStreetStateCode(getTrimmedString("street_state_code"));
            associate.setStreetPostalCode(getTrimmedString("street_postal_code"));
            associate.setStreetCountryName(getTrimmedString("street_country_name"));
            associate.setWorkPhoneNumber(getTrimmedString("work_phone_number"));
            associate.setEmailAddress(getTrimmedString("email_address"));
            associate.setStreetStateName(getTrimmedString("street_state_name"));
            associate.setAssociateKey(getLong("associate_key"));

            return associate;
        }
    }
    
    
    /**
     * Looks up the associate record for an associate number as of a given date.
     */
    public AssociateContent getAssociateByDate(String associateNumber, Date date) throws ServiceException {

        String sql = getSQLProperty("sasaml.associateByDate.sql");
        
        // The date is bound twice, after the associate number, so the configured SQL must take
        // exactly three parameters in that order.
        AssociateContent associate = queryForObject(sql, new AssociateRowMapper(), associateNumber, date, date);
        
        return associate;
    }
    
    /**
     * Looks up a single associate record by its numeric key rather than by associate number.
     */
    public AssociateContent getAssociateContent(long associateKey) throws ServiceException {

        String sql = getSQLProperty("sasaml.associateKey.sql");
        
        AssociateContent associate = queryForObject(sql, new AssociateRowMapper(), associateKey);
        // Overwrites the mapped key with the requested one, so the result carries the key the
        // caller asked for.
        associate.setAssociateKey(associateKey);
        return associate;
    }    
    
    

    /**
     * Returns the associate's current record; unlike the by-date lookup, no date parameter is
     * bound.
     */
    public AssociateContent getCurrentAssociateContent(String associateNumber) throws ServiceException {

        String sql = getSQLProperty("sasaml.associate.sql");
        
        AssociateContent associate = queryForObject(sql, new AssociateRowMapper(), associateNumber);
        
        return associate;
    }

    

    
    

    
    /**
     * Requires READ_ENTITY_ALL or READ_ENTITY up front, then delegates with both flags true, so
     * the endpoint-protection check below is skipped and the per-entity read check is done
     * instead.
     */
    public AssociateContent getAssociateContentWithVerification(String associateNumber, String key, String date,  String alertId, Set<String> relationships) throws ServiceException
    {        
        verifyUserIsAuthorizedHasAny(UserCapability.READ_ENTITY_ALL, UserCapability.READ_ENTITY);
        return getAssociateContent(associateNumber, key, date, alertId, relationships, true, true);
    }
    
    public AssociateContent getAssociateContent(String associateNumber, String key, String date,
            String alertId, Set<String> relationships, boolean enforceValidation, boolean checkReadAuthorization) throws ServiceException
    {
        boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        
        // verifyHasAssociateAccess runs only when the preference is on, validation is requested
        // and per-entity read checking is off. With the flags (true, true) from the
        // WithVerification method it does not run.
        if(enforceEndpointProtection && enforceValidation && !checkReadAuthorization)
        {
            verifyHasAssociateAccess();
        }
        
        AssociateContent associateContent = null;
        // Precedence is alertId, then key, then date, then the current record. When alertId has
        // text, the key is used exactly as in the key branch, so key must then hold a numeric
        // string or Long.parseLong throws NumberFormatException.
        if (StringUtils.hasText(alertId))
        {
            Long keyLong = Long.parseLong(key);
            associateContent = getAssociateContent(keyLong.longValue());
        }
        else if (StringUtils.hasText(key))
        {
            Long keyLong = Long.parseLong(key);
            associateContent = getAssociateContent(keyLong.longValue());
        } 
        else if (StringUtils.hasText(date))
        {
            // The date string is parsed from the URI parameter format before the dated query runs,
            // and associateNumber is used only on this and the final branch.
            Date date1 = DateUtil.parseDateFromUriParameter(date);
            associateContent = getAssociateByDate(associateNumber, date1);
        }
        else
        {
            associateContent = getCurrentAssociateContent(associateNumber);
        } 
        
        // Users holding READ_ENTITY_ALL skip the per-entity check. Others are checked against the
        // loaded record's associate number, so lookups made by key are also checked against the
        // actual associate.
        if (checkReadAuthorization && !authorizationService.userHasAnyCapabilities(UserCapability.READ_ENTITY_ALL))
        {
            entityService.verifyReadAccess(associateContent.getAssociateNumber(), "ASC", UserCapability.READ_ENTITY);
        }
        
        // The queue check runs for every caller and every flag combination, after the record is
        // loaded.
        verifyUserHasQueueAccessToEntity("ASC", associateContent.getAssociateNumber());             
                    
        return associateContent;
    }
    
    public List<AlertListContent> getAssociateAlertsWithVerification(String associateNumber) throws ServiceException
    {
        // User may have one of the project capabilities, so validate that we have at least
        // one, but validate specific read permissions based on other capabilities within
        // the entity data service.
        verifyUserIsAuthorizedHasAny(UserCapability.READ_ENTITY_ALL, UserCapability.READ_ENTITY);
        return getAssociateAlerts(associateNumber, true, true);
    }
    
    /**
     * Unlike the single-record method, this runs verifyHasAssociateAccess whenever the preference
     * and enforceValidation are both true, whatever checkReadAuthorization says.
     */
    public List<AlertListContent> getAssociateAlerts(String associateNumber, boolean enforceValidation, boolean checkReadAuthorization) throws ServiceException
    { 
        boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        
        if(enforceEndpointProtection && enforceValidation)
        {
            verifyHasAssociateAccess();
        }
        
        if (checkReadAuthorization && !authorizationService.userHasAnyCapabilities(UserCapability.READ_ENTITY_ALL))
        {
            // Here the read check uses the associateNumber argument, because no record is loaded
            // before the check.
            entityService.verifyReadAccess(associateNumber, "ASC", UserCapability.READ_ENTITY);
        }
        
        String sql = getSQLProperty("sasaml.assoclist.sql");
        
        // The associate number must be the first bind value. handleQueuesAndEmployeeInd may
        // rewrite the SQL and append further arguments after it, depending on the two preferences
        // passed.
        List<Object> queryArguments = new ArrayList<Object>();
        queryArguments.add(associateNumber);

        sql = handleQueuesAndEmployeeInd(userService, sql, queryArguments,
                               preferences.getHideAlertsFromUnauthorizedQueues(),
                               preferences.getEnforceEmployeeRecordsAccess());
        return alertDao.getAllEntityAlerts(sql, queryArguments);
    }

    @Override
    protected Logger getLogger() {
        return _log;
    }
	
}
