/*
 * Loads customer rows for the Solr importer and turns each row into a CustomerSolrContent. It
 * configures the generic SolrImporterDao base through three overrides: the logger, the fixed table
 * name, and a factory for the row mapper. The inner mapper reads each column by label through
 * BaseRowMapper helpers and copies scalar columns straight into the bean. It splits comma-joined
 * columns into lists for the multi-valued fields.
 */
package com.ralnoro.aml.dataimporter.customer;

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

/**
 * 
 * Data access service to Customer for importing as Solr documents
 *
 */
@Repository
public class CustomerSolrDao extends SolrImporterDao<CustomerSolrContent> {

    /**
     * The logger is keyed to the runtime class, so a subclass logs under its own name.
     */
    private final Logger _log = LogManager.getLogger(getClass());

    @Override
    protected Logger getLogger() {
        return _log;
    }

    @Override
    protected String getTableName() {
        // Fixed table name that this override reports to the base DAO for customer imports.
        return "FSC_PARTY_DIM";
    }

    @Override
    public BaseRowMapper<CustomerSolrContent> createRowMapper() {
        // Returns a new mapper on each call. It is a non-static inner class, so each mapper
        // belongs to this DAO instance.
        return new CustomerSolrRowMapper();
    }

    /**
     * Implements only mapRowImpl. The column readers getTrimmedString, getLong and getDate come
     * from BaseRowMapper and take column labels, so rs is not read directly here.
     */
    protected class CustomerSolrRowMapper extends BaseRowMapper<CustomerSolrContent> {

        @Override
        public CustomerSolrContent mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
            CustomerSolrContent customer = new CustomerSolrContent();
            // The party number is set first, because its setter also derives doc_id; that puts the
            // document key in place before any other field.
            customer.setPartyNumber(getTrimmedString("party_number"));
            customer.setPartyKey(getLong("party_key"));
            customer.setPartyName(getTrimmedString("party_name"));
            // The same party_name column feeds both the display name and the sortable field.
            customer.setPartyNameSortable(getTrimmedString("party_name"));
            customer.setPartyTaxId(getTrimmedString("party_tax_id"));

            customer.setPurgeDate(getDate("purge_date"));
            customer.setStreetAddress1(getTrimmedString("street_address_1"));
            customer.setStreetAddress2(getTrimmedString("street_address_2"));
            customer.setStreetCityName(getTrimmedString("street_city_name"));
            customer.setStreetStateCode(getTrimmedString("street_state_code"));
            customer.setStreetStateName(getTrimmedString("street_state_name"));
            customer.setStreetPostalCode(getTrimmedString("street_postal_code"));
            customer.setStreetCountryCode(getTrimmedString("street_country_code"));
            customer.setStreetCountryName(getTrimmedString("street_country_name"));
            customer.setLegalEntityType(getTrimmedString("legal_entity_type"));
            customer.setMailingAddress1(getTrimmedString("mailing_address_1"));
            customer.setMailingAddress2(getTrimmedString("mailing_address_2"));
            customer.setMailingCityName(getTrimmedString("mailing_city_name"));
            customer.setMailingStateCode(getTrimmedString("mailing_state_code"));
            customer.setMailingStateName(getTrimmedString("mailing_state_name"));
            customer.setMailingPostalCode(getTrimmedString("mailing_postal_code"));
            customer.setMailingCountryCode(getTrimmedString("mailing_country_code"));
            customer.setMailingCountryName(getTrimmedString("mailing_country_name"));
            customer.setResidenceCountryCode(getTrimmedString("residence_country_code"));
            customer.setResidenceCountryName(getTrimmedString("residence_country_name"));

            customer.setCitizenshipCountryCode(getTrimmedString("citizenship_country_code"));
            customer.setCitizenshipCountryName(getTrimmedString("citizenship_country_name"));
            
            customer.setOrgCountryOfBusinessCode(getTrimmedString("org_country_of_business_code"));
            customer.setOrgCountryOfBusinessName(getTrimmedString("org_country_of_business_name"));

            customer.setPhoneNumber1(getTrimmedString("phone_number_1"));
            customer.setPhoneNumber2(getTrimmedString("phone_number_2"));
            customer.setPhoneNumber3(getTrimmedString("phone_number_3"));
            customer.setEmployeeInd(getTrimmedString("employee_ind"));


