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
import com.ralnoro.aml.services.rest.representation.RecordId;
import com.ralnoro.aml.services.rest.representation.TriageParameters;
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
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/*
This class handles most of the functionality surrounding the CDDReviews: creating and editing reviews, locking,
listing, risk rating scores and triage functionality such as route, checkin and checkout.
 */
@Service
public class CDDReviewService extends BaseService {
	public static final String CDD_REVIEW_SOLR_DOC_TYPE = "cddreview";

	// Initiate the logging
	private final Logger _log = LogManager.getLogger(CDDReviewService.class);

	// Beans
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
	private QueueService queueService;

	private List<SortKey> defaultSortBys;
	private List<SortKey> sortByKeyProperties;
	private PropertiesToColumnMapping propertyToColumnMapping;

	/**
	 * The sort keys are built lazily from the CDDReview domain class and rebuilt whenever the list
	 * is empty. Both key lists come from the same source.
	 */
	private List<SortKey> getSortKeyProperties() {
		if (sortByKeyProperties == null || sortByKeyProperties.isEmpty()) {
			sortByKeyProperties = getDefaultSortColumns(CDDReview.class);
		}
		return sortByKeyProperties;
	}

	private List<SortKey> getDefaultSortBys() {
		if (defaultSortBys == null || defaultSortBys.isEmpty()) {
			defaultSortBys = getDefaultSortColumns(CDDReview.class);
		}
		return defaultSortBys;
	}

	/**
	 * The cached mapping is cloned so that each query gets its own mapping object.
	 */
	private PropertiesToColumnMapping getQueryPropertyOverrides() {
		return getPropertyToColumnMapping().clone();
	}

	/**
	 * Creates a new CDD review.
	 *
	 * @param cddReview
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 * @throws SQLException
	 * @throws ValidationException
	 */
	@Transactional
	public void createReview(CDDReview cddReview)
			throws ServiceException, UnauthorizedException, SQLException, ValidationException {

		// confirm the user has the required role for this action
		verifyUserIsAuthorized(UserCapability.CREATE_CDD_REVIEW);
		//validate that required fields have non null values
		validateRequiredFields(cddReview);
		// generate unique id for review
		long uniqueID = idService.getUniqueID();
		// set the review id
		cddReview.setKey(uniqueID);
		// get the current user
		String currentUserId = UserUtil.getUserId();
		// set the creator userId
		cddReview.setCreateUserId(currentUserId);
		// set the last updated userId
		cddReview.setLastUpdateUserId(currentUserId);
		// set the dates
		Date now = new Date();
		cddReview.setCreateDate(now);
		cddReview.setLastUpdateDate(now);
		// set the version number
		int initialVersion = 1;
		cddReview.setVersionNumber(initialVersion);
		// set the status to open
		cddReview.setStatusCode("O");

		// Get the last closed review for the primary entity
		// and set its last updated date into the review
		CDDReview lastClosedReview = getLastClosedReview(cddReview);
		if (lastClosedReview != null) {
			cddReview.setLastReviewDate(lastClosedReview.getLastUpdateDate());
		}
		// If the review is being created from a party
		// then get employee indicator from the customer record
		Customer currentCustomer = null;
		// The employee indicator is copied from the customer only for party-level reviews and only
		// when the request left it unset. The same customer is reused for the index party fields.
		if ("PTY".equals(cddReview.getPrimaryEntityLevelCode())) {
			currentCustomer = customerService.getCurrentCustomer(cddReview.getPrimaryEntityNumber());
			if (null == cddReview.getEmployeeIndicator() && currentCustomer != null && currentCustomer.getEmployeeInd() != null) {
				YesOrNoIndicator yesOrNoIndicator = YesOrNoIndicator.fromValue((currentCustomer.getEmployeeInd()));
				cddReview.setEmployeeIndicator(yesOrNoIndicator);
			}
		}

		//send request to Dao for create entry
		cddReviewDao.createCDDReview(cddReview);

		// EDD steps are inserted after the review row, and they use the newly generated key.
		if (cddReview.getEddReviews() != null && !cddReview.getEddReviews().isEmpty()) {
			// Add entry to EDD Review table
			createEddReviews(cddReview.getEddReviews(), uniqueID);
		}
		//create the AML_CDD_ENTITY_FACT record
		CDDEntityFact entityFact = new CDDEntityFact(cddReview.getPrimaryEntityNumber(),
				cddReview.getPrimaryEntityLevelCode());
		// On creation the entity fact's last review and last change dates are set to the creation
		// time.
		entityFact.setLastReviewDate(cddReview.getLastUpdateDate());
		entityFact.setLastChangeDate(cddReview.getLastUpdateDate());
		entityFact.setNextReviewDate(cddReview.getNextReviewDate());
		entityFact.setFinalDispositionCode(cddReview.getFinalDispositionCode());
		// This works because the factor code and the UI field are identical.
		entityFact.setOverrideScoreClassCode(cddReview.getRatingOverride());
		// update the entity fact, insert or update depending on what is needed
		updateEntityFact(cddReview, entityFact);
		// Add audit trail entry
		AuditTrailContent cddEvent = new AuditTrailContent();
		cddEvent.setCaseId(String.valueOf(cddReview.getKey()));//save review id
		cddEvent.setActivity("MAN");
		cddEvent.setAttribute(cddReview.getOwnerUserLongId());
		cddEvent.setUserID(cddReview.getCreateUserId());
		auditTrailService.saveCddReview(cddEvent);
		// Make changes to solr index
		// sending the customer option if its not null
		updateSolrSearch(cddReview, currentCustomer);

	}

	protected CDDReview getLastClosedReview(CDDReview cddReview) {
		try {
			Expression primaryEntityNumber = FilterExpressionUtil.eq("primaryEntityNumber",
					cddReview.getPrimaryEntityNumber());
			Expression primaryEntityLevelCode = FilterExpressionUtil.eq("primaryEntityLevelCode",
					cddReview.getPrimaryEntityLevelCode());
			Expression statusCode = FilterExpressionUtil.eq("statusCode", "C");
			AMLQueryOptions queryOptions = FilterExpressionUtil.newQueryOptions(primaryEntityNumber, primaryEntityLevelCode, statusCode);
			// With a limit of 1, the single row taken depends on the sort direction getReviews
			// applies to lastUpdateDate. Any failure is logged and yields null, so creation
			// carries on without a last review date.
			queryOptions.setLimit(1);
			queryOptions.setSortKeys(SortBy.parseSortKeys("lastUpdateDate:descending"));
			ListWithTotalCount<CDDReview> reviews = getReviews(queryOptions);
			if (reviews.getResultList().size() > 0) {
				return reviews.getResultList().get(0);
			}
		} catch (Exception e) {
			getLogger().error("Error getting getting previous values from last closed review", e);
		}
		return null;
	}

