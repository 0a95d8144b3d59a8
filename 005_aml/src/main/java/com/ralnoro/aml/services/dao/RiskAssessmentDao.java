package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.UnauthorizedException;
import com.ralnoro.aml.services.domain.RiskAssessment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

/**
 * Data access for risk assessment workflow: routing, checkout, check-in, activation, closing, and
 * the customer record changes made on accept or reject. SQL text comes from named properties, not
 * from this class.
 */
@Repository
public class RiskAssessmentDao extends BaseJDBCTemplateDAO {
	private final Logger	_log = Logger.getLogger(this.getClass());
	
	@Override
	protected Logger getLogger() {
		return this._log;
	}
	/**
	 * Route risk assessments to a user
	 * @param ownerToRouteTo User ID to route the assessments to
	 * @param assessmentIds list of assessment ids to route
	 * @return number of updated rows
	 */
    public int routeAssessments(String ownerToRouteTo, String... assessmentIds) {
		String sql = this.getSQLProperty("sasaml.routeassessmenttouser.sql");
		// The IN clause gets one placeholder per id, so the statement and the bound arguments stay
		// in step. The count comes from assessmentIds.length, so an empty array yields an IN list
		// with no placeholders.
		sql = addRequiredNumberOfInClauseParameters(sql, assessmentIds.length);
    	// The owner binds first and the ids follow in order, so the SQL must place the owner
    	// parameter before the IN list.
    	int updated = jdbcTemplate.update(sql, this.createObjectArray(ownerToRouteTo, assessmentIds));
    	return updated;
    }

	/**
	 * Check out risk assessments to a user
	 * @param ownerToRouteTo User ID to check the assessments out to
	 * @param assessmentIds list of assessment ids to checkout
	 * @return number of updated rows
	 */
    public int checkoutAssessments(String ownerToRouteTo, String... assessmentIds) {
		String sql = this.getSQLProperty("sasaml.checkoutassessment.sql");
		// Same placeholder expansion as routing; the owner again binds ahead of the ids.
		sql = addRequiredNumberOfInClauseParameters(sql, assessmentIds.length);
    	int updated = jdbcTemplate.update(sql, this.createObjectArray(ownerToRouteTo, assessmentIds));
    	return updated;
    }

	/**
	 * Activate risk assessments
	 * @param assessmentIds the list of assessment ids to activate
	 * @return number of updated rows
	 */
    public int activateAssessments(String... assessmentIds) {
		String sql = this.getSQLProperty("sasaml.activateAssessment.sql");
		sql = addRequiredNumberOfInClauseParameters(sql, assessmentIds.length);
    	// Only the ids are bound here, so the statement's parameters must be the IN list alone.
    	int updated = jdbcTemplate.update(sql, assessmentIds);
    	return updated;
    }

	/**
	 * Check in risk assessments
	 * @param assessmentIds list of assessment ids to checkin
	 * @return number of updated rows
	 */
    public int checkinAssessments(String... assessmentIds) {
		String sql = this.getSQLProperty("sasaml.checkinassessment.sql");
		sql = addRequiredNumberOfInClauseParameters(sql, assessmentIds.length);
    	int updated = jdbcTemplate.update(sql, assessmentIds);
    	return updated;
    }

	/**
	 * Close risk assessments
	 * @param assessmentIds the list of assessment ids to close
	 * @return number of updated rows
	 */
    public int closeAssessments(String... assessmentIds) {
		String sql = this.getSQLProperty("sasaml.closeassessment.sql");
		sql = addRequiredNumberOfInClauseParameters(sql, assessmentIds.length);
    	int updated = jdbcTemplate.update(sql, assessmentIds);
    	return updated;
    }
    	    
