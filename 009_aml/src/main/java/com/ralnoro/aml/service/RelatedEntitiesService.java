package com.ralnoro.aml.service;

import com.ralnoro.aml.content.RelatedEntitiesContent;
import com.ralnoro.aml.content.RelatedEntitiesListContent;
import com.ralnoro.aml.content.ResultSetStats;
import com.ralnoro.aml.service.exception.MissingPreferenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The RelatedEntitiesService class provides utility methods to get a 
 * RelatedEntitiesContent object representing the current and at generation 
 * versions of potentially related entities to an entity.
 * 
 *
 **/

@Service
public class RelatedEntitiesService extends BaseService {

	/**
	 * This logger is handed to the base class through getLogger(), so the shared helpers log under
	 * this class's name.
	 */
	private Logger _log = LogManager.getLogger(RelatedEntitiesService.class);
		
	/**
	 * This supplies the row limit and the match-code switch. Both are read again on every call
	 * rather than cached, so a preference change takes effect on the next lookup.
	 */
	@Autowired
	private PreferencesService preferences;
	
	/**
	 * Get the max number of results to return for each 'part' of the
	 * RelatedEntitiesContent object
	 * 
	 * @return Integer max number of results
	 * 
	 * @throws MissingPreferenceException
	 * 
	 */	
	private Integer getMaxResults() throws MissingPreferenceException {
		// Every search query below is capped at this value with setMaxRows. The same value is also
		// the threshold for running the separate count query.
		return preferences.getRelatedEntitesMaxResults();
	}
	
	/**
	 * Is match code searching enabled?
	 * 
	 * @return boolean
	 * 
	 * @throws MissingPreferenceException
	 * 
	 */	
	private boolean isUseMatchCodes() throws MissingPreferenceException {
		// Match-code searching is on only when the preference is exactly "enable", compared
		// case-sensitively. A null value, "Enable" or any other text leaves it off.
		boolean useMatchCodes;
		String _usematchcodes = preferences.getRelatedEntitiesUseMatchCodes();
		if (_usematchcodes != null && _usematchcodes.equals("enable")) {
			useMatchCodes = true;
		} else {
			useMatchCodes = false;
		}
		return useMatchCodes;
	}
	
	/**
	 * Get the 'at alert gen' related entities for a given party
	 * 
	 * @param partyKey 		the party key
	 * @param fieldsToInclude The set of values indicating the 
	 *                        Related Entities content detail to include
	 * 
	 * @return RelatedEntitiesContent The related entities
	 * 
	 * @throws ServiceException
	 * 
	 */	

	public RelatedEntitiesContent getCustomerRelatedEntitiesContent(
			long partyKey, Set<String> fieldsToInclude)
			throws ServiceException {
		
		// This overload looks the party up by its numeric key and records that key on the result.
		// The other overload looks it up by party number and records key 0.
		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Searching for potentially related entities to party with key " + partyKey);
		}

