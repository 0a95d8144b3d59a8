/*
 * Builds a related-entities report for one party. It first reads the party's profile row, either
 * by numeric key or by party number. It then runs separate SQL searches for other entities that
 * share its tax id, mailing or street address match code, any of up to three phone numbers, its
 * employer, or its name match code. Each search fills one list on a RelatedEntitiesContent, and
 * most also append a ResultSetStats entry; when a list hits the maxResults cap, a count query
 * supplies the full total. init must run first, because every query reads maxResults and the
 * address and name searches read useMatchCodes.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.RelatedEntitiesContent;
import com.ralnoro.aml.content.RelatedEntitiesListContent;
import com.ralnoro.aml.content.ResultSetStats;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * Spring-managed service. Every query borrows a connection and a prepared statement from
 * BaseService, with SQL text looked up by property key, and hands both back in a finally block, so
 * no connection is held across searches.
 */
@Service
public class RelatedEntitiesService extends BaseService {
	/**
	 * The getLogger override at the end of the class returns this logger, and every log call here
	 * goes through getLogger rather than this field.
	 */
	private Logger _log = Logger.getLogger(RelatedEntitiesService.class); 

	/**
	 * Serves two roles: it is the row cap passed to setMaxRows, and it is the threshold for
	 * deciding whether a list may be truncated. With a cap of 50, a list of 12 rows is complete,
	 * but a list of 50 triggers a count query that might report 130.
	 */
	private int maxResults;

	/**
	 * When false, the address and name match-code searches run no SQL at all; tax id, phone and
	 * employer searches are unaffected.
	 */
	private boolean useMatchCodes;

    /**
	 * {@inheritDoc}
	 */
	@Override
	public void init(Map<String, String> initProperties) throws ServiceException {
		// A missing or non-numeric property makes Integer.parseInt throw NumberFormatException,
		// which escapes init unwrapped. With a value of 0, JDBC treats setMaxRows as no limit and
		// no list size can be below 0, so every search also runs its count query.
		String _maxResults = initProperties.get("fcf.relatedentities.maxresults");
		maxResults = Integer.parseInt(_maxResults);
		
		String _usematchcodes = initProperties.get("fcf.relatedentities.matchcodes");
		// Only the exact, case-sensitive string "enable" turns match codes on; "Enable", "true" or
		// an absent property all leave them off.
		if (_usematchcodes != null && ( _usematchcodes.equals("enable") ) ) {
			useMatchCodes = true;
		} else {
			useMatchCodes = false;
		}

		// Logs the resolved settings once at info level so the effective configuration shows up in
		// the logs.
		getLogger().info("RelatedEntitiesService configuration properties");
		getLogger().info("- maximum number of matching entities returned : " + maxResults);
		getLogger().info("- searches using match codes                   : " + (useMatchCodes ? "enabled" : "disabled"));
	}

	/**
	 * Runs every relationship search for the party with this numeric key.
	 */
	public RelatedEntitiesContent getCustomerRelatedEntitiesContent(long partyKey) throws ServiceException {
		// A null field set is replaced later by getDefaultIncludeAllRelationships, so this
		// overload runs every relationship search.
		return getCustomerRelatedEntitiesContent(partyKey, null);
	}

	/**
	 * Runs every relationship search for the party with this party number.
	 */
	public RelatedEntitiesContent getCustomerRelatedEntitiesContent(String custNum) throws ServiceException {
		// Passes a null field set to the String-and-Set overload, which then falls back to the
		// default set of relationships.
		return getCustomerRelatedEntitiesContent(custNum, (Set<String>) null);
	}

	/**
	 * Reads the "at alert generation" profile row for the numeric key, copies it onto a new
	 * RelatedEntitiesContent, then runs each relationship search whose name ("taxIdMatches",
	 * "mailingAddressMatches", "streetAddressMatches", "phoneMatches", "employerMatches",
	 * "nameMatches") passes includeField. If no profile row exists, the party number, tax id,
	 * phones, employer and party type all stay null: tax id, phone and employer searches then skip
	 * their SQL, while address and name searches still run with a null party number.
	 */
	public RelatedEntitiesContent getCustomerRelatedEntitiesContent(long partyKey, Set<String> fieldsToInclude) throws ServiceException {
		// Get a list of entities that might be related to the specified party by:
		//
		//		Tax Ids
		//		Mailing Addresses by using match code
		//		Street Addresses by using match code
		//		Phone Numbers
		//		Employer
		//		Names using match code

		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Searching for potentially related entities to party with key " + partyKey);
		}