	/**
	 * Perform database updates for an accepted risk assessment, based on the existing active customer record.
     * <p/>
     * The existing customer record and its household and account bridges are closed as of now;
     * new records with the new party key begin one second later.
     * 
	 * @param partyKey party key of the customer's active record
     * @param newPartyKey party key for the new customer record
     * @param proposedRiskClassification from risk assessment, applied to risk classification cd
	 */
    public void updatePartyForAccept(Long partyKey, Long newPartyKey, String proposedRiskClassification) throws ServiceException, UnauthorizedException {
		// Milliseconds are dropped so "now" and "now plus one second" are whole seconds. For
		// 10:15:30.742, the old rows close at 10:15:30 and the new rows begin at 10:15:31.
		Calendar cal = Calendar.getInstance();
		cal.setTime( new Date(System.currentTimeMillis()));
		cal.set(Calendar.MILLISECOND, 0); // drop milliseconds
		
		Date dblNow = cal.getTime();
		cal.add(Calendar.SECOND, 1);
		Date dblPlusOne = cal.getTime();
    	
		Object[] parmsArray = null;
		int updated = 0;
		String sql = "";
		
		// UPDATE CUSTOMER for SCD		
		sql = this.getSQLProperty("sasaml.updateOldCustomerInfo1.sql");
		// The old customer row is closed first. If nothing is updated, the method stops before any
		// new row is written.
		parmsArray = new Object[]{dblNow, partyKey};
		updated = jdbcTemplate.update(sql, parmsArray);
        if(updated<1){
			String msg = "Error updating old customer for risk assessment accept; customer party key: " + partyKey;
			throw new ServiceException(msg);
        }
        	
        // Open-ended end date shared by the new customer row and both new bridge rows.
        java.sql.Date endDate = new java.sql.Date(ApplicationConstants.SUPPRESS_INDEFINITELY_DATE.getTime());
        
        // CREATE NEW CUSTOMER for SCD		
		sql = this.getSQLProperty("sasaml.createNewCustomerRecord1.sql");
		// Parameter order must match the SQL: new key, now, classification as a Long, begin, end,
		// old key, now.
		parmsArray = new Object[]{newPartyKey, dblNow, this.getStringAsLong(proposedRiskClassification), dblPlusOne, endDate, partyKey, dblNow};
		updated = jdbcTemplate.update(sql, parmsArray);
		// The new customer row is checked the same way. The bridge steps below do not check their
		// counts, since a customer can have no households or accounts.
		if(updated<1){
			String msg = "Error creating customer for SCD change for risk assessment accept; original customer party key: " + partyKey;
			throw new ServiceException(msg);
        }
		
		// UPDATE HOUSEHOLD-PARTY BRIDGE for SCD
		sql = this.getSQLProperty("sasaml.updateHouseholdPartyBridge1.sql");
		parmsArray = new Object[]{dblNow, partyKey};
		updated = jdbcTemplate.update(sql, parmsArray);
		
		// CREATE NEW HOUSEHOLD-PARTY BRIDGE for SCD
		sql = this.getSQLProperty("sasaml.createHouseholdPartyBridge1.sql");
		// Each bridge is closed before its copy is created under the new key. The copy starts one
		// second after the close, matching the customer row.
		parmsArray = new Object[]{newPartyKey, dblPlusOne, endDate, partyKey, dblNow};
		updated = jdbcTemplate.update(sql, parmsArray);

		// UPDATE PARTY-ACCOUNT BRIDGE for SCD
		sql = this.getSQLProperty("sasaml.updatePartyAccountBridge1.sql");
		parmsArray = new Object[]{dblNow, partyKey};
		updated = jdbcTemplate.update(sql, parmsArray);

		// CREATE NEW PARTY-ACCOUNT BRIDGE for SCD
		sql = this.getSQLProperty("sasaml.createPartyAccountBridge1.sql");
		parmsArray = new Object[]{newPartyKey, dblPlusOne, endDate, partyKey, dblNow};
		updated = jdbcTemplate.update(sql, parmsArray);
    }

	/**
	 * Perform database updates for a new risk assessment.
	 * 
     * @param riskAssessment the risk assessment details
	 */
    public void createRiskAssessment(RiskAssessment riskAssessment ) {
		String sql = "";
		// Month id as a six-digit year and month, for example 202403. It stays null when there is
		// no assessment date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
		Object[] parmsArray = null;
		String startingMonthId = null;
		
		if (riskAssessment.getAssessmentDate()!=null){
			startingMonthId = sdf.format(riskAssessment.getAssessmentDate());			
		}
		// add to assessment fact
		sql = this.getSQLProperty("sasaml.savePartyAssessment.assessment.sql");    		
		// Sixteen positional parameters. The order must match the insert SQL, as the numbered
		// notes show.
		parmsArray = new Object[]{
		    	new Long(riskAssessment.getAssessmentId()), //1 master process id	
		    	this.getStringAsLong(riskAssessment.getProposedRiskClassification()), //2 proposed risk classification cd
		    	riskAssessment.getCustomerNumber(),//3 customer number
		    	riskAssessment.getAssessmentDate(), //4 assessment date
		    	riskAssessment.getUserId(), //5 create user id
		    	riskAssessment.getStatus(), //6 process status
	 			null, //7 process sub status
	 			riskAssessment.getPartyName(), //8 party name
		    	this.getStringAsLong(riskAssessment.getCurrentRiskClassification()), //9 current customer relationship risk classification cd
	 			riskAssessment.getPrimaryEntityKey(), // 10 primary entity party key
	 			startingMonthId, //11 starting month id
	 			riskAssessment.getSegmentId(), //12 segment id
		    	riskAssessment.getAssessmentCategoryCd(), //13 assessment category cd
	 			riskAssessment.getAssessmentSubcategoryCd(), //14 assessment subcategory cd
	 			riskAssessment.getType(), //15 process type
	 			riskAssessment.getOwner()}; //16 assigned owner
		jdbcTemplate.update(sql, parmsArray);
		// add to classifier
		sql = this.getSQLProperty("sasaml.savePartyAssessment2.classifier.sql");
    	// The classifier row reuses the same assessment id, so it is written after the assessment
    	// fact row.
    	parmsArray = new Object[]{
    	    	new Long(riskAssessment.getAssessmentId())}; //1 master process id	
		jdbcTemplate.update(sql, parmsArray);
    }

	/**
	 * Perform reject database updates for a risk assessment
	 * 
     * @param partyKey customer to be updated
     * @return number of updated rows
	 */
    public int updatePartyForReject(Long partyKey) {
		// Only "now" is needed here, since reject ends the current record without creating a new
		// one.
		Calendar cal = Calendar.getInstance();
		cal.setTime( new Date(System.currentTimeMillis()));
		cal.set(Calendar.MILLISECOND, 0); // drop milliseconds
		Date dblNow = cal.getTime();
		
		Object[] parmsArray = null;
		int updated = 0;
		String sql = "";
			    	
		// UPDATE CUSTOMER for REJECT
		sql = this.getSQLProperty("sasaml.assessmentRejectPartyDim.sql");
		parmsArray = new Object[]{dblNow, partyKey};
		updated = jdbcTemplate.update(sql, parmsArray);

    	return updated;
    }	    	
}