		// This connection is returned in the finally block before any match search runs. Each
		// add*Matches step takes its own connection, so at most one is held at a time here.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection,
				getSQLProperty("sasaml.customerKey.related.entities.sql"));
		
		// The stats list is attached before any search runs. Each enabled match step then appends
		// one entry per search, in the order the steps are called below.
		RelatedEntitiesContent rec = new RelatedEntitiesContent();
		rec.setKey(partyKey);
		String partyNumber = null;
		String taxId = null;
		String phone1 = null;
		String phone2 = null;
		String phone3 = null;
		String employer = null;
		String partyTypeDesc = null;
		// The key goes through a string and back to a long before binding. The value bound is the
		// same partyKey.
		String custKey = Long.toString(partyKey);

		ArrayList<ResultSetStats> statsList = new ArrayList<ResultSetStats>();
		rec.setResultSetStats(statsList);
				
		try {
			// Although the row cap is applied, only the first row is read. Any further rows for
			// the same key are ignored.
			pStatement.setLong(1, Long.parseLong(custKey));
			pStatement.setMaxRows(getMaxResults());
			ResultSet result = pStatement.executeQuery();
			// If no party row is found, every local stays null. Tax id, phone and employer
			// searches then skip on blank input. Address and name searches still run with a null
			// party number.
			if (result.next()) {
				// Columns are read by position, so the select list in the configured SQL must keep
				// this 1 to 20 order: name, number, tax id, employer, six mailing fields, six
				// street fields, three phones, party type.
				partyNumber = result.getString(2);
				rec.setEntityName(result.getString(1));
				rec.setEntityNumber(result.getString(2));
				taxId = result.getString(3);
				rec.setEntityTaxId(taxId);
				employer = result.getString(4);
				rec.setEmployer(employer);
				rec.setMailingAddress1(result.getString(5));
				rec.setMailingAddress2(result.getString(6));
				rec.setMailingCity(result.getString(7));
				rec.setMailingState(result.getString(8));
				rec.setMailingPostal(result.getString(9));
				rec.setMailingCountry(result.getString(10));
				rec.setStreetAddress1(result.getString(11));
				rec.setStreetAddress2(result.getString(12));
				rec.setStreetCity(result.getString(13));
				rec.setStreetState(result.getString(14));
				rec.setStreetPostal(result.getString(15));
				rec.setStreetCountry(result.getString(16));
				phone1 = result.getString(17);
				rec.setPrimaryPhone(phone1);
				phone2 = result.getString(18);
				rec.setSecondaryPhone(phone2);
				phone3 = result.getString(19);
				rec.setOtherPhone(phone3);
				partyTypeDesc = result.getString(20);
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException(
					"Error getting 'At Alert Gen' Customer Related Entities", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		// A null set means every relationship type is included. An empty set means none, and the
		// result holds only the party's own details.
		if (fieldsToInclude == null) {
			fieldsToInclude = getDefaultIncludeAllRelationships();
		}
		
		// tax ids
		if (includeField("taxIdMatches", fieldsToInclude)) {
			addTaxIdMatches(rec, partyNumber, taxId);
		}
		
		// mailing address match codes
		if (includeField("mailingAddressMatches", fieldsToInclude)) {
			addMailingAddressMatches(rec, partyNumber);
		}
		
		// street address match codes
		if (includeField("streetAddressMatches", fieldsToInclude)) {
			addStreetAddressMatches(rec, partyNumber);
		}
		
		// phone matches
		if (includeField("phoneMatches", fieldsToInclude)) {
			// The array order fixes which result becomes phone1, phone2 and phone3.
			addPhoneMatches(rec, partyNumber, 
					new String[] { phone1, phone2, phone3 });
		}
		
		// employer matches
		if (includeField("employerMatches", fieldsToInclude)) {
			addEmployerMatches(rec, partyNumber, employer);
		}
		
		// name match codes
		if (includeField("nameMatches", fieldsToInclude)) {
			addNameMatches(rec, partyNumber, partyTypeDesc);
		}

		return rec;
	}

	/**
	 * Get the current related entities for a given party
	 * 
	 * @param custNum       the party number
	 * @param fieldsToInclude The set of values indicating the 
	 *                        Related Entities content detail to include
	 * 
	 * @return RelatedEntitiesContent The related entities
	 * 
	 * @throws ServiceException
	 * 
	 */
	public RelatedEntitiesContent getCustomerRelatedEntitiesContent(
			String custNum, Set<String> fieldsToInclude)
			throws ServiceException {
		
		if (getLogger().isDebugEnabled()) {
			getLogger()
					.debug("Searching for potentially related entities to party with number " + custNum);
		}

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection,
				getSQLProperty("sasaml.customer.related.entities.sql"));

		RelatedEntitiesContent rec = new RelatedEntitiesContent();
		// No numeric key is known in this overload, so 0 marks the key as absent.
		rec.setKey(0L);
		String partyNumber = null;
		String taxId = null;
		String phone1 = null;
		String phone2 = null;
		String phone3 = null;
		String employer = null;
		String partyTypeDesc = null;

		ArrayList<ResultSetStats> statsList = new ArrayList<ResultSetStats>();
		rec.setResultSetStats(statsList);
				
		try {
			// The party number is bound as a string and matched against the configured customer
			// SQL. Column positions read below are the same as in the key-based overload.
			pStatement.setString(1, custNum);
			pStatement.setMaxRows(getMaxResults());

			ResultSet result = pStatement.executeQuery();
			if (result.next()) {
				partyNumber = result.getString(2);
				rec.setEntityName(result.getString(1));
				rec.setEntityNumber(result.getString(2));
				taxId = result.getString(3);
				rec.setEntityTaxId(taxId);
				employer = result.getString(4);
				rec.setEmployer(employer);
				rec.setMailingAddress1(result.getString(5));
				rec.setMailingAddress2(result.getString(6));
				rec.setMailingCity(result.getString(7));
				rec.setMailingState(result.getString(8));
				rec.setMailingPostal(result.getString(9));
				rec.setMailingCountry(result.getString(10));
				rec.setStreetAddress1(result.getString(11));
				rec.setStreetAddress2(result.getString(12));
				rec.setStreetCity(result.getString(13));
				rec.setStreetState(result.getString(14));
				rec.setStreetPostal(result.getString(15));
				rec.setStreetCountry(result.getString(16));
				phone1 = result.getString(17);
				rec.setPrimaryPhone(phone1);
				phone2 = result.getString(18);
				rec.setSecondaryPhone(phone2);
				phone3 = result.getString(19);
				rec.setOtherPhone(phone3);
				partyTypeDesc = result.getString(20);
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException(
					"Error getting 'Current' Customer Related Entities", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		if (fieldsToInclude == null) {
			fieldsToInclude = getDefaultIncludeAllRelationships();
		}
		
		// tax ids
		if (includeField("taxIdMatches", fieldsToInclude)) {
			addTaxIdMatches(rec, partyNumber, taxId);
		}
		
		// mailing address match codes
		if (includeField("mailingAddressMatches", fieldsToInclude)) {
			addMailingAddressMatches(rec, partyNumber);
		}
		
		// street address match codes
		if (includeField("streetAddressMatches", fieldsToInclude)) {
			addStreetAddressMatches(rec, partyNumber);
		}
		
		// phone matches
		if (includeField("phoneMatches", fieldsToInclude)) {
			addPhoneMatches(rec, partyNumber, new String[] { phone1, phone2, phone3 } );
		}
		
		// employer matches
		if (includeField("employerMatches", fieldsToInclude)) {
			addEmployerMatches(rec, partyNumber, employer);
		}
		
		// name match codes
		if (includeField("nameMatches", fieldsToInclude)) {
			addNameMatches(rec, partyNumber, partyTypeDesc);
		}

		return rec;
	}

	/**
	 * Add 'tax id' related party matches
	 * 
	 * @param rec       the Related Entities object
	 * @param partyNumber the party number
	 * @param taxId the party tax id
	 * 
	 * @throws ServiceException
	 * 
	 */	
	private void addTaxIdMatches(RelatedEntitiesContent rec, String partyNumber, String taxId)
		throws ServiceException {
		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Searching for entities related to party '" +
					partyNumber + "' by tax id");
		}
		
		// A blank tax id yields an empty list without touching the database. The stats entry is
		// still added with zero rows.
		ArrayList<RelatedEntitiesListContent> taxIdMatches = getTaxIdMatches(taxId, partyNumber);

		ResultSetStats rls = new ResultSetStats();
		rls.setLabel("taxId");
		rls.setMaxRowsSpecified(getMaxResults());
		rls.setRowsReturned(taxIdMatches.size());
		// The search is capped at the max-results preference, so a full list may be truncated. The
		// true total is counted only in that case. For example, with a limit of 50: 12 rows
		// returned gives a subset of 12 and no count query; 50 rows returned runs the count query,
		// which may report 137.
		if (taxIdMatches.size() < getMaxResults()) {
			rls.setRowsInSubset(taxIdMatches.size());
		} else {
			rls.setRowsInSubset(getTaxIdMatchCount(taxId, partyNumber));
		}
			
		rec.setTaxIds(taxIdMatches);
		rec.getResultSetStats().add(rls);
		
	}
	
	/**
	 * Add 'mailing address' related party matches
	 * 
	 * @param rec       the Related Entities object
	 * @param partyNumber the party number
	 * 
	 * @throws ServiceException
	 * 
	 */	
	private void addMailingAddressMatches(RelatedEntitiesContent rec, String partyNumber) 
		throws ServiceException {
		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Searching for entities related to party '" +
					partyNumber + "' by mailing address match code");
		}
		
		// When match codes are disabled, an "addressMailing" stats entry with zero rows is still
		// added. The match list on rec is left unset.
		if (isUseMatchCodes()) {
			ArrayList<RelatedEntitiesListContent> mailingAddressMatches =
					getAddressMatches(partyNumber, "mailing");
				
			ResultSetStats rls = new ResultSetStats();
			rls.setLabel("addressMailing");
			rls.setMaxRowsSpecified(getMaxResults());
			rls.setRowsReturned(mailingAddressMatches.size());
			if (mailingAddressMatches.size() < getMaxResults()) {
				rls.setRowsInSubset(mailingAddressMatches.size());
			} else {
				rls.setRowsInSubset(getAddressMatchCount(partyNumber, "mailing"));
			}
			
			rec.setAddressesMailing(mailingAddressMatches);
			rec.getResultSetStats().add(rls);
		} else {
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Skipping searching for entities related to party '" +
						partyNumber + "' by mailing address match code since match code searching is disabled");
			}
			
			// Zero rows here means the search was not run, not that no matches exist.
			ResultSetStats rls = new ResultSetStats();
			rls.setLabel("addressMailing");
			rls.setMaxRowsSpecified(getMaxResults());
			rls.setRowsReturned(0);
			rls.setRowsInSubset(0);
			rec.getResultSetStats().add(rls);
		}
	}
	
	/**
	 * Add 'street address' related party matches
	 * 
	 * @param rec       the Related Entities object
	 * @param partyNumber the party number
	 * 
	 * @throws ServiceException
	 * 
	 */	
	private void addStreetAddressMatches(RelatedEntitiesContent rec, String partyNumber) 
		throws ServiceException {
		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Searching for entities related to party '" +
					partyNumber + "' by street address match code");
		}
		
		// Same rule as for mailing addresses: when disabled, a zero-row "addressStreet" stats
		// entry is still added.
		if (isUseMatchCodes()) {
			ArrayList<RelatedEntitiesListContent> streetAddressesMatches =
					getAddressMatches(partyNumber, "street");
				
			ResultSetStats rls = new ResultSetStats();
			rls.setLabel("addressStreet");
			rls.setMaxRowsSpecified(getMaxResults());
			rls.setRowsReturned(streetAddressesMatches.size());
			if (streetAddressesMatches.size() < getMaxResults()) {
				rls.setRowsInSubset(streetAddressesMatches.size());
			} else {
				rls.setRowsInSubset(getAddressMatchCount(partyNumber, "street"));
			}
			
			rec.setAddressesStreet(streetAddressesMatches);
			rec.getResultSetStats().add(rls);
		} else {
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Skipping searching for entities related to party '" +
						partyNumber + "' by street address match code since match code searching is disabled");
			}
			
			ResultSetStats rls = new ResultSetStats();
			rls.setLabel("addressStreet");
			rls.setMaxRowsSpecified(getMaxResults());
			rls.setRowsReturned(0);
			rls.setRowsInSubset(0);
			rec.getResultSetStats().add(rls);
		}
	}
	
	/**
	 * Add 'phone' related party matches
	 * 
	 * @param rec        the Related Entities object
	 * @param partyNumber  the party number
	 * @param phoneNumbers the party phone numbers
	 * 
	 * @throws ServiceException
	 * 
	 */	
	private void addPhoneMatches(RelatedEntitiesContent rec, String partyNumber, String[] phoneNumbers) 
		throws ServiceException {
		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Searching for entities related to party '" +
					partyNumber + "' by phone numbers");
		}
		
		// use the 1st, 2nd, 3rd phone numbers of the party
		for (int i = 0; i < phoneNumbers.length && i < 3; i++) {
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Searching for entities related to party '" +
						partyNumber + "' by " + ((i == 0) ? "1st" : (i == 1) ? "2nd" : "3rd") + " phone number");
			}
			
			// A blank or null number gives an empty list and zero counts. Its slot and stats entry
			// are still filled, so phone1 to phone3 keep their positions.
			String phoneNumber = phoneNumbers[i];

			ArrayList<RelatedEntitiesListContent> phoneMatches =
					getPhoneMatches(phoneNumber, partyNumber);

			ResultSetStats rls = new ResultSetStats();
			rls.setMaxRowsSpecified(getMaxResults());
			rls.setRowsReturned(phoneMatches.size());
			if (phoneMatches.size() < getMaxResults()) {
				rls.setRowsInSubset(phoneMatches.size());
			} else {
				rls.setRowsInSubset(getPhoneMatchCount(phoneNumber, partyNumber));
			}
			
			// The label is set only here, so i must stay below 3 for every entry to get a label.
			// The loop bound guarantees this.
			switch (i) {
				case 0:
					rec.setPhones1(phoneMatches);
					rls.setLabel("phone1");
					break;
				case 1:
					rec.setPhones2(phoneMatches);
					rls.setLabel("phone2");
					break;
				case 2:
					rec.setPhones3(phoneMatches);
					rls.setLabel("phone3");
					break;
			}
			rec.getResultSetStats().add(rls);
		}
	}
	
	/**
	 * Add 'employer' related party matches
	 * 
	 * @param rec        the Related Entities object
	 * @param partyNumber  the party number
	 * @param employer the party employer
	 * 
	 * @throws ServiceException
	 * 
	 */		
	private void addEmployerMatches(RelatedEntitiesContent rec, String partyNumber, String employer) 
		throws ServiceException {
		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Searching for entities related to party '" +
					partyNumber + "' by employer name");
		}
		
		// A blank employer yields an empty list, but an "employer" stats entry is still added.
		ArrayList<RelatedEntitiesListContent> employerMatches =
				getEmployerMatches(employer, partyNumber);

		ResultSetStats rls = new ResultSetStats();
		rls.setLabel("employer");
		rls.setMaxRowsSpecified(getMaxResults());
		rls.setRowsReturned(employerMatches.size());
		if (employerMatches.size() < getMaxResults()) {
			rls.setRowsInSubset(employerMatches.size());
		} else {
			rls.setRowsInSubset(getEmployerMatchCount(employer, partyNumber));
		}
		
		rec.setEmployers(employerMatches);
		rec.getResultSetStats().add(rls);

	}
	
	/**
	 * Add 'name' related party matches
	 * 
	 * @param rec        the Related Entities object
	 * @param partyNumber  the party number
	 * @param partyTypeDesc the party type description
	 * 
	 * @throws ServiceException
	 * 
	 */		
	private void addNameMatches(RelatedEntitiesContent rec, String partyNumber, String partyTypeDesc) 
		throws ServiceException {
		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Searching for entities related to party '" +
					partyNumber + "' by name match code");
		}
		
		// Unlike the address steps, a disabled match-code setting adds no "name" stats entry at
		// all. Consumers see one entry fewer in the stats list.
		if (isUseMatchCodes()) {
			// "PTY" makes getNameMatches take each row's entity from column 3 of the query.
			ArrayList<RelatedEntitiesListContent> nameMatches =
					getNameMatches(partyNumber, "PTY", partyTypeDesc);
				
			ResultSetStats rls = new ResultSetStats();
			rls.setLabel("name");
			rls.setMaxRowsSpecified(getMaxResults());
			rls.setRowsReturned(nameMatches.size());
			if (nameMatches.size() < getMaxResults()) {
				rls.setRowsInSubset(nameMatches.size());
			} else {
				rls.setRowsInSubset(getNameMatchCount(partyNumber, partyTypeDesc));
			}
			
			rec.setNames(nameMatches);
			rec.getResultSetStats().add(rls);
		} else {
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Skipping searching for entities related to party '" +
						partyNumber + "' by name match code since match code searching is disabled");
			}
			
			// nothing to add
		}
	}
			
	/**
	 * Get tax ID related party matches
	 * 
	 * @param taxId   the tax id to match against
	 * @param custNum the party number to match against
	 * 
	 * @return ArrayList of RelatedEntitiesListContent The matches 
	 * 
	 * @throws ServiceException
	 * 
	 */		
	private ArrayList<RelatedEntitiesListContent> getTaxIdMatches(String taxId, String custNum)
		throws ServiceException {
		
		ArrayList<RelatedEntitiesListContent> taxIdMatches = 
				new ArrayList<RelatedEntitiesListContent>();

		// only search when there is a tax id to match against
		if (StringUtils.isNotBlank(taxId)) {
			Connection connection = getConnection();
			PreparedStatement statement = prepareStatement(connection,
					getSQLProperty("sasaml.related.entities.taxids.sql"));
	
			try {
				// Tax id is bound to placeholders 1 and 2 and the party number to 3. This order
				// must match the configured tax-id SQL.
				statement.setString(1, taxId);
				statement.setString(2, taxId);
				statement.setString(3, custNum);
				// This cap is the limit the callers compare the list size against to decide
				// whether a count query is needed.
				statement.setMaxRows(getMaxResults());
				
				ResultSet result = statement.executeQuery();
				while (result.next()) {
					// Each match row gives name, number and entity in columns 1 to 3.
					RelatedEntitiesListContent rlc = new RelatedEntitiesListContent();
					rlc.setName(result.getString(1));
					rlc.setNmbr(result.getString(2));
					rlc.setEntity(result.getString(3));
					taxIdMatches.add(rlc);
				}
				result.close();
			} catch (SQLException se) {
				throw new ServiceException("Error getting entities related to party '" + custNum + "' by tax id", se);
			} finally {
				returnStatement(statement);
				returnConnection(connection);
			}
			
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Searching for entities related to party '" +
						custNum + "' by tax id; " +
						taxIdMatches.size() + " matches returned");
			}
		} else {
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Skipping searching for entities related to party '" +
						custNum + "' by tax id since tax id is blank");
			}
		}
		
		return taxIdMatches;
	}
	
	/**
	 * Get count of tax ID related party matches
	 * 
	 * @param taxId   the tax id to match against
	 * @param custNum the party number to match against
	 * 
	 * @return int The match count
	 * 
	 * @throws ServiceException
	 * 
	 */		
	private int getTaxIdMatchCount(String taxId, String custNum)
			throws ServiceException {
		
		int taxIdMatchCount = 0;

		// only count when there is a tax id to match against
		if (StringUtils.isNotBlank(taxId)) {
			Connection connection = getConnection();
			PreparedStatement statement = prepareStatement(connection,
					getSQLProperty("sasaml.related.entities.taxidcount.sql"));
	
			try {
				// Bind order matches the search query, but there is no row cap, so the count
				// covers every match.
				statement.setString(1, taxId);
				statement.setString(2, taxId);
				statement.setString(3, custNum);
	
				ResultSet result = statement.executeQuery();
				if (result.next()) {
					taxIdMatchCount = result.getInt(1);
				}
				result.close();
			} catch (SQLException se) {
				throw new ServiceException("Error counting entities related to party '" + custNum + "' by tax id", se);
			} finally {
				returnStatement(statement);
				returnConnection(connection);
			}
			
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Counting all entities related to party '" +
						custNum + "' by tax id; " +
						taxIdMatchCount + " matches found");
			}
		} else {
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Skipping counting all entities related to party '" +
						custNum + "' by tax id since tax id is blank");
			}
		}
		
		return taxIdMatchCount;
	}
	
	/**
	 * Get phone number related party matches
	 * 
	 * @param phone  the phone number to match against
	 * @param custNum the party number to match against
	 * 
	 * @return ArrayList of RelatedEntitiesListContent The matches 
	 * 
	 * @throws ServiceException
	 * 
	 */		
	private ArrayList<RelatedEntitiesListContent> getPhoneMatches(String phone, String custNum)
		throws ServiceException {
		
		ArrayList<RelatedEntitiesListContent> phoneMatches = 
				new ArrayList<RelatedEntitiesListContent>();

		// only search when there is a phone to match against
		if (StringUtils.isNotBlank(phone)) {
			Connection connection = getConnection();
			PreparedStatement statement = prepareStatement(connection,
					getSQLProperty("sasaml.related.entities.phones.sql"));
	
			try {
				// The phone is bound to placeholders 1 to 4, 6 and 7, and the party number to 5.
				// This order must match the configured phone SQL exactly.
				statement.setString(1, phone);
				statement.setString(2, phone);
				statement.setString(3, phone);
				statement.setString(4, phone);
				statement.setString(5, custNum);
				statement.setString(6, phone);
				statement.setString(7, phone);
				statement.setMaxRows(getMaxResults());
				
				ResultSet result = statement.executeQuery();
				
				while (result.next()) {
					RelatedEntitiesListContent rlc = new RelatedEntitiesListContent();
					rlc.setName(result.getString(1));
					rlc.setNmbr(result.getString(2));
					rlc.setEntity(result.getString(3));
					phoneMatches.add(rlc);
				}
				result.close();
			} catch (SQLException se) {
				throw new ServiceException(
						"Error getting entities related to party '" + custNum + "' by phone number", se);
			} finally {
				returnStatement(statement);
				returnConnection(connection);
			}
			
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Searching for entities related to party '" +
						custNum + "' by phone number; " +
						phoneMatches.size() + " matches returned");
			}
		} else {
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Skipping searching for entities related to party '" +
						custNum + "' by phone number since phone number is blank");
			}
		}
		
		return phoneMatches;
	}
	
	/**
	 * Get count of phone number related party matches
	 * 
	 * @param phone  the phone number to match against
	 * @param custNum the party number to match against
	 * 
	 * @return int The match count
	 * 
	 * @throws ServiceException
	 * 
	 */		
	private int getPhoneMatchCount(String phone, String custNum)
			throws ServiceException {
		
		int phoneMatchCount = 0;

		// only count when there is a phone number to match against
		if (StringUtils.isNotBlank(phone)) {
			Connection connection = getConnection();
			PreparedStatement statement = prepareStatement(connection,
					getSQLProperty("sasaml.related.entities.phonecount.sql"));
	
			try {
				// Same seven-placeholder layout as the phone search, without a row cap.
				statement.setString(1, phone);
				statement.setString(2, phone);
				statement.setString(3, phone);
				statement.setString(4, phone);
				statement.setString(5, custNum);
				statement.setString(6, phone);
				statement.setString(7, phone);

				ResultSet result = statement.executeQuery();
				if (result.next()) {
					phoneMatchCount = result.getInt(1);
				}
				result.close();
			} catch (SQLException se) {
				throw new ServiceException("Error counting entities related to party '" + custNum + "' by phone number", se);
			} finally {
				returnStatement(statement);
				returnConnection(connection);
			}
			
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Counting all entities related to party '" +
						custNum + "' by phone number; " +
						phoneMatchCount + " matches found");
			}
		} else {
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Skipping counting all entities related to party '" +
						custNum + "' by phone number since phone number is blank");
			}
		}
		
		return phoneMatchCount;
	}
		
	/**
	 * Get employer related party matches
	 * 
	 * @param employer  the employer to match against
	 * @param custNum the party number to match against
	 * 
	 * @return ArrayList of RelatedEntitiesListContent The matches
	 * 
	 * @throws ServiceException
	 * 
	 */		
	private ArrayList<RelatedEntitiesListContent> getEmployerMatches(String employer, String custNum)
		throws ServiceException {
		
		ArrayList<RelatedEntitiesListContent> employerMatches = 
				new ArrayList<RelatedEntitiesListContent>();

		// only search when there is an employer to match against
		if (StringUtils.isNotBlank(employer)) {
			Connection connection = getConnection();
			PreparedStatement statement = prepareStatement(connection,
					getSQLProperty("sasaml.related.entities.employers.sql"));

			try {
				// Employer is bound to placeholder 1 and the party number to 2.
				statement.setString(1, employer);
				statement.setString(2, custNum);
				statement.setMaxRows(getMaxResults());
				
				ResultSet result = statement.executeQuery();
				while (result.next()) {
					RelatedEntitiesListContent rlc = new RelatedEntitiesListContent();
					rlc.setName(result.getString(1));
					rlc.setNmbr(result.getString(2));
					rlc.setEntity(result.getString(3));
					employerMatches.add(rlc);
				}
				result.close();
			} catch (SQLException se) {
				throw new ServiceException(
						"Error getting entities related to party '" + custNum + "' by employer", se);
			} finally {
				returnStatement(statement);
				returnConnection(connection);
			}
			
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Searching for entities related to party '" +
						custNum + "' by employer; " +
						employerMatches.size() + " matches returned");
			}
		} else {
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Skipping searching for entities related to party '" +
						custNum + "' by employer since employer is blank");
			}
		}
		
		return employerMatches;
	}
	
	/**
	 * Get count of employer related party matches
	 * 
	 * @param employer  the employer to match against
	 * @param custNum the party number to match against
	 * 
	 * @return int The match count
	 * 
	 * @throws ServiceException
	 * 
	 */		
	private int getEmployerMatchCount(String employer, String custNum)
			throws ServiceException {
		
		int employerMatchCount = 0;

		// only count when there is an employer to match against
		if (StringUtils.isNotBlank(employer)) {
			Connection connection = getConnection();
			PreparedStatement statement = prepareStatement(connection,
					getSQLProperty("sasaml.related.entities.employercount.sql"));
	
			try {
				statement.setString(1, employer);
				statement.setString(2, custNum);
	
				ResultSet result = statement.executeQuery();
				if (result.next()) {
					employerMatchCount = result.getInt(1);
				}
				result.close();
			} catch (SQLException se) {
				throw new ServiceException("Error counting entities related to party '" + custNum + "' by employer", se);
			} finally {
				returnStatement(statement);
				returnConnection(connection);
			}
			
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Counting all entities related to party '" +
						custNum + "' by employer; " +
						employerMatchCount + " matches found");
			}
		} else {
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Skipping counting all entities related to party '" +
						custNum + "' by employer since employer is blank");
			}
		}
		
		return employerMatchCount;
	}
	
	/**
	 * Get address match code related party matches
	 * 
	 * @param custNum  the party number to match against
	 * @param addrType the address type ("street" or mailing)
	 * 
	 * @return ArrayList of RelatedEntitiesListContent The matched entities 
	 * 
	 * @throws ServiceException
	 * 
	 */		
	private ArrayList<RelatedEntitiesListContent> getAddressMatches(String custNum, String addrType)
		throws ServiceException {
		
		String sqlStatementText = null;
		
		// Any type other than "street", including null, selects the mailing-address SQL.
		if (addrType != null && addrType.equals("street")) {
			sqlStatementText = "sasaml.related.entities.street.addresses.sql";
		} else {
			sqlStatementText = "sasaml.related.entities.mailing.addresses.sql";
		}
		
		ArrayList<RelatedEntitiesListContent> addressMatches = 
				new ArrayList<RelatedEntitiesListContent>();

		Connection connection = getConnection();
		PreparedStatement statement = prepareStatement(connection, 
				getSQLProperty(sqlStatementText));

		try {
			// The party number fills both placeholders of the address SQL.
			statement.setString(1, custNum);
			statement.setString(2, custNum);
			statement.setMaxRows(getMaxResults());
			
			ResultSet result = statement.executeQuery();
			while (result.next()) {
				RelatedEntitiesListContent rlc = new RelatedEntitiesListContent();
				rlc.setName(result.getString(1));
				rlc.setNmbr(result.getString(2));
				rlc.setEntity(result.getString(3));
				addressMatches.add(rlc);
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting entities related to party '" + 
					custNum + "' by address match code", se);
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}
		
		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Searching for entities related to party '" +
					custNum + "' by address match code; " +
					addressMatches.size() + " matches returned");
		}
		
		return addressMatches;
	}
	
	/**
	 * Get count of address match code related party matches
	 * 
	 * @param custNum  the party number to match against
	 * @param addrType the address type ("street" or mailing)
	 * 
	 * @return int The match count
	 * 
	 * @throws ServiceException
	 * 
	 */		
	private int getAddressMatchCount(String custNum, String addrType)
		throws ServiceException {
		
		String sqlStatementText = null;
		
		// Same type choice as getAddressMatches, so the count runs against the same address kind
		// as the search.
		if (addrType != null && addrType.equals("street")) {
			sqlStatementText = "sasaml.related.entities.street.addresscount.sql";
		} else {
			sqlStatementText = "sasaml.related.entities.mailing.addresscount.sql";
		}
		
		int addressMatchCount = 0;

		Connection connection = getConnection();
		PreparedStatement statement = prepareStatement(connection,
				getSQLProperty(sqlStatementText));

		try {
			statement.setString(1, custNum);
			statement.setString(2, custNum);

			ResultSet result = statement.executeQuery();
			if (result.next()) {
				addressMatchCount = result.getInt(1);
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error counting entities related to party '" +
					custNum + "' by address match code", se);
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}
		
		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Counting all entities related to party '" +
					custNum + "' by address match code; " +
					addressMatchCount + " matches found");
		}
		
		return addressMatchCount;
	}
	
	/**
	 * Get name match code matches
	 * 
	 * @param custNum                     the party number for the matched entity
	 * @param entity                      the resource name of the matched entity
	 * @param partyTypeDesc               the party type description
	 * 
	 * @return ArrayList of RelatedEntitiesListContent The matched entities
	 * 
	 * @throws ServiceException
	 * 
	 */		
	private ArrayList<RelatedEntitiesListContent> getNameMatches(String custNum, String entity,
			String partyTypeDesc)
		throws ServiceException {

		String sqlStatementText = null;
		
		// "INDIVIDUAL" is matched after trimming and ignoring case, so " individual " qualifies.
		// Every other type uses the organization SQL.
		if (partyTypeDesc != null && partyTypeDesc.trim().equalsIgnoreCase("INDIVIDUAL")) {
			sqlStatementText = "sasaml.related.entities.individual.names.sql";
		} else {
			sqlStatementText = "sasaml.related.entities.organization.names.sql";
		}

		ArrayList<RelatedEntitiesListContent> nameMatches = 
				new ArrayList<RelatedEntitiesListContent>();

		Connection connection = getConnection();
		PreparedStatement statement = prepareStatement(connection, 
				getSQLProperty(sqlStatementText));

		try {
			statement.setString(1, custNum);
			statement.setString(2, custNum);
			statement.setMaxRows(getMaxResults());
			
			ResultSet result = statement.executeQuery();
			while (result.next()) {
				RelatedEntitiesListContent rlc = new RelatedEntitiesListContent();
				rlc.setName(result.getString(1));
				rlc.setNmbr(result.getString(2));
				// A non-null entity other than "PTY" overrides column 3 for every row. With "PTY"
				// or null, the entity comes from the query.
				if (entity != null && !entity.equals("PTY")) {
					rlc.setEntity(entity);
				} else {
					rlc.setEntity(result.getString(3));
				}
				nameMatches.add(rlc);
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting entities related to party '" +
					custNum + "' by name match code", se);
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}
		
		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Searching for entities related to party '" +
					custNum + "' by name match code; " +
					nameMatches.size() + " matches returned");
		}
		
		return nameMatches;
	}
	
	/**
	 * Get count of name match code related party matches
	 * 
	 * @param custNum       the party number to match against
	 * @param partyTypeDesc the party type description
	 * 
	 * @return int The match count
	 * 
	 * @throws ServiceException
	 * 
	 */		
	private int getNameMatchCount(String custNum, String partyTypeDesc)
		throws ServiceException {
		
		String sqlStatementText = null;
		
		// This must pick the same individual or organization variant as getNameMatches, or the
		// count would describe a different result set.
		if (partyTypeDesc != null && partyTypeDesc.trim().equalsIgnoreCase("INDIVIDUAL")) {
			sqlStatementText = "sasaml.related.entities.individual.namecount.sql";
		} else {
			sqlStatementText = "sasaml.related.entities.organization.namecount.sql";
		}

		int nameMatchCount = 0;

		Connection connection = getConnection();
		PreparedStatement statement = prepareStatement(connection,
				getSQLProperty(sqlStatementText));

		try {
			// The party number fills both placeholders of the name-count SQL.
			statement.setString(1, custNum);
			statement.setString(2, custNum);

			ResultSet result = statement.executeQuery();
			if (result.next()) {
				nameMatchCount = result.getInt(1);
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error counting entities related to party '" + 
					custNum + "' by name match code", se);
		} finally {
			returnStatement(statement);
			returnConnection(connection);
		}
		
		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Counting all entities related to party '" +
					custNum + "' by name match code; " + 
					nameMatchCount + " matches found");
		}
		
		return nameMatchCount;
	}
	
	@Override
	protected Logger getLogger() {
		return _log;
	}

}
