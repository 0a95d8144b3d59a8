package com.ralnoro.aml.service;

import com.ralnoro.aml.content.RelatedEntitiesContent;
import com.ralnoro.aml.content.RelatedEntitiesListContent;
import com.ralnoro.aml.content.ResultSetStats;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Looks up the entities related to a customer by shared tax id, addresses,
 * phone numbers, employer and name, and returns the matches together with
 * a ResultSetStats entry per match category in a RelatedEntitiesContent object.
 */
public class RelatedEntitiesService extends BaseService {
	/**
	 * Set from the customer row by each getCustomerRelatedEntitiesContent call and read by every
	 * match and count query as a bound parameter. Because it lives on the instance and not the
	 * call, those helpers depend on a lookup having run first on this object.
	 */
	private int maxScreenRows;
	private boolean usematchcodes;
	private String eName;
	private String eNumber;

	/**
	 * Gets configuration values for screen row counts and match codes usage,
	 * i.e. whether address and name matches are searched.
	 * @param initProperties The configuration properties.
	 */
	@Override
	public void init(Properties initProperties) throws ServiceException {
		// Integer.parseInt throws NumberFormatException if the property is missing or not numeric,
		// so init fails without a row limit. In JDBC a limit of 0 means no limit.
		maxScreenRows =
			Integer.parseInt(initProperties.getProperty("sasaml.relatedentities.screen.maxrows"));
		String _usematchcodes = initProperties.getProperty("sasaml.matchcodes");
		// Only the exact lower-case value "enable" turns on address and name matching. Any other
		// value, or no property at all, leaves it off.
		if (_usematchcodes != null && _usematchcodes.equals("enable")) {
			usematchcodes = true;
		} else {
			usematchcodes = false;
		}
	}