	/**
	 * Updates the solr index entry of the review.
	 *
	 * @param review
	 * @param associatedParty
	 */
	protected void updateSolrSearch(CDDReview review, Customer associatedParty) {
		// Make changes to solr index
		HashMap<String, String> solrFields = new HashMap<>();
		solrFields.put("review_key", String.valueOf(review.getKey()));
		solrFields.put("status_code", review.getStatusCode());
		solrFields.put("final_disposition_code", review.getFinalDispositionCode());
		solrFields.put("primary_entity_number", review.getPrimaryEntityNumber());
		// A null indicator is sent to the index as a null field value.
		solrFields.put("employee_ind", review.getEmployeeIndicator() != null ? review.getEmployeeIndicator().value() : null);
		// add in all of the edd review step notes to the solr document if there are any
		if (review.getEddReviews() != null) {
			// Notes are joined with a single trailing space each. Example: "a" and "b" give "a b
			// ".
			StringBuffer allNotesText = new StringBuffer();
			List<String> allNotes = new ArrayList<>();
			for (EDDReview eddReview : review.getEddReviews()) {
				if (eddReview.getNotes() != null) {
					allNotesText.append(eddReview.getNotes()).append(' ');
					if (eddReview.getNotes() != null) {
						allNotes.add(eddReview.getNotes());
					}
				}
			}
			solrFields.put("edd_step_notes", allNotesText.toString());
		}
		if (associatedParty != null) {
			solrFields.put("create_user_id", review.getCreateUserId());
			solrFields.put("party_name", associatedParty.getCustomerName());
			solrFields.put("party_tax_id", associatedParty.getTaxID());
			if (review.getPrimaryEntityNumber() == null) {
				solrFields.put("primary_entity_number", associatedParty.getCustomerNumber());
			}
			if (review.getInitialScoringEventKey() != null) {
				solrFields.put("initial_scoring_event_key", String.valueOf(review.getInitialScoringEventKey()));
			}
		}
		// empty owner and queue values are stored as null
		if (StringUtils.isEmpty(review.getOwnerUserLongId())) {
			review.setOwnerUserLongId(null);
		}
		if (StringUtils.isEmpty(review.getQueueCode())) {
			review.setQueueCode(null);
		}
		solrFields.put("owner_user_long_id", review.getOwnerUserLongId());
		solrFields.put("queue_code", review.getQueueCode());

		solrSearchService.updateSolrEntity(CDD_REVIEW_SOLR_DOC_TYPE, solrFields);
	}

	/**
	 * Removes the review from the solr index.
	 *
	 * @param reviewId
	 */
	protected void removeFromSolrSearch(Long reviewId) {
		solrSearchService.removeSolrEntity(CDD_REVIEW_SOLR_DOC_TYPE, String.valueOf(reviewId));
	}

	/**
	 * Validates that the primary entity level code and number are populated.
	 *
	 * @param cddReview
	 * @throws ValidationException
	 */
	protected void validateRequiredFields(CDDReview cddReview) throws ValidationException {
		if (StringUtils.isEmpty(cddReview.getPrimaryEntityLevelCode())) {
			throw new ValidationException("Required field 'primaryEntityLevelCode' not found", null);
		}
		if (StringUtils.isEmpty(cddReview.getPrimaryEntityNumber())) {
			throw new ValidationException("Required field 'primaryEntityNumber' not found", null);
		}
	}

	/**
	 * Updates an existing CDD review.
	 *
	 * @param reviewKey
	 * @param cddReview
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 * @throws SQLException
	 * @throws ValidationException - if the review is already closed
	 * @throws NotFoundException   - if the review key doesnt exist
	 */
	@Transactional
	public void editReview(Long reviewKey, CDDReview cddReview)
			throws ServiceException, UnauthorizedException, SQLException, ValidationException, NotFoundException {

		// Make sure the key exists
		// without the edd reviews
		CDDReview previousCddReviewVersion = this.getCDDReview(reviewKey, false, null);
		// The existing review is loaded without EDD steps or a lock. It is used for the existence
		// check, the ownership-based authorization and the audit diff.
		if (previousCddReviewVersion == null) {
			String reviewIdStr = (reviewKey != null) ? String.valueOf(reviewKey) : "";
			throw new NotFoundException(MessageFormat.format("Review could not be found with id {0}", reviewIdStr));
		}

		// Check core role
		// check user access for only this case
		verifyUserIsAuthorizedForAllOrMy(UserCapability.EDIT_CDD_REVIEW_ALL, UserCapability.EDIT_CDD_REVIEW, previousCddReviewVersion.getOwnerUserLongId());
		// Make sure the case isnt closed
		if (previousCddReviewVersion != null && "C".equals(previousCddReviewVersion.getStatusCode())) {
			throw new ValidationException("Can not update a review that is already closed", null);

		}

		// Get the user id
		// Set the last updated user id
		// Set the last updated date
		String currentUserId = UserUtil.getUserId();
		cddReview.setLastUpdateUserId(currentUserId);
		Date currentLastModifiedDate = new Date();
		cddReview.setLastUpdateDate(currentLastModifiedDate);
		// Set the CDD Review key. This shouldnt be in the body of the request but just in case
		cddReview.setKey(reviewKey);

		String eventActivity = "UPD";
		// If the status is being closed,
		// set the next review date
		if ("C".equals(cddReview.getStatusCode())) {
			updateReviewForClose(cddReview, currentLastModifiedDate);

			eventActivity = "CLS";
		}
		int updated = cddReviewDao.editReview(cddReview);
		// A zero update count means no row matched the key, so it is reported as not found.
		// Throwing here rolls back the transaction.
		if (updated < 1) {
			String reviewIdStr = (reviewKey != null) ? String.valueOf(reviewKey) : "";
			throw new NotFoundException(MessageFormat.format("Review could not be found with id {0}", reviewIdStr));
		}

		if (cddReview.getEddReviews() != null && !cddReview.getEddReviews().isEmpty()) {
			updateEddReviews(cddReview.getEddReviews(), reviewKey);
		}

		if ("C".equals(cddReview.getStatusCode())) {
			CDDEntityFact entityFact = new CDDEntityFact(cddReview.getPrimaryEntityNumber(),
					cddReview.getPrimaryEntityLevelCode());
			entityFact.setLastReviewDate(cddReview.getLastUpdateDate());
			entityFact.setLastChangeDate(cddReview.getLastUpdateDate());
			entityFact.setNextReviewDate(cddReview.getNextReviewDate());
			entityFact.setFinalDispositionCode(cddReview.getFinalDispositionCode());
			// This works because the factor code and the UI field are identical.
			entityFact.setOverrideScoreClassCode(cddReview.getRatingOverride());
			updateEntityFact(cddReview, entityFact);
		}
		updateSolrSearch(cddReview, null);

		AuditTrailContent cddEvent = new AuditTrailContent();
		String attribute = getAttributeValForUpdatedChanges(cddReview, previousCddReviewVersion);
		cddEvent.setCaseId(String.valueOf(cddReview.getKey()));//save review id
		cddEvent.setActivity(eventActivity);
		cddEvent.setAttribute(attribute);
		cddEvent.setUserID(cddReview.getLastUpdateUserId());
		auditTrailService.saveCddReview(cddEvent);

	}

