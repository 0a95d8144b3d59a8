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

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class AssociateService extends BaseService {
    @Autowired
    private AlertDao alertDao;
    @Autowired
    private PreferencesService preferences;
    @Autowired
    private EntityService entityService;

    private final Logger _log = Logger.getLogger(AssociateService.class);

    /**
     * Maps one associate row, trimming every text column; the key is read as a long from
     * "associate_key".
     */
    protected class AssociateRowMapper extends BaseRowMapper<AssociateContent> {
        @Override
        public AssociateContent mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
            AssociateContent associate = new AssociateContent();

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

    public AssociateContent getAssociateByDate(String associateNumber,
                                               Date date)
                                        throws  ServiceException {
        String sql = getSQLProperty("sasaml.associateByDate.sql");
        AssociateContent associate = queryForObject(sql, new AssociateRowMapper(),
                                                    associateNumber, date, date);
        return associate;
    }

    public AssociateContent getAssociateContent(long associateKey) throws ServiceException {
        String sql = getSQLProperty("sasaml.associateKey.sql");
        AssociateContent associate = queryForObject(sql, new AssociateRowMapper(), associateKey);
        // The key passed in overwrites whatever key the row mapper read, so the returned content
        // always carries the requested key.
        if (associate != null)
            associate.setAssociateKey(associateKey);
        return associate;
    }

    public AssociateContent getCurrentAssociateContent(String associateNumber) throws ServiceException {
        String sql = getSQLProperty("sasaml.associate.sql");
        return queryForObject(sql, new AssociateRowMapper(),associateNumber );
    }

    /**
     * Retrieves associate content based on the associateNumber or associateKey or date
     * and returns the resulting content object.  Enforces validation and read authorization.
     * @param associateNumber
     * @param key
     * @param date
     * @param alertId
     * @param relationships
     * @return - the associate content
     * @throws ServiceException
     */
    public AssociateContent getAssociateContentWithVerification(String associateNumber,
                              String key, String date, String alertId, Set<String> relationships)
                                                                          throws ServiceException {
       verifyUserIsAuthorizedHasAny(UserCapability.READ_ENTITY_ALL, UserCapability.READ_ENTITY);
       return getAssociateContent(associateNumber, key, date, alertId, relationships, true, true);
    }
    /**
     * Retrieves associate content based on the associateNumber or associateKey or date
     * and returns the resulting content object.
     * @param associateNumber
     * @param key
     * @param date
     * @param alertId //if present, the associate is looked up by key
     * @param relationships //ignored as no relationships to retrieve for this entity currently
     * @param enforceValidation - enforces access to find this entity
     * @param checkReadAuthorization - enforces read access to entity type
     * @return - the associate content
     * @throws ServiceException
     */
    public AssociateContent getAssociateContent(String associateNumber, String key, String date,
                                            String alertId, Set<String> relationships,
                                            boolean enforceValidation, boolean checkReadAuthorization)
                                                           throws ServiceException {

        boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        // The associate access check only runs when read authorization is off, because the read
        // check further down covers that case.
        if (enforceEndpointProtection && enforceValidation && !checkReadAuthorization) {
           verifyHasAssociateAccess();
        }

        AssociateContent associateContent = null;

        // With an alert id the key is required: it is parsed as a long and a blank or non-numeric
        // key throws NumberFormatException. This branch behaves the same as the plain key branch
        // below.
        if (StringUtils.hasText(alertId)) {
            Long keyLong = Long.parseLong(key);
            associateContent = getAssociateContent(keyLong);
        }
        else if (StringUtils.hasText(key)) {
            Long keyLong = Long.parseLong(key);
            associateContent = getAssociateContent(keyLong);
        } else if (StringUtils.hasText(date)) {
            Date date1 = DateUtil.parseDateFromUriParameter(date);
            associateContent = getAssociateByDate(associateNumber, date1);
        } else {
            associateContent = getCurrentAssociateContent(associateNumber);
        }
        if (associateContent == null)
            return null;

        // Users holding READ_ENTITY_ALL skip the per-entity read check; everyone else needs
        // READ_ENTITY access to this associate number.
        if (checkReadAuthorization) {
           if ( ! authorizationService.userHasAnyCapabilities(UserCapability.READ_ENTITY_ALL)) {
                 // This uses the number from the loaded record, so a lookup by key is still
                 // checked against the associate actually returned.
                 entityService.verifyReadAccess(associateContent.getAssociateNumber(), "ASC", UserCapability.READ_ENTITY);
           }
        }
        // The queue check always runs, whatever the flags, and it uses the number from the loaded
        // record, not the number from the request.
        verifyUserHasQueueAccessToEntity("ASC", associateContent.getAssociateNumber());

        return associateContent;
    }

    /**
     * Retrieves alerts in which the <code>associateNumber </code> was the focus of the alert
     * @param associateNumber
     * @return - can be "empty" - objects in the list will all be non-null
     * @throws ServiceException
     */
    public List<AlertListContent> getAssociateAlertsWithVerification(String associateNumber)
                                                      throws ServiceException {

       verifyUserIsAuthorizedHasAny(UserCapability.READ_ENTITY_ALL, UserCapability.READ_ENTITY);
       return getAssociateAlerts(associateNumber, true, true);
    }
    /**
     * Retrieves associate alerts based on the associateNumber and returns the resulting list of content objects.
     * @param associateNumber
     * @param enforceValidation - enforces access to find this entity
     * @param checkReadAuthorization - enforces read access to entity type
     * @return - can be "empty" - objects in the list will all be non-null
     * @throws ServiceException
     */
    public List<AlertListContent> getAssociateAlerts(String associateNumber,
                                                     boolean enforceValidation,
                                                     boolean checkReadAuthorization)
                                           throws ServiceException {

        boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        // Unlike the single-entity lookup, this access check does not depend on
        // checkReadAuthorization.
        if (enforceEndpointProtection && enforceValidation) {
           verifyHasAssociateAccess();
        }

        if (checkReadAuthorization) {
           if ( ! authorizationService.userHasAnyCapabilities(UserCapability.READ_ENTITY_ALL)) {
                 entityService.verifyReadAccess(associateNumber, "ASC", UserCapability.READ_ENTITY);
           }
        }
        String sql = getSQLProperty("sasaml.assoclist.sql");
        List<Object> queryArguments = new ArrayList<>();
        queryArguments.add(associateNumber);
        // May rewrite the SQL and append to queryArguments to filter by queue and employee
        // records, so the associate number must already be the first argument.
        sql = handleQueuesAndEmployeeInd(userService, sql, queryArguments,
                      preferences.getHideAlertsFromUnauthorizedQueues(),
                      preferences.getEnforceEmployeeRecordsAccess());

        return alertDao.getAllEntityAlerts(sql, queryArguments);
    }

    @Override
    protected Logger getLogger() {
        return _log;
    }

    /**
     * The alerts of the associate without access checks, in the list type the Struts screens
     * (EntityAlertsAction) take.
     */
    public java.util.ArrayList<AlertListContent> getAssociateAlerts(String associateNumber) throws ServiceException {
        return new java.util.ArrayList<AlertListContent>(getAssociateAlerts(associateNumber, false, false));
    }
}
