/*
 * Spring MVC controller serving the regulatory report REST resource: creating, listing, reading
 * and saving reports; managing the entities, nodes, relationships and bridges inside a report;
 * triage routing, check-in and check-out; running a stored process; and gathering e-file data.
 * Most handlers follow one sequence: prepareToAudit with an identifier and action, a single
 * ReportService call, wrapping domain objects in representation beans or a ResourceCollection,
 * audit(), and then the response. Triage endpoints come in two forms. The default form takes
 * ReportTriageParameters, converts them with toTriageParameters, passes true to the service and
 * returns no body. The apiVersion=2 header form takes TriageParameters directly, passes false and
 * returns the updated parameters. Per-report triage paths pin the report list to the path value
 * and delegate to the bulk form.
 */
package com.ralnoro.aml.services.rest.controller;

import org.codehaus.jackson.JsonNode;
import com.ralnoro.aml.service.ReportService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.UserService;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.service.util.ReportUtil;
import com.ralnoro.aml.services.domain.EfileCollection;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.domain.Report;
import com.ralnoro.aml.services.domain.ReportConfiguration;
import com.ralnoro.aml.services.domain.ReportEntity;
import com.ralnoro.aml.services.domain.ReportEntityBridge;
import com.ralnoro.aml.services.domain.ReportEntityInfo;
import com.ralnoro.aml.services.domain.ReportNode;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.EfileCollectionRep;
import com.ralnoro.aml.services.rest.representation.RecordId;
import com.ralnoro.aml.services.rest.representation.ReportConfigurationRep;
import com.ralnoro.aml.services.rest.representation.ReportEntityBridgeRep;
import com.ralnoro.aml.services.rest.representation.ReportEntityInfoRep;
import com.ralnoro.aml.services.rest.representation.ReportEntityRep;
import com.ralnoro.aml.services.rest.representation.ReportNodeRep;
import com.ralnoro.aml.services.rest.representation.ReportRep;
import com.ralnoro.aml.services.rest.representation.ReportTriageParameters;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.services.rest.representation.RepresentationUtil;
import com.ralnoro.aml.services.rest.representation.TriageParameters;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.commons.antlr.ParseException;
import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;
import com.ralnoro.svcs.content.framework.client.ValidationException;

import javax.servlet.http.HttpServletRequest;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.InputStreamResource;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Request mappings are relative to servicePath. The unqualified helpers used throughout
 * (prepareToAudit, audit, createResponseEntity, createLinks, getSelfLink, getCollectionMediaType,
 * getAuditId and the query helpers) are inherited from BaseController.
 */
@Controller
@RequestMapping(value = ReportController.servicePath)
public class ReportController extends BaseController {
	 /**
	  * The logger is created for the runtime class and handed out through getLogger, so inherited
	  * code logs under this controller's name.
	  */
	 private final Logger _log = LogManager.getLogger(this.getClass());

    final static String servicePath = "regulatoryReports";

    @Override
    protected Logger getLogger() {
        return _log;
    }

    /**
     * Every report read and write goes through this injected service; the controller holds no
     * report state of its own.
     */
    @Autowired
    private ReportService reportService;

    /**
     * Used only by callStp, to look up the current user's business unit.
     */
    @Autowired
    private UserService userService;
    
    @RequestMapping(value = "", method = {RequestMethod.POST},
    								consumes = {"application/xml",
    											"application/json", 
                                             	"application/vnd.sas.aml.report+json",
                                                "application/vnd.sas.aml.report+xml"},
                        			produces = {"application/vnd.sas.aml.report+json",
						            			"application/vnd.sas.aml.report+xml",
						                        "application/xml",
						                        "application/json"}
    )
    @ResponseStatus(HttpStatus.CREATED)
    public ResponseEntity<ReportRep> createReport(@RequestBody final ReportRep reportRep, final HttpServletRequest request) 
    						throws ServiceException, ValidationException, ConflictException, SQLException, com.ralnoro.services.ServiceException, RemoteException {
    	
    	// The audit identifier is null here because the key does not exist until the service
    	// creates the report. The real key is supplied later through audit(report.getReportKey()).
    	prepareToAudit(null, Audit.Action.CREATE, "Create report");
        // Country and language come from the request locale and are passed to the service. For
        // example, a request with locale en_US yields country "US" and language "en".
        final String country = request.getLocale().getCountry();
        final String language = request.getLocale().getLanguage();
    	Report report = (Report) reportRep.toDomainObject(new Report());
    	report = reportService.createReport(report, country, language);
        ReportRep aReportRep = new ReportRep(report);
        // A self link is attached only when a report came back with a positive key. A key of 0 or
        // less leaves the representation without links.
        if(report != null && aReportRep.getReportKey() > 0)   {
            addLinks(aReportRep.getLinks(), request, new LinkMapping[]{ getSelfLink(request)});
        }    
        // Audit happens after creation, so the recorded identifier is the newly assigned report
        // key.
        audit(report.getReportKey());
        
    	return createResponseEntity(aReportRep, request, HttpStatus.CREATED, null);
    }
    
