/*
 * Looks up associate records and the alerts tied to an associate, using SQL statements read from
 * configuration. init must run first: it fetches the formatting service, builds the alert list
 * helper and sets isSAS from the "sasaml.database.core" property. Both associate lookups run their
 * query on the "COR" connection and share loadAssociateData, which maps columns by position. Every
 * public query method returns its statement and connection in a finally block and rethrows
 * SQLException wrapped in ServiceException.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AssociateContent;
import com.ralnoro.aml.service.util.AlertListPopulationService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The Associate Service assists the web services layer to retrieve information
 * pertaining to associates with respect to AML.
 **/

public class AssociateService extends BaseService {
	private AlertListPopulationService _alertPopulationService;
	private ApplicationFormattingService _formats;
	/**
	 * Set only by init from configuration, unlike getAssociateContent, which checks the live
	 * connection's product name instead.
	 */
	private boolean isSAS = false;

	@Override
	public void init(Properties initProperties) throws ServiceException {
		_formats = (ApplicationFormattingService) getApplicationServices().get(
				"ApplicationFormattingService");
		_alertPopulationService = new AlertListPopulationService(_formats);
		// The property must be present: when it is missing, getProperty returns null and this call
		// throws NullPointerException. Matching ignores case, so "sas" also counts.
		if(initProperties.getProperty("sasaml.database.core").equalsIgnoreCase("SAS")){
			isSAS = true;
		}
		else{
			isSAS = false;
		}
	}
	
	/**
	 * Retrieves the associate identified by the given associate key.
	 * 
	 * @param associateKey
	 * @return the associate content
	 * @throws ServiceException
	 */
	public AssociateContent getAssociateContent(long associateKey) throws ServiceException {
		Connection connection = getConnection("COR");
		PreparedStatement pStatement = prepareStatement(connection,
				getSQLProperty("sasaml.associateKey.sql", "COR"),"COR");
		AssociateContent assocC = null;
		try {
			// Products named exactly "SAS" get the key bound as a double, for example 12345
			// becomes 12345.0; all other databases get a long.
			if ("SAS".equals(connection.getMetaData().getDatabaseProductName())) {
				double dbl = associateKey;
				pStatement.setDouble(1, dbl);
			} else {
				pStatement.setLong(1, associateKey);
			}
			assocC = this.loadAssociateData(pStatement);
			// loadAssociateData never returns null, so the key is set even when no row matched and
			// the other fields are still unset.
			assocC.setAssociateKey(associateKey);
		} catch (SQLException se) {
			throw new ServiceException("Error getting Associate Content", se);
		} finally {
			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}
		return assocC;
	}
	
public AssociateContent getCurrentAssociateContent(String associateNumber) throws ServiceException {
		Connection connection = getConnection("COR");
		PreparedStatement pStatement = prepareStatement(connection,
				getSQLProperty("sasaml.associate.sql", "COR"),"COR");
		AssociateContent assocC = null;
		try {
			pStatement.setString(1, super.assureQuotesDoubled(associateNumber, pStatement));
			assocC = this.loadAssociateData(pStatement);
		} catch (SQLException se) {
			throw new ServiceException("Error getting Associate Content", se);
		} finally {
			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}
		return assocC;
	}
	
	/**
	 * Only the first row is read. The query must select exactly these seventeen columns in this
	 * order, since position p counts from 1 to 17. With no row, an empty content object is
	 * returned.
	 */
	private AssociateContent loadAssociateData(PreparedStatement pStatement)
	throws SQLException {
		AssociateContent assocC = new AssociateContent();
		ResultSet result = pStatement.executeQuery();
		int p = 1;
		// load fields
		if (result.next()) {
			assocC.setAssociateNumber(trim(result.getString(p++)));
			assocC.setAssociateFirstName(trim(result.getString(p++)));
			assocC.setAssociateMiddleName(trim(result.getString(p++)));
			assocC.setAssociateLastName(trim(result.getString(p++)));
			assocC.setAssociateTitleDesc(trim(result.getString(p++)));
			assocC.setAssociateStatusDesc(trim(result.getString(p++)));
			assocC.setBranchNumber(trim(result.getString(p++)));
			assocC.setBranchName(trim(result.getString(p++)));
			assocC.setStreetAddress1(trim(result.getString(p++)));
			assocC.setStreetAddress2(trim(result.getString(p++)));
			assocC.setStreetCityName(trim(result.getString(p++)));
			assocC.setStreetStateCode(trim(result.getString(p++)));
			assocC.setStreetPostalCode(trim(result.getString(p++)));
			assocC.setStreetCountryName(trim(result.getString(p++)));
			assocC.setWorkPhoneNumber(trim(result.getString(p++)));
			assocC.setEmailAddress(trim(result.getString(p++)));
			assocC.setStreetStateName(trim(result.getString(p++)));
			
		}
		result.close();
		return assocC;
	}
	
	public ArrayList getAssociateAlerts(String associateNumber) throws ServiceException {
		ArrayList alertList = new ArrayList();
		// Uses the default connection and SQL property, not the "COR" ones used by the associate
		// lookups.
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection,
				getSQLProperty("sasaml.assoclist.sql"));
		try {
			pStatement.setString(1, associateNumber);
			ResultSet result = pStatement.executeQuery();
			// The isSAS flag from init tells the helper how the database in use should be read.
			alertList = _alertPopulationService.populateAlertList(result, isSAS);
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Associate Alerts", se);
		} finally {
			this.returnStatement(pStatement);
			this.returnConnection(connection);
		}
		return alertList;
	}
}
