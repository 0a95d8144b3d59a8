package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.Alert;
import com.ralnoro.aml.services.domain.AlertedEntity;
import com.ralnoro.aml.services.domain.Entity;
import com.ralnoro.aml.services.domain.ImpactedEntity;
import com.ralnoro.aml.services.rest.representation.EntityId;
import com.ralnoro.aml.services.rest.representation.RecordId;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class EntityDao extends BaseJDBCTemplateDAO {

	private final Logger _log = LogManager.getLogger(getClass());
	
	@Override
	protected Logger getLogger() {
		return _log;
	}
	
	// Utility Classes
	public class EntityRowMapper extends BaseRowMapper<Entity> {
		@Override
		public Entity mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			Entity entity = new Entity();
			entity.setCaseId(getLong("CASE_ID"));
			entity.setEntityLevelCode(getTrimmedString("ENTITY_LEVEL_CODE"));
			entity.setEntityKey(getTrimmedString("ENTITY_KEY"));
			entity.setEntityName(getTrimmedString("ENTITY_NAME"));
			entity.setEntityNumber(getTrimmedString("ENTITY_NUMBER"));
			entity.setRelationDescription(getTrimmedString("RELATION_DESCRIPTION"));
			entity.setReportRequired(getTrimmedString("RR_IND"));
			entity.setLastUpdate(getDate("LSTUPDATE_DATE"));
			entity.setLastUpdateId(getTrimmedString("LSTUPDATE_USER_IND"));
			entity.setLogicalDeletedInd(getTrimmedString("LOGICAL_DELETE_ID"));
			entity.setVersionNumber(getLong("VERSION_NUMBER"));
			return entity;
		}
	}

	public class ImpactedEntityRowMapper extends BaseRowMapper<ImpactedEntity> {
		@Override
		public ImpactedEntity mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			ImpactedEntity entity = new ImpactedEntity();
			entity.setEntityLevelCode(getTrimmedString("ENTITY_LEVEL_CODE"));
			entity.setEntityKey(getTrimmedString("ENTITY_KEY"));
			entity.setEntityNumber(getTrimmedString("ENTITY_NUMBER"));
			entity.setQueueCode(getTrimmedString("QUEUE_CODE"));
			return entity;
		}
	}

	public class AccountEntityRowMapper extends BaseRowMapper<ImpactedEntity> {
		@Override
		public ImpactedEntity mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			ImpactedEntity entity = new ImpactedEntity();
			entity.setEntityKey(getTrimmedString("ACCOUNT_KEY"));
			entity.setEntityName(getTrimmedString("ACCOUNT_NAME"));
			entity.setEmployeeIndicator(getTrimmedString("EMPLOYEE_IND"));
			return entity;
		}
	}

	public class AssociateEntityRowMapper extends BaseRowMapper<ImpactedEntity> {
		@Override
		public ImpactedEntity mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			ImpactedEntity entity = new ImpactedEntity();
			entity.setEntityKey(getTrimmedString("ASSOCIATE_KEY"));
			// A middle name is included only when present. If the first or last name is null, the
			// word "null" appears in the concatenated name.
			if (getTrimmedString("ASSOCIATE_MIDDLE_NAME") == null) {
				entity.setEntityName(getTrimmedString("ASSOCIATE_FIRST_NAME") + ' ' + 
										getTrimmedString("ASSOCIATE_LAST_NAME"));
			} else {
				entity.setEntityName(getTrimmedString("ASSOCIATE_FIRST_NAME") + ' ' + 
										getTrimmedString("ASSOCIATE_MIDDLE_NAME") + ' ' + 
										getTrimmedString("ASSOCIATE_LAST_NAME"));
			}
			return entity;
		}
	}

	public class BankEntityRowMapper extends BaseRowMapper<ImpactedEntity> {
		@Override
		public ImpactedEntity mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			ImpactedEntity entity = new ImpactedEntity();
			entity.setEntityKey(getTrimmedString("BANK_KEY"));
			entity.setEntityName(getTrimmedString("BANK_NAME"));
			return entity;
		}
	}

	public class HouseholdEntityRowMapper extends BaseRowMapper<ImpactedEntity> {
		@Override
		public ImpactedEntity mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			ImpactedEntity entity = new ImpactedEntity();
			entity.setEntityKey(getTrimmedString("HOUSEHOLD_KEY"));
			entity.setEntityName(getTrimmedString("HEAD_OF_HOUSEHOLD_NAME"));
			entity.setEmployeeIndicator(getTrimmedString("EMPLOYEE_IND"));
			return entity;
		}
	}

	public class PartyEntityRowMapper extends BaseRowMapper<ImpactedEntity> {
		@Override
		public ImpactedEntity mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			ImpactedEntity entity = new ImpactedEntity();
			entity.setEntityKey(getTrimmedString("PARTY_KEY"));
			entity.setEntityName(getTrimmedString("PARTY_NAME"));
			entity.setEmployeeIndicator(getTrimmedString("EMPLOYEE_IND"));
			return entity;
		}
	}

	public class ExtPartyEntityRowMapper extends BaseRowMapper<ImpactedEntity> {
		@Override
		public ImpactedEntity mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			ImpactedEntity entity = new ImpactedEntity();
			entity.setEntityNumber(getTrimmedString("EXTERNAL_PARTY_NUMBER"));
			entity.setEntityName(getTrimmedString("FULL_NAME"));
			return entity;
		}
	}

	/**
	 * Maps only the first column of each row, whatever its name.
	 */
	public class ListRowMapper extends BaseRowMapper<String> {
		@Override
		public String mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			return rs.getString(1);
		}
	}
		
	public class AlertedEntityRowMapper extends BaseRowMapper<AlertedEntity> {
		@Override
		public AlertedEntity mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			AlertedEntity entity = new AlertedEntity();
			entity.setEntityKey(getLong("ALERTED_ENTITY_KEY"));
			entity.setEntityLevelCode(getTrimmedString("ALERTED_ENTITY_LEVEL_CODE"));
			entity.setEntityNumber(getTrimmedString("ALERTED_ENTITY_NUMBER"));
			entity.setEntityName(getTrimmedString("ALERTED_ENTITY_NAME"));
			entity.setTransactionsCount(getLong("TRANSACTIONS_CNT"));
			entity.setAggregateAmount(getDouble("AGGREGATE_AMT"));
			entity.setRiskScore(getTrimmedString("RISK_SCORE_CODE"));
			entity.setMoneyLaunderingScore(getLong("MONEY_LAUNDERING_SCORE"));
			entity.setEmployeeIndicator(getTrimmedString("EMPLOYEE_IND"));
			entity.setOwnerUserId(getTrimmedString("OWNER_USERID"));
			entity.setCreatedDate(getTimestamp("CREATED_TIMESTAMP"));
			entity.setAgeOfOldestAlert(getLong("AGE_OLDEST_ALERT"));
			entity.setCurrentAgeOfOldestAlert(getLong("CURRENT_AGE_OLDEST_ALERT"));
			entity.setAlertCount(getLong("ALERTS_CNT"));
			entity.setPriority(getInt("PRIORITY"));
			entity.setQueueCode(getTrimmedString("QUEUE_CODE"));
			entity.setEntitySegmentId(getLong("ALERTED_ENTITY_SEGMENT_ID"));
			entity.setLockDate(getTimestamp("LOCK_TIMESTAMP"));
			entity.setLockUserId(getTrimmedString("LOCK_USERID"));
			entity.setLastUpdateUser(getTrimmedString("LSTUPDATE_USER_ID"));
			entity .setLastUpdateDate(getTimestamp("LSTUPDATE_DATE"));
			return entity;
		}
	}
	
	public class AlertedEntityQueuesRowMapper extends BaseRowMapper<AlertedEntity> {
		@Override
		public AlertedEntity mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			AlertedEntity entity = new AlertedEntity();
			entity.setEntityLevelCode(getTrimmedString("ALERTED_ENTITY_LEVEL_CODE"));
			entity.setEntityNumber(getTrimmedString("ALERTED_ENTITY_NUMBER"));
			entity.setOwnerUserId(getTrimmedString("OWNER_USERID"));
			entity.setQueueCode(getTrimmedString("QUEUE_CODE"));
			return entity;
		}
	}
	
	protected class ImpactedAlertRowMapper extends BaseRowMapper<Alert> {
		@Override
		public Alert mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			Alert alert = new Alert();
			alert.setAlertId(getString("alert_id"));
			alert.setDescription(getTrimmedString("alert_description"));
			alert.setRunDate(getDate("run_date"));
			alert.setQueueCode(getTrimmedString("QUEUE_CODE"));
			alert.setEmployeeIndicator(getTrimmedString("EMPLOYEE_IND"));
			return alert;
		}
	}
	
	// Methods

	/**
	 * General Method to save entities to a case
	 *
	 * @param entities
	 * @return Update counts of the batch insert
	 * 
	 */
	public int[] addEntityToCase(List<Entity> entities) {
		String sql = getSQLProperty("sasaml.entity.addtocase.sql");
		// Each entity becomes one batch row, and its argument order must match the insert
		// statement's placeholders. An empty list runs an empty batch.
		List<Object[]> preparedStatementArgValues = new ArrayList<>(entities.size());
		for (Entity entity : entities) {
			Object[] args = {
					entity.getCaseId(),
					entity.getEntityLevelCode(),
					entity.getEntityKey(),
					entity.getEntityName(),
					entity.getEntityNumber(),
					entity.getRelationDescription(),
					entity.getReportRequired(),
					entity.getLastUpdate(),
					entity.getLastUpdateId(),
					entity.getLogicalDeletedInd(),
					entity.getVersionNumber()
			};
			preparedStatementArgValues.add(args);
		}
		// One update count is returned per entity, in list order.
		int[] created = jdbcTemplate.batchUpdate(sql, preparedStatementArgValues);
		return created;
	}
		
	/**
	 * General Method to save entity transactions to a case
	 *
	 * @param entity
	 * @return Number of records updated
	 * 
	 */
	public int addEntityTransactionsToCase(Entity entity){
		String sql = getSQLProperty("sasaml.entity.addtxntocase.sql");
		Object[] args = new Object[3];

		// A null entity leaves all three parameters null instead of throwing, so the statement
		// still runs with null bindings.
		if(entity != null){
			args[0] = entity.getCaseId();
			args[1] = entity.getEntityNumber();
			args[2] = entity.getEntityLevelCode();
		}
		
		int returnCode = update(sql, args);
		return returnCode;
	}
	
	/**
	 * General Method to delete all entity transactions for a case
	 *
	 * @param caseId
	 * @return Number of records updated
	 * 
	 */
	public int removeEntityTransactionsFromCase(Long caseId){
		String sql = getSQLProperty("sasaml.entity.remtxnfromcase.sql");
		Object[] args = new Object[1];

		// A null case id is bound as null and the statement still runs.
		if(caseId != null){
			args[0] = caseId;
		}
		
		int returnCode = update(sql, args);
		return returnCode;
	}

	/**
	 * Updates an entity of a case, checking the previous version number
	 *
	 * @param entity
	 * @return Number of records updated
	 * 
	 */
	public int updateCaseEntity(Entity entity){
		// The order must match the placeholders of the configured update statement: the new values
		// first, then the key columns and the expected previous version.
		Object[] params = {
					entity.getReportRequired(),
					entity.getRelationDescription(),
					entity.getVersionNumber(),
					entity.getLastUpdateId(),
					entity.getLastUpdate(),
					entity.getCaseId(),
					entity.getEntityKey(), 
					entity.getEntityLevelCode(),
					entity.getVersionNumber()-1
		};
		
		if(getLogger().isInfoEnabled()){
			getLogger().info(Arrays.toString(params));
		}

		return jdbcTemplate.update(getSQLProperty("sasaml.caseent.update.sql"), params);
	}
	
	/**
	 * Method to Get entities for a case
	 *
	 * @param caseId Case Identifier
	 * @return List of entities for a case
	 * 
	 */
	public List<Entity> getEntities(String caseId) throws ServiceException, SQLException {
		String sql = getSQLProperty("sasaml.caseent.getall.sql");
		return queryForList(sql, new EntityRowMapper(), caseId);
	}
	
	public List<ImpactedEntity> getImpactedEntities(String entityLevelCode, String entityNumber) throws ServiceException, SQLException { 
		String sql = getSQLProperty("sasaml.caseent.impact.sql");
		
		// The statement needs the number and level code pair four times, in the order number, then
		// level code.
		Object[] params = {entityNumber, entityLevelCode, entityNumber, entityLevelCode, entityNumber, entityLevelCode, entityNumber, entityLevelCode};
		
		if(getLogger().isInfoEnabled()){
			getLogger().info(Arrays.toString(params));
		}
		return queryForList(sql, new ImpactedEntityRowMapper(), params);
	}
	
	public List<Alert> getAlertsForImpactedEntities(String entityLevelCode, String entityNumber, String entityKey) throws ServiceException, SQLException { 
		String sql;
		Object[] params;
		
		// Both branches bind the same parameters. Only the statement differs for the "EXT" level
		// code. A null level code throws NullPointerException.
		if(!entityLevelCode.equals("EXT")) {
			sql = getSQLProperty("sasaml.caseent.impact.alerts.sql");
			params = new Object[] {entityNumber, entityLevelCode, entityNumber, entityLevelCode};
		} else {
			sql = getSQLProperty("sasaml.caseent.impact.alerts.ext.sql");
			params = new Object[] {entityNumber, entityLevelCode, entityNumber, entityLevelCode};
		}
		
		if(getLogger().isInfoEnabled()){
			getLogger().info(Arrays.toString(params));
		}
		return queryForList(sql, new ImpactedAlertRowMapper(), params);
	}
	
	public List<String> getCasesForImpactedEntities(String entityLevelCode, String entityNumber, String entityKey) throws ServiceException, SQLException { 
		String sql;
		Object[] params;
		
		// For the "EXT" level code the entity key is bound in place of the entity number.
		if(!entityLevelCode.equals("EXT")) {
			sql = getSQLProperty("sasaml.caseent.impact.cases.sql");
			params = new Object[] {entityNumber, entityLevelCode};
		} else {
			sql = getSQLProperty("sasaml.caseent.impact.cases.ext.sql");
			params = new Object[] {entityKey, entityLevelCode};
		}
		
		if(getLogger().isInfoEnabled()){
			getLogger().info(Arrays.toString(params));
		}
		return queryForList(sql, new ListRowMapper(), params);
	}
	
	public Object getInfoForImpactedEntity(String entityLevelCode, String entityNumber) throws ServiceException, SQLException { 
		String sql;
		RowMapper rowMapper;
		Object[] params = {entityNumber};
		
		if(getLogger().isInfoEnabled()){
			getLogger().info(Arrays.toString(params));
		}
		
		// Each level code selects its own statement and row mapper, and the mapper must match the
		// columns that statement returns. An unknown code throws ServiceException and no query is
		// run.
		if(entityLevelCode.equals("ACC")) {
			sql = getSQLProperty("sasaml.caseent.impact.acc.sql");
			rowMapper = new AccountEntityRowMapper();
		} else if(entityLevelCode.equals("ASC")) {
			sql = getSQLProperty("sasaml.caseent.impact.asc.sql");
			rowMapper = new AssociateEntityRowMapper();
		} else if(entityLevelCode.equals("BNK")) {
			sql = getSQLProperty("sasaml.caseent.impact.bnk.sql");
			rowMapper = new BankEntityRowMapper();
		} else if(entityLevelCode.equals("EXT")) {
			sql = getSQLProperty("sasaml.caseent.impact.ext.sql");
			rowMapper = new ExtPartyEntityRowMapper();
		} else if(entityLevelCode.equals("HHD")) {
			sql = getSQLProperty("sasaml.caseent.impact.hhd.sql");
			rowMapper = new HouseholdEntityRowMapper();
		} else if(entityLevelCode.equals("PTY")) {
			sql = getSQLProperty("sasaml.caseent.impact.pty.sql");
			rowMapper = new PartyEntityRowMapper();
					
		} else {
			throw new ServiceException("Error getting impacted Entities. Provided entity level code is unknown");
		}
		
		return queryForObject(sql, rowMapper, params);
	}
	
	/**
	 * Method to Get Entity
	 *
	 * @param caseId Case Identifier
	 * @param entityNumber Entity number
	 * @param entityLevelCode  Entity level code
	 * @return Entity
	 * 
	 */
	public Entity getEntity(String caseId, String entityNumber, String entityLevelCode) throws ServiceException, SQLException {
		String sql = getSQLProperty("sasaml.caseent.get.sql");
		Object[] params = {caseId, entityNumber, entityLevelCode};
		
		if(getLogger().isInfoEnabled()){
			getLogger().info(Arrays.toString(params));
		}
		return queryForObject(sql, new EntityRowMapper(), params);
	}
	
	/**
	 * Refreshes the alerted entities's lock timestamp and the user.
	 *
	 * @param sql Update statement
	 * @param userId Lock User
	 * @param lockTimestamp Lock time
	 * @param currentTimestamp Current time
	 * @param entityNumber Entity Number
	 * @param entityLevelCode Entity Level Code
	 * 
	 * @return Number of Records Updated.
	 *  
	 */
	public int updateAlertedEntityLock(String sql,
			String userId,
			Date lockTimestamp,
			Date currentTimestamp,
			String entityNumber,
			String entityLevelCode) {
		// The argument order must match the placeholders of the given statement. The user id is
		// bound twice; the second binding sits beside the current time, separate from the lock
		// value pair.
		Object[] args = new Object[] {userId,
				lockTimestamp,
				entityNumber, 
				entityLevelCode,
				userId,
				currentTimestamp
				};
		int count = update(sql, args);
		return count;
	}
	
	/**
	 * Inserts a new alerted entity marked as locked.
	 * 
	 * @param sql Insert statement
	 * @param userId User to lock with (current user's Id)
	 * @param lockTimestamp Time to lock record
	 * @param currentTimestamp Current time
	 * @param entityNumber Entity Number
	 * @param entityLevelCode Entity Level Code
	 * @return Number of Records Updated.
	 */
	public int insertLockAlertedEntity(String sql,
			String userId,
			Date lockTimestamp,
			Date currentTimestamp,
			String entityNumber,
			String entityLevelCode) {
		// The argument order must match the given insert statement. The level code and number
		// appear a second time at the end, after the insert values.
		Object[] args = new Object[] {
				entityLevelCode, // Alerted Entity Level Code
				entityNumber, // Alerted Entity Number
				entityNumber, // Alerted Entity Number
				currentTimestamp, // Created Timestamp
				userId, // Lock User ID
				lockTimestamp, // Lock TimeStamp
				userId, // Last Update User ID
				currentTimestamp, // Last Update Date
				entityLevelCode, // Alerted Entity Level Code
				entityNumber // Alerted Entity Number         			
		}; 
		int count = update(sql, args);
		return count;
	}
	
	/**
	 * Gets the first alerted entity returned by the given query.
	 * 
	 * @param sql java.lang.String 
	 * SQL query string selecting alerted entities.
	 * @param queryArguments java.util.List
	 * Values used as parameters of the query, may be null.
	 * @return AlertedEntity
	 * First alerted entity found, or null if there is none
	 */ 
	public AlertedEntity getAlertedEntity(String sql, List<Object> queryArguments) {
		// A null argument list is passed to the query as null, for statements with no
		// placeholders.
		Object[] args = null;
		if (queryArguments != null) {
			args = queryArguments.toArray();
		}
		List<AlertedEntity> alertedEntities = queryForList(sql, new AlertedEntityRowMapper(), args);
		// Only the first row is returned, so the order comes from the caller's SQL. An empty
		// result gives null.
		if (alertedEntities != null && !alertedEntities.isEmpty()) {
			return alertedEntities.get(0);
		}
		return null;
	}
	
	/**
	 * Gets the list of entities that will appear as rows in the entities grid 
	 * when the inbox page is loaded.
	 * 
	 * @param entitiesQuerySql java.lang.String 
	 * SQL query string selecting the alerted entities, including its where clause.
	 * @param queryArguments java.util.List
	 * Values used as parameters of the query, may be null.
	 * @return java.util.List<AlertedEntity>
	 * List containing AlertedEntity objects
	 * @throws SQLException
	 * @throws ServiceException
	 */ 
	public List<AlertedEntity> getAlertedEntities(String entitiesQuerySql, List<Object> queryArguments) throws ServiceException, SQLException {
		Object[] args = null;
		if (queryArguments != null) {
			args = queryArguments.toArray();
		}
		List<AlertedEntity> alertedEntities = queryForList(entitiesQuerySql, new AlertedEntityRowMapper(), args);
		return alertedEntities;
	}
	
	/**
	 * Retrieves a list of queues and owners for the entity with the given 
	 * entity level code and number.
	 * 
	 * @param entityLevelCode java.lang.String
	 * Level code of the entity.
	 * @param entityNumber java.lang.String
	 * Number of the entity.
	 * @return java.util.List<AlertedEntity>
	 * List containing AlertedEntity objects.
	 * @throws SQLException
	 * @throws ServiceException
	 */ 
	public List<AlertedEntity> getAlertedEntityQueuesAndOwners(String entityLevelCode, String entityNumber) throws ServiceException, SQLException {
		String sql = getSQLProperty("sasaml.entityqueue.get.sql");
		Object[] args = new Object[2];
		args[0] = entityLevelCode;
		args[1] = entityNumber;
		List<AlertedEntity> alertedEntities = queryForList(sql, new AlertedEntityQueuesRowMapper(), args);
		return alertedEntities;
	}
	
	/**
	 * Retrieves the number of alerts for the entity with that entity level code and entity number.
	 * 
	 * @param sqlProperty String
	 * SQL statement that will return the count of alerts for the entity.
	 * @param entityLevelCode java.lang.String
	 * Level code of the entity.
	 * @param entityNumber java.lang.String
	 * Number of the entity.
	 * @return java.util.Long 
	 * Number of alerts for the entity.
	 */
	public Long getEntityAlertCountInDataMart(String sqlProperty,
			String entityLevelCode,
			String entityNumber) {
		Object[] args = {
			entityLevelCode,
			entityNumber
		};
		Long count = queryForLong(sqlProperty, args);
		return count;
	}
	
	/**
	 * Gets the total count of the alerted entities matching the given count query.
	 * 
	 * @param sqlCountQuery java.lang.String 
	 * SQL count query string, including its where clause.
	 * @param queryArguments java.util.List
	 * Values used as parameters of the query, may be null.
	 * @return java.lang.Long
	 * Total number of matching entities
	 * @throws SQLException
	 * @throws ServiceException
	 */
	public Long getAlertedEntitiesTotalCount(String sqlCountQuery,
			List<Object> queryArguments) throws ServiceException, SQLException {
		Object[] args = null;
		if (queryArguments != null) {
			args = queryArguments.toArray();
		}
		Long count = queryForLong(sqlCountQuery, args);
		return count;
	}
	
	/**
	 * The OR clause is expanded once per entity id and the parameters follow the owner: {owner,
	 * id1, level1, id2, level2, ...}. With two ids the statement binds five values; the expanded
	 * clause and the normalized ids must stay the same length.
	 */
	public int routeEntities(String sqlProperty, String ownerToRouteTo, EntityId ... entityIds){
		// repeat the OR condition of the statement once per entity id
		String sql = expandRepeatOr(sqlProperty, entityIds.length);
		int updated = update(sql, createObjectArray(ownerToRouteTo, normalizeEntityIds(entityIds)));
		return updated;
	}
	
	public Long getEntityQueueCount(String queueCode, String alertedEntityLevelCode, String alertedEntityNumber) throws ServiceException, SQLException 
	{
		// Bind order is level code, number, then queue code, which differs from the method's
		// parameter order.
		return getCountWithParameters(getSQLProperty("sasaml.entityqueue.count.sql"), 
				Arrays.asList(new Object[] {alertedEntityLevelCode, alertedEntityNumber, queueCode}));
	}
	
	/**
	 * Delete queue association from the Alerted Entity Items table.
	 * If queue code is blank, then all alerted entity items for the alerted entity are removed.
	 * 
	 * @param recordId Record Identifier Object
	 * @param queueCode Queue Code
	 * @return Number of records deleted
	 * 
	 */
	public int deleteEntityQueue(RecordId recordId, String queueCode) {
		// Delete queue association from the Alerted Entity Items table.  
		// If queue code is blank, then all alerted entity items for the alerted entity are removed.  Otherwise, then specific record is removed.
		String sql;
		int deleted;
		
		// A blank queue code, meaning null, empty or whitespace, removes every queue association
		// of the entity and not just one.
		if (StringUtils.isNotBlank(queueCode)) {
			// remove the individual record
			sql = getSQLProperty("sasaml.entityqueue.delete.sql");
			Object[] args = new Object[3];
			args[0] = recordId.getRecordLevelCode();
			args[1] = recordId.getRecordNumber();
			args[2] = queueCode;
			deleted = update(sql, args);
		}
		else {
			// since queue code is null or empty - then remove ALL queue and item association for the entity
			sql = getSQLProperty("sasaml.entityqueue.null.delete.sql");
			Object[] args = new Object[2];
			args[0] = recordId.getRecordLevelCode();
			args[1] = recordId.getRecordNumber();
			deleted = update(sql, args);
		}
	
		return deleted;
	}
	
	/**
	 * Add queue association to the Alerted Entity Items table.
	 * 
	 * @param recordId Record Identifier Object
	 * @param queueCode Queue Code
	 * @param ownerUserid Owner User ID
	 * @return Number of records updated
	 * 
	 */
	public int addEntityQueue(RecordId recordId, String queueCode, String ownerUserid) {
		// Bind order is queue code, level code, number, owner, which must match the configured
		// statement.
		Object[] args = new Object[4];
		args[0] = queueCode;
		args[1] = recordId.getRecordLevelCode();
		args[2] = recordId.getRecordNumber();
		args[3] = ownerUserid;

		String sql = getSQLProperty("sasaml.entities.routeEntitiesToQueue.sql");
		return update(sql, args);
	}
	
	/**
	 * Check to ensure that update date matches the one from UI else it is stale data.  
	 * also check if bypass was selected.
	 * 
	 * @param recordId Record Identifier Object
	 * @param userId User ID
	 * @param currentDate Current Date
	 * @param ignoreUpdateDate Flag to determine if skipping check or not
	 * @return Number of records updated
	 * 
	 */
	public int checkEntityUpdateDate(RecordId recordId, String userId, Date currentDate, Boolean ignoreUpdateDate) {
		String sql =  getSQLProperty("sasaml.entities.checkEntityUpdateDate.sql");
		// The stored update date is compared with the one the caller last saw; a mismatch updates
		// nothing, which the caller can treat as stale data. A missing last update date is
		// replaced by the current date. ignoreUpdateDate is bound as 1 or 0 and must not be null,
		// or unboxing throws.
		Object[] args = new Object[7];
		args[0] = userId;
		args[1] = currentDate;
		args[2] = recordId.getRecordLevelCode();
		args[3] = recordId.getRecordNumber();
		args[4] = recordId.getLastUpdateDate() == null ? currentDate : recordId.getLastUpdateDate();
		args[5] = ignoreUpdateDate ? 1 : 0;
		args[6] = currentDate;
		
		return update(sql, args);
	}
	
	/**
	 * Builds the positional parameters for a repeated OR clause as (identifier, level code) pairs,
	 * one pair per id, in input order. If any id lacks a number but has a non-zero key, every pair
	 * uses the key instead of the number, so a mixed batch never binds keys and numbers together.
	 * Example: ids A(number "N1"), B(key 7, no number) give {A.key, A.level, 7, B.level}. An empty
	 * array yields an empty result.
	 */
	protected Object[] normalizeEntityIds(EntityId ... args) {
		List<Object> objectList = new ArrayList<Object>();

		boolean useKeys = false;
		for (EntityId o : args) {
			// A key of 0 does not switch the batch to keys.
			if (!o.hasNumber() && o.hasKey() && o.getEntityKey() != 0) {
				useKeys = true;
			}
		}
		for (EntityId o : args) {
			if (useKeys) {
				objectList.add(o.getEntityKey());
			} else {
				objectList.add(o.getEntityNumber());
			}
			objectList.add(o.getEntityLevelCode());
		}
		Object[] rtnObject = objectList.toArray(new Object[0]);
		return rtnObject;
	}

}
