/*
 * Reads and writes case entities, alerted entities, impacted entities and entity queue rows
 * through JDBC. Most SQL text comes from property keys via getSQLProperty, and some statements are
 * passed in by the caller. Inner row mappers read result columns through the BaseRowMapper helpers
 * and turn each row into an Entity, ImpactedEntity, AlertedEntity, Alert or String. Static mapping
 * methods fill a PropertiesToColumnMapping with property-name-to-column pairs. Each query method
 * builds a positional argument array whose order must match the placeholders of its statement,
 * then hands it to the inherited update, query or batch helpers.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.PropertiesToColumnMapping;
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

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class EntityDao extends BaseJDBCTemplateDAO {

	/**
	 * Named after the runtime class through getClass(), so a subclass logs under its own name
	 * rather than EntityDao.
	 */
	private final Logger _log = LogManager
			.getLogger(getClass());

	/**
	 * Gives the base DAO this class's logger. The methods below also use it to log their argument
	 * arrays at info level.
	 */
	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Maps one case-entity row into an Entity. Columns are read by name through the base helpers
	 * rather than through the rs parameter, so the column labels in the SQL must match these
	 * strings exactly.
	 */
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

	/**
	 * Registers the property names callers may use for alerted entities against upper-case
	 * columns. These are the same columns AlertedEntityRowMapper reads, so renaming a column means
	 * changing both places.
	 */
	public static void getEntityColumnMapping(PropertiesToColumnMapping entityColumnMapping) {
		entityColumnMapping.mapPropertyToColumnName("priority", "PRIORITY");
		entityColumnMapping.mapPropertyToColumnName("entityKey",
				"ALERTED_ENTITY_KEY");
		entityColumnMapping.mapPropertyToColumnName("entityLevelCode",
				"ALERTED_ENTITY_LEVEL_CODE");
		entityColumnMapping.mapPropertyToColumnName("entityNumber",
				"ALERTED_ENTITY_NUMBER");
		entityColumnMapping.mapPropertyToColumnName("entityName",
				"ALERTED_ENTITY_NAME");
		entityColumnMapping.mapPropertyToColumnName("transactionsCount",
				"TRANSACTIONS_CNT");
		entityColumnMapping.mapPropertyToColumnName("aggregateAmount",
				"AGGREGATE_AMT");
		entityColumnMapping.mapPropertyToColumnName("ageOfOldestAlert",
				"AGE_OLDEST_ALERT");
		entityColumnMapping.mapPropertyToColumnName(
				"currentAgeOfOldestAlert", "CURRENT_AGE_OLDEST_ALERT");
		entityColumnMapping.mapPropertyToColumnName("alertCount", "ALERTS_CNT");
		entityColumnMapping.mapPropertyToColumnName("riskScore",
				"RISK_SCORE_CODE");
		entityColumnMapping.mapPropertyToColumnName("moneyLaunderingScore",
				"MONEY_LAUNDERING_SCORE");
		entityColumnMapping.mapPropertyToColumnName("employeeIndicator",
				"EMPLOYEE_IND");
		entityColumnMapping.mapPropertyToColumnName("ownerUserId", "OWNER_USERID");
		entityColumnMapping.mapPropertyToColumnName("createdDate",
				"CREATED_TIMESTAMP");
		entityColumnMapping.mapPropertyToColumnName("queueCode", "QUEUE_CODE");
		entityColumnMapping.mapPropertyToColumnName("entitySegmentId",
				"ALERTED_ENTITY_SEGMENT_ID");
		entityColumnMapping.mapPropertyToColumnName("lockDate",
				"LOCK_TIMESTAMP");
		entityColumnMapping.mapPropertyToColumnName("lockUserId",
				"LOCK_USERID");
	}

	/**
	 * Registers transaction property names against lower-case transaction columns, for example
	 * currencyAmount to currency_amount and transactionDate to date_key.
	 */
	public static void getEntityTransactionColumnMapping(PropertiesToColumnMapping entityTransactionColumnMapping) {
		entityTransactionColumnMapping.mapPropertyToColumnName(
				"transactionKey", "transaction_key");
		entityTransactionColumnMapping.mapPropertyToColumnName(
				"transactionNumber", "transaction_reference_number");
		entityTransactionColumnMapping.mapPropertyToColumnName("accountNumber",
				"account_number");
		entityTransactionColumnMapping.mapPropertyToColumnName(
				"householdNumber", "household_number");
		entityTransactionColumnMapping.mapPropertyToColumnName("roleDesc",
				"role_desc");
		entityTransactionColumnMapping.mapPropertyToColumnName(
				"transactionDate", "date_key");
		entityTransactionColumnMapping.mapPropertyToColumnName(
				"currencyAmount", "currency_amount");
		entityTransactionColumnMapping.mapPropertyToColumnName(
				"currencyCode", "currency_code");
		entityTransactionColumnMapping.mapPropertyToColumnName(
				"primaryMediumDesc", "primary_medium_desc");
		entityTransactionColumnMapping.mapPropertyToColumnName(
				"secondaryMediumDesc", "secondary_medium_desc");
		entityTransactionColumnMapping.mapPropertyToColumnName(
				"mechanismDesc", "mechanism_desc");
		entityTransactionColumnMapping.mapPropertyToColumnName("countryCode",
				"country_code");
		entityTransactionColumnMapping.mapPropertyToColumnName(
				"secondaryAccountNumber", "secondary_account_number");
		entityTransactionColumnMapping.mapPropertyToColumnName("relatedInd",
				"related_ind");
		entityTransactionColumnMapping.mapPropertyToColumnName("thirdPartyInd",
				"third_party_ind");
		entityTransactionColumnMapping.mapPropertyToColumnName(
				"transactionCDIDesc", "transaction_cdi_desc");
		entityTransactionColumnMapping.mapPropertyToColumnName("remitterName",
				"remitter_name");
		entityTransactionColumnMapping.mapPropertyToColumnName(
				"beneficiaryName", "beneficiary_name");
		entityTransactionColumnMapping.mapPropertyToColumnName("branchName",
				"branch_name");
		entityTransactionColumnMapping.mapPropertyToColumnName("associateName",
				"associate_name");
		entityTransactionColumnMapping.mapPropertyToColumnName(
				"transactionDesc", "transaction_description");
		entityTransactionColumnMapping.mapPropertyToColumnName("statusDesc",
				"status_desc");
		entityTransactionColumnMapping.mapPropertyToColumnName("remitterKey",
				"remitter_ext_party_key");
		entityTransactionColumnMapping.mapPropertyToColumnName(
				"beneficiaryKey", "beneficiary_ext_party_key");
		entityTransactionColumnMapping
				.mapPropertyToColumnName("branchKey", "branch_key");
		entityTransactionColumnMapping.mapPropertyToColumnName("associateKey",
				"associate_key");
		entityTransactionColumnMapping.mapPropertyToColumnName(
				"associateNumber", "associate_number");
		entityTransactionColumnMapping.mapPropertyToColumnName("branchNumber",
				"branch_number");
		entityTransactionColumnMapping.mapPropertyToColumnName("partyNumber",
				"party_number");
		entityTransactionColumnMapping.mapPropertyToColumnName("partyName",
				"party_name");
		entityTransactionColumnMapping.mapPropertyToColumnName("alertId",
				"alert_id");
		entityTransactionColumnMapping.mapPropertyToColumnName("triggerInd",
				"trigger_ind");
	}

	/**
	 * Holds the same kind of property names as the transaction mapping, but maps several of them
	 * to different data mart columns: currencyAmount goes to transaction_amt and statusDesc to
	 * transaction_status. It has no currencyCode, countryCode or party key entries, and it adds
	 * the alertedEntity* properties.
	 */
	public static void getEntityTransactionDataMartColumnMapping(PropertiesToColumnMapping entityTransactionDataMartColumnMapping) {
		entityTransactionDataMartColumnMapping.mapPropertyToColumnName(
				"transactionKey", "fsk_entity_transaction_pk");
		entityTransactionDataMartColumnMapping.mapPropertyToColumnName(
				"transactionNumber", "transaction_id");
		entityTransactionDataMartColumnMapping.mapPropertyToColumnName(
				"accountNumber", "account_number");
		entityTransactionDataMartColumnMapping.mapPropertyToColumnName(
				"householdNumber", "household_number");
		entityTransactionDataMartColumnMapping.mapPropertyToColumnName(
				"roleDesc", "role_desc");
		entityTransactionDataMartColumnMapping.mapPropertyToColumnName(
				"transactionDate", "transaction_date");
		entityTransactionDataMartColumnMapping.mapPropertyToColumnName(
				"currencyAmount", "transaction_amt");
		entityTransactionDataMartColumnMapping.mapPropertyToColumnName(
				"primaryMediumDesc", "primary_medium_desc");
		entityTransactionDataMartColumnMapping.mapPropertyToColumnName(
				"secondaryMediumDesc", "secondary_medium_desc");
		entityTransactionDataMartColumnMapping.mapPropertyToColumnName(
				"mechanismDesc", "transaction_mechanism");
		entityTransactionDataMartColumnMapping.mapPropertyToColumnName(
				"transactionCDIDesc", "transaction_cdi_desc");
		entityTransactionDataMartColumnMapping.mapPropertyToColumnName(
				"remitterName", "remitter_name");
		entityTransactionDataMartColumnMapping.mapPropertyToColumnName(
				"beneficiaryName", "beneficiary_name");
		entityTransactionDataMartColumnMapping.mapPropertyToColumnName(
				"branchName", "branch_name");
		entityTransactionDataMartColumnMapping.mapPropertyToColumnName(
				"associateName", "associate_name");
		entityTransactionDataMartColumnMapping.mapPropertyToColumnName(
				"transactionDesc", "transaction_desc");
		entityTransactionDataMartColumnMapping.mapPropertyToColumnName(
				"statusDesc", "transaction_status");
		entityTransactionDataMartColumnMapping.mapPropertyToColumnName(
				"alertId", "alert_id");
		entityTransactionDataMartColumnMapping.mapPropertyToColumnName(
				"alertedEntityLevelCode", "alerted_entity_level_code");
		entityTransactionDataMartColumnMapping.mapPropertyToColumnName(
				"alertedEntityNumber", "alerted_entity_number");
		entityTransactionDataMartColumnMapping.mapPropertyToColumnName(
				"alertedEntityKey", "alerted_entity_key");
		entityTransactionDataMartColumnMapping.mapPropertyToColumnName(
				"triggerInd", "triggering_indicator_cd");
	}

	/**
	 * Keeps only the level code, key, number and queue code of each entity returned by the impact
	 * query.
	 */
	public class ImpactedEntityRowMapper extends BaseRowMapper<ImpactedEntity> {
		@Override
		public ImpactedEntity mapRowImpl(ResultSet rs, int rowNum)
				throws SQLException {
			ImpactedEntity entity = new ImpactedEntity();

			entity.setEntityLevelCode(getTrimmedString("ENTITY_LEVEL_CODE"));
			entity.setEntityKey(getTrimmedString("ENTITY_KEY"));
			entity.setEntityNumber(getTrimmedString("ENTITY_NUMBER"));
			entity.setQueueCode(getTrimmedString("QUEUE_CODE"));

			return entity;
		}
	}

	/**
	 * Used for level code ACC. The account key goes into entityKey, and the name and employee
	 * indicator are taken too.
	 */
	public class AccountEntityRowMapper extends BaseRowMapper<ImpactedEntity> {
		@Override
		public ImpactedEntity mapRowImpl(ResultSet rs, int rowNum)
				throws SQLException {
			ImpactedEntity entity = new ImpactedEntity();

			entity.setEntityKey(getTrimmedString("ACCOUNT_KEY"));
			entity.setEntityName(getTrimmedString("ACCOUNT_NAME"));
			entity.setEmployeeIndicator(getTrimmedString("EMPLOYEE_IND"));

			return entity;
		}
	}

	/**
	 * Used for level code ASC. Builds the display name from the associate's name parts.
	 */
	public class AssociateEntityRowMapper extends BaseRowMapper<ImpactedEntity> {
		@Override
		public ImpactedEntity mapRowImpl(ResultSet rs, int rowNum)
				throws SQLException {
			ImpactedEntity entity = new ImpactedEntity();

			entity.setEntityKey(getTrimmedString("ASSOCIATE_KEY"));

			// A null middle name gives "first last", for example "Ann" and "Lee" become "Ann Lee".
			// Otherwise the result is "first middle last" with single spaces.
			if (getTrimmedString("ASSOCIATE_MIDDLE_NAME") == null)
				entity.setEntityName(getTrimmedString("ASSOCIATE_FIRST_NAME")
						+ ' ' + getTrimmedString("ASSOCIATE_LAST_NAME"));
			else
				entity.setEntityName(getTrimmedString("ASSOCIATE_FIRST_NAME")
						+ ' '
						+ getTrimmedString("ASSOCIATE_MIDDLE_NAME")
						+ ' '
						+ getTrimmedString("ASSOCIATE_LAST_NAME"));

			return entity;
		}
	}

	/**
	 * Used for level code BNK. Sets only the key and the name.
	 */
	public class BankEntityRowMapper extends BaseRowMapper<ImpactedEntity> {
		@Override
		public ImpactedEntity mapRowImpl(ResultSet rs, int rowNum)
				throws SQLException {
			ImpactedEntity entity = new ImpactedEntity();

			entity.setEntityKey(getTrimmedString("BANK_KEY"));
			entity.setEntityName(getTrimmedString("BANK_NAME"));

			return entity;
		}
	}

	/**
	 * Used for level code HHD. The head-of-household name becomes the entity name.
	 */
	public class HouseholdEntityRowMapper extends
			BaseRowMapper<ImpactedEntity> {
		@Override
		public ImpactedEntity mapRowImpl(ResultSet rs, int rowNum)
				throws SQLException {
			ImpactedEntity entity = new ImpactedEntity();

			entity.setEntityKey(getTrimmedString("HOUSEHOLD_KEY"));
			entity.setEntityName(getTrimmedString("HEAD_OF_HOUSEHOLD_NAME"));
			entity.setEmployeeIndicator(getTrimmedString("EMPLOYEE_IND"));

			return entity;
		}
	}

	/**
	 * Used for level code PTY. Reads the key, name and employee indicator.
	 */
	public class PartyEntityRowMapper extends BaseRowMapper<ImpactedEntity> {
		@Override
		public ImpactedEntity mapRowImpl(ResultSet rs, int rowNum)
				throws SQLException {
			ImpactedEntity entity = new ImpactedEntity();

			entity.setEntityKey(getTrimmedString("PARTY_KEY"));
			entity.setEntityName(getTrimmedString("PARTY_NAME"));
			entity.setEmployeeIndicator(getTrimmedString("EMPLOYEE_IND"));

			return entity;
		}
	}

	/**
	 * Used for level code EXT. Unlike the other level mappers it fills entityNumber instead of
	 * entityKey.
	 */
	public class ExtPartyEntityRowMapper extends BaseRowMapper<ImpactedEntity> {
		@Override
		public ImpactedEntity mapRowImpl(ResultSet rs, int rowNum)
				throws SQLException {
			ImpactedEntity entity = new ImpactedEntity();

			entity.setEntityNumber(getTrimmedString("EXTERNAL_PARTY_NUMBER"));
			entity.setEntityName(getTrimmedString("FULL_NAME"));

			return entity;
		}
	}

	/**
	 * Returns column 1 of each row through rs directly, so the value is not trimmed and the column
	 * name does not matter.
	 */
	public class ListRowMapper extends BaseRowMapper<String> {
		@Override
		public String mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			return rs.getString(1);
		}
	}

	/**
	 * Reads the full alerted-entity row. The last-update user and date columns have no entry in
	 * getEntityColumnMapping, so callers cannot address them by property name.
	 */
	public class AlertedEntityRowMapper extends BaseRowMapper<AlertedEntity> {

		@Override
		public AlertedEntity mapRowImpl(ResultSet rs, int rowNum)
				throws SQLException {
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
			entity.setLastUpdateDate(getTimestamp("LSTUPDATE_DATE"));

			return entity;
		}

	}

	/**
	 * Keeps only the entity identity, owner and queue code, which is what
	 * getAlertedEntityQueuesAndOwners needs.
	 */
	public class AlertedEntityQueuesRowMapper extends
			BaseRowMapper<AlertedEntity> {

		@Override
		public AlertedEntity mapRowImpl(ResultSet rs, int rowNum)
				throws SQLException {
			AlertedEntity entity = new AlertedEntity();

			entity.setEntityLevelCode(getTrimmedString("ALERTED_ENTITY_LEVEL_CODE"));
			entity.setEntityNumber(getTrimmedString("ALERTED_ENTITY_NUMBER"));
			entity.setOwnerUserId(getTrimmedString("OWNER_USERID"));
			entity.setQueueCode(getTrimmedString("QUEUE_CODE"));

			return entity;
		}

	}

	/**
	 * The alert id is read with getString, so unlike the other text columns here it is not
	 * trimmed.
	 */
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
	
    /**
     * Sends one batch with one argument array per entity. The eleven values must stay in the order
     * the add-to-case statement expects. Returns the per-statement update counts from
     * JdbcTemplate.batchUpdate.
     */
    public int[] addEntityToCase(List<Entity> entities) {
        String sql = getSQLProperty("sasaml.entity.addtocase.sql");
        List<Object[]> preparedStatementArgValues = new ArrayList<>(entities.size());

        for (Entity entity : entities) {
            Object[] args = new Object[] {
                    entity.getCaseId(), entity.getEntityLevelCode(),
                    entity.getEntityKey(), entity.getEntityName(),
                    entity.getEntityNumber(), entity.getRelationDescription(),
                    entity.getReportRequired(), entity.getLastUpdate(),
                    entity.getLastUpdateId(), entity.getLogicalDeletedInd(),
                    entity.getVersionNumber() };
            preparedStatementArgValues.add(args);
        }

        int[] created = jdbcTemplate.batchUpdate(sql, preparedStatementArgValues);

        return created;
    }

    /**
     * Copies the transactions of one entity into its case. The arguments are case id, entity
     * number and level code, in that order.
     */
    public int addEntityTransactionsToCase(Entity entity) {
        String sql = getSQLProperty("sasaml.entity.addtxntocase.sql");

        Object[] args = new Object[3];
        // A null entity still runs the statement, with all three arguments null.
        if (entity != null) {
            args[0] = entity.getCaseId();
            args[1] = entity.getEntityNumber();
            args[2] = entity.getEntityLevelCode();
        }

        int returnCode = update(sql, args);

        return returnCode;
    }

    /**
     * A null caseId leaves the single argument null, and the statement still runs.
     */
    public int removeEntityTransactionsFromCase(Long caseId) {
        String sql = getSQLProperty("sasaml.entity.remtxnfromcase.sql");

        Object[] args = new Object[1];
        if (caseId != null) args[0] = caseId;

        int returnCode = update(sql, args);

        return returnCode;
    }
    
    /**
     * The arguments follow the statement's placeholder order: the SET values come first and the
     * identifying values last. The final slot is the entity's version minus one, so writing
     * version 5 passes 4. The entity must therefore already carry its incremented version.
     */
    public int updateCaseEntity(Entity entity) {
        Object[] params = new Object[] {
                entity.getReportRequired(), entity.getRelationDescription(),
                entity.getVersionNumber(), entity.getLastUpdateId(),
                entity.getLastUpdate(), entity.getCaseId(),
                entity.getEntityKey(), entity.getEntityLevelCode(),
                (entity.getVersionNumber() - 1) };

        if (getLogger().isInfoEnabled())
            getLogger().info(Arrays.toString(params));

        return jdbcTemplate.update(getSQLProperty("sasaml.caseent.update.sql"), params);
    }
    
    /**
     * Returns every entity of the case, each mapped by EntityRowMapper.
     */
    public List<Entity> getEntities(String caseId) throws ServiceException, SQLException {
        String sql = getSQLProperty("sasaml.caseent.getall.sql");

        return queryForList(sql, new EntityRowMapper(), caseId);
    }
    
    /**
     * The impact statement takes the number and level code pair four times. The array repeats that
     * pair in the order number, then level code.
     */
    public List<ImpactedEntity> getImpactedEntities(String entityLevelCode, String entityNumber)
            throws ServiceException, SQLException {
        String sql = getSQLProperty("sasaml.caseent.impact.sql");
        
        Object[] params = new Object[] {
                entityNumber, entityLevelCode, entityNumber, entityLevelCode, entityNumber, entityLevelCode, entityNumber, entityLevelCode };

        if (getLogger().isInfoEnabled())
            getLogger().info(Arrays.toString(params));

        return queryForList(sql, new ImpactedEntityRowMapper(), params);
    }
    
    /**
     * The level code "EXT" selects the external-party statement, and any other code selects the
     * general one. Both branches bind the same four values, and a null level code throws
     * NullPointerException at equals.
     */
    public List<Alert> getAlertsForImpactedEntities(String entityLevelCode, String entityNumber, String entityKey) throws ServiceException, SQLException {
        String sql;
        Object[] params;
        
        if (!entityLevelCode.equals("EXT")) {
            sql = getSQLProperty("sasaml.caseent.impact.alerts.sql");
            params = new Object[] {
                    entityNumber, entityLevelCode, entityNumber, entityLevelCode };
        } else {
            sql = getSQLProperty("sasaml.caseent.impact.alerts.ext.sql");
            params = new Object[] {
                    entityNumber, entityLevelCode, entityNumber, entityLevelCode };
        }
        
        if (getLogger().isInfoEnabled())
            getLogger().info(Arrays.toString(params));
        
        return queryForList(sql, new ImpactedAlertRowMapper(), params);
    }
    
    /**
     * For "EXT" the entity key is bound in place of the entity number, because the external
     * statement matches on the key. Each returned row gives its first column as a String.
     */
    public List<String> getCasesForImpactedEntities(String entityLevelCode, String entityNumber, String entityKey)
            throws ServiceException, SQLException {
        String sql;
        Object[] params;
        
        if (!entityLevelCode.equals("EXT")) {
            sql = getSQLProperty("sasaml.caseent.impact.cases.sql");
            params = new Object[] {
                    entityNumber, entityLevelCode };
        } else {
            sql = getSQLProperty("sasaml.caseent.impact.cases.ext.sql");
            params = new Object[] {
                    entityKey, entityLevelCode };
        }
        
        if (getLogger().isInfoEnabled())
            getLogger().info(Arrays.toString(params));
        
        return queryForList(sql, new ListRowMapper(), params);
    }
    
    /**
     * Chooses the statement and the mapper from the level code. Each mapper reads a different
     * column set, for example ACC reads ACCOUNT_KEY and PTY reads PARTY_KEY. Only the entity
     * number is bound, and the result is a single row.
     */
    public Object getInfoForImpactedEntity(String entityLevelCode, String entityNumber) throws ServiceException,
            SQLException {
        RowMapper rowMapper;
        String sql;
        Object[] params = new Object[] { entityNumber };
        
        if (getLogger().isInfoEnabled())
            getLogger().info(Arrays.toString(params));

        if (entityLevelCode.equals("ACC")) {
            sql = getSQLProperty("sasaml.caseent.impact.acc.sql");
            rowMapper = new AccountEntityRowMapper();
        } else if (entityLevelCode.equals("ASC")) {
            sql = getSQLProperty("sasaml.caseent.impact.asc.sql");
            rowMapper = new AssociateEntityRowMapper();
        } else if (entityLevelCode.equals("BNK")) {
            sql = getSQLProperty("sasaml.caseent.impact.bnk.sql");
            rowMapper = new BankEntityRowMapper();
        } else if (entityLevelCode.equals("EXT")) {
            sql = getSQLProperty("sasaml.caseent.impact.ext.sql");
            rowMapper = new ExtPartyEntityRowMapper();
        } else if (entityLevelCode.equals("HHD")) {
            sql = getSQLProperty("sasaml.caseent.impact.hhd.sql");
            rowMapper = new HouseholdEntityRowMapper();
        } else if (entityLevelCode.equals("PTY")) {
            sql = getSQLProperty("sasaml.caseent.impact.pty.sql");
            rowMapper = new PartyEntityRowMapper();
        } else {
            throw new ServiceException("Error getting impacted Entities. Provided entity level code is unknown");
        }

        return queryForObject(sql, rowMapper, params);

    }

    /**
     * Looks up one case entity, binding the case id, entity number and level code in that order.
     */
    public Entity getEntity(String caseId, String entityNumber, String entityLevelCode) throws ServiceException, SQLException {
        String sql = getSQLProperty("sasaml.caseent.get.sql");
        Object[] params = new Object[] { caseId, entityNumber, entityLevelCode };

        if (getLogger().isInfoEnabled())
            getLogger().info(Arrays.toString(params));

        return queryForObject(sql, new EntityRowMapper(), params);
    }
    
    /**
     * The caller supplies the SQL. The user id is bound twice, at positions 1 and 5, with the lock
     * timestamp second and the current timestamp last. The statement must use that layout.
     */
    public int updateAlertedEntityLock(String sql, String userId, Date lockTimestamp, Date currentTimestamp,
            String entityNumber, String entityLevelCode) {

        Object[] args = new Object[] { userId, lockTimestamp, entityNumber, entityLevelCode, userId, currentTimestamp };

        int count = update(sql, args);

        return count;
    }
    
    /**
     * As the method below, with the entity number standing as the entity name.
     */
    public int insertLockAlertedEntity(String sql, String userId, Date lockTimestamp, Date currentTimestamp,
            String entityNumber, String entityLevelCode) {
        return insertLockAlertedEntity(sql, userId, lockTimestamp, currentTimestamp, entityNumber, entityLevelCode,
                entityNumber);
    }

    /**
     * The level code and number are bound both at the start and at the end, and the user id and
     * current timestamp each appear twice. That ten-value layout must match the caller's SQL.
     */
    public int insertLockAlertedEntity(String sql, String userId, Date lockTimestamp, Date currentTimestamp,
            String entityNumber, String entityLevelCode, String entityName) {
        Object[] args = new Object[] { entityLevelCode, entityNumber, entityName, currentTimestamp, userId, lockTimestamp,
                userId, currentTimestamp, entityLevelCode, entityNumber };

        int count = update(sql, args);

        return count;
    }
    
    /**
     * A null argument list passes null as the arguments. Returns the first mapped row, or null
     * when no row matches.
     */
    public AlertedEntity getAlertedEntity(String sql, List<Object> queryArguments) {
        Object[] args = null;

        if (queryArguments != null) {
            args = queryArguments.toArray();
        }

        List<AlertedEntity> alertedEntities = queryForList(sql, new AlertedEntityRowMapper(), args);

        if (alertedEntities != null && alertedEntities.isEmpty() == false) {
            return alertedEntities.get(0);
        }

        return null;
    }

    /**
     * Converts the argument list the same way as getAlertedEntity but returns every mapped row.
     */
    public List<AlertedEntity> getAlertedEntities(String entitiesQuerySql, List<Object> queryArguments)
            throws ServiceException, SQLException {
        Object[] args = null;

        if (queryArguments != null) {
            args = queryArguments.toArray();
        }

        List<AlertedEntity> alertedEntities = queryForList(entitiesQuerySql, new AlertedEntityRowMapper(), args);

        return alertedEntities;
    }
    
    /**
     * Returns one AlertedEntity per queue row for the entity, carrying only the owner and queue
     * code plus the identity.
     */
    public List<AlertedEntity> getAlertedEntityQueuesAndOwners(String entityLevelCode, String entityNumber)
            throws ServiceException, SQLException {
        String sql = getSQLProperty("sasaml.entityqueue.get.sql");
        Object[] args = new Object[2];
        args[0] = entityLevelCode;
        args[1] = entityNumber;

        List<AlertedEntity> alertedEntities = queryForList(sql, new AlertedEntityQueuesRowMapper(), args);

        return alertedEntities;
    }
    
    /**
     * The sqlProperty string is handed to queryForLong as is, with the level code and then the
     * number as arguments.
     */
    public Long getEntityAlertCountInDataMart(String sqlProperty, String entityLevelCode, String entityNumber) {
        Object[] args = new Object[] { entityLevelCode, entityNumber };

        Long count = queryForLong(sqlProperty, args);

        return count;
    }
    
    /**
     * A null argument list is passed on as null arguments. The count query and its arguments come
     * from the caller.
     */
    public Long getAlertedEntitiesTotalCount(String sqlCountQuery, List<Object> queryArguments)
            throws ServiceException, SQLException {
        Object[] args = null;

        if (queryArguments != null) {
            args = queryArguments.toArray();
        }

        Long count = queryForLong(sqlCountQuery, args);

        return count;
    }
    
    /**
     * expandRepeatOr receives the number of ids. The arguments are the owner followed by the pairs
     * from normalizeEntityIds, so three ids give the owner plus six values. The result is the row
     * count from update.
     */
    public int routeEntities(String sqlProperty, String ownerToRouteTo, EntityId... entityIds) {
        String sql = expandRepeatOr(sqlProperty, entityIds.length);
        
        int updated = update(sql, createObjectArray(ownerToRouteTo, normalizeEntityIds(entityIds)));
        
        return updated;
    }
    
    /**
     * The arguments go in the order level code, number, queue code, which differs from the
     * method's parameter order.
     */
    public Long getEntityQueueCount(String queueCode, String alertedEntityLevelCode, String alertedEntityNumber) throws ServiceException, SQLException {
        return getCountWithParameters(getSQLProperty("sasaml.entityqueue.count.sql"), Arrays.<Object>asList(alertedEntityLevelCode, alertedEntityNumber, queueCode));
    }

    /**
     * A queue code that is null, empty or whitespace selects the statement for rows without a
     * queue code, and only the record level code and number are bound.
     */
    public int deleteEntityQueue(RecordId recordId, String queueCode) {
        if (StringUtils.isNotBlank(queueCode)) {
            Object[] args = new Object[3];
            args[0] = recordId.getRecordLevelCode();
            args[1] = recordId.getRecordNumber();
            args[2] = queueCode;
            return update(getSQLProperty("sasaml.entityqueue.delete.sql"), args);
        } else {
            Object[] args = new Object[2];
            args[0] = recordId.getRecordLevelCode();
            args[1] = recordId.getRecordNumber();
            return update(getSQLProperty("sasaml.entityqueue.null.delete.sql"), args);
        }
    }

    /**
     * The arguments are the queue code first, then the record level code, the record number and
     * the owner user id. This uses the routeEntitiesToQueue statement key.
     */
    public int addEntityQueue(RecordId recordId, String queueCode, String ownerUserid) {
        Object[] args = new Object[4];
        args[0] = queueCode;
        args[1] = recordId.getRecordLevelCode();
        args[2] = recordId.getRecordNumber();
        args[3] = ownerUserid;
        
        return update(getSQLProperty("sasaml.entities.routeEntitiesToQueue.sql"), args);
    }

    /**
     * A null last-update date on the record falls back to currentDate. The flag is bound as 1 or
     * 0, and a null Boolean throws NullPointerException on unboxing. The return value is the
     * number of rows the statement updated.
     */
    public int checkEntityUpdateDate(RecordId recordId, String userId, Date currentDate, Boolean ignoreUpdateDate) {
        Object[] args = new Object[7];
        args[0] = userId;
        args[1] = currentDate;
        args[2] = recordId.getRecordLevelCode();
        args[3] = recordId.getRecordNumber();
        args[4] = recordId.getLastUpdateDate() == null ? currentDate : recordId.getLastUpdateDate();
        args[5] = ignoreUpdateDate ? 1 : 0;
        args[6] = currentDate;
        
        return update(getSQLProperty("sasaml.entities.checkEntityUpdateDate.sql"), args);
    }
    
    protected Object[] normalizeEntityIds(EntityId... args) {
        List<Object> objectList = new ArrayList<Object>();
        
        // If any id carries only a non-zero key and no number, the list is built from
        // entity keys; otherwise it is built from entity numbers. Each value is followed
        // by its entity level code.
        boolean useKeys = false;
        for (EntityId o : args) {
            if (!o.hasNumber() && o.hasKey() && o.getEntityKey() != 0) useKeys = true;
        }
        
        for (EntityId o : args) {
            if (useKeys) {
                objectList.add(o.getEntityKey());
            } else {
                objectList.add(o.getEntityNumber());
            }
            objectList.add(o.getEntityLevelCode());
        }
        
        // Example: one id with number A1, key 5 and level ACC, and another with only key 7 and
        // level PTY. The second id sets useKeys, so the result is [5, ACC, 7, PTY]. An empty input
        // gives an empty array.
        return objectList.toArray(new Object[0]);
    }
}