        /* Build multi value fields from comma-separated concatenated column content */
        String accountNumbersConcat = getTrimmedString("account_number");
		// Each multi-valued field follows one pattern. If the column is null or only whitespace,
		// the setter is skipped and the list stays null; otherwise the text is split on commas and
		// each piece is trimmed. For example, "A1, B2 ,C3" gives [A1, B2, C3], and "A1,,B2" keeps
		// an empty middle element. String.split drops trailing empty pieces, so "A1,B2," gives
		// [A1, B2].
		if(null != accountNumbersConcat && ! accountNumbersConcat.trim().isEmpty())
		{
			// A single value that itself contains a comma is split into separate elements.
			List<String>  accountNumbers =  Arrays.stream(accountNumbersConcat.split(",")).map(String::trim).collect(Collectors.toList());
			customer.setCustomerAccountNumber(accountNumbers);
		}

        String address1Concat = getTrimmedString("address_line_1_text");
		if(null != address1Concat && ! address1Concat.trim().isEmpty())
		{
			List<String>  address1 =  Arrays.stream(address1Concat.split(",")).map(String::trim).collect(Collectors.toList());
			customer.setAddressLine1Text(address1);
		}

        String address2Concat = getTrimmedString("address_line_2_text");
		if(null != address2Concat && ! address2Concat.trim().isEmpty())
		{
			List<String>  address2 =  Arrays.stream(address2Concat.split(",")).map(String::trim).collect(Collectors.toList());
			customer.setAddressLine2Text(address2);
		}

        // The source columns for the address lists have no address_ prefix. city_name fills
        // address_city_name through setCityName, and the state, postal and country columns below
        // follow the same pattern.
        String addressCityConcat = getTrimmedString("city_name");
		if(null != addressCityConcat && ! addressCityConcat.trim().isEmpty())
		{
			List<String>  addressCity =  Arrays.stream(addressCityConcat.split(",")).map(String::trim).collect(Collectors.toList());
			customer.setCityName(addressCity);
		}

        String addressStateNameConcat = getTrimmedString("state_name");
		if(null != addressStateNameConcat && ! addressStateNameConcat.trim().isEmpty())
		{
			List<String>  addressStateName =  Arrays.stream(addressStateNameConcat.split(",")).map(String::trim).collect(Collectors.toList());
			customer.setStateName(addressStateName);
		}


        // Each block reads one column and writes one field, so the blocks can run in any order.
        String addressStateCodeConcat = getTrimmedString("state_code");
		if(null != addressStateCodeConcat && ! addressStateCodeConcat.trim().isEmpty())
		{
			List<String>  addressStateCode =  Arrays.stream(addressStateCodeConcat.split(",")).map(String::trim).collect(Collectors.toList());
			customer.setStateCode(addressStateCode);
		}

        String addressPostalConcat = getTrimmedString("postal_code");
		if(null != addressPostalConcat && ! addressPostalConcat.trim().isEmpty())
		{
			List<String>  addressPostal =  Arrays.stream(addressPostalConcat.split(",")).map(String::trim).collect(Collectors.toList());
			customer.setPostalCode(addressPostal);
		}

        String addressCountryCodeConcat = getTrimmedString("country_code");
		if(null != addressCountryCodeConcat && ! addressCountryCodeConcat.trim().isEmpty())
		{
			List<String>  addressCountryCode =  Arrays.stream(addressCountryCodeConcat.split(",")).map(String::trim).collect(Collectors.toList());
			customer.setCountryCode(addressCountryCode);
		}

        String addressCountryNameConcat = getTrimmedString("country_name");
		if(null != addressCountryNameConcat && ! addressCountryNameConcat.trim().isEmpty())
		{
			List<String>  addressCountryName =  Arrays.stream(addressCountryNameConcat.split(",")).map(String::trim).collect(Collectors.toList());
			customer.setCountryName(addressCountryName);
		}

		// queue_code and owner_user_long_id use the same blank check and comma split as the
		// address columns.
		String queueCodeConcat = getTrimmedString("queue_code");
		if(null != queueCodeConcat && ! queueCodeConcat.trim().isEmpty())
		{
			List<String>  queueCode =  Arrays.stream(queueCodeConcat.split(",")).map(String::trim).collect(Collectors.toList());
			customer.setQueueCode(queueCode);
		}

		String ownerUserLongIdConcat = getTrimmedString("owner_user_long_id");
		if(null != ownerUserLongIdConcat && ! ownerUserLongIdConcat.trim().isEmpty())
		{
			List<String>  ownerUserLongId =  Arrays.stream(ownerUserLongIdConcat.split(",")).map(String::trim).collect(Collectors.toList());
			customer.setOwnerUserLongId(ownerUserLongId);
		}

            // In the returned bean, every list whose column was null or blank is null.
            return customer;
        }

    }

}
