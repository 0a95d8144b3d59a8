/*
 * Spring MVC controller that serves CDD reviews under /cddReviews: a paged listing, single fetch
 * and HEAD check, create and edit, a tree of customer-risk-rating score collections, and triage
 * requests that route, check in or check out one or many reviews. Most handlers run in a fixed
 * order: prepareToAudit first, then the CDDReviewService call, then conversion to representation
 * beans with hypermedia links, then audit, then the response entity. audit is reached only after
 * the service call returns, so a thrown exception skips it and propagates to the caller. Score
 * endpoints come in pairs, one keyed by review and one by primary entity, and the entity form
 * calls the review form with a null key. Triage endpoints come in two shapes: an older
 * CddReviewTriageParameters body that is converted to TriageParameters, and an apiVersion=2 header
 * variant that takes and returns TriageParameters directly.
 */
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
import com.ralnoro.aml.util.Audit.Action;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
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
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Controller mapped at /cddReviews. The unqualified helpers it calls, such as prepareToAudit,
 * addLinks, addPagingLinks and createResponseEntity, are not declared here and so come from
 * BaseController or its ancestors.
 */
@Controller
@RequestMapping("/cddReviews")
public class CDDReviewController
    extends BaseController
{
    /**
     * Relative segment passed to getEntityBaseUri to build score links, and also returned by
     * getBaseServicePath. It matches the class-level mapping, whereas self links are written with
     * a literal "/cddReviews/" prefix.
     */
    private static final String servicePath = "cddReviews";

    /**
     * Instance logger returned by getLogger, so log calls made through that method carry this
     * controller's class.
     */
    private final Logger _log = Logger.getLogger(CDDReviewController.class);

    /**
     * Injected by Spring; every data read and write in this controller goes through this service.
     */
    @Autowired
    private CDDReviewService cddReviewService;

    /**
     * Lists reviews one page at a time. Paging, sort and filter come from the query parameters,
     * and the total count is queried only when the caller sends no previousCount. Each item gets a
     * self link typed application/vnd.sas.cdd.review, and the collection gets paging links that
     * repeat the filter and sortBy values.
     */
    @ApiDoc(value = "Return a list of reviews", desc = "Return a list of reviews in the system.", 
	    	params = @Param(includeCollectionParams = true))
    @RequestMapping(value = "", method = RequestMethod.GET, 
    		produces = { "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", 
    					MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE,
    			        "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<CDDReviewRep>> getReviews( 
    			@RequestParam(value = "filter", required = false) String filter,
    			@RequestParam(value = "start", required = false) Long start, @RequestParam(value = "limit", required = false) Integer limit,
                @RequestParam(value = "sortBy", required = false) String sortBy,
                @RequestParam(value = "previousCount", required = false) Long previousCount,
                @RequestParam(value = "fields", required = false) String fields,
                @RequestParam(value = "relationships", required = false) String relationships,
                HttpServletRequest request) throws Exception
    {
    	// Prepared before any work; audit() further down is reached only if nothing in between
    	// throws, so a failed listing is prepared but never completed.
    	prepareToAudit("*", Action.GET, "Get all reviews");
    	
        // The caller's limit, possibly null, is passed through restrictLimitParameter and replaced
        // by the result, so the same value feeds both the query options and the paging links
        // below.
        limit = restrictLimitParameter(limit);
        // When previousCount is given, includeCount turns false and that value is later reported
        // as the count. Example: previousCount=120 gives includeCount false and count 120; without
        // it, includeCount is true and the count comes from the service.
        boolean includeCount = true;
        if (previousCount != null) {
            includeCount = false;
        }
        // Sort keys are derived from sortBy together with the request, and the filter expression
        // from the request alone; the raw filter string is kept only for rebuilding paging link
        // URIs.
        List<SortKey> sortBys = getSortBys(sortBy, request);
        Expression expression = getFilterExpression(request);

        // Both fields and relationships pass through getRelationshipsToInclude, and the two
        // results go into the query options as separate arguments.
        AMLQueryOptions queryOptions = getNewQueryOptions(start, limit, sortBys, expression, includeCount, getRelationshipsToInclude(fields),
                getRelationshipsToInclude(relationships));

        // The service returns the page of reviews together with a total; that total is set aside
        // when previousCount was supplied.
        ListWithTotalCount<CDDReview> reviewListWithTotalCount = cddReviewService.getReviews(queryOptions);
        List<CDDReview> reviews = reviewListWithTotalCount.getResultList();
        Long count = null;
        
        // a count passed in by the caller is reused instead of the queried one
        if (previousCount != null) {
            count = previousCount;
        } else {
            count = reviewListWithTotalCount.getCount();
        }

        // Root URI of the request, the base for the paging links.
        String requestUri = getRootUri(request);

        // getKnownParameters receives null for id and relationships; its body reads only filter
        // and sortBy, so paging links keep the current filter and sort order.
        HashMap<String, String> uriParameters = getKnownParameters(null, filter, sortBy, null);
        List<Link> links = new ArrayList<Link>();
        // count is rewrapped as a Long for addPagingLinks; with previousCount set, the paging
        // links are computed from the caller's total rather than a fresh one.
        addPagingLinks(links, requestUri, start, limit, new Long(count), request, uriParameters);
        
        // Converts each CDDReview into a CDDReviewRep using the default converters; the media type
        // is derived from the request and the item type application/vnd.sas.cdd.review.
        ResourceCollection<CDDReviewRep> reviewCollection = RepresentationBeanFactory.createRepResourceCollection(reviews, CDDReviewRep.class, links, start, limit, count,
                getCollectionMediaType(request, "application/vnd.sas.cdd.review"), RepresentationUtil.getDefaultConverters());

        // Guards the link loop against a null collection from the factory; an empty list simply
        // runs the loop zero times.
        if (reviewCollection != null) {
            for (CDDReviewRep reviewRep : reviewCollection.getItems()) {
                // Self link built from the literal path plus the item's key, e.g. key 42 gives
                // /cddReviews/42.
                String self = "/cddReviews/" + reviewRep.getKey();
                addLinks(reviewRep.getLinks(), request, new LinkMapping("self", self, "application/vnd.sas.cdd.review"));
            }
        }

        // audit() comes after all conversion and linking, so an error while building
        // representations also leaves the audit uncompleted.
        audit();

        return createResponseEntity(reviewCollection, request, HttpStatus.OK, null);
    }

    // /cddReviews/{key}/customerRiskRating/scores
    @RequestMapping(value = "/{reviewKey}/customerRiskRating/scores", method = RequestMethod.GET, produces = { "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE,
            "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<LinksCollectionRep> getReviewScoreLinks(@ApiParam(value = "The review key") @PathVariable(value = "reviewKey") Long reviewKey, HttpServletRequest request) throws Exception
    {
    	// Index of the score collections for one review. No service call is made, so the key is
    	// not checked against stored reviews; the body holds only self, overallScores,
    	// categoryScores and attributeScores links.
    	prepareToAudit(reviewKey, Action.GET, "Get review scores");
        LinksCollectionRep content = new LinksCollectionRep();
        // Example: reviewKey 7 gives getEntityBaseUri("cddReviews", "7") followed by
        // /customerRiskRating/scores, to which /overall, /category and /attribute are appended
        // below.
        String baseLink = getEntityBaseUri(CDDReviewController.servicePath, String.valueOf(reviewKey)) + "/customerRiskRating/scores";
        // One empty parameter map is shared by all three score link mappings.
        HashMap<String, String> uriParameters = new HashMap<String, String>();
        addLinks(content.getLinks(), request, getSelfLink(request), new LinkMapping("overallScores", baseLink + "/overall", uriParameters, RequestMethod.GET.name()), new LinkMapping("categoryScores", baseLink +"/category", uriParameters, RequestMethod.GET.name()), 
                new LinkMapping("attributeScores", baseLink +"/attribute", uriParameters, RequestMethod.GET.name()));
        
        // audit() follows link building, and nothing in this handler reads stored data.
        audit();
        
        return createResponseEntity(content, request, HttpStatus.OK, null);
    }

    /**
     * Returns the overall risk-rating score events of one review as a single unpaged collection,
     * with a link onward to the category scores of the same review.
     */
    @ApiDoc(value = "Return a list of risk rating scores for a given review", desc = "Return a list of risk rating scores for a given review", 
			params = @Param(includeCollectionParams = true))
	@RequestMapping(value = "/{reviewKey}/customerRiskRating/scores/overall", method = RequestMethod.GET, 
			produces = { "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml", 
    					MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE,
    			        "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<CDDScoringEventRep>> getCustomerRiskRatingOverallScores(
    								@ApiParam(value = "review key")   @PathVariable(value = "reviewKey") Long reviewKey, HttpServletRequest request) throws Exception
    {
    	prepareToAudit(reviewKey, Action.GET, "Get overall review score");
    	
        // The service returns the full list; no start, limit, sort or filter reaches it.
        List<CDDScoringEvent> overallCustomerRiskRatingScores = cddReviewService.getOverallCustomerRiskRatingScores(reviewKey);
        
        String requestUri = getRootUri(request);
        
        // Category-scores link for the same review key, the next level down from the overall
        // scores.
        String categoryScoreLink = getEntityBaseUri(servicePath, String.valueOf(reviewKey)) +"/customerRiskRating/scores/category";
        List<Link> links = new ArrayList<Link>();
        addLinks(links, request, getSelfLink(request), new LinkMapping("categoryScores", categoryScoreLink, RequestMethod.GET.name()));

        // The whole list is one page: start 0, limit Integer.MAX_VALUE, count equal to the list
        // size. Example: 5 events give start 0 and count 5.
        addPagingLinks(links, requestUri, 0L, Integer.MAX_VALUE, new Long(overallCustomerRiskRatingScores.size()), request, null);
        
        // The same start, limit and size passed to addPagingLinks are repeated here, so the
        // collection's metadata agrees with its links.
        ResourceCollection<CDDScoringEventRep> reviewCollection = RepresentationBeanFactory.createRepResourceCollection(overallCustomerRiskRatingScores, CDDScoringEventRep.class, links, Long.valueOf(0), Integer.valueOf(Integer.MAX_VALUE), Long.valueOf(overallCustomerRiskRatingScores.size()),
                getCollectionMediaType(request, "application/vnd.sas.cdd.scoring.event"), RepresentationUtil.getDefaultConverters());
        
        audit();
        
        return createResponseEntity(reviewCollection, request, HttpStatus.OK, null);
    }

    /**
     * Entity-keyed counterpart of the overall scores. The primary entity level code and number are
     * required, while includeManualReviews is optional and reaches the service as null when
     * absent.
     */
    @ApiDoc(value = "Return a list of risk rating scores for for a given entity", desc = "Return a list of risk rating scores for a given entity",
            params = @Param(includeCollectionParams = true))
    @RequestMapping(value = "/customerRiskRating/scores/overall", method = RequestMethod.GET, produces = { "application/vnd.sas.collection+json",
            "application/vnd.sas.collection+xml", MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<CDDScoringEventRep>> getCustomerRiskRatingOverallScoresForNewReview(
            @ApiParam(value = "The primary entity level code of the associated entity") @RequestParam(value = "primaryEntityLevelCode") String primaryEntityLevelCode,
            @ApiParam(value = "The primary entity number of the associated entity") @RequestParam(value = "primaryEntityNumber") String primaryEntityNumber,
            @ApiParam(value = "Include manual reviews in the scoring history") @RequestParam(value = "includeManualReviews", required = false) Boolean includeManualReviews,
            HttpServletRequest request) throws Exception
    {
    	// The audit id is composed from the entity level code and number, since this path carries
    	// no review key.
    	prepareToAudit(getAuditId(primaryEntityLevelCode, primaryEntityNumber), Action.GET, "Get overall scores for entity");
        List<CDDScoringEvent> overallCustomerRiskRatingScores
                = cddReviewService.getOverallCustomerRiskRatingScores(primaryEntityLevelCode, primaryEntityNumber, includeManualReviews);

        String requestUri = getRootUri(request);
        List<Link> links = new ArrayList<Link>();
        // Only a self link is added here; unlike the review-keyed version, there is no link to
        // category scores.
        addLinks(links, request, getSelfLink(request));
        addPagingLinks(links, requestUri, 0L, Integer.MAX_VALUE, new Long(overallCustomerRiskRatingScores.size()), request, null);

        ResourceCollection<CDDScoringEventRep> reviewCollection = RepresentationBeanFactory
                .createRepResourceCollection(overallCustomerRiskRatingScores, CDDScoringEventRep.class, links, Long.valueOf(0), Integer.valueOf(Integer.MAX_VALUE),
                        Long.valueOf(overallCustomerRiskRatingScores.size()), getCollectionMediaType(request, "application/vnd.sas.cdd.scoring.event"),
                        RepresentationUtil.getDefaultConverters());

        audit();

        return createResponseEntity(reviewCollection, request, HttpStatus.OK, null);
    }

    /**
     * Category scores of one review at an event date. eventDate is required; the entity level code
     * and number are optional here and reach the service as null when absent. The entity-keyed
     * endpoint below calls this method with a null review key.
     */
    @ApiDoc(value = "Return a list of category scores for a given date", desc = "Return a list of category scores for a given date.",
                    params = @Param(includeCollectionParams = true))
    @RequestMapping(value = "/{reviewKey}/customerRiskRating/scores/category", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json",
                "application/vnd.sas.collection+xml", MediaType.APPLICATION_XML_VALUE,
                MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<CDDScoringEventRep>> getCustomerRiskRatingCategoryScores(
    										@ApiParam(value="The review key")                                   @PathVariable(value = "reviewKey") Long reviewKey,
                                            @ApiParam(value = "The event date of the category scores to retrieved") @RequestParam(value = "eventDate") String eventDate,
                                            @ApiParam(value = "The primary entity level code of the associated entity")  @RequestParam(value ="primaryEntityLevelCode", required=false) String primaryEntityLevelCode,
            								@ApiParam(value = "The primary entity number of the associated entity")  @RequestParam(value ="primaryEntityNumber", required=false)   String primaryEntityNumber,
                                            HttpServletRequest request)
                    throws Exception
    {
		// The audit id combines review key and event date; when reached from the entity-keyed
		// endpoint, the review key is null.
		prepareToAudit(getAuditId(reviewKey, eventDate), Action.GET, "Get category scores by review key and and event date");

        // The date string is converted by DateUtil.parseDateFromUriParameter, so the service
        // receives a Date rather than the raw text.
        Date eventDateOb = DateUtil.parseDateFromUriParameter(eventDate);
        // All four identifiers are passed as they are, nulls included; the controller does not
        // check that either a review key or an entity pair is present.
        List<CDDScoringEvent> categoryScores = cddReviewService.getCustomerRiskRatingCategoryScores(reviewKey, primaryEntityLevelCode, primaryEntityNumber, eventDateOb);

        String requestUri = getRootUri(request);
        // Path of the attribute scores under the same review.
        String attributeScoreLink = getEntityBaseUri(servicePath, String.valueOf(reviewKey)) +"/customerRiskRating/scores/attribute";
        List<Link> links = new ArrayList<Link>();
        addLinks(links, request, getSelfLink(request), new LinkMapping("categoryScores", attributeScoreLink, RequestMethod.GET.name()));
        // A single unpaged page again: start 0, limit Integer.MAX_VALUE, count taken from the list
        // size.
        addPagingLinks(links, requestUri, 0L, Integer.MAX_VALUE, new Long(categoryScores.size()), request, null);

        ResourceCollection<CDDScoringEventRep> reviewCollection = RepresentationBeanFactory
                .createRepResourceCollection(categoryScores, CDDScoringEventRep.class, links, Long.valueOf(0),
                                            Integer.valueOf(Integer.MAX_VALUE), Long.valueOf(categoryScores.size()),
                                            getCollectionMediaType(request, "application/vnd.sas.cdd.scoring.event"), RepresentationUtil.getDefaultConverters());
        
        audit();

        return createResponseEntity(reviewCollection, request, HttpStatus.OK, null);
    }

    /**
     * Entity-keyed category scores. eventDate and both entity fields are required, and the
     * review-keyed handler does the work with a null key, so auditing, date parsing and link
     * building are shared.
     */
    @ApiDoc(value = "Return a list of category scores for a given date", desc = "Return a list of category scores for a given date.",
                params = @Param(includeCollectionParams = true))
    @RequestMapping(value = "/customerRiskRating/scores/category", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json", "application/vnd.sas.collection+xml",
                        MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.table+json",
                        "application/vnd.sas.aml.table+xml", "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<CDDScoringEventRep>> getCustomerRiskRatingCategoryScoresForNewReview(
                                                @ApiParam(value="The event date of the category scores to retrieved") @RequestParam(value = "eventDate") String eventDate,
                                                @ApiParam(value="The primary entity level code of the associated entity") @RequestParam(value = "primaryEntityLevelCode") String primaryEntityLevelCode,
                                                @ApiParam(value="The primary entity number of the associated entity") @RequestParam(value = "primaryEntityNumber") String primaryEntityNumber,
                                                HttpServletRequest request) throws Exception
		{
		// no review key: the scores are looked up by entity
		return this.getCustomerRiskRatingCategoryScores(null, eventDate, primaryEntityLevelCode, primaryEntityNumber, request);
		}



    /**
     * Attribute scores of one category at an event date. eventDate and categoryCode are required
     * and the entity fields optional. Unlike the overall and category handlers, the result carries
     * only paging links, with no self link and no link to another level.
     */
    @ApiDoc(value = "Return a list of attribute scores for a given category and date",
                    desc = "Return a list of attribute scores for a given date.",
                    params = @Param(includeCollectionParams = true))
    @RequestMapping(value = "/{reviewKey}/customerRiskRating/scores/attribute", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json",
                        "application/vnd.sas.collection+xml", MediaType.APPLICATION_XML_VALUE,
                        MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.table+json",
                        "application/vnd.sas.aml.table+xml", "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<CDDScoringEventRep>> getCustomerRiskRatingAttributeScores(
                @ApiParam(value="The review key")           @PathVariable(value="reviewKey")        Long reviewKey,
                @ApiParam(value="The event date of the category scores to retrieved")                    @RequestParam(value = "eventDate")                      String eventDate,
                @ApiParam(value="The event date of the category scores to retrieved")                    @RequestParam(value = "categoryCode")                    String categoryCode,
                @ApiParam(value="The primary entity level code of the associated entity") 	            @RequestParam(value = "primaryEntityLevelCode", required=false) String primaryEntityLevelCode,
                @ApiParam(value="The primary entity number of the associated entity") 	            @RequestParam(value = "primaryEntityNumber", required=false)    String primaryEntityNumber,
                HttpServletRequest request)
            throws Exception
    {
		// The audit id includes the category code and the entity number, but not the entity level
		// code.
		prepareToAudit(getAuditId(reviewKey, eventDate, categoryCode, primaryEntityNumber), Action.GET, "Get scores by reviewKey, eventDate, categoryCode, primaryEntityNumber");

        // Same date conversion as in the category handler.
        Date eventDateOb = DateUtil.parseDateFromUriParameter(eventDate);
        // categoryCode is passed last, after the parsed date; the review key and entity fields may
        // each be null.
        List<CDDScoringEvent> categoryScores = cddReviewService.getCustomerRiskRatingAttributeScores(reviewKey, primaryEntityLevelCode, primaryEntityNumber, eventDateOb, categoryCode);

        String requestUri = getRootUri(request);
        List<Link> links = new ArrayList<Link>();
        // Paging links are the only links on this collection, which is returned whole with start 0
        // and limit Integer.MAX_VALUE.
        addPagingLinks(links, requestUri, 0L, Integer.MAX_VALUE, new Long(categoryScores.size()), request, null);

        ResourceCollection<CDDScoringEventRep> reviewCollection = RepresentationBeanFactory.createRepResourceCollection(categoryScores, CDDScoringEventRep.class, links, Long.valueOf(0),
                Integer.valueOf(Integer.MAX_VALUE), Long.valueOf(categoryScores.size()),
                getCollectionMediaType(request, "application/vnd.sas.cdd.scoring.event"), RepresentationUtil.getDefaultConverters());

        audit();
        
        return createResponseEntity(reviewCollection, request, HttpStatus.OK, null);
    }

    /**
     * Entity-keyed attribute scores. All four query parameters are required here, and the
     * review-keyed handler does the work with a null key.
     */
    @ApiDoc(value = "Return a list of attribute scores for a given category and date",
                    desc = "Return a list of attribute scores for a given date.",
                    params = @Param(includeCollectionParams = true))
    @RequestMapping(value = "/customerRiskRating/scores/attribute", method = RequestMethod.GET, produces = {"application/vnd.sas.collection+json",
                        "application/vnd.sas.collection+xml", MediaType.APPLICATION_XML_VALUE,
                        MediaType.APPLICATION_JSON_VALUE, "application/vnd.sas.aml.table+json",
                        "application/vnd.sas.aml.table+xml", "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<CDDScoringEventRep>> getCustomerRiskRatingAttributeScoresForNewReview(
                @ApiParam(value="The event date of the category scores to retrieved")                    @RequestParam(value = "eventDate")                      String eventDate,
                @ApiParam(value="The event date of the category scores to retrieved")                    @RequestParam(value = "categoryCode")                    String categoryCode,
                @ApiParam(value="The primary entity level code of the associated entity") 	            @RequestParam(value = "primaryEntityLevelCode") String primaryEntityLevelCode,
                @ApiParam(value="The primary entity number of the associated entity") 	            @RequestParam(value = "primaryEntityNumber")    String primaryEntityNumber,
                HttpServletRequest request)
            throws Exception
    {
	// no review key: the scores are looked up by entity
        return this.getCustomerRiskRatingAttributeScores(null, eventDate, categoryCode, primaryEntityLevelCode, primaryEntityNumber, request);
    }

    /**
     * Fetches one review. The optional lock parameter goes both to getLockAction, which picks the
     * audit action, and to the service's verified lookup. A null result ends in NotFoundException
     * without audit().
     */
    @ApiDoc(value = "Retrieve a CDD review", desc = "Retrieve an existing CDD Review from the system", 
    			responses = @ApiResponse(HttpStatus.NOT_FOUND))
    @RequestMapping(value = "/{reviewKey}", method = RequestMethod.GET, produces = { "application/vnd.sas.cdd.review+json", "application/vnd.sas.cdd.review+xml", 
    																MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE,
																	"application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", 
																	"text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<CDDReviewRep> getCDDReview(@ApiParam(value = "review key") @PathVariable(value = "reviewKey") Long reviewKey,
    										@RequestParam(value = "lock", required = false) String lock, 
    										HttpServletRequest request) throws Exception
    {
    	prepareToAudit(reviewKey, getLockAction(Action.GET, lock), "Get review");
    	
        // The lock value reaches the service unchanged, and is null when the parameter is absent.
        CDDReview review = cddReviewService.getCDDReviewWithVerification(reviewKey, lock);

        if (review != null) {
            // Links added: self from the request, edit as a PUT on /cddReviews/{reviewKey}, and
            // scores pointing at the score index served by getReviewScoreLinks.
            CDDReviewRep content = new CDDReviewRep(review);
            String self = "/cddReviews/" + reviewKey;
            String scoreLink = getEntityBaseUri(CDDReviewController.servicePath, String.valueOf(reviewKey)) + "/customerRiskRating/scores";
            addLinks(content.getLinks(), request, getSelfLink(request), 
            					new LinkMapping("edit", self, null, RequestMethod.PUT.name()),
                                new LinkMapping("scores", scoreLink, RequestMethod.GET.name()));
            
            
            audit();
            
            return createResponseEntity(content, request, HttpStatus.OK, null);
        }

        // Reached only when the service returned null; audit() is never called on this path.
        throw new NotFoundException();
    }

    /**
     * Creates a review from the posted representation and answers 201 with a Location header, the
     * review and links to get, edit and score it. Conversion and creation share one try block, so
     * a failure in either is logged with the request details and then rethrown unchanged, ending
     * the method before audit.
     */
    @ApiDoc(value = "Create a review", desc = "Create a new review in the system", 
    			responses = {@ApiResponse(HttpStatus.BAD_REQUEST), 
    				@ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation")} )
    @RequestMapping(value = "", method = RequestMethod.POST, 
    				consumes = { "application/vnd.sas.cdd.review+json", "application/vnd.sas.cdd.review+xml", 
    							 MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE }, 
    				produces = { "application/vnd.sas.cdd.review+json", "application/vnd.sas.cdd.review+xml", 
    						 MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE })
    @ResponseStatus(HttpStatus.CREATED)
    public ResponseEntity<CDDReviewRep> createReview(@ApiBody("The review to create") @RequestBody CDDReviewRep reviewRep, 
    													HttpServletRequest request) throws Exception
    {
    	CDDReview review = null;
    	// No key exists yet, so auditing starts with a null id, and the key is supplied later
    	// through audit(review.getKey()).
    	prepareToAudit(null, Action.CREATE, "Create a review");

        try {
            review = reviewRep.toCDDReview();

            // The key read after this call comes from the same CDDReview object handed to the
            // service.
            cddReviewService.createReview(review);
        } 
        catch (Exception e) {
        	getLogger().error("Failure attempting to create review.");
            logRequestInfo(request);
            getLogger().error("Error", e);
            throw e;
        }

        CDDReviewRep updatedReviewRep = null;
        HttpHeaders responseHeaders = new HttpHeaders();

        // review is assigned before the service call, so it is non-null here whenever toCDDReview
        // returned an object.
        if (review != null) {
            updatedReviewRep = new CDDReviewRep(review);
            // The Location header is built from the key and the request, and uses the same key as
            // the self, get and edit links below.
            setLocationHeader(String.valueOf(review.getKey()), request, responseHeaders);
            String self = "/cddReviews/" + review.getKey();
            String scoreLink = getEntityBaseUri(CDDReviewController.servicePath, String.valueOf(review.getKey())) + "/customerRiskRating/scores";
            
            // get and edit share the path /cddReviews/{key} and differ only in method, GET or PUT.
            addLinks(updatedReviewRep.getLinks(), request, getSelfLink(request), 
            					new LinkMapping("get", self, null, RequestMethod.GET.name()),
            					new LinkMapping("edit", self, null, RequestMethod.PUT.name()), 
                                new LinkMapping("scores", scoreLink, RequestMethod.GET.name()));
        }

        audit(review.getKey());
        
        // Built directly with the Location header and status CREATED, unlike the GET handlers,
        // which go through createResponseEntity.
        return new ResponseEntity<CDDReviewRep>(updatedReviewRep, responseHeaders, HttpStatus.CREATED);
    }

    /**
     * HEAD on a review delegates to the GET handler with no lock, so existence follows the same
     * lookup: a missing review raises NotFoundException, and an existing one is audited as a GET.
     * The primitive long key is boxed when passed on.
     */
    @RequestMapping(value = "/{reviewKey}", method = RequestMethod.HEAD)
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity checkCddReviewExists(@PathVariable(value = "reviewKey") long reviewKey,HttpServletRequest request) throws Exception
    {
    	return getCDDReview(reviewKey, null, request);
    }
    
    /**
     * Replaces a review by key. The path key and the converted body go to editReview as separate
     * arguments, and the response shows the converted body as sent rather than a fresh read from
     * the service, with empty headers and status 200.
     */
    @ApiDoc(value = "Edit a review", desc = "Edit an existing review in the system", 
			responses = {@ApiResponse(HttpStatus.NOT_FOUND), @ApiResponse(HttpStatus.BAD_REQUEST), 
					@ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation")})
    @RequestMapping(value = "/{reviewKey}", method = RequestMethod.PUT, 
    				consumes = { "application/vnd.sas.cdd.review+json", "application/vnd.sas.cdd.review+xml",
    							MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}, 
    				produces = { "application/vnd.sas.cdd.review+json", "application/vnd.sas.cdd.review+xml", 
						MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE })
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<CDDReviewRep> editReview(@ApiParam(value = "review key") @PathVariable(value = "reviewKey") Long reviewKey, 
    												@ApiBody("the updated review") @RequestBody CDDReviewRep reviewRep, 
					    							HttpServletRequest request) throws Exception
    {
    	prepareToAudit(reviewKey, Action.UPDATE, "Edit a review");
    	CDDReview review = null;

        try {
            review = reviewRep.toCDDReview();

            // The path key is passed alongside the body; the controller does not compare it with
            // any key inside the body.
            cddReviewService.editReview(reviewKey, review);

        } catch (Exception e) {
        	getLogger().error("Failure attempting to edit review.");
            logRequestInfo(request);
            getLogger().error("Error", e);
            throw e;
        }

        CDDReviewRep updatedReviewRep = null;
        HttpHeaders responseHeaders = new HttpHeaders();

        if (review != null) {
            // updatedReviewRep stays null only if toCDDReview returned null, which gives a 200
            // with an empty body.
            updatedReviewRep = new CDDReviewRep(review);
        }

        audit();
        
        return new ResponseEntity<CDDReviewRep>(updatedReviewRep, responseHeaders, HttpStatus.OK);
    }

    /**
     * Overrides the BaseController hook, and the handlers here log through it.
     */
    @Override
    protected Logger getLogger()
    {
        return _log;
    }

    /**
     * Static access to the "cddReviews" segment, usable without a controller instance.
     */
    public static String getBaseServicePath()
    {
        return servicePath;
    }

    /**
     * Builds the query parameters that paging links repeat. Only filter and sortBy feed the map,
     * which starts empty and is filled by addFilterAndSortParameters.
     */
    protected HashMap<String, String> getKnownParameters(EntityId id, String filter, String sortBy, String relationships)
    {
        HashMap<String, String> uriParameters = new HashMap<String, String>();

        addFilterAndSortParameters(filter, sortBy, uriParameters);

        return uriParameters;
    }

    /**
     * Single-review route: the path key replaces any reviewKeys in the body with a one-element
     * list, then the bulk route handler runs. Long.valueOf throws NumberFormatException on a
     * non-numeric key, before auditing starts.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/{cddReviewKey}/triageRequests/route")
    public ResponseEntity<Void> routeCddreview(@RequestBody CddReviewTriageParameters cddReviewTriageParameters, @PathVariable(value = "cddReviewKey") String cddReviewKey,
                                    HttpServletRequest request)
        throws Exception
    {
		cddReviewTriageParameters.setReviewKeys(Collections.singletonList(Long.valueOf(cddReviewKey)));
		return routeCddReviews(cddReviewTriageParameters, request);
    }

    /**
     * Bulk route for the older body type. The CddReviewTriageParameters are converted to
     * TriageParameters and passed with the flag true, and nothing comes back in the body. Every
     * exception is rethrown; only service and data-access errors first log the owner's long id.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/triageRequests/route")
    public ResponseEntity<Void> routeCddReviews(@RequestBody CddReviewTriageParameters cddReviewTriageParameters,
                                    HttpServletRequest request)
        throws Exception
    {
		try {
		    // The audit id is the review keys joined by getIds, e.g. [3, 8] becomes "3 8 ".
		    prepareToAudit(getIds(cddReviewTriageParameters.getReviewKeys()), Action.UPDATE, "Route reviews");
		    cddReviewService.routeCddReviews(toTriageParameters(cddReviewTriageParameters), true);
		} catch (Exception e) {
		    // Only ServiceException and DataAccessException add the owner id to the log; any other
		    // exception is rethrown without logging here.
		    if (e instanceof ServiceException || e instanceof DataAccessException) {
		        getLogger().error("ownerUserLongId: " + cddReviewTriageParameters.getOwnerUserLongId());
		    }
		    throw e;
		}
		HttpHeaders responseHeaders = new HttpHeaders();
		audit(); 
		// A Void entity: status 200, empty headers, no body.
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
    }

    /**
     * Single-review check-in, built like the single route: the path key is parsed with
     * Long.valueOf and set as the only review key before delegating.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/{cddReviewKey}/triageRequests/checkin")
    public ResponseEntity<Void> checkinCddreview(@RequestBody CddReviewTriageParameters cddReviewTriageParameters, @PathVariable(value = "cddReviewKey") String cddReviewKey,
                                       HttpServletRequest request)
        throws Exception
    {
		cddReviewTriageParameters.setReviewKeys(Collections.singletonList(Long.valueOf(cddReviewKey)));
		return checkinCddreviews(cddReviewTriageParameters, request);
    }

    /**
     * Bulk check-in for the older body type, shaped like the bulk route: audited as CHECKIN,
     * converted to TriageParameters, flag true, no body returned.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkin")
    public ResponseEntity<Void> checkinCddreviews(@RequestBody CddReviewTriageParameters cddReviewTriageParameters,
                                       HttpServletRequest request)
        throws Exception
    {
		try {
		    prepareToAudit(getIds(cddReviewTriageParameters.getReviewKeys()), Action.CHECKIN, "Checkin reviews");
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
     * Single-review checkout; the path key overrides the body's keys before the bulk checkout
     * runs.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/{cddReviewKey}/triageRequests/checkout")
    public ResponseEntity<Void> checkoutCddreview(@RequestBody CddReviewTriageParameters cddReviewTriageParameters, @PathVariable(value = "cddReviewKey") String cddReviewKey,
                                    HttpServletRequest request)
        throws Exception
    {
		cddReviewTriageParameters.setReviewKeys(Collections.singletonList(Long.valueOf(cddReviewKey)));

		return checkoutCddreviews(cddReviewTriageParameters, request);
    }

    /**
     * Bulk checkout for the older body type, audited as CHECKOUT; errors are handled as in the
     * route and check-in handlers.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkout")
    public ResponseEntity<Void> checkoutCddreviews(@RequestBody CddReviewTriageParameters cddReviewTriageParameters,
                                    HttpServletRequest request)
        throws Exception
    {
		try {
		    prepareToAudit(getIds(cddReviewTriageParameters.getReviewKeys()), Action.CHECKOUT, "Checkout reviews");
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
    
    /**
     * Copies the body's review keys into an array: a null list gives null, and an empty list gives
     * a zero-length array.
     */
    private Long[] toCddReviewKeyArray(CddReviewTriageParameters cddReviewTriageParameters) 
    {
		Long[] cddReviewKeys = null;
		List<Long> cddreviewNumberList = 
		cddReviewTriageParameters.getReviewKeys();
		if (cddreviewNumberList != null) 
		{
		    // toArray with a zero-length array returns a new Long[] sized to the list.
		    cddReviewKeys = cddreviewNumberList.toArray(new Long[0]);
		}
		return cddReviewKeys;
    }

    /**
     * Version-2 route with the same path and method as the older bulk route, chosen when the
     * request carries the header apiVersion=2. It takes TriageParameters directly, passes the flag
     * false and returns the service's updated parameters in the body.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/triageRequests/route", headers = "apiVersion=2")
    public ResponseEntity<TriageParameters> routeCddReviews(@RequestBody TriageParameters triageParameters, HttpServletRequest request)
                    					throws Exception
    {
    	TriageParameters updatedParameters = null;
    	// Here prepareToAudit runs before the try, unlike the older handlers; the audit id comes
    	// from getTriageAuditId, and the description names the key type from
    	// getTriageAuditKeyString.
    	prepareToAudit(getTriageAuditId(triageParameters), Action.UPDATE, "Route reviews by " + getTriageAuditKeyString());
		try {
		    updatedParameters = cddReviewService.routeCddReviews(triageParameters, false);
		} catch (Exception e) {
		    if (e instanceof ServiceException || e instanceof DataAccessException) {
		        // The logged owner id comes from getOwnerUserId, the field that toTriageParameters
		        // fills from ownerUserLongId for the older body.
		        getLogger().error("ownerUserLongId: " + triageParameters.getOwnerUserId());
		    }
		    throw e;
		}
		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		// The body is whatever the service returned, null included.
		return new ResponseEntity<TriageParameters>(updatedParameters, responseHeaders, HttpStatus.OK);
    }

    /**
     * Version-2 check-in, selected by the apiVersion=2 header; it returns the updated
     * TriageParameters.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkin", headers = "apiVersion=2")
    public ResponseEntity<TriageParameters> checkinCddreviews(@RequestBody TriageParameters triageParameters, 
    											HttpServletRequest request) throws Exception
    {
    	TriageParameters updatedParameters = null;
    	prepareToAudit(getTriageAuditId(triageParameters), Action.CHECKIN, "Checkin reviews by " + getTriageAuditKeyString());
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
     * Version-2 checkout, following the same pattern with Action.CHECKOUT.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkout", headers = "apiVersion=2")
    public ResponseEntity<TriageParameters> checkoutCddreviews(@RequestBody TriageParameters triageParameters,
                                    HttpServletRequest request) throws Exception
    {			
    	TriageParameters updatedParameters = null;
    	prepareToAudit(getTriageAuditId(triageParameters), Action.CHECKOUT, "Checkout reviews by " + getTriageAuditKeyString());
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
     * Wraps each review key in a RecordId, keeping the order. Null or empty input gives an empty
     * list, never null. Example: [5, 9] gives RecordId(5), RecordId(9).
     */
    private List<RecordId> toRecordIds(List<Long> reviewKeys) 
    {
		List<RecordId> recordIds = new ArrayList<RecordId>();
		if (reviewKeys != null && !reviewKeys.isEmpty()) {
		    for (Long reviewKey : reviewKeys) {
				recordIds.add(new RecordId(reviewKey));
	    	}
		} 
		return recordIds;
    }

    /**
     * Maps the older body onto TriageParameters: ownerUserLongId becomes ownerUserId, queueCode is
     * copied, and reviewKeys become recordIds through toRecordIds.
     */
    private TriageParameters toTriageParameters(CddReviewTriageParameters cddReviewTriageParameters) 
    {
		TriageParameters triageParameters = new TriageParameters();
		triageParameters.setOwnerUserId(cddReviewTriageParameters.getOwnerUserLongId());
		triageParameters.setQueueCode(cddReviewTriageParameters.getQueueCode());
		triageParameters.setRecordIds(toRecordIds(cddReviewTriageParameters.getReviewKeys()));
		return triageParameters;
    }
    
    /**
     * Joins keys for an audit id, each followed by one space, so a non-empty result ends with a
     * trailing space. Null or an empty list gives "", and a null element is written as "null".
     */
    private static String getIds(List<Long> idLongs)
    {
    	if (idLongs == null)
    		return "";
    	StringBuilder ids = new StringBuilder();
    	for (Long l : idLongs)
    	{
    		ids.append(String.valueOf(l));
    		ids.append(" ");
    	}
    	return ids.toString();
    }
}
