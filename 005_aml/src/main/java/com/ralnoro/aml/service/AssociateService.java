package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.AssociateContent;
import com.ralnoro.aml.service.util.AlertListPopulationService;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.util.DateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Service to query database to get data for an associate.
 **/

@Service
public class AssociateService extends BaseService {

	
	private final Logger _log = Logger.getLogger(
			AssociateService.class);

    /**
     * Created in init, so alert lookups need init to have run first.
     */
    private AlertListPopulationService _alertPopulationService;

	
	@Override
	public void init(Map<String, String> initProperties)
			throws ServiceException {
		_alertPopulationService = new AlertListPopulationService();
	}

	
	/**
	 * Handles querying for the Associate Data and setting the data into the Associate Content model.
	 */
	protected class AssociateRowMapper extends BaseRowMapper<AssociateContent> {
		
		@Override
		public AssociateContent mapRowImpl(ResultSet rs, int rowNum)
				throws SQLException {

            AssociateContent associate = new AssociateContent();

            associate.setAssociateNumber(this.getTrimmedString("associate_number"));
            associate.setAssociateFirstName(this.getTrimmedString("associate_first_name"));
            associate.setAssociateMiddleName(this.getTrimmedString("associate_middle_name"));
            associate.setAssociateLastName(this.getTrimmedString("associate_last_name"));
            associate.setAssociateTitleDesc(this.getTrimmedString("associate_title_desc"));
            associate.setAssociateStatusDesc(this.getTrimmedString("associate_status_desc"));
            associate.setBranchNumber(this.getTrimmedString("branch_number"));
            associate.setBranchName(this.getTrimmedString("branch_name"));
            associate.setStreetAddress1(this.getTrimmedString("street_address_1"));
            associate.setStreetAddress2(this.getTrimmedString("street_address_2"));
            associate.setStreetCityName(this.getTrimmedString("street_city_name"));
            associate.setStreetStateCode(this.getTrimmedString("street_state_code"));
            associate.setStreetPostalCode(this.getTrimmedString("street_postal_code"));
            associate.setStreetCountryName(this.getTrimmedString("street_country_name"));
            associate.setWorkPhoneNumber(this.getTrimmedString("work_phone_number"));
            associate.setEmailAddress(this.getTrimmedString("email_address"));
            associate.setStreetStateName(this.getTrimmedString("street_state_name"));
            associate.setAssociateKey(this.getLong("associate_key"));
			
			return associate;
		}
	}
	
	
    
    /**
     * Gets the data that relates to a single Associate on a specified Date/Time.
     * @param associateNumber
     * @param date
     * @return An <code>AssociateContent</code> object that contains all the data related to a specific associate on a specific date.
     * @throws ServiceException If no associate content is found.
     */
	public AssociateContent getAssociateByDate(String associateNumber, Date date) throws ServiceException {

		String sql = this.getSQLProperty("sasaml.associateByDate.sql");

		// The date is bound twice, matching the two date placeholders expected in the configured
		// query.
		AssociateContent associate = queryForObject(sql, new AssociateRowMapper(), 
						associateNumber, date, date );
		
        return associate;
	}
	
	
	/**
	 * Gets the Associate Content that relates to the single associate record based on a unique associate key.
	 * @param associateKey
	 * @return An <code>AssociateContent</code> object for the associate record with the given key.
     * @throws ServiceException If no associate content is found.
	 */
    public AssociateContent getAssociateContent(long associateKey) throws ServiceException {

		String sql = this.getSQLProperty("sasaml.associateKey.sql");

		AssociateContent associate = queryForObject(sql, 
				new AssociateRowMapper(), associateKey);

		// The key is set from the argument, overwriting whatever the mapper read from the row.
		associate.setAssociateKey(associateKey);
    	
        return associate;
	}


    /**
     * Gets the Current Associate Content for the specified associate number.
     * @param associateNumber The associate's number
     * @return An object containing the associate data that can be presented in the UI.
     * @throws ServiceException If no associate content is found.
     */
    public AssociateContent getCurrentAssociateContent(String associateNumber) throws ServiceException {

		String sql = this.getSQLProperty("sasaml.associate.sql");
		
		AssociateContent associate = queryForObject(sql, new AssociateRowMapper(), associateNumber);
		
        return associate;
	}    
    
	
	
    /**
     * Get the Associate Content for a given associate number, key and effective date--only one needs to be supplied correctly
     * @param associateNumber Associate number.
     * @param key Associate Key.
     * @param date Effective Date of Associate.
     * @param alertId The Alert ID.
     * @param relationships 
     * @return An object containing the associate data that can be presented in the UI.
     * @throws ServiceException If no associate content is found.
     */
    public AssociateContent getAssociateContent(String associateNumber, String key, String date, String alertId, Set<String> relationships) throws ServiceException {

    	AssociateContent ass = null;
    	
    	// An alert id only selects this path; the associate is still looked up by key, so key must
    	// hold a parsable number whenever alertId has text.
    	if( StringUtils.hasText(alertId) ){
    		//use the key in the alert to get the associate
    		Long keyLong = Long.parseLong(key);
    		ass = getAssociateContent(keyLong.longValue());
    	}
    	else if( StringUtils.hasText(key) ){
			Long keyLong = Long.parseLong(key);
			ass = getAssociateContent(keyLong.longValue());
    	}
    	else if( StringUtils.hasText(date) ){
			// The date string is parsed from URI parameter form before the dated lookup.
			Date effectiveDate = DateUtil.parseDateFromUriParameter(date);
			ass = getAssociateByDate( associateNumber, effectiveDate);
    	}
    	else{
    		ass = getCurrentAssociateContent(associateNumber);
    	}
    
    	return ass;
	}    
    
	
	/**
     * Get the Alerts associated with an Associate
     * @param associateNumber
     * @return The list of alerts for the associate.
     * @throws ServiceException If the alerts cannot be queried
     */
    public ArrayList<AlertListContent> getAssociateAlerts(String associateNumber) throws ServiceException   {

        ResultSet result;
        ArrayList<AlertListContent> alertList = new ArrayList<AlertListContent>();
        
        // do a single query using the connection
        Connection connection = getConnection();
        PreparedStatement pStatement = prepareStatement(connection, 
        		getSQLProperty("sasaml.assoclist.sql"));
        try {
            // The associate number is the only bound parameter of the configured query.
            pStatement.setString(1, associateNumber);
            result = pStatement.executeQuery();

            // The population service reads the open result set, so it must finish before the
            // statement is returned below.
            alertList = _alertPopulationService.populateAlertList(result);
            result.close();

        } catch (SQLException se) {
            throw new ServiceException("Error getting Associate Alerts", se);
        } finally {
        	// Close the statement will also close the result set.
        	returnStatement(pStatement);
        	// Returned in finally so the connection goes back even when the query or population
        	// fails.
        	returnConnection(connection);
        }

		return alertList;
	}

	@Override
	protected Logger getLogger() {
		return _log;
	}
}
