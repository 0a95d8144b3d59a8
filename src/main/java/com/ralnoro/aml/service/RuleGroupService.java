/*
 * Manages versioned rule groups: it reads rows through RuleGroupDao, attaches the group's rules
 * from RuleService, and handles each version's header and footer source files on the SAS server
 * through WorkspaceService. Create and update stamp the group, validate it, write exactly one row
 * and then write the two source files. An update inserts the next version row and sets the current
 * flag of the edited version to "N". File names come from a rule-group directory taken from
 * PreferencesService, where a leading "!CDDROOT" is replaced by the configured CDD root. The read,
 * create, update, delete and undelete methods first check the ACCESS_RULE_ADMINISTRATOR
 * capability.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.services.dao.RuleGroupDao;
import com.ralnoro.aml.services.domain.Rule;
import com.ralnoro.aml.services.domain.RuleGroup;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.svcs.content.framework.client.ValidationException;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RuleGroupService extends BaseService {
	@Autowired 
	private RuleGroupDao ruleGroupDao;
	@Autowired 
	private WorkspaceService workspaceService;
	@Autowired 
	private RuleService ruleService;
	@Autowired 
	private PreferencesService preferencesService;
	
	
	public WorkspaceService getWorkspaceService(){
		return workspaceService;
	}
	
	
	private Logger _log = LogManager.getLogger(RuleGroupService.class);

	@Override
	protected Logger getLogger() {
		return _log;
	}
	
	
	/**
	 * Returns null when the DAO finds no row. Otherwise it attaches the group's rules and reads
	 * both source files, using names built from the group's id and version, whether or not the
	 * group reports having source.
	 */
	public RuleGroup getRuleGroup(String ruleGroupId) throws ServiceException, SQLException {
		verifyUserIsAuthorized(UserCapability.ACCESS_RULE_ADMINISTRATOR);
		RuleGroup ruleGroup =  ruleGroupDao.getRuleGroup(ruleGroupId);
		if( ruleGroup != null ){
			ruleGroup.setRules(ruleService.getRulesForGroup(ruleGroupId));
			ruleGroup.setHeaderSource(getSASServerFile(workspaceService, getHeaderFileName(ruleGroup)));
			ruleGroup.setFooterSource(getSASServerFile(workspaceService, getFooterFileName(ruleGroup)));
		}
		return ruleGroup;
	}
	
	
	/**
	 * The list SQL is a format template whose %s receives a filter fragment. The type is matched
	 * ignoring case, so "deleted" selects the DELETED fragment. A null, empty or unrecognised type
	 * inserts an empty string, so no fragment is added.
	 */
	public List<RuleGroup> getRuleGroups(String type) throws ServiceException, SQLException  {
		verifyUserIsAuthorized(UserCapability.ACCESS_RULE_ADMINISTRATOR);
		
		String sql = getSQLProperty("sasaml.ruleGroups.list.sql");
		String typeSql = "";
		
		if( StringUtils.isEmpty(type)){
			typeSql = "";
		}
		else if( type.equalsIgnoreCase("DELETED")){
			typeSql = getSQLProperty("sasaml.ruleGroups.list.deleted.sql");
		}
		else if( type.equalsIgnoreCase("NONDELETED")){
			// Unlike the DELETED fragment, this property is read through the variable-replacing
			// lookup.
			typeSql = getSQLPropertyReplaceVariables("sasaml.ruleGroups.list.nondeleted.sql");
		}	
		
		return ruleGroupDao.getRuleGroups(String.format(sql, typeSql), null);
	}
	
	
	
	/**
	 * Validates the rule group, fills defaults for optional fields and sets the last update user.
	 * @param ruleGroup
	 * @param currentUserId
	 * @throws ServiceException
	 * @throws ValidationException
	 */
	public void validateRuleGroup( RuleGroup ruleGroup, String currentUserId) throws ServiceException, ValidationException {
		
		if( StringUtils.isEmpty(ruleGroup.getRuleGroupId()) ) {
			getLogger().error("RuleGroup:" + ruleGroup.getRuleGroupName() + " RuleGroup Id is null or empty.");
			throw new ValidationException("RuleGroup Id cannot be empty value:"  + ruleGroup.getRuleGroupId(), ruleGroup.getRuleGroupName());
		}
		
		// A version of 0 is changed to 1 before the sign check, so only negative versions fail
		// here.
		if( ruleGroup.getVersion() == 0) {
			getLogger().warn("RuleGroup Id:" + ruleGroup.getRuleGroupId() + " versionNumber is 0 use 1.");
			ruleGroup.setVersion(1L);
		}
		
		if( ruleGroup.getVersion() < 0) {
			throw new ValidationException("RuleGroup version number must be positive integer value:"  + ruleGroup.getVersion(), ruleGroup.getRuleGroupId());
		}
		
		if( StringUtils.isEmpty(ruleGroup.getRuleGroupName()) ) {
			getLogger().error("RuleGroup Id:" + ruleGroup.getRuleGroupId() + " ruleGroupName is null or empty.");
			throw new ValidationException("RuleGroup name cannot be empty.", ruleGroup.getRuleGroupId());
		}
		
		
		// A missing description is replaced by a single space rather than rejected; the category
		// code below gets the same treatment.
		if( StringUtils.isEmpty(ruleGroup.getRuleGroupDescription()) ) {
			getLogger().warn("RuleGroup Id:" + ruleGroup.getRuleGroupId() + " description is null or empty.");
			ruleGroup.setRuleGroupDescription(" ");
		}
	
		
		if( StringUtils.isEmpty(ruleGroup.getRuleGroupFileName()) ) {
			getLogger().warn("RuleGroup Id:" + ruleGroup.getRuleGroupId() + " RuleGroupFileName  is null or empty.");
			throw new ValidationException("RuleGroup file name cannot be empty.", ruleGroup.getRuleGroupId());
		}
		
		
		if( StringUtils.isEmpty(ruleGroup.getRuleGroupCategoryCode()) ) {
			getLogger().warn("RuleGroup Id:" + ruleGroup.getRuleGroupId() + " category code s null or empty, using blank value");
			ruleGroup.setRuleGroupCategoryCode(" ");
		}
		
		
		if( StringUtils.isEmpty(ruleGroup.getRuleGroupType()) ) {
			getLogger().error("RuleGroup Id:" + ruleGroup.getRuleGroupId() + " type code s null or empty.");
			throw new ValidationException("RuleGroup type code cannot be empty.", ruleGroup.getRuleGroupId());
		}
		
		// A missing logical delete indicator defaults to "N", meaning not deleted.
		if( StringUtils.isEmpty(ruleGroup.getLogicalDeleteInd()) ) {
			getLogger().warn("RuleGroup Id:" + ruleGroup.getRuleGroupId() + " Logical Delete Ind is null or empty, use 'N'.");
			ruleGroup.setLogicalDeleteInd("N");
		}
		
		// The header and footer names contain the id, so an id with path segments is caught here.
		// Example: directory "/cdd/rules/" and id "/../../etc" give
		// "/cdd/rules/h/../../etc_v_1.sas", which normalises to "/cdd/etc_v_1.sas", falls outside
		// the directory and is rejected.
		verifyInRuleGroupPath(getHeaderFileName(ruleGroup), ruleGroup.getRuleGroupId());
		verifyInRuleGroupPath(getFooterFileName(ruleGroup), ruleGroup.getRuleGroupId());
		
		ruleGroup.setLastUpdateUserId(currentUserId);
	}
	
	@Transactional( rollbackFor = {Exception.class, RuntimeException.class})
	public RuleGroup createRuleGroup(RuleGroup ruleGroup ) throws ServiceException,UnauthorizedException,ValidationException, ConflictException {
		
		// Nothing is stamped or written unless the caller has the capability.
		verifyUserIsAuthorized(UserCapability.ACCESS_RULE_ADMINISTRATOR);
		
		String currentUserId = UserUtil.getUserId();
		java.util.Date now = new Date();
		ruleGroup.setCurrentInd("Y");
		ruleGroup.setCreateDate(now);
		ruleGroup.setUpdateDate(now);
		ruleGroup.setCreateUserId(currentUserId);
		// The new version is one more than the DAO's highest version for this id.
		ruleGroup.setVersion(ruleGroupDao.getMaxVersion(ruleGroup.getRuleGroupId())+1L);
		// The file name has to be set before validation, because validateRuleGroup rejects an
		// empty file name.
		ruleGroup.setRuleGroupFileName(getGroupFileName(ruleGroup));
		
		validateRuleGroup(ruleGroup, currentUserId);
	
		
		// Any existing row with this id is treated as a conflict, so create never adds a version
		// to an existing group.
		long idCnt = getRuleGroupIdCount(ruleGroup.getRuleGroupId());
		if( idCnt > 0 ){
			throw new ConflictException("Rule group with id " + ruleGroup.getRuleGroupId() + " already exists in FSK_CDD_RULE_GROUP.");
		}
	
		
		int processedCnt = ruleGroupDao.createRuleGroup(ruleGroup);
		//Check if record insert is skipped.
		if( processedCnt != 1 ) {
			getLogger().error("Number of inserted ruleGroup records must be 1, instead it is " + processedCnt + " for ruleGroup Id " + ruleGroup.getRuleGroupId() +
							  " name:" + ruleGroup.getRuleGroupName());
			throw new ConflictException("Number of inserted ruleGroup records must be 1, instead it is " + processedCnt + " for ruleGroup Id " + ruleGroup.getRuleGroupId() +
					  " name:" + ruleGroup.getRuleGroupName());
		}
		
		// The source files are written after the row is inserted. If a write throws, rollbackFor
		// covers every exception, so the transaction is rolled back.
		if( ruleGroup.hasSource() ){
			createSASServerFile(workspaceService, getHeaderFileName(ruleGroup), ruleGroup.getHeaderSource());
			createSASServerFile(workspaceService, getFooterFileName(ruleGroup), ruleGroup.getFooterSource());
		}
		return ruleGroup;
	}
		
	/**
	 * Exactly one row, matched by id and version, must change. Zero rows (no such version) or
	 * several rows throw ConflictException, so a normal return is always 1. No capability check is
	 * made here.
	 */
	public int updateCurrentInd(String ruleGroupId, long version,  String currentInd) throws ConflictException{
		
		int processedCnt = ruleGroupDao.updateRuleGroupCurrentInd(ruleGroupId, version, currentInd);
		//Check if record update is skipped.
		if( processedCnt != 1 ) {
			getLogger().error("When updating CURRENT_IND to " +currentInd+" number of updated rows is not 1: " + processedCnt +  " for ruleGroup Id: " + ruleGroupId + " version: " + version);
			throw new ConflictException("When updating CURRENT_IND to " +currentInd+" number of updated rows is not 1: " + processedCnt +  " for ruleGroup Id: " + ruleGroupId + " version: " + version);
		}
		return processedCnt;		
	}
	
	
	/**
	 * Passes straight to the DAO and returns its count; no capability check or count check is
	 * made.
	 */
	public int relinkRules(String oldId, String newId) {
		return ruleGroupDao.relinkRules(oldId, newId);
	}
	
	
	@Transactional( rollbackFor = {Exception.class, RuntimeException.class})
	public RuleGroup updateRuleGroup(RuleGroup ruleGroup ) throws ServiceException,UnauthorizedException,ValidationException, ConflictException {
		
		verifyUserIsAuthorized(UserCapability.ACCESS_RULE_ADMINISTRATOR);
		
		String currentUserId = UserUtil.getUserId();
		java.util.Date now = new Date();
		ruleGroup.setCurrentInd("Y");

		ruleGroup.setUpdateDate(now);
		
		// Zero is rejected here rather than later, because after the increment below a 0 would
		// become 1 and pass validateRuleGroup.
		if( ruleGroup.getVersion() <= 0 ) {
			getLogger().error("RuleGroup version number must be positive integer value:"  + ruleGroup.getVersion());
			throw new ValidationException("RuleGroup version number must be positive integer value:"  + ruleGroup.getVersion(), ruleGroup.getRuleGroupId());
		}
		
		// An update is stored as a new version; the previous one is marked as not current below.
		ruleGroup.setVersion(ruleGroup.getVersion()+1L);
		// Example: editing version 3 of "G1" stores version 4 with file name "G1_v_4.sas".
		ruleGroup.setRuleGroupFileName(getGroupFileName(ruleGroup));
		
		validateRuleGroup(ruleGroup, currentUserId);
	
		
		// The write must touch exactly one row; any other count throws, which rolls the
		// transaction back.
		int processedCnt = ruleGroupDao.updateRuleGroup(ruleGroup);
		//Check if record update is skipped.
		if( processedCnt != 1 ) {
			getLogger().error("Number of updated ruleGroup rows is not 1: " + processedCnt +  " for ruleGroup Id " + ruleGroup.getRuleGroupId() +
							  " name:" + ruleGroup.getRuleGroupName());
			throw new ConflictException("Number of updated ruleGroup rows is not 1: "  + processedCnt + " for ruleGroup Id " + ruleGroup.getRuleGroupId() +
										" name:" + ruleGroup.getRuleGroupName());
		}
		
	
		// Version minus one is the version the caller sent in, for example 3 when 4 was just
		// written.
		processedCnt = ruleGroupDao.updateRuleGroupCurrentInd(ruleGroup.getRuleGroupId(), ruleGroup.getVersion()-1L, "N");
		//Check if record update is skipped.
		if( processedCnt != 1 ) {
			getLogger().error("When updating CURRENT_IND number of updated rows is not 1: " + processedCnt + " for ruleGroup Id " + ruleGroup.getRuleGroupId() +
					  " name:" + ruleGroup.getRuleGroupName());
			throw new ConflictException("When updating CURRENT_IND number of updated rows is not 1: "+ processedCnt +  " for ruleGroup Id:" + ruleGroup.getRuleGroupId() +
					  					" name:" + ruleGroup.getRuleGroupName());
		}
		
		// The new version's header and footer files are written under names carrying the new
		// version number, so the previous version's files stay separate.
		if( ruleGroup.hasSource() ){
			createSASServerFile(workspaceService, getHeaderFileName(ruleGroup), ruleGroup.getHeaderSource());
			createSASServerFile(workspaceService, getFooterFileName(ruleGroup), ruleGroup.getFooterSource());
		}
		return ruleGroup;
	}

	/**
	 * Count of rows with this id; createRuleGroup treats any value above 0 as a conflict.
	 */
	public Long getRuleGroupIdCount( String ruleGroupId ){
		return ruleGroupDao.getRuleGroupIdCount(ruleGroupId);
	}
	
	/**
	 * Unlike getRuleGroup, this reads source files only for groups whose hasSource is true, and it
	 * calls WorkspaceService directly.
	 */
	public  List<RuleGroup> getRuleGroups(List<String> ids) throws ServiceException, SQLException {
		verifyUserIsAuthorized(UserCapability.ACCESS_RULE_ADMINISTRATOR);
		List<RuleGroup> ruleGroupsList =  ruleGroupDao.getRuleGroupsByIds(ids);
		for( RuleGroup ruleGroup: ruleGroupsList ){
			if( ruleGroup.hasSource() ){
				ruleGroup.setHeaderSource( workspaceService.getSASServerFile(getHeaderFileName(ruleGroup)) );
				ruleGroup.setFooterSource( workspaceService.getSASServerFile(getFooterFileName(ruleGroup)) );
			}
		}
		return ruleGroupsList;
	}
	
	
	/**
	 * One DAO call flags every id, stamping the current user and time. A null list fails at once.
	 */
	public void deleteRuleGroups(List<String> ids) throws ServiceException, ValidationException, SQLException{
		verifyUserIsAuthorized(UserCapability.ACCESS_RULE_ADMINISTRATOR);
		
		if(ids == null)
			throw new ServiceException("Cannot delete rule groups, there are no rule IDs specified.");
		
		int processed = ruleGroupDao.setDeleteFlag(UserUtil.getUserId(), new Date(), ids, true);
		
		// The number of updated rows must equal the list size, so an id with no matching row makes
		// the call fail.
		if(processed != ids.size() ) {
			getLogger().error("Error deleting rule groups. Updated " + processed + " records; expected: " + ids.size() + ". Ids=" + StringUtils.join(ids, ","));
			throw new ServiceException("Error deleting rule groups. Updated " + processed + " records; expected: " + ids.size() + ". Ids=" + StringUtils.join(ids, ","));
		}
		
	}
	
	public void undeleteRuleGroups(List<String> ids) throws ServiceException, ValidationException, SQLException{
		verifyUserIsAuthorized(UserCapability.ACCESS_RULE_ADMINISTRATOR);
		
		if(ids == null)
			throw new ServiceException("Cannot undelete rule groups, there are no rule IDs specified.");
		
		// Mirrors deleteRuleGroups with the flag cleared.
		int processed = ruleGroupDao.setDeleteFlag(UserUtil.getUserId(), new Date(), ids, false);
		
		if(processed != ids.size() ) {
			getLogger().error("Error undeleting rule groups. Updated " + processed + " records; expected: " + ids.size()+ ". Ids=" + StringUtils.join(ids, ","));
			throw new ServiceException("Error undeleting rule groups. Updated " + processed + " records; expected: " + ids.size() + ". Ids=" + StringUtils.join(ids, ","));
		}
		
	}
	
	/**
	 * Changes only the in-memory rules: each rule whose group id equals oldId is given the group's
	 * current id. A null list does nothing, and rules with an empty or different id are left as
	 * they are.
	 */
	public void changeRuleGroupId(List<Rule> rules, RuleGroup ruleGroup, String oldId) {
		String newId = ruleGroup.getRuleGroupId();
		
		if (rules == null) 
			return;
		
		for (Rule rule : rules) {
			String ruleGroupID = rule.getRuleGroupId();
			
			if (!StringUtils.isEmpty(ruleGroupID) && ruleGroupID.equals(oldId)) {
				rule.setRuleGroupId(newId);
			}
		}
	}
	
	// Replaces a leading "!CDDROOT" token with the configured CDD root.
	private String expandCDDRoot(String value) throws MissingPreferenceException {
		if( value!=null && value.indexOf("!CDDROOT" ,0) == 0 ) {
			// substring(8) drops exactly the eight characters of "!CDDROOT". For example,
			// "!CDDROOT/rules" with root "/opt/cdd" becomes "/opt/cdd/rules".
			return preferencesService.getCDDRoot() + value.substring(8);
		}
		return value;
	}
	
	/**
	 * Same expansion, but it takes a root the caller has already read. A null value is returned
	 * unchanged.
	 */
	private String expandCDDRoot(String value,String cddRoot) throws MissingPreferenceException {
		if( value!=null && value.indexOf("!CDDROOT" ,0) == 0 ) {
			return cddRoot + value.substring(8);
		}
		return value;
	}
	
	private String getHeaderFileName(RuleGroup ruleGroup){
		// Example: directory "/cdd/rules/", id "G1" and version 2 give "/cdd/rules/hG1_v_2.sas".
		// The footer uses "f" in place of "h".
		return getRuleGroupPath()+"h"+ruleGroup.getRuleGroupId()+"_v_"+ruleGroup.getVersion()+".sas";
	}
	
	private String getFooterFileName(RuleGroup ruleGroup){
		return getRuleGroupPath()+"f"+ruleGroup.getRuleGroupId()+"_v_"+ruleGroup.getVersion()+".sas";
	}
	
	private void verifyInRuleGroupPath(String fileName, String ruleGroupId) throws ValidationException {
		try {
			// Both paths are made absolute and normalised before comparing, so ".." segments are
			// resolved first.
			Path base = Paths.get(getRuleGroupPath()).toAbsolutePath().normalize();
			Path file = Paths.get(fileName).toAbsolutePath().normalize();
			// A name that resolves to the directory itself is rejected as well as one outside it.
			if( !file.startsWith(base) || file.equals(base) ) {
				throw new ValidationException("RuleGroup Id is not a valid file name:" + ruleGroupId, ruleGroupId);
			}
		} catch (InvalidPathException ex) {
			throw new ValidationException("RuleGroup Id is not a valid file name:" + ruleGroupId, ruleGroupId);
		}
	}
	
	private String getGroupFileName(RuleGroup ruleGroup){
		// Bare name without a directory, for example "G1_v_2.sas"; this is what is stored as the
		// group's file name.
		return ruleGroup.getRuleGroupId()+"_v_"+ruleGroup.getVersion()+".sas";
	}
	
	/**
	 * Preferences are read on every call, so each file name built reflects the current settings.
	 * The result ends with "/", falls back to "/" when the configured path is null, and uses a
	 * fixed subdirectory when a preference is missing.
	 */
	private String getRuleGroupPath(){
		String ruleGroupPath = "/";
		String cddRoot = "";
		try{
			cddRoot = preferencesService.getCDDRoot();
			ruleGroupPath = expandCDDRoot(preferencesService.getAMLRuleGroupPath(), cddRoot);
			if(ruleGroupPath == null){
				ruleGroupPath = "/";
			}else if(!ruleGroupPath.endsWith("/")){
				ruleGroupPath = ruleGroupPath+"/";
			}
		}catch(MissingPreferenceException ex){
			// If reading the CDD root itself throws, cddRoot is still empty here and the fallback
			// becomes "/rule/rule_group_code_active/".
			ruleGroupPath = cddRoot+"/rule/rule_group_code_active/";
		}
				
		return ruleGroupPath;
	}
	
}
