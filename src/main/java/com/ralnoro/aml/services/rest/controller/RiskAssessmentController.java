/*
 * Serves risk assessments over REST: reading one assessment or a page of them, creating one, and
 * running triage actions (check in, check out, route, accept, reject) that are handed to
 * RiskAssessmentService. Every handler follows the same order: prepareToAudit opens the audit
 * entry, the service does the work, the response and its links are built, and audit() runs just
 * before the return, so a thrown exception never reaches audit(). Bulk triage actions take
 * assessment IDs either from a JSON body or from request parameters. The parameter form is chosen
 * when a callbackUri parameter is present. The IDs are checked against a size limit from
 * preferencesService. On ServiceException or DataAccessException the request and IDs are logged
 * before the exception is rethrown.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.RiskAssessmentService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.domain.RiskAssessment;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.services.rest.MissingKeyException;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.LinksCollectionRep;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.services.rest.representation.RepresentationUtil;
import com.ralnoro.aml.services.rest.representation.RiskAssessmentRep;
import com.ralnoro.aml.services.rest.representation.RiskAssessmentTriageParameters;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Controller handling REST calls on /riskAssessments.
 */
@Controller
@RequestMapping(value = "/riskAssessments")
public class RiskAssessmentController extends BaseController {

    /** the path to the service. */
    private static final String servicePath = "riskAssessments";

    /** logger handler. */
    private final Logger _log = Logger.getLogger(getClass());

    /**
     * Injection of the service.
     */
    @Autowired
    private RiskAssessmentService riskAssessmentService;

    /**
     * Accessor for RiskAssessmentController logger.
     */
    @Override
    protected Logger getLogger() {
        // Because the logger is created from getClass(), error output from this controller's catch
        // blocks is logged under the runtime controller class.
        return _log;
    }

