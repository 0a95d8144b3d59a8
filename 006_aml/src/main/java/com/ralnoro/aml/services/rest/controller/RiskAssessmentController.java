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

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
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
 * The risk assessment controller for the AML web services.
 */
@Controller
@RequestMapping("/riskAssessments")
public class RiskAssessmentController extends BaseController {
	/**
	 * This is the relative path segment used to build self and triage links. It must stay in step
	 * with the class-level request mapping.
	 */
	private final static String servicePath = "riskAssessments";

	private final Logger _log = LogManager.getLogger(this.getClass());

	@Override
	protected Logger getLogger() {
		return this._log;
	}

	@Autowired
	private RiskAssessmentService riskAssessmentService;

	public RiskAssessmentController() {
	}

	/**
	 * Returns the complete representation of a risk assessment.
	 * 
	 * @param assessmentId
	 *            The unique id of the risk assessment.
	 * @param relationships
	 *            The relationships (in addition to the primary rep object) to include in
	 *            the response.
	 * @param request
	 *            The servlet request object.
	 * @return The ResponseEntity object representing the Risk Assessment HTTP response.
	 * @throws Exception
	 *             - general catch-all exception
	 * @swagger.path category Risk Assessment
	 * @swagger.operation nickname getRiskAssessment summary=Returns the complete
	 *                    representation of a risk assessment. notes=Returns the complete
	 *                    representation of a risk assessment.
	 * 
	 * @swagger.operation.response code type com.ralnoro.aml.services.rest.representation.
	 *                                        RiskAssessmentRep
	 * @swagger.operation.response code=200 message="A representation of a risk assessment."
	 *                                              responseHeaders=responseHeaders
	 *
	 * @swagger.common.responses
	 */
	@RequestMapping(value = "/{assessmentId}", method = RequestMethod.GET, produces = { "application/vnd.sas.aml.riskAssessment+json", "application/vnd.sas.aml.riskAssessment+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
	@ResponseBody()
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<RiskAssessmentRep> getRiskAssessment(@PathVariable("assessmentId") Long assessmentId, @RequestParam(value = "relationships", required = false) final String relationships, final HttpServletRequest request) throws Exception {

		prepareToAudit(assessmentId, Audit.Action.GET, "Get risk assessment");

		// The string form of the id is used both for the service lookup and for building the
		// triageRequests link.
		String assessmentIdStr = assessmentId.toString();

		RiskAssessment riskAssessment = this.riskAssessmentService.getRiskAssessmentWithVerification(assessmentIdStr, getRelationshipsToInclude(relationships));
		if (riskAssessment != null) {

			RiskAssessmentRep content = new RiskAssessmentRep(riskAssessment);

			LinkMapping customerLink = null;
			// A customer link is added only when the customer number has non-whitespace text.
			// Otherwise a null entry is passed in the mapping array.
			if (StringUtils.hasText(riskAssessment.getCustomerNumber())) {
				customerLink = new LinkMapping("customer", "/" + CustomerController.getBaseServicePath() + "/" + riskAssessment.getCustomerNumber());

			}
			addLinks(content.getLinks(), request, new LinkMapping[] { getSelfLink(request), new LinkMapping("triageRequests", getEntityBaseUri(servicePath, assessmentIdStr) + "/triageRequests"), customerLink });

			// Audit
			audit();
			return createResponseEntity(content, request, HttpStatus.OK, null);
		}
		// This is reached only when the verified lookup returns null. In that case no audit() is
		// recorded for the prepared GET.
		throw new NotFoundException();
	}

	/**
	 * Returns a collection of risk assessment representations.
	 * 
	 * @param filter
	 *            Filter expression.
	 * @param start
	 *            The start index of the rows that should be retrieved.
	 * @param limit
	 *            The number of entries that should be returned starting from the 'start'
	 *            parameter value.
	 * @param sortBy
	 *            Specifies the key to be used for sorting.
	 * @param previousCount
	 *            The previous count. When specified, this parameter is used as the value
	 *            for the count attribute.
	 * @param fields
	 *            Specifies a list of fields to use for sparse fieldsets. This will cause
	 *            the output to be restricted to the specified properties (fields) for
	 *            the object(s) being requested.
	 * @param relationships
	 *            The relationships (in addition to the primary rep object) to include in
	 *            the response.
	 * @param request
	 *            The servlet request object.
	 * @return The ResponseEntity object representing the Risk Assessment HTTP response.
	 * @throws Exception
	 *             - general catch-all exception
	 * @swagger.path category Risk Assessment
	 * @swagger.operation nickname getRiskAssessments summary=Returns a collection of all
	 *                    risk assessments in the system. notes=Returns a collection of
	 *                    all risk assessments in the system.
	 * @swagger.operation.parameter var start
	 * @swagger.operation.parameter var limit
	 * 
	 * @swagger.operation.response code type com.ralnoro.aml.services.rest.representation.
	 *                                        RiskAssessmentRep.PaginatedCollection
	 * @swagger.operation.response code=200 message= "Returns a collection of all risk
	 *                                               assessments in the system." responseHeaders=responseHeaders
	 *
	 * @swagger.common.responses
	 */
	@RequestMapping(value = "", method = RequestMethod.GET, produces = { "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
	@ResponseBody()
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<RiskAssessmentRep>> getRiskAssessments(@RequestParam(value = "filter", required = false) String filter, @RequestParam(value = "start", required = false) Long start, @RequestParam(value = "limit", required = false) Integer limit, @RequestParam(value = "sortBy", required = false) String sortBy, @RequestParam(value = "previousCount", required = false) Long previousCount, @RequestParam(value = "fields", required = false) String fields, @RequestParam(value = "relationships", required = false) String relationships, final HttpServletRequest request) throws Exception {

		prepareToAudit("*", Audit.Action.GET, "Get risk assessments");

		// A caller-supplied previousCount means the client already knows the total. So the service
		// is asked not to count, and previousCount is reported as the count instead.
		boolean includeCount = true;

		if (previousCount != null) {
			includeCount = false;
		}
		
		// The limit is capped by restrictLimitParameter before it is used in both the query and
		// the paging links, so both see the same page size.
		limit = restrictLimitParameter(limit);
		
		List<SortKey> sortBys = getSortBys(sortBy, request);
		Expression expression = getFilterExpression(request);

		AMLQueryOptions queryOptions = getNewQueryOptions(start, limit,
		sortBys, expression, includeCount, getRelationshipsToInclude(fields), getRelationshipsToInclude(relationships));

		ListWithTotalCount<RiskAssessment> commentListWithTotalCount = this.riskAssessmentService.getRiskAssessments(queryOptions);

		List<RiskAssessment> riskAssessments = commentListWithTotalCount.getResultList();

		// The count comes from previousCount when given, otherwise from the service total computed
		// because includeCount was true. For example, previousCount=250 reports 250 whatever the
		// current row total is.
		Long count = null;
		if (previousCount != null) {
			count = previousCount;
		} else {
			count = commentListWithTotalCount.getCount();
		}

		String requestUri = getRootUri(request);
		List<Link> links = new ArrayList<Link>();
		// Paging links carry filter, sortBy and relationships forward, but not fields or
		// previousCount. The count is re-boxed from the Long above, which throws if the service
		// returned a null count.
		addPagingLinks(links, requestUri, start, limit, new Long(count), request, getKnownParameters(null, null, filter, sortBy, relationships));

		ResourceCollection<RiskAssessmentRep> commentsCollection = RepresentationBeanFactory.createRepResourceCollection(riskAssessments, RiskAssessmentRep.class, links, start, limit, count, getCollectionMediaType(request, "application/vnd.sas.aml.riskAssessment"), RepresentationUtil.getDefaultConverters());

		// add app specific values to the entityRep
		if (commentsCollection != null) {
			// Each item gets a self link built from servicePath and its assessment id, with the
			// single-assessment media type. Items from the factory carry no links of their own.
			for (RiskAssessmentRep riskAssRep : commentsCollection.getItems()) {
				String self = "/" + RiskAssessmentController.servicePath + "/" + riskAssRep.getAssessmentId();
				addLinks(riskAssRep.getLinks(), request, new LinkMapping[] { new LinkMapping("self", self, "application/vnd.sas.aml.riskAssessment") });
			}
		}

		// Audit
		audit();
		return createResponseEntity(commentsCollection, request, HttpStatus.OK, null);
	}
	
	/**
	 * Gets the uri parameters that were passed in the request.
	 * 
	 * @param key
	 *            The ID of the resource used in the request.
	 * @param date
	 *            The date parameter being used in the request.
	 * @param filter
	 *            The filter parameter being used in the request.
	 * @param sortBy
	 *            The sortBy parameter being used in the request.
	 * @param relationships
	 *            The relationships parameter being used in the request.
	 * @return a HashMap<String,String> containing the parameters from the request.
	 * 
	 */
	protected HashMap<String, String> getKnownParameters(final String key, String date,
			String filter, String sortBy, String relationships) {
		// The base key and date parameters are taken first. Relationships are added only when
		// supplied, then filter and sort parameters are merged into the same map.
		HashMap<String, String> uriParameters = super.getKnownUriParameters(key, date);
		if (relationships != null) {
			uriParameters.put("relationships", relationships);
		}
		addFilterAndSortParameters(filter, sortBy, uriParameters);
		return uriParameters;
	}

	/**
	 * Checks in the specified assessments. When a risk assessment is checked in, the user
	 * is the owner of the Alert/Intelligence and the assignment status is set to CHECKED
	 * IN.
	 * 
	 * <p>
	 * If your system is configured to use async triage, then URI query parameters (e.g.
	 * callbackURI, etc.) should not be specified in the list of assessmentIds. Instead,
	 * use the query parameters version of this REST API.
	 * 
	 * @param assessmentTriageParameters
	 *            The RiskAssessmentTriageParameters object that contains the assessment
	 *            IDs.
	 * @param request
	 *            The servlet request object.
	 * @throws Exception
	 *             - general catch-all exception
	 *
	 * @swagger.path category Risk Assessment
	 * @swagger.operation nickname checkinAssessments summary=Checks in the specified
	 *                    assessments.<br/><br/>When a risk assessment is checked in, the
	 *                    user is the owner of the Alert/Intelligence and the assignment
	 *                    status is set to CHECKED IN.<br/><br/>If your system is
	 *                    configured to use async triage, then URI query parameters (e.g.
	 *                    callbackURI, etc.) should not be specified in the list of
	 *                    assessmentIds. Use the query parameters-based REST API instead.
	 *                    notes=Checks in the specified assessments.<br/><br/>When a risk
	 *                    assessment is checked in, the user is the owner of the
	 *                    Alert/Intelligence and the assignment status is set to CHECKED
	 *                    IN.<br/><br/>If your system is configured to use async triage,
	 *                    then URI query parameters (e.g. callbackURI, etc.) should not
	 *                    be specified in the list of assessmentIds. Use the query
	 *                    parameters-based REST API instead.
	 *
	 * @swagger.common.responses
	 */

	@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkin")
	public ResponseEntity<Void> checkinAssessments(@RequestBody final RiskAssessmentTriageParameters assessmentTriageParameters, HttpServletRequest request) throws Exception {
		String[] assessmentIds = toAssessmentIdArray(assessmentTriageParameters);
		prepareToAudit(assessmentIds, Audit.Action.CHECKIN, "Checkin assessments");

		validateIds(assessmentIds, this.preferencesService.getMaxSizeForInOperator());

		try {
			this.riskAssessmentService.checkinAssessments(getAbsoluteOriginatingUri(assessmentTriageParameters.getCallbackUri(), request), assessmentIds);
		} catch (Exception e) {
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				logAssessmentActionException("Failure attempting to check in assessments", request, e, assessmentIds);
			}
			throw e;
		}

		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Checks in the specified assessments. When a risk assessment is checked in, the user
	 * is the owner of the Alert/Intelligence and the assignment status is set to CHECKED
	 * IN.
	 * 
	 * <p>
	 * This REST service is the query parameters version of the JSON based REST service.
	 * 
	 * @param assessmentIds
	 *            The identifiers of the assessments that are to be checked in.
	 * @param callbackUri
	 *            The URI of a service that the application can use to indicate if the
	 *            operation was successful.
	 * @param keys
	 *            Case management keys; logged when the operation fails.
	 * @param request
	 *            The servlet request object.
	 * @throws Exception
	 *             - general catch-all exception
	 *
	 * @swagger.path category Risk Assessment
	 * @swagger.operation nickname checkinAssessments summary=Checks in the specified
	 *                    assessments.<br/><br/>When a risk assessment is checked in, the
	 *                    user is the owner of the Alert/Intelligence and the assignment
	 *                    status is set to CHECKED IN.<br/><br/>If your system is
	 *                    configured to use async triage, then URI query parameters (e.g.
	 *                    callbackURI, etc.) should not be specified in the list of
	 *                    assessmentIds. Use the query parameters-based REST API instead.
	 *                    notes=Checks in the specified assessments.<br/><br/>When a risk
	 *                    assessment is checked in, the user is the owner of the
	 *                    Alert/Intelligence and the assignment status is set to CHECKED
	 *                    IN.<br/><br/>If your system is configured to use async triage,
	 *                    then URI query parameters (e.g. callbackURI, etc.) should not
	 *                    be specified in the list of assessmentIds. Use the query
	 *                    parameters-based REST API instead.
	 *
	 * @swagger.common.responses
	 */

	@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkin", params = { "callbackUri" })
	public ResponseEntity<Void> checkinAssessmentsWithCallback(@RequestParam("assessmentIds") String[] assessmentIds, @RequestParam(value = "callbackUri", required = false) String callbackUri, @RequestParam(value = "keys", required = false) String[] keys, HttpServletRequest request) throws ServiceException, Exception {
		// In the query-parameter variants, audit preparation and id validation are inside the try.
		// That way their failures reach the same catch and, when of the logged types, are logged
		// with the keys.
		try {
			prepareToAudit(assessmentIds, Audit.Action.CHECKIN, "Checkin assessments");

			validateIds(assessmentIds, this.preferencesService.getMaxSizeForInOperator());

			this.riskAssessmentService.checkinAssessments(getAbsoluteOriginatingUri(callbackUri, request), assessmentIds);
		} catch (Exception e) {
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				logAssessmentActionException("Failure attempting to check in assessments", assessmentIds, keys, request, e);
			}
			throw e;
		}

		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Checks out the specified assessments. When a risk assessment is checked out, the
	 * user is no longer the owner of the risk assessment and the assignment status is set
	 * to COMPLETED.
	 * 
	 * <p>
	 * This REST service is the query parameters version of the JSON based REST service.
	 * 
	 * @param assessmentIds
	 *            The identifiers of the assessments that are to be checked out.
	 * @param callbackUri
	 *            The URI of a service that the application can use to indicate if the
	 *            operation was successful.
	 * @param keys
	 *            Case management keys; logged when the operation fails.
	 * @param request
	 *            The servlet request object.
	 * @throws Exception
	 *             - general catch-all exception
	 *
	 * @swagger.path category Risk Assessment
	 * @swagger.operation nickname checkoutAssessments summary=Checks out the specified
	 *                    assessments.<br/><br/>When a risk assessment is checked out,
	 *                    the user is no longer the owner of the risk assessment and the
	 *                    assignment status is set to COMPLETED.<br/><br/>If your system
	 *                    is configured to use async triage, then URI query parameters
	 *                    (e.g. callbackURI, etc.) should not be specified in the list of
	 *                    assessmentIds. Use the query parameters-based REST API instead.
	 *                    notes=Checks out the specified assessments.<br/><br/>When a
	 *                    risk assessment is checked out, the user is no longer the owner
	 *                    of the risk assessment and the assignment status is set to
	 *                    COMPLETED.<br/><br/>If your system is configured to use async
	 *                    triage, then URI query parameters (e.g. callbackURI, etc.)
	 *                    should not be specified in the list of assessmentIds. Use the
	 *                    query parameters-based REST API instead.
	 *
	 * @swagger.common.responses
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkout", params = { "callbackUri" })
	public ResponseEntity<Void> checkoutAssessmentsWithCallback(@RequestParam("assessmentIds") String[] assessmentIds, @RequestParam(value = "callbackUri", required = false) String callbackUri, @RequestParam(value = "keys", required = false) String[] keys, HttpServletRequest request) throws ServiceException, Exception {
		try {
			prepareToAudit(assessmentIds, Audit.Action.CHECKOUT, "Checkout assessments");

			validateIds(assessmentIds, this.preferencesService.getMaxSizeForInOperator());

			this.riskAssessmentService.checkoutAssessments(getAbsoluteOriginatingUri(callbackUri, request), assessmentIds);
		} catch (Exception e) {
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				logAssessmentActionException("Failure attempting to checkout assessments", assessmentIds, keys, request, e);
			}
			throw e;
		}

		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Checks out the specified assessments. When a risk assessment is checked out, the
	 * user is no longer the owner of the risk assessment and the assignment status is set
	 * to COMPLETED.
	 * 
	 * <p>
	 * If your system is configured to use async triage, then URI query parameters (e.g.
	 * callbackURI, etc.) should not be specified in the list of assessmentIds. Instead,
	 * use the query parameters version of this REST API.
	 * 
	 * @param assessmentTriageParameters
	 *            The RiskAssessmentTriageParameters object that contains the assessment
	 *            IDs.
	 * @param request
	 *            The servlet request object.
	 * @throws Exception
	 *             - general catch-all exception
	 *
	 * @swagger.path category Risk Assessment
	 * @swagger.operation nickname checkoutAssessments summary=Checks out the specified
	 *                    assessments.<br/><br/>When a risk assessment is checked out,
	 *                    the user is no longer the owner of the risk assessment and the
	 *                    assignment status is set to COMPLETED.<br/><br/>If your system
	 *                    is configured to use async triage, then URI query parameters
	 *                    (e.g. callbackURI, etc.) should not be specified in the list of
	 *                    assessmentIds. Use the query parameters-based REST API instead.
	 *                    notes=Checks out the specified assessments.<br/><br/>When a
	 *                    risk assessment is checked out, the user is no longer the owner
	 *                    of the risk assessment and the assignment status is set to
	 *                    COMPLETED.<br/><br/>If your system is configured to use async
	 *                    triage, then URI query parameters (e.g. callbackURI, etc.)
	 *                    should not be specified in the list of assessmentIds. Use the
	 *                    query parameters-based REST API instead.
	 *
	 * @swagger.common.responses
	 */

	@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkout")
	public ResponseEntity<Void> checkoutAssessments(@RequestBody final RiskAssessmentTriageParameters assessmentTriageParameters, HttpServletRequest request) throws Exception {
		String[] assessmentIds = toAssessmentIdArray(assessmentTriageParameters);

		prepareToAudit(assessmentIds, Audit.Action.CHECKOUT, "Checkout assessments");
		validateIds(assessmentIds, this.preferencesService.getMaxSizeForInOperator());

		try {
			this.riskAssessmentService.checkoutAssessments(getAbsoluteOriginatingUri(assessmentTriageParameters.getCallbackUri(), request), assessmentIds);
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
	 * Routes the specified assessments to the indicated owner. This changes the assigned
	 * owner of the risk assessments and the assignment status is set to assigned.
	 * 
	 * <p>
	 * This REST API is the query parameters version of the JSON-based REST API.
	 * 
	 * 
	 * @param assessmentIds
	 *            The identifiers of the assessments that are to be routed.
	 * @param ownerUserLongId
	 *            The user ID of the new owner of the specified assessments.
	 * @param callbackUri
	 *            The URI of a service that the application can use to indicate if the
	 *            operation was successful.
	 * @param keys
	 *            Case management keys; logged when the operation fails.
	 * @param request
	 *            The servlet request object.
	 * @throws Exception
	 *             - general catch-all exception
	 *
	 * @swagger.path category Risk Assessment
	 * @swagger.operation nickname routeAssessments summary=Routes the specified
	 *                    assessments to the indicated owner.<br/><br/>This changes the
	 *                    assigned owner of the risk assessments and the assignment
	 *                    status is set to assigned.<br/><br/>This REST API is the query
	 *                    parameters version of the JSON-based REST API.<br/><br/>If your
	 *                    system is configured to use async triage, then URI query
	 *                    parameters (e.g. callbackURI, etc.) should not be specified in
	 *                    the list of assessmentIds. Use the query parameters-based REST
	 *                    API instead. notes=Routes the specified assessments to the
	 *                    indicated owner.<br/><br/>This changes the assigned owner of
	 *                    the risk assessments and the assignment status is set to
	 *                    assigned.<br/><br/>This REST API is the query parameters version
	 *                    of the JSON-based REST API.<br/><br/>If your system is
	 *                    configured to use async triage, then URI query parameters (e.g.
	 *                    callbackURI, etc.) should not be specified in the list of
	 *                    assessmentIds. Use the query parameters-based REST API instead.
	 *
	 * @swagger.common.responses
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/route", params = { "callbackUri" })
	public ResponseEntity<Void> routeAssessmentsWithCallback(@RequestParam("assessmentIds") String[] assessmentIds, @RequestParam("ownerUserLongId") String ownerUserLongId, @RequestParam(value = "callbackUri", required = false) String callbackUri, @RequestParam(value = "keys", required = false) String[] keys, HttpServletRequest request) throws Exception {
		try {
			prepareToAudit(assessmentIds, Audit.Action.UPDATE, "Route assessments");
			validateIds(assessmentIds, this.preferencesService.getMaxSizeForInOperator());

			this.riskAssessmentService.routeAssessments(ownerUserLongId, getAbsoluteOriginatingUri(callbackUri, request), assessmentIds);

		} catch (Exception e) {

			// Only service and data access failures are logged, and the owner id is added to that
			// log. All exceptions are rethrown so the framework produces the error response.
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				logAssessmentActionException("Failure attempting to route assessments", assessmentIds, keys, request, e);
				getLogger().error("ownerUserLongId: " + ownerUserLongId);
			}
			throw e;
		}

		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Routes a specific risk assessment to a new owner.
	 * 
	 * @param assessmentTriageParameters
	 *            The RiskAssessmentTriageParameters object that contains the owner
	 *            user's ID.
	 * @param assessmentId
	 *            The unique identifier of the risk assessment.
	 * @param request
	 *            The servlet request object.
	 * @throws Exception
	 *             - general catch-all exception
	 *
	 * @swagger.path category Risk Assessment
	 * @swagger.operation nickname routeAssessment summary=Routes a specific risk
	 *                    assessment to a new owner. notes=Routes a specific risk
	 *                    assessment to a new owner.
	 *
	 * @swagger.common.responses
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/{assessmentId}/triageRequests/route")
	public ResponseEntity<Void> routeAssessment(@RequestBody final RiskAssessmentTriageParameters assessmentTriageParameters, @PathVariable("assessmentId") final String assessmentId, HttpServletRequest request) throws Exception {
		// The path id replaces any assessmentIds in the body, so this always routes exactly one
		// assessment. The call then goes through the bulk routeAssessments handler, which does its
		// own audit, validation and error logging.
		assessmentTriageParameters.setAssessmentIds(Collections.singletonList(assessmentId));
		return routeAssessments(assessmentTriageParameters, request);
	}

	/**
	 * Accepts a specific risk assessment.
	 * 
	 * @param assessmentTriageParameters
	 *            The RiskAssessmentTriageParameters object that contains the owner
	 *            user's ID.
	 * @param assessmentId
	 *            The unique identifier of the risk assessment.
	 * @param request
	 *            The servlet request object.
	 * @throws Exception
	 *             - general catch-all exception
	 *
	 * @swagger.path category Risk Assessment
	 * @swagger.operation nickname acceptAssessment summary=Accepts a specific risk
	 *                    assessment. notes=Accepts a specific risk assessment.
	 *
	 * @swagger.common.responses
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/{assessmentId}/triageRequests/accept")
	public ResponseEntity<Void> acceptAssessment(@RequestBody final RiskAssessmentTriageParameters assessmentTriageParameters, @PathVariable("assessmentId") final String assessmentId, HttpServletRequest request) throws Exception {
		try {
			prepareToAudit(assessmentId, Audit.Action.UPDATE, "Accept assessment");
			this.riskAssessmentService.acceptAssessment(assessmentId);

			// The follow-up route only runs when an owner id with non-whitespace text is given. It
			// passes a null callback URI, unlike the bulk route handlers. If acceptAssessment
			// throws, no routing is attempted.
			if (StringUtils.hasText(assessmentTriageParameters.getOwnerUserLongId())) {
				this.riskAssessmentService.routeAssessments(assessmentTriageParameters.getOwnerUserLongId(), null, assessmentId);
			}
		} catch (Exception e) {
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				logAssessmentActionException("Failure attempting to accept assessment", request, e, assessmentId);
			}
			throw e;
		}

		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Rejects the specified assessment.
	 * 
	 * @param assessmentTriageParameters
	 *            The RiskAssessmentTriageParameters object that contains the owner
	 *            user's ID.
	 * @param assessmentId
	 *            The identifier of the assessment that is to be rejected.
	 * @param request
	 *            The servlet request object.
	 * @throws Exception
	 *             - general catch-all exception
	 *
	 * @swagger.path category Risk Assessment
	 * @swagger.operation nickname rejectAssessment summary=Rejects the specified
	 *                    assessment. notes=Rejects the specified assessment.
	 *
	 * @swagger.common.responses
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/{assessmentId}/triageRequests/reject")
	public ResponseEntity<Void> rejectAssessment(@RequestBody final RiskAssessmentTriageParameters assessmentTriageParameters, @PathVariable("assessmentId") final String assessmentId, HttpServletRequest request) throws Exception {
		try {
			prepareToAudit(assessmentId, Audit.Action.REJECT, "Reject assessment");

			this.riskAssessmentService.rejectAssessment(assessmentId);

			// This is the same optional follow-up route as in acceptAssessment, run only after the
			// reject call succeeded.
			if (StringUtils.hasText(assessmentTriageParameters.getOwnerUserLongId())) {
				this.riskAssessmentService.routeAssessments(assessmentTriageParameters.getOwnerUserLongId(), null, assessmentId);
			}

		} catch (Exception e) {
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				logAssessmentActionException("Failure attempting to reject assessment", request, e, assessmentId);
			}
			throw e;
		}

		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Routes the specified assessments to the indicated owner. This changes the assigned
	 * owner of the risk assessments and the assignment status is set to assigned.
	 * 
	 * <p>
	 * If your system is configured to use async triage, then URI query parameters (e.g.
	 * callbackURI, etc.) should not be specified in the list of assessmentIds. Instead,
	 * use the query parameters version of this REST API.
	 * 
	 * @param assessmentTriageParameters
	 *            The RiskAssessmentTriageParameters object that contains the owner
	 *            user's ID and the assessment IDs.
	 * @param request
	 *            The servlet request object.
	 * @throws Exception
	 *             - general catch-all exception
	 *
	 * @swagger.path category Risk Assessment
	 * @swagger.operation nickname routeAssessments summary=Routes the specified
	 *                    assessments to the indicated owner.<br/><br/>This changes the
	 *                    assigned owner of the risk assessments and the assignment
	 *                    status is set to assigned.<br/><br/>If your system is configured
	 *                    to use async triage, then URI query parameters (e.g.
	 *                    callbackURI, etc.) should not be specified in the list of
	 *                    assessmentIds. Use the query parameters-based REST API instead.
	 *                    notes=Routes the specified assessments to the indicated
	 *                    owner.<br/><br/>This changes the assigned owner of the risk
	 *                    assessments and the assignment status is set to
	 *                    assigned.<br/><br/>If your system is configured to use async
	 *                    triage, then URI query parameters (e.g. callbackURI, etc.)
	 *                    should not be specified in the list of assessmentIds. Use the
	 *                    query parameters-based REST API instead.
	 *
	 * @swagger.common.responses
	 */

	@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/route")
	public ResponseEntity<Void> routeAssessments(@RequestBody final RiskAssessmentTriageParameters assessmentTriageParameters, HttpServletRequest request) throws Exception {
		// The id conversion happens outside the try, so a body with no assessmentIds reaches
		// validateIds as a null array. In the body-based checkin and checkout handlers,
		// prepareToAudit and validateIds are also outside the try, so their failures skip the
		// failure log there.
		String[] assessmentIds = toAssessmentIdArray(assessmentTriageParameters);

		try {
			prepareToAudit(assessmentIds, Audit.Action.UPDATE, "Route assessments");
			validateIds(assessmentIds, this.preferencesService.getMaxSizeForInOperator());

			this.riskAssessmentService.routeAssessments(assessmentTriageParameters.getOwnerUserLongId(), getAbsoluteOriginatingUri(assessmentTriageParameters.getCallbackUri(), request), assessmentIds);

		} catch (Exception e) {
			// This mirrors the query-parameter route handler: the owner id is logged only for
			// service and data access failures.
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				logAssessmentActionException("Failure attempting to route assessments", request, e, assessmentIds);
				getLogger().error("ownerUserLongId: " + assessmentTriageParameters.getOwnerUserLongId());
			}
			throw e;
		}

		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Returns null, not an empty array, when the body carries no assessmentIds list. Callers pass
	 * that null straight to prepareToAudit and validateIds.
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
	 * When case management keys were supplied they are logged next to the ids under a separate
	 * heading. With no keys this falls back to the plain overload, whose heading is "Assessment
	 * ID(s)".
	 */
	private void logAssessmentActionException(String message, String[] assessmentIds, String[] keys, HttpServletRequest request, Exception exception) {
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
	 * Varargs lets single-id handlers pass one String and bulk handlers pass their array. A single
	 * null id, as the create path can send, still yields a one-element array.
	 */
	private void logAssessmentActionException(String message, HttpServletRequest request, Exception exception, String... assessmentIds) {
		getLogger().error(message, exception);
		logRequestInfo(request);
		getLogger().error("Assessment ID(s): " + toCommaSeparatedString(assessmentIds));
	}

	/**
	 * Create a manual risk assessment
	 *
	 * @param riskAssessment
	 *            The RiskAssessmentRep object that represents the new risk assessment.
	 * @param request
	 *            - The servlet request object.
	 * @return The ResponseEntity object representing the Risk Assessment HTTP response.
	 * @throws MissingKeyException
	 *             - an attempt is made to create a risk assessment without providing a
	 *             key.
	 * @throws ConflictException
	 *             - an attempt is made to create a risk assessment using a key that is in
	 *             use by an existing risk assessment.
	 * @throws ServiceException
	 *             - An error was encountered while excecuting the request.
	 * @throws Exception
	 *             - general catch-all exception
	 * @swagger.path category Risk Assessment
	 * @swagger.operation nickname createRiskAssessment summary=Create a manual risk
	 *                    assessment <br/><br/>A key is always required. notes=Create a
	 *                    manual risk assessment <br/><br/>A key is always required.
	 * @swagger.operation.response code type com.ralnoro.aml.services.rest.representation.
	 *                                        RiskAssessmentRep
	 * @swagger.operation.response code=201 message=Creates a new risk assessment or
	 *                                             updated a risk assessment that had a
	 *                                             close reason set. responseHeaders=
	 *                                             responseHeaders
	 *
	 * @swagger.common.responses
	 */
	@RequestMapping(value = "", method = RequestMethod.POST, consumes = { "application/vnd.sas.aml.riskAssessment+json", "application/vnd.sas.aml.riskAssessment+xml", "application/xml", "application/json" }, produces = { "application/json", "application/xml" })
	@ResponseStatus(HttpStatus.CREATED)
	public ResponseEntity<RiskAssessmentRep> createRiskAssessment(@RequestBody final RiskAssessmentRep riskAssessment, final HttpServletRequest request) throws MissingKeyException, ConflictException, ServiceException, Exception {

		prepareToAudit(null, Audit.Action.CREATE, "Create risk assessment");

		RiskAssessment riskAssessmentDomainObject = null;

		try {
			riskAssessmentDomainObject = riskAssessment.toRiskAssessment();

			this.riskAssessmentService.createManualRiskAssessment(riskAssessmentDomainObject);
		} catch (Exception e) {
			// This create step logs every exception type, not only service or data access ones.
			// The id is logged as null when toRiskAssessment itself threw.
			getLogger().error("Failure attempting to create risk assessment");
			logRequestInfo(request);
			getLogger().error("Assessment ID:" + (riskAssessmentDomainObject != null ? riskAssessmentDomainObject.getAssessmentId() : null));
			getLogger().error(e);
			throw e;
		}

		try {
			String closeReason = riskAssessment.getCloseReason();
			if ("reject".equalsIgnoreCase(closeReason) || "rejected".equalsIgnoreCase(closeReason)) {
				this.riskAssessmentService.rejectAssessment(riskAssessmentDomainObject.getAssessmentId());
			} else if ("accept".equalsIgnoreCase(closeReason) || "accepted".equalsIgnoreCase(closeReason)) {
				this.riskAssessmentService.acceptAssessment(riskAssessmentDomainObject.getAssessmentId());
			}

		} catch (Exception e) {

			// Like the other triage handlers, only ServiceException and DataAccessException get
			// the detailed log. Every exception is still rethrown, so a failed close fails the
			// whole request even though the assessment was already created.
			if (e instanceof ServiceException || e instanceof DataAccessException) {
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

		if (riskAssessmentDomainObject != null) {
			updatedRiskAssessmentRep = new RiskAssessmentRep(riskAssessmentDomainObject);
			setLocationHeader(riskAssessmentDomainObject.getAssessmentId(), request, responseHeaders);
		}

		// filterRiskAssessment runs on the rep that is returned to the caller, after the Location
		// header was set from the unfiltered domain object.
		this.riskAssessmentService.filterRiskAssessment(updatedRiskAssessmentRep);

		// The audit entry gets its id here because prepareToAudit was given null before the
		// assessment existed.
		audit(updatedRiskAssessmentRep.getAssessmentId());
		return new ResponseEntity<RiskAssessmentRep>(updatedRiskAssessmentRep, responseHeaders, HttpStatus.CREATED);
	}

	/**
	 * Exposes servicePath so other controllers can build links to risk assessments, as this one
	 * does with CustomerController.
	 */
	public static String getBaseServicePath() {
		return servicePath;
	}

	/**
	 * Return a collection of links for all triage requests for all risk assessments.
	 * 
	 * @param request
	 *            - The servlet request object.
	 * @return - A collection of links. The links include links to each of the risk
	 *         assessment triage request actions.
	 * @throws Exception
	 *             - general catch-all exception
	 * @swagger.path category Risk Assessment
	 * @swagger.operation nickname getTriageRequestsLinks summary=Return a collection of
	 *                    links for all triage requests for all risk assessments.
	 *                    notes=Return a collection of links for all triage requests for
	 *                    all risk assessments.
	 *
	 * @swagger.operation.response code type com.ralnoro.aml.services.rest.representation.
	 *                                        LinksCollectionRep
	 * @swagger.operation.response code=200 message=Returns a URI associated with each
	 *                                              risk assessment's triage request.
	 *                                              responseHeaders= responseHeaders
	 *
	 * @swagger.common.responses
	 */
	@RequestMapping(value = "/triageRequests", method = RequestMethod.GET, produces = { "application/vnd.sas.aml.alert+json", "application/vnd.sas.aml.alert+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml" })
	@ResponseBody()
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<LinksCollectionRep> getTriageRequestsLinks(final HttpServletRequest request) throws Exception {
		return getTriageRequestsLinks(null, request);
	}

	/**
	 * Return a collection of links for a specific risk assessment.
	 * 
	 * @param assessmentId
	 *            The id of the risk assessment.
	 * @param request
	 *            The servlet request object.
	 * @return The ResponseEntity object representing the Risk Assessment HTTP response.
	 * @throws Exception
	 *             - general catch-all exception
	 * @swagger.path category Risk Assessment
	 * @swagger.operation nickname getTriageRequestsLinks summary=Return a collection of
	 *                    links for a specific risk assessment. notes=Return a collection
	 *                    of links for a specific risk assessment.
	 *
	 * @swagger.operation.response code type com.ralnoro.aml.services.rest.representation.
	 *                                        LinksCollectionRep
	 * @swagger.operation.response code=200 message=Returns a URI for the triage request
	 *                                              for the risk assessment.
	 *                                              responseHeaders=responseHeaders
	 *
	 * @swagger.common.responses
	 */
	@RequestMapping(value = "/{assessmentId}/triageRequests", method = RequestMethod.GET, produces = { "application/vnd.sas.aml.alert+json", "application/vnd.sas.aml.alert+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml" })
	@ResponseBody()
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<LinksCollectionRep> getTriageRequestsLinks(@PathVariable("assessmentId") final String assessmentId, final HttpServletRequest request) throws Exception {
		LinksCollectionRep content = new LinksCollectionRep();

		prepareToAudit(assessmentId, Audit.Action.GET, "Return triage links for assessment");
		String baseLink = "/" + servicePath + "/triageRequests";
		// With no id, as from the collection-level overload, the links point at the shared
		// /riskAssessments/triageRequests actions. With an id they point at that assessment's own
		// triage URIs.
		if (assessmentId != null) {
			baseLink = getEntityBaseUri(servicePath, assessmentId) + "/triageRequests";
		}

		// Every action link is advertised as POST to match the triage handlers. Accept and reject
		// are mapped only under an assessment id, checkin and checkout only for the collection.
		addLinks(content.getLinks(), request, new LinkMapping[] { //
				getSelfLink(request), //
				assessmentId != null ? new LinkMapping("accept", baseLink + "/accept", null, RequestMethod.POST.name()) : null, //
				assessmentId == null ? new LinkMapping("checkin", baseLink + "/checkin", null, RequestMethod.POST.name()) : null, //
				assessmentId == null ? new LinkMapping("checkout", baseLink + "/checkout", null, RequestMethod.POST.name()) : null, //
				assessmentId != null ? new LinkMapping("reject", baseLink + "/reject", null, RequestMethod.POST.name()) : null, //
				new LinkMapping("route", baseLink + "/route", null, RequestMethod.POST.name()) });

		audit();
		return createResponseEntity(content, request, HttpStatus.OK, null);
	}
}
