/*
 * Manages scenario header records: it lists, fetches, validates, creates, updates and soft-deletes
 * headers, and relinks scenarios to a new header ID in memory. Reads and deletes always check the
 * scenario-administrator capability. Create and update check it only when the
 * REST-endpoint-protection preference is on and enforceValidation is true. Create and update are
 * transactional: they stamp audit fields, run validateHeader to fill defaults, reject missing
 * fields and derive the source file path, write the header row through HeaderDao, insert each
 * dataset column, then write the header's source text to a SAS server file. Reads reattach dataset
 * columns and the file contents.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.services.dao.HeaderDao;
import com.ralnoro.aml.services.domain.DatasetColumn;
import com.ralnoro.aml.services.domain.Header;
import com.ralnoro.aml.services.domain.Scenario;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.svcs.content.framework.client.ValidationException;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class HeaderService extends BaseService {

	
	/**
	 * Every log call in this class goes through getLogger, which returns this logger.
	 */
	private Logger _log = Logger.getLogger(HeaderService.class);
	
	@Autowired
	private IDService idService;
	
	@Autowired
	private ScenarioService scenarioService;
	
	@Autowired
	private HeaderDao headerDao;
	
	@Autowired
	private WorkspaceService workspaceService;
		
	@Autowired
	private PreferencesService preferencesService;
	
	/**
	 * Get a list of headers, optionally filtered by their deleted state. 
	 * @param type: "DELETED", "NONDELETED", or empty for all headers  
	 * @return List of headers
	 * @throws ServiceException
	 * @throws SQLException
	 */	
	public List<Header> getHeaders(String type) throws ServiceException, SQLException {

		verifyUserIsAuthorized(UserCapability.ACCESS_SCENARIO_ADMINISTRATOR);
		
		//retrieve main header SQL 
		String sql = this.getSQLPropertyReplaceVariables("sasaml.headers.list.sql");
		
		// Starts empty, so a null, empty or unrecognised type such as "ALL" adds no filter clause
		// and lists every header; the type match ignores case, so "deleted" selects the deleted
		// fragment.
		String typeSql = "";
		
		if(StringUtils.isEmpty(type)){
			typeSql = "";
		} else if(type.equalsIgnoreCase("DELETED")) {
			typeSql = this.getSQLProperty("sasaml.headers.list.deleted.sql");
		} else if(type.equalsIgnoreCase("NONDELETED")) {
			typeSql = this.getSQLProperty("sasaml.headers.list.nondeleted.sql");
		} 
		
		// The list SQL holds a format placeholder that receives the filter fragment, or nothing.
		return headerDao.getHeaders(String.format(sql, typeSql), null);
	}
	
	/**
	 * Get a list of header objects that reference the supplied header ids. 
	 * @param ids: list of ids for headers to retrieve  
	 * @return List of headers
	 * @throws ServiceException
	 * @throws SQLException
	 */	
	public List<Header> getHeaders(List<Long> ids) throws ServiceException, SQLException {

		verifyUserIsAuthorized(UserCapability.ACCESS_SCENARIO_ADMINISTRATOR);
		
		//retrieve main header SQL 
		String sql = this.getSQLProperty("sasaml.headers.by.id.list.sql");
		
		List<Header> headers = headerDao.getHeadersByIds(sql, ids);
		// Each header costs one extra column query, plus a workspace file read when it has source;
		// the file contents replace the source field.
		for (Header header : headers) {
			header.setDatasetColumns(headerDao.getDatasetColumns(header.getHeaderID()));
			if (header.hasSource()) {
				// get content of the file from workspace
				header.setSource(getSASServerFile(workspaceService, header.getSourceLocation()));
			}
		}
		return headers;
	}	
	
	/**
	 * Mutates the header in place and performs no authorization check itself. Order matters: the
	 * ID is assigned first so the log lines carry it, type code and autogen indicator are checked
	 * for emptiness before the equals calls below dereference them, and the version defaults to 1
	 * before it becomes part of the source file name.
	 */
	public void validateHeader(Header header, String currentUserId) throws ServiceException, ValidationException {
		Date now = new Date();
		// An ID of 0 means none was set; a fresh one comes from idService.
		if (header.getHeaderID() == 0) {
			// no ID supplied, assign a new one
			header.setHeaderID(idService.getUniqueID());
			getLogger().warn("Header ID:" + header.getHeaderID() + " header ID was 0 new ID assigned.");
		} 
		
		if (StringUtils.isEmpty(header.getName())) {
			// fatal
			getLogger().error("Header ID:" + header.getHeaderID() + " name is null or empty.");
			throw new ValidationException("Header name cannot be empty.", Long.toString(header.getHeaderID()));
		} 
		
		if (StringUtils.isEmpty(header.getDescription())) {
			// not fatal
			getLogger().warn("Header ID:" + header.getHeaderID() + " description is null or empty.");
			// A blank description is stored as a single space, not rejected.
			header.setDescription(" ");
		}		
		
		if (StringUtils.isEmpty(header.getEntityLevelCode())) {
			// fatal
			getLogger().error("Header ID:" + header.getHeaderID() + " entity level code is null or empty.");
			throw new ValidationException("Header entity level code cannot be empty.", header.getEntityLevelCode());
		}		
		
		if (StringUtils.isEmpty(header.getAlertTableName())) {
			// fatal
			getLogger().error("Header ID:" + header.getHeaderID() + " Alert Table Name is null or empty.");
			throw new ValidationException("Header Alert Table Name cannot be empty.", header.getAlertTableName());
		}				
				
		if (StringUtils.isEmpty(header.getAutogenInd())) {
			// fatal
			getLogger().error("Header ID:" + header.getHeaderID() + " Autogen Ind is null or empty.");
			throw new ValidationException("Header Autogen Ind cannot be empty.", header.getAutogenInd());
		}	
		
		
		if (StringUtils.isEmpty(header.getTypeCode())) {
			// fatal
			getLogger().error("Header ID:" + header.getHeaderID() + " type is null or empty.");
			throw new ValidationException("Header type cannot be empty.", header.getTypeCode());
		}
		
		// Only fills the creator when it is missing, so an existing creator survives an update.
		if (StringUtils.isEmpty(header.getCreateUserID())) {
			// not fatal, current user as a potential creator
			getLogger().warn("Header ID:" + header.getHeaderID() + " create user is null or empty.");
			header.setCreateUserID(currentUserId);
		}		
		
		if (header.getCreateDate() == null) {
			// not fatal
			getLogger().warn("Header ID:" + header.getHeaderID() + " create date is null.");
			header.setCreateDate(now);
		} 	
		
		if (StringUtils.isEmpty(header.getHostName())) {
			// not fatal
			getLogger().warn("Header ID:" + header.getHeaderID() + " host name is null or empty.");
			header.setHostName(" ");
		}			
		
		if (header.getVersionNumber() == 0) {
			// not fatal
			getLogger().warn("Header ID:" + header.getHeaderID() + " versionNumber is 0 use 1.");
			header.setVersionNumber(1);
		} 		
		
		// The comparison is case-sensitive: type "SAS Datastep" with autogen "Y" keeps the dataset
		// name, while "sas datastep", or autogen "N", clears it.
		if (!(header.getTypeCode().equals("SAS Datastep") &&
				header.getAutogenInd().equals("Y"))) {
			// if this is not a SAS Datastep, or autogen ind is not Y, 
			// then dataset name must be blank.
			header.setDatasetName(""); // empty rather than " " so it can be compared
		}
		
		if (header.hasSource()) {
			// Rejects slash, backslash and the NUL character, since the name is joined straight
			// into a file path.
			if (StringUtils.containsAny(header.getName(), "/\\\0")) {
				// fatal, the name becomes a file name within the header path
				getLogger().error("Header ID:" + header.getHeaderID() + " name contains a path separator.");
				throw new ValidationException("Header name cannot contain path separators.", Long.toString(header.getHeaderID()));
			}
			// Example: header path "/aml/headers/", name "Risk", version 2 gives
			// "/aml/headers/Risk_v_2.sas", so each version bump points at a new file.
			header.setSourceLocation(getHeaderPath() + header.getName() + "_v_" + header.getVersionNumber() + ".sas");				
		} else {
			header.setSourceLocation(" ");
		}
			
	}
	
	
	/**
	 * Validates one column, defaults a blank format to a single space and a blank label to the
	 * column name, then inserts it. An insert count other than 1 throws ServiceException, which
	 * the callers' rollbackFor turns into a rollback of the whole create or update.
	 */
	private void createDatasetColumn(Header header, DatasetColumn column) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		if (StringUtils.isEmpty(column.getName())) {
			//fatal
			getLogger().error("Header ID:" + header.getHeaderID() + " - data set column Name is null or empty.");
			throw new ValidationException ("Header dataset column name cannot be empty: " + column.getName(),
					Long.toString(header.getHeaderID()));
		} 
		
		if (StringUtils.isEmpty(column.getTypeCode())) {
			//fatal
			getLogger().error("Header ID:" + header.getHeaderID() + " data set " +
					" column: " + column.getName() + " - data set " +
							" column Type Code is null or empty.");
			throw new ValidationException ("Scenario data set " +
					" column Type Code cannot be empty: " + column.getName(), 
					Long.toString(header.getHeaderID()));	
		}	
		
		if (StringUtils.isEmpty(column.getFormat())) {
			//not fatal
			getLogger().warn("Header ID:" + header.getHeaderID() + " data set " +
					" column: " + column.getName() + " - data set " +
							" column Format Code is null or empty. Using blank as value.");
			column.setFormat(" ");
		}		
		
		if (StringUtils.isEmpty(column.getLabel())) {
			//not fatal
			getLogger().warn("Header ID:" + header.getHeaderID() + " data set " +
					" column: " + column.getName() + " - data set " +
							" column Label is null or empty. Using name as label.");
			column.setLabel(column.getName());
		}	
		
		int processedCnt = headerDao.createDatasetColumn(header, column);
		if (processedCnt != 1) {
			// fatal - rollback expected
			getLogger().error("Number of inserted column records must be 1, instead it is: "
			+ processedCnt + " parameter: " + column.getName() + " for header ID: " +  header.getHeaderID());
			throw new ServiceException ("Number of inserted column records must be 1, instead it is: "
					+ processedCnt + " dataset column : " + column.getName() + " for header ID: " + header.getHeaderID());		
		}		
		
	}
	
	
	/**
	 * Delegates with enforceValidation true, so the capability check then depends only on the
	 * preference.
	 */
	@Transactional(rollbackFor={Exception.class, RuntimeException.class})
	public Header updateHeader(Header header) throws ServiceException, UnauthorizedException, SQLException, ValidationException, ConflictException {
		return updateHeader(header,true);
	}
	
	@Transactional(rollbackFor={Exception.class, RuntimeException.class})
	public Header updateHeader(Header header, boolean enforceValidation) throws ServiceException, UnauthorizedException, SQLException, ValidationException, ConflictException {
		
		// Authorization is skipped when the preference is off or enforceValidation is false;
		// validateHeader still runs either way.
		boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
		
		if (enforceEndpointProtection && enforceValidation)
		{
			verifyUserIsAuthorized(UserCapability.ACCESS_SCENARIO_ADMINISTRATOR);	
		}

		getLogger().info("update header:" + header.getName());
		
		String currentUserId = UserUtil.getUserId();
		// The version is incremented before validation, so version 3 is saved as 4, and an
		// incoming 0 becomes 1 here rather than in validateHeader.
		Date now = new Date();
		
		//Setup header for updating.
		
		header.setVersionNumber(header.getVersionNumber() + 1);
		header.setLastUpdateUserID(currentUserId);
		header.setLastUpdatedDate(now);	
		
		//Validate header
		validateHeader(header, currentUserId);
		
		// Exactly one row must be updated; any other count raises ConflictException and rolls
		// back.
		int processedCnt = headerDao.updateHeader(header);
		
		if (processedCnt != 1) {
			// fatal - rollback expected
			getLogger().error("Number of updated scenario rows is not 1: " + processedCnt + " for header ID " +
					header.getHeaderID());
			throw new ConflictException("Number of updated scenario rows is not 1: " + processedCnt + " for header ID " +
					header.getHeaderID());		
		}		
		
		//Delete existing columns
		processedCnt = headerDao.deleteDatasetColumns(header);
		
		//Create new columns
		for (DatasetColumn col: header.getDatasetColumns()) {
			// Columns are replaced wholesale: the existing rows were just deleted and every column
			// in the header's list is reinserted, so columns left out of the list are lost.
			createDatasetColumn(header, col);
		}		
		
		// The file is written only after every database write succeeded. The reload through
		// getHeader always checks the administrator capability, even when enforceValidation is
		// false.
		if (header.hasSource()) {
			createSASServerFile(workspaceService, header.getSourceLocation(), header.getSource());				
		}
		
		//Get saved header
		return getHeader(header.getHeaderID());
	}	

	
	@Transactional(rollbackFor={Exception.class, RuntimeException.class})
	public Header createHeader(Header header, boolean newIdFlag) throws ServiceException, UnauthorizedException, SQLException, ValidationException, ConflictException {
		// Delegates with enforceValidation true.
		return createHeader(header, newIdFlag,true);
	}
	
	@Transactional(rollbackFor={Exception.class, RuntimeException.class})
	public Header createHeader(Header header, boolean newIdFlag, boolean enforceValidation) throws ServiceException, UnauthorizedException, SQLException, ValidationException, ConflictException {
		
		// The same preference and enforceValidation rule as updateHeader decides the capability
		// check.
		boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
		
		if (enforceEndpointProtection && enforceValidation)
		{
			verifyUserIsAuthorized(UserCapability.ACCESS_SCENARIO_ADMINISTRATOR);
		}		
		getLogger().info("create header:" + header.getName());
		
		String currentUserId = UserUtil.getUserId();
		Date now = new Date();
		
		//Setup header for creating.
		header.setVersionNumber(1);
		header.setLastUpdateUserID(currentUserId);
		header.setLastUpdatedDate(now);	
		header.setCreateDate(now);
		header.setCreateUserID(currentUserId);
		
		// With newIdFlag false the caller's ID is kept, unless it is 0, in which case
		// validateHeader still assigns one.
		if (newIdFlag) {
			header.setHeaderID(idService.getUniqueID());
		}
		
		//Validate header
		validateHeader(header, currentUserId);		
		
		int processedCnt = headerDao.createHeader(header);
		
		if (processedCnt != 1) {
			// fatal - rollback expected
			getLogger().error("Number of updated header rows is not 1: " + processedCnt + " for header ID " +
					header.getHeaderID());
			throw new ConflictException("Number of updated header rows is not 1: " + processedCnt + " for header ID " +
					header.getHeaderID());		
		}		
		
		//Create new columns
		for (DatasetColumn col: header.getDatasetColumns()) {
			createDatasetColumn(header, col);
		}		
		
		if (header.hasSource()) {
			createSASServerFile(workspaceService, header.getSourceLocation(),header.getSource());				
		}
		
		// Returns the same object it was given, with its assigned ID, version 1 and audit fields,
		// not a reloaded copy.
		return header;
	}		
	
	
	public Header getHeader(long headerID) throws ServiceException, SQLException {
		
		verifyUserIsAuthorized(UserCapability.ACCESS_SCENARIO_ADMINISTRATOR);
		
		// Returns null when no row exists. Otherwise it attaches columns, the scenarios linked to
		// this ID and the source file contents.
		Header hdr = headerDao.getHeader(headerID);
		if (hdr != null) {
			hdr.setDatasetColumns(headerDao.getDatasetColumns(headerID));
			hdr.setScenarios(scenarioService.getScenarios(Long.valueOf(headerID)));
			
			if (hdr.hasSource()) {
				// get content of the file from workspace
				hdr.setSource(getSASServerFile(workspaceService, hdr.getSourceLocation()));
			}
		}
		return hdr;
	}

	
	/**
	 * Only edits the Scenario objects in memory; nothing is written. A null list does nothing.
	 * With matchName true, a scenario is relinked only when it also has the header's name,
	 * compared without case. Example: oldId 5, header ID 9 named "Wire", so a scenario with header
	 * ID 5 and name "WIRE" moves to 9, while one named "Cash" stays on 5.
	 */
	public void changeHeaderId(List<Scenario> scenarios, Header header, long oldId, boolean matchName) {
		long newId = header.getHeaderID();
		if (scenarios == null) return;
		for (Scenario scenario : scenarios) {
			if (scenario.getHeaderID() == oldId) {
				if (matchName) {
					if (scenario.getHeaderName().toLowerCase().equals(header.getName().toLowerCase())) {
						scenario.setHeaderID(newId);
					}
				}
				else {
					scenario.setHeaderID(newId);
				}
			}
		}
		return;  
	}	
	
    /**
     * Only a prefix at position 0 is replaced. The 8 stripped characters are the length of
     * "!AMLROOT", so "!AMLROOT/headers" becomes the configured root followed by "/headers".
     */
    private String expandAMLRoot(String value) throws MissingPreferenceException {
    	
    	// replace a leading "!AMLROOT" with the configured AML root
    	if (value.indexOf("!AMLROOT", 0) == 0) {
    		return preferencesService.getAMLRoot() + value.substring(8);
    	} else {
    		return value;
    	}
    }
    
    /**
     * Guarantees a trailing slash so a file name can be appended directly. Example: "/opt/aml/hdr"
     * becomes "/opt/aml/hdr/", and a null path becomes "/".
     */
    private String getHeaderPath() throws MissingPreferenceException {
    	
    	String headerPath = expandAMLRoot(preferencesService.getAMLHeaderPath());
		if (headerPath == null) {
			headerPath = "/";
		}
		if (!headerPath.endsWith("/")) {
			headerPath += "/";
		}
		return headerPath;
    }

	@Override
	protected Logger getLogger() {
		return _log;
	}
	
	/**
	 * Deletes specified headers.
	 * @param ids List of headers' ids
	 * @throws ServiceException 
	 * @throws ValidationException 
	 * @throws SQLException 
	 */
	public void deleteHeaders(List<Long> ids) throws ServiceException, ValidationException, SQLException{
		// Soft delete: it sets the delete flag and records who made the change and when, rather
		// than removing rows. The authorization check runs before the null check.
		verifyUserIsAuthorized(UserCapability.ACCESS_SCENARIO_ADMINISTRATOR);
		// update the delete flag ind, update time and who
		if (ids == null) {
			throw new ServiceException("Cannot delete headers, there are no header IDs specified.");
		}
		
		int processed = headerDao.setDeleteFlag(UserUtil.getUserId(), new Date(), ids, true);
	
		// Every listed ID must update exactly one row; any shortfall, such as an unknown ID,
		// raises ServiceException with the full ID list.
		if(processed != ids.size()){
			getLogger().error("Error deleting headers. Updated " + processed + " records; expected: " +
					ids.size() + ". Ids="+ StringUtils.join(ids, ","));
			throw new ServiceException("Error deleting headers. Updated " + processed + " records; expected: " +
					ids.size() + ". Ids="+ StringUtils.join(ids, ","));
		}	
	}
	
	/**
	 * Undeletes specified headers.
	 * @param ids List of headers' ids
	 * @throws ServiceException 
	 * @throws ValidationException 
	 * @throws SQLException 
	 */
	public void undeleteHeaders(List<Long> ids) throws ServiceException, ValidationException, SQLException{
		// update the delete flag ind, update time and who
		verifyUserIsAuthorized(UserCapability.ACCESS_SCENARIO_ADMINISTRATOR);
		
		if (ids == null) {
			throw new ServiceException("Cannot undelete headers, there are no header IDs specified.");
		}
		
		// Mirrors deleteHeaders but clears the flag, with the same count rule.
		int processed = headerDao.setDeleteFlag(UserUtil.getUserId(), new Date(), ids, false);
	
		if(processed != ids.size()){
			getLogger().error("Error undeleting headers. Updated " + processed + " records; expected: " +
					ids.size() + ". Ids="+ StringUtils.join(ids, ","));
			throw new ServiceException("Error undeleting headers. Updated " + processed + " records; expected: " +
					ids.size() + ". Ids="+ StringUtils.join(ids, ","));
		}		
	}	
	
}