		// This connection and statement are released in the finally block before any relationship
		// search starts; each search later borrows its own.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.customerKey.related.entities.sql"));

		RelatedEntitiesContent rec = new RelatedEntitiesContent();
		rec.setKey(partyKey);

		String partyNumber = null;
		String taxId = null;
		String phone1 = null;
		String phone2 = null;
		String phone3 = null;
		String employer = null;
		String partyTypeDesc = null;

		// The key is turned into a string and parsed back when it is bound, so the bound value is
		// always partyKey itself.
		String custKey = Long.toString(partyKey);

		// The same list object is attached to rec up front, and every add*Matches method appends
		// to it through rec.getResultSetStats().
		ArrayList<ResultSetStats> statsList = new ArrayList<ResultSetStats>();
		rec.setResultSetStats(statsList);

		try {
			// get "at alert generation" customer data
			pStatement.setLong(1, Long.parseLong(custKey));
			// Only the first row is read below, so the cap only limits what the driver fetches.
			pStatement.setMaxRows(maxResults);

			ResultSet result = pStatement.executeQuery();

			// Only the first row counts. If the query returns nothing, rec keeps just its key and
			// the stats list, and every profile setter is skipped.
			if (result.next()) {
				// inx walks columns 1 to 20 in this fixed order: name, number, tax id, employer,
				// six mailing fields, six street fields, three phones, party type. The configured
				// SQL must return its columns in exactly this order, or values land in the wrong
				// fields.
				int inx = 1;

				// the party number is the second column, also read as the entity number
				partyNumber = result.getString(2);
				
				rec.setEntityName(result.getString(inx++));
                rec.setEntityNumber(result.getString(inx++));
                taxId = result.getString(inx++);
                rec.setEntityTaxId(taxId);
                employer = result.getString(inx++);
                rec.setEmployer(employer);
                rec.setMailingAddress1(result.getString(inx++));
                rec.setMailingAddress2(result.getString(inx++));
                rec.setMailingCity(result.getString(inx++));
                rec.setMailingState(result.getString(inx++));
                rec.setMailingPostal(result.getString(inx++));
                rec.setMailingCountry(result.getString(inx++));
                rec.setStreetAddress1(result.getString(inx++));
                rec.setStreetAddress2(result.getString(inx++));
                rec.setStreetCity(result.getString(inx++));
                rec.setStreetState(result.getString(inx++));
                rec.setStreetPostal(result.getString(inx++));
                rec.setStreetCountry(result.getString(inx++));
                phone1 = result.getString(inx++);
                rec.setPrimaryPhone(phone1);
                phone2 = result.getString(inx++);
                rec.setSecondaryPhone(phone2);
                phone3 = result.getString(inx++);
                rec.setOtherPhone(phone3);
                partyTypeDesc = result.getString(inx++);
			}
			
			result.close();
		}
		catch (SQLException se) {
			// The SQLException is wrapped so callers see only ServiceException; the finally block
			// still returns the statement and connection.
			throw new ServiceException("Error getting 'At Alert Gen' Customer Related Entities", se);
		}
		finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}


        // A null field set means every relationship. A caller-supplied set is passed to
        // includeField unchanged.
        if (fieldsToInclude == null) {
        	fieldsToInclude = this.getDefaultIncludeAllRelationships();
        }

        // The order of these calls fixes the order of entries in the stats list: taxId,
        // addressMailing, addressStreet, phone1 to phone3, employer, name.
        if (includeField("taxIdMatches", fieldsToInclude)) {
            addTaxIdMatches(rec, partyNumber, taxId);
        }

        if (includeField("mailingAddressMatches", fieldsToInclude)) {
            addMailingAddressMatches(rec, partyNumber);
        }

        if (includeField("streetAddressMatches", fieldsToInclude)) {
            addStreetAddressMatches(rec, partyNumber);
        }

        if (includeField("phoneMatches", fieldsToInclude)) {
            // Phones are passed as primary, secondary, other, so array index 0, 1, 2 maps to the
            // labels phone1, phone2, phone3 in addPhoneMatches.
            addPhoneMatches(rec, partyNumber, new String[]{phone1, phone2, phone3});
        }

        if (includeField("employerMatches", fieldsToInclude)) {
            addEmployerMatches(rec, partyNumber, employer);
        }

        if (includeField("nameMatches", fieldsToInclude)) {
            // The party type read from column 20 decides whether the individual or the
            // organization name SQL is used.
            addNameMatches(rec, partyNumber, partyTypeDesc);
        }


		return rec;
	}

	/**
	 * Same flow as the key-based overload, but it reads the "current" profile row by party number
	 * through a different SQL property. It shares the same 20-column layout and the same fallback
	 * to default relationships when fieldsToInclude is null.
	 */
	public RelatedEntitiesContent getCustomerRelatedEntitiesContent(String custNum, Set<String> fieldsToInclude) throws ServiceException {
		// Get a list of entities that might be related to the specified party by:
		//
		//		Tax Ids
		//		Mailing Addresses by using match code
		//		Street Addresses by using match code
		//		Phone Numbers
		//		Employer
		//		Names using match code

		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Searching for potentially related entities to party with number " + custNum);
		}

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.customer.related.entities.sql"));

		RelatedEntitiesContent rec = new RelatedEntitiesContent();
		// This lookup is by party number, so the key on the result is always 0 and cannot be used
		// to find the party again.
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
			// get "current" customer data
			pStatement.setString(1, custNum);
			pStatement.setMaxRows(maxResults);

			ResultSet result = pStatement.executeQuery();

			// Only the first matching row is used; with no row, every later search gets null for
			// the party number and profile values.
			if (result.next()) {
				// Column order must match the key-based query: name and number first, party type
				// last at column 20.
				int inx = 1;

				// the party number is the second column, also read as the entity number
				partyNumber = result.getString(2);
				
				rec.setEntityName(result.getString(inx++));
                rec.setEntityNumber(result.getString(inx++));
                taxId = result.getString(inx++);
                rec.setEntityTaxId(taxId);
                employer = result.getString(inx++);
                rec.setEmployer(employer);
                rec.setMailingAddress1(result.getString(inx++));
                rec.setMailingAddress2(result.getString(inx++));
                rec.setMailingCity(result.getString(inx++));
                rec.setMailingState(result.getString(inx++));
                rec.setMailingPostal(result.getString(inx++));
                rec.setMailingCountry(result.getString(inx++));
                rec.setStreetAddress1(result.getString(inx++));
                rec.setStreetAddress2(result.getString(inx++));
                rec.setStreetCity(result.getString(inx++));
                rec.setStreetState(result.getString(inx++));
                rec.setStreetPostal(result.getString(inx++));
                rec.setStreetCountry(result.getString(inx++));
                phone1 = result.getString(inx++);
                rec.setPrimaryPhone(phone1);
                phone2 = result.getString(inx++);
                rec.setSecondaryPhone(phone2);
                phone3 = result.getString(inx++);
                rec.setOtherPhone(phone3);
                partyTypeDesc = result.getString(inx++);
			}
			
			result.close();
		}
		catch (SQLException se) {
			// Wrapped like the key-based path, with a message naming the "Current" lookup so the
			// two failures can be told apart.
			throw new ServiceException("Error getting 'Current' Customer Related Entities", se);
		}
		finally {
			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}


        if (fieldsToInclude == null) {
        	fieldsToInclude = this.getDefaultIncludeAllRelationships();
        }

        if (includeField("taxIdMatches", fieldsToInclude)) {
            addTaxIdMatches(rec, partyNumber, taxId);
        }

        if (includeField("mailingAddressMatches", fieldsToInclude)) {
            addMailingAddressMatches(rec, partyNumber);
        }

        if (includeField("streetAddressMatches", fieldsToInclude)) {
            addStreetAddressMatches(rec, partyNumber);
        }

        if (includeField("phoneMatches", fieldsToInclude)) {
            addPhoneMatches(rec, partyNumber, new String[]{phone1, phone2, phone3});
        }

        if (includeField("employerMatches", fieldsToInclude)) {
            addEmployerMatches(rec, partyNumber, employer);
        }

        if (includeField("nameMatches", fieldsToInclude)) {
            addNameMatches(rec, partyNumber, partyTypeDesc);
        }


		return rec;
	}

	/**
	 * Fetches up to maxResults tax id matches, stores them as the taxIds list and appends a
	 * "taxId" stats entry. rowsReturned is the list size, and rowsInSubset is either the same size
	 * or, when the cap was hit, a full count from a second query.
	 */
	private void addTaxIdMatches(RelatedEntitiesContent rec, String partyNumber, String taxId) throws ServiceException {

		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Searching for entities related to party '" + partyNumber + "' by tax id");
		}

		ArrayList<RelatedEntitiesListContent> taxIdMatches = getTaxIdMatches(taxId, partyNumber);

		ResultSetStats rls = new ResultSetStats();
		rls.setLabel("taxId");
		rls.setMaxRowsSpecified(maxResults);
		rls.setRowsReturned(taxIdMatches.size());

		// A list shorter than the cap cannot have been truncated, so its size is the true total.
		// For example, with a cap of 100 and 37 rows, rowsInSubset is 37 and no count query runs;
		// with exactly 100 rows, getTaxIdMatchCount supplies the total.
		if (taxIdMatches.size() < maxResults) {
			rls.setRowsInSubset(taxIdMatches.size());
		}
		else {
			rls.setRowsInSubset(getTaxIdMatchCount(taxId, partyNumber));
		}
		rec.setTaxIds(taxIdMatches);
		rec.getResultSetStats().add(rls);
	}

	private void addMailingAddressMatches(RelatedEntitiesContent rec, String partyNumber) throws ServiceException {

		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Searching for entities related to party '" + partyNumber + "' by mailing address match code");
		}

		// When match codes are enabled, the mailing address search runs and uses the same
		// cap-then-count rule as the tax id search.
		if (useMatchCodes) {
			ArrayList<RelatedEntitiesListContent> mailingAddressMatches = getAddressMatches(partyNumber, "mailing");
	
			ResultSetStats rls = new ResultSetStats();
			rls.setLabel("addressMailing");
			rls.setMaxRowsSpecified(maxResults);
			rls.setRowsReturned(mailingAddressMatches.size());
	
			if (mailingAddressMatches.size() < maxResults) {
				rls.setRowsInSubset(mailingAddressMatches.size());
			}
			else {
				rls.setRowsInSubset(getAddressMatchCount(partyNumber, "mailing"));
			}
			rec.setAddressesMailing(mailingAddressMatches);
			rec.getResultSetStats().add(rls);
		}
		else {
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Skipping searching for entities related to party '" + partyNumber + "' by mailing address match code since match code searching is disabled");
			}
			// Even with match codes off, a zeroed "addressMailing" stats entry is appended so the
			// label always appears; the mailing list on rec is left unset.
			ResultSetStats rls = new ResultSetStats();
			rls.setLabel("addressMailing");
			rls.setMaxRowsSpecified(maxResults);
			rls.setRowsReturned(0);
			rls.setRowsInSubset(0);
			rec.getResultSetStats().add(rls);
		}
	}

	private void addStreetAddressMatches(RelatedEntitiesContent rec, String partyNumber) throws ServiceException {

		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Searching for entities related to party '" + partyNumber + "' by street address match code");
		}

		// Mirrors the mailing address search, but passes "street" so getAddressMatches and
		// getAddressMatchCount pick the street SQL.
		if (useMatchCodes) {
			ArrayList<RelatedEntitiesListContent> streetAddressesMatches = getAddressMatches(partyNumber, "street");
	
			ResultSetStats rls = new ResultSetStats();
			rls.setLabel("addressStreet");
			rls.setMaxRowsSpecified(maxResults);
			rls.setRowsReturned(streetAddressesMatches.size());
	
			if (streetAddressesMatches.size() < maxResults) {
				rls.setRowsInSubset(streetAddressesMatches.size());
			}
			else {
				rls.setRowsInSubset(getAddressMatchCount(partyNumber, "street"));
			}
			rec.setAddressesStreet(streetAddressesMatches);
			rec.getResultSetStats().add(rls);
		}
		else {
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Skipping searching for entities related to party '" + partyNumber + "' by street address match code since match code searching is disabled");
			}
			// Same zeroed placeholder as the mailing path, under the "addressStreet" label.
			ResultSetStats rls = new ResultSetStats();
			rls.setLabel("addressStreet");
			rls.setMaxRowsSpecified(maxResults);
			rls.setRowsReturned(0);
			rls.setRowsInSubset(0);
			rec.getResultSetStats().add(rls);
		}
	}

	private void addPhoneMatches(RelatedEntitiesContent rec, String partyNumber, String[] phoneNumbers) throws ServiceException {

		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Searching for entities related to party '" + partyNumber + "' by phone numbers");
		}

		// Stops at three entries because only three labels and list setters exist; any extra array
		// elements are ignored. A null or blank phone still produces an entry, with an empty list
		// and zero counts.
		for (int i=0; i < phoneNumbers.length && i < 3; i++) {
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Searching for entities related to party '" + partyNumber + "' by " + (i == 0 ? "1st" : (i == 1 ? "2nd" : "3rd")) + " phone number");
			}

			String phoneNumber = phoneNumbers[i];
			ArrayList<RelatedEntitiesListContent> phoneMatches = getPhoneMatches(phoneNumber, partyNumber);

			// The label is set in the switch below because it depends on the loop index, together
			// with the matching setter.
			ResultSetStats rls = new ResultSetStats();
			rls.setMaxRowsSpecified(maxResults);
			rls.setRowsReturned(phoneMatches.size());

			// Uses the same truncation test as the other searches, with a per-phone count query
			// when the cap is reached.
			if (phoneMatches.size() < maxResults) {
				rls.setRowsInSubset(phoneMatches.size());
			}
			else {
				rls.setRowsInSubset(getPhoneMatchCount(phoneNumber, partyNumber));
			}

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

	private void addEmployerMatches(RelatedEntitiesContent rec, String partyNumber, String employer) throws ServiceException {

		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Searching for entities related to party '" + partyNumber + "' by employer name");
		}

		// A blank employer yields an empty list and, with a positive cap, stats of zero without
		// any SQL.
		ArrayList<RelatedEntitiesListContent> employerMatches = getEmployerMatches(employer, partyNumber);

		ResultSetStats rls = new ResultSetStats();
		rls.setLabel("employer");
		rls.setMaxRowsSpecified(maxResults);
		rls.setRowsReturned(employerMatches.size());

		if (employerMatches.size() < maxResults) {
			rls.setRowsInSubset(employerMatches.size());
		}
		else {
			rls.setRowsInSubset(getEmployerMatchCount(employer, partyNumber));
		}
		rec.setEmployers(employerMatches);
		rec.getResultSetStats().add(rls);
	}

	/**
	 * Unlike the address searches, disabling match codes here appends no stats entry, so the
	 * "name" label is absent from the stats list in that case and the names list stays unset.
	 */
	private void addNameMatches(RelatedEntitiesContent rec, String partyNumber, String partyTypeDesc) throws ServiceException {

		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Searching for entities related to party '" + partyNumber + "' by name match code");
		}

		if (useMatchCodes) {
			// "PTY" makes getNameMatches take each row's entity value from column 3 instead of
			// overriding it.
			ArrayList<RelatedEntitiesListContent> nameMatches = getNameMatches(partyNumber, "PTY", partyTypeDesc);
	
			ResultSetStats rls = new ResultSetStats();
			rls.setLabel("name");
			rls.setMaxRowsSpecified(maxResults);
			rls.setRowsReturned(nameMatches.size());
	
			if (nameMatches.size() < maxResults) {
				rls.setRowsInSubset(nameMatches.size());
			}
			else {
				// The count query must use the same individual-or-organization choice as the list
				// query, which is why partyTypeDesc is passed again.
				rls.setRowsInSubset(getNameMatchCount(partyNumber, partyTypeDesc));
			}
			rec.setNames(nameMatches);
			rec.getResultSetStats().add(rls);
		}
		else {
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Skipping searching for entities related to party '" + partyNumber + "' by name match code since match code searching is disabled");
			}
		}
	}


	/**
	 * Returns an empty list without any SQL when the tax id is null, empty or whitespace, per
	 * StringUtils.isNotBlank. Otherwise each row maps columns 1 to 3 to name, number and entity,
	 * and the party number is passed so the configured SQL can use it alongside the tax id.
	 */
	private ArrayList<RelatedEntitiesListContent> getTaxIdMatches(String taxId, String custNum) throws ServiceException {
		ArrayList<RelatedEntitiesListContent> taxIdMatches = new ArrayList<RelatedEntitiesListContent>();

		if (StringUtils.isNotBlank(taxId)) {
			Connection connection = getConnection();
			PreparedStatement statement = prepareStatement(connection, getSQLProperty("sasaml.related.entities.taxids.sql"));

			try {
				// The tax id fills placeholders 1 and 2 and the party number fills 3; the
				// configured SQL must use exactly this placeholder layout, and the count SQL must
				// match it.
				statement.setString(1, taxId);
				statement.setString(2, taxId);
				statement.setString(3, custNum);
				statement.setMaxRows(maxResults);
				ResultSet result = statement.executeQuery();

				while (result.next()) {
					RelatedEntitiesListContent rlc = new RelatedEntitiesListContent();
					rlc.setName(result.getString(1));
					rlc.setNmbr(result.getString(2));
					rlc.setEntity(result.getString(3));

					taxIdMatches.add(rlc);
				}
				result.close();
			}
			catch (SQLException se) {
				throw new ServiceException("Error getting entities related to party '" + custNum + "' by tax id", se);
			}
			finally {
				returnStatement(statement);
				returnConnection(connection);
			}

			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Searching for entities related to party '" + custNum + "' by tax id; " + taxIdMatches.size() + " matches returned");
			}
		}
		else {
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Skipping searching for entities related to party '" + custNum + "' by tax id since tax id is blank");
			}
		}

		return taxIdMatches;
	}

	/**
	 * Counts every tax id match with the same bindings as getTaxIdMatches but no row cap. Returns
	 * 0 for a blank tax id or when the query yields no row.
	 */
	private int getTaxIdMatchCount(String taxId, String custNum) throws ServiceException {
		int taxIdMatchCount = 0;

		if (StringUtils.isNotBlank(taxId)) {
			Connection connection = getConnection();
			PreparedStatement statement = prepareStatement(connection, getSQLProperty("sasaml.related.entities.taxidcount.sql"));

			try {
				statement.setString(1, taxId);
				statement.setString(2, taxId);
				statement.setString(3, custNum);
				ResultSet result = statement.executeQuery();

				if (result.next()) {
					taxIdMatchCount = result.getInt(1);
				}
				result.close();
			}
			catch (SQLException se) {
				throw new ServiceException("Error counting entities related to party '" + custNum + "' by tax id", se);
			}
			finally {
				returnStatement(statement);
				returnConnection(connection);
			}

			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Counting all entities related to party '" + custNum + "' by tax id; " + taxIdMatchCount + " matches found");
			}
		}
		else {
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Skipping counting all entities related to party '" + custNum + "' by tax id since tax id is blank");
			}
		}

		return taxIdMatchCount;
	}

	/**
	 * Blank phones skip the query. The phone is bound to placeholders 1 to 4, 6 and 7, and the
	 * party number to 5; getPhoneMatchCount binds the same layout, so both SQL properties must
	 * agree on it.
	 */
	private ArrayList<RelatedEntitiesListContent> getPhoneMatches(String phone, String custNum) throws ServiceException {
		ArrayList<RelatedEntitiesListContent> phoneMatches = new ArrayList<RelatedEntitiesListContent>();

		if (StringUtils.isNotBlank(phone)) {
			Connection connection = getConnection();
			PreparedStatement statement = prepareStatement(connection, getSQLProperty("sasaml.related.entities.phones.sql"));

			try {
				statement.setString(1, phone);
				statement.setString(2, phone);
				statement.setString(3, phone);
				statement.setString(4, phone);
				statement.setString(5, custNum);
				statement.setString(6, phone);
				statement.setString(7, phone);
				statement.setMaxRows(maxResults);
				ResultSet result = statement.executeQuery();

				while (result.next()) {
					RelatedEntitiesListContent rlc = new RelatedEntitiesListContent();
					rlc.setName(result.getString(1));
					rlc.setNmbr(result.getString(2));
					rlc.setEntity(result.getString(3));

					phoneMatches.add(rlc);
				}
				result.close();
			}
			catch (SQLException se) {
				throw new ServiceException("Error getting entities related to party '" + custNum + "' by phone number", se);
			}
			finally {
				returnStatement(statement);
				returnConnection(connection);
			}

			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Searching for entities related to party '" + custNum + "' by phone number; " + phoneMatches.size() + " matches returned");
			}
		}
		else {
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Skipping searching for entities related to party '" + custNum + "' by phone number since phone number is blank");
			}
		}

		return phoneMatches;
	}

	/**
	 * Called only after a phone list reached the cap, to report the uncapped total. It returns 0
	 * for a blank phone or an empty result.
	 */
	private int getPhoneMatchCount(String phone, String custNum) throws ServiceException {
		int phoneMatchCount = 0;

		if (StringUtils.isNotBlank(phone)) {
			Connection connection = getConnection();
			PreparedStatement statement = prepareStatement(connection, getSQLProperty("sasaml.related.entities.phonecount.sql"));

			try {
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
			}
			catch (SQLException se) {
				throw new ServiceException("Error counting entities related to party '" + custNum + "' by phone number", se);
			}
			finally {
				returnStatement(statement);
				returnConnection(connection);
			}

			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Counting all entities related to party '" + custNum + "' by phone number; " + phoneMatchCount + " matches found");
			}
		}
		else {
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Skipping counting all entities related to party '" + custNum + "' by phone number since phone number is blank");
			}
		}

		return phoneMatchCount;
	}

	/**
	 * Binds the employer at placeholder 1 and the party number at 2, capped at maxResults. A blank
	 * employer returns an empty list without any SQL.
	 */
	private ArrayList<RelatedEntitiesListContent> getEmployerMatches(String employer, String custNum) throws ServiceException {
		ArrayList<RelatedEntitiesListContent> employerMatches = new ArrayList<RelatedEntitiesListContent>();

		if (StringUtils.isNotBlank(employer)) {
			Connection connection = getConnection();
			PreparedStatement statement = prepareStatement(connection, getSQLProperty("sasaml.related.entities.employers.sql"));

			try {
				statement.setString(1, employer);
				statement.setString(2, custNum);
				statement.setMaxRows(maxResults);
				ResultSet result = statement.executeQuery();

				while (result.next()) {
					RelatedEntitiesListContent rlc = new RelatedEntitiesListContent();
					rlc.setName(result.getString(1));
					rlc.setNmbr(result.getString(2));
					rlc.setEntity(result.getString(3));

					employerMatches.add(rlc);
				}
				result.close();
			}
			catch (SQLException se) {
				throw new ServiceException("Error getting entities related to party '" + custNum + "' by employer", se);
			}
			finally {
				returnStatement(statement);
				returnConnection(connection);
			}

			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Searching for entities related to party '" + custNum + "' by employer; " + employerMatches.size() + " matches returned");
			}
		}
		else {
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Skipping searching for entities related to party '" + custNum + "' by employer since employer is blank");
			}
		}

		return employerMatches;
	}

	/**
	 * Uncapped count for the employer search, using the same two bindings as getEmployerMatches.
	 */
	private int getEmployerMatchCount(String employer, String custNum) throws ServiceException {
		int employerMatchCount = 0;

		if (StringUtils.isNotBlank(employer)) {
			Connection connection = getConnection();
			PreparedStatement statement = prepareStatement(connection, getSQLProperty("sasaml.related.entities.employercount.sql"));

			try {
				statement.setString(1, employer);
				statement.setString(2, custNum);
				ResultSet result = statement.executeQuery();

				if (result.next()) {
					employerMatchCount = result.getInt(1);
				}
				result.close();
			}
			catch (SQLException se) {
				throw new ServiceException("Error counting entities related to party '" + custNum + "' by employer", se);
			}
			finally {
				returnStatement(statement);
				returnConnection(connection);
			}

			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Counting all entities related to party '" + custNum + "' by employer; " + employerMatchCount + " matches found");
			}
		}
		else {
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("Skipping counting all entities related to party '" + custNum + "' by employer since employer is blank");
			}
		}

		return employerMatchCount;
	}


	/**
	 * Unlike the tax id, phone and employer lookups, this runs even when the party number is null
	 * or blank. "street" selects the street SQL; any other value, including null, selects the
	 * mailing SQL.
	 */
	private ArrayList<RelatedEntitiesListContent> getAddressMatches(String custNum, String addrType) throws ServiceException {

		String sqlStatementText = null;
		if (addrType != null && addrType.equals("street")) {
			sqlStatementText = "sasaml.related.entities.street.addresses.sql";
		}
		else {
			sqlStatementText = "sasaml.related.entities.mailing.addresses.sql";
		}
		ArrayList<RelatedEntitiesListContent> addressMatches = new ArrayList<RelatedEntitiesListContent>();
		Connection connection = getConnection();
		PreparedStatement statement = prepareStatement(connection, getSQLProperty(sqlStatementText));

		try {
			// The party number fills both placeholders, so the configured SQL must compare match
			// codes against the same party on each side.
			statement.setString(1, custNum);
			statement.setString(2, custNum);
			statement.setMaxRows(maxResults);
			ResultSet result = statement.executeQuery();

			while (result.next()) {
				RelatedEntitiesListContent rlc = new RelatedEntitiesListContent();
				rlc.setName(result.getString(1));
				rlc.setNmbr(result.getString(2));
				rlc.setEntity(result.getString(3));

				addressMatches.add(rlc);
			}
			result.close();
		}
		catch (SQLException se) {
			throw new ServiceException("Error getting entities related to party '" + custNum + "' by address match code", se);
		}
		finally {
			returnStatement(statement);
			returnConnection(connection);
		}

		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Searching for entities related to party '" + custNum + "' by address match code; " + addressMatches.size() + " matches returned");
		}

		return addressMatches;
	}

	/**
	 * Uses the same street-or-mailing choice as getAddressMatches so that the count and the list
	 * describe the same search.
	 */
	private int getAddressMatchCount(String custNum, String addrType) throws ServiceException {

		String sqlStatementText = null;
		if (addrType != null && addrType.equals("street")) {
			sqlStatementText = "sasaml.related.entities.street.addresscount.sql";
		}
		else {
			sqlStatementText = "sasaml.related.entities.mailing.addresscount.sql";
		}

		int addressMatchCount = 0;
		Connection connection = getConnection();
		PreparedStatement statement = prepareStatement(connection, getSQLProperty(sqlStatementText));

		try {
			statement.setString(1, custNum);
			statement.setString(2, custNum);
			ResultSet result = statement.executeQuery();

			if (result.next()) {
				addressMatchCount = result.getInt(1);
			}
			result.close();
		}
		catch (SQLException se) {
			throw new ServiceException("Error counting entities related to party '" + custNum + "' by address match code", se);
		}
		finally {
			returnStatement(statement);
			returnConnection(connection);
		}

		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Counting all entities related to party '" + custNum + "' by address match code; " + addressMatchCount + " matches found");
		}

		return addressMatchCount;
	}


	/**
	 * Only a party type equal to "INDIVIDUAL", after trimming and ignoring case, uses the
	 * individual SQL. Every other value, including null, uses the organization SQL.
	 */
	private ArrayList<RelatedEntitiesListContent> getNameMatches(String custNum, String entity, String partyTypeDesc) throws ServiceException {

		// Only a party type equal to "INDIVIDUAL", after trimming and ignoring case, uses the
		// individual SQL, so " individual " qualifies. Every other value, including null, uses the
		// organization SQL.
		String sqlStatementText = null;
		if (partyTypeDesc != null && partyTypeDesc.trim().equalsIgnoreCase("INDIVIDUAL")) {
			sqlStatementText = "sasaml.related.entities.individual.names.sql";
		}
		else {
			sqlStatementText = "sasaml.related.entities.organization.names.sql";
		}

		ArrayList<RelatedEntitiesListContent> nameMatches = new ArrayList<RelatedEntitiesListContent>();

		Connection connection = getConnection();
		PreparedStatement statement = prepareStatement(connection, getSQLProperty(sqlStatementText));

		try {
			statement.setString(1, custNum);
			statement.setString(2, custNum);
			statement.setMaxRows(maxResults);
			ResultSet result = statement.executeQuery();

			while (result.next()) {
				RelatedEntitiesListContent rlc = new RelatedEntitiesListContent();
				rlc.setName(result.getString(1));
				rlc.setNmbr(result.getString(2));
				// Any non-null entity other than "PTY" replaces column 3 on every row. The only
				// caller passes "PTY", so column 3 is always what gets used.
				if (entity != null && !entity.equals("PTY")) {
					rlc.setEntity(entity);
				}
				else {
					rlc.setEntity(result.getString(3));
				}

				nameMatches.add(rlc);
			}
			result.close();
		}
		catch (SQLException se) {
			throw new ServiceException("Error getting entities related to party '" + custNum + "' by name match code", se);
		}
		finally {
			returnStatement(statement);
			returnConnection(connection);
		}

		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Searching for entities related to party '" + custNum + "' by name match code; " + nameMatches.size() + " matches returned");
		}

		return nameMatches;
	}

	/**
	 * Must choose between the individual and organization count SQL by the same rule as
	 * getNameMatches; otherwise the reported total would come from a different search than the
	 * list.
	 */
	private int getNameMatchCount(String custNum, String partyTypeDesc) throws ServiceException {

		String sqlStatementText = null;
		if (partyTypeDesc != null && partyTypeDesc.trim().equalsIgnoreCase("INDIVIDUAL")) {
			sqlStatementText = "sasaml.related.entities.individual.namecount.sql";
		}
		else {
			sqlStatementText = "sasaml.related.entities.organization.namecount.sql";
		}

		int nameMatchCount = 0;
		Connection connection = getConnection();
		PreparedStatement statement = prepareStatement(connection, getSQLProperty(sqlStatementText));

		try {
			statement.setString(1, custNum);
			statement.setString(2, custNum);
			ResultSet result = statement.executeQuery();

			if (result.next()) {
				nameMatchCount = result.getInt(1);
			}
			result.close();
		}
		catch (SQLException se) {
			throw new ServiceException("Error counting entities related to party '" + custNum + "' by name match code", se);
		}
		finally {
			returnStatement(statement);
			returnConnection(connection);
		}

		if (getLogger().isDebugEnabled()) {
			getLogger().debug("Counting all entities related to party '" + custNum + "' by name match code; " + nameMatchCount + " matches found");
		}

		return nameMatchCount;
	}

	/**
	 * Supplies this class's logger to the shared getLogger hook used throughout this file.
	 */
	@Override
	protected Logger getLogger() {
		return this._log;
	}


}