	protected void updateReviewForClose(CDDReview cddReview, Date currentLastModifiedDate)
			throws UnauthorizedException, ServiceException, SQLException {
		// Make sure the user is authorized
		verifyUserIsAuthorized(UserCapability.CLOSE_CDD_REVIEW);
		// Get the next due date.
		int nextDueDateDurationDays = preferences.getCddReviewNextDueDateDuration();
		Calendar instance = Calendar.getInstance();
		instance.setTime(currentLastModifiedDate);
		instance.add(Calendar.DAY_OF_YEAR, nextDueDateDurationDays);
		Date nextReviewDate = instance.getTime();

		// Set the next review date
		cddReview.setNextReviewDate(nextReviewDate);
	}

	/**
	 *
	 * @param cddReview
	 * @param entityFact
	 * @throws ServiceException
	 * @throws SQLException
	 */
	private void updateEntityFact(CDDReview cddReview, CDDEntityFact entityFact) throws ServiceException, SQLException {

		Long count = cddReviewDao.getEntityFactCount(cddReview.getPrimaryEntityLevelCode(), cddReview.getPrimaryEntityNumber());
		// The existence check uses the review's own level code, the same level the fact written
		// carries.
		if (count > 0) {
			cddReviewDao.updateEntityFact(entityFact);
		} else {
			cddReviewDao.addEntityFact(entityFact);
		}
	}

	/**
	 * This method builds the audit trail attribute for the updated changes
	 *
	 *
	 * @param cddReview
	 * @param previousCddReviewVersion
	 * @return the audit trail attribute, or null if nothing relevant changed
	 */
	protected String getAttributeValForUpdatedChanges(CDDReview cddReview, CDDReview previousCddReviewVersion)
			   {
		// Setup audit trail information
		String attribute = null;

			String dispCode = null;
			String ratingsOverride = null;
			String updateDetails = null;
			if (previousCddReviewVersion != null) {
				if (!ObjectUtils.equals(cddReview.getFinalDispositionCode(), previousCddReviewVersion.getFinalDispositionCode())) {
					dispCode = cddReview.getFinalDispositionCode();
				}
				if (!ObjectUtils.equals(cddReview.getRatingOverride(), previousCddReviewVersion.getRatingOverride())) {
					ratingsOverride = cddReview.getRatingOverride();
				}
				String separator = "--";
				// Only changed values are recorded, with an empty string for the one that did not
				// change. Example: a new disposition X with no override change gives "X--".
				if (StringUtils.isNotEmpty(dispCode) || StringUtils.isNotEmpty(ratingsOverride)) {
					attribute = StringUtils.defaultString(dispCode) + separator + StringUtils.defaultString(ratingsOverride);
				}
				// A status change that is not a close replaces any disposition or override
				// attribute. Both the old and new status must be non-empty. Example: O to W gives
				// "STA--O--W".
				if (!"C".equals(cddReview.getStatusCode())
						   && !ObjectUtils.equals(cddReview.getStatusCode(), previousCddReviewVersion.getStatusCode())
						   && StringUtils.isNotEmpty(cddReview.getStatusCode())
						   && StringUtils.isNotEmpty(previousCddReviewVersion.getStatusCode())) {
					attribute = "STA"
						   + separator
						   + StringUtils.defaultString(previousCddReviewVersion.getStatusCode())
						   + separator
						   + StringUtils.defaultString(cddReview.getStatusCode());
				}
			}

		return attribute;
	}

