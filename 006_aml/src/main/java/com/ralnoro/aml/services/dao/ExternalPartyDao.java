/*
 * Looks up one external party, either by its external party number or by its numeric key, and
 * builds an ExternalParty from the row. Each lookup fetches its SQL text by property name, binds
 * its single argument and hands the row to a fresh ExternalPartyRowMapper through the base class's
 * queryForObject. That base method therefore decides what happens when there is no row or there
 * are several. The mapper copies identity, name, address, bank, country and identification
 * columns, keeping countries and states both as names and as codes.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.ExternalParty;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

/**
 * Database access methods for external parties
 * 
 */
@Repository
public class ExternalPartyDao extends BaseJDBCTemplateDAO {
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
     * Inner mapper filled by column name through the BaseRowMapper getters. The column names are
     * given in mixed case, and birth_date is the only date read.
     */
    protected class ExternalPartyRowMapper extends BaseRowMapper<ExternalParty> {
    	
    	@Override
		public ExternalParty mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
    		
            final ExternalParty externalParty= new ExternalParty();
            externalParty.setExtPartyAccountKey(getLong("EXT_PARTY_ACCOUNT_KEY"));
            externalParty.setExternalPartyNumber(getTrimmedString("external_party_number"));
            // The party type is taken from the ext_party_type_desc description column, not from a
            // code column.
            externalParty.setExternalPartyType(getTrimmedString("ext_party_type_desc"));
            externalParty.setFullName(getTrimmedString("full_name"));
            externalParty.setLastName(getTrimmedString("last_name"));
            externalParty.setFirstName(getTrimmedString("first_name"));
            externalParty.setMiddleName(getTrimmedString("middle_name"));
            externalParty.setBirthDate(getDate("birth_date"));
            externalParty.setTaxId(getTrimmedString("party_tax_id"));
            externalParty.setStreetAddress1(getTrimmedString("street_address_1"));
            externalParty.setStreetAddress2(getTrimmedString("street_address_2"));
            externalParty.setStreetCityName(getTrimmedString("street_city_name"));
            externalParty.setStreetStateName(getTrimmedString("street_state_name"));
            externalParty.setStreetPostalCode(getTrimmedString("street_postal_code"));
            externalParty.setStreetCountryName(getTrimmedString("street_country_name"));
            externalParty.setPhoneNumber1(getTrimmedString("phone_number_1"));
            externalParty.setPhoneNumber2(getTrimmedString("phone_number_2"));
            externalParty.setAccountNumber(getTrimmedString("account_number"));
            externalParty.setBranchNumber(getTrimmedString("branch_number"));
            externalParty.setBranchName(getTrimmedString("branch_name"));
            externalParty.setBankNumber(getTrimmedString("bank_number"));
            externalParty.setBankName(getTrimmedString("bank_name"));
            // Citizenship, residence and identification countries are stored both as names here
            // and as codes further down, each read from its own column.
            externalParty.setCitizenshipCountryName(getTrimmedString("citizenship_country_name"));
            externalParty.setResidenceCountryName(getTrimmedString("residence_country_name"));
            externalParty.setIdentificationId( getTrimmedString("identification_id"));
            
            externalParty.setIdentificationTypeDescription(getTrimmedString("identification_type_desc"));
            externalParty.setIdentificationCountryName(getTrimmedString("identification_country_name"));
            externalParty.setCitizenshipCountryCode( getTrimmedString("CITIZENSHIP_COUNTRY_CODE"));
            externalParty.setIdentificationCountryCode(getTrimmedString("IDENTIFICATION_COUNTRY_CODE"));
            externalParty.setIdentificationStateCode(getTrimmedString("IDENTIFICATION_STATE_CODE"));
            externalParty.setPartyTaxIdTypeCode(getTrimmedString("PARTY_TAX_ID_TYPE_CODE"));
            externalParty.setResidenceCountryCode(getTrimmedString("RESIDENCE_COUNTRY_CODE"));
            externalParty.setStreetCountryCode(getTrimmedString("STREET_COUNTRY_CODE"));
            externalParty.setStreetStateCode(getTrimmedString("STREET_STATE_CODE"));
            externalParty.setStreetStateCode(getTrimmedString("STREET_STATE_CODE"));
            externalParty.setStreetStateCode(getTrimmedString("STREET_STATE_CODE"));


            return externalParty;
        }
    }
    
	/**
	 * This method reads an External Party from the database. 
	 * 
	 * @param externalPartyNumber
	 * @return External Party (or null)
	 * @throws ServiceException
	 */
	public ExternalParty getCurrentExternalParty(String externalPartyNumber)
			throws ServiceException {
		// Binds the party number as the only parameter of the sasaml.externalPartyNumber.sql
		// statement; the key overload below uses a different statement.
		final String sql = getSQLProperty("sasaml.externalPartyNumber.sql");
		
		ExternalParty externalParty = queryForObject(sql, 
                new ExternalPartyRowMapper(), 
                externalPartyNumber);
		
		return externalParty;
	}
	
	/**
	 * Overload that looks the party up by numeric key. Because String and Long are unrelated
	 * types, a call with a bare null literal matches both overloads and does not compile, so
	 * callers must cast.
	 */
	public ExternalParty getCurrentExternalParty(Long externalPartyKey)
			throws ServiceException {
		final String sql = getSQLProperty("sasaml.externalPartyKey.sql");
		
		ExternalParty externalParty = queryForObject(sql, 
                new ExternalPartyRowMapper(), 
                externalPartyKey);
		
		return externalParty;
	}

}
