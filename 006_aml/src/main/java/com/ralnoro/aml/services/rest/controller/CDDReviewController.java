package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.CDDReviewService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.services.domain.CDDReview;
import com.ralnoro.aml.services.domain.CDDScoringEvent;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiBody;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiDoc;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiParam;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiResponse;
import com.ralnoro.aml.services.rest.documentation.annotations.Param;
import com.ralnoro.aml.services.rest.representation.CDDReviewRep;
import com.ralnoro.aml.services.rest.representation.CDDScoringEventRep;
import com.ralnoro.aml.services.rest.representation.CddReviewTriageParameters;
import com.ralnoro.aml.services.rest.representation.EntityId;
import com.ralnoro.aml.services.rest.representation.LinksCollectionRep;
import com.ralnoro.aml.services.rest.representation.RecordId;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.services.rest.representation.RepresentationUtil;
import com.ralnoro.aml.services.rest.representation.TriageParameters;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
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
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * REST controller for accessing CDDReview resources.
 */
@Controller
@RequestMapping(value = "/cddReviews")
public class CDDReviewController extends BaseController {
    
    /**
     * Path segment for this resource; getEntityBaseUri combines it with a review key to form the
     * per-review base URI for score links, and getBaseServicePath exposes it to other code.
     */
    private static final String servicePath = "cddReviews";

    /**
     * Per-instance logger returned by getLogger, so error messages written through inherited
     * BaseController code are recorded under this controller's class.
     */
    private final Logger _log = LogManager.getLogger(CDDReviewController.class);

    /**
     * Performs every review lookup, create, edit, score query and triage action used here; the
     * controller only converts requests and shapes responses around its calls.
     */
    @Autowired
    private CDDReviewService cddReviewService;

