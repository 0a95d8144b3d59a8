/*
 * Serves REST endpoints under the "entities" path that list alerted entities, fetch one alerted
 * entity, list impacted entities, report an alert count, and run check-in, check-out and route
 * triage actions through EntityService. Each handler calls prepareToAudit first, does its work,
 * and calls audit() just before building the response, so audit() runs only when the work finishes
 * without an exception. Read handlers wrap results in representation beans and attach links,
 * picking each item's self link and media type from its entity level code. Each triage action has
 * three forms: a single-entity form that wraps query parameters into one EntityId and delegates to
 * the list form, a list form that converts EntityTriageParameters to TriageParameters, and an
 * apiVersion=2 form that takes TriageParameters directly and returns the service's result.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.EntityService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.service.util.FilterExpressionUtil;
import com.ralnoro.aml.services.domain.AlertedEntity;
import com.ralnoro.aml.services.domain.ImpactedEntity;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.AlertedEntityRep;
import com.ralnoro.aml.services.rest.representation.EntityId;
import com.ralnoro.aml.services.rest.representation.EntityTriageParameters;
import com.ralnoro.aml.services.rest.representation.ImpactedEntityRep;
import com.ralnoro.aml.services.rest.representation.LinksCollectionRep;
import com.ralnoro.aml.services.rest.representation.RecordId;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.services.rest.representation.RepresentationUtil;
import com.ralnoro.aml.services.rest.representation.TriageParameters;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.commons.antlr.ParseException;
import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping(value = "/" + EntityController.servicePath)
public class EntityController extends BaseController
{
	static final String servicePath = "entities";
	/**
	 * Sub-path for the alias endpoint that serves the same alerted-entity collection as the root
	 * path.
	 */
	private static final String alerted = "alerted";
	/**
	 * Returned by getLogger, which this class's error logging goes through.
	 */
	private final Logger _log = Logger.getLogger(EntityController.class);

	/**
	 * Spring injects this. Every query and triage change in this controller goes through it.
	 */
	@Autowired
	private EntityService entityService;
	
	/**
	 * Maps an entity level code to the base service path of the controller that serves that kind
	 * of entity, then joins it with the entity number through getEntityBaseUri. For example, "ACC"
	 * with number "123" builds the URI from AccountController.getBaseServicePath() and "123". Each
	 * comparison calls equals on the literal, so a null code causes no exception and falls through
	 * to the last branch.
	 */
	private String getSpecificEntityBaseUri(String entityNumber, String entityLevelCode){
		if ("PTY".equals(entityLevelCode)){
			return getEntityBaseUri(CustomerController.getBaseServicePath(), entityNumber);
		} else if ("ACC".equals(entityLevelCode)) {
			return getEntityBaseUri(AccountController.getBaseServicePath(), entityNumber);
		} else if ("HHD".equals(entityLevelCode)) {
			return getEntityBaseUri(HouseholdController.getBaseServicePath(), entityNumber);
		} else if ("ASC".equals(entityLevelCode)) { 
			return getEntityBaseUri(AssociateController.getBaseServicePath(), entityNumber);
		} else if ("BNK".equals(entityLevelCode)) {
			return getEntityBaseUri(BankController.getBaseServicePath(), entityNumber);
		} else if ("EXT".equals(entityLevelCode)) {
			return getEntityBaseUri(ExternalPartyController.getBaseServicePath(), entityNumber);
		} else {
			// A null or unrecognized level code gives an empty URI, not an exception.
			return "";
		}
	}
	
	/**
	 * Parallel to getSpecificEntityBaseUri. It maps the same six level codes to collection media
	 * types. When a level code is added, both methods need the new branch so the self link and its
	 * media type stay matched.
	 */
	protected String getCollectionMediaTypeForEntity(HttpServletRequest request, String entityLevelCode) {
		if ("PTY".equals(entityLevelCode)){
			return getCollectionMediaType(request, "application/vnd.sas.aml.customer");
		} else if ("ACC".equals(entityLevelCode)) {
			return getCollectionMediaType(request, "application/vnd.sas.aml.account");
		} else if ("HHD".equals(entityLevelCode)) {
			return getCollectionMediaType(request, "application/vnd.sas.aml.household");
		} else if ("ASC".equals(entityLevelCode)) { 
			return getCollectionMediaType(request, "application/vnd.sas.aml.associate");
		} else if ("BNK".equals(entityLevelCode)) {
			return getCollectionMediaType(request, "application/vnd.sas.aml.bank");
		} else if ("EXT".equals(entityLevelCode)) {
			return getCollectionMediaType(request, "application/vnd.sas.aml.externalParty");
		} else {
			return "";
		}
		
	}

	/**
	 * Alias at "entities/alerted" that takes the same parameters as the root collection endpoint
	 * and returns its result.
	 */
	@RequestMapping(
		value = alerted,
		method = { RequestMethod.GET, RequestMethod.POST },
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
	@ResponseStatus(value = HttpStatus.OK)
	public ResponseEntity<ResourceCollection<AlertedEntityRep>> getAlertedEntitiesAtAlertsURI(
		@RequestParam(value = "relationships", required = false) String relationships,
		@RequestParam(value = "filter", required = false) String filter,
		@RequestParam(value = "start", required = false) Long start,
		@RequestParam(value = "limit", required = false) Integer limit,
		@RequestParam(value = "sortBy", required = false) String sortBy,
		@RequestParam(value = "previousCount", required = false) Long previousCount,
		HttpServletRequest request
	) throws ParseException, Exception{
		// Passes the limit through restrictLimitParameter before delegating. getAlertedEntities
		// then applies it again to the value it receives.
		limit = this.restrictLimitParameter(limit);
		return getAlertedEntities(relationships, filter, start, limit, sortBy, previousCount, request);
	}
	
	@RequestMapping(value = "",
		method = { RequestMethod.GET, RequestMethod.POST },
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
	@ResponseStatus(value = HttpStatus.OK)
	public ResponseEntity<ResourceCollection<AlertedEntityRep>> getAlertedEntities(
		@RequestParam(value = "relationships", required = false) String relationships,
		@RequestParam(value = "filter", required = false) String filter,
		@RequestParam(value = "start", required = false) Long start,
		@RequestParam(value = "limit", required = false) Integer limit,
		@RequestParam(value = "sortBy", required = false) String sortBy,
		@RequestParam(value = "previousCount", required = false) Long previousCount,
		HttpServletRequest request) throws ParseException, Exception {
		// The audit id is "*" because this request spans many entities, not one.
		prepareToAudit("*", Audit.Action.GET, "Get all alerted entities");
		limit = this.restrictLimitParameter(limit);
		
		// A client paging forward can send the total it got earlier as previousCount. The service
		// is then asked not to compute a count.
		boolean includeCount = true;
		if (previousCount != null)
		{
			includeCount = false;
		}
		// Sort keys are derived from the raw sortBy text and the request.
		List<SortKey> sortBys = getSortBys(sortBy, request);

		// The query filter is built from the request with these field names passed in. The filter
		// string parameter is used only to carry the filter into the paging links below.
		Expression expression = getFilterExpression(request, "ownerUserLongId", "entityLevelCode", "entityNumber");
		// Bundles paging, sorting and filtering into the options object that the service reads.
		AMLQueryOptions queryOptions = getNewQueryOptions(start, limit, sortBys, expression);

		ListWithTotalCount<AlertedEntity> customerListWithTotalCount = this.entityService.getAlertedEntities(queryOptions, includeCount);
		List<AlertedEntity> customers = customerListWithTotalCount.getResultList();
		// Picks the total for the response. For example, previousCount=250 gives count 250
		// whatever the service returned. Without previousCount, the service's own count is used.
		Long count = null;
		if (previousCount != null)
		{
			count = previousCount;
		}
		else
		{
			count = customerListWithTotalCount.getCount();
		}

		// Root URI used as the base of the paging links.
		String requestUri = getRootUri(request);
		// Collection-level links are the request's own self link plus a link to the
		// triage-requests resource under this controller's path.
		List<Link> links = createLinks(request,
						getSelfLink(request),
						new LinkMapping("triageRequests", "/" + getBaseServicePath() + "/triageRequests")
						);
		// Paging links carry filter, sortBy and relationships so that following them repeats the
		// same query. The id argument is null, so no entity key fields are added.
		addPagingLinks(links, requestUri, start, limit, new Long(count), request, getKnownEntityParameters(null, filter, sortBy, relationships));

		// Converts each AlertedEntity into an AlertedEntityRep with the default converters, and
		// stamps the collection with the entity collection media type.
		ResourceCollection<AlertedEntityRep> entitiesCollection = RepresentationBeanFactory
				.createRepResourceCollection(customers, AlertedEntityRep.class, links, start, limit, count,
						getCollectionMediaType(request, "application/vnd.sas.aml.entity"), RepresentationUtil.getDefaultConverters());
		// Guards against a null collection before giving each item a self link that points at the
		// controller for its own level code.
		if (entitiesCollection != null){
			for (AlertedEntityRep alertedEntityRep : entitiesCollection.getItems()) {
				addLinks(alertedEntityRep.getLinks(), request, new LinkMapping("self", getSpecificEntityBaseUri(alertedEntityRep.getEntityNumber(), alertedEntityRep.getEntityLevelCode()), getCollectionMediaTypeForEntity(request, alertedEntityRep.getEntityLevelCode())));
			}
		}
		// Unlike the other handlers, this audit call receives the filter expression that was
		// applied.
		audit(expression);
		return createResponseEntity(entitiesCollection, request, HttpStatus.OK, null);
	}
	
	/**
	 * Returns the first alerted entity that matches the given identifying fields. entityLevelCode
	 * is required; the number and key are optional.
	 */
	@RequestMapping(value = "first",
	method = { RequestMethod.GET },
	produces = {"application/vnd.sas.aml.entity+json",
				"application/vnd.sas.aml.entity+xml",
				"application/xml",
				"application/json",
				"application/vnd.sas.aml.table+json",
				"application/vnd.sas.aml.table+xml",
				"text/csv"
				}
)
	@ResponseBody
	@ResponseStatus(value = HttpStatus.OK)
	public ResponseEntity<AlertedEntityRep> getAlertedEntity(
			@RequestParam(value = "entityLevelCode", required = true) String entityLevelCode,
			@RequestParam(value = "entityNumber", required = false) String entityNumber,
			@RequestParam(value = "entityKey", required = false) Long entityKey,
			@RequestParam(value = "lock", required = false) String lock,
			HttpServletRequest request
	) throws Exception {
		AlertedEntity alertedEntity=null;
		// getLockAction derives the audit action from GET and the lock value, so a locking read is
		// audited differently from a plain read.
		prepareToAudit(getAuditId(entityKey, entityNumber, entityLevelCode), getLockAction(Audit.Action.GET, lock), "Get entity by entityKey, entityNumber, entityLevelCode");
		// A non-blank lock goes through the service's dedicated lookup by level code, number and
		// lock. entityKey is not passed on that path.
		if (StringUtils.isNotBlank(lock)){
			alertedEntity= entityService.getAlertedEntity(entityLevelCode, entityNumber, lock);
		} else {
			// Without a lock, a filter is built from the four field names paired by position with
			// their values, and the general alerted-entity query runs.
			Expression expression=FilterExpressionUtil.buildExpressionForFieldsIgnoreNull(new String[]{"entityKey", "entityNumber", "entityLevelCode", "lock"}, new Object[]{entityKey, entityNumber, entityLevelCode, lock});
			AMLQueryOptions queryOptions=new AMLQueryOptions();
			queryOptions.setFilter(expression);
			// No total is requested because only the first result is kept. An empty result leaves
			// alertedEntity null.
			ListWithTotalCount<AlertedEntity> customerListWithTotalCount = this.entityService.getAlertedEntities(queryOptions, false);
			if (customerListWithTotalCount.hasResults()) alertedEntity = customerListWithTotalCount.getResultList().get(0);
		}
		// A missing match is reported as NotFoundException, not an empty body.
		if (alertedEntity==null){
			throw new com.ralnoro.aml.services.rest.NotFoundException();
		} else {
			AlertedEntityRep alertedEntityRep= new AlertedEntityRep(alertedEntity);
			// The triage link parameters come from the request's key, number and level code, not
			// from the fields of the entity that was found.
			EntityId id = new EntityId(entityKey, entityNumber, entityLevelCode);
			HashMap<String, String> uriParameters = getKnownEntityParameters(id, null, null, null);

			// The self link goes to the type-specific entity URI. The triageRequests link carries
			// the known entity parameters so a client can follow it straight to this entity's
			// triage actions.
			addLinks(alertedEntityRep.getLinks(), request, new LinkMapping("self", getSpecificEntityBaseUri(alertedEntityRep.getEntityNumber(), alertedEntityRep.getEntityLevelCode()), getCollectionMediaTypeForEntity(request, alertedEntityRep.getEntityLevelCode())),
																	new LinkMapping("triageRequests", "/" + getBaseServicePath() + "/triageRequests", uriParameters));
			audit();
			return createResponseEntity(alertedEntityRep, request, HttpStatus.OK, null);
		}	
	}

	/**
	 * Lists the entities impacted by one entity. The number and level code are required. entityKey
	 * is a String here, unlike the Long used elsewhere in this class.
	 */
	@RequestMapping(value = "impacted",
		method = { RequestMethod.GET },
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
	@ResponseStatus(value = HttpStatus.OK)
	public ResponseEntity<ResourceCollection<ImpactedEntityRep>> getImpactedEntities(
		@RequestParam(value = "relationships", required = false) String relationships,
		@RequestParam(value = "entityNumber", required = true) String entityNumber,
		@RequestParam(value = "entityLevelCode", required = true) String entityLevelCode,
		@RequestParam(value = "entityKey", required = false) String entityKey,
		HttpServletRequest request) throws ParseException, Exception{
		prepareToAudit(getAuditId(entityKey, entityNumber, entityLevelCode), Audit.Action.GET, "Get impacted entities by entityKey, entityNumber, entityLevelCode");
		// The service gets number, level code and key. This result is not paged or filtered.
		List<ImpactedEntity> impactedEntities= this.entityService.getImpactedEntities(entityNumber, entityLevelCode, entityKey);
		getRootUri(request);
		List<Link> links = createLinks(request,
				getSelfLink(request),
				new LinkMapping("triageRequests", "/" + getBaseServicePath() + "/triageRequests")
				);
		// The start, limit and count arguments are null because the whole list is returned as one
		// unpaged collection.
		ResourceCollection<ImpactedEntityRep> entitiesCollection = RepresentationBeanFactory.createRepResourceCollection(impactedEntities, ImpactedEntityRep.class
							, links, null, null, null,
				getCollectionMediaType(request, "application/vnd.sas.aml.entity"), RepresentationUtil.getDefaultConverters());
		
		// Same per-item self-link step as the alerted list, keyed on each impacted entity's own
		// level code.
		if (entitiesCollection != null){
			for (ImpactedEntityRep impactedEntityRep : entitiesCollection.getItems()) {
				addLinks(impactedEntityRep.getLinks(), request, new LinkMapping("self", getSpecificEntityBaseUri(impactedEntityRep.getEntityNumber(), impactedEntityRep.getEntityLevelCode()), getCollectionMediaTypeForEntity(request, impactedEntityRep.getEntityLevelCode())));
			}
		}
		audit();
		return createResponseEntity(entitiesCollection, request, HttpStatus.OK, null);
	}

	@Override
	protected Logger getLogger()
	{
		return this._log;
	}

	/**
	 * Static so other controllers can build links into this one without a reference to it.
	 */
	public static String getBaseServicePath()
	{
		return servicePath;
	}
	
	/**
	 * Returns the number of alerts for one entity. Any exception, including one raised by
	 * prepareToAudit, is logged with the level code and number and answered as count 0 with status
	 * OK.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "alertCount")
	public ResponseEntity<Long> getEntityAlertCount(
			  @RequestParam(value = "entityKey", required = false) Long entityKey,
			  @RequestParam(value = "entityNumber", required = false) String entityNumber,
			  @RequestParam(value = "entityLevelCode", required = true) String entityLevelCode,
			  HttpServletRequest request) throws Exception {
		Long count = 0L;
		try{
			prepareToAudit(getAuditId(entityKey, entityNumber, entityLevelCode), Audit.Action.GET, "Get alert count by entityKey, entityNumber, entityLevelCode");
			// Only the level code and number reach the service. The entityKey parameter is used
			// for the audit id alone.
			count = this.entityService.getEntityAlertCount(entityLevelCode, entityNumber);
		} catch (Exception ex){
			this.getLogger().error("Cannot get entity count for entity type:" + entityLevelCode + " number:" + entityNumber, ex);
			count = 0L;
		}
		
		audit();
		// Sends an empty HttpHeaders rather than null, unlike the collection handlers.
		return createResponseEntity(count, request, HttpStatus.OK, new HttpHeaders());

	}
		
	/**
	 * The params condition sends any check-in that carries entityLevelCode as a query parameter
	 * here instead of to the list form. The body's owner and queue settings are kept.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkin", params={"entityLevelCode"})
	public ResponseEntity<Void> checkinEntity(
		  @RequestBody EntityTriageParameters customerTriageParameters,
		  @RequestParam(value = "entityKey", required = false) Long entityKey,
		  @RequestParam(value = "entityNumber", required = false) String entityNumber,
		  @RequestParam(value = "entityLevelCode", required = true) String entityLevelCode,
		  HttpServletRequest request) throws Exception {

		EntityId entityId = new EntityId(entityKey, entityNumber, entityLevelCode);
		// Replaces any entity ids in the body with a single-element list built from the query
		// parameters.
		customerTriageParameters.setEntityIds(Collections.singletonList(entityId));
		return checkinEntities(customerTriageParameters, request);
	}
	
	@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkin")
	public ResponseEntity<Void> checkinEntities(@RequestBody EntityTriageParameters customerTriageParameters, HttpServletRequest request) throws Exception {
		// Conversion and auditing sit inside the try, so failures there also pass through the
		// logging branch before being rethrown.
		try {
			TriageParameters tp = this.toTriageParameters(customerTriageParameters);
			prepareToAudit(getTriageAuditId(tp), Audit.Action.CHECKIN, "Checkin entity by " + getTriageAuditKeyString());
			// The list forms pass true and ignore the return value. The apiVersion=2 forms pass
			// false and return what the service gives back.
			this.entityService.checkinEntities(tp, true);
		} catch (Exception e){
			// Only service and data-access failures log the owner id. Every exception is rethrown
			// unchanged for the framework to handle.
			if (e instanceof ServiceException || e instanceof DataAccessException){
				getLogger().error("ownerUserLongId: " + customerTriageParameters.getOwnerUserId());
			}
			throw e;
		}
		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		// Success carries no body, only status OK.
		return new ResponseEntity<>(null, responseHeaders, HttpStatus.OK);

	}
	
	/**
	 * The apiVersion=2 header selects this overload. It takes the service-level TriageParameters
	 * directly, so no conversion step is needed.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkin",headers = "apiVersion=2")
	public ResponseEntity<TriageParameters> checkinEntities(@RequestBody TriageParameters triageParameters, HttpServletRequest request) throws Exception {
		// Here prepareToAudit runs before the try block, so a failure in it skips the owner-id
		// logging.
		prepareToAudit(getTriageAuditId(triageParameters), Audit.Action.CHECKIN, "Checkin entity by " + getTriageAuditKeyString());
		TriageParameters updatedParameters = null;
		try {
			updatedParameters = this.entityService.checkinEntities(triageParameters, false);
		} catch (Exception e){
			if (e instanceof ServiceException || e instanceof DataAccessException){
				getLogger().error("ownerUserLongId: " + triageParameters.getOwnerUserId());
			}
			throw e;
		}
		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		// Returns the TriageParameters the service produced, which lets the caller see the result
		// of the check-in.
		return new ResponseEntity<TriageParameters>(updatedParameters, responseHeaders, HttpStatus.OK);
	}
	
	/**
	 * Single-entity check-out, selected by the entityLevelCode query parameter. It follows the
	 * same wrap-and-delegate steps as checkinEntity.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkout", params={"entityLevelCode"})
	public ResponseEntity<Void> checkoutEntity(
		  @RequestBody EntityTriageParameters customerTriageParameters,
		  @RequestParam(value = "entityKey", required = false) Long entityKey,
		  @RequestParam(value = "entityNumber", required = false) String entityNumber,
		  @RequestParam(value = "entityLevelCode", required = false) String entityLevelCode,
		  HttpServletRequest request) throws Exception {

		customerTriageParameters.setEntityIds(Collections.singletonList(new EntityId(entityKey, entityNumber, entityLevelCode)));
		return checkoutEntities(customerTriageParameters, request);	
	}
	
	/**
	 * List form of check-out. It converts the body, audits with the CHECKOUT action, and asks the
	 * service to check out every listed record.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkout")
	public ResponseEntity<Void> checkoutEntities(@RequestBody EntityTriageParameters entityTriageParameters, HttpServletRequest request) throws Exception {
		try {
			TriageParameters triageParameters = this.toTriageParameters(entityTriageParameters);
			
			prepareToAudit(getTriageAuditId(triageParameters), Audit.Action.CHECKOUT, "Checkout entity by " + getTriageAuditKeyString());
			this.entityService.checkoutEntities(triageParameters, true);
		} catch (Exception e){
			if (e instanceof ServiceException || e instanceof DataAccessException){
				getLogger().error("ownerUserLongId: " + entityTriageParameters.getOwnerUserId());
			}
			throw e;
		}
		
		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<>(null, responseHeaders, HttpStatus.OK);
	}
	
	/**
	 * apiVersion=2 check-out. It returns the service's updated parameters, not an empty body.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkout",headers = "apiVersion=2")
	public ResponseEntity<TriageParameters> checkoutEntities(@RequestBody TriageParameters triageParameters, HttpServletRequest request) throws Exception {
		prepareToAudit(getTriageAuditId(triageParameters), Audit.Action.CHECKOUT, "Checkout entity by " + getTriageAuditKeyString());
		TriageParameters updatedParameters = null;
		try {
			updatedParameters = this.entityService.checkoutEntities(triageParameters, false);
		} catch (Exception e){
			if (e instanceof ServiceException || e instanceof DataAccessException){
				getLogger().error("ownerUserLongId: " + triageParameters.getOwnerUserId());
			}
			throw e;
		}
		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<TriageParameters>(updatedParameters, responseHeaders, HttpStatus.OK);
	}
	
	/**
	 * Single-entity route. It replaces the body's entity ids with one EntityId built from the
	 * query parameters and delegates to routeEntities.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/route", params={"entityLevelCode"})
	public ResponseEntity<Void> routeEntity(
		  @RequestBody EntityTriageParameters entityTriageParameters,
		  @RequestParam(value = "entityKey", required = false) Long entityKey,
		  @RequestParam(value = "entityNumber", required = false) String entityNumber,
		  @RequestParam(value = "entityLevelCode", required = false) String entityLevelCode,
		  HttpServletRequest request) throws Exception {
		entityTriageParameters.setEntityIds(Collections.singletonList(new EntityId(entityKey, entityNumber, entityLevelCode)));
		return routeEntities(entityTriageParameters, request);			 	 
	}
	
	/**
	 * Route is audited as an UPDATE action, and the error log here includes the exception.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/route")
	public ResponseEntity<Void> routeEntities(@RequestBody EntityTriageParameters entityTriageParameters, HttpServletRequest request) throws Exception {
		
		try {
			TriageParameters triageParameters = this.toTriageParameters(entityTriageParameters);
			prepareToAudit(getTriageAuditId(triageParameters), Audit.Action.UPDATE, "Route entities by " + getTriageAuditKeyString());
			this.entityService.routeEntities(triageParameters, true);
		} catch (Exception e){
			if (e instanceof ServiceException || e instanceof DataAccessException){
				getLogger().error("ownerUserLongId: " + entityTriageParameters.getOwnerUserId(), e);
			}
			throw e;
		}
		
		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<>(null, responseHeaders, HttpStatus.OK);
	}
	
	/**
	 * apiVersion=2 route. Auditing happens inside the try block here, unlike the other
	 * apiVersion=2 handlers.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/route",headers = "apiVersion=2")
	public ResponseEntity<TriageParameters> routeEntities(@RequestBody TriageParameters triageParameters, HttpServletRequest request) throws Exception {
		TriageParameters updatedParameters = null;
		try {
			prepareToAudit(getTriageAuditId(triageParameters), Audit.Action.UPDATE, "Route entities by " + getTriageAuditKeyString());
			updatedParameters = entityService.routeEntities(triageParameters, false);
		} catch (Exception e){
			if (e instanceof ServiceException || e instanceof DataAccessException){
				getLogger().error("ownerUserLongId: " + triageParameters.getOwnerUserId(), e);
			}
			throw e;
		}
		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<>(updatedParameters, responseHeaders, HttpStatus.OK);
	}
	
	/**
	 * Lists the triage actions available for an entity as links. Each link is marked as POST and
	 * carries the entity's known parameters.
	 */
	@RequestMapping(value = "/triageRequests", method = RequestMethod.GET, produces = {"application/vnd.sas.aml.alert+json",
			"application/vnd.sas.aml.alert+xml",
			"application/xml",
			"application/json",
			"application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml"
			})
	@ResponseBody
	@ResponseStatus(value = HttpStatus.OK)
	public ResponseEntity<LinksCollectionRep> getTriageRequestsLinks(
		@RequestParam(value = "entityNumber", required = false) String entityNumber,
		@RequestParam(value = "entityKey", required = false) Long entityKey,
		@RequestParam(value = "entityLevelCode", required = false) String entityLevelCode,
		HttpServletRequest request
	) throws Exception{
		LinksCollectionRep content = new LinksCollectionRep();
		prepareToAudit(getAuditId(entityNumber, entityKey, entityLevelCode), Audit.Action.GET,  "Get links for entity by entityNumber, entityKey, entityLevelCode");
		// Each action link is this base path plus its action suffix, which matches the triage POST
		// mappings above.
		String baseLink = "/" + getBaseServicePath() + "/triageRequests";
		
		EntityId id = new EntityId(entityKey, entityNumber, entityLevelCode);
		// Only identifying fields that were supplied end up as link query parameters.
		HashMap<String, String> uriParameters = getKnownEntityParameters(id, null, null, null);
		
		addLinks(content.getLinks(), request, 
				this.getSelfLink(request),
				new LinkMapping("route", baseLink + "/route", uriParameters, RequestMethod.POST.name()),
				new LinkMapping("checkin", baseLink + "/checkin", uriParameters, RequestMethod.POST.name()),
				new LinkMapping("checkout", baseLink + "/checkout", uriParameters, RequestMethod.POST.name())	
				);

		audit();
		return this.createResponseEntity(content, request, HttpStatus.OK, null);
	}

	/**
	 * Collects the non-null identifying fields and the relationships value into URI parameters,
	 * then lets addFilterAndSortParameters add filter and sortBy. For example, an id with null
	 * key, number "123" and level "ACC" gives {entityNumber=123, entityLevelCode=ACC} before
	 * filter and sort are added.
	 */
	protected HashMap<String, String> getKnownEntityParameters(EntityId id, String filter, String sortBy, String relationships) {
		HashMap<String, String> uriParameters = new HashMap<String, String>();
		if (id != null){
			if (id.getEntityKey() != null){
				uriParameters.put("entityKey", String.valueOf(id.getEntityKey()));
			}
			if (id.getEntityNumber() != null){
				uriParameters.put("entityNumber", id.getEntityNumber());
			}
			if (id.getEntityLevelCode() != null){
				uriParameters.put("entityLevelCode", id.getEntityLevelCode());
			}
		}
		if (relationships != null){
			uriParameters.put("relationships", relationships);
		}

		addFilterAndSortParameters(filter, sortBy, uriParameters);
		return uriParameters;
	}
	
	/**
	 * A null or empty list gives an empty, mutable list, never null, so TriageParameters always
	 * receives a list.
	 */
	private List<RecordId> toRecordIds(List<EntityId> entityIds) {
		List<RecordId> recordIds = new ArrayList<RecordId>();
		if (entityIds != null && !entityIds.isEmpty()) {
			for (EntityId entityId : entityIds) {
				recordIds.add(toRecordId(entityId));
			}
		}
		return recordIds;
	}
	
	/**
	 * RecordId takes number, level code and queue code in its constructor. The entity key is set
	 * afterwards as the record key, so a null key stays null.
	 */
	private RecordId toRecordId(EntityId entityId) {
		RecordId recordId = new RecordId(entityId.getEntityNumber(), entityId.getEntityLevelCode(), entityId.getQueueCode());
		recordId.setRecordKey(entityId.getEntityKey());
		return recordId;
	}
	
	/**
	 * Copies the owner, queue code and replace-current-queue flag as they are, and turns the
	 * entity ids into record ids. The service therefore sees the same type for both API versions.
	 */
	private TriageParameters toTriageParameters(EntityTriageParameters entityTriageParameters) {
		TriageParameters triageParameters = new TriageParameters();
		triageParameters.setOwnerUserId(entityTriageParameters.getOwnerUserId());
		triageParameters.setQueueCode(entityTriageParameters.getQueueCode());
		triageParameters.setReplaceCurrentQueue(entityTriageParameters.getReplaceCurrentQueue());
		triageParameters.setRecordIds(this.toRecordIds(entityTriageParameters.getEntityIds()));
		return triageParameters;
	}
}