    @RequestMapping(value = "",
            method =  {RequestMethod.GET},
            produces = {
                    "application/vnd.sas.collection+json",
                    "application/vnd.sas.collection+xml",
                    "application/xml",
                    "application/json",
                    "application/vnd.sas.aml.table+json",
                    "application/vnd.sas.aml.table+xml",
                    "text/csv"
                    }
        )
        @ResponseBody
        @ResponseStatus(HttpStatus.OK)
        public ResponseEntity<ResourceCollection<ReportRep>> getReports(
                @RequestParam(value = "filter", required = false) String filter,
                @RequestParam(value = "start", required = false) Long start,
                @RequestParam(value = "limit", required = false) Integer limit,
                @RequestParam(value = "sortBy", required = false) String sortBy,
                @RequestParam(value = "sort_by", required = false) String dataGridSortBy,
                @RequestParam(value = "sort_dir", required = false) String dataGridSortDir,
                @RequestParam(value = "previousCount", required = false) Long previousCount,
                final HttpServletRequest request)
            throws ParseException, Exception {
        	 // "*" is the audit identifier for requests that span many reports rather than one
        	 // key.
        	 prepareToAudit("*", Audit.Action.GET, "Get all reports");
             // The limit is passed through the inherited restrictLimitParameter before it is used.
             // The adjusted value drives both the query and the paging metadata of the returned
             // collection.
             limit = restrictLimitParameter(limit);
             Boolean includeCount = true;
             if (previousCount != null) {
                 includeCount = false;
             }
             // Two sort styles are accepted: the plain sortBy parameter and the sort_by/sort_dir
             // pair. All three values go to the inherited getSortBys, which merges them into
             // SortKeys.
             List<SortKey> sortBys = getSortBys(sortBy, dataGridSortBy, dataGridSortDir, request);
             // The filter expression is built from the request by the inherited helper, which is
             // given "ownerUserLongId". The same expression object is passed to audit at the end.
             Expression expression = getFilterExpression(request, "ownerUserLongId");
             AMLQueryOptions queryOptions =
                     getNewQueryOptions(start, limit, sortBys, expression, null);
             // The service returns the requested page plus a total count wrapped in a
             // ListWithTotalCount.
             ListWithTotalCount<Report> reportsListWithTotalCount =
                     reportService.getReports(queryOptions, true,  null);
             List<Report> reports = reportsListWithTotalCount.getResultList();
             // A client that already knows the total sends previousCount, and that value is echoed
             // back instead of the service count. For example, previousCount=250 makes the
             // collection report 250 whatever the service counted.
             Long count = null;
             if (previousCount != null) {
                 count = previousCount;
             }
             else {
                 count = reportsListWithTotalCount.getCount();
             }
             // The collection carries start, limit and count for paging. Its media type is derived
             // from the report type "application/vnd.sas.aml.report", and no extra links are
             // attached.
             ResourceCollection<ReportRep> reportsCollection = RepresentationBeanFactory
                     .createRepResourceCollection(
                             reports,
                             ReportRep.class,
                             null,
                             start,
                             limit,
                             count,
                             getCollectionMediaType(request, "application/vnd.sas.aml.report"),
                             RepresentationUtil.getDefaultConverters());
            // The filter expression is what gets audited, so the record shows which subset of
            // reports was read.
            audit(expression);
             return createResponseEntity(reportsCollection, request, HttpStatus.OK, null);
         }
    
    @RequestMapping(value = "/case",
                    method =  {RequestMethod.GET},
                    produces = {
                        "application/vnd.sas.collection+json",
                        "application/vnd.sas.collection+xml",
                        "application/xml",
                        "application/json",
                        "application/vnd.sas.aml.table+json",
                        "application/vnd.sas.aml.table+xml",
                        "text/csv"
                        }
            )
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<ReportRep>> getReportsForCase(
                @RequestParam(value = "caseid", required = true) Long caseid,
                @RequestParam(value = "start", required = false) Long start,
                @RequestParam(value = "limit", required = false) Integer limit,
                @RequestParam(value = "sortBy", required = false) String sortBy,
                @RequestParam(value = "previousCount", required = false) Long previousCount,
                final HttpServletRequest request)
            throws ParseException, Exception {

    	// The case id is the audit identifier, so the audit trail ties this read to the case.
    	prepareToAudit(caseid, Audit.Action.GET, "Get all reports for caseid");
        limit = restrictLimitParameter(limit);
        Boolean includeCount = true;
        if (previousCount != null) {
            includeCount = false;
        }
        // Unlike getReports, only the single sortBy style is supported here, and no filter
        // expression is built.
        List<SortKey> sortBys = getSortBys(sortBy, request);
        AMLQueryOptions queryOptions =
                getNewQueryOptions(start, limit, sortBys, null, null);
        // The service restricts results to the given case. Paging and sorting come from
        // queryOptions.
        ListWithTotalCount<Report> reportsListWithTotalCount =
                reportService.getReportsForCase(queryOptions, true, caseid);
        List<Report> reports = reportsListWithTotalCount.getResultList();
        // Same count rule as getReports: a supplied previousCount replaces the service's total.
        Long count = null;
        if (previousCount != null) {
            count = previousCount;
        }
        else {
            count = reportsListWithTotalCount.getCount();
        }
        ResourceCollection<ReportRep> reportsCollection = RepresentationBeanFactory
                .createRepResourceCollection(
                        reports,
                        ReportRep.class,
                        null,
                        start,
                        limit,
                        count,
                        getCollectionMediaType(request, "application/vnd.sas.aml.report"),
                        RepresentationUtil.getDefaultConverters());
        audit();
        return createResponseEntity(reportsCollection, request, HttpStatus.OK, null);
    }
   
