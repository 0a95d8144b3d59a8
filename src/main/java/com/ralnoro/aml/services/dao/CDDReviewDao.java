/*
 * Reads and writes customer due diligence review records through SQL statements looked up by
 * property key, binding positional arguments in the order each statement expects. Three inner row
 * mappers turn result rows into review, scoring event and EDD step objects, and the scoring-event
 * mapper builds a nested triggering value only when one of its columns has data. The review list
 * and count queries share createReviewArgs, which puts the exclusion codes ahead of the caller's
 * arguments, so the IN list in that SQL must come before its other placeholders. Routing, checkout
 * and checkin each come in a bulk form, whose IN list is sized to the number of keys, and a
 * single-record form keyed by a RecordId.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.service.util.ListQueryHelper;
import com.ralnoro.aml.services.domain.CDDEntityFact;
import com.ralnoro.aml.services.domain.CDDReview;
import com.ralnoro.aml.services.domain.CDDScoringEvent;
import com.ralnoro.aml.services.domain.CDDTriggeringValue;
import com.ralnoro.aml.services.domain.EDDReview;
import com.ralnoro.aml.services.rest.representation.RecordId;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Extends the base JDBC DAO, whose helpers (getSQLProperty, queryForList, queryForObject,
 * queryForLong, update, batchUpdate) the methods here use to load and run their statements.
 */
@Repository
public class CDDReviewDao extends BaseJDBCTemplateDAO {

    /**
     * Hands the base class this DAO's own logger, which is created from the runtime class of the
     * instance.
     */
    @Override
    protected Logger getLogger() {
        return _log;
    }

    private final Logger _log = Logger.getLogger(this.getClass());

    /**
     * Injected helper passed to getSQLPropertyReplaceVariables, used only by the statements loaded
     * that way rather than through getSQLProperty.
     */
    @Autowired
    protected ListQueryHelper listQueryHelper;

    /**
     * Maps one review row to a CDDReview; yes/no columns become indicators through getYesOrNo, and
     * text columns are trimmed.
     */
    public class CDDReviewRowMapper extends BaseRowMapper<CDDReview> {
        @Override
        public CDDReview mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
            CDDReview cddReview = new CDDReview();

            cddReview.setKey(getLong("REVIEW_KEY"));
            cddReview.setReviewAge(getInt("REVIEW_AGE"));
            cddReview.setVersionNumber(getInt("VERSION_NUMBER"));
            cddReview.setPrimaryEntityNumber(getTrimmedString("PRIMARY_ENTITY_NUMBER"));
            cddReview.setPrimaryEntityLevelCode(getTrimmedString("PRIMARY_ENTITY_LEVEL_CODE"));
            cddReview.setEmployeeIndicator(getYesOrNo("EMPLOYEE_IND"));
            cddReview.setStatusCode(getTrimmedString("STATUS_CODE"));
            cddReview.setOwnerUserLongId(getTrimmedString("OWNER_USER_LONG_ID"));
            cddReview.setInitialScoringEventKey(getLong("INITIAL_SCORING_EVENT_KEY"));
            cddReview.setInitialRiskScore(getInt("INITIAL_RISK_SCORE"));
            cddReview.setInitialRiskRating(getTrimmedString("INITIAL_RISK_RATING"));
            cddReview.setInitialAutoHighIndicator(getYesOrNo("INITIAL_AUTO_HIGH_IND"));
            cddReview.setLastRiskScore(getInt("LAST_RISK_SCORE"));
            cddReview.setLastRiskRating(getTrimmedString("LAST_RISK_RATING"));
            cddReview.setLastAutoHighIndicator(getYesOrNo("LAST_AUTO_HIGH_IND"));
            cddReview.setLastScoreDate(getTimestamp("LAST_SCORE_DATE"));
            cddReview.setPeriodicReviewDate(getTimestamp("PERIODIC_REVIEW_DATE"));
            cddReview.setNextReviewDate(getTimestamp("NEXT_REVIEW_DATE"));
            cddReview.setLastReviewDate(getTimestamp("LAST_REVIEW_DATE"));
            cddReview.setReviewDueDate(getTimestamp("REVIEW_DUE_DATE"));
            cddReview.setFinalDispositionCode(getTrimmedString("FINAL_DISPOSITION_CODE"));
            cddReview.setRatingOverride(getTrimmedString("RATING_OVERRIDE"));
            cddReview.setCreateDate(getTimestamp("CREATE_DATE"));
            cddReview.setCreateUserId(getTrimmedString("CREATE_USER_ID"));
            // The update-date and lock columns use abbreviated names (LSTUPDATE_*, LOCK_TIMESTAMP,
            // LOCK_USERID) that differ from the setter names, so a column rename must be matched
            // here.
            cddReview.setLastUpdateDate(getTimestamp("LSTUPDATE_DATE"));
            cddReview.setLastUpdateUserId(getTrimmedString("LSTUPDATE_USER_ID"));
            cddReview.setPartyName(getTrimmedString("PARTY_NAME"));
            cddReview.setQueueCode(getTrimmedString("QUEUE_CODE"));
            cddReview.setEntitySegmentId(getLong("ENTITY_SEGMENT_ID"));
            cddReview.setLockDate(getTimestamp("LOCK_TIMESTAMP"));
            cddReview.setLockUserId(getTrimmedString("LOCK_USERID"));

