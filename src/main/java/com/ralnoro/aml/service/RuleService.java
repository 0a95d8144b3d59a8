/*
 * Manages rule administration: listing, loading, creating, versioning, activating, deactivating,
 * soft-deleting and test-running rules, with most public methods first checking the
 * rule-administrator capability. Rule rows and parameters are read and written through ruleDao.
 * Each rule version's source code lives as a .sas file on the server, reached through
 * workspaceService at a path built from preferences plus rule id and version. createRule and
 * updateRule run validateRule, write the rule row, insert its parameters and then write the source
 * file, throwing when a row count is off so the transaction rolls back the database work. Test
 * runs stream the output of a stored process whose path and name come from preferences, with
 * built-in defaults.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.ScenarioParameterContent;
import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.services.dao.RuleDao;
import com.ralnoro.aml.services.domain.Rule;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.svcs.content.framework.client.ValidationException;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RuleService extends BaseService {

	@Autowired
	private RuleDao ruleDao;

	@Autowired
	private WorkspaceService workspaceService;
	
	public WorkspaceService getWorkspaceService() {
		return workspaceService;
	}

	@Autowired 
	private PreferencesService preferencesService;
	
	@Autowired 
	private StoredProcessService storedProcessService;
	

	/**
	 * Every log call in this class goes through getLogger, which returns this logger.
	 */
	private Logger _log = LogManager.getLogger(RuleService.class);

	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Default folder for the rule test stored process, used by getSTPPath when the preference is
	 * missing or null.
	 */
	private String stpPath = "/System/Applications/SAS Compliance Solutions/Compliance Solutions Svr/Application SAS Code";
	/**
	 * Default name of the rule test stored process, used by getTestSTPName when the preference is
	 * missing or null.
	 */
	private String testSTPName = "cdd_ra_run_sp";
	
	// fetch all
	public List<Rule> getRules(String type) throws ServiceException, SQLException {
		
		verifyUserIsAuthorized(UserCapability.ACCESS_RULE_ADMINISTRATOR);
		
		// The list SQL is a format template whose placeholder receives a type filter; an empty or
		// unrecognised type leaves the filter empty, so no filter is added. The type match ignores
		// case, so "deleted" picks the DELETED filter.
		String sql = getSQLProperty("sasaml.rules.list.sql");
		String typeSql = "";
		if (StringUtils.isEmpty(type))
			typeSql = "";
		else if (type.equalsIgnoreCase("DELETED"))
			typeSql = getSQLProperty("sasaml.rules.list.deleted.sql");
		else if (type.equalsIgnoreCase("NONDELETED"))
			typeSql = getSQLPropertyReplaceVariables("sasaml.rules.list.nondeleted.sql");
		// No bind values are passed because the filter is already part of the SQL text.
		return ruleDao.getRules(String.format(sql, typeSql), null);
	}

	public List<Rule> getRulesForGroup(String ruleGroupId) throws ServiceException, SQLException {
		
		verifyUserIsAuthorized(UserCapability.ACCESS_RULE_ADMINISTRATOR);

		String sql = getSQLProperty("sasaml.rules.for.group.list.sql");
		// The group id is the only bind value for the group query.
		return ruleDao.getRules(sql, Collections.singletonList(ruleGroupId));
	}
	
	// fetch one
	public Rule getRule(String ruleId) throws ServiceException, SQLException {
		
		verifyUserIsAuthorized(UserCapability.ACCESS_RULE_ADMINISTRATOR);

		// A rule that is not found is returned as null, without parameters or source.
		Rule rule = ruleDao.getRule(ruleId);
		if (rule != null) {
			// Parameters are fetched for the loaded version only, not for other versions of the
			// same id.
			rule.setParms(getRuleParameters(ruleId, rule.getVersion()));
			if (rule.hasSource())
				rule.setSource(getSASServerFile( workspaceService, getRuleCodeLocation(rule) ));
		}
		return rule;
	}

	/**
	 * Get rule code location.
	 * If {@link Rule} has no source return an empty string.
	 * Otherwise return the path of the rule code file constructed from the rule path, Rule ID and version.
	 * 
	 * @param rule {@link Rule}
	 * @return rule code file name with extension
	 */
	private String getRuleCodeLocation(Rule rule) {
		// Example: rule path "/cdd/rule/", id "R1" and version 3 give "/cdd/rule/R1_v_3.sas", so
		// each version has its own file.
		String ruleFileName = "";
		if (rule.hasSource())
			ruleFileName = getRulePath() + rule.getRuleId() + "_v_" + rule.getVersion() + ".sas";
		return ruleFileName;
	}

	public List<ScenarioParameterContent> getRuleParameters(String ruleID, long version) throws ServiceException, SQLException {
		
		return ruleDao.getRuleParameters(ruleID, version);
	}

	public void validateRule(Rule rule, String currentUserId) throws ServiceException, ValidationException {
		
		// Checks run in this order and stop at the first failure; a missing name fails only after
		// the id and version have passed.
		if ( StringUtils.isEmpty(rule.getRuleId()) ) {
			getLogger().error("Rule:" + rule.getRuleName() + " Rule Id is null or empty.");
			throw new ValidationException("Rule Id cannot be empty value:" + rule.getRuleId(), rule.getRuleName());
		}
		// Rejecting '/', '\\' and NUL keeps the id from adding directory levels when it becomes
		// part of the code file name.
		if ( rule.getRuleId().indexOf('/') >= 0 || rule.getRuleId().indexOf('\\') >= 0 || rule.getRuleId().indexOf('\0') >= 0 ) {
			getLogger().error("Rule:" + rule.getRuleName() + " Rule Id contains path separator characters.");
			throw new ValidationException("Rule Id cannot contain path separator characters:" + rule.getRuleId(), rule.getRuleName());
		}
		// Version 0 is changed to 1 before the negative check, so only negative versions are
		// rejected here.
		if (rule.getVersion() == 0) {
			getLogger().warn("Rule Id:" + rule.getRuleId() + " versionNumber is 0 use 1.");
			rule.setVersion(1);
		}
		if (rule.getVersion() < 0) {
			throw new ValidationException("Rule version number must be positive integer value:" + rule.getVersion(), rule.getRuleId());
		}
		if ( StringUtils.isEmpty(rule.getRuleName()) ) {
			getLogger().error("Rule Id:" + rule.getRuleId() + " ruleName is null or empty.");
			throw new ValidationException("Rule name cannot be empty.", rule.getRuleId());
		}
		// Optional fields are filled in rather than rejected: description becomes a single space,
		// status becomes ACT and the logical delete indicator becomes N.
		if ( StringUtils.isEmpty(rule.getRuleDescription()) ) {
			getLogger().warn("Rule Id:" + rule.getRuleId() + " description is null or empty.");
			rule.setRuleDescription(" ");
		}
		if ( StringUtils.isEmpty(rule.getRuleTypeCode()) ) {
			getLogger().error("Rule Id:" + rule.getRuleId() + " type code is null or empty.");
			throw new ValidationException("Rule type code cannot be empty.", rule.getRuleId());
		}
		if ( StringUtils.isEmpty(rule.getRuleStatusCode()) ) {
			getLogger().warn("Rule Id:" + rule.getRuleId() + " status is null or empty, using ACT.");
			rule.setRuleStatusCode("ACT");
		}
		if ( StringUtils.isEmpty(rule.getLogicalDeleteInd()) ) {
			getLogger().warn("Rule Id:" + rule.getRuleId() + " Logical Delete Ind is null or empty, use 'N'.");
			rule.setLogicalDeleteInd("N");
		}
		// validateRule changes the rule it is given, so callers must pass the object they are
		// about to save.
		rule.setLastUpdateUserId(currentUserId);
	}
	
	/**
	 * Checks that the parameter has a name, type and value, fills an empty description with a
	 * single space, and inserts it under the rule's current id and version. Anything other than
	 * exactly one inserted row raises ServiceException.
	 */
	private void createRuleParameter(Rule rule, ScenarioParameterContent ruleParameterContent) throws ServiceException, UnauthorizedException, ValidationException {
		
		if ( StringUtils.isEmpty(ruleParameterContent.getName()) ) {
			getLogger().error("Rule Id:" + rule.getRuleId() + " parameter: " + ruleParameterContent.getName() +  " - Name is null or empty.");
			throw new ValidationException("Rule parameter name cannot be empty.", rule.getRuleId());
		}
		if ( StringUtils.isEmpty(ruleParameterContent.getType()) ) {
			getLogger().error("Rule Id:" + rule.getRuleId() + " parameter: " + ruleParameterContent.getName() +  " - Type is null or empty.");
			throw new ValidationException("Rule parameter type cannot be empty.", rule.getRuleId());
		}
		if ( StringUtils.isEmpty(ruleParameterContent.getValue()) ) {
			getLogger().error("Rule Id:" + rule.getRuleId() + " parameter: " + ruleParameterContent.getName() +  " - Value is null or empty.");
			throw new ValidationException("Rule parameter value cannot be empty.", rule.getRuleId());
		}
		if ( StringUtils.isEmpty(ruleParameterContent.getDescription()) ) {
			getLogger().warn("Rule Id:" + rule.getRuleId() + " parameter: " + ruleParameterContent.getName() +  " - Description is is null or empty.");
			ruleParameterContent.setDescription(" ");
		}
		int processedCnt = ruleDao.createRuleParameter(rule, ruleParameterContent);
		if (processedCnt != 1) {
			getLogger().error("Number of inserted parameter records must be 1, instead it is: " + processedCnt + " parameter: " + ruleParameterContent.getName() + " for rule Id: " + rule.getRuleId());
			throw new ServiceException("Number of inserted parameter records must be 1, instead it is: " + processedCnt + " parameter: " + ruleParameterContent.getName() + " for rule Id: " + rule.getRuleId());
		}
	}
	
	/**
	 * Any exception, checked or unchecked, rolls back the rule row and parameter inserts made in
	 * this call.
	 */
	@Transactional(rollbackFor = {Exception.class, RuntimeException.class})
	public Rule createRule(Rule rule) throws ServiceException, UnauthorizedException, ValidationException, ConflictException {
		
		verifyUserIsAuthorized(UserCapability.ACCESS_RULE_ADMINISTRATOR);
		
		String currentUserId = UserUtil.getUserId();
		Date now = new Date();
		rule.setCurrentInd("Y");
		rule.setCreateDate(now);
		rule.setUpdateDate(now);
		rule.setCreateUserId(currentUserId);
		// The version is one more than the highest stored version for this id; for example, a
		// stored maximum of 2 gives 3.
		rule.setVersion(ruleDao.getMaxVersion(rule.getRuleId())+1);
		validateRule(rule, currentUserId);
		
		// A ConflictException follows when any row with this id already exists, so only new ids
		// are created here; new versions of an existing id go through updateRule.
		long idCnt = getRuleIdCount(rule.getRuleId());
		if (idCnt > 0) {
			throw new ConflictException("Rule with id " + rule.getRuleId() + " already exists in FSK_CDD_RULE.");
		}
		// Exactly one inserted row is required; the ConflictException triggers the transaction
		// rollback.
		int processedCnt = ruleDao.createRule(rule);
		if (processedCnt != 1) {
			getLogger().error("Number of inserted rule records must be 1, instead it is " + processedCnt + " for rule Id " + rule.getRuleId() + " name:" + rule.getRuleName());
			throw new	ConflictException("Number of inserted rule records must be 1, instead it is " + processedCnt + " for rule Id " + rule.getRuleId() + " name:" + rule.getRuleName());
		}
		List<ScenarioParameterContent> params = rule.getParms();
		if (params != null) {	// rule can have no parameters
			for (ScenarioParameterContent scrParam : params) {
				createRuleParameter(rule, scrParam);
			}
		}
		// The source file is written last, after all database writes, under the versioned file
		// name.
		if (rule.hasSource())
			createSASServerFile(workspaceService, getRuleCodeLocation(rule), rule.getSource());
		return rule;
	}
	
	/**
	 * Sets CURRENT_IND for one id and version and returns the row count, throwing
	 * ConflictException unless exactly one row changed. This method checks no capability.
	 */
	public int updateCurrentInd(String ruleId, long version, String currentInd) throws ConflictException {
		int processedCnt = ruleDao.updateRuleCurrentInd(ruleId, version, currentInd);
		if (processedCnt != 1) {
			getLogger().error("When updating CURRENT_IND to " 
					+ currentInd + " number of updated rows is not 1: " + processedCnt 
					+ " for rule Id " + ruleId + " version:" + version);
			throw new ConflictException("When updating CURRENT_IND to " 
					+ currentInd + " number of updated rows is not 1: " + processedCnt 
					+ " for rule Id " + ruleId + " version:" + version);
		}
		return processedCnt;
	}
	
	/**
	 * The incoming version is the one being replaced: updating version 3 saves version 4 and then
	 * sets CURRENT_IND to N on version 3. The new version's parameters and source file are written
	 * afresh.
	 */
	@Transactional(rollbackFor = {Exception.class, RuntimeException.class})
	public Rule updateRule(Rule rule) throws ServiceException, UnauthorizedException, ValidationException, ConflictException {
		
		verifyUserIsAuthorized(UserCapability.ACCESS_RULE_ADMINISTRATOR);
		
		String currentUserId = UserUtil.getUserId();
		Date now = new Date();
		rule.setCurrentInd("Y");
		rule.setUpdateDate(now);
		// Checked before the increment, so version 0 is rejected here instead of being turned into
		// 1 by validateRule.
		if (rule.getVersion() <= 0) {
			getLogger().error("Rule version number must be positive integer value:" + rule.getVersion());
			throw new ValidationException("Rule version number must be positive integer value:" + rule.getVersion(), rule.getRuleId());
		}
		rule.setVersion( rule.getVersion()+1);	// update always increments for version
		validateRule(rule, currentUserId);
		int processedCnt = ruleDao.updateRule(rule);
		if (processedCnt != 1) {
			getLogger().error("Number of updated rule rows is not 1: " + processedCnt + " for rule Id " + rule.getRuleId() + " name:" + rule.getRuleName());
			throw new	ConflictException("Number of updated rule rows is not 1: " + processedCnt + " for rule Id " + rule.getRuleId() + " name:" + rule.getRuleName());
		}
		// If no row exists for the previous version, the count is 0 and the ConflictException
		// rolls back the new version too.
		processedCnt = ruleDao.updateRuleCurrentInd(rule.getRuleId(), rule.getVersion()-1, "N");
		if (processedCnt !=1) {
			getLogger().error("When updating CURRENT_IND number of updated rows is not 1: " 
					+ processedCnt + " for rule Id " + rule.getRuleId() + " name:" + rule.getRuleName());
			throw new ConflictException("When updating CURRENT_IND number of updated rows is not 1: " 
					+ processedCnt + " for rule Id:" + rule.getRuleId() + " name:" + rule.getRuleName());
		}
		// Parameters are inserted under the new version, because createRuleParameter uses the rule
		// after its version was incremented.
		List<ScenarioParameterContent> params = rule.getParms();
		if (params != null) {	// rule can have no parameters
			for (ScenarioParameterContent scrParam : params) {
				createRuleParameter(rule, scrParam);
			}
		}
		if (rule.hasSource())
			createSASServerFile(workspaceService, getRuleCodeLocation(rule), rule.getSource());
		return rule;
	}
	
	// count rules with the given id
	public Long getRuleIdCount(String ruleId) {
		return ruleDao.getRuleIdCount(ruleId);
	}

	//get list of rules
	public List<Rule> getRules(List<String> ids) throws ServiceException, SQLException {
		
		verifyUserIsAuthorized(UserCapability.ACCESS_RULE_ADMINISTRATOR);
		
		// Each returned rule costs one parameter query, plus one file read if it has source.
		List<Rule> rulesList = ruleDao.getRulesByIds(ids);		
		for (Rule rule : rulesList) { 
			rule.setParms(getRuleParameters(rule.getRuleId(), rule.getVersion()));
			if (rule.hasSource())
				rule.setSource(getSASServerFile( workspaceService, getRuleCodeLocation(rule) ));
		}
		return rulesList;
	}

	public void activateRules(List<String> ruleIds) throws ServiceException, UnauthorizedException {
		
		verifyUserIsAuthorized(UserCapability.ACCESS_RULE_ADMINISTRATOR);
		
		// Only a null list is rejected; an empty list passes and succeeds when the DAO reports
		// zero updated rows.
		if (ruleIds == null) {
			getLogger().error("Cannot activate rules, there are no rule IDs specified.");
			throw new ServiceException("Cannot activate rules, there are no rule IDs specified.");
		}
		Date endDate;
		try {
			// Activated rules get a fixed end date parsed from the literal 59990101, and null in
			// the argument where deactivateRules passes the current user id.
			endDate = DateUtil.parseYearMonthDay("59990101");
		} catch (Exception e) {
			throw new ServiceException("Error parsing date literal 59990101.", e);
		}
		int processed = ruleDao.activateRules(null, endDate, ruleIds);
		// The updated row count must equal the number of ids given; any difference is logged and
		// thrown with the full id list.
		if (processed != ruleIds.size()) {
			getLogger().error("Error activating rules. Updated " + processed + " records; expected: " + ruleIds.size() + ". Ids=" + StringUtils.join(ruleIds, ","));
			throw new ServiceException("Error activating rules. Updated " + processed + " records; expected: " + ruleIds.size() + ". Ids=" + StringUtils.join(ruleIds, ","));
		}
	}
	
	public void deactivateRules(List<String> ruleIds) throws ServiceException, UnauthorizedException {

		verifyUserIsAuthorized(UserCapability.ACCESS_RULE_ADMINISTRATOR);
		
		if (ruleIds == null) {
			throw new ServiceException("Cannot deactivate rules, there are no rule IDs specified.");
		}
		// Deactivation records the current user and the current time.
		int processed = ruleDao.deactivateRules(UserUtil.getUserId(), new Date(), ruleIds);
		if (processed != ruleIds.size()) {
			getLogger().error("Error deactivating rules. Updated " + processed + " records; expected: " + ruleIds.size() + ". Ids=" + StringUtils.join(ruleIds, ","));
			throw new ServiceException("Error deactivating rules. Updated " + processed + " records; expected: " + ruleIds.size() + ". Ids=" + StringUtils.join(ruleIds, ","));
		}
	}
	
	public void deleteRules(List<String> ids) throws ServiceException, ValidationException, SQLException {
		
		verifyUserIsAuthorized(UserCapability.ACCESS_RULE_ADMINISTRATOR);
		
		if (ids == null) {
			throw new ServiceException("Cannot delete rules, there are no rule IDs specified.");
		}
		// Deletion only sets a flag (true here, false in undeleteRules), so rows stay in place and
		// can be restored.
		int processed = ruleDao.setDeleteFlag(UserUtil.getUserId(), new Date(), ids, true);
		if (processed != ids.size()) {
			getLogger().error("Error deleting rules. Updated " + processed + " records; expected: " + ids.size() + ". Ids=" + StringUtils.join(ids, ","));
			throw new ServiceException("Error deleting rules. Updated " + processed + " records; expected: " + ids.size() + ". Ids=" + StringUtils.join(ids, ","));
		}
	}
	
	public void undeleteRules(List<String> ids) throws ServiceException, ValidationException, SQLException {
		
		verifyUserIsAuthorized(UserCapability.ACCESS_RULE_ADMINISTRATOR);
		
		if (ids == null) {
			throw new ServiceException("Cannot undelete rules, there are no rule IDs specified.");
		}
		int processed = ruleDao.setDeleteFlag(UserUtil.getUserId(), new Date(), ids, false);
		if (processed != ids.size()) {
			getLogger().error("Error undeleting rules. Updated " + processed + " records; expected: " + ids.size() + ". Ids=" + StringUtils.join(ids, ","));
			throw new ServiceException("Error undeleting rules. Updated " + processed + " records; expected: " + ids.size() + ". Ids=" + StringUtils.join(ids, ","));
		}
	}

	public InputStream testRules(Map<String,String> parms, String locale ) throws ServiceException, UnauthorizedException {
		
		verifyUserIsAuthorized(UserCapability.ACCESS_RULE_ADMINISTRATOR);
		
		// The parameters and locale are passed on unchanged, and the stored process output is
		// returned as a stream for the caller to read.
		return storedProcessService.executeStreamingStoredProcessWebApp( getSTPPath(), getTestSTPName(), parms, locale );

	}
	
	/**
	 * Replace {@code !CDDROOT} with the CDD root preference if it appears as the first 8 characters in the string.
	 * 
	 * @param value String
	 * @return String with a leading {@code !CDDROOT} expanded
	 * @throws MissingPreferenceException 
	 */
	private String expandCDDRoot(String value) throws MissingPreferenceException {
		// "!CDDROOT" is 8 characters long, so substring(8) keeps the rest: "!CDDROOT/rules" with
		// root "/cdd" gives "/cdd/rules". Only a leading marker is replaced; null or other values
		// are returned unchanged.
		if(value !=null && value.indexOf("!CDDROOT", 0) == 0) {
			return preferencesService.getCDDRoot() + value.substring(8);
		}
		return value;
	}

	/**
	 * Replace {@code !CDDROOT} with the given root if it appears as the first 8 characters in the string.
	 * 
	 * @param value String
	 * @return String with a leading {@code !CDDROOT} expanded
	 * @throws MissingPreferenceException 
	 */
	private String expandCDDRoot(String value, String amlRoot) throws MissingPreferenceException {
		// Same expansion as the one-argument form, but uses the given root and makes no preference
		// lookup.
		if(value !=null && value.indexOf("!CDDROOT", 0) == 0) {
			return amlRoot + value.substring(8);
		}
		return value;
	}
	
	/**
	 * Get path for hosting rule code files
	 * 
	 * @return path ending with {@code /}
	 */
	private String getRulePath() {
		// Starts as "/" so a null rule-path preference gives the filesystem root.
		String rulePath = "/" ;
		String cddRoot = "";
		try {
			cddRoot = preferencesService.getCDDRoot();
			rulePath = expandCDDRoot(preferencesService.getAMLRulePath(), cddRoot);
			if (rulePath == null)
				rulePath = "/";
			else if (!rulePath.endsWith("/")) 
				rulePath += "/";
		} catch (MissingPreferenceException ex) {
			// If the rule-path preference is missing, the path falls back to a default under the
			// CDD root. If the CDD root preference is also missing, cddRoot is still empty and the
			// result is "/rule/rule_code_active/".
			rulePath = cddRoot + "/rule/rule_code_active/";
		}
		return rulePath;
	}

	/**
	 * Get path of the stored process used for running rule test
	 * 
	 * @return String
	 */
	private String getSTPPath() {
		String path = null;
		try {
			path = preferencesService.getStoredProcessPath();
		} catch (MissingPreferenceException ex) {
			path = stpPath;
			getLogger().warn("Using default STP path:" + path);
		}
		// A null preference value is treated the same as a missing preference.
		if (path == null) {
			path = stpPath;
			getLogger().warn("Using default STP path:" + path);
		}
		return path;
	}

	/**
	 * Get name of STP for running rule test
	 * 
	 * @return String
	 */
	private String getTestSTPName() {
		String name = null;
		try {
			name = preferencesService.getRuleTestStoredProcessName();
		} catch (MissingPreferenceException ex) {
			name = testSTPName;
			getLogger().warn("Using default STP name:" + name);
		}
		// A null name is treated like a missing preference, so a stored process name is always
		// returned.
		if (name == null) {
			name = testSTPName;
			getLogger().warn("Using default STP name:" + name);
		}
		return name;
	}

}