    @RequestMapping(value = "/{reportKey}", method = {RequestMethod.GET}, 
    								produces = {"application/vnd.sas.aml.case+json", 
    											"application/vnd.sas.aml.case+xml",
    											"application/xml", 
    											"application/json",
    											"application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml",
    											"text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ReportRep> getReport(@PathVariable("reportKey") long reportKey, 
    										   @RequestParam(value = "date", required = false) final String date,
    										   @RequestParam(value = "alertId", required = false) final String alertId,
    										   @RequestParam(value = "countryCodeFormat", required = false) final String countryCodeFormat,
    										   @RequestParam(value = "relationships", required = false) final String relationships,
    										   @RequestParam(value = "source", required = false) String source,
    										   @RequestParam(value = "lock", required = false) final String lock,
    							               final HttpServletRequest request) throws ServiceException, NotFoundException {
    	
        // The read is audited under the report key taken from the path.
        prepareToAudit(reportKey, Audit.Action.GET, "Get report");
    	// The relationships string is turned into the set of related data to load by the inherited
    	// getRelationshipsToInclude. The lock value is passed straight to the service.
    	Report aReport = reportService.getReportWithAuthorization(reportKey, getRelationshipsToInclude(relationships),lock);
        // A null result from the service is the only not-found signal. It becomes a
        // NotFoundException instead of an empty body.
        if(aReport != null) {
            ReportRep content = new ReportRep(aReport);
            audit();
            return createResponseEntity(content, request, HttpStatus.OK, null);
        }
        else {
            throw new NotFoundException();
        }
    }
    
    @RequestMapping(value = "/{reportKey}/entities",
            method = {RequestMethod.GET},
            produces = {
                "application/vnd.sas.aml.entity+json",
                "application/vnd.sas.aml.entity+xml",
                "application/xml",
                "application/json",
                "application/vnd.sas.aml.table+json",
                "application/vnd.sas.aml.table+xml",
                "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<ReportEntityRep>>  getReportEntities(
            @PathVariable("reportKey") final Long reportKey,
            @RequestParam(value = "start", required = false) Long start,
            @RequestParam(value = "limit", required = false) Integer limit,
            @RequestParam(value = "sortBy", required = false) String sortBy,
            @RequestParam("entityType") String entityType,
            final HttpServletRequest request) throws Exception {
        
        // The audit identifier combines the report key and entity type through the inherited
        // getAuditId.
        prepareToAudit(getAuditId(reportKey, entityType), Audit.Action.GET, "Get report entities by reportKey, entityType");
        List<ReportEntity> reportEntities = reportService.getReportEntities(reportKey, entityType);
        ResourceCollection<ReportEntityRep> entitiesCollection = null;
        // When the service returns null, the collection stays null. It is still handed to
        // createResponseEntity with status OK.
        if(reportEntities != null){
            List<Link> links = createLinks(request, getSelfLink(request));
            // The whole list is returned as one page. For 3 entities, start is 0, limit is 3 and
            // count is 3.
            entitiesCollection = RepresentationBeanFactory.createRepResourceCollection(
                    reportEntities,
                    ReportEntityRep.class,
                    links,
                    0L, reportEntities.size(), new Long(reportEntities.size()),
                    getCollectionMediaType(request, "application/vnd.sas.aml.report.entity")
                    );
        }
        
        audit();
        return createResponseEntity(entitiesCollection, request, HttpStatus.OK, null);
    }
    
    /**
     * Despite its name, this handler serves DELETE and removes one entity of the given type from
     * the report. deleteRelationships is optional and is passed to the service even when null.
     */
    @RequestMapping(value = "/{reportKey}/entities", method = {RequestMethod.DELETE})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public void updateEntity(@PathVariable("reportKey") final Long reportKey,
                             @RequestParam("entityKey") final Long entityKey,
                             @RequestParam("entityType") String entityType,
                             @RequestParam(value = "deleteRelationships", required = false) final Boolean deleteRelationships)
            throws Exception {
        
        // The audit identifier includes the entity key and type, so the record names exactly which
        // entity was removed.
        prepareToAudit(getAuditId(reportKey, entityKey, entityType), Audit.Action.DELETE, "Delete report by reportKey, entityKey, entityType");
        reportService.removeReportEntity(reportKey,entityKey,entityType,deleteRelationships);
        audit();
        
    }

    /**
     * Serves PUT on the same path. The entity key arrives as a string and the new values arrive as
     * a raw JSON tree.
     */
    @RequestMapping(value = "/{reportKey}/entities", method = {RequestMethod.PUT})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public void updateEntity(@PathVariable("reportKey") final Long reportKey,
                             @RequestParam("entityKey") String entityKey, 
                             @RequestBody final JsonNode entity,
                             final HttpServletRequest request) throws Exception {
        prepareToAudit(getAuditId(reportKey, entityKey), Audit.Action.UPDATE, "Update report by reportKey,entityKey");
        // Long.valueOf parses the key, so "42" becomes 42. A non-numeric key throws
        // NumberFormatException after prepareToAudit, so audit() is never reached.
        reportService.updateReportEntity(reportKey, Long.valueOf(entityKey), entity);
        audit();
    }
    /**
     * Creates an entity inside the report from a raw JSON body. The JSON is passed to the service
     * untouched.
     */
    @RequestMapping(value = "/{reportKey}/entities", method = {RequestMethod.POST})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public void createEntity(@PathVariable("reportKey") final Long reportKey,
                             @RequestBody final JsonNode entity,
                             final HttpServletRequest request) throws Exception {
        prepareToAudit(reportKey, Audit.Action.CREATE, "Create a report entity");
    	reportService.createReportEntity(reportKey, entity);
        audit();
    }
    @RequestMapping(value = "/{reportKey}/nodes",
            method = {RequestMethod.GET},
            produces = {
                "application/vnd.sas.aml.entity+json",
                "application/vnd.sas.aml.entity+xml",
                "application/xml",
                "application/json",
                "application/vnd.sas.aml.table+json",
                "application/vnd.sas.aml.table+xml",
                "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<ReportNodeRep>>  getReportNodes(
            @PathVariable("reportKey") final Long reportKey,
            final HttpServletRequest request) throws Exception {
        prepareToAudit(reportKey, Audit.Action.GET, "Get report nodes");
            // The report is loaded first so the service can derive nodes from the domain object. A
            // missing report yields a NotFoundException whose message contains the key.
            Report aReport = reportService.getReport(reportKey);
    		if (aReport == null)      			
    			throw new NotFoundException("Report " + reportKey +" not found.");
    		List<ReportNode> reportNodes = reportService.getReportNodes(aReport);
        ResourceCollection<ReportNodeRep> entitiesCollection = null;
        if(reportNodes != null){
            List<Link> links = createLinks(request, getSelfLink(request));
            // Like getReportEntities, the nodes form a single page sized to the list, with a self
            // link. A null node list leaves the collection null.
            entitiesCollection = RepresentationBeanFactory.createRepResourceCollection(
                    reportNodes,
                    ReportNodeRep.class,
                    links,
                    0L, reportNodes.size(), new Long(reportNodes.size()),
                    getCollectionMediaType(request, "application/vnd.sas.aml.report.node")
                    );
        }
        audit();
        return createResponseEntity(entitiesCollection, request, HttpStatus.CREATED, null);
    }
    /**
     * Gives other code the resource path without needing a controller instance.
     */
    public static String getBaseServicePath() {
        return servicePath;
    }
    
    /**
     * The message is logged first, then details of the request when one is given, and the
     * exception last.
     */
    private void logException(String msg, Exception e, HttpServletRequest request) {
    	getLogger().error(msg);
        if (request != null) {
            logRequestInfo(request);
        }
        getLogger().error(e);
    }

    /**
     * Single-report form of routing. The report number from the path replaces any list sent in the
     * body, and the work is delegated to the bulk handler.
     */
    @RequestMapping(method = {RequestMethod.POST},
            		value = "/{reportNumber}/triageRequests/route")
	public ResponseEntity<Void> routeReport(@RequestBody final ReportTriageParameters reportTriageParameters, 
                                            @PathVariable("reportNumber") final String reportNumber,  
                                            HttpServletRequest request) 
    		throws Exception {
		// Collections.singletonList gives an immutable one-element list, so later code cannot add
		// report numbers to it.
		reportTriageParameters.setReportNumbers(Collections.singletonList(reportNumber));
    	return routeReports(reportTriageParameters, request);
	}
	
    @RequestMapping(method = {RequestMethod.POST},
            		value = "/triageRequests/route")
	public ResponseEntity<Void> routeReports(@RequestBody final ReportTriageParameters reportTriageParameters, 
                                             HttpServletRequest request) 
    		throws Exception {
    	try {
            // The converted parameters supply the audit identifier. The keys being audited are
            // described by the inherited getTriageAuditKeyString.
            TriageParameters tp = toTriageParameters(reportTriageParameters);
            prepareToAudit(getTriageAuditId(tp), Audit.Action.UPDATE, "Route reports by " + getTriageAuditKeyString());
    		// true tells the service this is the default request form. The apiVersion=2 handler
    		// passes false.
    		reportService.routeReports(toTriageParameters(reportTriageParameters), true);
    	}
    	catch (Exception e) {
	        // Only ServiceException and DataAccessException get the owner id logged. Every
	        // exception is rethrown unchanged, and audit() is skipped for a failed call.
	        if (e instanceof ServiceException || e instanceof DataAccessException) 
	            getLogger().error("ownerUserLongId: " + reportTriageParameters.getOwnerUserLongId());
            throw e;
    	}
    	// Success returns status OK with empty headers and no body.
    	HttpHeaders responseHeaders = new HttpHeaders();
        audit();
		return new ResponseEntity(null, responseHeaders, HttpStatus.OK);
    }

	/**
	 * Same path as the default routeReports, but chosen when the request carries the header
	 * apiVersion=2. This form accepts TriageParameters directly and returns what the service hands
	 * back.
	 */
	@RequestMapping(method = {RequestMethod.POST},
                                    value = "/triageRequests/route",
                                    headers = "apiVersion=2")
	public ResponseEntity<TriageParameters> routeReports(@RequestBody final TriageParameters triageParameters, 
                                                         HttpServletRequest request) 
    		throws Exception {

        // The result is declared outside the try so it is still in scope for the response after
        // the catch rethrows failures.
        TriageParameters updatedParameters = null;
    	try {
            prepareToAudit(getTriageAuditId(triageParameters), Audit.Action.UPDATE, "Route reports by " + getTriageAuditKeyString());
            updatedParameters = reportService.routeReports(triageParameters, false);
    	}
    	catch (Exception e) { 
	        if (e instanceof ServiceException || e instanceof DataAccessException) 
	            getLogger().error("ownerUserId: " + triageParameters.getOwnerUserId());
            throw e;
    	}
    	HttpHeaders responseHeaders = new HttpHeaders();
        audit();
		return new ResponseEntity(updatedParameters, responseHeaders, HttpStatus.OK);
    }
	/**
	 * Single-report check-in. The path report number replaces the body's list, then the bulk
	 * check-in handler runs.
	 */
	@RequestMapping(method = {RequestMethod.POST},
            		value = "/{reportNumber}/triageRequests/checkin")
	public ResponseEntity<Void> checkinReport(@RequestBody final ReportTriageParameters reportTriageParameters, 
                                              @PathVariable("reportNumber") final String reportNumber,  
                                              HttpServletRequest request) 
    		throws Exception {
		reportTriageParameters.setReportNumbers(Collections.singletonList(reportNumber));
    	return checkinReports(reportTriageParameters, request);
	}
	
    /**
     * Default check-in form. The body is converted to TriageParameters once, and that same object
     * is used for both the audit identifier and the service call.
     */
    @RequestMapping(method = {RequestMethod.POST},
            		value = "/triageRequests/checkin")
	public ResponseEntity<Void> checkinReports(@RequestBody final ReportTriageParameters reportTriageParameters, 
                                                         HttpServletRequest request) 
    		throws Exception {
    	try {
            TriageParameters tp = toTriageParameters(reportTriageParameters);
            prepareToAudit(getTriageAuditId(tp), Audit.Action.CHECKIN, "Checkin reports by " + getTriageAuditKeyString());
    		reportService.checkinReports(tp, true);
    	}
    	catch (Exception e) {
	        // On a service or data access failure the owner id is logged before the exception is
	        // rethrown. audit() is not reached.
	        if (e instanceof ServiceException || e instanceof DataAccessException) 
	            getLogger().error("ownerUserLongId: " + reportTriageParameters.getOwnerUserLongId());
            throw e;
    	}
    	HttpHeaders responseHeaders = new HttpHeaders();
        audit();
		return new ResponseEntity(null, responseHeaders, HttpStatus.OK);
    }

	/**
	 * apiVersion=2 check-in. The TriageParameters object itself is given as the audit identifier,
	 * rather than going through getTriageAuditId as the routing handlers do.
	 */
	@RequestMapping(method = {RequestMethod.POST},
                                    value = "/triageRequests/checkin",
                                    headers = "apiVersion=2")
	public ResponseEntity<TriageParameters> checkinReports(@RequestBody final TriageParameters triageParameters, 
                                                         HttpServletRequest request) 
    		throws Exception {

        TriageParameters updatedParameters = null;
    	try {
            prepareToAudit(triageParameters, Audit.Action.CHECKIN, "Checkin reports by " + getTriageAuditKeyString());
            // false marks the version-2 form. The service's updated parameters become the response
            // body.
            updatedParameters = reportService.checkinReports(triageParameters, false);
    	}
    	catch (Exception e) { 
	        if (e instanceof ServiceException || e instanceof DataAccessException) 
	            getLogger().error("ownerUserId: " + triageParameters.getOwnerUserId());
            throw e;
    	}
    	HttpHeaders responseHeaders = new HttpHeaders();
        audit();
		return new ResponseEntity(updatedParameters, responseHeaders, HttpStatus.OK);
    }
	/**
	 * Single-report check-out. The path report number is pinned as the only report, then the work
	 * is delegated to the bulk handler.
	 */
	@RequestMapping(method = {RequestMethod.POST},
            		value = "/{reportNumber}/triageRequests/checkout")
	public ResponseEntity<Void> checkoutReport(@RequestBody final ReportTriageParameters reportTriageParameters, 
                                              @PathVariable("reportNumber") final String reportNumber,  
                                              HttpServletRequest request) 
                                                            throws Exception {
        reportTriageParameters.setReportNumbers(Collections.singletonList(reportNumber));
    	return checkoutReports(reportTriageParameters, request);
	}
	
    /**
     * Default check-out form. The converted parameters object is both the audit identifier and the
     * service input.
     */
    @RequestMapping(method = {RequestMethod.POST},
            		value = "/triageRequests/checkout")
	public ResponseEntity<Void> checkoutReports(@RequestBody final ReportTriageParameters reportTriageParameters, 
                                                         HttpServletRequest request) 
    		throws Exception {
    	try {
            TriageParameters tp = toTriageParameters(reportTriageParameters);
            prepareToAudit(tp, Audit.Action.CHECKOUT, "Checkout reports by " + getTriageAuditKeyString());
    		reportService.checkoutReports(tp, true);
    	}
    	catch (Exception e) {
	        if (e instanceof ServiceException || e instanceof DataAccessException) 
	            getLogger().error("ownerUserLongId: " + reportTriageParameters.getOwnerUserLongId());
            throw e;
    	}
    	HttpHeaders responseHeaders = new HttpHeaders();
        audit();
		return new ResponseEntity(null, responseHeaders, HttpStatus.OK);
    }

	/**
	 * apiVersion=2 check-out. It takes TriageParameters directly and returns the service's updated
	 * copy.
	 */
	@RequestMapping(method = {RequestMethod.POST},
                                    value = "/triageRequests/checkout",
                                    headers = "apiVersion=2")
	public ResponseEntity<TriageParameters> checkoutReports(@RequestBody final TriageParameters triageParameters, 
                                                         HttpServletRequest request) 
    		throws Exception {

        TriageParameters updatedParameters = null;
    	try {
            prepareToAudit(triageParameters, Audit.Action.CHECKOUT, "Checkout reports by " + getTriageAuditKeyString());
            updatedParameters = reportService.checkoutReports(triageParameters, false);
    	}
    	catch (Exception e) { 
	        if (e instanceof ServiceException || e instanceof DataAccessException) 
	            getLogger().error("ownerUserId: " + triageParameters.getOwnerUserId());
            throw e;
    	}
    	HttpHeaders responseHeaders = new HttpHeaders();
        audit();
		return new ResponseEntity(updatedParameters, responseHeaders, HttpStatus.OK);
    }

    
    /**
     * Converts the report-number list to an array. A null list gives null, and an empty list gives
     * an empty array.
     */
    private String[] toReportNumberArray(ReportTriageParameters reportTriageParameters)
    {
    	String[] reportNumbers = null;
    	List<String> reportNumberList = reportTriageParameters.getReportNumbers();
    	if (reportNumberList != null) {
    		reportNumbers = reportNumberList.toArray(new String[0]);
    	}
    	return reportNumbers;
    }
    
    
    /**
     * HEAD on a report key answers through getReport. A missing report therefore surfaces as the
     * same NotFoundException, and only the status reaches the client.
     */
    @RequestMapping(value= "/{reportKey}", method = { RequestMethod.HEAD }) 
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity checkReportExists(@PathVariable("reportKey") long reportKey, 
    						  				@RequestParam(value = "date", required = false) final String date,
                                            @RequestParam(value = "alertId", required = false) final String alertId,
                                            final HttpServletRequest request)  throws
                                                                              ServiceException, NotFoundException {
        prepareToAudit(reportKey, Audit.Action.GET, "Check if report exists");
    	// Only date and alertId are forwarded; the other optional arguments are null. getReport
    	// runs its own prepareToAudit and audit pair inside this one.
    	ResponseEntity res = this.getReport(reportKey, date, alertId, null, null, null, null, request);
        audit();
        return res;
    } 
    
    @RequestMapping(method = {RequestMethod.PUT},
            		  value = "/{reportKey}")
    @ResponseStatus(HttpStatus.OK)
    public void saveReport(@PathVariable("reportKey") final Long reportKey, 
						   @RequestBody final ReportRep reportObject,
						   HttpServletRequest request) throws Exception {
    	
        // The path key is used only as the audit identifier. The service receives the request body
        // as it is.
        prepareToAudit(reportKey, Audit.Action.UPDATE, "Save report");
		reportService.saveReport(reportObject);
        audit();
    }


    @RequestMapping(value = "/{reportKey}/reportEntityInfo",
            method = {RequestMethod.GET},
            produces = {
                    "application/vnd.sas.aml.report.entity.info+json",
                    "application/vnd.sas.aml.report.entity.info+xml",
                    "application/xml",
                    "application/json",
                    "application/vnd.sas.aml.table+json",
                    "application/vnd.sas.aml.table+xml",
                    "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<ReportEntityInfoRep>> getReportEntityInfo(
                                                                           @PathVariable("reportKey") Long reportKey,
                                                                           @RequestParam(value = "entityKey", required = false) final Long entityKey,
                                                                           @RequestParam(value = "entityTypeName", required = true) final String entityTypeName,
                                                                           @RequestParam(value = "entityNumber", required = false) final String entityNumber,
                                                                           @RequestParam(value = "parentEntityNumber", required = false) final String parentEntityNumber,
                                                                           @RequestParam(value = "defaultInd", required = false) final String defaultInd,
                                                                           final HttpServletRequest request) throws    ServiceException,
                                                                                                                       SQLException, 
                                                                                                                       NotFoundException {

        // defaultInd goes to the service but is not part of the audit identifier.
        prepareToAudit(getAuditId(reportKey, entityKey, entityTypeName, entityNumber, parentEntityNumber), Audit.Action.GET, "Get report entity info by reportKey, entityKey, entityTypeName, entityNumber, parentEntityNumber");
        List<ReportEntityInfo> reportEntityInfo = reportService.getReportEntityInfo(reportKey, entityKey, entityTypeName, entityNumber, parentEntityNumber, defaultInd);
        // A null result means not found. An empty list is still returned as an empty collection.
        if (reportEntityInfo != null) {
            List<Link> links = createLinks(request, getSelfLink(request));
            ResourceCollection<ReportEntityInfoRep> reportEntityInfoCollection = RepresentationBeanFactory.createRepResourceCollection(
                    reportEntityInfo,
                    ReportEntityInfoRep.class,
                    links,
                    0L, reportEntityInfo.size(), new Long(reportEntityInfo.size()),
                    getCollectionMediaType(request, "application/vnd.sas.aml.report.entity.info")
            );
            audit();
            return createResponseEntity(reportEntityInfoCollection, request, HttpStatus.OK, null);
        }
        else {
            throw new NotFoundException();
        }
    }

    /**
     * Returns the report configurations as one unpaged collection.
     */
    @RequestMapping(value = "/config",
            method = {RequestMethod.GET},
            produces = {
                    "application/vnd.sas.aml.report.config+json",
                    "application/vnd.sas.aml.report.config+xml",
                    "application/xml",
                    "application/json",
                    "application/vnd.sas.aml.table+json",
                    "application/vnd.sas.aml.table+xml",
                    "text/csv"
            }
    )
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<ReportConfigurationRep>> getReportConfigurations(final HttpServletRequest request)
            throws Exception {
        prepareToAudit("*", Audit.Action.GET, "Get all report configurations");
        List<ReportConfiguration> reportConfigurations = reportService.getReportConfigurations(true);
        // Start, limit and count are all null, so the collection carries no paging metadata.
        ResourceCollection<ReportConfigurationRep>  reportConfigurationsCollection = RepresentationBeanFactory.createRepResourceCollection(
                reportConfigurations,
                ReportConfigurationRep.class,
                null,
                null,
                null,
                null,
                getCollectionMediaType(request, "application/vnd.sas.aml.report.config"),
                RepresentationUtil.getDefaultConverters()
        );
        audit();
        return createResponseEntity(reportConfigurationsCollection, request, HttpStatus.OK, null);
    }
    
    /**
     * Matches paths such as /{reportKey}/callStp.pdf, where the suffix is accepted but ignored,
     * and runs the same logic as callStp.
     */
    @RequestMapping(method = {RequestMethod.GET},
    				value = "/{reportKey}/callStp.*",
               		produces = {"application/octet-stream", "text/html"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<InputStreamResource> callStpWithExtension(@PathVariable("reportKey") Long reportKey, 
			                     				 			        @RequestParam(value = "stpName", required = true) final String stpName,
			                     				 			        final HttpServletRequest request) throws Exception {
    	return callStp(reportKey, stpName, request);
    }
    
    @RequestMapping(method = {RequestMethod.GET},
    				value = "/{reportKey}/callStp",
               		produces = {"application/octet-stream", "text/html"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<InputStreamResource> callStp(@PathVariable("reportKey") Long reportKey, 
    								                    @RequestParam(value = "stpName", required = true) final String stpName,
    								                    final HttpServletRequest request) throws Exception {
    	InputStream stpOutput = null;
    	// The business unit is looked up before the try block. A failure here propagates without
    	// going through logException.
    	String segmentId = userService.getBusinessUnitForCurrentUser();
    	try { 
            prepareToAudit(getAuditId(reportKey, stpName), Audit.Action.EXECUTE, "Execute report process by reportKey, stpName");
            // The stored process named by stpName runs for the report and segment. Its output
            // comes back as a stream.
            stpOutput = reportService.callStp(reportKey, stpName, segmentId);
    	}catch (Exception e) {
            // A failure is logged together with request details, then rethrown unchanged, so
            // audit() is skipped.
            logException("Failure to run", e, request);
            throw e;
    	}
    	HttpHeaders responseHeaders = new HttpHeaders();
		// The stream is wrapped so Spring writes its contents as the response body.
		InputStreamResource inputStreamResource = new InputStreamResource(stpOutput);
		audit();
		return new ResponseEntity(inputStreamResource, responseHeaders, HttpStatus.OK);
    }
 
	   /**
     * <p>
     * Updates the list of bridges.
     * <p>
     *
     * @param entity  object entity containing the arguments of the update operation.
     */
    @RequestMapping(value = "/{reportKey}/relationships", method = {RequestMethod.PUT})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public void updateEntityBridge(@PathVariable("reportKey") final Long reportKey,
                                   @RequestBody final JsonNode entity,
                                   final HttpServletRequest request) throws Exception {

        // Bridges are updated from a raw JSON body. The report key is the only audit identifier.
        prepareToAudit(reportKey, Audit.Action.UPDATE, "Update report relationships");
        reportService.updateReportEntityBridge(reportKey, entity);
        audit();
    }
    
    @RequestMapping(value = "/{reportKey}/relationships", method = {RequestMethod.POST})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public void createEntityBridge(@PathVariable("reportKey") final Long reportKey,
                                   @RequestBody final JsonNode entity,
                                   final HttpServletRequest request) throws Exception {
    	// A new relationship is created from the raw JSON body, and the creation is audited under
    	// the report key.
    	prepareToAudit(reportKey, Audit.Action.CREATE, "Create report relationship entity");
        reportService.createReportEntityBridge(reportKey, entity);
        audit();
    }
    /**
     * <p>
     * Retrieve related entities given the parent key.
     * <p>
     *
     * @param reportKey       identifier of the report
     * @param parentKey       identifier of the parent looking for bridges
     * @param parentLevelCode type of the entity that should be looked in the parent key
     */
    @RequestMapping(value = "/{reportKey}/relationships",
            method = {RequestMethod.GET},
            produces = {
                    "application/vnd.sas.aml.entity+json",
                    "application/vnd.sas.aml.entity+xml",
                    "application/xml",
                    "application/json",
                    "application/vnd.sas.aml.table+json",
                    "application/vnd.sas.aml.table+xml",
                    "text/csv"
            }
    )
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<ReportEntityRep>> getRelatedEntities(
            @PathVariable("reportKey") final Long reportKey,
            @RequestParam(value = "parentKey", required = true) final Long parentKey,
            @RequestParam(value = "parentLevelCode", required = true) final String parentLevelCode,
            final HttpServletRequest request) throws ServiceException {

        // The audit identifier combines the report key, parent key and parent level code.
        prepareToAudit(getAuditId(reportKey, parentKey, parentLevelCode), Audit.Action.GET, "Get report relationships by reportKey, parentKey, parentLevelCode");
        List<ReportEntity> reportEntities = reportService.getRelatedEntities(reportKey,
                parentKey,
                parentLevelCode);
        ResourceCollection<ReportEntityRep> entitiesCollection = null;
        // Related entities are returned as one page with a self link. A null service result leaves
        // the collection null, and it is still returned with status OK.
        if (reportEntities != null) {
            List<Link> links = createLinks(request, getSelfLink(request));
            entitiesCollection = RepresentationBeanFactory.createRepResourceCollection(
                    reportEntities,
                    ReportEntityRep.class,
                    links,
                    0L, reportEntities.size(), new Long(reportEntities.size()),
                    getCollectionMediaType(request, "application/vnd.sas.aml.report.entity")
            );
        }

        audit();
        return createResponseEntity(entitiesCollection, request, HttpStatus.OK, null);
    }
    
    @RequestMapping(value = "/{reportKey}/relationships", method = {RequestMethod.DELETE})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public void deleteRelationships( @PathVariable("reportKey") final Long reportKey)
            throws com.ralnoro.services.ServiceException, RemoteException, ServiceException {
        // Removes the report's relationships, passing only the report key to the service.
        prepareToAudit(reportKey, Audit.Action.DELETE, "Delete report relationships");
        reportService.removeRelationships(reportKey);
        audit();
    }
    
    /**
     * <p>
     * retrieve entity bridges by parentKey, that is by whom this entity is related to someone else.
     *
     * @param reportKey       identifier of the report
     * @param parentKey       identifier of the parent looking for bridges
     * @param parentLevelCode dictates at what level is the parent
     * @param entityLevelCode when set, dictates the desired level of entities to allow filtering
     */
    @RequestMapping(value = "/{reportKey}/bridges",
            method = {RequestMethod.GET},
            produces = {
                    "application/vnd.sas.aml.entity.bridge+json",
                    "application/vnd.sas.aml.entity.bridge+xml",
                    "application/xml",
                    "application/json",
                    "application/vnd.sas.aml.table+json",
                    "application/vnd.sas.aml.table+xml",
                    "text/csv"
            }
    )
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<ReportEntityBridgeRep>> getEntityBridges(
            @PathVariable("reportKey") final Long reportKey,
            @RequestParam("parentKey") final Long parentKey,
            @RequestParam("parentLevelCode") final String parentLevelCode,
            @RequestParam(value = "entityLevelCode", required = false) final String entityLevelCode,
            final HttpServletRequest request) throws ServiceException {

        // entityLevelCode is optional and is included in the audit identifier even when null.
        prepareToAudit(getAuditId(reportKey, parentKey, parentLevelCode, entityLevelCode), Audit.Action.GET, "Get report bridges by reportKey, parentKey, parentLevelCode, entityLevelCode");
        List<ReportEntityBridge> reportEntityBridges = reportService.getRelatedEntityBridges(reportKey, parentKey,
                parentLevelCode, entityLevelCode);
        ResourceCollection<ReportEntityBridgeRep> entitiesCollection = null;
        if (reportEntityBridges != null) {
            List<Link> links = createLinks(request, getSelfLink(request));
            // For 2 bridges the collection gets start 0, limit 2 and count 2.
            entitiesCollection = RepresentationBeanFactory.createRepResourceCollection(
                    reportEntityBridges,
                    ReportEntityBridgeRep.class,
                    links,
                    (long) 0, reportEntityBridges.size(), new Long(reportEntityBridges.size()),
                    getCollectionMediaType(request, "application/vnd.sas.aml.report.entity.bridge")
            );
        }

        audit();
        return createResponseEntity(entitiesCollection, request, HttpStatus.OK, null);
    }
    
    /**
     * <p>
     * deletes a bridge.
     * <p>
     *
     * @param reportKey       identifier of the report
     * @param parentLevelCode type of the entity passed as parentKey.
     * @param entityKey       identifier of the entity.
     * @param entityLevelCode the level at which the entity is located
     */
    @RequestMapping(value = "/{reportKey}/bridges",
            method = {RequestMethod.DELETE}
    )
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public void deleteBridge(@PathVariable("reportKey") final Long reportKey,
                             @RequestParam("parentKey") final Long parentKey,
                             @RequestParam("parentLevelCode") final String parentLevelCode,
                             @RequestParam("entityKey") final Long entityKey,
                             @RequestParam("entityLevelCode") final String entityLevelCode) throws SQLException, ServiceException {

        // The audit identifier does not include entityKey, although the service receives it to
        // select the bridge.
        prepareToAudit(getAuditId(reportKey, parentKey, parentLevelCode, entityLevelCode), Audit.Action.DELETE, "Delete report bridges by reportKey, parentKey, parentLevelCode, entityLevelCode");
        reportService.removeBridge(reportKey, parentKey,
                parentLevelCode, entityKey, entityLevelCode);
        audit();
    }
    
  /**
    * Retrieve raw data for generating E-File.
    *
    * @param keysString comma separated report keys
    */
   @RequestMapping(value = "/efileCollection",
           method = {RequestMethod.GET},
           produces = {"application/vnd.sas.aml.efile.collection+json",
                       "application/vnd.sas.aml.efile.collection+xml",
                       "application/xml",
                       "application/json",
                       "application/vnd.sas.aml.table+json",
                       "application/vnd.sas.aml.table+xml",
                       "text/csv"
           })
   @ResponseBody
   @ResponseStatus(HttpStatus.OK)
   public ResponseEntity<EfileCollectionRep> getEfileCollection(
           @RequestParam(value = "reportKeys", required = true) String keysString,
           final HttpServletRequest request)
           throws    ServiceException,
                     SQLException,
                     NotFoundException {
	   
	   // The comma-separated keys are parsed by ReportUtil into a Set, so a key listed twice is
	   // fetched once.
	   Set<Long> reportKeys = ReportUtil.getKeyToInclude(keysString);
	   // The raw key string, not the parsed set, is the audit identifier.
	   prepareToAudit(keysString, Audit.Action.GET, "Get report data for generating efile");
	   EfileCollection efileCollection = reportService.getEfileCollection(reportKeys);
       // A null collection from the service becomes a NotFoundException.
       if (efileCollection != null) {
    	   EfileCollectionRep content = new EfileCollectionRep(efileCollection);
           audit();
           return createResponseEntity(content, request, HttpStatus.OK, null); 
       }
       else {
           throw new NotFoundException();
       }
   }
   
  /**
   * Turns report-number strings into RecordIds by parsing each with Long.valueOf. For example,
   * ["101","102"] gives RecordId(101) and RecordId(102). A null or empty list gives an empty list,
   * and a non-numeric entry throws NumberFormatException.
   */
  private List<RecordId> toRecordIds(List<String> reportKeys)
  {
	  List<RecordId> recordIds = new ArrayList<RecordId>();
	  if (reportKeys != null && !reportKeys.isEmpty()) {
	        for (String reportKey: reportKeys) {
	        	recordIds.add(new RecordId(Long.valueOf(reportKey)));
	        }
	  }
	  return recordIds;
  }
  
  /**
   * Builds the version-2 parameter object from the default form. The owner long id becomes
   * ownerUserId, the queue code is copied, and report numbers become record ids, so report numbers
   * must be numeric strings.
   */
  private TriageParameters toTriageParameters(ReportTriageParameters reportTriageParameters)
  {
	  TriageParameters triageParameters = new TriageParameters();
	  triageParameters.setOwnerUserId(reportTriageParameters.getOwnerUserLongId());
	  triageParameters.setQueueCode(reportTriageParameters.getQueueCode());
	  triageParameters.setRecordIds(toRecordIds(reportTriageParameters.getReportNumbers())); 
	  return triageParameters;
  }
}