    /**
     * Retrieves a collection of reviews.
     */
    @ApiDoc(value = "Return a list of reviews", desc = "Return a list of reviews in the system.", params = @Param(includeCollectionParams = true))
    @RequestMapping(value = "", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<CDDReviewRep>> getReviews(
            @RequestParam(value = "filter", required = false) final String filter,
            @RequestParam(value = "start", required = false) final Long start,
            @RequestParam(value = "limit", required = false) Integer limit,
            @RequestParam(value = "sortBy", required = false) final String sortBy,
            @RequestParam(name = "previousCount", required = false) Long previousCount,
            @RequestParam(value = "fields", required = false) final String fields,
            @RequestParam(value = "relationships", required = false) final String relationships,
            final HttpServletRequest request) throws Exception {

        // Audit is prepared first with the wildcard id and finished by audit() only after the
        // collection is built; if any step below throws, audit() is not reached.
        prepareToAudit("*", Audit.Action.GET, "Get all reviews");

        // The caller's limit is replaced by the result of restrictLimitParameter, and this
        // adjusted value feeds both the query options and the paging links, so the page fetched
        // and the links describing it agree.
        limit = restrictLimitParameter(limit);

        // A client that already knows the total sends it back as previousCount, and the service is
        // then asked to skip counting. Example: previousCount=250 sets includeCount to false, and
        // 250 is reported as the total without a new count.
        boolean includeCount = true;
        if (previousCount != null) {
            includeCount = false;
        }

        // Sort keys and the filter expression are read from the request object itself; the raw
        // filter and sortBy strings are used further down only to repeat them in the paging links.
        List<SortKey> sortBys = getSortBys(sortBy,request);
        Expression expression = getFilterExpression(request);
        // fields and relationships both go through getRelationshipsToInclude and fill separate
        // slots of the query options, next to start, limit, sort keys, filter expression and the
        // count flag.
        AMLQueryOptions queryOptions = getNewQueryOptions(start, limit, sortBys, expression, includeCount, getRelationshipsToInclude(fields), getRelationshipsToInclude(relationships));
        // The service returns the requested page together with a total, which is only relevant
        // when includeCount was true.
        ListWithTotalCount<CDDReview> reviewListWithTotalCount = cddReviewService.getReviews(queryOptions);
        
        List<CDDReview> reviews = reviewListWithTotalCount.getResultList();
        // The reported total comes from previousCount when the client supplied one, otherwise from
        // the service's count; the same value then feeds the paging links and the collection.
        Long count = null;
        if (previousCount != null) {
            count = previousCount;
        }
        else {
            count = reviewListWithTotalCount.getCount();
        }
          
        // Root URI of this request, the base from which the paging links are built.
        String requestUri = getRootUri(request);

        List<Link> links = new ArrayList<Link>();
        // Paging links are derived from start, the adjusted limit and the total, and repeat the
        // filter and sortBy parameters collected by getKnownParameters, so following a link keeps
        // the same query.
        addPagingLinks(links, requestUri, start, limit, new Long(count), request, getKnownParameters(null, filter, sortBy, null));
        
        // Converts each CDDReview to a CDDReviewRep with the default converters and wraps them
        // with the links, paging values and a collection media type chosen from the request's
        // accepted types.
        ResourceCollection<CDDReviewRep> reviewCollection = RepresentationBeanFactory.createRepResourceCollection(reviews, CDDReviewRep.class, links, start, limit, count, getCollectionMediaType(request,"application/vnd.sas.cdd.review"), RepresentationUtil.getDefaultConverters());
        
        // Each item gets its own self link built from its key, for example key 42 gives
        // /cddReviews/42, which is the path answered by getCDDReview.
        if (reviewCollection != null) {            
            for (CDDReviewRep reviewRep : reviewCollection.getItems()) {
                String self = "/cddReviews/" + reviewRep.getKey();
                addLinks(reviewRep.getLinks(), request, new LinkMapping("self", self, "application/vnd.sas.cdd.review"));
            }
        }

        // Reached only after the service call and the conversion succeed, so the audit record
        // reflects a completed read.
        audit();

        return createResponseEntity(reviewCollection, request, HttpStatus.OK, null);
    }

    /**
     * Retrieves links to the risk rating scores for a given CDD review 
     */
    @RequestMapping(value = "/{reviewKey}/customerRiskRating/scores", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<LinksCollectionRep> getReviewScoreLinks(
            @ApiParam("The review key") @PathVariable("reviewKey") Long reviewKey,
            final HttpServletRequest request) throws Exception {
        
        // Returns links only, no scores: the entry point to the three score lists of this review.
        // No service call is made here, so the links are formed from the path key alone.
        prepareToAudit(reviewKey, Audit.Action.GET, "Get review scores");
        LinksCollectionRep content = new LinksCollectionRep();

        // Common prefix of the three score resources, for example the base URI for key 5 followed
        // by /customerRiskRating/scores.
        String baseLink = getEntityBaseUri(servicePath, String.valueOf(reviewKey)) + "/customerRiskRating/scores";		        
        // Passed to each LinkMapping without entries, so the three links carry no query
        // parameters.
        HashMap<String, String> uriParameters = new HashMap<String, String>();

        // Adds the self link first, then the overall, category and attribute links, each marked
        // with the GET method name.
        addLinks(content.getLinks(), request, getSelfLink(request), 
        		new LinkMapping("overallScores", baseLink + "/overall", uriParameters, RequestMethod.GET.name()),
        		new LinkMapping("categoryScores", baseLink + "/category", uriParameters, RequestMethod.GET.name()),
        		new LinkMapping("attributeScores", baseLink + "/attribute", uriParameters, RequestMethod.GET.name()));
        
        audit();
        
        return createResponseEntity(content, request,HttpStatus.OK,  null);
    }
    
    /**
     * Retrieves a collection of overall risk rating scores for a given CDD review
     */
    @ApiDoc(value = "Return a list of risk rating scores for a given review", desc = "Return a list of risk rating scores for a given review", params = @Param(includeCollectionParams = true))
    @RequestMapping(value = "/{reviewKey}/customerRiskRating/scores/overall", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<CDDScoringEventRep>> getCustomerRiskRatingOverallScores(
            @ApiParam("review key") @PathVariable("reviewKey") Long reviewKey,
            
            final HttpServletRequest request) throws Exception {

        // The audit id here is the bare review key.
        prepareToAudit(reviewKey, Audit.Action.GET, "Get overall review score");

        // The whole overall score history of the review comes back as one list; this handler takes
        // no start, limit, filter or sort parameters.
        List<CDDScoringEvent> overallCustomerRiskRatingScores = cddReviewService.getOverallCustomerRiskRatingScores(reviewKey);

        String requestUri = getRootUri(request);

        // Next step in the score chain: the overall list links to this review's category scores.
        String categoryScoreLink = getEntityBaseUri(servicePath, String.valueOf(reviewKey)) + "/customerRiskRating/scores/category"; 
        List<Link> links = new ArrayList<Link>();
        
        addLinks(links, request, getSelfLink(request), new LinkMapping("categoryScores", categoryScoreLink, RequestMethod.GET.name()));
        // Paging is fixed at start 0 and limit Integer.MAX_VALUE with the list size as total, so
        // the result is always one page; for example 7 events give start 0 and total 7.
        addPagingLinks(links, requestUri, 0L, Integer.MAX_VALUE, new Long(overallCustomerRiskRatingScores.size()), request, null);
        
        // Same conversion as the review listing, but for scoring events and with a scoring-event
        // collection media type; the total repeats the list size used for the paging links.
        ResourceCollection<CDDScoringEventRep> reviewCollection = RepresentationBeanFactory.createRepResourceCollection(overallCustomerRiskRatingScores, CDDScoringEventRep.class, links, 0L, Integer.MAX_VALUE, new Long(overallCustomerRiskRatingScores.size()), getCollectionMediaType(request,"application/vnd.sas.cdd.scoring.event"), RepresentationUtil.getDefaultConverters());
        
        audit();

        return createResponseEntity(reviewCollection, request, HttpStatus.OK, null);
    }
    
    /**
     * Retrieves a collection of overall risk rating scores for a given entity
     */
    @ApiDoc(value = "Return a list of risk rating scores for for a given entity", desc = "Return a list of risk rating scores for a given entity", params = @Param(includeCollectionParams = true))
    @RequestMapping(value = "/customerRiskRating/scores/overall", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<CDDScoringEventRep>> getCustomerRiskRatingOverallScoresForNewReview(
            @ApiParam("The primary entity level code of the associated entity") @RequestParam("primaryEntityLevelCode") String primaryEntityLevelCode,
            @ApiParam("The primary entity number of the associated entity") @RequestParam("primaryEntityNumber") String primaryEntityNumber,
            @ApiParam("Include manual reviews in the scoring history") @RequestParam(value = "includeManualReviews", required=false) Boolean includeManualReviews,
            
            final HttpServletRequest request) throws Exception {

        // This variant is keyed by entity rather than by review; the audit id is built from the
        // entity level code and entity number.
        prepareToAudit(getAuditId(primaryEntityLevelCode, primaryEntityNumber), Audit.Action.GET, "Get overall scores for entity");

        // includeManualReviews is optional and is passed through as received, null when the
        // parameter is absent.
        List<CDDScoringEvent> overallCustomerRiskRatingScores = cddReviewService.getOverallCustomerRiskRatingScores(primaryEntityLevelCode,primaryEntityNumber,includeManualReviews);

        String requestUri = getRootUri(request);

        List<Link> links = new ArrayList<Link>();
        
        // Only a self link is added: without a review key there is no review-based path from which
        // to build a category link.
        addLinks(links, request, getSelfLink(request));
        // Same single-page paging as the review-keyed overall list: start 0, limit
        // Integer.MAX_VALUE, total equal to the list size.
        addPagingLinks(links, requestUri, 0L, Integer.MAX_VALUE, new Long(overallCustomerRiskRatingScores.size()), request, null);
        
        ResourceCollection<CDDScoringEventRep> reviewCollection = RepresentationBeanFactory.createRepResourceCollection(overallCustomerRiskRatingScores, CDDScoringEventRep.class, links, 0L, Integer.MAX_VALUE, new Long(overallCustomerRiskRatingScores.size()), getCollectionMediaType(request,"application/vnd.sas.cdd.scoring.event"), RepresentationUtil.getDefaultConverters());
        
        audit();

        return createResponseEntity(reviewCollection, request, HttpStatus.OK, null);
    }
    
    /**
     * Retrieves a collection of risk rating category scores for a given CDD review
     */
    @ApiDoc(value = "Return a list of category scores for a given date", desc = "Return a list of category scores for a given date.", params = @Param(includeCollectionParams = true))
    @RequestMapping(value = "/{reviewKey}/customerRiskRating/scores/category", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<CDDScoringEventRep>> getCustomerRiskRatingCategoryScores(
            @ApiParam("The review key") @PathVariable("reviewKey") Long reviewKey,
            @ApiParam("The event date of the category scores to retrieved") @RequestParam("eventDate") String eventDate,
            @ApiParam("The primary entity level code of the associated entity") @RequestParam(value = "primaryEntityLevelCode", required=false) String primaryEntityLevelCode,
            @ApiParam("The primary entity number of the associated entity") @RequestParam(value = "primaryEntityNumber", required=false) String primaryEntityNumber,

            final HttpServletRequest request) throws Exception {

        // Audit id combines the review key and the event date; when this method is reached from
        // the entity-only variant the review key is null.
        prepareToAudit(getAuditId(reviewKey, eventDate), Audit.Action.GET, "Get category scores by review key and and event date");

        // The date string is parsed after the audit is prepared, so if parsing throws, the
        // exception propagates before the service call and before audit().
        Date eventDateOb = DateUtil.parseDateFromUriParameter(eventDate);
        // reviewKey may be null on the entity-only route, and the entity codes may be null on the
        // review-keyed route when omitted; the service receives all four as given.
        List<CDDScoringEvent> categoryScores = cddReviewService.getCustomerRiskRatingCategoryScores(reviewKey, primaryEntityLevelCode, primaryEntityNumber, eventDateOb);

        String requestUri = getRootUri(request);
        // The category list links onward to the attribute scores of the same review.
        String attributeScoreLink = getEntityBaseUri(servicePath, String.valueOf(reviewKey))  + "/customerRiskRating/scores/attribute";
        
        List<Link> links = new ArrayList<Link>();
        
        addLinks(links, request, getSelfLink(request), new LinkMapping("attributeScores", attributeScoreLink, RequestMethod.GET.name()));
        // Single-page paging again: start 0, limit Integer.MAX_VALUE, total equal to the number of
        // category events returned.
        addPagingLinks(links, requestUri, 0L, Integer.MAX_VALUE, new Long(categoryScores.size()), request, null);
        
        ResourceCollection<CDDScoringEventRep> reviewCollection = RepresentationBeanFactory.createRepResourceCollection(categoryScores, CDDScoringEventRep.class, links, 0L, Integer.MAX_VALUE, new Long(categoryScores.size()), getCollectionMediaType(request,"application/vnd.sas.cdd.scoring.event"), RepresentationUtil.getDefaultConverters());
        
        audit();

        return createResponseEntity(reviewCollection, request, HttpStatus.OK, null);
    }
    
    /**
     * Retrieves a collection of risk rating category scores for a given entity without a review
     */
    @ApiDoc(value = "Return a list of category scores for a given date", desc = "Return a list of category scores for a given date.", params = @Param(includeCollectionParams = true))
    @RequestMapping(value = "/customerRiskRating/scores/category", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<CDDScoringEventRep>> getCustomerRiskRatingCategoryScoresForNewReview(
            @ApiParam("The event date of the category scores to retrieved") @RequestParam("eventDate") String eventDate,
            @ApiParam("The primary entity level code of the associated entity") @RequestParam("primaryEntityLevelCode") String primaryEntityLevelCode,
            @ApiParam("The primary entity number of the associated entity") @RequestParam("primaryEntityNumber") String primaryEntityNumber,

            final HttpServletRequest request) throws Exception {

        
        // The entity-only route reuses the review-keyed handler with a null review key, so
        // auditing, date parsing, links and paging all come from there. Here the entity level code
        // and number are required request parameters, whereas the review-keyed route makes them
        // optional.
        return getCustomerRiskRatingCategoryScores(null, eventDate, primaryEntityLevelCode, primaryEntityNumber, request);
    }
 
    /**
     * Retrieves a collection of risk rating attribute scores for a given CDD review
     */
    @ApiDoc(value = "Return a list of attribute scores for a given category and date", desc = "Return a list of attribute scores for a given date.", params = @Param(includeCollectionParams = true))
    @RequestMapping(value = "/{reviewKey}/customerRiskRating/scores/attribute", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<CDDScoringEventRep>> getCustomerRiskRatingAttributeScores(
            @ApiParam("The review key") @PathVariable("reviewKey") Long reviewKey,
            @ApiParam("The event date of the category scores to retrieved") @RequestParam("eventDate") String eventDate,
            @ApiParam("The event date of the category scores to retrieved") @RequestParam("categoryCode") String categoryCode,
            @ApiParam("The primary entity level code of the associated entity") @RequestParam(value = "primaryEntityLevelCode", required=false) String primaryEntityLevelCode,
            @ApiParam("The primary entity number of the associated entity") @RequestParam(value = "primaryEntityNumber", required=false) String primaryEntityNumber,

            final HttpServletRequest request) throws Exception {

        // Audit id includes the review key, event date, category code and entity number, but not
        // the entity level code.
        prepareToAudit(getAuditId(reviewKey, eventDate, categoryCode, primaryEntityNumber), Audit.Action.GET, "Get scores by reviewKey, eventDate, categoryCode, primaryEntityNumber");

        // Same date parsing as the category handler; a parse failure stops the request before the
        // service call and before audit().
        Date eventDateOb = DateUtil.parseDateFromUriParameter(eventDate);
        // Attribute scores are narrowed by the category code in addition to the date and the
        // review or entity identifiers.
        List<CDDScoringEvent> categoryScores = cddReviewService.getCustomerRiskRatingAttributeScores(reviewKey, primaryEntityLevelCode, primaryEntityNumber, eventDateOb, categoryCode);

        String requestUri = getRootUri(request);

        // Attribute scores end the link chain: only paging links are added, with no self link and
        // no further score link.
        List<Link> links = new ArrayList<Link>();
        addPagingLinks(links, requestUri, 0L, Integer.MAX_VALUE, new Long(categoryScores.size()), request, null);
        
        // Collection built as a single page whose total is the number of attribute events.
        ResourceCollection<CDDScoringEventRep> reviewCollection = RepresentationBeanFactory.createRepResourceCollection(categoryScores, CDDScoringEventRep.class, links, 0L, Integer.MAX_VALUE, new Long(categoryScores.size()), getCollectionMediaType(request,"application/vnd.sas.cdd.scoring.event"), RepresentationUtil.getDefaultConverters());
        
        audit();

        return createResponseEntity(reviewCollection, request, HttpStatus.OK, null);
    }
    
    /**
     * Retrieves a collection of risk rating attribute scores for a given entity without a review
     */
    @ApiDoc(value = "Return a list of attribute scores for a given category and date", desc = "Return a list of attribute scores for a given date.", params = @Param(includeCollectionParams = true))
    @RequestMapping(value = "/customerRiskRating/scores/attribute", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<CDDScoringEventRep>> getCustomerRiskRatingAttributeScoresForNewReview(
            @ApiParam("The event date of the category scores to retrieved") @RequestParam("eventDate") String eventDate,
            @ApiParam("The event date of the category scores to retrieved") @RequestParam("categoryCode") String categoryCode,
            @ApiParam("The primary entity level code of the associated entity") @RequestParam("primaryEntityLevelCode") String primaryEntityLevelCode,
            @ApiParam("The primary entity number of the associated entity") @RequestParam("primaryEntityNumber") String primaryEntityNumber,

            final HttpServletRequest request) throws Exception {

        // Delegates with a null review key, like the category variant; here eventDate,
        // categoryCode, level code and entity number are all required parameters.
        return getCustomerRiskRatingAttributeScores(null, eventDate, categoryCode, primaryEntityLevelCode, primaryEntityNumber, request);
    }
    
    
    /**
     * Retrieves a CDD review, given the reviewKey.
     */
    @ApiDoc(value = "Retrieve a CDD review", desc = "Retrieve an existing CDD Review from the system", responses = { @ApiResponse(HttpStatus.NOT_FOUND) })
    @RequestMapping(value = "/{reviewKey}", method = RequestMethod.GET, produces = { "application/vnd.sas.cdd.review+json", "application/vnd.sas.cdd.review+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<CDDReviewRep> getCDDReview(
            @ApiParam("review key") @PathVariable("reviewKey") Long reviewKey,
            @RequestParam(value = "lock", required = false) final String lock,
            final HttpServletRequest request) throws Exception {
    	
    	// The audit action is derived by getLockAction from GET and the optional lock value, so
    	// locking and plain reads pass through the same audit step.
    	prepareToAudit(reviewKey, this.getLockAction(Audit.Action.GET, lock), "Get review");
    	
        // The lock value is passed to the service together with the key; a null result is the
        // not-found case handled below.
        CDDReview review = cddReviewService.getCDDReviewWithVerification(reviewKey, lock);

        if (review != null) {
            // Response links: self, edit as a PUT to /cddReviews/{key}, and scores as a GET to the
            // score links resource.
            CDDReviewRep content = new CDDReviewRep(review);
            String self = "/cddReviews/" + reviewKey;
            String scoreLink = getEntityBaseUri(servicePath, String.valueOf(reviewKey)) + "/customerRiskRating/scores";		        

            addLinks(content.getLinks(), request, getSelfLink(request), 
            		new LinkMapping("edit", self, null, RequestMethod.PUT.name()),
            		new LinkMapping("scores", scoreLink, RequestMethod.GET.name()));
            
            audit();
            
            return createResponseEntity(content, request,HttpStatus.OK,  null);
        } else {
            // A missing review raises NotFoundException without reaching audit().
            throw new NotFoundException();
        }
    }

    /**
     * Creates a new CDD Review, given a CDDReview rep.
     */
    @ApiDoc(value = "Create a review", desc = "Create a new review in the system", responses = { @ApiResponse(HttpStatus.BAD_REQUEST), @ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation") })
    @RequestMapping(value = "", method = RequestMethod.POST, consumes = { "application/vnd.sas.cdd.review+json", "application/vnd.sas.cdd.review+xml", "application/xml", "application/json" }, produces = { "application/vnd.sas.cdd.review+json", "application/vnd.sas.cdd.review+xml", "application/xml", "application/json" })
    @ResponseStatus(HttpStatus.CREATED)
    public ResponseEntity<CDDReviewRep> createReview(
            @ApiBody("The review to create") @RequestBody final CDDReviewRep reviewRep,
            final HttpServletRequest request)
            throws Exception {

        // Declared outside the try so the converted and created review is still available for
        // building the response.
        CDDReview review = null;
        
		// No key exists before the create, so auditing is prepared with a null id and finished
		// with the new key at the end.
		prepareToAudit(null, Audit.Action.CREATE, "Create a review");
        
        // Both the conversion from the representation and the service create sit in the try: any
        // failure is logged with the request details and the stack trace, then rethrown unchanged
        // so the caller sees the original exception.
        try {
            review = reviewRep.toCDDReview();
            cddReviewService.createReview(review);
        } catch (Exception e) {
            getLogger().error("Failure attempting to create review.");
            logRequestInfo(request);
            getLogger().error("Error", e);
            throw e;
        }

        CDDReviewRep updatedReviewRep = null;
        HttpHeaders responseHeaders = new HttpHeaders();

        if (review != null) {
            // The response is built from the same CDDReview object that was passed to
            // createReview, so its key is read after the service returns; that key fills the
            // Location header and the get, edit and scores links.
            updatedReviewRep = new CDDReviewRep(review);
            setLocationHeader(String.valueOf(review.getKey()), request, responseHeaders);

        	String self = "/cddReviews/" + review.getKey();
            String scoreLink = getEntityBaseUri(servicePath, String.valueOf(review.getKey())) + "/customerRiskRating/scores";		        
        	
            addLinks(updatedReviewRep.getLinks(), request, getSelfLink(request),
            		new LinkMapping("get", self, null, RequestMethod.GET.name()),
            		new LinkMapping("edit", self, null, RequestMethod.PUT.name()),
            		new LinkMapping("scores", scoreLink, RequestMethod.GET.name()));
            
        }

        // The audit record is completed with the new review's key in place of the null id used
        // when it was prepared.
        audit(review.getKey());
        
        // Answers 201 Created with the Location header set above; the body is the new review with
        // its links.
        return new ResponseEntity<CDDReviewRep>(updatedReviewRep, responseHeaders, HttpStatus.CREATED);
    }

    /**
     * HEAD on a review runs the full GET handler with no lock value, so a missing key ends in
     * NotFoundException exactly as a GET would.
     */
    @RequestMapping(value = "/{reviewKey}", method = RequestMethod.HEAD)
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity checkCddReviewExists(@PathVariable("reviewKey") long reviewKey, final HttpServletRequest request) throws Exception {
        return getCDDReview(reviewKey,null, request);
    }
    
    /**
     * Updates a CDD Review, given a Review rep.
     */
    @ApiDoc(value = "Edit a review", desc = "Edit an existing review in the system", responses = { @ApiResponse(HttpStatus.NOT_FOUND), @ApiResponse(HttpStatus.BAD_REQUEST), @ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation") })
    @RequestMapping(value = "/{reviewKey}", method = RequestMethod.PUT, consumes = { "application/vnd.sas.cdd.review+json", "application/vnd.sas.cdd.review+xml",  "application/xml", "application/json" }, produces = { "application/vnd.sas.cdd.review+json", "application/vnd.sas.cdd.review+xml",  "application/xml", "application/json" })
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<CDDReviewRep> editReview(@ApiParam("review key") @PathVariable("reviewKey") Long reviewKey, @ApiBody("the updated review") @RequestBody final CDDReviewRep reviewRep, final HttpServletRequest request)
            throws Exception {
    	
        // Audited as an UPDATE against the review key taken from the path.
        prepareToAudit(reviewKey, Audit.Action.UPDATE, "Edit a review");

        CDDReview review = null;

        try
        {
            // The key comes from the path and is passed to editReview separately from the review
            // converted out of the body; failures are logged with request details and rethrown
            // unchanged.
            review = reviewRep.toCDDReview();
            cddReviewService.editReview(reviewKey, review);
        } catch (Exception e) {
            getLogger().error("Failure attempting to edit review.");
            logRequestInfo(request);
            getLogger().error("Error", e);
            throw e;
        }

        // The edit response carries the review as converted from the request body, with no links
        // and no extra headers.
        CDDReviewRep updatedReviewRep = null;
        HttpHeaders responseHeaders = new HttpHeaders();

        if (review != null) {
            updatedReviewRep = new CDDReviewRep(review);
        }

        audit();
        
        return new ResponseEntity<CDDReviewRep>(updatedReviewRep, responseHeaders, HttpStatus.OK);
    }
    /**
     * Supplies this class's logger to BaseController, whose shared logging goes through getLogger.
     */
    @Override
    protected Logger getLogger() {
        return _log;
    }
    
    /**
     * Static access to the path segment, for code that builds URIs to this resource without
     * holding a controller instance.
     */
    public static String getBaseServicePath() {
    	return servicePath;
    }

	/**
	 * Builds the query parameters that paging links must repeat; only filter and sortBy are added,
	 * through addFilterAndSortParameters.
	 */
	protected HashMap<String, String> getKnownParameters(final EntityId id, String filter, String sortBy, String relationships)
	{
		HashMap<String, String> uriParameters = new HashMap<String, String>();
		addFilterAndSortParameters(filter, sortBy, uriParameters);
		return uriParameters;
	}

    /**
     * Route a single CDDReview. The reviewKeys list in the CddReviewTriageParameters
     * is overridden with the single review key specified as a path parameter.
     * 
     * @param cddReviewTriageParameters The route parameters
     * @return Response entity
     * @throws Exception
     */
    @RequestMapping(method = RequestMethod.POST, value = "/{cddReviewKey}/triageRequests/route")
    public ResponseEntity<Void> routeCddreview(@RequestBody final CddReviewTriageParameters cddReviewTriageParameters, @PathVariable("cddReviewKey") final String cddReviewKey, HttpServletRequest request) throws Exception {
    	// The path key is parsed with Long.valueOf, so a non-numeric key throws
    	// NumberFormatException before any audit; the parsed key replaces whatever reviewKeys the
    	// body carried with an immutable one-element list.
    	cddReviewTriageParameters.setReviewKeys(Collections.singletonList(Long.valueOf(cddReviewKey)));
    	// Continues in the list handler, so auditing, service call and error logging are the same
    	// as for a multi-review request.
    	return routeCddReviews(cddReviewTriageParameters, request);
    }
    
    /**
     * Route a list of CDDReviews.
     * 
     * @param cddReviewTriageParameters The route parameters
     * @return Response entity
     * @throws Exception
     */
    @RequestMapping(method = RequestMethod.POST, value = "/triageRequests/route")
    public ResponseEntity<Void> routeCddReviews(@RequestBody final CddReviewTriageParameters cddReviewTriageParameters, HttpServletRequest request) throws Exception {
		try {
			// The audit id is the space-separated key list from getIds; the body is then converted
			// to TriageParameters and handed to the service with true as the second argument.
			prepareToAudit(getIds(cddReviewTriageParameters.getReviewKeys()), Audit.Action.UPDATE, "Route reviews");
			cddReviewService.routeCddReviews(toTriageParameters(cddReviewTriageParameters), true);
		} catch (Exception e) {
			// Only service and data access failures add a log line with the owner id from the
			// request; every exception, logged or not, is rethrown unchanged and skips audit().
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				getLogger().error("ownerUserLongId: " + cddReviewTriageParameters.getOwnerUserLongId());
			}
			throw e;
		}
		
		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
    	// This body shape is answered with 200 and an empty body.
    	return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
    }
    
    /**
     * Checkin a single CDDReview. The reviewKeys list in the CddReviewTriageParameters
     * is overridden with the single review key specified as a path parameter.
     * 
     * @param cddReviewTriageParameters The checkin parameters
     * @return Response entity
     * @throws Exception
     */
    @RequestMapping(method = RequestMethod.POST, value = "/{cddReviewKey}/triageRequests/checkin")
    public ResponseEntity<Void> checkinCddreview(@RequestBody final CddReviewTriageParameters cddReviewTriageParameters, @PathVariable("cddReviewKey") final String cddReviewKey, HttpServletRequest request)
            throws Exception {   	
    	// Same single-key override as routing: Long.valueOf on the path key, then a one-element
    	// list replacing the body's reviewKeys.
    	cddReviewTriageParameters.setReviewKeys(Collections.singletonList(Long.valueOf(cddReviewKey)));
    	return checkinCddreviews(cddReviewTriageParameters, request);
	}    

    /**
     * Checkin a list of CDDReviews.
     * 
     * @param cddReviewTriageParameters The checkin parameters
     * @return Response entity
     * @throws Exception
     */
    @RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkin")
    public ResponseEntity<Void> checkinCddreviews(@RequestBody final CddReviewTriageParameters cddReviewTriageParameters, HttpServletRequest request) throws Exception {
		try {
			// Same sequence as routing, with the CHECKIN audit action and the service's checkin
			// call, again with true as the second argument.
			prepareToAudit(getIds(cddReviewTriageParameters.getReviewKeys()), Audit.Action.CHECKIN, "Checkin reviews");
			cddReviewService.checkinCddReviews(toTriageParameters(cddReviewTriageParameters), true);
		} catch (Exception e) {
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				getLogger().error("ownerUserLongId: " + cddReviewTriageParameters.getOwnerUserLongId());
			}
			throw e;
		}
		
		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
    	return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
    }
    
    /**
     * Checkout a single CDDReview. The reviewKeys list in the CddReviewTriageParameters
     * is overridden with the single review key specified as a path parameter.
     * 
     * @param cddReviewTriageParameters The checkout parameters
     * @return Response entity
     * @throws Exception
     */
    @RequestMapping(method = RequestMethod.POST, value = "/{cddReviewKey}/triageRequests/checkout")
    public ResponseEntity<Void> checkoutCddreview(@RequestBody final CddReviewTriageParameters cddReviewTriageParameters, @PathVariable("cddReviewKey") final String cddReviewKey, HttpServletRequest request)
            throws Exception {
    	// Same single-key override as routing and checkin, then the list checkout handler.
    	cddReviewTriageParameters.setReviewKeys(Collections.singletonList(Long.valueOf(cddReviewKey)));
    	return checkoutCddreviews(cddReviewTriageParameters, request);
    }

    
    /**
     * Checkout a list of CDDReviews.
     * 
     * @param cddReviewTriageParameters The checkout parameters
     * @return Response entity
     * @throws Exception
     */
    @RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkout")
    public ResponseEntity<Void> checkoutCddreviews(@RequestBody final CddReviewTriageParameters cddReviewTriageParameters, HttpServletRequest request) throws Exception {
		try {
			// Same sequence as routing, with the CHECKOUT audit action and the service's checkout
			// call.
			prepareToAudit(getIds(cddReviewTriageParameters.getReviewKeys()), Audit.Action.CHECKOUT, "Checkout reviews");
			cddReviewService.checkoutCddReviews(toTriageParameters(cddReviewTriageParameters), true);
		} catch (Exception e) {
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				getLogger().error("ownerUserLongId: " + cddReviewTriageParameters.getOwnerUserLongId());
			}
			throw e;
		}
		
		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
    }

    
    private Long[] toCddReviewKeyArray(CddReviewTriageParameters cddReviewTriageParameters)
	{
		Long[] cddReviewKeys = null;
		List<Long> cddreviewNumberList = cddReviewTriageParameters.getReviewKeys();
		
		if (cddreviewNumberList != null) {
			cddReviewKeys = cddreviewNumberList.toArray(new Long[0]);
		}
		
		return cddReviewKeys;
	}
    
    /**
     * Route a list of reviews.
     * 
     * @param triageParameters The route parameters
     * @return Response entity
     * @throws Exception
     */

    @RequestMapping(method = RequestMethod.POST, value = "/triageRequests/route", headers = "apiVersion=2")
    public ResponseEntity<TriageParameters>   routeCddReviews( @RequestBody final TriageParameters triageParameters, HttpServletRequest request) throws Exception {
    	// Version 2 body shape, matched when the request carries the header apiVersion=2; a
    	// request on the same path without that header is mapped to the CddReviewTriageParameters
    	// form instead.
    	TriageParameters updatedParameters = null;
    	// Audit id and the description suffix come from the inherited helpers getTriageAuditId and
    	// getTriageAuditKeyString, applied to the parameters as received.
    	prepareToAudit(getTriageAuditId(triageParameters), Audit.Action.UPDATE, "Route reviews by " + getTriageAuditKeyString());
        try {
        	// The body is passed unchanged with false as the second argument, and the parameters
        	// the service returns become the response body.
        	updatedParameters = cddReviewService.routeCddReviews(triageParameters, false);
        } catch (Exception e) {
			// Same failure handling as the older form, except the owner id is read through
			// getOwnerUserId of TriageParameters.
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				getLogger().error("ownerUserLongId: " + triageParameters.getOwnerUserId());
			}
			throw e;
        }
		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<TriageParameters>(updatedParameters, responseHeaders, HttpStatus.OK);
    }

    /**
     * Checkin a list of CDDReviews.
     * 
     * @param triageParameters The checkin parameters
     * @return Response entity
     * @throws Exception
     */
    @RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkin", headers = "apiVersion=2")
    public ResponseEntity<TriageParameters> checkinCddreviews(@RequestBody final TriageParameters triageParameters, HttpServletRequest request) throws Exception {
    	TriageParameters updatedParameters = null;
    	// Same sequence as the version 2 route, with the CHECKIN audit action and the service's
    	// checkin call.
    	prepareToAudit(getTriageAuditId(triageParameters), Audit.Action.CHECKIN, "Checkin reviews by " + getTriageAuditKeyString());
    	try {
    		updatedParameters = cddReviewService.checkinCddReviews(triageParameters, false);
    	} catch (Exception e) {
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				getLogger().error("ownerUserLongId: " + triageParameters.getOwnerUserId());
			}
			throw e;
    	}
		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
    	return new ResponseEntity<TriageParameters>(updatedParameters, responseHeaders, HttpStatus.OK);
    }

    /**
     * Checkout a list of CDDReviews.
     * 
     * @param triageParameters The checkout parameters
     * @return Response entity
     * @throws Exception
     */
    @RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkout", headers = "apiVersion=2")
    public ResponseEntity<TriageParameters> checkoutCddreviews(@RequestBody final TriageParameters triageParameters, HttpServletRequest request) throws Exception {
    	TriageParameters updatedParameters = null;
    	// Same sequence as the version 2 route, with the CHECKOUT audit action and the service's
    	// checkout call.
    	prepareToAudit(getTriageAuditId(triageParameters), Audit.Action.CHECKOUT, "Checkout reviews by " + getTriageAuditKeyString());
    	try {
    		updatedParameters = cddReviewService.checkoutCddReviews(triageParameters, false);
    	} catch (Exception e) {
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				getLogger().error("ownerUserLongId: " + triageParameters.getOwnerUserId());
			}
			throw e;
    	}
		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
    	return new ResponseEntity<TriageParameters>(updatedParameters, responseHeaders, HttpStatus.OK);
    }
    
    /**
     * Wraps each review key in a RecordId, keeping list order; a null or empty list yields an
     * empty list rather than null. Example: keys 3 and 7 give two RecordIds, for 3 and then 7.
     */
    private List<RecordId> toRecordIds(List<Long> reviewKeys)
	{
		List<RecordId> recordIds = new ArrayList<RecordId>();
		
		if ((reviewKeys != null) && !reviewKeys.isEmpty()) {
			for (Long reviewKey : reviewKeys) {
				recordIds.add(new RecordId(reviewKey));
			}
		}
		
		return recordIds;
	}
    
    /**
     * Maps the older body shape onto TriageParameters: ownerUserLongId becomes ownerUserId,
     * queueCode is copied, and reviewKeys become record ids through toRecordIds; nothing else is
     * set on the new object.
     */
    private TriageParameters toTriageParameters( CddReviewTriageParameters cddReviewTriageParameters) {
    	TriageParameters triageParameters = new TriageParameters();
    	
    	triageParameters.setOwnerUserId(cddReviewTriageParameters.getOwnerUserLongId());
    	triageParameters.setQueueCode(cddReviewTriageParameters.getQueueCode());
    	triageParameters.setRecordIds(toRecordIds(cddReviewTriageParameters.getReviewKeys()));
    	
    	return triageParameters;
    }

	/**
	 * Builds the audit id string for a key list, each key followed by one space: keys 3 and 7 give
	 * "3 7 " with the trailing space kept, and a null or empty list gives an empty string.
	 */
	private static String getIds(List<Long> idLongs) {
		if( idLongs == null ) return "";
		StringBuilder ids = new StringBuilder();
		for( Long l : idLongs ) {
			// String.valueOf renders a null element as the text null rather than throwing.
			ids.append( String.valueOf(l) );
			ids.append(" " );
		}
		return ids.toString();
	}

}