	/**
	 *
	 * @param reviewKey
	 * @return
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public CDDReview getCDDReview(Long reviewKey) throws ServiceException, SQLException {
		return getCDDReview(reviewKey, true, null);
	}

	/**
	 *
	 * @param reviewKey
	 * @param lock
	 * @return
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public CDDReview getCDDReviewWithVerification(Long reviewKey, String lock) throws ServiceException, SQLException {
		// Verify the user has a valid role
		verifyUserIsAuthorizedHasAny(UserCapability.READ_CDD_REVIEW_ALL,
				   UserCapability.READ_CDD_REVIEW);
		// Returns the review
		return this.getCDDReview(reviewKey, true, lock, true, true);
	}

	/**
	 *
	 * @param reviewKey
	 * @param lock
	 * @return
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public CDDReview getCDDReview(Long reviewKey, String lock) throws ServiceException, SQLException {
		return this.getCDDReview(reviewKey, true, lock);
	}

	/**
	 *
	 * @param reviewKey
	 * @param includeEddReviews
	 * @param lock
	 * @return
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public CDDReview getCDDReview(Long reviewKey, boolean includeEddReviews, String lock)
			throws ServiceException, SQLException {
		return this.getCDDReview(reviewKey, includeEddReviews, lock, true, false);
	}

	/**
	 * Gets the review for the provided key, acquiring or extending the edit lock if requested
	 *
	 * @param reviewKey
	 * @param includeEddReviews
	 * @param lock
	 * @param enforceValidation
	 * @param checkReadAuthorization
	 * @return
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public CDDReview getCDDReview(Long reviewKey, boolean includeEddReviews, String lock, boolean enforceValidation,
			   boolean checkReadAuthorization)
			throws ServiceException, SQLException {
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		// The endpoint-protection check is skipped when checkReadAuthorization is set, because
		// that path runs its own read checks after loading the review.
		if (enforceEndpointProtection && enforceValidation && !checkReadAuthorization) {
			/*
			 * If this is a rest request, enforce the REST Endpoint Protection for CDDReview is enabled,
			 *  then ensure the user has the CDD Review core role.
			 */
			verifyHasCDDReviewAccess();
		}

		// Get the user id
		String userId = UserUtil.getUserId();
		Date currentTimestamp = new Date();

		Calendar lockTimestamp = Calendar.getInstance();
		lockTimestamp.setTime(currentTimestamp);
		// The lock expiry is now plus the page edit lock duration, which is in seconds. Example: a
		// duration of 300 at 10:00:00 gives 10:05:00.
		lockTimestamp.add(Calendar.SECOND, preferences.getPageEditLockDuration());
		int updateLockCount = 0;
		// A null lock is treated as readOnly, so no lock update is attempted and the full review
		// is read.
		if (lock == null) {
			lock = "readOnly";
		}
		// If lock is specified, try to acquire it
		if (!lock.equals("readOnly")) {
			String lockSql = getSQLProperty("sasaml.cddreview.update.lock");
			updateLockCount = cddReviewDao.updateReviewLock(lockSql, userId, lockTimestamp.getTime(), currentTimestamp, reviewKey);

			// extendLock still runs the lock update but writes no audit entry. Any other
			// non-readOnly value, including lockOnly, is audited as LOCKED when exactly one row
			// was updated and as FAIL otherwise.
			if (!lock.equals("extendLock")) {
				// Audit the lock action (unless they're just trying to extend the lock, in which case,
				// they already have the lock so this action would be meaningless and would just add noise).
				AuditTrailContent audit = new AuditTrailContent();
				audit.setActivity("LCK");
				audit.setAttribute(updateLockCount == 1 ? "LOCKED" : "FAIL");
				audit.setCaseId(Long.toString(reviewKey));
				audit.setUserID(userId);
				auditTrailService.save(AuditTrailService.AUDIT_TYPE.CDD_REVIEW, audit);
			}
		}
		// Return the CDD Review details
		CDDReview cddReview = null;
		// For lockOnly or extendLock with a successful lock, only a stub holding the key, lock
		// user and lock expiry is returned. When the lock fails, the full review is loaded
		// instead.
		if ((lock.equals("lockOnly") || lock.equals("extendLock")) && updateLockCount == 1) {
			//Only set the lock details in the CDD Review if the lock was successful
			cddReview = new CDDReview();
			cddReview.setKey(reviewKey);
			cddReview.setLockUserId(userId);
			cddReview.setLockDate(lockTimestamp.getTime());
		} else {
			cddReview = cddReviewDao.getCddReview(reviewKey);
			if (cddReview != null) {
				if (includeEddReviews) {
					List<EDDReview> eddReviews = cddReviewDao.getEddReviews(reviewKey);
					if (eddReviews != null) {
						// Steps are ordered by stepSortPosition ascending, and steps with no
						// position go last. Two null positions compare equal, so the sort's
						// stability keeps their DAO order.
						Collections.sort(eddReviews, new Comparator<EDDReview>() {
							@Override
							public int compare(EDDReview o1, EDDReview o2) {
								if (o1.getStepSortPosition() == null && o2.getStepSortPosition() == null) {
									return 0;
								} else if (o1.getStepSortPosition() == null) {
									return 1;
								} else if (o2.getStepSortPosition() == null) {
									return -1;
								}
								return o1.getStepSortPosition().compareTo(o2.getStepSortPosition());
							}
						});
					}
					cddReview.setEddReviews(eddReviews);
				}
			}
			if (cddReview != null ) {
				if (checkReadAuthorization) {
					if (!authorizationService.userHasAnyCapabilities(UserCapability.READ_CDD_REVIEW_ALL)) {
						//give access if we are allowed to see my cdd_reviews and this is our case
						String currentUser = UserUtil.getUserId();
						// Without the all-reviews capability, read access requires the current
						// user to own the review. A review with no owner is refused.
						if (!currentUser.equals(cddReview.getOwnerUserLongId())) {
							throw new UnauthorizedException("User is not authorized to perform this action");
						}
					}
				}
				// Check user has access to the queue.
				verifyUserHasQueueAccess(cddReview.getQueueCode(), userService.getQueueCodesForCurrentUser(), true);

				// Check user has access to the employee indicator.
				verifyUserHasEmployeeRecordAccess(YesOrNoIndicator.YES.equals(cddReview.getEmployeeIndicator())? "Y" :"N", preferences.getEnforceEmployeeRecordsAccess());
			}
		}

		return cddReview;
	}

	public void createEddReviews(List<EDDReview> eddReviews, Long reviewKey) throws ServiceException {

		if (eddReviews != null && !eddReviews.isEmpty()) {
			for (int i = 0; i < eddReviews.size(); i++) {
				EDDReview eddReview = eddReviews.get(i);
				eddReview.setReviewKey(reviewKey);
				// Only steps without a position get one, taken from their list index starting at
				// 0. An explicit position is kept, so positions can repeat or skip.
				if (eddReview.getStepSortPosition() == null) {
					// set the sort value starting with 0 for first review step in list
					eddReview.setStepSortPosition(i);

				}
			}
			int[] createdReviewsCount = cddReviewDao.createEDDReviews(eddReviews);
			// check if everything got created successfully, if not throw exception so that transaction can be rolled
			// back.
			for (int i = 0; i < createdReviewsCount.length; i++) {
				int processedCount = createdReviewsCount[i];
				// A -1 count is treated as a failed row. The exception is thrown so the
				// surrounding transaction rolls back everything written before it, including the
				// review row.
				if (processedCount == -1) {
					getLogger().error("Error creating edd review entry for review "
							   + eddReviews.get(i).getReviewKey() + ": "
							   + eddReviews.get(i).getStepCode());
					throw new ServiceException("Error creating EDD review entry.");
				}
			}
		}
	}

	public void updateEddReviews(List<EDDReview> eddReviews, Long reviewKey) throws ServiceException {

		if (eddReviews != null && eddReviews.size() > 0) {
			for (EDDReview eddReview : eddReviews) {
				eddReview.setReviewKey(reviewKey);
			}
			int[] updateEddReviewsCounts = cddReviewDao.updateEDDReviews(eddReviews);
			// check if everything got updated successfully, if not throw exception so that transaction can be rolled
			// back.
			for (int i = 0; i < updateEddReviewsCounts.length; i++) {
				int processedCount = updateEddReviewsCounts[i];
				if (processedCount == -1) {
					getLogger().error("Error updating edd review entry for review "
							   + eddReviews.get(i).getReviewKey() + ": "
							   + eddReviews.get(i).getStepCode());
					throw new ServiceException("Error updating EDD review entry.");
				}
			}
		}
	}

	/**
	 *
	 * @param reviewKey
	 * @return
	 * @throws NotFoundException
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<CDDScoringEvent> getOverallCustomerRiskRatingScores(Long reviewKey) throws NotFoundException, ServiceException, SQLException {
		return getOverallCustomerRiskRatingScores(reviewKey, true);
	}

	/**
	 *
	 * @param reviewKey
	 * @param enforceValidation
	 * @return
	 * @throws NotFoundException
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<CDDScoringEvent> getOverallCustomerRiskRatingScores(Long reviewKey, boolean enforceValidation)
			throws NotFoundException, ServiceException, SQLException {
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			/*
			 * If this is a rest request, enforce the REST Endpoint Protection for CDDReview is enabled,
			 *  then ensure the user has the CDD Review core role.
			 */
			verifyHasCDDReviewAccess();
		}
		/* Get the Overall Scoring Events  - start */
		CDDReview cddReview = this.getCDDReview(reviewKey);
		if (cddReview == null) {
			throw new NotFoundException();
		}
		List<CDDScoringEvent> overallScoringEvents = null;
		String primaryEntityLevelCode = cddReview.getPrimaryEntityLevelCode();
		String primaryEntityNumber = cddReview.getPrimaryEntityNumber();
		/*
		 * Check if the CDD Review is in the closed status code. If it is, then
		 * use a different query to get the highest risk scoring events of the
		 * report date on/before the close date.
		 */
		if ("C".equals(cddReview.getStatusCode())) {
			Date closeDate = cddReview.getLastUpdateDate();

			overallScoringEvents = cddReviewDao.getOverallScoresForClosedReview(primaryEntityLevelCode, primaryEntityNumber, closeDate);
		} else {
			/*
			 * If CDD Review is not closed, then get the highest risk scoring
			 * events of the most recent report date.
			 */
			overallScoringEvents = cddReviewDao.getOverallScores(primaryEntityLevelCode, primaryEntityNumber, Boolean.FALSE);
		}
		/* Get the Overall Scoring Events  - end */

		return overallScoringEvents;
	}

	/**
	 *
	 * @param primaryEntityLevelCode
	 * @param primaryEntityNumber
	 * @param includeManualReviews
	 * @return
	 * @throws NotFoundException
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<CDDScoringEvent> getOverallCustomerRiskRatingScores(String primaryEntityLevelCode, String primaryEntityNumber, Boolean includeManualReviews)
			throws NotFoundException, ServiceException, SQLException {
		return getOverallCustomerRiskRatingScores(primaryEntityLevelCode, primaryEntityNumber, includeManualReviews, true);
	}

	/**
	 *
	 * @param primaryEntityLevelCode
	 * @param primaryEntityNumber
	 * @param includeManualReviews
	 * @param enforceValidation
	 * @return
	 * @throws NotFoundException
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<CDDScoringEvent> getOverallCustomerRiskRatingScores(String primaryEntityLevelCode,
			   String primaryEntityNumber, Boolean includeManualReviews, boolean enforceValidation)
			throws NotFoundException, ServiceException, SQLException {
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			/*
			 * If this is a rest request, enforce the REST Endpoint Protection for CDDReview is enabled,
			 *  then ensure the user has the CDD Review core role.
			 */
			verifyHasCDDReviewAccess();
		}

		/* Get the Overall Scoring Events  - start */
		List<CDDScoringEvent> overallScoringEvents = cddReviewDao.getOverallScores(primaryEntityLevelCode, primaryEntityNumber, includeManualReviews);

		/* Get the Overall Scoring Events  - end */

		return overallScoringEvents;
	}

	/**
	 *
	 * @param reviewKey
	 * @param primaryEntityLevelCode
	 * @param primaryEntityNumber
	 * @param eventDate
	 * @return
	 * @throws NotFoundException
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<CDDScoringEvent> getCustomerRiskRatingCategoryScores(Long reviewKey, String primaryEntityLevelCode,
			   String primaryEntityNumber, Date eventDate) throws NotFoundException, ServiceException, SQLException {
		return getCustomerRiskRatingCategoryScores(reviewKey, primaryEntityLevelCode, primaryEntityNumber, eventDate, true);
	}

	/**
	 *
	 * @param reviewKey
	 * @param primaryEntityLevelCode
	 * @param primaryEntityNumber
	 * @param eventDate
	 * @param enforceValidation
	 * @return
	 * @throws NotFoundException
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<CDDScoringEvent> getCustomerRiskRatingCategoryScores(Long reviewKey, String primaryEntityLevelCode,
			   String primaryEntityNumber, Date eventDate, boolean enforceValidation)
			throws NotFoundException, ServiceException, SQLException {
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			/*
			 * If this is a rest request, enforce the REST Endpoint Protection for CDDReview is enabled,
			 *  then ensure the user has the CDD Review core role.
			 */
			verifyHasCDDReviewAccess();
		}

		/* Retrieve the party or facct if not available in the request  - start */
		if (StringUtils.isEmpty(primaryEntityLevelCode) || StringUtils.isEmpty(primaryEntityNumber)) {
			CDDReview cddReview = this.getCDDReview(reviewKey);
			if (cddReview == null) {
				throw new NotFoundException();
			}
			primaryEntityLevelCode = cddReview.getPrimaryEntityLevelCode();
			primaryEntityNumber = cddReview.getPrimaryEntityNumber();
		}
		/* Retrieve the party or facct if not available in the request  - end */

		/* Get the Category Scoring Events  - start */
		List<CDDScoringEvent> categoryScores = cddReviewDao.getCategoryScores(primaryEntityLevelCode, primaryEntityNumber, eventDate);
		/* Get the Category Scoring Events  - end */

		return categoryScores;
	}

	/**
	 *
	 * @param reviewKey
	 * @param primaryEntityLevelCode
	 * @param primaryEntityNumber
	 * @param eventDate
	 * @param category
	 * @return
	 * @throws NotFoundException
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<CDDScoringEvent> getCustomerRiskRatingAttributeScores(Long reviewKey, String primaryEntityLevelCode,
			   String primaryEntityNumber, Date eventDate, String category) throws NotFoundException, ServiceException, SQLException {
		return getCustomerRiskRatingAttributeScores(reviewKey, primaryEntityLevelCode, primaryEntityNumber, eventDate, category, true);
	}

	/**
	 *
	 * @param reviewKey
	 * @param primaryEntityLevelCode
	 * @param primaryEntityNumber
	 * @param eventDate
	 * @param category
	 * @param enforceValidation
	 * @return
	 * @throws NotFoundException
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<CDDScoringEvent> getCustomerRiskRatingAttributeScores(Long reviewKey, String primaryEntityLevelCode,
			   String primaryEntityNumber, Date eventDate, String category, boolean enforceValidation)
			throws NotFoundException, ServiceException, SQLException {
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			/*
			 * If this is a rest request, enforce the REST Endpoint Protection for CDDReview is enabled,
			 *  then ensure the user has the CDD Review core role.
			 */
			verifyHasCDDReviewAccess();
		}

		/* Retrieve the party or facct if not available in the request  - start */
		if (StringUtils.isEmpty(primaryEntityLevelCode) || StringUtils.isEmpty(primaryEntityNumber)) {
			CDDReview cddReview = this.getCDDReview(reviewKey);
			if (cddReview == null) {
				throw new NotFoundException();
			}
			primaryEntityLevelCode = cddReview.getPrimaryEntityLevelCode();
			primaryEntityNumber = cddReview.getPrimaryEntityNumber();
		}
		/* Retrieve the party or facct if not available in the request  - end */

		/* Get the Attribute Scoring Events  - start */
		List<CDDScoringEvent> categoryScores = cddReviewDao.getAttributeScores(primaryEntityLevelCode, primaryEntityNumber, eventDate, category);
		/* Get the Attribute Scoring Events  - end */

		return categoryScores;
	}

	public ListWithTotalCount<CDDReview> getReviews(AMLQueryOptions queryOptions) throws ServiceException, SQLException {
		return getReviews(queryOptions, true);
	}

	/**
	 * This method takes in query options to create a set of CDDReviews. The list is restricted to the queues of the
	 * current user and to the employee records the user may access.
	 *
	 * @param queryOptions
	 * @param enforceValidation
	 * @return ListWithTotalCount list of cdd reviews
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public ListWithTotalCount<CDDReview> getReviews(AMLQueryOptions queryOptions, boolean enforceValidation)
			throws ServiceException, SQLException {
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			/*
			 * If this is a rest request, enforce the REST Endpoint Protection for CDDReview is enabled,
			 *  then ensure the user has the CDD Review core role.
			 */
			verifyHasCDDReviewAccess();
		}

		// get the paging for the list
		Long start = getStart(queryOptions);
		long endIndex = getEnd(queryOptions, start);

		//create base cddreview query SQL
		String originalSql = this.getSQLProperty("sasaml.cddreviews.list.sql");
		// get the status codes to exclude from list
		String codesToExcludeList = preferences.getExcludedCDDReviewStatusList();
		String[] codesToExclude = codesToExcludeList.split(" ");
		// Replace empty entries with a phony status to make sure filter doesn't become IN( )
		for (int i = 0; i < codesToExclude.length; i++) {
			if (org.springframework.util.StringUtils.isEmpty(codesToExclude[i])) {
				codesToExclude[i] = "$$_all_$$";
			}
		}
		// get the order by clause to add to SQL
		String orderBySQLString = listQueryHelper.getOrderBySQLString(
				   queryOptions.getSortKeys(), getQueryPropertyOverrides(), getDefaultSortBys(),
				   getSortKeyProperties(), true);

		// The query arguments
		List<Object> queryArguments = new ArrayList<>();
		// create the filter SQL from the query options
		String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, getQueryPropertyOverrides());

		// add in ands, order by clause and where clause to SQL for CDD Review Query
		String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);

		// add the in queues constraints for the user
		List<String> queues = userService.getQueueCodesForCurrentUser();

		sql = listQueryHelper.replaceInQueueSql(sql, queues);
		queryArguments.addAll(queues);

		sql = handleEmployeeInd(sql, preferences.getEnforceEmployeeRecordsAccess());

		// add paging into SQL query
		List<Object> queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start, endIndex, queryArguments);
		List<CDDReview> reviews = null;
		// Rows are skipped when the fields list contains "count". In that case reviews is null and
		// only the count query can set the total.
		if (queryOptions.getFields() == null || !queryOptions.getFields().contains("count")) {

			reviews = cddReviewDao.getCddReviews(sql, queryArgumentsWithPaging, codesToExclude);

		}
		Long count = 0L;
		// When the first page comes back shorter than the page end, the returned rows are the
		// whole result, so their size is used as the total and the count query is skipped.
		// Example: start 1, end 25, 7 rows gives a count of 7.
		if (reviews != null && start == 1L && reviews.size() < endIndex) {
			//Use total count of returned reviews for perf improvement.
			count = new Long(reviews.size());
		} else if (queryOptions.isIncludeCountQuery()) {
			//create base cddreview query SQL count
			String baseSqlCount = this.getSQLProperty("sasaml.cddreviews.list.count.sql");
			String sqlCount = addWhereFilterAndOrderClause(baseSqlCount, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
			// add the in queues constraints for the user
			sqlCount = listQueryHelper.replaceInQueueSql(sqlCount, queues);

			sqlCount = handleEmployeeInd(sqlCount, preferences.getEnforceEmployeeRecordsAccess());

			// The count query runs without paging arguments, and it gets the same filter, queue
			// and employee constraints as the list query.
			count = cddReviewDao.getReviewsCount(sqlCount, queryArguments, codesToExclude);
		}

		return new ListWithTotalCount<>(reviews, count);
	}

	/**
	 * Checks in the given reviews.
	 *
	 * @param triageParameters
	 * @param ignoreUpdateDate
	 * @return
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 */
	@Transactional
	public TriageParameters checkinCddReviews(TriageParameters triageParameters, boolean ignoreUpdateDate) throws ServiceException, UnauthorizedException {
		verifyUserIsAuthorized(UserCapability.CHECKIN_CDD_REVIEW);

		List<RecordId> recordIds = triageParameters.getRecordIds();

		if (recordIds == null || recordIds.size() == 0) {
			throw new ServiceException("Error checking in CDD Review. No review key specified");
		}
		String currentUserId = UserUtil.getUserId();
		List<RecordId> failedRecords = new ArrayList<>();
		List<RecordId> successfulRecords = new ArrayList<>();
		Date currentDate = new Date();
		int processed = 0;
		// The lock is on this service instance, so it only serializes triage calls that share this
		// bean within one JVM.
		synchronized (this) {
			for (RecordId recordId : recordIds) {
				if (cddReviewDao.checkCddReviewUpdateDate(
						   recordId, currentUserId, currentDate, ignoreUpdateDate) != 0) {
					successfulRecords.add(recordId);
					processed += cddReviewDao.checkinCddReview(currentUserId, recordId);
				} else {
					failedRecords.add(recordId);
				}
			}
		}
		// A count mismatch only throws when ignoreUpdateDate is set. Otherwise records that failed
		// the update-date check are returned to the caller in recordIds rather than raising an
		// error.
		if ((processed != recordIds.size()) && ignoreUpdateDate) {
			throw new ServiceException("Error checking in CDD Reviews. Updated " + processed + " records; expected: " + recordIds.size());
		}
		saveCheckInOutAuditEvents("CIN", "", successfulRecords);
		saveCheckInOutAuditEvents("CIF", "", failedRecords);
		triageParameters.setRecordIds(failedRecords);
		triageParameters.setUpdateDate(currentDate);
		return triageParameters;
	}

	/**
	 * Checks out the given reviews to the current user.
	 *
	 * @param triageParameters
	 * @param ignoreUpdateDate
	 * @return
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 */
	@Transactional
	public TriageParameters checkoutCddReviews(TriageParameters triageParameters, boolean ignoreUpdateDate) throws ServiceException, UnauthorizedException {
		verifyUserIsAuthorized(UserCapability.CHECKOUT_CDD_REVIEW);

		List<RecordId> recordIds = triageParameters.getRecordIds();

		if (recordIds == null || recordIds.size() == 0) {
			throw new ServiceException("Error checking out CDD Review. No review key specified");
		}
		String currentUserId = UserUtil.getUserId();
		List<RecordId> failedRecords = new ArrayList<>();
		List<RecordId> successfulRecords = new ArrayList<>();
		Date currentDate = new Date();
		int processed = 0;

		synchronized (this) {

			for (RecordId recordId : recordIds) {
				if (cddReviewDao.checkCddReviewUpdateDate(
						   recordId, currentUserId, currentDate,ignoreUpdateDate) != 0) {
					successfulRecords.add(recordId);
					processed += cddReviewDao.checkoutCddReview(currentUserId, recordId);
				} else {
					failedRecords.add(recordId);
				}
			}
		}
		// The mismatch check and the extra lookup of current owners happen only when
		// ignoreUpdateDate is set. The lookup is best-effort, so a failure there is logged and the
		// generic error is still thrown.
		if ((processed != recordIds.size()) && ignoreUpdateDate) {
			// try to provide more information about why it failed
			ListWithTotalCount<CDDReview> reviews = null;
			try {
				Expression ownerUserLongIdExp = FilterExpressionUtil.notNull("ownerUserLongId");
				List<String> reviewKeysAsStrings = new ArrayList<>();
				for (RecordId recordId : recordIds) {
					reviewKeysAsStrings.add(String.valueOf(recordId.getRecordKey()));
				}
				Expression caseNumberExp = FilterExpressionUtil.in("key", reviewKeysAsStrings);
				AMLQueryOptions queryOptions = FilterExpressionUtil.newQueryOptions(ownerUserLongIdExp, caseNumberExp);
				reviews = getReviews(queryOptions);

			} catch (Exception e) {
				getLogger().error("Error getting checkOut cdd review logging", e);
			}
			// Ensure that we have an owner user ID associated with the case.
			// We better, but make sure and if so, add in the specific reason why the checkOut may have failed.
			if (reviews != null && CollectionUtils.isNotEmpty(reviews.getResultList())) {
				String caseOwnerName = null;
				long caseId = 0;
				// When several reviews have owners, the message reports only the last one in
				// result order.
				for (CDDReview review : reviews.getResultList()) {
					// We only have non-null values to worry about at this point
					if (StringUtils.isNotEmpty(review.getOwnerUserLongId())) {
						caseId = review.getKey();
						caseOwnerName = review.getOwnerUserLongId();
					}
				}
				String msg = MessageFormat.format("{0} is assigned to user \"{1}\"", caseId, caseOwnerName);
				throw new ServiceException("Error checking out CDD review. Updated " + processed + " records; expected: " + recordIds.size() + "; " + msg);
			}
			throw new ServiceException("Error checking out CDD review. Updated " + processed + " records; expected: " + recordIds.size());
		}
		saveCheckInOutAuditEvents("OUT", currentUserId, successfulRecords);
		saveCheckInOutAuditEvents("COF", currentUserId, failedRecords);
		triageParameters.setRecordIds(failedRecords);
		triageParameters.setUpdateDate(currentDate);
		return triageParameters;
	}

	/**
	 * This method creates solr event and audit trail information for check in and out
	 *
	 * @param activity
	 * @param owner
	 * @param recordIds
	 * @throws ServiceException
	 */
	private void saveCheckInOutAuditEvents(String activity, String owner, List<RecordId> recordIds)
			throws ServiceException {
		String userId = UserUtil.getUserId();
		for (RecordId recordId : recordIds) {

			// Make changes to solr index
			HashMap<String, String> solrFields = new HashMap<>();
			solrFields.put("review_key", recordId.getRecordKey().toString());
			solrFields.put("owner_user_long_id", owner);
			solrSearchService.updateSolrEntity(CDD_REVIEW_SOLR_DOC_TYPE, solrFields);

			// Setup audit trail information and save
			AuditTrailContent reviewEvent = new AuditTrailContent();
			reviewEvent.setCaseId(recordId.getRecordKey().toString());
			reviewEvent.setActivity(activity);
			reviewEvent.setAttribute(owner);
			reviewEvent.setUserID(userId);
			auditTrailService.saveCddReview(reviewEvent);
		}
	}

	/**
	 * Routes the given reviews to an owner and/or queue.
	 *
	 * @param triageParameters
	 * @param ignoreUpdateDate
	 * @return
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 * @throws SQLException
	 */
	@Transactional
	public TriageParameters routeCddReviews(TriageParameters triageParameters, boolean ignoreUpdateDate)
			throws ServiceException, UnauthorizedException, SQLException {
		verifyUserIsAuthorizedForRouting(triageParameters);

		List<RecordId> recordIds = triageParameters.getRecordIds();

		if (recordIds == null || recordIds.size() == 0) {
			throw new ServiceException("Error routing case. No review key specified");
		}
		String currentUserId = UserUtil.getUserId();
		String ownerToRouteTo = triageParameters.getOwnerUserId();
		String queueToRouteTo = triageParameters.getQueueCode();
		List<RecordId> failedRecords = new ArrayList<RecordId>();
		List<RecordId> successfulRecords = new ArrayList<RecordId>();
		Date currentDate = new Date();

		// checking both queue and owner
		// check for thrown exception if queue can't exist or user can't access
		queueService.validateUserAccessToQueue(queueToRouteTo, ownerToRouteTo);

		// A blank owner or queue is stored as null, which clears that assignment on the routed
		// reviews and in the index.
		if (StringUtils.isBlank(ownerToRouteTo)) {
			ownerToRouteTo = null;
		}
		if (StringUtils.isBlank(queueToRouteTo)) {
			queueToRouteTo = null;
		}

		int routed = 0;
		synchronized (this) {
			for (RecordId recordId : recordIds) {
				if (cddReviewDao.checkCddReviewUpdateDate(recordId, currentUserId, currentDate, ignoreUpdateDate) != 0) {
					successfulRecords.add(recordId);
					routed += cddReviewDao.routeCddReview(ownerToRouteTo, queueToRouteTo, recordId);
				} else {
					failedRecords.add(recordId);
				}
			}
		}

		// Routing throws on a count mismatch only when ignoreUpdateDate is set. Otherwise stale
		// records are reported back as failed.
		if ((routed != recordIds.size() && ignoreUpdateDate)) {
			throw new ServiceException(getMessage("cddreviews.triage.route.errorMsg.fmt", routed, recordIds.size()));
		}

		// Each routed record gets two audit entries, one for the owner and one for the queue, even
		// when either value is null. Failed records are logged under the failure activity codes.
		saveRouteAuditEvents("RTQ", "RTE", queueToRouteTo, ownerToRouteTo, successfulRecords);
		saveRouteAuditEvents("RQF", "RTF", queueToRouteTo, ownerToRouteTo, failedRecords);
		triageParameters.setRecordIds(failedRecords);
		triageParameters.setUpdateDate(currentDate);
		return triageParameters;
	}

	/**
	 * This method creates solr and audit trail information for route to events
	 *
	 * @param queueActivity
	 * @param ownerActivity
	 * @param queueToRouteTo
	 * @param ownerToRouteTo
	 * @param recordIds
	 * @throws ServiceException
	 */
	private void saveRouteAuditEvents(String queueActivity, String ownerActivity, String queueToRouteTo, String ownerToRouteTo, List<RecordId> recordIds)
			throws ServiceException {
		String userId = UserUtil.getUserId();
		for (RecordId recordId : recordIds) {
			// build solr information, define fields and add them to solr index
			HashMap<String, String> solrFields = new HashMap<>();
			solrFields.put("review_key", recordId.getRecordKey().toString());
			solrFields.put("owner_user_long_id", ownerToRouteTo);
			solrFields.put("queue_code", queueToRouteTo);
			solrSearchService.updateSolrEntity(CDD_REVIEW_SOLR_DOC_TYPE, solrFields);

			// create audit trail information
			// owner
			AuditTrailContent ownerReviewEvent = new AuditTrailContent();
			ownerReviewEvent.setCaseId(recordId.getRecordKey().toString());
			ownerReviewEvent.setActivity(ownerActivity);
			ownerReviewEvent.setAttribute(ownerToRouteTo);
			ownerReviewEvent.setUserID(userId);
			auditTrailService.saveCddReview(ownerReviewEvent);
			// queue
			AuditTrailContent queueReviewEvent = new AuditTrailContent();
			queueReviewEvent.setCaseId(recordId.getRecordKey().toString());
			queueReviewEvent.setActivity(queueActivity);
			queueReviewEvent.setAttribute(queueToRouteTo);
			queueReviewEvent.setUserID(userId);
			auditTrailService.saveCddReview(queueReviewEvent);
		}
	}

	/**
	 * Get the property to column mapping. If the mapping is null, create a new instance.
	 *
	 * @return PropertiesToColumnMapping mapping object
	 */
	private PropertiesToColumnMapping getPropertyToColumnMapping() {
		if (propertyToColumnMapping == null) {
			propertyToColumnMapping = getPropertyMappingsForDomainClass(CDDReview.class);
		}
		return propertyToColumnMapping;
	}

	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Check to see if the user has access to route any of the cases
	 *
	 * @param triageParameters
	 */
	private void verifyUserIsAuthorizedForRouting(TriageParameters triageParameters)
			throws ServiceException, SQLException {
		boolean hasAllCapability = authorizationService
				   .userHasAnyCapabilities(UserCapability.ROUTE_CDD_REVIEW_ALL);
		if (!hasAllCapability) {
			// if I don't have all, but I have my routing, check each review to see if I own it, if not, throw exception
			verifyUserIsAuthorized(UserCapability.ROUTE_CDD_REVIEW_MY);
			verifyUserOwnsAll(triageParameters);
		}
	}

	// check if the user owns all the cdd reviews so that the user can execute route events
	private void verifyUserOwnsAll(TriageParameters triageParameters) throws ServiceException, SQLException {
		for (RecordId recordId : triageParameters.getRecordIds()) {
			// Each review is loaded with the full checks. A missing review causes a
			// NullPointerException rather than the authorization error.
			CDDReview review = getCDDReview(recordId.getRecordKey());
			// verify owner id match current user id
			if (review.getOwnerUserLongId() == null
					   || !review.getOwnerUserLongId()
							  .equals(UserUtil.getUserId())) {
				throw new UnauthorizedException(
						   "Current user is not authorized to change owner of these CDD Reviews.");
			}
		}
	}

}
