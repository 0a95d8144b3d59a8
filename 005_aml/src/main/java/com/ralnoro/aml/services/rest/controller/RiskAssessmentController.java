/*
 * Serves the /riskAssessments REST resource. A GET returns one assessment with links to its
 * customer and its triage actions. A POST to the collection creates a manual assessment and may
 * close it at once. The triageRequests POST endpoints check in, check out, route, accept or reject
 * assessments through RiskAssessmentService; they take IDs either from a JSON or XML body or, when
 * a callbackUri query parameter is present, from request parameters plus optional keys. Triage
 * handlers log service and data-access failures with request details and the affected IDs, rethrow
 * them, and answer success with an empty 200 response.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.RiskAssessmentService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.services.domain.RiskAssessment;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.services.rest.MissingKeyException;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.RiskAssessmentRep;
import com.ralnoro.aml.services.rest.representation.RiskAssessmentTriageParameters;
import com.ralnoro.aml.services.rest.representation.TriageLinksRep;

import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.MultiValueMap;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * RiskAssessmentController exposes risk assessment functionality to the REST API.
 */
@Controller
@RequestMapping(value = "/riskAssessments")
public class RiskAssessmentController extends BaseController
{
	/**
	 * Path segment of this resource, matching the class-level mapping; it is used to build entity
	 * links and is returned by getBaseServicePath.
	 */
	private static final String	servicePath	= "riskAssessments";
	/**
	 * One logger per controller instance, named after the runtime class; getLogger hands it to
	 * every logging call below.
	 */
	private final Logger		_log		= Logger.getLogger(getClass());
	/**
	 * Field-injected by Spring; each handler delegates its real work to this service.
	 */
	@Autowired
	private	RiskAssessmentService	riskAssessmentService;

	@Override
	protected Logger getLogger() { return _log; }
	
	public RiskAssessmentController()
	{
	}
	
