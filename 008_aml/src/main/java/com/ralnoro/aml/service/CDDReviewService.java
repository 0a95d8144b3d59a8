package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.service.util.FilterExpressionUtil;
import com.ralnoro.aml.services.dao.CDDReviewDao;
import com.ralnoro.aml.services.domain.CDDEntityFact;
import com.ralnoro.aml.services.domain.CDDReview;
import com.ralnoro.aml.services.domain.CDDScoringEvent;
import com.ralnoro.aml.services.domain.Customer;
import com.ralnoro.aml.services.domain.EDDReview;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.domain.YesOrNoIndicator;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.solr.SolrSearchService;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.commons.rest.expr.SortBy;
import com.ralnoro.svcs.content.framework.client.ValidationException;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CDDReviewService extends BaseService {
    public static final String CDD_REVIEW_SOLR_DOC_TYPE = "cddreview";

	private final Logger _log = Logger.getLogger(CDDReviewService.class);

	@Autowired
	private CDDReviewDao cddReviewDao;

	@Autowired
	private IDService idService;

	@Autowired
	private SolrSearchService solrSearchService;

	@Autowired
	private AuditTrailService auditTrailService;

	@Autowired
	private PreferencesService preferences;

	@Autowired
	private CustomerService customerService;
	
	@Autowired
	private UserService userService;


	private List<SortKey> defaultSortBys;
	
	private List<SortKey> sortByKeyProperties;
	
	private PropertiesToColumnMapping propertyToColumnMapping;

	/**
	 * @return the sortByKeyProperties
	 */
	private List<SortKey> getSortKeyProperties() {
		// This is built on first use and rebuilt if it is found empty.
		if ((this.sortByKeyProperties == null) || this.sortByKeyProperties.isEmpty()) {
			this.sortByKeyProperties = getDefaultSortColumns(CDDReview.class);
		}
		return this.sortByKeyProperties;
	}


	/**
	 * @return the defaultSortBys
	 */
	private List<SortKey> getDefaultSortBys() {
		if ((this.defaultSortBys == null) || this.defaultSortBys.isEmpty()) {
			this.defaultSortBys = getDefaultSortColumns(CDDReview.class);
		}
		return this.defaultSortBys;
	}

       /**
         * @return the propertyToColumMapping with overrides
         */
        private PropertiesToColumnMapping getQueryPropertyOverrides() {
                // A copy is returned so that callers building a query cannot change the cached
                // mapping.
                PropertiesToColumnMapping overrideMapping = this.getPropertyToColumnMapping().clone();
                return overrideMapping;
        }

	@Transactional
	public void createReview(CDDReview cddReview)throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		verifyUserIsAuthorized(UserCapability.CREATE_CDD_REVIEW);
		validateRequiredFields(cddReview);

		//Set the auto generated fields
		long uniqueID = idService.getUniqueID();
		cddReview.setKey(uniqueID);
		String currentUserId = UserUtil.getUserId();
		cddReview.setCreateUserId(currentUserId);
		cddReview.setLastUpdateUserId(currentUserId);
		Date now = new Date();
		cddReview.setCreateDate(now);
		cddReview.setLastUpdateDate(now);
		int initialVersion = 1;
		cddReview.setVersionNumber(initialVersion);
		cddReview.setStatusCode("O");

		//Get last Closed CDD Review and set the last review date ON the current CDD Review
		CDDReview lastClosedReview = this.getLastClosedReview(cddReview);
		if (lastClosedReview != null){
			// The previous review's last update date is taken as its close date, the same rule
			// getOverallCustomerRiskRatingScores uses for closed reviews.
			cddReview.setLastReviewDate(lastClosedReview.getLastUpdateDate());
		}

		Customer currentCustomer = null;
		//Use the current employee indicator from that customer record if one is not passed in on the POST
		if("PTY".equals(cddReview.getPrimaryEntityLevelCode())){
			currentCustomer = customerService.getCurrentCustomer(cddReview.getPrimaryEntityNumber());
			
			//Use the current employee indicator from that customer record if one is not passed in on the POST
			if (cddReview.getEmployeeIndicator() == null && currentCustomer != null && currentCustomer.getEmployeeInd() != null){
				YesOrNoIndicator yesOrNoIndicator = YesOrNoIndicator.fromValue(currentCustomer.getEmployeeInd());
				cddReview.setEmployeeIndicator(yesOrNoIndicator);
			}
		}

		//Create the initial CDD Review
		this.cddReviewDao.createCDDReview(cddReview);

		//Create the entries for the EDD Review Steps
		if (cddReview.getEddReviews() != null && ! cddReview.getEddReviews().isEmpty()){
			this.createEddReviews(cddReview.getEddReviews(), uniqueID);
		}

		// Create the cdd entity fact
        CDDEntityFact entityFact = new CDDEntityFact(cddReview.getPrimaryEntityNumber(), cddReview.getPrimaryEntityLevelCode());
        entityFact.setLastReviewDate(cddReview.getLastUpdateDate());
        entityFact.setLastChangeDate(cddReview.getLastUpdateDate());
        entityFact.setNextReviewDate(cddReview.getNextReviewDate());
        entityFact.setFinalDispositionCode(cddReview.getFinalDispositionCode());
        entityFact.setOverrideScoreClassCode(cddReview.getRatingOverride());

        // An entity fact is inserted if none exists for the entity number, and otherwise updated.
        this.updateEntityFact(cddReview, entityFact);

        //Create Audit Trail entry for record creation
		AuditTrailContent cddEvent = new AuditTrailContent();
		cddEvent.setCaseId(String.valueOf(cddReview.getKey()));
		cddEvent.setActivity("MAN");
		cddEvent.setAttribute(cddReview.getOwnerUserLongId());
		cddEvent.setUserID(cddReview.getCreateUserId());
		this.auditTrailService.saveCddReview(cddEvent);

		//Create Solr Search Entity of the current CDD Review
		this.updateSolrSearch(cddReview, currentCustomer);

	}

	/**
	 * This retrieves a CDD Review for the party that has a status of closed
	 * @param cddReview
	 * @return the closed review, or null if none is found or the lookup fails
	 */
	protected CDDReview getLastClosedReview(CDDReview cddReview) {
		//Get the Review with a status of closed
		 try {
			// The lookup matches reviews for the same entity number and level with status "C",
			// limited to one row ordered by lastUpdateDate, newest first.
			Expression primaryEntityNumber = FilterExpressionUtil.eq("primaryEntityNumber", cddReview.getPrimaryEntityNumber());
			Expression primaryEntityLevelCode = FilterExpressionUtil.eq("primaryEntityLevelCode", cddReview.getPrimaryEntityLevelCode());
			Expression statusCode = FilterExpressionUtil.eq("statusCode", "C");
			AMLQueryOptions queryOptions = FilterExpressionUtil.newQueryOptions(primaryEntityNumber, primaryEntityLevelCode, statusCode);
			queryOptions.setLimit(1);
			queryOptions.setSortKeys(SortBy.parseSortKeys("lastUpdateDate:descending"));
			ListWithTotalCount<CDDReview> reviews = this.getReviews(queryOptions);
			if(reviews.getResultList().size() > 0){
				return reviews.getResultList().get(0);
			} else {
				return null;
			}

		} catch (Exception e) {
			getLogger().error("Error getting getting previous values from last closed review", e);
			return null;
		}
	}

	/**
	 * Create or update the solr entity in the search index
	 * @param review the current CDD Review being created or updated
	 * @param associatedParty the party associated with this review ... only on the CREATE of a review
	 */
	protected void updateSolrSearch(CDDReview review, Customer associatedParty) {
		// Null values are put into the map as they are, for example a missing disposition code.
		HashMap<String, String> solrFields = new HashMap<String, String>();
		solrFields.put("review_key", String.valueOf(review.getKey()));
		solrFields.put("status_code", review.getStatusCode());
		solrFields.put("final_disposition_code", review.getFinalDispositionCode());
		solrFields.put("primary_entity_number", review.getPrimaryEntityNumber());

		//Concat all the notes on the EDD Reviews (There could be multiple notes)
		if(review.getEddReviews() != null){
			// Notes are joined with a trailing space after each one. For example, notes "a" and
			// "b" give "a b ".
			StringBuffer allNotesText = new StringBuffer();
			List<String> allNotes = new ArrayList<String>();
			for (EDDReview eddReview : review.getEddReviews()) {
				if(eddReview.getNotes() != null){
					allNotesText.append(eddReview.getNotes()).append(' ');
					if (eddReview.getNotes() != null) {
						allNotes.add(eddReview.getNotes());
					}
				}
			}
			solrFields.put("edd_step_notes", allNotesText.toString());
		}

		// Creator, party name and tax id are indexed only when a customer is passed, which only
		// createReview does.
		if (associatedParty != null) {
			solrFields.put("create_user_id", review.getCreateUserId());
			solrFields.put("party_name", associatedParty.getCustomerName());
			solrFields.put("party_tax_id", associatedParty.getTaxID());
			// The customer number is used only when the review has no entity number of its own.
			if (review.getPrimaryEntityNumber() == null) {
				solrFields.put("primary_entity_number", associatedParty.getCustomerNumber());
			}
			if (review.getInitialScoringEventKey() != null) {
				solrFields.put("initial_scoring_event_key", String.valueOf(review
						.getInitialScoringEventKey()));
			}
		}

		this.solrSearchService.updateSolrEntity("cddreview", solrFields);
	}

	protected void removeFromSolrSearch(Long reviewId) {
		this.solrSearchService.removeSolrEntity("cddreview", String.valueOf(reviewId));
	}

	/**
	 * Empty and null values are both rejected. Level code is checked before entity number.
	 */
	protected void validateRequiredFields(CDDReview cddReview) throws ValidationException {
		//The required fields are primaryEntityLevelCode and primaryEntityNumber
		// TODO should use the Validator and throw ConstraintViolationException
		if (StringUtils.isEmpty(cddReview.getPrimaryEntityLevelCode())) {
			throw new ValidationException("Required field 'primaryEntityLevelCode' not found", null);

		}
		if (StringUtils.isEmpty(cddReview.getPrimaryEntityNumber())) {
			throw new ValidationException("Required field 'primaryEntityNumber' not found", null);
		}

	}

	@Transactional
	public void editReview(Long reviewKey, CDDReview cddReview) throws ServiceException, UnauthorizedException, SQLException, ValidationException, NotFoundException {
		verifyUserIsAuthorizedHasAny(UserCapability.EDIT_CDD_REVIEW, UserCapability.EDIT_CDD_REVIEW_ALL);

		// EDD reviews are not loaded because only the stored status and audit fields are compared.
		// This call also enforces queue and employee-record access on the existing record.
		CDDReview previousCddReviewVersion = this.getCDDReview(reviewKey, false);

		// Already closed Reviews can not be updated any more
		if (previousCddReviewVersion != null && "C".equals(previousCddReviewVersion.getStatusCode())) {
			throw new ValidationException("Can not update a review that is already closed", null);
		}

		String currentUserId = UserUtil.getUserId();
		cddReview.setLastUpdateUserId(currentUserId);
		Date currentLastModifiedDate = new Date();
		cddReview.setLastUpdateDate(currentLastModifiedDate);
		cddReview.setKey(reviewKey);

		// for auditing
		String eventActivity = "UPD";

		//If the status of the CDD Review is being set to Closed, we need to set the Next Review Date
		//This will also cause the state of the entity fact to be updated
		if("C".equals(cddReview.getStatusCode())){
			// This runs before the DAO edit, so a user without the close capability fails before
			// anything is written. It also sets the next review date that is saved and copied into
			// the entity fact.
			this.updateReviewForClose(cddReview, currentLastModifiedDate);
			eventActivity = "CLS";
		}

		int updated = cddReviewDao.editReview(cddReview);
		// An update count below 1 means no row matched reviewKey.
		if (updated < 1) {
			String reviewIdStr = reviewKey != null ? String.valueOf(reviewKey) : "";
			throw new NotFoundException(MessageFormat.format("Review could not be found with id {0}", reviewIdStr));
		}

		//Update the entries for the EDD Review Steps
		if (cddReview.getEddReviews() != null && ! cddReview.getEddReviews().isEmpty()){
			this.updateEddReviews(cddReview.getEddReviews(), reviewKey);
		}

		// The entity fact is refreshed only when the review is being closed. Ordinary edits leave
		// it untouched.
		if (StringUtils.equals(cddReview.getStatusCode(), "C")) {
			// Update the cdd entity fact
			CDDEntityFact entityFact = new CDDEntityFact(cddReview.getPrimaryEntityNumber(),
					cddReview.getPrimaryEntityLevelCode());
			entityFact.setLastReviewDate(cddReview.getLastUpdateDate());
			entityFact.setLastChangeDate(cddReview.getLastUpdateDate());
			entityFact.setNextReviewDate(cddReview.getNextReviewDate());
			entityFact.setFinalDispositionCode(cddReview.getFinalDispositionCode());
			entityFact.setOverrideScoreClassCode(cddReview.getRatingOverride());
			this.updateEntityFact(cddReview, entityFact);
		}

		// No party is passed, so the party fields indexed at creation are not overwritten.
		this.updateSolrSearch(cddReview, null);

		//Create Audit Trail entry for record Edit
		AuditTrailContent cddEvent = new AuditTrailContent();
		String attribute = getAttributeValForUpdatedChanges(cddReview,
				previousCddReviewVersion);
		cddEvent.setCaseId(String.valueOf(cddReview.getKey()));
		cddEvent.setActivity(eventActivity);
		cddEvent.setAttribute(attribute);
		cddEvent.setUserID(cddReview.getLastUpdateUserId());
		this.auditTrailService.saveCddReview(cddEvent);

	}

	protected void updateReviewForClose(CDDReview cddReview, Date currentLastModifiedDate) throws UnauthorizedException, ServiceException, SQLException {
		verifyUserIsAuthorized(UserCapability.CLOSE_CDD_REVIEW);

		//Set the Next Review Due Date using the current last modified date
		int nextDueDateDurationDays = this.preferences.getCddReviewNextDueDateDuration();
	    // The due date is the last modified time plus the preference's day count. Calendar rolls
	    // over month and year ends, so day 360 plus 10 days lands early in the next year. A
	    // negative or zero preference moves the date back or leaves it unchanged.
	    Calendar instance = Calendar.getInstance();
	    instance.setTime(currentLastModifiedDate);
	    instance.add(Calendar.DAY_OF_YEAR, nextDueDateDurationDays);
	    Date nextReviewDate = instance.getTime();
		cddReview.setNextReviewDate(nextReviewDate);

	}

    private void updateEntityFact(CDDReview cddReview, CDDEntityFact entityFact)
            throws ServiceException, SQLException {
        // The count is looked up at the review's own level code.
        Long count = this.cddReviewDao.getEntityFactCount(cddReview.getPrimaryEntityLevelCode(), cddReview
                .getPrimaryEntityNumber());
        if (count > 0) {
            this.cddReviewDao.updateEntityFact(entityFact);
        } else {
            this.cddReviewDao.addEntityFact(entityFact);
        }
	}

	/**
	 * Should be used only in editReview
	 * @param cddReview
	 * @param previousCddReviewVersion
	 * @return the audit attribute describing the changes, or null if none apply
	 */
	protected String getAttributeValForUpdatedChanges(CDDReview cddReview,
			CDDReview previousCddReviewVersion) {
		// This returns null when there is no previous version or nothing tracked has changed. The
		// audit entry then carries a null attribute.
		String attribute = null;
		String dispCode = null;
		String ratingsOverride = null;
		String updateDetails = null;

		if (previousCddReviewVersion != null) {

			if (!ObjectUtils.equals(cddReview.getFinalDispositionCode(),
					previousCddReviewVersion.getFinalDispositionCode())) {
				dispCode = cddReview.getFinalDispositionCode();
			}

			if (!ObjectUtils.equals(cddReview.getRatingOverride(), previousCddReviewVersion.getRatingOverride())) {
				ratingsOverride = cddReview.getRatingOverride();
			}

			String separator = "--";
			if (StringUtils.isNotEmpty(dispCode)
					|| StringUtils.isNotEmpty(ratingsOverride)) {

				// The disposition and rating override are joined with "--", using an empty string
				// for whichever one is unchanged. For example, a new disposition "X" with the same
				// rating gives "X--".
				attribute = StringUtils.defaultString(dispCode) + separator
						+ StringUtils.defaultString(ratingsOverride);
			}
			
			// A change to "C" is left out here because editReview already records it as a "CLS"
			// activity.
			if ( !"C".equals(cddReview.getStatusCode()) ){

				// A status change replaces any disposition or rating text. Moving from "O" to "R"
				// gives "STA--O--R". Both statuses must be non-empty for this to apply.
				if(!ObjectUtils.equals(cddReview.getStatusCode(), previousCddReviewVersion.getStatusCode()) 
						&& StringUtils.isNotEmpty(cddReview.getStatusCode()) 
						&& StringUtils.isNotEmpty(previousCddReviewVersion.getStatusCode())	) {
					attribute =  "STA" + separator + StringUtils.defaultString(previousCddReviewVersion.getStatusCode()) + separator + StringUtils.defaultString(cddReview.getStatusCode());
				}
			}

		}

		return attribute;
	}

	/**
	 * Retrieves the CDD Review for the specified reviewKey including its EDD Reviews.
	 * This just calls getCDDReview(Long, boolean), which checks permissions at the
	 * queue levels.
	 */
	public CDDReview getCDDReview(Long reviewKey) throws ServiceException, SQLException {
		return this.getCDDReview(reviewKey, true);
	}

	/**
	 * Retrieves the CDD Review for the specified reviewKey optionally excluding
	 * the embedded EDD Reviews. This is useful for authorization and edit operations
	 * where retrieving EDDReviews is not necessary.
	 * Checks permissions at the queue levels.
	 */
	public CDDReview getCDDReview(Long reviewKey, boolean includeEddReviews) throws ServiceException, SQLException {

		CDDReview cddReview = this.cddReviewDao.getCddReview(reviewKey);
		if(cddReview != null && includeEddReviews){
			List<EDDReview> eddReviews = this.cddReviewDao.getEddReviews(reviewKey);
			if (eddReviews != null) {
				//Sort by stepSortPosition, reviews without a position go last
				Collections.sort(eddReviews, new Comparator<EDDReview>() {
					@Override
					public int compare(EDDReview o1, EDDReview o2) {
						if (o1.getStepSortPosition() == null && o2.getStepSortPosition() == null) {
							return 0;
						}
						if (o1.getStepSortPosition() == null) {
							return 1;
						}
						if (o2.getStepSortPosition() == null) {
							return -1;
						}
						return o1.getStepSortPosition().compareTo(o2.getStepSortPosition());
					}
				});
			}
			cddReview.setEddReviews(eddReviews);
		}

		// verify queue access and capabilities
		if (cddReview != null) {
			// Access is checked after loading, so a caller without queue or employee-record access
			// gets an exception rather than the review. A null review skips the checks and is
			// returned as null.
			this.verifyUserHasQueueAccess(cddReview.getQueueCode(), this.userService
					.getQueueCodesForCurrentUser(), true);

			// A null employee indicator is treated as "N".
			this.verifyUserHasEmployeeRecordAccess(YesOrNoIndicator.YES.equals(cddReview.getEmployeeIndicator())?"Y":"N", this.preferences.getEnforceEmployeeRecordsAccess());
		}
		return cddReview;
	}

	public void createEddReviews(List<EDDReview> eddReviews, Long reviewKey) throws ServiceException{
		if (eddReviews != null && ! eddReviews.isEmpty()){
			//Set the reviewKey for all the EDD reviews
			//Set the stepSortPosition if null
		    for (int i = 0; i < eddReviews.size(); i++) {
		        EDDReview eddReview = eddReviews.get(i);
				eddReview.setReviewKey(reviewKey);
				if (eddReview.getStepSortPosition() == null) {
					eddReview.setStepSortPosition(i);
				}
			}

			int[] createdReviewsCount = this.cddReviewDao.createEDDReviews(eddReviews);
			for (int i = 0; i < createdReviewsCount.length; i++) {
		        int processedCount = createdReviewsCount[i];
		        // A value of -1 is JDBC's Statement.EXECUTE_FAILED for a single entry in a batch.
		        // Index i of the result matches index i of the list, which is why the failing step
		        // can be named.
		        if (processedCount == -1) {
		        	getLogger().error("Error creating edd review entry for review " + eddReviews.get(i).getReviewKey() + ": " + eddReviews.get(i).getStepCode());
		            throw new ServiceException("Error creating EDD review entry.");
		        }
            }
		}
	}

	public void updateEddReviews(List<EDDReview> eddReviews, Long reviewKey) throws ServiceException{
		if (eddReviews != null && eddReviews.size() > 0){
			//Set the reviewKey for all the EDD reviews
			for (EDDReview eddReview : eddReviews) {
				eddReview.setReviewKey(reviewKey);
			}
		    
	        int[] updateEddReviewsCounts = this.cddReviewDao.updateEDDReviews(eddReviews);
	        for (int i = 0; i < updateEddReviewsCounts.length; i++) {
	            int processedCount = updateEddReviewsCounts[i];
	            // -1 marks a failed batch entry, as in createEddReviews.
	            if (processedCount == -1) {
	            	getLogger().error("Error updating edd review entry for review " + eddReviews.get(i).getReviewKey() + ": " + eddReviews.get(i).getStepCode());
	            	throw new ServiceException("Error updating EDD review entry.");
	            }
            }
		}
	}

	/**
	 * This retrieves the Overall Customer Risk Rating Score for a
	 * Customer that is associated with a CDD Review via Review Key
	 * For closed reviews the close date of the review is used
	 * @param reviewKey
	 * @throws SQLException
	 */
	public List<CDDScoringEvent> getOverallCustomerRiskRatingScores(Long reviewKey)throws NotFoundException, ServiceException, SQLException {
		CDDReview cddReview = this.getCDDReview(reviewKey);
		if (cddReview == null) {
			throw new NotFoundException();
		}
		List<CDDScoringEvent> overallScoringEvents = null;

		String primaryEntityLevelCode = cddReview.getPrimaryEntityLevelCode();
		String primaryEntityNumber = cddReview.getPrimaryEntityNumber();
		// For a closed review, scores are taken as of its last update date, which is treated as
		// the close date. Open reviews get the current scores, excluding manual ones.
		if ("C".equals(cddReview.getStatusCode())){
			Date closeDate = cddReview.getLastUpdateDate();
			overallScoringEvents = this.cddReviewDao.getOverallScoresForClosedReview(primaryEntityLevelCode, primaryEntityNumber, closeDate);
		}else{
			overallScoringEvents = this.cddReviewDao.getOverallScores(primaryEntityLevelCode, primaryEntityNumber, false);
		}

		return overallScoringEvents;

	}

	/**
	 * This will get the cdd scores based on the params
	 *
	 * @param primaryEntityLevelCode
	 * @param primaryEntityNumber
	 * @param includeManualReviews if true this will also return cdd score that have been manually entered
	 * @return List of CDDScoringEvent
	 */
	public List<CDDScoringEvent> getOverallCustomerRiskRatingScores(
	    String primaryEntityLevelCode, String primaryEntityNumber, Boolean includeManualReviews)
	        throws NotFoundException, ServiceException, SQLException {

		List<CDDScoringEvent> overallScoringEvents =
		    this.cddReviewDao.getOverallScores(primaryEntityLevelCode, primaryEntityNumber, includeManualReviews);
		return overallScoringEvents;
	}

	/**
	 * This retrieves the Category Scores for a Customer.
	 * If the entity level code or number is missing, they are taken from the
	 * CDD Review with the given Review Key
	 * @param reviewKey
	 * @param primaryEntityLevelCode
	 * @param primaryEntityNumber
	 * @param eventDate
	 * @throws SQLException
	 */
	public List<CDDScoringEvent> getCustomerRiskRatingCategoryScores(Long reviewKey, String primaryEntityLevelCode,
			String primaryEntityNumber, Date eventDate)
			throws NotFoundException, ServiceException, SQLException {

		// The review is loaded only when the level code or number is missing. Loading it applies
		// the same access checks as getCDDReview, and an unknown key gives NotFoundException.
		if (StringUtils.isEmpty(primaryEntityLevelCode)
				|| StringUtils.isEmpty(primaryEntityNumber)) {
			CDDReview cddReview = this.getCDDReview(reviewKey);
			if (cddReview == null) {
				throw new NotFoundException();
			}

			primaryEntityLevelCode = cddReview.getPrimaryEntityLevelCode();
			primaryEntityNumber = cddReview.getPrimaryEntityNumber();

		}

		List<CDDScoringEvent> categoryScores = this.cddReviewDao
				.getCategoryScores(primaryEntityLevelCode, primaryEntityNumber, eventDate);

		return categoryScores;

	}

	/**
	 * This retrieves the Attribute Scores for a Customer for a Category.
	 * If the entity level code or number is missing, they are taken from the
	 * CDD Review with the given Review Key
	 * @param reviewKey
	 * @param primaryEntityLevelCode
	 * @param primaryEntityNumber
	 * @param eventDate
	 * @param category the score category to filter by
	 * @throws SQLException
	 */
	public List<CDDScoringEvent> getCustomerRiskRatingAttributeScores(Long reviewKey, String primaryEntityLevelCode,
			String primaryEntityNumber, Date eventDate, String category)
			throws NotFoundException, ServiceException, SQLException {

		// Missing entity fields are filled from the review, as in
		// getCustomerRiskRatingCategoryScores.
		if (StringUtils.isEmpty(primaryEntityLevelCode)
				|| StringUtils.isEmpty(primaryEntityNumber)) {
			CDDReview cddReview = this.getCDDReview(reviewKey);
			if (cddReview == null) {
				throw new NotFoundException();
			}

			primaryEntityLevelCode = cddReview.getPrimaryEntityLevelCode();
			primaryEntityNumber = cddReview.getPrimaryEntityNumber();
		}

		List<CDDScoringEvent> categoryScores = this.cddReviewDao
				.getAttributeScores(primaryEntityLevelCode, primaryEntityNumber, eventDate, category);
		return categoryScores;

	}



	public ListWithTotalCount<CDDReview> getReviews(AMLQueryOptions queryOptions) throws ServiceException, SQLException {
		Long start = getStart(queryOptions);
		long endIndex = getEnd(queryOptions, start);

		List<CDDReview> reviews = null;

		String originalSql = getSQLProperty("sasaml.cddreviews.list.sql");

		String codesToExcludeList = this.preferences.getExcludedCDDReviewStatusList();
		String codesToExclude[] = codesToExcludeList.split(" ");

		// Splitting on single spaces yields empty tokens when the preference is blank or has
		// leading or repeated spaces. Each empty token is replaced with a fixed marker, so no
		// empty status code reaches the exclusion list.
		for (int i=0; i<codesToExclude.length; i++) {
			if (org.springframework.util.StringUtils.isEmpty(codesToExclude[i])) {
				codesToExclude[i] = "$$_all_$$";
			}
		}

		// Build order by clause which includes implicit ordering and verify/enforce report sort criteria gets added in the query
        String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(),
                this.getQueryPropertyOverrides(), this.getDefaultSortBys(), this.getSortKeyProperties(), true);

		// Use arguments and filterstring SQL for both selecting and counting
        List<Object> queryArguments = new ArrayList<Object>();
		// Build filter fragment; typically this will be "where f1 = v1 and f2 = v2 ..."
		String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, this.getQueryPropertyOverrides());

		// NOTE - We now have 2 SQL queries; one for select and another for count
		String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);

		// Restrict this query to bind only by the passed in queue codes for the currently logged on user
		List<String> queues = this.userService.getQueueCodesForCurrentUser();
		// The same queue restriction is applied to the count SQL further down. Both queries must
		// stay in step or the total will not match the listed rows.
		sql = listQueryHelper.replaceInQueueSql(sql, queues);
		// The queue codes are appended after the filter arguments. This matches the order in which
		// their placeholders appear in the SQL, which the filter is inserted into before the queue
		// list is substituted.
		queryArguments.addAll(queues);

		// if the employee record access is governed by preference, then we need to alter the sql
		sql = handleEmployeeInd(sql, preferences.getEnforceEmployeeRecordsAccess());

		// Paging arguments are built on a new list, so queryArguments stays free of them for the
		// count query.
		List<Object> queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start, endIndex, queryArguments);

		// Callers that only want the total put "count" in the fields. The row select is then
		// skipped and reviews stays null.
		if ((queryOptions.getFields() == null) || !queryOptions.getFields().contains("count")) {
			reviews = this.cddReviewDao.getCddReviews(sql, queryArgumentsWithPaging, codesToExclude);
		}

		Long count = 0L;
		//If the reviews queried for fits all on the first page
		//then the count of those cases returned is the total count
		if ((reviews != null) && (start == 1) && reviews.size() < endIndex){
			// The select ran only when "count" was not requested. If it starts at row 1 and
			// returns fewer rows than endIndex, the whole result fits on this page, so its size is
			// the total and no count query is needed. For example, 7 rows for a page ending at 25
			// gives a count of 7.
			count = new Long(reviews.size());
		}else if(queryOptions.isIncludeCountQuery()) {
		    //Else if isIncludeCountQuery run a separate count query
			String baseSqlCount = getSQLProperty("sasaml.cddreviews.list.count.sql");
			String sqlCount = addWhereFilterAndOrderClause(baseSqlCount,	listQueryHelper.addWhereAndSeparator(queryFiltersSql),
					orderBySQLString, true);
			// Restrict this query to bind only by the passed in queue codes for the currently logged on user
			sqlCount = listQueryHelper.replaceInQueueSql(sqlCount, queues);

			sqlCount = handleEmployeeInd(sqlCount, preferences.getEnforceEmployeeRecordsAccess());

			// The count query is bound with the filter and queue arguments but without the paging
			// arguments, because it counts all matching rows rather than one page.
			count = this.cddReviewDao.getReviewsCount(sqlCount, queryArguments, codesToExclude);
		}

		ListWithTotalCount<CDDReview> reviewsList = new ListWithTotalCount<CDDReview>(reviews, count);

		return reviewsList;
	}

	/**
	 * Checks in the CDD reviews associated with the corresponding reviewKeys
	 * and records each one in the search index and the audit trail.
	 * @param reviewKeys
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 */
	@Transactional
	public void checkinCddReviews(Long... reviewKeys) throws ServiceException, UnauthorizedException {
		verifyUserIsAuthorized(UserCapability.CHECKIN_CDD_REVIEW);

		// A call with no arguments passes an empty array, not null, and reaches the DAO with zero
		// keys.
		if (reviewKeys == null) {
			throw new ServiceException("Error checking in alert. No review key specified");
		}

		String currentUserId = UserUtil.getUserId();

		int processed = this.cddReviewDao.checkinCddReviews(currentUserId, reviewKeys);
		// Every key must be updated or the whole check-in fails. Because the method is
		// transactional, the exception is meant to roll back the partial update.
		if (processed != reviewKeys.length) {
			throw new ServiceException("Error checking in CDD Reviews. Updated "
					+ processed + " records; expected: " + reviewKeys.length);
		}

		for (Long reviewKey : reviewKeys) {
			//Update in SOLR search
			HashMap<String, String> solrFields = new HashMap<String, String>();
			solrFields.put("review_key", String.valueOf(reviewKey));
			solrFields.put("owner_user_long_id", null);
			this.solrSearchService.updateSolrEntity("cddreview", solrFields);

			//Insert into the Audit Trail table
			AuditTrailContent caseEvent = new AuditTrailContent();
			caseEvent.setCaseId(String.valueOf(reviewKey));
			caseEvent.setActivity("CIN");
			caseEvent.setAttribute("");
			caseEvent.setUserID(currentUserId);
			this.auditTrailService.saveCddReview(caseEvent);
		}

	}

	/**
	 * Checks out the CDD reviews associated with the corresponding reviewKeys
	 * for the currently logged in user and records each one in the search index
	 * and the audit trail.
	 * @param reviewKeys
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 */
	@Transactional
	public void checkoutCddReviews(Long... reviewKeys) throws ServiceException, UnauthorizedException {
		verifyUserIsAuthorized(UserCapability.CHECKOUT_CDD_REVIEW);

		if (reviewKeys == null) {
			throw new ServiceException("Error checking out CDD Review. No review key specified");
		}

		String currentUserId = UserUtil.getUserId();
		//TODO before checkout all Reviews should be verified that they are unowned and throw validation exception if they aren't
		int processed = this.cddReviewDao.checkoutCddReviews(currentUserId, reviewKeys);

		// When fewer reviews were checked out than requested, the review keys among them that
		// already have an owner are looked up so the error can report one.
		if (processed != reviewKeys.length) {
			ListWithTotalCount<CDDReview> reviews = null;
	        try {
		            Expression ownerUserLongIdExp = FilterExpressionUtil.notNull("ownerUserLongId");

		            List<String> reviewKeysAsStrings = new ArrayList<String>();
		            for (Long reviewKey : reviewKeys) {
						reviewKeysAsStrings.add(String.valueOf(reviewKey));
					}

		            Expression caseNumberExp = FilterExpressionUtil.in("key", reviewKeysAsStrings);

		            AMLQueryOptions queryOptions = FilterExpressionUtil.newQueryOptions(ownerUserLongIdExp, caseNumberExp);
		            reviews = this.getReviews(queryOptions);
	        } catch (Exception e) {
	            getLogger().error("Error getting checkOut cdd review logging", e);
	        }

	        if (reviews != null && CollectionUtils.isNotEmpty(reviews.getResultList())) {
	            // get any case that's been 'taken'
	        	String caseOwnerName = null;
	            long caseId = 0l;

	            // The last owned review in the result supplies the key reported in the message.
	            for (CDDReview review: reviews.getResultList()) {
	                if (!org.springframework.util.StringUtils.isEmpty(review.getOwnerUserLongId())) {
	                    caseId = review.getKey();
	                }
	            }

	            String msg = MessageFormat.format("{0} is assigned to user \"{1}\"",
	            		caseId, caseOwnerName);
	            throw new ServiceException("Error checking out CDD review. Updated "
	            		+ processed + " records; expected: " + reviewKeys.length + "; " + msg);
	        }
			throw new ServiceException("Error checking out CDD review. Updated "
					+ processed + " records; expected: " + reviewKeys.length);
		}

		// Solr and the audit trail are updated only after every key has been checked out.
		for (Long reviewKey : reviewKeys) {
			//Update in SOLR search
			HashMap<String, String> solrFields = new HashMap<String, String>();
			solrFields.put("review_key", String.valueOf(reviewKey));
			solrFields.put("owner_user_long_id", currentUserId);
			this.solrSearchService.updateSolrEntity("cddreview", solrFields);

			//Insert into the Audit Trail table
			AuditTrailContent caseEvent = new AuditTrailContent();
			caseEvent.setCaseId(String.valueOf(reviewKey));
			caseEvent.setActivity("OUT");
			caseEvent.setAttribute(currentUserId);
			caseEvent.setUserID(currentUserId);
			this.auditTrailService.saveCddReview(caseEvent);
		}

	}

	/**
	 * Routes cdd reviews associated with the corresponding reviewKeys
	 * to the given owner and queue.
	 * @param ownerToRouteTo
	 * @param queueToRouteTo
	 * @param reviewKeys
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 */
	@Transactional
	public void routeCddReviews(String ownerToRouteTo, String queueToRouteTo, Long... reviewKeys) throws ServiceException, UnauthorizedException {
		verifyUserIsAuthorizedHasAny(UserCapability.ROUTE_CDD_REVIEW);

		String currentUserId = UserUtil.getUserId();

		if (reviewKeys == null || reviewKeys.length == 0) {
			throw new ServiceException("Error routing case. No review key specified");
		}

		// Blank owner or queue values are passed to the DAO as null.
		if (!org.springframework.util.StringUtils.hasText(ownerToRouteTo)) {
			ownerToRouteTo = null;
		}
		if (!org.springframework.util.StringUtils.hasText(queueToRouteTo)) {
			queueToRouteTo = null;
		}

		int routed = this.cddReviewDao.routeCddReviews(ownerToRouteTo, queueToRouteTo, reviewKeys);
		// Solr and the audit trail are updated only when every key was routed. Otherwise nothing
		// is recorded and the error reports the routed count against the requested count.
		if (routed == reviewKeys.length) {

			for (Long reviewKey : reviewKeys) {
				HashMap<String, String> solrFields = new HashMap<String, String>();
				solrFields.put("review_key", String.valueOf(reviewKey));
				solrFields.put("owner_user_long_id", ownerToRouteTo);

				solrFields.put("queue_code", queueToRouteTo);
				this.solrSearchService.updateSolrEntity("cddreview", solrFields);

				//Insert into the Audit Trail table
				AuditTrailContent ownerCaseEvent = new AuditTrailContent();
				ownerCaseEvent.setCaseId(String.valueOf(reviewKey));
				ownerCaseEvent.setActivity("RTE");
				ownerCaseEvent.setAttribute(ownerToRouteTo);
				ownerCaseEvent.setUserID(currentUserId);
				this.auditTrailService.saveCddReview(ownerCaseEvent);

				AuditTrailContent queueCaseEvent = new AuditTrailContent();
				queueCaseEvent.setCaseId(String.valueOf(reviewKey));
				queueCaseEvent.setActivity("RTQ");
				queueCaseEvent.setAttribute(queueToRouteTo);

				queueCaseEvent.setUserID(currentUserId);
				this.auditTrailService.saveCddReview(queueCaseEvent);
			}

		}
		else {
			throw new ServiceException(getMessage("cases.triage.route.errorMsg.fmt", routed, reviewKeys.length));
		}
	}

	private PropertiesToColumnMapping getPropertyToColumnMapping() {
		// This is built once and then reused. getQueryPropertyOverrides hands out copies of it.
		if (this.propertyToColumnMapping == null){
			this.propertyToColumnMapping = this.getPropertyMappingsForDomainClass(CDDReview.class);
		}
		return this.propertyToColumnMapping;
	}

	@Override
	protected Logger getLogger() {
		return this._log;
	}

}