            return cddReview;
        }
    }

    /**
     * Maps one scoring event row, including the joined review columns, and attaches a triggering
     * value only for the triggering columns that have data.
     */
    public class CDDScoringEventRowMapper extends BaseRowMapper<CDDScoringEvent> {
        @Override
        public CDDScoringEvent mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
            CDDScoringEvent scoringEvent = new CDDScoringEvent();

            scoringEvent.setKey(getLong("CDD_SCORING_EVENT_KEY"));
            scoringEvent.setPrimaryEntityNumber(getTrimmedString("PRIMARY_ENTITY_NUMBER"));
            scoringEvent.setPrimaryEntityKey(getLong("PRIMARY_ENTITY_KEY"));
            scoringEvent.setPrimaryEntityLevelCode(getTrimmedString("PRIMARY_ENTITY_LEVEL_CODE"));
            scoringEvent.setCddReviewKey(getLong("REVIEW_KEY"));
            scoringEvent.setReviewRatingOverride(getTrimmedString("REVIEW_RATING_OVERRIDE"));
            scoringEvent.setReviewFinalDispositionCode(getTrimmedString("REVIEW_FINAL_DISPOSITION_CODE"));
            scoringEvent.setReviewStatusCode(getTrimmedString("REVIEW_STATUS_CODE"));
            scoringEvent.setCddRuleId(getTrimmedString("CDD_RULE_ID"));
            scoringEvent.setVersionNumber(getInt("VERSION_NO"));
            scoringEvent.setRuleScore(getInt("RULE_SCORE"));
            scoringEvent.setScoreClassificationCode(getTrimmedString("SCORE_CLASSIFICATION_CODE"));
            scoringEvent.setEventDate(getTimestamp("EVENT_DATE"));
            scoringEvent.setAutoHighIndicator(getYesOrNo("AUTO_HIGH_IND"));
            scoringEvent.setInvestigationIndicator(getYesOrNo("INVESTIGATION_IND"));
            scoringEvent.setCategoryCode(getTrimmedString("CATEGORY_CODE"));
            scoringEvent.setScoreTypeCode(getTrimmedString("SCORE_TYPE_CODE"));
            scoringEvent.setCddRuleName(getTrimmedString("CDD_RULE_NAME"));

            // REF_TABLE_NM is read with getString, not getTrimmedString, so a padded value is kept
            // as is and a whitespace-only value still counts as present.
            String lovTableName = getString("REF_TABLE_NM");
            if (StringUtils.isNotEmpty(lovTableName))
                getTriggeringValue(scoringEvent).setLovTableName(lovTableName);

            String triggeringValueTypeCode = getTrimmedString("TRIGGERING_VALUE_TYPE_CODE");
            if (StringUtils.isNotEmpty(triggeringValueTypeCode))
                getTriggeringValue(scoringEvent).setTriggeringValueTypeCode(triggeringValueTypeCode);

            String triggeringCharValue = getTrimmedString("TRIGGERING_CHAR_VALUE");
            if (StringUtils.isNotEmpty(triggeringCharValue))
                getTriggeringValue(scoringEvent).setTriggeringCharValue(triggeringCharValue);

            // Numeric, date and id values are checked against null rather than emptiness, so a
            // stored zero still creates the triggering value while SQL NULL does not.
            Double triggeringNumValue = getNullableDouble("TRIGGERING_NUM_VALUE");
            if (triggeringNumValue != null)
                getTriggeringValue(scoringEvent).setTriggeringNumValue(triggeringNumValue);

            Date triggeringDateValue = getTimestamp("TRIGGERING_DATE_VALUE");
            if (triggeringDateValue != null)
                getTriggeringValue(scoringEvent).setTriggeringDateValue(triggeringDateValue);

            Long triggeringValueId = getNullableLong("TRIGGERING_VALUE_ID");
            if (triggeringValueId != null)
                getTriggeringValue(scoringEvent).setTriggeringValueId(triggeringValueId);

            return scoringEvent;
        }

        /**
         * Creates the triggering value on first use, so every populated column above writes into
         * the same instance; when no triggering column has data this method is never called and no
         * triggering value is created here.
         */
        protected CDDTriggeringValue getTriggeringValue(CDDScoringEvent scoringEvent) {
            if (scoringEvent.getTriggeringValue() == null)
                scoringEvent.setTriggeringValue(new CDDTriggeringValue());
            return scoringEvent.getTriggeringValue();
        }
    }

    /**
     * Maps one EDD step row; the sort position is read as a nullable int, and the review key is
     * not set, so callers that write these steps back must supply it.
     */
    public class EDDReviewRowMapper extends BaseRowMapper<EDDReview> {
        @Override
        public EDDReview mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
            EDDReview eddReview = new EDDReview();

            eddReview.setStepSortPosition(getNullableInt("EDD_STEP_SORT_POSITION_NUMBER"));
            eddReview.setStepCode(getTrimmedString("EDD_STEP_CODE"));
            eddReview.setStepRequired(getYesOrNo("EDD_STEP_REQUIRED"));
            eddReview.setStepCompleted(getYesOrNo("EDD_STEP_COMPLETED"));
            eddReview.setNotes(getTrimmedString("EDD_STEP_NOTES"));

            return eddReview;
        }
    }

    public List<CDDScoringEvent> getOverallScores(String primaryEntityLevelCode, String primaryEntityNumber,
                                                  Boolean includeManualReviews) {
        List<CDDScoringEvent> scoringEvents = null;
        // A null flag counts as false. The combined statement is bound with level code and entity
        // number twice, in that order, so it must contain two such placeholder pairs.
        if (includeManualReviews != null && includeManualReviews) {
            String sql = getSQLPropertyReplaceVariables("sasaml.cdd.overallscoresandreview.sql", listQueryHelper);
            scoringEvents = queryForList(
                sql,
                new CDDScoringEventRowMapper(),
                    primaryEntityLevelCode,
                    primaryEntityNumber,
                    primaryEntityLevelCode,
                    primaryEntityNumber);
        } else {
            String sql = getSQLProperty("sasaml.cdd.overallscores.sql");
            scoringEvents = queryForList(
                sql,
                new CDDScoringEventRowMapper(),
                primaryEntityLevelCode,
                primaryEntityNumber);
        }


        return scoringEvents;
    }

    /**
     * Binds level code, entity number and the closed date, in that order, to the closed-review
     * statement.
     */
    public List<CDDScoringEvent> getOverallScoresForClosedReview(String primaryEntityLevelCode, String primaryEntityNumber,
            Date reviewClosedDate) {

        String sql = getSQLProperty("sasaml.cdd.overallscores.closedreview.sql");

        List<CDDScoringEvent> scoringEvents = queryForList(
                sql,
                new CDDScoringEventRowMapper(),
                primaryEntityLevelCode,
                primaryEntityNumber,
                reviewClosedDate);

        return scoringEvents;
    }

    /**
     * Returns a list of the latest attribute scores with a unique categoryCode
     */
    public List<CDDScoringEvent> getCategoryScores(String primaryEntityLevelCode, String primaryEntityNumber, Date eventDate) {
        // Binds level code, entity number and event date; which rows count as the latest per
        // category is decided by the statement.
        String sql = getSQLProperty("sasaml.cdd.categoryscores.sql");

        List<CDDScoringEvent> scoringEvents = queryForList(
            sql,
            new CDDScoringEventRowMapper(),
            primaryEntityLevelCode,
            primaryEntityNumber,
            eventDate);
        return scoringEvents;
    }


    /**
     * Returns a list of the latest attribute scores with the provided categoryCode
     */
    public List<CDDScoringEvent> getAttributeScores(String primaryEntityLevelCode, String primaryEntityNumber, Date eventDate, String category) {
        // Loaded through the variable-replacing lookup, unlike getCategoryScores, and binds the
        // category after the event date.
        String sql = getSQLPropertyReplaceVariables("sasaml.cdd.attributescores.sql", listQueryHelper);

        List<CDDScoringEvent> scoringEvents = queryForList(
            sql,
            new CDDScoringEventRowMapper(),
            primaryEntityLevelCode,
            primaryEntityNumber,
            eventDate,
            category);
        return scoringEvents;
    }

    /**
     * Returns the EDD steps for one review; each returned step has no review key set by the
     * mapper.
     */
    public List<EDDReview> getEddReviews(Long reviewKey) {
        String sql = getSQLProperty("sasaml.cddreview.eddreview.list.sql");
        List<EDDReview> eddReviews = queryForList(sql, new EDDReviewRowMapper(), reviewKey);
        return eddReviews;
    }

    /**
     * Binds 22 values positionally, so their order must match the create statement's placeholders;
     * the last-update user id comes before the last-update date here. Returns the count reported
     * by update.
     */
    public int createCDDReview(CDDReview cddReview) {
        Object params[] = new Object[] { 
                cddReview.getKey(), 
                cddReview.getVersionNumber(), 
                cddReview.getPrimaryEntityNumber(),
                cddReview.getPrimaryEntityLevelCode(), 
                toYesOrNoValue(cddReview.getEmployeeIndicator()),
                cddReview.getStatusCode(),
                cddReview.getOwnerUserLongId(),
                cddReview.getInitialScoringEventKey(),
                cddReview.getInitialRiskScore(),
                cddReview.getInitialRiskRating(),
                toYesOrNoValue(cddReview.getInitialAutoHighIndicator()),
                cddReview.getPeriodicReviewDate(),
                cddReview.getLastReviewDate(),
                cddReview.getNextReviewDate(),
                cddReview.getReviewDueDate(),
                cddReview.getFinalDispositionCode(),
                cddReview.getRatingOverride(),
                cddReview.getCreateDate(),
                cddReview.getCreateUserId(),
                cddReview.getLastUpdateUserId(),
                cddReview.getLastUpdateDate(),
                cddReview.getQueueCode() };
        return update(getSQLProperty("sasaml.cddreview.create.sql"), params);
    }

    /**
     * Binds eleven changed values and then the review key last, so only these fields are written
     * and the key must match the statement's final placeholder.
     */
    public int editReview(CDDReview cddReview) {
        Object params[] = new Object[] { 
                toYesOrNoValue(cddReview.getEmployeeIndicator()),
                cddReview.getStatusCode(),
                cddReview.getPeriodicReviewDate(),
                cddReview.getLastReviewDate(),
                cddReview.getNextReviewDate(),
                cddReview.getReviewDueDate(),
                cddReview.getFinalDispositionCode(),
                cddReview.getRatingOverride(),
                cddReview.getLastUpdateUserId(),
                cddReview.getLastUpdateDate(),
                cddReview.getQueueCode(),
                cddReview.getKey() };
        return update(getSQLPropertyReplaceVariables("sasaml.cddreview.edit.sql", listQueryHelper), params);
    }

    /**
     * Builds one argument array per step and runs them as a single batch; each EDDReview must
     * carry its review key, which steps loaded through getEddReviews do not have. The returned
     * array comes straight from batchUpdate.
     */
    public int[] createEDDReviews(List<EDDReview> eddReviews) {
        String sql = getSQLProperty("sasaml.cddreview.eddreview.create.sql");

        List<Object[]> preparedStatementArgValues = new ArrayList<Object[]>(eddReviews.size());
        for (EDDReview eddReview : eddReviews) {
            Object[] args = new Object[] {
                    eddReview.getReviewKey(),
                    eddReview.getStepCode(),
                    eddReview.getStepSortPosition(),
                    toYesOrNoValue(eddReview.getStepRequired()),
                    toYesOrNoValue(eddReview.getStepCompleted()),
                    eddReview.getNotes() };
            preparedStatementArgValues.add(args);
        }

        int[] updated = batchUpdate(sql, preparedStatementArgValues);
        return updated;
    }

    /**
     * Binds required flag, completed flag and notes, then review key and step code, which identify
     * the row; the sort position is not bound, so this statement cannot change it.
     */
    public int[] updateEDDReviews(List<EDDReview> eddReviews) {
        String sql = getSQLProperty("sasaml.cddreview.eddreview.update.sql");

        List<Object[]> preparedStatementArgValues = new ArrayList<Object[]>(eddReviews.size());
        for (EDDReview eddReview : eddReviews) {
            Object[] args = new Object[] {
                    toYesOrNoValue(eddReview.getStepRequired()),
                    toYesOrNoValue(eddReview.getStepCompleted()),
                    eddReview.getNotes(),
                    eddReview.getReviewKey(),
                    eddReview.getStepCode() };
            preparedStatementArgValues.add(args);
        }

        int[] updated = batchUpdate(sql, preparedStatementArgValues);
        return updated;
    }

    /**
     * Loads one review by key through CDDReviewRowMapper.
     */
    public CDDReview getCddReview(Long reviewKey) {
        String sql = getSQLProperty("sasaml.cddreview.sql");
        return queryForObject(sql, new CDDReviewRowMapper(), reviewKey);
    }

    /**
     * Builds the bind array with the exclusion codes first and the caller's query arguments after.
     * Example: codes {"A","B"} and arguments [5] give {"A","B",5}; an empty code array with null
     * arguments gives only the sentinel string.
     */
    private Object[] createReviewArgs(List<Object> queryArguments, String[] codesToExclude) {
        Object[] args = null;

        // if codesToExclude is empty, add a match all string for the in.
        if (codesToExclude.length < 1)
            codesToExclude = new String[] { "$$_all_$$" };

        if (queryArguments != null) {
            // Copying the codes into an Object[] first makes the combined array's component type
            // Object, so non-String query arguments such as dates or longs can be appended.
            Object[] codes = ArrayUtils.addAll(new Object[] {}, codesToExclude);
            args = ArrayUtils.addAll(codes, queryArguments.toArray());
        } else {
            // With no query arguments the code array itself is returned, which for a non-empty
            // input is the caller's own array.
            args = codesToExclude;
        }
        return args;
    }

    /**
     * The caller supplies the list SQL and its arguments; the exclusion-code placeholders are
     * expanded before the query runs, and the SQL's placeholder order must follow the layout built
     * by createReviewArgs.
     */
    public List<CDDReview> getCddReviews(String sql, List<Object> queryArguments, String[] codesToExclude)
            throws ServiceException {
        Object[] args = createReviewArgs(queryArguments, codesToExclude);
        // The placeholder count must equal codesToExclude.length after the sentinel swap, so an
        // empty array still yields the one placeholder for the value createReviewArgs binds.
        String sqlWithCodesPlaceholders = addRequiredNumberOfInClauseParameters(sql, Math.max(codesToExclude.length, 1));

        List<CDDReview> reviews = queryForList(sqlWithCodesPlaceholders, new CDDReviewRowMapper(), args);
        return reviews;
    }

    /**
     * Count counterpart of getCddReviews, with the same SQL layout and argument order; returns the
     * value from queryForLong.
     */
    public Long getReviewsCount(String sqlCountQuery, List<Object> queryArguments, String[] codesToExclude)
            throws ServiceException {
        Object[] args = createReviewArgs(queryArguments, codesToExclude);
        String sqlWithCodesPlaceholders = addRequiredNumberOfInClauseParameters(sqlCountQuery, Math.max(codesToExclude.length, 1));

        Long count = this.queryForLong(sqlWithCodesPlaceholders, args);
        return count;
    }

    /**
     * Counts entity fact rows for the level code and entity number, bound in that order.
     */
    public Long getEntityFactCount(String primaryEntityLevelCode, String primaryEntityNumber) {
        String sql = getSQLProperty("sasaml.cddreview.entityfact.count");
        Long count = this.queryForLong(sql, primaryEntityLevelCode, primaryEntityNumber);
        return count;
    }

    /**
     * Binds five new values, then entity number before level code, which is the reverse of the
     * order getEntityFactCount uses.
     */
    public int updateEntityFact(CDDEntityFact entityFact) {
        String sql = getSQLProperty("sasaml.cddreview.entityfact.update.sql");
        int updated = update(sql, createObjectArray(entityFact.getLastChangeDate(), entityFact.getNextReviewDate(),
                entityFact.getOverrideScoreClassCode(), entityFact.getFinalDispositionCode(),
                entityFact.getLastReviewDate(), entityFact.getPrimaryEntityNumber(),
                entityFact.getPrimaryEntityLevelCode()));
        return updated;
    }

    /**
     * Binds entity number, level code and three dates; the override class and final disposition
     * are not bound, so this insert does not set them.
     */
    public int addEntityFact(CDDEntityFact entityFact) {
        String sql = getSQLProperty("sasaml.cddreview.entityfact.add.sql");
        int updated = update(sql, createObjectArray(entityFact.getPrimaryEntityNumber(),
                entityFact.getPrimaryEntityLevelCode(), entityFact.getLastChangeDate(), entityFact.getNextReviewDate(),
                entityFact.getLastReviewDate()));
        return updated;
    }

    /**
     * Owner and queue are bound ahead of the keys, and the IN list is sized to reviewKeys.length
     * so each key has its own placeholder.
     */
    public int routeCddReviews(String ownerToRouteTo, String queueToRouteTo, Long... reviewKeys)
            throws ServiceException {
        String sql = getSQLProperty("sasaml.cddreview.routeToUser.sql");
        sql = addRequiredNumberOfInClauseParameters(sql, reviewKeys.length);

        int updated = update(sql, createObjectArray(ownerToRouteTo, queueToRouteTo, reviewKeys));
        return updated;
    }

    /**
     * Uses only the record key from recordId; its last-update date plays no part here.
     */
    public int routeCddReview(String ownerToRouteTo, String queueToRouteTo, RecordId recordId) {
        String sql = getSQLProperty("sasaml.cddreview.routeToUser.single.sql");

        int updated = update(sql, createObjectArray(ownerToRouteTo, queueToRouteTo, recordId.getRecordKey()));

        return updated;
    }

    /**
     * Binds six values: user id, current date, record key, the expected last-update date, an
     * ignore flag as 1 or 0, and current date again. Example: with a null last-update date on
     * recordId and ignoreUpdateDate false, args[3] equals currentDate and args[4] is 0. The caller
     * reads the returned row count.
     */
    public int checkCddReviewUpdateDate(RecordId recordId, String userId, Date currentDate,
            Boolean ignoreUpdateDate) {
        Object[] args = new Object[6];
        args[0] = userId;
        args[1] = currentDate;
        args[2] = recordId.getRecordKey();
        args[3] = recordId.getLastUpdateDate() == null ? currentDate : recordId.getLastUpdateDate();
        // ignoreUpdateDate is unboxed here, so it must not be null.
        args[4] = ignoreUpdateDate ? 1 : 0;
        args[5] = currentDate;

        int updated = update(getSQLProperty("sasaml.cddreview.checkCddReviewUpdateDate.sql"), args);
        return updated;
    }

    /**
     * The current user is bound both before and after the keys, so the checkout statement needs a
     * user placeholder on each side of its IN list.
     */
    public int checkoutCddReviews(String currentUser, Long... reviewKeys) throws ServiceException {
        String sql = getSQLProperty("sasaml.cddreview.checkout.sql");
        sql = addRequiredNumberOfInClauseParameters(sql, reviewKeys.length);

        int updated = update(sql, createObjectArray(currentUser, reviewKeys, currentUser));
        return updated;
    }

    /**
     * Single-record checkout with the same user, key, user binding order as the bulk form.
     */
    public int checkoutCddReview(String currentUser, RecordId recordId) {
        String sql = getSQLProperty("sasaml.cddreview.checkout.single.sql");

        int updated = update(sql, createObjectArray(currentUser, recordId.getRecordKey(), currentUser));
        return updated;
    }

    /**
     * Binds the current user ahead of the keys; unlike checkout, the user appears only once.
     */
    public int checkinCddReviews(String currentUser, Long... reviewKeys) throws ServiceException {
        String sql = getSQLProperty("sasaml.cddreview.checkin.sql");
        sql = addRequiredNumberOfInClauseParameters(sql, reviewKeys.length);

        int updated = update(sql, createObjectArray(currentUser, reviewKeys));
        return updated;
    }

    /**
     * Single-record checkin, binding the user and then the record key.
     */
    public int checkinCddReview(String currentUser, RecordId recordId) {
        String sql = getSQLProperty("sasaml.cddreview.checkin.single.sql");

        int updated = update(sql, createObjectArray(currentUser, recordId.getRecordKey()));
        return updated;
    }

    /**
     * The caller supplies the lock SQL; userId is bound twice, around reviewKey, with
     * currentTimestamp last, so the statement needs five placeholders in that order.
     */
    public int updateReviewLock(String sql, String userId, Date lockTimestamp, Date currentTimestamp, long reviewKey) {
        Object[] args = new Object[] { userId, lockTimestamp, reviewKey, userId, currentTimestamp };

        int count = update(sql, args);

        return count;
    }

}
