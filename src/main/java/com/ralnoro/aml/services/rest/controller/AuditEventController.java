/*
 * Returns a paged collection of audit trail entries for one object, identified by objectTypeCode
 * and objectId. The handler gathers start, limit, sort, filter, fields and relationships into
 * AMLQueryOptions, asks AuditTrailService for the results and a total count, and converts them
 * into an AuditEventRep collection with paging links. A previousCount parameter lets a client skip
 * recounting: the service is told not to include a count, and the supplied value becomes the
 * total. getKnownParameters builds the query parameters that the paging links carry forward.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.service.AuditTrailService;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiDoc;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiParam;
import com.ralnoro.aml.services.rest.documentation.annotations.Param;
import com.ralnoro.aml.services.rest.representation.AuditEventRep;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.services.rest.representation.RepresentationUtil;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;

import javax.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping("/auditEvents")
public class AuditEventController extends BaseController {
	/**
	 * Segment matching the /auditEvents mapping, exposed through getBaseServicePath.
	 */
	private final static String servicePath = "auditEvents";
	/**
	 * Logger keyed to the class literal and returned by getLogger.
	 */
	private final Logger _log = LogManager.getLogger(AuditEventController.class);
	
    @Autowired
    private AuditTrailService auditTrailService;
    
	/**
	 * Documentation annotations mark this as the collection endpoint with the standard collection
	 * parameters.
	 */
	@ApiDoc ( value = "Return a list of audit events", 
			  desc = "Return a list of audit events in the system.",
			  params = @Param(includeCollectionParams = true) )
	@RequestMapping(value="", method=RequestMethod.GET,
			produces = {"application/vnd.sas.collection+json",
					    "application/vnd.sas.collection+xml",
					    MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE,
					    "application/vnd.sas.aml.table+json",
					    "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseStatus(HttpStatus.OK)
	public @ResponseBody ResponseEntity<ResourceCollection<AuditEventRep>> getAuditEvents( 
			@ApiParam(value = "The type code of the object for which audit events are being requested for") 
			@RequestParam(value = "objectTypeCode", required=true) 	
			String objectTypeCode, 
			@ApiParam(value = "The id of the object for which audit events are being requested for") 
			@RequestParam(value = "objectId", required=true)
			String objectId,
			@RequestParam(value = "filter", required=false)
			String filter,
			@RequestParam(value = "start", required=false)
			Long start,
			@RequestParam(value = "limit", required=false)
			Integer limit,
			@RequestParam(value = "sortBy", required=false)
			String sortBy,
			@RequestParam(value = "previousCount", required=false)
			Long previousCount,
			@RequestParam(value = "fields", required=false)
			String fields,
			@RequestParam(value = "relationships", required=false)
			String relationships,
		    final HttpServletRequest request) 
		throws Exception	
	{
        // The audit id combines the object type code and the object id.
        prepareToAudit(getAuditId(objectTypeCode, objectId), Audit.Action.GET, "Get audits by objectTypeCode, objectId");
        // A count is requested from the service only on a first page, that is when the client sent
        // no previousCount.
        boolean includeCount = true;
        if (previousCount != null) {
        	includeCount = false;
        }
        // Sort keys are derived from the sortBy parameter together with the request.
        List<SortKey> sortBys = getSortBys(sortBy, request);
        
        // The filter expression is read from the request itself; the raw filter string is used
        // only for the paging-link parameters.
        Expression expression = getFilterExpression(request);
        // The limit is restricted before it is used, so the query options, paging links and
        // collection all see the same value.
        limit = restrictLimitParameter(limit);
        
        // Both fields and relationships are parsed with getRelationshipsToInclude and passed as
        // separate options.
        AMLQueryOptions queryOptions = 
        		getNewQueryOptions(start, limit, sortBys, expression, includeCount,
        							getRelationshipsToInclude(fields), getRelationshipsToInclude(relationships));
		// retrieve the audits from the service layer within the query options
        ListWithTotalCount<AuditTrailContent> auditEventsWithCount = auditTrailService.getAuditEvents(objectTypeCode, objectId, queryOptions);
        List<AuditTrailContent> auditEvents = auditEventsWithCount.getResultList();
        // For example, previousCount=250 makes the total 250 whatever the service returned, since
        // no count was requested in that case.
        Long count = null;
        if (previousCount != null) {
        	// use previously retrieved count
        	count = previousCount;
        } else {
        	count = auditEventsWithCount.getCount();
        }
        
        // convert results to representations along with collection hypermedia
	    String requestUri = getRootUri(request);
        // Filled by addPagingLinks from the root URI, start, limit and total, plus the known query
        // parameters.
        List<Link> links = new ArrayList<>();
        // The parameters carried into the links are objectTypeCode, objectId, filter and sortBy;
        // relationships is passed as null.
        addPagingLinks(links, requestUri, start, limit, new Long(count), request,getKnownParameters(objectTypeCode, objectId, filter, sortBy, null) );        
        // Results are converted with the default converters and typed with the audit event media
        // type chosen from the request.
        ResourceCollection<AuditEventRep> auditEventsCollection = RepresentationBeanFactory.createRepResourceCollection(auditEvents,
				AuditEventRep.class, links, start, limit, count, 
				getCollectionMediaType(request, "application/vnd.sas.aml.audit.event"),
		        RepresentationUtil.getDefaultConverters());
		
        // Completes the audit begun by prepareToAudit, with the same id.
        audit();
        return createResponseEntity(auditEventsCollection, request, HttpStatus.OK, null);
	}
	
	@Override
	protected Logger getLogger() {
		return _log;
	}
	
	/**
	 * Static accessor for the "auditEvents" segment.
	 */
	public static String getBaseServicePath() {
		return servicePath;
	}	
	
	/**
	 * Maps query parameter names to values for paging links: the object type and id first, then
	 * whatever filter and sort entries addFilterAndSortParameters adds.
	 */
	protected HashMap<String, String> getKnownParameters(String objectTypeCode, 
			String objectId, String filter, String sortBy, String relationships) {
		HashMap<String, String> uriParameters = new HashMap<String, String>();
		uriParameters.put("objectTypeCode", objectTypeCode);
		uriParameters.put("objectId", objectId);
        addFilterAndSortParameters(filter, sortBy, uriParameters);
        return uriParameters;
	}
}