    /**
     * Retrieve an existing risk assessment.
     *
     * @param assessmentId      of the risk assessment to retrieve
     * @param relationships     a list of relationships to populate in the response
     * @param request           the service request
     * @return                  a response containing the risk assessment
     * @throws Exception        if any exception occurs
     */
    @RequestMapping(value = "/{assessmentId}", method = RequestMethod.GET, produces = {
        "application/vnd.sas.aml.riskAssessment+json",
        "application/vnd.sas.aml.riskAssessment+xml",
        MediaType.APPLICATION_XML_VALUE,
        MediaType.APPLICATION_JSON_VALUE,
        "application/vnd.sas.aml.table+json",
        "application/vnd.sas.aml.table+xml",
        "text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<RiskAssessmentRep> getRiskAssessment(
            @PathVariable("assessmentId") Long assessmentId,
            @RequestParam(value = "relationships", required = false) String relationships,
            HttpServletRequest request) throws Exception {

        // The audit entry is opened before the lookup, but audit() is reached only when the
        // assessment is found; a missing assessment throws NotFoundException first.
        prepareToAudit(assessmentId, Audit.Action.GET, "Get risk assessment");

        // The service takes the ID as text, and the same string is reused below to build the
        // triageRequests link. For example, 42 becomes "42", and the link is the entity URI for
        // riskAssessments/42 plus "/triageRequests".
        String assessmentIdStr = assessmentId.toString();
        // Loads the assessment together with the relationships named in the optional parameter; a
        // null return is treated as not found by the else branch below.
        RiskAssessment riskAssessment = riskAssessmentService.getRiskAssessmentWithVerification(assessmentIdStr
                , getRelationshipsToInclude(relationships));

        if (riskAssessment != null) {

            RiskAssessmentRep content = new RiskAssessmentRep(riskAssessment);

            // Add links
            LinkMapping customerLink = null;
            // The customer link is made only when the customer number contains non-whitespace
            // text. Otherwise customerLink stays null and is passed into the mapping array as a
            // null entry, the same way getTriageRequestsLinks passes null for actions that do not
            // apply.
            if (StringUtils.hasText(riskAssessment.getCustomerNumber())) {
                // For customer number "C100" the href is "/" plus CustomerController's base path
                // plus "/C100".
                customerLink = new LinkMapping("customer",
                        "/" + CustomerController.getBaseServicePath() + "/" + riskAssessment.getCustomerNumber());
            }
            // Attaches a self link taken from the request, a triageRequests link under this
            // assessment's URI, and the optional customer link.
            addLinks(content.getLinks(), request,
                    new LinkMapping[] {
                            getSelfLink(request)
                            , new LinkMapping("triageRequests", getEntityBaseUri("riskAssessments", assessmentIdStr) + "/triageRequests")
                            , customerLink});

            audit();
            return createResponseEntity(content, request, HttpStatus.OK, null);
        } else {
            // Only a null service result leads here, so the client gets the not-found outcome
            // instead of an empty body.
            throw new NotFoundException();
        }
    }

    /**
     * Retrieve a collection of risk assessments.
     *
     * @return a response containing the collection of risk assessments
     */
    @RequestMapping(method = RequestMethod.GET, value = "", produces = {
        "application/vnd.sas.collection+json",
        "application/vnd.sas.collection+xml",
        MediaType.APPLICATION_XML_VALUE,
        MediaType.APPLICATION_JSON_VALUE,
        "application/vnd.sas.aml.table+json",
        "application/vnd.sas.aml.table+xml",
        "text/csv" })

    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<RiskAssessmentRep>> getRiskAssessments(
        @RequestParam(value="filter", required=false) String filter,
        @RequestParam(value="start", required=false) Long start,
		@RequestParam(value = "limit", required = false) Integer limit,
		@RequestParam(value = "sortBy", required = false) String sortBy,
		@RequestParam(value = "previousCount", required = false) Long previousCount,
		@RequestParam(value = "fields", required = false) String fields,
		@RequestParam(value = "relationships", required = false) String relationships,
		HttpServletRequest request) throws Exception {

		// "*" is used as the audit subject because a collection read targets no single assessment.
		prepareToAudit("*", Audit.Action.GET, "Get risk assessments");

		// The total count is requested from the service unless the client supplies previousCount
		// from an earlier page.
		boolean includeCount = true;

		// With previousCount present, the query skips counting and the supplied value is reported
		// as the total instead. For example, previousCount=250 means no count query is run, and
		// the collection and paging links use 250.
		if (previousCount != null) {
			includeCount = false;
		}

        // The limit returned by restrictLimitParameter, not the raw request value, is used for the
        // query, the paging links and the collection, so all three agree.
        limit = restrictLimitParameter(limit);

		List<SortKey> sortBys = getSortBys(sortBy, request);

		// The filter expression is read from the request itself; the filter string argument is
		// only echoed into the paging links.
		Expression expression = getFilterExpression(request);

		// Both fields and relationships are parsed by getRelationshipsToInclude and passed as
		// separate lists in the query options.
		AMLQueryOptions queryOptions = getNewQueryOptions(start, limit, sortBys, expression, includeCount,
				getRelationshipsToInclude(fields), getRelationshipsToInclude(relationships));

        ListWithTotalCount<RiskAssessment> riskAssessmentListWithTotalCount = riskAssessmentService.getRiskAssessments(queryOptions);

        List<RiskAssessment> riskAssessments = riskAssessmentListWithTotalCount.getResultList();
        Long count = null;

        // Mirrors the includeCount decision above: a client-supplied total wins, otherwise the
        // count computed by the service is used.
        if (previousCount != null) {
			count = previousCount;
		} else {
			count = riskAssessmentListWithTotalCount.getCount();
		}
        String requestUri = getRootUri(request);

        List<Link> links = new ArrayList<Link>();
        // Paging links are built from start, the restricted limit and the total. The known
        // parameters carry filter, sortBy and relationships, so following a link repeats the same
        // query.
        addPagingLinks(links, requestUri, start, limit, new Long(count), request,
                getKnownParameters(null, null, filter, sortBy, relationships));

        // Converts each domain object into a RiskAssessmentRep. The item media type is derived
        // from the request by getCollectionMediaType, with the riskAssessment type as the base.
        ResourceCollection<RiskAssessmentRep> riskAssessmentsCollection = RepresentationBeanFactory
                .createRepResourceCollection(riskAssessments, RiskAssessmentRep.class, links, start, limit, count,
                        this.getCollectionMediaType(request, "application/vnd.sas.aml.riskAssessment"), RepresentationUtil.getDefaultConverters());

        if (riskAssessmentsCollection != null) {
            for (RiskAssessmentRep riskAssRep : riskAssessmentsCollection.getItems()) {
                // Each item gets a self link built from its own ID. For example, assessment 7 gets
                // "/riskAssessments/7", typed as a riskAssessment.
                String self = "/riskAssessments/" + riskAssRep.getAssessmentId();
                addLinks(riskAssRep.getLinks(), request,
                        new LinkMapping[] {
                            new LinkMapping("self", self, "application/vnd.sas.aml.riskAssessment")
                        });
            }
        }

        audit();
		return createResponseEntity(riskAssessmentsCollection, request, HttpStatus.OK, null);
	}

    /**
     * Starts from the base controller's key and date parameters, adds relationships only when the
     * client sent it, then lets addFilterAndSortParameters add filter and sortBy. The map this
     * returns feeds the paging links.
     */
    protected HashMap<String, String> getKnownParameters(String key, String date, String filter, String sortBy, String relationships) {
        HashMap<String, String> uriParameters = super.getKnownUriParameters(key, date);
        if (relationships != null) {
            uriParameters.put("relationships", relationships);
        }
        addFilterAndSortParameters(filter, sortBy, uriParameters);
        return uriParameters;
    }

    /**
     * JSON-body form of bulk check-in, selected when no callbackUri request parameter is present.
     * The callback URI is read from the body instead.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkin")
    public ResponseEntity<Void> checkinAssessments(
            @RequestBody RiskAssessmentTriageParameters assessmentTriageParameters, HttpServletRequest request) throws Exception {
        // The array is null when the body has no assessmentIds list; that null goes on unchanged
        // to auditing and validation.
        String[] assessmentIds = toAssessmentIdArray(assessmentTriageParameters);

        prepareToAudit(assessmentIds, Audit.Action.CHECKIN, "Checkin assessments");

        // Checks the IDs against the largest IN-clause size from preferences before any service
        // call. Because this runs outside the try, its exceptions skip the failure logging below.
        validateIds(assessmentIds, preferencesService.getMaxSizeForInOperator().intValue());

        try {
            // The callback URI from the body is turned into an absolute URI based on the current
            // request before being handed to the service with the IDs.
            riskAssessmentService.checkinAssessments(getAbsoluteOriginatingUri(assessmentTriageParameters.getCallbackUri(), request), assessmentIds);
        } catch (Exception e) {
            // Only service and data-access failures are logged with the IDs. Every exception,
            // logged or not, is rethrown unchanged, so the status code comes from the framework's
            // exception handling.
            if (e instanceof ServiceException || e instanceof DataAccessException) {
                logAssessmentActionException("Failure attempting to check in assessments", request, e, assessmentIds);
            }
            throw e;
        }
        // Success returns 200 with no body and empty headers.
        HttpHeaders responseHeaders = new HttpHeaders();

        audit();
        return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
    }

    /**
     * Parameter form of bulk check-in, matched because the params condition requires a callbackUri
     * parameter. The keys are used only for failure logging.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkin", params = {"callbackUri"})
    public ResponseEntity<Void> checkinAssessmentsWithCallback(
            @RequestParam("assessmentIds") String[] assessmentIds
            , @RequestParam(value="callbackUri", required = false) String callbackUri
            , @RequestParam(value="keys", required = false) String[] keys
            , HttpServletRequest request) throws ServiceException, Exception {
        try {
            // Unlike the body form, auditing and validation run inside the try, so their service
            // or data-access failures are also logged with the IDs and keys.
            prepareToAudit(assessmentIds, Audit.Action.CHECKIN, "Checkin assessments");

            validateIds(assessmentIds, preferencesService.getMaxSizeForInOperator().intValue());

            riskAssessmentService.checkinAssessments(getAbsoluteOriginatingUri(callbackUri, request), assessmentIds);
        } catch (Exception e) {
            if (e instanceof ServiceException || e instanceof DataAccessException) {
                // Uses the overload that reports keys and IDs separately when keys were sent.
                logAssessmentActionException("Failure attempting to check in assessments", assessmentIds, keys,
                        request, e);
            }
            throw e;
        }

        HttpHeaders responseHeaders = new HttpHeaders();

        audit();
        return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
    }

    /**
     * Parameter form of bulk check-out, matched when a callbackUri parameter is present; it
     * mirrors checkinAssessmentsWithCallback step for step, with CHECKOUT as the audit action.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkout", params = {"callbackUri"})
    public ResponseEntity<Void> checkoutAssessmentsWithCallback(
            @RequestParam("assessmentIds") String[] assessmentIds
            , @RequestParam(value="callbackUri", required = false) String callbackUri
            , @RequestParam(value="keys", required = false) String[] keys
            , HttpServletRequest request) throws ServiceException, Exception {
        try {
            prepareToAudit(assessmentIds, Audit.Action.CHECKOUT, "Checkout assessments");

            validateIds(assessmentIds, preferencesService.getMaxSizeForInOperator().intValue());

            // The callback is made absolute against this request, just as for check-in.
            riskAssessmentService.checkoutAssessments(getAbsoluteOriginatingUri(callbackUri, request), assessmentIds);
        } catch (Exception e) {
            if (e instanceof ServiceException || e instanceof DataAccessException) {
                logAssessmentActionException("Failure attempting to checkout assessments", assessmentIds, keys,
                        request, e);
            }
            throw e;
        }

        HttpHeaders responseHeaders = new HttpHeaders();

        audit();
        return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
    }

    @RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkout")
    public ResponseEntity<Void> checkoutAssessments(
            @RequestBody RiskAssessmentTriageParameters assessmentTriageParameters, HttpServletRequest request) throws Exception {
        String[] assessmentIds = toAssessmentIdArray(assessmentTriageParameters);

        prepareToAudit(assessmentIds, Audit.Action.CHECKOUT, "Checkout assessments");

        validateIds(assessmentIds, preferencesService.getMaxSizeForInOperator().intValue());

        try {
            riskAssessmentService.checkoutAssessments(getAbsoluteOriginatingUri(assessmentTriageParameters.getCallbackUri(), request), assessmentIds);
        } catch (Exception e) {
            if (e instanceof ServiceException || e instanceof DataAccessException) {
                logAssessmentActionException("Failure attempting to check out assessments", request, e, assessmentIds);
            }
            throw e;
        }
        HttpHeaders responseHeaders = new HttpHeaders();

        audit();
        return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
    }

    /**
     * Parameter form of bulk routing. ownerUserLongId is a required parameter naming the new
     * owner, and it is passed first to the service.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/triageRequests/route", params = {"callbackUri"})
    public ResponseEntity<Void> routeAssessmentsWithCallback(
            @RequestParam("assessmentIds") String[] assessmentIds,
            @RequestParam("ownerUserLongId") String ownerUserLongId,
            @RequestParam(value="callbackUri", required = false) String callbackUri
            , @RequestParam(value="keys", required = false) String[] keys
            , HttpServletRequest request) throws Exception {

        try {
            prepareToAudit(assessmentIds, Audit.Action.UPDATE, "Route assessments");

            validateIds(assessmentIds, preferencesService.getMaxSizeForInOperator().intValue());

            riskAssessmentService.routeAssessments(ownerUserLongId, getAbsoluteOriginatingUri(callbackUri, request), assessmentIds);
        } catch (Exception e) {
            if (e instanceof ServiceException || e instanceof DataAccessException) {
                logAssessmentActionException("Failure attempting to route assessments", assessmentIds, keys,
                        request, e);
                // The target owner is logged as well, since it is the only routing input not
                // covered by the ID logging.
                getLogger().error("ownerUserLongId: " + ownerUserLongId);
            }
            throw e;
        }

       HttpHeaders responseHeaders = new HttpHeaders();

        audit();
        return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
    }

    /**
     * Routes a single assessment by replacing any IDs in the body with the path ID, then
     * delegating to routeAssessments. Auditing, validation and failure logging therefore happen
     * there. For example, a POST to /riskAssessments/15/triageRequests/route routes the list
     * ["15"].
     */
    @RequestMapping(method = RequestMethod.POST, value = "/{assessmentId}/triageRequests/route")
    public ResponseEntity<Void> routeAssessment(
            @RequestBody RiskAssessmentTriageParameters assessmentTriageParameters,
            @PathVariable("assessmentId") String assessmentId,
            HttpServletRequest request) throws Exception {
        assessmentTriageParameters.setAssessmentIds(Collections.singletonList(assessmentId));
        return routeAssessments(assessmentTriageParameters, request);
    }

    /**
     * Accepts one assessment and, when the body names an owner, routes it to that owner in the
     * same request. No size validation is needed for a single path ID.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/{assessmentId}/triageRequests/accept")
    public ResponseEntity<Void> acceptAssessment(
            @RequestBody RiskAssessmentTriageParameters assessmentTriageParameters,
            @PathVariable("assessmentId") String assessmentId,
            HttpServletRequest request) throws Exception {

        try {
            prepareToAudit(assessmentId, Audit.Action.UPDATE, "Accept assessment");

            // Acceptance runs first; if it throws, routing is never attempted.
            riskAssessmentService.acceptAssessment(assessmentId);

            // Routing happens only when the owner ID contains non-whitespace text, and it passes a
            // null callback URI because this call has none.
            if (StringUtils.hasText(assessmentTriageParameters.getOwnerUserLongId())) {
                riskAssessmentService.routeAssessments(assessmentTriageParameters.getOwnerUserLongId(), null, assessmentId);
            }
        } catch (Exception e) {
            if ((e instanceof ServiceException) || (e instanceof DataAccessException)) {
                logAssessmentActionException("Failure attempting to accept assessment", request, e, assessmentId);
            }
            throw e;
        }

        HttpHeaders responseHeaders = new HttpHeaders();

        audit();
        return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
    }

    /**
     * Rejects one assessment, following the same shape as acceptAssessment but with the REJECT
     * audit action.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/{assessmentId}/triageRequests/reject")
    public ResponseEntity<Void> rejectAssessment(
            @RequestBody RiskAssessmentTriageParameters assessmentTriageParameters,
            @PathVariable("assessmentId") String assessmentId,
            HttpServletRequest request) throws Exception {

        try {
            prepareToAudit(assessmentId, Audit.Action.REJECT, "Reject assessment");

            // Rejection runs first; a failure here skips the optional routing step.
            riskAssessmentService.rejectAssessment(assessmentId);

            // Reject follows the same optional routing as accept.
            if (StringUtils.hasText(assessmentTriageParameters.getOwnerUserLongId())) {
                riskAssessmentService.routeAssessments(assessmentTriageParameters.getOwnerUserLongId(), null, assessmentId);
            }
        } catch (Exception e) {
            if ((e instanceof ServiceException) || (e instanceof DataAccessException)) {
                logAssessmentActionException("Failure attempting to reject assessment", request, e, assessmentId);
            }
            throw e;
        }

        HttpHeaders responseHeaders = new HttpHeaders();

        audit();
        return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
    }

    /**
     * JSON-body form of bulk routing. The owner and the callback come from the body, and the IDs
     * are validated inside the try so their failures are logged too.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/triageRequests/route")
    public ResponseEntity<Void> routeAssessments(
            @RequestBody RiskAssessmentTriageParameters assessmentTriageParameters, HttpServletRequest request) throws Exception {
        String[] assessmentIds = toAssessmentIdArray(assessmentTriageParameters);

        try {
            prepareToAudit(assessmentIds, Audit.Action.UPDATE, "Route assessments");

            validateIds(assessmentIds, preferencesService.getMaxSizeForInOperator().intValue());

            riskAssessmentService.routeAssessments(assessmentTriageParameters.getOwnerUserLongId(), getAbsoluteOriginatingUri(assessmentTriageParameters.getCallbackUri(), request), assessmentIds);
        } catch (Exception e) {
            if (e instanceof ServiceException || e instanceof DataAccessException) {
                logAssessmentActionException("Failure attempting to route assessments", request, e, assessmentIds);
                // On a logged failure, the target owner from the body is also logged for
                // diagnosis.
                getLogger().error("ownerUserLongId: " + assessmentTriageParameters.getOwnerUserLongId());
            }
            throw e;
        }
        HttpHeaders responseHeaders = new HttpHeaders();

        audit();
        return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
    }

    /**
     * Copies the body's ID list into an array in the same order. A missing list gives null, and an
     * empty list gives a zero-length array.
     */
    private String[] toAssessmentIdArray(RiskAssessmentTriageParameters assessmentTriageParameters) {
        String[] assessmentIds = null;
        List<String> assessmentIdList = assessmentTriageParameters.getAssessmentIds();
        if (assessmentIdList != null) {
            assessmentIds = assessmentIdList.toArray(new String[0]);
        }
        return assessmentIds;
    }

    /**
     * Used by the parameter-form endpoints. When no keys were sent it falls back to the simpler
     * overload, which logs under "Assessment ID(s)". Otherwise it logs the keys and IDs under
     * their own labels after the exception and the request details.
     */
    private void logAssessmentActionException(String message, String[] assessmentIds, String[] keys,
            HttpServletRequest request, Exception exception) {
        if (keys == null) {
            logAssessmentActionException(message, request, exception, assessmentIds);
        } else {
            getLogger().error(message, exception);
            logRequestInfo(request);
            getLogger().error("Case Management Keys: " + toCommaSeparatedString(keys));
            getLogger().error("Risk Assessment IDs: " + toCommaSeparatedString(assessmentIds));
        }
    }

    /**
     * Logs the message with the exception, the request details, and then the IDs joined by
     * toCommaSeparatedString. Varargs lets single-assessment callers pass one string, even a null
     * one, as createRiskAssessment may.
     */
    private void logAssessmentActionException(String message, HttpServletRequest request, Exception exception, String... assessmentIds) {
        getLogger().error(message, exception);
        logRequestInfo(request);
        getLogger().error("Assessment ID(s): " + toCommaSeparatedString(assessmentIds));
    }

    /**
     * Create a risk assessment.
     *
     * @param riskAssessment The risk assessment entity to create.
     * @param request the service request
     * @return A {@link HttpStatus#CREATED 201} (CREATED) status on success or an appropriate status on failure.
     */
    @RequestMapping(value = "", method = RequestMethod.POST, consumes = {
            "application/vnd.sas.aml.riskAssessment+json",
            "application/vnd.sas.aml.riskAssessment+xml",
            MediaType.APPLICATION_XML_VALUE,
            MediaType.APPLICATION_JSON_VALUE}, produces = {
            MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE })
    @ResponseStatus(HttpStatus.CREATED)
    public ResponseEntity<RiskAssessmentRep> createRiskAssessment(
            @RequestBody RiskAssessmentRep riskAssessment, HttpServletRequest request)
            throws MissingKeyException, ConflictException, ServiceException, Exception {

        // The subject is null because the ID is not known until creation; the final audit(...)
        // call supplies the new ID.
        prepareToAudit(null, Audit.Action.CREATE, "Create risk assessment");

        RiskAssessment riskAssessmentDomainObject = null;
        // Any failure in converting the representation or creating the assessment is logged with
        // whatever ID is known and then rethrown. If conversion itself fails, the logged ID is
        // null.
        try {
            riskAssessmentDomainObject = riskAssessment.toRiskAssessment();
            riskAssessmentService.createManualRiskAssessment(riskAssessmentDomainObject);
        } catch (Exception e) {
            getLogger().error("Failure attempting to create risk assessment");
            logRequestInfo(request);
            getLogger().error("Assessment ID:"
                    + (riskAssessmentDomainObject != null ? riskAssessmentDomainObject.getAssessmentId() : null));
            getLogger().error(e);
            throw e;
        }

        // After creation, closeReason can close the assessment at once. "reject" or "rejected" in
        // any letter case rejects it, "accept" or "accepted" accepts it, and any other value,
        // including null, leaves it open. Calling equalsIgnoreCase on the literal keeps a null
        // closeReason from throwing.
        try {
            String closeReason = riskAssessment.getCloseReason();
            if ("reject".equalsIgnoreCase(closeReason) || "rejected".equalsIgnoreCase(closeReason)) {
                // Uses the ID read from the domain object after createManualRiskAssessment has run
                // on it.
                riskAssessmentService.rejectAssessment(riskAssessmentDomainObject.getAssessmentId());
            } else if ("accept".equalsIgnoreCase(closeReason) || "accepted".equalsIgnoreCase(closeReason)) {
                riskAssessmentService.acceptAssessment(riskAssessmentDomainObject.getAssessmentId());
            }
        } catch (Exception e) {
            if ((e instanceof ServiceException) || (e instanceof DataAccessException)) {
                String assessmentId = null;
                if (riskAssessmentDomainObject != null) {
                    assessmentId = riskAssessmentDomainObject.getAssessmentId();
                }
                logAssessmentActionException("Failure attempting to close assessment", request, e, assessmentId);
            }
            throw e;
        }

        RiskAssessmentRep updatedRiskAssessmentRep = null;
        HttpHeaders responseHeaders = new HttpHeaders();

        // The response body and the Location header are both built from the created domain object,
        // so they point at the same new ID.
        if (riskAssessmentDomainObject != null) {

            updatedRiskAssessmentRep = new RiskAssessmentRep(riskAssessmentDomainObject);

            setLocationHeader(riskAssessmentDomainObject.getAssessmentId(), request, responseHeaders);
        }
        // The representation passes through the service's filterRiskAssessment before it is
        // returned.
        riskAssessmentService.filterRiskAssessment(updatedRiskAssessmentRep);

        // This closes the audit entry opened with a null subject, now giving the created
        // assessment's ID.
        audit(updatedRiskAssessmentRep.getAssessmentId());
        return new ResponseEntity<RiskAssessmentRep>(updatedRiskAssessmentRep, responseHeaders, HttpStatus.CREATED);
    }

    /**
     * Static so link building can get the "riskAssessments" path segment without a controller
     * instance; getTriageRequestsLinks uses it that way.
     */
    public static String getBaseServicePath() {
        return servicePath;
    }

    /**
     * Retrieve a collection describing a link for available case management functions, such as accept, check in,
     * check out, reject, and route.
     *
     * @param request     The service request
     * @return            The response with collection of links.
     *
     * @throws Exception  If any error occurs
     */
    @RequestMapping(value = "/triageRequests", method = RequestMethod.GET, produces = {
        "application/vnd.sas.aml.alert+json",
        "application/vnd.sas.aml.alert+xml",
        MediaType.APPLICATION_XML_VALUE,
        MediaType.APPLICATION_JSON_VALUE,
        "application/vnd.sas.aml.table+json",
        "application/vnd.sas.aml.table+xml"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<LinksCollectionRep> getTriageRequestsLinks(HttpServletRequest request) throws Exception {
        // The collection-level version passes a null ID, which selects the collection base path
        // and the checkin and checkout links in the overload below.
        return getTriageRequestsLinks(null, request);
    }

    /**
     * Retrieve a collection describing a link for available case management functions for a specific risk assessment,
     * such as accept, check in, check out, reject, and route.
     *
     * @param assessmentId Specific risk assessment.
     * @param request The service request
     * @return The response with collection of links.
     * @throws Exception If any error occurs
     */
    @RequestMapping(value = "/{assessmentId}/triageRequests", method = RequestMethod.GET, produces = {
            "application/vnd.sas.aml.alert+json",
            "application/vnd.sas.aml.alert+xml",
            MediaType.APPLICATION_XML_VALUE,
            MediaType.APPLICATION_JSON_VALUE,
            "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<LinksCollectionRep> getTriageRequestsLinks(
            @PathVariable("assessmentId") String assessmentId, HttpServletRequest request) throws Exception {

        LinksCollectionRep content = new LinksCollectionRep();

        // The assessment ID is null for the collection-level request.
        prepareToAudit(assessmentId, Audit.Action.GET, "Return triage links for assessment");

        // With no ID the base is "/riskAssessments/triageRequests". For ID "15" it is the entity
        // URI for riskAssessments/15 plus "/triageRequests". Every action link is appended to this
        // base.
        String baseLink = "/" + getBaseServicePath() + "/triageRequests";
        if (assessmentId != null) {
            baseLink = getEntityBaseUri(RiskAssessmentController.getBaseServicePath(), assessmentId) + "/triageRequests";
        }

        // Each action link is marked POST, matching the triage request mappings in this
        // controller; "accept" and "reject" exist only per assessment, "checkin" and "checkout"
        // only for the collection.
        LinkMapping mappings[] = new LinkMapping[] {getSelfLink(request),
                assessmentId != null ? new LinkMapping("accept", baseLink + "/accept", null, RequestMethod.POST.name()) : null
                , assessmentId == null ? new LinkMapping("checkin", baseLink + "/checkin", null, RequestMethod.POST.name()) : null
                , assessmentId == null ? new LinkMapping("checkout", baseLink + "/checkout", null, RequestMethod.POST.name()) : null
                , assessmentId != null ? new LinkMapping("reject", baseLink + "/reject", null, RequestMethod.POST.name()) : null
                , new LinkMapping("route", baseLink + "/route", null, RequestMethod.POST.name())};

        // The self link comes from the request and the other links from the base above; the null
        // entries stand for actions that do not apply to this level.
        addLinks(content.getLinks(), request, mappings);

        audit();
        return createResponseEntity(content, request, HttpStatus.OK, null);
    }
}
