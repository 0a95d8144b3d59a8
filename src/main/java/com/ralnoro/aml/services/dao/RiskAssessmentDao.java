/*
 * Reads and writes customer risk assessments and the customer dimension rows they change, with
 * each statement taken from SQL properties by key. Reads map rows through RiskAssessmentRowMapper.
 * Bulk status changes expand an IN clause to the number of ids before binding them. Creation
 * inserts the assessment, then runs a second statement keyed by the same id. Accepting an
 * assessment closes the current customer row and adds a replacement under a new key, then does the
 * same for household and account bridge rows, all stamped with one time truncated to whole
 * seconds.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.RiskAssessment;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class RiskAssessmentDao extends BaseJDBCTemplateDAO {
    private final Logger _log = LogManager.getLogger(this.getClass());

    @Override
    protected Logger getLogger() {
        return this._log;
    }

    /**
     * Both risk classifications are read as nullable ints, so a missing value stays null instead
     * of becoming zero. Only the status code is trimmed.
     */
    protected class RiskAssessmentRowMapper extends BaseRowMapper<RiskAssessment> {
        @Override
        public RiskAssessment mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
            RiskAssessment ra = new RiskAssessment();

            ra.setAssessmentId(this.getString("risk_assessment_id"));
            ra.setOwner(this.getString("owner_user_long_id"));
            ra.setUserId(this.getString("create_user_id"));
            ra.setCurrentRiskClassification(this.getNullableInt("risk_classification"));
            ra.setProposedRiskClassification(this.getNullableInt("proposed_risk_classification"));
            ra.setCustomerNumber(this.getString("party_number"));
            ra.setPrimaryEntityKey(this.getLong("party_key"));
            ra.setAssessmentDate(this.getDate("create_date"));
            ra.setStatus(this.getTrimmedString("risk_assessment_status_code"));
            ra.setPartyName(this.getString("party_name"));

            return ra;
        }
    }

    public RiskAssessment getRiskAssessment(Long assessmentId) {
        String sql = this.getSQLProperty("sasaml.riskassessment.sql");
        // The id is passed twice because the statement has two placeholders that both take it.
        RiskAssessment riskAssessment = this.queryForObject(sql, new RiskAssessmentRowMapper(), assessmentId, assessmentId);

        return riskAssessment;
    }

    /**
     * The caller supplies both the SQL and its arguments. They pass through unchanged to the base
     * class helper with this mapper.
     */
    public List<RiskAssessment> getRiskAssessments(String sql, List<Object> queryArguments) throws ServiceException, SQLException {
        return this.getListWithParameters(sql, queryArguments, new RiskAssessmentRowMapper());
    }

    public Long getRiskAssessmentsCount(String sqlCountQuery, List<Object> queryArguments) throws ServiceException, SQLException {
        return this.getCountWithParameters(sqlCountQuery, queryArguments);
    }

    /**
     * The IN clause is expanded to one placeholder per id, so three ids give three placeholders.
     * createObjectArray merges the owner and the ids into one argument array, and that array must
     * follow the statement's placeholder order.
     */
    public int routeAssessments(String ownerToRouteTo, String... assessmentIds)
            throws ServiceException {
        String sqlProperty = this.getSQLProperty("sasaml.routeassessmenttouser.sql");
        String sql = this.addRequiredNumberOfInClauseParameters(sqlProperty, assessmentIds.length);

        int updated = this.jdbcTemplate.update(sql, this.createObjectArray(ownerToRouteTo, assessmentIds));

        return updated;
    }

    public int checkoutAssessments(String ownerToRouteTo, String... assessmentIds)
            throws ServiceException {
        String sqlProperty = this.getSQLProperty("sasaml.checkoutassessment.sql");
        String sql = this.addRequiredNumberOfInClauseParameters(sqlProperty, assessmentIds.length);

        int updated = this.jdbcTemplate.update(sql, this.createObjectArray(ownerToRouteTo, assessmentIds));

        return updated;
    }

    public int activateAssessments(String... assessmentIds) throws ServiceException {
        String sqlProperty = this.getSQLProperty("sasaml.activateAssessment.sql");
        String sql = this.addRequiredNumberOfInClauseParameters(sqlProperty, assessmentIds.length);

        // A String[] is an Object[] in Java, so the ids go straight in as the varargs array, one
        // id per placeholder. No other value is bound.
        int updated = this.jdbcTemplate.update(sql, assessmentIds);

        return updated;
    }

    public int checkinAssessments(String... assessmentIds) throws ServiceException {
        String sqlProperty = this.getSQLProperty("sasaml.checkinassessment.sql");
        String sql = this.addRequiredNumberOfInClauseParameters(sqlProperty, assessmentIds.length);

        int updated = this.jdbcTemplate.update(sql, assessmentIds);

        return updated;
    }

    public int closeAssessments(String... assessmentIds) throws ServiceException {
        String sqlProperty = this.getSQLProperty("sasaml.closeassessment.sql");
        String sql = this.addRequiredNumberOfInClauseParameters(sqlProperty, assessmentIds.length);

        int updated = this.jdbcTemplate.update(sql, assessmentIds);

        return updated;
    }

    /**
     * Update party dim table when assessment is rejected
     */
    public int updatePartyForReject(Long partyKey) {
        // Milliseconds are zeroed, so the stored time has whole-second precision.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        calendar.set(Calendar.MILLISECOND, 0);
        Date now = calendar.getTime();

        String sqlProperty = this.getSQLProperty("sasaml.assessmentRejectPartyDim.sql");

        int updated = this.jdbcTemplate.update(sqlProperty, new Object[]{now, partyKey});
        return updated;
    }

    /**
     * Create a new risk assessment
     */
    public void createRiskAssessment(RiskAssessment assessment) {
        // The month key is a four-digit year followed by a two-digit month. It stays null when the
        // assessment has no date.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
        String startingMonthKey = null;
        if(assessment.getAssessmentDate() != null)
            startingMonthKey = df.format(assessment.getAssessmentDate());

        // new Long parses the string id and throws NumberFormatException if it is not numeric. The
        // seventh argument is always bound as null. All fifteen values must stay in the
        // statement's placeholder order.
        this.update(this.getSQLProperty("sasaml.savePartyAssessment.assessment.sql"),
                new Long(assessment.getAssessmentId()),
                assessment.getProposedRiskClassification(),
                assessment.getCustomerNumber(),
                assessment.getAssessmentDate(),
                assessment.getUserId(),
                assessment.getStatus(),
                null,
                assessment.getPartyName(),
                assessment.getCurrentRiskClassification(),
                assessment.getPrimaryEntityKey(),
                startingMonthKey,
                assessment.getAssessmentCategoryCd(),
                assessment.getAssessmentSubcategoryCd(),
                assessment.getType(),
                assessment.getOwner());

        // The second statement runs after the insert and is keyed by the same parsed id.
        this.update(this.getSQLProperty("sasaml.savePartyAssessment2.classifier.sql"),
                new Long(assessment.getAssessmentId()));
    }

    /**
     * Get open risk assessments count
     */
    public Long getOpenRiskAssessmentsCount(String primaryEntityNumber)
            throws ServiceException, SQLException {
        // Counts the open assessments for one customer number, using a single bound argument.
        Long count = this.getCount(this.getSQLProperty("sasaml.riskassessments.existing.customer.count.sql"), primaryEntityNumber);
        return count;
    }

    /**
     * Update customer dimension table for risk assessment accept
     */
    public void updatePartyForAccept(Long partyKey, Long newPartyKey, Integer proposedRiskClassification)
            throws ServiceException, UnauthorizedException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        calendar.set(Calendar.MILLISECOND, 0);
        Date now = calendar.getTime();
        // Rows created below start one second after the old rows end. For example, an old row
        // closed at 12:00:00 is followed by a new row effective from 12:00:01, so the two never
        // overlap.
        calendar.add(Calendar.SECOND, 1);
        Date nowPlusOne = calendar.getTime();
        String sqlProperty = this.getSQLProperty("sasaml.updateOldCustomerInfo1.sql");

        // Closing the current customer row must touch at least one row. Otherwise a
        // ServiceException stops the method before anything new is written.
        int updated = this.jdbcTemplate.update(sqlProperty, new Object[]{now, partyKey});
        if (updated < 1)
            throw new ServiceException("Error updating old customer for risk assessment accept; customer party key: " + partyKey);

        // The new rows stay open until the fixed end date in ApplicationConstants, converted to
        // java.sql.Date for binding.
        Date changeEndDate = new java.sql.Date(ApplicationConstants.SUPPRESS_INDEFINITELY_DATE.getTime());

        // create new customer dim entry
        sqlProperty = this.getSQLProperty("sasaml.createNewCustomerRecord1.sql");
        // The new customer row is bound in placeholder order: new key, time, proposed
        // classification, validity start and end, then the old key and close time. A zero count
        // throws, and the old row stays closed.
        updated = this.jdbcTemplate.update(sqlProperty, new Object[]{newPartyKey, now, proposedRiskClassification, nowPlusOne, changeEndDate, partyKey, now});
        if (updated < 1)
            throw new ServiceException("Error creating customer for SCD change for risk assessment accept; original customer party key: " + partyKey);

        // update old household dim bridge entries
        sqlProperty = this.getSQLProperty("sasaml.updateHouseholdPartyBridge1.sql");
        // Update counts for the bridge steps are not checked. A customer with no household or
        // account links therefore completes without error.
        updated = this.jdbcTemplate.update(sqlProperty, new Object[]{now, partyKey});

        // create new household dim bridge entries
        sqlProperty = this.getSQLProperty("sasaml.createHouseholdPartyBridge1.sql");
        updated = this.jdbcTemplate.update(sqlProperty, new Object[]{newPartyKey, nowPlusOne, changeEndDate, partyKey, now});

        // update old party account bridge entries
        sqlProperty = this.getSQLProperty("sasaml.updatePartyAccountBridge1.sql");
        updated = this.jdbcTemplate.update(sqlProperty, new Object[]{now, partyKey});

        // create new party account bridge entries
        sqlProperty = this.getSQLProperty("sasaml.createPartyAccountBridge1.sql");
        updated = this.jdbcTemplate.update(sqlProperty, new Object[]{newPartyKey, nowPlusOne, changeEndDate, partyKey, now});
    }

    /**
     * Update customer risk score
     */
    public int updatePartyRiskScoreInDataMart(String customerNumber, Integer proposedRiskClassification)
            throws ServiceException, UnauthorizedException {
        String sqlProperty = this.getSQLProperty("sasaml.ce.update.customer.riskscore.sql");

        // Returns the number of rows updated, which is zero when no customer number matches.
        int updated = this.jdbcTemplate.update(sqlProperty, new Object[]{proposedRiskClassification, customerNumber});
        return updated;
    }
}
