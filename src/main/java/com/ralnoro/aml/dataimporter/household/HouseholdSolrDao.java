/*
 * Turns rows of a query result into HouseholdSolrContent beans for the shared SolrImporterDao
 * pipeline, giving the base class its logger, the table name FSC_HOUSEHOLD_DIM and a row mapper.
 * The mapper reads each column by name through BaseRowMapper helpers rather than from rs directly,
 * and sets the scalar household and address values. It then splits the comma-joined account_number
 * and party_name columns into the account and customer lists.
 */
package com.ralnoro.aml.dataimporter.household;

import com.ralnoro.aml.dataimporter.SolrImporterDao;
import com.ralnoro.aml.service.util.BaseRowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class HouseholdSolrDao extends SolrImporterDao<HouseholdSolrContent> {

    /**
     * getClass() names the logger after the runtime class of the DAO.
     */
    private final Logger _log = LogManager.getLogger( this.getClass() );
	
    @Override
    protected Logger getLogger() {
    	return _log;
    }
    
    @Override
    protected String getTableName() {
        return "FSC_HOUSEHOLD_DIM";
    }
    
    
    @Override
    public BaseRowMapper<HouseholdSolrContent> createRowMapper() {
    	return new HouseholdSolrRowMapper();
    }

    /**
     * Non-static inner class, created per createRowMapper call and bound to this DAO instance.
     */
    protected class HouseholdSolrRowMapper extends BaseRowMapper<HouseholdSolrContent> {

        /**
         * Map a resultset to an object.
         */
        @Override
        public HouseholdSolrContent mapRowImpl(final ResultSet rs, int rowNum) throws SQLException {

            final HouseholdSolrContent household = new HouseholdSolrContent();
            // setHouseholdNumber also derives doc_id, so no other call is needed for it.
            household.setHouseholdNumber(getTrimmedString("household_number"));
            household.setHouseholdKey(this.getLong("household_key"));
            household.setHeadofHouseholdName(getTrimmedString("head_of_household_name"));
            // The one head_of_household_name column feeds both the display field and the sortable
            // field.
            household.setHeadofHouseholdSortable(getTrimmedString("head_of_household_name"));
            household.setHouseholdTypeDesc(getTrimmedString("household_type_desc"));
            household.setStreetAddress1(getTrimmedString("street_address_1"));
            household.setStreetAddress2(getTrimmedString("street_address_2"));
            household.setStreetCityName(getTrimmedString("street_city_name"));
            household.setStreetStateCode(getTrimmedString("street_state_code"));
            household.setStreetStateName(getTrimmedString("street_state_name"));
            household.setStreetPostalCode(getTrimmedString("street_postal_code"));
            household.setStreetCountryCode(getTrimmedString("street_country_code"));
            household.setStreetCountryName(getTrimmedString("street_country_name"));
            household.setPhoneNumber1(getTrimmedString("phone_number_1"));
            household.setPhoneNumber2(getTrimmedString("phone_number_2"));
            household.setEmployeeInd(getTrimmedString("employee_ind"));
           
            // Process account number list
            String accountNumbersConcat = getTrimmedString("account_number");
            // The null check and blank test leave the list null for a missing or whitespace-only
            // value, rather than a list holding one empty string.
            if(accountNumbersConcat != null && !accountNumbersConcat.trim().isEmpty())
            {
            	// E.g. "A1, B2 ,C3" becomes [A1, B2, C3]; inner empty pieces such as "A1,,B2" stay
            	// as empty entries, while split drops trailing ones.
            	List<String> accountNumbers = Arrays.stream( accountNumbersConcat.split(",")).map( String::trim ).collect( Collectors.toList() );
	            household.setAccount(accountNumbers);
	        }
         // Process party name list
            String partyNumbersConcat = getTrimmedString("party_name");
            if(partyNumbersConcat != null && !partyNumbersConcat.trim().isEmpty())
            {
            	// Customer names are split on commas too, so a name that itself contains a comma
            	// ends up as two entries.
            	List<String> partyNumbers = Arrays.stream( partyNumbersConcat.split(",")).map( String::trim ).collect( Collectors.toList() );
	            household.setCustomer(partyNumbers);
	        }
            
            return household;
        }
    }

}