	/**
	 * Loads the assessment with the related data named in the optional relationships parameter,
	 * wraps it in a representation, and adds a self link, a triageRequests link and, when there is
	 * one, a customer link. Clients may ask for any media type in the produces list.
	 */
	@RequestMapping(value = "/{assessmentId}", method = RequestMethod.GET, produces =
		{"application/vnd.sas.aml.riskAssessment+json",
		"application/vnd.sas.aml.riskAssessment+xml",
		"application/xml",
		"application/json",
		"application/vnd.sas.aml.table+json",
		"application/vnd.sas.aml.table+xml",
		"text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getRiskAssessment(@PathVariable("assessmentId") String assessmentId,
			@RequestParam(value = "relationships", required = false) String relationships,
			HttpServletRequest request) throws Exception
	{
		// A null result is treated as "no such assessment" and turned into NotFoundException
		// below.
		RiskAssessment riskAssessment = riskAssessmentService.getComprehensiveRiskAssessment(assessmentId, getRelationshipsToInclude(relationships));
		
		if (riskAssessment != null)
		{
			RiskAssessmentRep content = new RiskAssessmentRep(riskAssessment);

			LinkMapping customerLink = null;
			// hasText is false for a null, empty or blank number, so customerLink stays null for
			// an assessment without a customer; a number C100 gives "/" plus CustomerController's
			// base path plus "/C100".
			if(StringUtils.hasText(riskAssessment.getCustomerNumber()))
			{
				customerLink = new LinkMapping("customer", "/" + CustomerController.getBaseServicePath() + "/" + riskAssessment.getCustomerNumber());
			}
			
			// The triageRequests link points at this assessment's own action listing, served by
			// getTriageRequestsLinks with an assessment ID.
			addLinks(content.getLinks(), request, getSelfLink(request), 
					new LinkMapping("triageRequests", getEntityBaseUri(servicePath, assessmentId) + "/triageRequests"), 
					customerLink);
		
			return createResponseEntity(content, request, HttpStatus.OK, null);
		}
		else
		{
			throw new NotFoundException();
		}
	}
	
	/**
	 * Body-based check-in. Spring picks this mapping only when the request has no callbackUri
	 * parameter, because the callback variant declares params = callbackUri and is the more
	 * specific match.
	 */
	@RequestMapping(method = RequestMethod.POST, value="/triageRequests/checkin")
	public ResponseEntity<?> checkinAssessments(@RequestBody RiskAssessmentTriageParameters assessmentTriageParameters, HttpServletRequest request) throws Exception
	{
		String[] assessmentIds = toAssessmentIdArray(assessmentTriageParameters);
		
		try
		{
			riskAssessmentService.checkinAssessments(assessmentIds);
		}
		catch(Exception e)
		{
			// Only service and data-access failures are logged; any other exception passes through
			// unlogged. Every exception is rethrown unchanged, so the caller sees the original
			// error.
			if(e instanceof ServiceException || e instanceof DataAccessException)
				logAssessmentActionException("Failure attempting to check in assessments", request, e, assessmentIds);
			
			throw e;	// re-throw after logging
		}
		
		//	Return a (success) response to the caller
		HttpHeaders responseHeaders = new HttpHeaders();
		// Success carries no body and empty headers; the raw MultiValueMap cast only satisfies the
		// generic constructor.
		return new ResponseEntity(null, (MultiValueMap) responseHeaders, HttpStatus.OK);
	}
	
	/**
	 * Parameter-based check-in, chosen whenever callbackUri is present as a request parameter,
	 * even if it is empty. The callback is registered before the check-in and inside the try, so
	 * its failures are logged the same way. Keys serve only for logging.
	 */
	@RequestMapping(method = RequestMethod.POST, value="/triageRequests/checkin", params = { "callbackUri" } )
	public ResponseEntity<?> checkinAssessmentsWithCallback(
			@RequestParam(value = "assessmentIds", required=true) String[] assessmentIds,
			@RequestParam(value = "callbackUri", required=false) String callbackUri,
			@RequestParam(value="keys", required=false) String[] keys,
			HttpServletRequest request) throws ServiceException, Exception
	{
		try
		{
			// An empty or blank callbackUri skips registration, and the check-in still runs.
			if(StringUtils.hasText(callbackUri))
			{
				handleOriginatingUri(callbackUri, request);
			}
			
			riskAssessmentService.checkinAssessments(assessmentIds);
		}
		catch(Exception e)
		{
			if(e instanceof ServiceException || e instanceof DataAccessException)
				logAssessmentActionException("Failure attempting to check in assessments", assessmentIds, keys, request, e);
			
			throw e;	// re-throw after logging
		}
				
		//	Return a (success) response to the caller
		HttpHeaders responseHeaders = new HttpHeaders();
		return new ResponseEntity(null, (MultiValueMap) responseHeaders, HttpStatus.OK);
	}
	
	/**
	 * Same flow as the callback check-in: register the callback if one has text, then check the
	 * listed assessments out.
	 */
	@RequestMapping(method = RequestMethod.POST, value="/triageRequests/checkout", params = { "callbackUri" } )
	public ResponseEntity<?> checkoutAssessmentsWithCallback(
			@RequestParam(value = "assessmentIds", required=true) String[] assessmentIds,
			@RequestParam(value = "callbackUri", required=false) String callbackUri,
			@RequestParam(value="keys", required=false) String[] keys,
			HttpServletRequest request) throws ServiceException, Exception
	{		
		try
		{
			if(StringUtils.hasText(callbackUri))
				handleOriginatingUri(callbackUri, request);
			
			riskAssessmentService.checkoutAssessments(assessmentIds);
		}
		catch(Exception e)
		{
			if(e instanceof ServiceException || e instanceof DataAccessException)
				logAssessmentActionException("Failure attempting to checkout assessments", assessmentIds, keys, request, e);
			
			throw e;	// re-throw after logging
		}
		
		//	Return a (success) response to the caller
		HttpHeaders responseHeaders = new HttpHeaders();
		return new ResponseEntity(null, (MultiValueMap) responseHeaders, HttpStatus.OK);
	}
	
	/**
	 * Body-based counterpart of the callback checkout, with the same logging and the same empty
	 * 200 response as checkinAssessments.
	 */
	@RequestMapping(method = RequestMethod.POST, value="/triageRequests/checkout")
	public ResponseEntity<?> checkoutAssessments(@RequestBody RiskAssessmentTriageParameters assessmentTriageParameters, HttpServletRequest request) throws Exception
	{
		String[] assessmentIds = toAssessmentIdArray(assessmentTriageParameters);

		try
		{
			riskAssessmentService.checkoutAssessments(assessmentIds);
		}
		catch(Exception e)
		{
			if(e instanceof ServiceException || e instanceof DataAccessException)
				logAssessmentActionException("Failure attempting to check out assessments", request, e, assessmentIds);
			
			throw e;	// re-throw after logging
		}
		
		//	Return a (success) response to the caller
		HttpHeaders responseHeaders = new HttpHeaders();
		return new ResponseEntity(null, (MultiValueMap) responseHeaders, HttpStatus.OK);
	}
	
	/**
	 * Routes the listed assessments to ownerUserLongId. Both parameters are required, so Spring
	 * rejects a request that lacks either one before this method runs.
	 */
	@RequestMapping(method = RequestMethod.POST, value="/triageRequests/route", params = { "callbackUri" } )
	public ResponseEntity<?> routeAssessmentsWithCallback(
			@RequestParam(value = "assessmentIds", required=true) String[] assessmentIds, 
			@RequestParam(value = "ownerUserLongId", required=true) String ownerUserLongId,
			@RequestParam(value = "callbackUri", required=false) String callbackUri,
			@RequestParam(value="keys", required=false) String[] keys,
			HttpServletRequest request) throws Exception
	{
		try
		{
			if(StringUtils.hasText(callbackUri))
				handleOriginatingUri(callbackUri, request);
			
			riskAssessmentService.routeAssessments(ownerUserLongId, assessmentIds);
		}
		catch(Exception e)
		{
			if(e instanceof ServiceException || e instanceof DataAccessException)
			{
				logAssessmentActionException("Failure attempting to route assessments", assessmentIds, keys, request, e);
				
				// The owner goes on its own line after the shared details, so a failed route shows
				// who was meant to receive it.
				getLogger().error("ownerUserLongId: " + ownerUserLongId);
			}
			
			throw e;	// re-throw after logging
		}
		
		//	Return a (success) response to the caller
		HttpHeaders responseHeaders = new HttpHeaders();
		return new ResponseEntity(null, (MultiValueMap) responseHeaders, HttpStatus.OK);
	}
	
	/**
	 * Single-assessment route: the path ID replaces any IDs in the body. Posting to
	 * /A1/triageRequests/route with IDs [A2, A3] routes only A1, and logging and the response come
	 * from routeAssessments.
	 */
	@RequestMapping(method = RequestMethod.POST, value="/{assessmentId}/triageRequests/route")
	public ResponseEntity<?> routeAssessment(@RequestBody RiskAssessmentTriageParameters assessmentTriageParameters,
			@PathVariable("assessmentId") String assessmentId, HttpServletRequest request) throws Exception
	{
		// singletonList is immutable; toAssessmentIdArray only reads it, so that is enough here.
		assessmentTriageParameters.setAssessmentIds(Collections.singletonList(assessmentId));
		
		return routeAssessments(assessmentTriageParameters, request);
	}
	
	
	/**
	 * Accepts the assessment named in the path; the body is read only for its owner. If the
	 * routing call throws, control leaves the try before acceptAssessment runs, so the assessment
	 * is not accepted.
	 */
	@RequestMapping(method = RequestMethod.POST, value="/{assessmentId}/triageRequests/accept")
	public ResponseEntity<?> acceptAssessment(@RequestBody RiskAssessmentTriageParameters assessmentTriageParameters,
			@PathVariable("assessmentId") String assessmentId, HttpServletRequest request) throws Exception
	{
		try
		{
			//	Take ownership first when an owner is given
			if(StringUtils.hasText(assessmentTriageParameters.getOwnerUserLongId()))
				riskAssessmentService.routeAssessments(assessmentTriageParameters.getOwnerUserLongId(), assessmentId);
			
			riskAssessmentService.acceptAssessment(assessmentId);
		}
		catch(Exception e)
		{
			if(e instanceof ServiceException || e instanceof DataAccessException)
				logAssessmentActionException("Failure attempting to accept assessment", request, e, assessmentId);
			
			throw e;	// re-throw after logging
		}
		
		//	Return a (success) response to the caller
		HttpHeaders responseHeaders = new HttpHeaders();
		return new ResponseEntity(null, (MultiValueMap) responseHeaders, HttpStatus.OK);
	}
	
	/**
	 * Mirror of acceptAssessment that rejects instead; the same order means a failed routing
	 * leaves the assessment unrejected.
	 */
	@RequestMapping(method = RequestMethod.POST, value="/{assessmentId}/triageRequests/reject")
	public ResponseEntity<?> rejectAssessment(@RequestBody RiskAssessmentTriageParameters assessmentTriageParameters,
			@PathVariable("assessmentId") String assessmentId, HttpServletRequest request) throws Exception
	{
		try
		{
			//	Take ownership first when an owner is given
			if(StringUtils.hasText(assessmentTriageParameters.getOwnerUserLongId()))
				riskAssessmentService.routeAssessments(assessmentTriageParameters.getOwnerUserLongId(), assessmentId);
			
			riskAssessmentService.rejectAssessment(assessmentId);
		}
		catch(Exception e)
		{
			if(e instanceof ServiceException || e instanceof DataAccessException)
				logAssessmentActionException("Failure attempting to reject assessment", request, e, assessmentId);
			
			throw e;	// re-throw after logging
		}
		
		//	Return a (success) response to the caller
		HttpHeaders responseHeaders = new HttpHeaders();
		return new ResponseEntity(null, (MultiValueMap) responseHeaders, HttpStatus.OK);
	}
	
	/**
	 * Routes every ID in the body to the body's owner in a single service call; routeAssessment
	 * also ends up here.
	 */
	@RequestMapping(method = RequestMethod.POST, value="/triageRequests/route")
	public ResponseEntity<?> routeAssessments(@RequestBody RiskAssessmentTriageParameters assessmentTriageParameters, HttpServletRequest request) throws Exception
	{
		String[] assessmentIds = toAssessmentIdArray(assessmentTriageParameters);
		
		try
		{
			riskAssessmentService.routeAssessments(assessmentTriageParameters.getOwnerUserLongId(), assessmentIds);
		}
		catch(Exception e)
		{
			if(e instanceof ServiceException || e instanceof DataAccessException)
			{
				logAssessmentActionException("Failure attempting to route assessments", request, e, assessmentIds);
				
				getLogger().error("ownerUserLongId: " + assessmentTriageParameters.getOwnerUserLongId());
			}
			
			throw e;	// re-throw after logging
		}
		
		//	Return a (success) response to the caller
		HttpHeaders responseHeaders = new HttpHeaders();
		return new ResponseEntity(null, (MultiValueMap) responseHeaders, HttpStatus.OK);
	}
	
	/***
	 * 
	 * @param assessmentTriageParameters -  Parameter object holding the assessment
	 * IDs to operate on.
	 * @return	Returns an array of assessment IDs present in assessmentTriageParameters, 
	 * or null if no assessment IDs are present.
	 */
	private String[] toAssessmentIdArray(RiskAssessmentTriageParameters assessmentTriageParameters)
	{
		// Stays null when the body has no ID list, and that null is passed on to the service as
		// is; an empty list gives an empty array.
		String[] assessmentIds = null;
		List<String> assessmentIdList = assessmentTriageParameters.getAssessmentIds();
		
		if(assessmentIdList != null)
			assessmentIds = assessmentIdList.toArray(new String[0]);
		return assessmentIds;
	}
	
	/**
	 * Logging form for the parameter-based handlers: the message with its stack trace, then the
	 * request details, then keys and IDs on separate lines.
	 */
	private void logAssessmentActionException(String message, String[] assessmentIds, 
			String[] keys, HttpServletRequest request, Exception exception)
	{
		getLogger().error(message, exception);
		logRequestInfo(request);
		getLogger().error("Case Management Keys: " + toCommaSeparatedString(keys));
		getLogger().error("Risk Assessment IDs: " + toCommaSeparatedString(assessmentIds));
	}
	
	/**
	 * Logging form for the body and path handlers; varargs lets single-ID callers pass one string,
	 * which arrives as a one-element array.
	 */
	private void logAssessmentActionException(String message, HttpServletRequest request, Exception exception, String... assessmentIds)
	{
		getLogger().error(message, exception);
		logRequestInfo(request);
		getLogger().error("Assessment ID(s): " + toCommaSeparatedString(assessmentIds));
	}
	
	/**
	 * Creates a manual assessment in two steps: convert and store it, then close it when
	 * closeReason asks for that. The first step logs any exception, the second only service and
	 * data-access ones, and both rethrow. On success the reply is 201 with a Location header.
	 */
	@RequestMapping(value = "", method = RequestMethod.POST, consumes = { 
			"application/xml",
			"application/json", 
			"application/vnd.sas.aml.riskAssessment+json",
			"application/vnd.sas.aml.riskAssessment+xml"}, 
	produces = { "application/xml", "application/json" } )
	@ResponseStatus(HttpStatus.CREATED)
	public ResponseEntity<Void> createRiskAssessment(@RequestBody RiskAssessmentRep riskAssessment, HttpServletRequest request) 
			throws MissingKeyException, ConflictException, com.ralnoro.aml.service.ServiceException, Exception
	{
		// Declared outside the try so the catch can log its ID and the later steps can reuse it;
		// it stays null if conversion throws.
		RiskAssessment riskAssessmentDomainObject = null;
		
		try
		{
			riskAssessmentDomainObject = riskAssessment.toRiskAssessment();
			
			riskAssessmentService.createManualRiskAssessment(riskAssessmentDomainObject);
		}
		catch(Exception e)
		{
			getLogger().error("Failure attempting to create risk assessment");
			logRequestInfo(request);
			// Logs null as the ID when conversion itself failed.
			getLogger().error("Assessment ID:" + (riskAssessmentDomainObject != null ? riskAssessmentDomainObject.getAssessmentId() : null));
			getLogger().error(e);
			
			throw e;	// re-throw after logging
		}
		
		try
		{
			String closeReason = riskAssessment.getCloseReason();
			
			// Case-insensitive match: reject, REJECTED, Accept and similar values close the
			// assessment, while null or any other reason leaves it open. The literal is on the
			// left, so a null reason cannot throw.
			if("reject".equalsIgnoreCase(closeReason) || "rejected".equalsIgnoreCase(closeReason))
				riskAssessmentService.rejectAssessment(riskAssessmentDomainObject.getAssessmentId());
			else if("accept".equalsIgnoreCase(closeReason) || "accepted".equalsIgnoreCase(closeReason))
				riskAssessmentService.acceptAssessment(riskAssessmentDomainObject.getAssessmentId());
		}
		catch(Exception e)
		{
			if(e instanceof ServiceException || e instanceof DataAccessException)
			{
				String assessmentId = null;
				
				if(riskAssessmentDomainObject != null)
					assessmentId = riskAssessmentDomainObject.getAssessmentId();
				
				logAssessmentActionException("Failure attempting to close assessment", request, e, assessmentId);
			}
			
			throw e;	// re-throw after logging
		}
		
		HttpHeaders responseHeaders = new HttpHeaders();
		if (riskAssessmentDomainObject != null)
		{
			// The Location header is built from the stored assessment's ID.
			setLocationHeader(riskAssessmentDomainObject.getAssessmentId(), request, responseHeaders);
		}
		
		return new ResponseEntity(null, (MultiValueMap) responseHeaders, HttpStatus.CREATED);
	}
	
	/**
	 * Lets other code build links into this resource, as this class does with CustomerController's
	 * path.
	 */
	public static String getBaseServicePath()
	{
		return RiskAssessmentController.servicePath;
	}

	/**
	 * Collection-level action listing; it delegates with a null ID, so the links offered are
	 * checkin, checkout and route under /riskAssessments/triageRequests.
	 */
	@RequestMapping(value = "/triageRequests", method = RequestMethod.GET, produces =
		{"application/vnd.sas.aml.alert+json",
		"application/vnd.sas.aml.alert+xml",
		"application/xml",
		"application/json",
		"application/vnd.sas.aml.table+json",
		"application/vnd.sas.aml.table+xml" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getTriageRequestsLinks(HttpServletRequest request) throws Exception
	{
		return getTriageRequestsLinks(null, request);
	}
	
	@RequestMapping(value = "/{assessmentId}/triageRequests", method = RequestMethod.GET, produces =
		{"application/vnd.sas.aml.alert+json",
		"application/vnd.sas.aml.alert+xml",
		"application/xml",
		"application/json",
		"application/vnd.sas.aml.table+json",
		"application/vnd.sas.aml.table+xml" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getTriageRequestsLinks(@PathVariable("assessmentId") String assessmentId, HttpServletRequest request) throws Exception
	{
		TriageLinksRep content = new TriageLinksRep();

		// Default base for the collection form; for a single assessment it is replaced by that
		// entity's URI plus /triageRequests.
		String baseLink = "/" + getBaseServicePath() + "/triageRequests";
		
		if(assessmentId != null)
			baseLink = getEntityBaseUri(servicePath, assessmentId) + "/triageRequests";
		
		// Each action is advertised as a POST link, matching the POST mappings above; "accept" and
		// "reject" exist as handlers only per assessment, "checkin" and "checkout" only for the collection.
		addLinks(content.getLinks(), request, getSelfLink(request), 
				assessmentId != null ? new LinkMapping("accept", baseLink + "/accept", null, RequestMethod.POST.name()) : null,
		 		assessmentId == null ? new LinkMapping("checkin", baseLink + "/checkin", null, RequestMethod.POST.name()) : null,
		 		assessmentId == null ? new LinkMapping("checkout", baseLink + "/checkout", null, RequestMethod.POST.name()) : null,
		 		assessmentId != null ? new LinkMapping("reject", baseLink + "/reject", null, RequestMethod.POST.name()) : null,
		 		new LinkMapping("route", baseLink + "/route", null, RequestMethod.POST.name()));

		return createResponseEntity(content, request, HttpStatus.OK, null);
	}
}