	/**
	 * Gets the related entities content for the customer with the passed key.
	 * @param key The key of the customer to use to search for related entities.
	 * @return Returns the matches in a RelatedEntitiesContent object.
	 */
	public synchronized RelatedEntitiesContent getCustomerRelatedEntitiesContent(long key)
				throws ServiceException{
		// get initial connection to aml repository
		Connection connection = getConnection();
		// Only the first row is read; the row limit applies to the query but nothing after row one
		// is used.
		PreparedStatement pStatement =
			prepareStatement(connection, getSQLProperty("sasaml.customerKey.related.entities.sql"));
		RelatedEntitiesContent rec = new RelatedEntitiesContent();
		rec.setKey(key);
		String taxId = null;
		String phone1 = null;
		String phone2 = null;
		String phone3 = null;
		String employer = null;
		String partyTypeDesc = null;
		// The key goes through Long.toString and back through Long.parseLong below, so the bound
		// value is the same long that was passed in.
		String custKey = Long.toString(key);
		ArrayList statsList = new ArrayList();
		try {
			pStatement.setLong(1,Long.parseLong(custKey));
			pStatement.setMaxRows(maxScreenRows);
			ResultSet result = pStatement.executeQuery();
			// If no customer row is found, taxId, the phones, employer and partyTypeDesc stay null
			// and are bound as nulls in the match queries. eNumber is cleared first, so it is
			// bound as null too.
			eNumber = null;
			if (result.next()) {
				eName = result.getString(1);
				eNumber = result.getString(2);
				// Columns 1 to 20 must match the select list of the configured SQL in this order:
				// name, number, tax id, employer, six mailing fields, six street fields, three
				// phones, then party type.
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
			throw new ServiceException("Error getting 'At Alert Gen' Customer Related Entities", se);
		} finally {
			// The statement and connection go back before the match queries run. Each helper gets
			// its own connection, so this lookup and the matches do not share one transaction.
			returnStatement(pStatement);
			returnConnection(connection);
		}
		// get Entity TaxIDs
		ArrayList taxIds = getTaxIdMatches(taxId);
		rec.setTaxIds(taxIds);
		ResultSetStats rls = new ResultSetStats();
		rls.setLabel("taxId");
		rls.setMaxRowsSpecified(maxScreenRows);
		rls.setRowsReturned(taxIds.size());
		// rowsReturned is capped by setMaxRows, while rowsInSubset comes from a separate count
		// query with no cap. For example, with maxScreenRows 50 and 120 matches, 50 rows are
		// returned and 120 are counted, so a screen can tell the list is cut short.
		rls.setRowsInSubset(getTaxIdMatchCount(taxId));
		statsList.add(rls);
		// get Entity Mailing Addresses and Street Addresses
		if (usematchcodes == true) {
			// The key overload matches addresses on eNumber from the lookup row. The String
			// overload passes the caller's custNum instead.
			ArrayList addressesMailing = getAddressMatches(eNumber, "mailing");
			rec.setAddressesMailing(addressesMailing);
			rls = new ResultSetStats();
			rls.setLabel("addressMailing");
			rls.setMaxRowsSpecified(maxScreenRows);
			rls.setRowsReturned(addressesMailing.size());
			rls.setRowsInSubset(getAddressMatchCount(eNumber, "mailing"));
			statsList.add(rls);
			ArrayList addressesStreet = getAddressMatches(eNumber, "street");
			rec.setAddressesStreet(addressesStreet);
			rls = new ResultSetStats();
			rls.setLabel("addressStreet");
			rls.setMaxRowsSpecified(maxScreenRows);
			rls.setRowsReturned(addressesStreet.size());
			rls.setRowsInSubset(getAddressMatchCount(eNumber, "street"));
			statsList.add(rls);
		} else {
			// store empty address stats
			rls = new ResultSetStats();
			rls.setLabel("addressMailing");
			rls.setMaxRowsSpecified(maxScreenRows);
			rls.setRowsReturned(0);
			rls.setRowsInSubset(0);
			statsList.add(rls);
			rls = new ResultSetStats();
			rls.setLabel("addressStreet");
			rls.setMaxRowsSpecified(maxScreenRows);
			rls.setRowsReturned(0);
			rls.setRowsInSubset(0);
			statsList.add(rls);
		}
		// get Entity Phone Numbers
		ArrayList phones1 = getPhoneMatches(phone1);
		rec.setPhones1(phones1);
		rls = new ResultSetStats();
		rls.setLabel("phone1");
		rls.setMaxRowsSpecified(maxScreenRows);
		rls.setRowsReturned(phones1.size());
		rls.setRowsInSubset(getPhoneMatchCount(phone1));
		statsList.add(rls);
		ArrayList phones2 = getPhoneMatches(phone2);
		rec.setPhones2(phones2);
		rls = new ResultSetStats();
		rls.setLabel("phone2");
		rls.setMaxRowsSpecified(maxScreenRows);
		rls.setRowsReturned(phones2.size());
		rls.setRowsInSubset(getPhoneMatchCount(phone2));
		statsList.add(rls);
		ArrayList phones3 = getPhoneMatches(phone3);
		rec.setPhones3(phones3);
		rls = new ResultSetStats();
		rls.setLabel("phone3");
		rls.setMaxRowsSpecified(maxScreenRows);
		rls.setRowsReturned(phones3.size());
		rls.setRowsInSubset(getPhoneMatchCount(phone3));
		statsList.add(rls);
		// get Entity Employers
		ArrayList employers = getEmployerMatches(employer);
		rec.setEmployers(employers);
		rls = new ResultSetStats();
		rls.setLabel("employer");
		rls.setMaxRowsSpecified(maxScreenRows);
		rls.setRowsReturned(employers.size());
		rls.setRowsInSubset(getEmployerMatchCount(employer));
		statsList.add(rls);
		// get Entity Names
		if (usematchcodes == true) {
			// "PTY" makes getNameMatches take each row's entity from result column 3 rather than a
			// fixed value.
			ArrayList names = getNameMatches(eNumber, "PTY", partyTypeDesc);
			rec.setNames(names);
			rls = new ResultSetStats();
			rls.setLabel("name");
			rls.setMaxRowsSpecified(maxScreenRows);
			rls.setRowsReturned(names.size());
			rls.setRowsInSubset(getNameMatchCount(eNumber, partyTypeDesc));
			statsList.add(rls);
		}
		// The stats list order is taxId, addressMailing, addressStreet, phone1, phone2, phone3,
		// employer, then name when match codes are enabled.
		rec.setResultSetStats(statsList);
		return rec;
	}

	/**
	 * Gets the related entities content for the input Customer Number.
	 * @param custNum The Customer Number.
	 * @return Returns the matches in a RelatedEntitiesContent object.
	 */
	public synchronized RelatedEntitiesContent getCustomerRelatedEntitiesContent(String custNum)
		throws ServiceException {
		// get initial connection to aml repository
		Connection connection = getConnection();
		PreparedStatement pStatement =
			prepareStatement(connection, getSQLProperty("sasaml.customer.related.entities.sql"));
		RelatedEntitiesContent rec = new RelatedEntitiesContent();
		// No numeric key is known for a lookup by customer number, so the key is set to 0.
		rec.setKey(0L);
		String taxId = null;
		String phone1 = null;
		String phone2 = null;
		String phone3 = null;
		String employer = null;
		String partyTypeDesc = null;
		ArrayList statsList = new ArrayList();
		try {
			// The returned content is built the same way as in the key overload. Only the lookup
			// SQL, the key and the number passed to address and name matching differ.
			pStatement.setString(1,custNum);
			pStatement.setMaxRows(maxScreenRows);
			eNumber = null;
			ResultSet result = pStatement.executeQuery();
			if (result.next()) {
				eName = result.getString(1);
				eNumber = result.getString(2);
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
			throw new ServiceException("Error getting 'Current' Customer Related Entities", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		// get Entity TaxIDs
		ArrayList taxIds = getTaxIdMatches(taxId);
		rec.setTaxIds(taxIds);
		ResultSetStats rls = new ResultSetStats();
		rls.setLabel("taxId");
		rls.setMaxRowsSpecified(maxScreenRows);
		rls.setRowsReturned(taxIds.size());
		rls.setRowsInSubset(getTaxIdMatchCount(taxId));
		statsList.add(rls);
		// get Entity Current Mailing Addresses and Current Street Addresses
		if (usematchcodes == true) {
			ArrayList addressesMailing = getAddressMatches(custNum, "mailing");
			rec.setAddressesMailing(addressesMailing);
			rls = new ResultSetStats();
			rls.setLabel("addressMailing");
			rls.setMaxRowsSpecified(maxScreenRows);
			rls.setRowsReturned(addressesMailing.size());
			rls.setRowsInSubset(getAddressMatchCount(custNum, "mailing"));
			statsList.add(rls);
			ArrayList addressesStreet = getAddressMatches(custNum, "street");
			rec.setAddressesStreet(addressesStreet);
			rls = new ResultSetStats();
			rls.setLabel("addressStreet");
			rls.setMaxRowsSpecified(maxScreenRows);
			rls.setRowsReturned(addressesStreet.size());
			rls.setRowsInSubset(getAddressMatchCount(custNum, "street"));
			statsList.add(rls);
		} else {
			// store empty address stats
			rls = new ResultSetStats();
			rls.setLabel("addressMailing");
			rls.setMaxRowsSpecified(maxScreenRows);
			rls.setRowsReturned(0);
			rls.setRowsInSubset(0);
			statsList.add(rls);
			rls = new ResultSetStats();
			rls.setLabel("addressStreet");
			rls.setMaxRowsSpecified(maxScreenRows);
			rls.setRowsReturned(0);
			rls.setRowsInSubset(0);
			statsList.add(rls);
		}
		// get Entity Phone Numbers
		ArrayList phones1 = getPhoneMatches(phone1);
		rec.setPhones1(phones1);
		rls = new ResultSetStats();
		rls.setLabel("phone1");
		rls.setMaxRowsSpecified(maxScreenRows);
		rls.setRowsReturned(phones1.size());
		rls.setRowsInSubset(getPhoneMatchCount(phone1));
		statsList.add(rls);
		ArrayList phones2 = getPhoneMatches(phone2);
		rec.setPhones2(phones2);
		rls = new ResultSetStats();
		rls.setLabel("phone2");
		rls.setMaxRowsSpecified(maxScreenRows);
		rls.setRowsReturned(phones2.size());
		rls.setRowsInSubset(getPhoneMatchCount(phone2));
		statsList.add(rls);
		ArrayList phones3 = getPhoneMatches(phone3);
		rec.setPhones3(phones3);
		rls = new ResultSetStats();
		rls.setLabel("phone3");
		rls.setMaxRowsSpecified(maxScreenRows);
		rls.setRowsReturned(phones3.size());
		rls.setRowsInSubset(getPhoneMatchCount(phone3));
		statsList.add(rls);
		// get Entity Current Employers
		ArrayList employers = getEmployerMatches(employer);
		rec.setEmployers(employers);
		rls = new ResultSetStats();
		rls.setLabel("employer");
		rls.setMaxRowsSpecified(maxScreenRows);
		rls.setRowsReturned(employers.size());
		rls.setRowsInSubset(getEmployerMatchCount(employer));
		statsList.add(rls);
		// get Entity Current Names
		if (usematchcodes == true) {
			ArrayList names = getNameMatches(custNum, "PTY", partyTypeDesc);
			rec.setNames(names);
			rls = new ResultSetStats();
			rls.setLabel("name");
			rls.setMaxRowsSpecified(maxScreenRows);
			rls.setRowsReturned(names.size());
			rls.setRowsInSubset(getNameMatchCount(custNum, partyTypeDesc));
			statsList.add(rls);
		}
		rec.setResultSetStats(statsList);
		return rec;
	}

	/**
	 * Gets the Tax Id matches for the input Tax Id.
	 * @param taxId The input Tax Id.
	 * @return Returns the results in an ArrayList of RelatedEntitiesListContent objects.
	 */
	public ArrayList getTaxIdMatches(String taxId) throws ServiceException {
		// The parameters bind taxId at positions 1 and 2 and eNumber at position 3. The configured
		// SQL must use the same placeholder order.
		ArrayList taxIds = new ArrayList();
		Connection connection = getConnection();
		PreparedStatement pStatement =
			prepareStatement(connection, getSQLProperty("sasaml.related.entities.taxids.sql"));
		try {
			pStatement.setString(1,taxId);
			pStatement.setString(2,taxId);
			pStatement.setString(3,eNumber);
			pStatement.setMaxRows(maxScreenRows);
			ResultSet result = pStatement.executeQuery();
			while (result.next()) {
				RelatedEntitiesListContent rlc = new RelatedEntitiesListContent();
				rlc.setName(result.getString(1));
				rlc.setNmbr(result.getString(2));
				rlc.setEntity(result.getString(3));
				taxIds.add(rlc);
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Related Entities TaxIDs", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return taxIds;
	}

	/**
	 * Gets the Tax Id match count for the input Tax Id.
	 * @param taxId The input Tax Id.
	 * @return Returns the match count.
	 */
	public int getTaxIdMatchCount(String taxId) throws ServiceException {
		// Stays 0 if the count query returns no row.
		int taxIdMatchCount = 0;
		Connection connection = getConnection();
		PreparedStatement pStatement =
			prepareStatement(connection, getSQLProperty("sasaml.related.entities.taxidcount.sql"));
		try {
			// The binding must stay in step with getTaxIdMatches so that the count describes the
			// same set the list was cut from.
			pStatement.setString(1,taxId);
			pStatement.setString(2,taxId);
			pStatement.setString(3,eNumber);
			ResultSet result = pStatement.executeQuery();
			if (result.next()) {
				taxIdMatchCount = result.getInt(1);
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Related Entities TaxID Match Count", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return taxIdMatchCount;
	}

	/**
	 * Gets the phone matches for the input phone number.
	 * @param phone The input phone number.
	 * @return Returns the results in an ArrayList of RelatedEntitiesListContent objects.
	 */
	public ArrayList getPhoneMatches(String phone) throws ServiceException {
		ArrayList phones = new ArrayList();
		Connection connection = getConnection();
		PreparedStatement pStatement =
			prepareStatement(connection, getSQLProperty("sasaml.related.entities.phones.sql"));
		try {
			// The phone is bound at positions 1 to 4, 6 and 7, and eNumber at position 5. The
			// phone SQL and the phone count SQL must both keep this placeholder layout.
			pStatement.setString(1,phone);
			pStatement.setString(2,phone);
			pStatement.setString(3,phone);
			pStatement.setString(4,phone);
			pStatement.setString(5,eNumber);
			pStatement.setString(6,phone);
			pStatement.setString(7,phone);
			pStatement.setMaxRows(maxScreenRows);
			ResultSet result = pStatement.executeQuery();
			while (result.next()) {
				RelatedEntitiesListContent rlc = new RelatedEntitiesListContent();
				rlc.setName(result.getString(1));
				rlc.setNmbr(result.getString(2));
				rlc.setEntity(result.getString(3));
				phones.add(rlc);
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Related Entities Phones", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return phones;
	}

	/**
	 * Gets the phone match count for the input phone number.
	 * @param phone The input phone number.
	 * @return Returns the match count.
	 */
	public int getPhoneMatchCount(String phone) throws ServiceException {
		int phoneMatchCount = 0;
		Connection connection = getConnection();
		PreparedStatement pStatement =
			prepareStatement(connection, getSQLProperty("sasaml.related.entities.phonecount.sql"));
		try {
			// This must mirror getPhoneMatches exactly, or rowsInSubset will count a different set
			// than the one listed.
			pStatement.setString(1,phone);
			pStatement.setString(2,phone);
			pStatement.setString(3,phone);
			pStatement.setString(4,phone);
			pStatement.setString(5,eNumber);
			pStatement.setString(6,phone);
			pStatement.setString(7,phone);
			ResultSet result = pStatement.executeQuery();
			if (result.next()) {
				phoneMatchCount = result.getInt(1);
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Related Entities Phone Match Count", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return phoneMatchCount;
	}

	/**
	 * Gets the Employer matches for the input Employer.
	 * @param employer The input Employer.
	 * @return Returns the results in an ArrayList of RelatedEntitiesListContent objects.
	 */
	public ArrayList getEmployerMatches(String employer) throws ServiceException {
		ArrayList employers = new ArrayList();
		Connection connection = getConnection();
		PreparedStatement pStatement =
			prepareStatement(connection, getSQLProperty("sasaml.related.entities.employers.sql"));
		try {
			// The employer is bound at position 1 and eNumber at position 2.
			pStatement.setString(1,employer);
			pStatement.setString(2,eNumber);
			pStatement.setMaxRows(maxScreenRows);
			ResultSet result = pStatement.executeQuery();
			while (result.next()) {
				RelatedEntitiesListContent rlc = new RelatedEntitiesListContent();
				rlc.setName(result.getString(1));
				rlc.setNmbr(result.getString(2));
				rlc.setEntity(result.getString(3));
				employers.add(rlc);
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Related Entities Employers", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return employers;
	}

	/**
	 * Gets the Employer match count for the input Employer.
	 * @param employer The input Employer.
	 * @return Returns the match count.
	 */
	public int getEmployerMatchCount(String employer) throws ServiceException {
		int employerMatchCount = 0;
		Connection connection = getConnection();
		PreparedStatement pStatement =
			prepareStatement(connection, getSQLProperty("sasaml.related.entities.employercount.sql"));
		try {
			// The binding matches getEmployerMatches so the count and the list describe the same
			// set.
			pStatement.setString(1,employer);
			pStatement.setString(2,eNumber);
			ResultSet result = pStatement.executeQuery();
			if (result.next()) {
				employerMatchCount = result.getInt(1);
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Related Entities Employer Match Count", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return employerMatchCount;
	}

	/**
	 * Gets the current address matches for the input customer and address type.
	 * @param custNum The input customer number.
	 * @param addrType Indicates whether to return Mailing or Street addresses.
	 * @return Returns the results in an ArrayList of RelatedEntitiesListContent objects.
	 */
	public ArrayList getAddressMatches(String custNum, String addrType) throws ServiceException {
		ArrayList addresses = new ArrayList();
		Connection connection = getConnection();
		String sqlString = null;
		// determine whether to return Mailing or Street Addresses
		if ("street".equals(addrType)) {
			sqlString = "sasaml.related.entities.street.addresses.sql";
		} else {
			sqlString = "sasaml.related.entities.mailing.addresses.sql";
		}
		PreparedStatement pStatement =
			prepareStatement(connection, getSQLProperty(sqlString));
		try {
			// eNumber is bound first, then custNum twice. The key overload passes eNumber as
			// custNum, so all three positions get the same value.
			pStatement.setString(1,eNumber);
			pStatement.setString(2,custNum);
			pStatement.setString(3,custNum);
			pStatement.setMaxRows(maxScreenRows);
			ResultSet result = pStatement.executeQuery();
			while (result.next()) {
				RelatedEntitiesListContent rlc = new RelatedEntitiesListContent();
				rlc.setName(result.getString(1));
				rlc.setNmbr(result.getString(2));
				rlc.setEntity(result.getString(3));
				addresses.add(rlc);
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Related Entities Addresses(Current)", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return addresses;
	}

	/**
	 * Gets the current address match count for the input customer and address type.
	 * @param custNum The input customer number.
	 * @param addrType Indicates whether to count Mailing or Street addresses.
	 * @return Returns the match count.
	 */
	public int getAddressMatchCount(String custNum, String addrType)
		throws ServiceException {
		int addressMatchCount = 0;
		Connection connection = getConnection();
		String sqlString = null;
		// The type choice and parameter order must match getAddressMatches for the stats to line
		// up.
		if ("street".equals(addrType)) {
			sqlString = "sasaml.related.entities.street.addresscount.sql";
		} else {
			sqlString = "sasaml.related.entities.mailing.addresscount.sql";
		}
		PreparedStatement pStatement =
			prepareStatement(connection, getSQLProperty(sqlString));
		try {
			pStatement.setString(1,eNumber);
			pStatement.setString(2,custNum);
			pStatement.setString(3,custNum);
			ResultSet result = pStatement.executeQuery();
			if (result.next()) {
				addressMatchCount = result.getInt(1);
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Related Entities Address Match Count(Current)", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return addressMatchCount;
	}

	/**
	 * Gets the Current Name matches for the input customer number and party type.
	 * If partyTypeDesc = individual then search Individual names; if = anything else
	 * search Organization names.
	 * @param custNum The input customer number.
	 * @param entity "PTY" to take the entity from the result, otherwise the entity to set.
	 * @param partyTypeDesc Can be INDIVIDUAL or other (Organization)
	 * @return Returns the results in an ArrayList of RelatedEntitiesListContent objects.
	 */
	public ArrayList getNameMatches(String custNum, String entity, String partyTypeDesc)
		throws ServiceException {
		String queryStr = null;
		// The comparison ignores case and surrounding spaces, so " individual " selects the
		// individual query. Any other description, including an empty one, selects the
		// organization query.
		if (partyTypeDesc != null && partyTypeDesc.trim().equalsIgnoreCase("INDIVIDUAL")) {
			queryStr = "sasaml.related.entities.individual.names.sql";
		} else {
			queryStr = "sasaml.related.entities.organization.names.sql";
		}
		ArrayList names = new ArrayList();
		Connection connection = getConnection();
		PreparedStatement pStatement =
			prepareStatement(connection, getSQLProperty(queryStr));
		try {
			// custNum is bound at position 1 and eNumber at position 2.
			pStatement.setString(1,custNum);
			pStatement.setString(2,eNumber);
			pStatement.setMaxRows(maxScreenRows);
			ResultSet result = pStatement.executeQuery();
			while (result.next()) {
				RelatedEntitiesListContent rlc = new RelatedEntitiesListContent();
				rlc.setName(result.getString(1));
				rlc.setNmbr(result.getString(2));
				// Any value other than "PTY" is stored as the entity of every row unchanged.
				if ("PTY".equals(entity)) {
					rlc.setEntity(result.getString(3));
				} else {
					rlc.setEntity(entity);
				}
				names.add(rlc);
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Related Entities Names(Current)", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return names;
	}

	/**
	 * Gets the Current Name match count for the input customer number and party type.
	 * If partyTypeDesc = individual then search individual names; if = anything else
	 * search organization names.
	 * @param custNum The input customer number.
	 * @param partyTypeDesc Can be INDIVIDUAL or other (Organization)
	 * @return Returns the match count.
	 */
	public int getNameMatchCount(String custNum, String partyTypeDesc) throws ServiceException {
		String queryStr = null;
		// This uses the same individual or organization rule as getNameMatches, so the count pairs
		// with the list that was returned.
		if (partyTypeDesc != null && partyTypeDesc.trim().equalsIgnoreCase("INDIVIDUAL")) {
			queryStr = "sasaml.related.entities.individual.namecount.sql";
		} else {
			queryStr = "sasaml.related.entities.organization.namecount.sql";
		}
		int nameMatchCount = 0;
		Connection connection = getConnection();
		PreparedStatement pStatement =
			prepareStatement(connection, getSQLProperty(queryStr));
		try {
			// The parameter order matches getNameMatches.
			pStatement.setString(1,custNum);
			pStatement.setString(2,eNumber);
			ResultSet result = pStatement.executeQuery();
			if (result.next()) {
				nameMatchCount = result.getInt(1);
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Related Entities Name Match Count(Current)", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return nameMatchCount;
	}
}
