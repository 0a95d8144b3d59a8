/*
 * Serves REST endpoints under "/entities" that list alerted entities, fetch or lock a single
 * alerted entity, list impacted entities, count an entity's alerts, and run check-in, check-out
 * and route triage actions. Each handler works in the same order: prepareToAudit, then the
 * EntityService call, then link decoration, then audit() and the response, so audit() runs only
 * after the work succeeds. The alert count handler is the exception, because it swallows errors.
 * Each returned representation gets a "self" link whose path and collection media type come from
 * its entity level code through two private lookup helpers. Each triage action has three mappings:
 * a single-entity form chosen by an entityLevelCode query parameter that wraps the query
 * identifiers and delegates, a bulk form that converts EntityTriageParameters to TriageParameters,
 * and an apiVersion=2 header form that takes TriageParameters directly and returns the service's
 * result.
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

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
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

/**
 * Controller (in the model view controller sense) for AML Entity related end
 * points
 */
@Controller
@RequestMapping("/entities")
public class EntityController extends BaseController {

	/**
	 * Path segment returned by getBaseServicePath and prefixed with "/" to build the
	 * triageRequests link paths, e.g. "/entities/triageRequests".
	 */
	private static final String servicePath = "entities";
	private static final String alerted = "alerted";
	/**
	 * Logger handed out through getLogger, which the error paths below write to.
	 */
	private final Logger _log = LogManager.getLogger(EntityController.class);

	/**
	 * Service that performs every lookup, count and triage change; the controller only shapes
	 * requests and responses around its calls.
	 */
	@Autowired
	private EntityService entityService;

	/**
	 * Maps an entity level code to the owning controller's base path and builds the entity URI
	 * from it, e.g. "ACC" with number "12345" goes through AccountController's base path.
	 * Comparing constant-first means a null code falls through without throwing. Any code outside
	 * the six listed yields an empty string, which callers still pass on as the self link path.
	 */
	private String getSpecificEntityBaseUri(String entityNumber, String entityLevelCode) {
		if ("PTY".equals(entityLevelCode)) {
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
		}
		
		return "";
	}
	
	/**
	 * Picks the collection media type for the entity kind, matching the same six codes as
	 * getSpecificEntityBaseUri so a self link's path and type agree. Unknown or null codes return
	 * an empty string; keep both lookups in step when adding a kind.
	 */
	protected String getCollectionMediaTypeForEntity(final HttpServletRequest request, String entityLevelCode) {

		if ("PTY".equals(entityLevelCode)) {
			return this.getCollectionMediaType(request, "application/vnd.sas.aml.customer");
		} else if ("ACC".equals(entityLevelCode)) {
			return this.getCollectionMediaType(request, "application/vnd.sas.aml.account");
		} else if ("HHD".equals(entityLevelCode)) {
			return this.getCollectionMediaType(request, "application/vnd.sas.aml.household");
		} else if ("ASC".equals(entityLevelCode)) {
			return this.getCollectionMediaType(request, "application/vnd.sas.aml.associate");
		} else if ("BNK".equals(entityLevelCode)) {
			return this.getCollectionMediaType(request, "application/vnd.sas.aml.bank");
		} else if ("EXT".equals(entityLevelCode)) {
			return this.getCollectionMediaType(request, "application/vnd.sas.aml.externalParty");
		}
				
		return "";
	}

	/**
	 * Gets entities that have alerts accepts URL-encoded values for the filter
	 * parameter
	 *
	 * @param filter
	 * @return Collection of alerted entities
	 * @throws ParseException
	 */
	@RequestMapping(value = { "alerted" }, method = { RequestMethod.GET,
			RequestMethod.POST }, produces = { "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml",
					"application/xml", "application/json", "application/vnd.sas.aml.table+json",
					"application/vnd.sas.aml.table+xml", "text/csv" })
	@ResponseStatus(HttpStatus.OK)
	public @ResponseBody ResponseEntity<ResourceCollection<AlertedEntityRep>> getAlertedEntitiesAtAlertsURI(
			@RequestParam(value = "relationships", required = false) final String relationships,
			@RequestParam(value = "filter", required = false) String filter,
			@RequestParam(value = "start", required = false) Long start,
			@RequestParam(value = "limit", required = false) Integer limit,
			@RequestParam(value = "sortBy", required = false) String sortBy,
			@RequestParam(value = "previousCount", required = false) Long previousCount,

			final HttpServletRequest request
			) throws ParseException, Exception {
		// Clamps the page size before delegating to the root collection handler, so this alias
		// path and that handler take the same route to the query.
		limit = restrictLimitParameter(limit);
		return getAlertedEntities(relationships, filter, start, limit, sortBy, previousCount, request);
	}
	
	@RequestMapping(value = { "" }, method = { RequestMethod.GET,
			RequestMethod.POST }, produces = { "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml",
					"application/xml", "application/json", "application/vnd.sas.aml.table+json",
					"application/vnd.sas.aml.table+xml", "text/csv" })
	@ResponseStatus(HttpStatus.OK)
	public @ResponseBody ResponseEntity<ResourceCollection<AlertedEntityRep>> getAlertedEntities(
			@RequestParam(value = "relationships", required = false) final String relationships,
			@RequestParam(value = "filter", required = false) String filter,
			@RequestParam(value = "start", required = false) Long start,
			@RequestParam(value = "limit", required = false) Integer limit,
			@RequestParam(value = "sortBy", required = false) String sortBy,
			@RequestParam(value = "previousCount", required = false) Long previousCount,

			final HttpServletRequest request
			) throws ParseException, Exception {
		// The audit context is opened with "*" as its id because the call spans all alerted
		// entities rather than one.
		prepareToAudit("*", Audit.Action.GET,"Get all alerted entities");
		
		Expression expression = null;

		// limit is clamped by the base class before it reaches the query options and the paging
		// links.
		limit = restrictLimitParameter(limit);
		// if previousCount specified, then no need to compute total count.
		boolean includeCount = true;
		// A client paging through results can echo the total it received earlier in previousCount.
		// The service is then asked to skip counting, and that value is reused below. E.g.
		// previousCount=250 gives includeCount=false and count=250 for the paging links.
		if (previousCount != null) {
			includeCount = false;
		}
		
		List<SortKey> sortBys = getSortBys(sortBy, request);
		// The expression comes from getFilterExpression over the request with these three field
		// names passed in; the local filter string itself is only forwarded into the paging link
		// parameters below.
		expression = getFilterExpression(request, "ownerUserLongId", "entityLevelCode", "entityNumber");
		
		// start, limit, sort keys and filter are bundled into one query options object for the
		// service call.
		AMLQueryOptions queryOptions = getNewQueryOptions(start, limit, sortBys, expression);
		ListWithTotalCount<AlertedEntity> customerListWithTotalCount = this.entityService.getAlertedEntities(queryOptions, includeCount);
		
		List<AlertedEntity> customers = customerListWithTotalCount.getResultList();
		
		// count is either the echoed previousCount or the total the service returned, and it feeds
		// both the paging links and the collection metadata.
		Long count = null;
		if (previousCount != null) {
			count = previousCount;
		} else {
			count = customerListWithTotalCount.getCount();
		}
		
		String requestUri = getRootUri(request);
		// Collection-level links: the request's own self link plus a "triageRequests" link under
		// this controller's path.
		List<Link> links = createLinks(request, getSelfLink(request), new LinkMapping("triageRequests", "/" + getBaseServicePath() + "/triageRequests"));
		
		// prepare the paging link
		addPagingLinks(links, requestUri, start, limit, new Long(count), request, getKnownEntityParameters(null, filter, sortBy, relationships));
		
		// Wraps the entities as AlertedEntityRep items with the links and paging values, using the
		// generic entity collection media type; each item's self link is added next.
		ResourceCollection<AlertedEntityRep> entitiesCollection = RepresentationBeanFactory.createRepResourceCollection(customers,	AlertedEntityRep.class, links, start, limit, count, 
				this.getCollectionMediaType(request, "application/vnd.sas.aml.entity"), RepresentationUtil.getDefaultConverters());
		
		// Each item gets its own self link pointing at the controller for its entity level, so a
		// mixed page of customers and accounts links each row to its own resource kind.
		if (entitiesCollection != null) {
			for (AlertedEntityRep alertedEntityRep : entitiesCollection.getItems()) {
				addLinks(alertedEntityRep.getLinks(), request,
						new LinkMapping[]{new LinkMapping("self",
								getSpecificEntityBaseUri(alertedEntityRep.getEntityNumber(), alertedEntityRep.getEntityLevelCode()),
								getCollectionMediaTypeForEntity(request, alertedEntityRep.getEntityLevelCode()))
						});
			}
		}
		
		
		// audit receives the filter expression that was used for this query.
		audit(expression);
		return createResponseEntity(entitiesCollection, request, HttpStatus.OK, null);
	}

	
	/**
	 * Gets the first alerted entity matching the given identifiers, or locks it
	 * when a lock value is given.
	 *
	 * @param entityLevelCode
	 * @param entityNumber
	 * @param entityKey
	 * @param lock
	 * @param request
	 * @return the alerted entity
	 */
	@RequestMapping(value = "first", method = RequestMethod.GET, produces = { "application/vnd.sas.aml.entity+json",
			"application/vnd.sas.aml.entity+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
	@ResponseStatus(HttpStatus.OK)
	public @ResponseBody ResponseEntity<AlertedEntityRep> getAlertedEntity(
			@RequestParam(value = "entityLevelCode", required = true) final String entityLevelCode,
			@RequestParam(value = "entityNumber", required = false) final String entityNumber,
			@RequestParam(value = "entityKey", required = false) final Long entityKey,
			@RequestParam(value = "lock", required = false) final String lock,
			
			final HttpServletRequest request
			) throws Exception {
		AlertedEntity alertedEntity = null;
		
		// The audit action comes from getLockAction, which receives the lock value alongside GET.
		prepareToAudit(getAuditId(entityKey, entityNumber, entityLevelCode), getLockAction(Audit.Action.GET, lock), "Get entity by entityKey, entityNumber, entityLevelCode");
		
		// With a non-blank lock value the service's three-argument lookup is used, keyed by level
		// code, number and lock; entityKey is not passed on this path.
		if (StringUtils.isNotBlank(lock)) {
			alertedEntity = this.entityService.getAlertedEntity(entityLevelCode, entityNumber, lock);
		} else {

			// Without a lock, the identifiers become a filter expression whose field names pair
			// with the values by position; lock is null or blank at this point.
			Expression expression = FilterExpressionUtil.buildExpressionForFieldsIgnoreNull(new String[] {"entityKey", "entityNumber", "entityLevelCode", "lock"},
					new Object[] {entityKey, entityNumber, entityLevelCode, lock});
	
			// These fresh query options carry only the filter, with no start, limit or sort. The
			// count is not requested because only the first row is kept.
			AMLQueryOptions queryOptions = new AMLQueryOptions();
			queryOptions.setFilter(expression);
	
			ListWithTotalCount<AlertedEntity> customerListWithTotalCount = this.entityService.getAlertedEntities(queryOptions, false);
			
			// When several entities match, only the first in the service's result order is
			// returned.
			if (customerListWithTotalCount.hasResults()) {
				alertedEntity = customerListWithTotalCount.getResultList().get(0);
			}
		}
		
		// Both paths end here: the lock lookup returning null, or an empty filtered list, gives
		// NotFoundException.
		if (alertedEntity == null) { 
			throw new NotFoundException();
		}
		
		AlertedEntityRep alertedEntityRep = new AlertedEntityRep(alertedEntity);
		
		// The triageRequests link parameters come from the request identifiers, not from the
		// fetched entity, so an entityKey missing from the request is also missing from the link.
		EntityId id = new EntityId(entityKey, entityNumber, entityLevelCode);
		HashMap<String, String> uriParameters = getKnownEntityParameters(id, null, null, null);

		
		// The self link follows the fetched entity's level code and number, while the
		// triageRequests link carries the request identifiers as query parameters.
		addLinks(alertedEntityRep.getLinks(), request,
				new LinkMapping[]{new LinkMapping("self",
						getSpecificEntityBaseUri(alertedEntityRep.getEntityNumber(), alertedEntityRep.getEntityLevelCode())
						, getCollectionMediaTypeForEntity(request, alertedEntityRep.getEntityLevelCode())),
						new LinkMapping("triageRequests", "/" + getBaseServicePath() + "/triageRequests", uriParameters)
				});

		audit();
		return createResponseEntity(alertedEntityRep, request, HttpStatus.OK, null);

	}
	
	/**
	 * Gets impacted entities
	 */
	@RequestMapping(value = { "impacted" }, method = RequestMethod.GET, 
			produces = { "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml",
			"application/xml", "application/json", "application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml", "text/csv" })
	@ResponseStatus(HttpStatus.OK)
	public @ResponseBody ResponseEntity<ResourceCollection<ImpactedEntityRep>> getImpactedEntities(
			@RequestParam(value = "relationships", required = false) final String relationships,
			@RequestParam(value = "entityNumber", required = true) final String entityNumber,
			@RequestParam(value = "entityLevelCode", required = true) final String entityLevelCode,
			@RequestParam(value = "entityKey", required = false) final String entityKey,

			final HttpServletRequest request
			) throws ParseException, Exception {
		
		// entityKey is a String on this endpoint, unlike the Long used elsewhere, and is passed to
		// the service as given.
		prepareToAudit(getAuditId(entityKey, entityNumber, entityLevelCode), Audit.Action.GET, "Get impacted entities by entityKey, entityNumber, entityLevelCode");
		
		List<ImpactedEntity> impactedEntities = this.entityService.getImpactedEntities(entityNumber, entityLevelCode, entityKey);
		getRootUri(request);
		List<Link> links = createLinks(request, getSelfLink(request), new LinkMapping("triageRequests", "/" + getBaseServicePath() + "/triageRequests"));
		
		// start, limit and count are passed as null because the service call takes no paging
		// options and the whole list is returned as one collection.
		ResourceCollection<ImpactedEntityRep> entitiesCollection = RepresentationBeanFactory.createRepResourceCollection(impactedEntities, ImpactedEntityRep.class, links, null, null, null, 
				this.getCollectionMediaType(request, "application/vnd.sas.aml.entity"), RepresentationUtil.getDefaultConverters());
		
		// Adds the same per-item self links as the alerted list, keyed by each impacted entity's
		// level code.
		if (entitiesCollection != null) {
			for (ImpactedEntityRep impactedEntityRep : entitiesCollection.getItems()) {
				addLinks(impactedEntityRep.getLinks(), request,
						new LinkMapping[]{new LinkMapping("self",
								getSpecificEntityBaseUri(impactedEntityRep.getEntityNumber(), impactedEntityRep.getEntityLevelCode()),
								getCollectionMediaTypeForEntity(request, impactedEntityRep.getEntityLevelCode()))
						});
			}
		}
		
		audit();
		return createResponseEntity(entitiesCollection, request, HttpStatus.OK, null);
	}

	@Override
	protected Logger getLogger() {
		return this._log;
	}

	/**
	 * Service path segment of this controller.
	 *
	 * @return
	 */
	public static String getBaseServicePath() {
		return servicePath;
	}

	/**
	 * Returns the number of alerts for one entity as a plain Long body. entityKey is used for the
	 * audit id but not passed to the service, which counts by level code and number only.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "alertCount")
	public ResponseEntity<Long> getEntityAlertCount(@RequestParam(value = "entityKey", required = false) final Long entityKey,
			@RequestParam(value = "entityNumber", required = false) final String entityNumber,
			@RequestParam(value = "entityLevelCode", required = true) final String entityLevelCode,
			HttpServletRequest request) throws Exception {
		Long count = 0l;
		// Any failure, including one from prepareToAudit, is logged and turned into a count of 0,
		// so callers cannot tell "no alerts" from an error; audit() still runs afterwards.
		try {
			prepareToAudit(getAuditId(entityKey, entityNumber, entityLevelCode), Audit.Action.GET, "Get alert count by entityKey, entityNumber, entityLevelCode");
			count = this.entityService.getEntityAlertCount(entityLevelCode, entityNumber);
		} catch (Exception ex) {
			getLogger().error("Cannot get entity count for entity type:" + entityLevelCode + " number:" + entityNumber, ex);
			count = 0l;
		}
		audit();
		return createResponseEntity(count, request, HttpStatus.OK, new HttpHeaders());
	}
	
	/**
	 * Spring chooses this mapping when the request carries an entityLevelCode query parameter. The
	 * body's entity id list is replaced by one EntityId built from the query identifiers, and the
	 * bulk check-in handles the rest.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkin", params = {"entityLevelCode"})
	public ResponseEntity<Void> checkinEntity(@RequestBody final EntityTriageParameters customerTriageParameters, 
			@RequestParam(value = "entityKey", required = false) final Long entityKey,
			@RequestParam(value = "entityNumber", required = false) final String entityNumber,
			@RequestParam(value = "entityLevelCode", required = true) final String entityLevelCode,
			HttpServletRequest request) throws Exception {
		
		EntityId entityId = new EntityId(entityKey, entityNumber, entityLevelCode);
		customerTriageParameters.setEntityIds(Collections.singletonList(entityId));

		ResponseEntity<Void> res = checkinEntities(customerTriageParameters, request);
		return res;
	}

	/**
	 * Converts the body to TriageParameters, opens the audit with ids taken from it, and calls the
	 * service with true; success returns an empty 200. The conversion sits inside the try, so its
	 * failures reach the same logging path.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkin")
	public ResponseEntity<Void> checkinEntities(@RequestBody final EntityTriageParameters customerTriageParameters, 
			HttpServletRequest request) throws Exception {
		
		// Get the Triage Parameters as an Object
		try {
			TriageParameters tp = this.toTriageParameters(customerTriageParameters);
			prepareToAudit(getTriageAuditId(tp), Audit.Action.CHECKIN, "Checkin entity by " + getTriageAuditKeyString());
			this.entityService.checkinEntities(tp, true);
		} catch (Exception e) {
			// Only service and data access failures log the owner user id. Every exception is
			// rethrown unchanged, so audit() below is skipped and the error propagates to Spring's
			// exception handling.
			if ((e instanceof ServiceException) || (e instanceof DataAccessException)) {
				getLogger().error("ownerUserLongId: " + customerTriageParameters.getOwnerUserId());
			}
			throw e;
		}
		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}
	
	/**
	 * Selected when the request carries the header apiVersion=2: it takes TriageParameters
	 * directly, calls the service with false, and returns whatever TriageParameters the service
	 * hands back.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkin", headers="apiVersion=2")
	public ResponseEntity<TriageParameters> checkinEntities(@RequestBody final TriageParameters triageParameters, 
			HttpServletRequest request) throws Exception {
		
		// The audit is opened before the try here, so a failure while building the audit id does
		// not pass through the owner-id logging.
		prepareToAudit(getTriageAuditId(triageParameters), Audit.Action.CHECKIN, "Checkin entity by "+ getTriageAuditKeyString());
		TriageParameters updatedParameters = null;
		try {
			updatedParameters = this.entityService.checkinEntities(triageParameters, false);
		} catch (Exception e) {
			if ((e instanceof ServiceException) || (e instanceof DataAccessException)) {
				getLogger().error("ownerUserLongId: " + triageParameters.getOwnerUserId());
			}
			throw e;
		}
		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<TriageParameters>(updatedParameters, responseHeaders, HttpStatus.OK);
	}	
	

	/**
	 * Single-entity form of check-out. entityLevelCode is declared optional, but the params
	 * condition means this mapping is only chosen when it is present.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkout", params = {"entityLevelCode" })
	public ResponseEntity<Void> checkoutEntity(@RequestBody final EntityTriageParameters customerTriageParameters, 
			@RequestParam(value = "entityKey", required = false) final Long entityKey,
			@RequestParam(value = "entityNumber", required = false) final String entityNumber,
			@RequestParam(value = "entityLevelCode", required = false) final String entityLevelCode,
			HttpServletRequest request) throws Exception {
		customerTriageParameters.setEntityIds(Collections.singletonList(new EntityId(entityKey, entityNumber, entityLevelCode)));

		// Delegating keeps the audit, conversion and error handling in the bulk handler alone.
		return checkoutEntities(customerTriageParameters, request);
	}

	/**
	 * Same flow as bulk check-in: convert, audit with CHECKOUT, call the service with true, and
	 * return an empty 200 on success.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkout")
	public ResponseEntity<Void> checkoutEntities(@RequestBody final EntityTriageParameters entityTriageParameters,
			HttpServletRequest request) throws Exception {
		try {
			TriageParameters triageParameters = this.toTriageParameters(entityTriageParameters);

			prepareToAudit(getTriageAuditId(triageParameters), Audit.Action.CHECKOUT, "Checkout entity by " + getTriageAuditKeyString());
			this.entityService.checkoutEntities(triageParameters, true);
		} catch (Exception e) {
			if ((e instanceof ServiceException) || (e instanceof DataAccessException)) {
				getLogger().error("ownerUserLongId: " + entityTriageParameters.getOwnerUserId());
			}
			throw e;
		}

		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}
	
	/**
	 * apiVersion=2 check-out returns the service's TriageParameters instead of an empty body.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/checkout", headers="apiVersion=2")
	public ResponseEntity<TriageParameters> checkoutEntities(@RequestBody final TriageParameters triageParameters,
			HttpServletRequest request) throws Exception {
		prepareToAudit(getTriageAuditId(triageParameters), Audit.Action.CHECKOUT, "Checkout entity by " + getTriageAuditKeyString());
		TriageParameters updatedParameters = null;
		try {
			updatedParameters = this.entityService.checkoutEntities(triageParameters, false);
		} catch (Exception e) {
			if ((e instanceof ServiceException) || (e instanceof DataAccessException)) {
				getLogger().error("ownerUserLongId: " + triageParameters.getOwnerUserId());
			}
			throw e;
		}

		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<TriageParameters>(updatedParameters, responseHeaders, HttpStatus.OK);
	}	

	
	/**
	 * Single-entity route: the query identifiers replace any ids in the body before delegating to
	 * routeEntities.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/route", params = { "entityLevelCode" })
	public ResponseEntity<Void> routeEntity(@RequestBody final EntityTriageParameters entityTriageParameters,
			@RequestParam(value = "entityKey", required = false) final Long entityKey,
			@RequestParam(value = "entityNumber", required = false) final String entityNumber,
			@RequestParam(value = "entityLevelCode", required = false) final String entityLevelCode,
			HttpServletRequest request ) throws Exception {
		entityTriageParameters.setEntityIds(Collections.singletonList(new EntityId(entityKey, entityNumber, entityLevelCode)));

		return routeEntities(entityTriageParameters, request);
	}
	
	/**
	 * Routing is audited as an UPDATE action. Unlike check-in and check-out, the error log here
	 * records the exception itself along with the owner user id.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/route")
	public ResponseEntity<Void> routeEntities(@RequestBody final EntityTriageParameters entityTriageParameters, 
			HttpServletRequest request) throws Exception {
		
		try {
			TriageParameters triageParameters = this.toTriageParameters(entityTriageParameters);
			prepareToAudit(getTriageAuditId(triageParameters), Audit.Action.UPDATE, "Route entities by " + getTriageAuditKeyString());
			this.entityService.routeEntities(triageParameters, true);
		} catch (Exception e) {
			if ((e instanceof ServiceException) || (e instanceof DataAccessException)) {
				getLogger().error("ownerUserLongId: " + entityTriageParameters.getOwnerUserId(), e);
			}
			throw e;
		}
		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
	}	
	
	@RequestMapping(method = RequestMethod.POST, value = "/triageRequests/route", headers="apiVersion=2")
	public ResponseEntity<TriageParameters> routeEntities(@RequestBody final TriageParameters triageParameters, 
			HttpServletRequest request) throws Exception {
		
		// This apiVersion=2 route keeps prepareToAudit inside the try, so a failure while opening
		// the audit passes through the same logging and rethrow.
		TriageParameters updatedParameters = null;
		try {
			prepareToAudit(getTriageAuditId(triageParameters), Audit.Action.UPDATE, "Route entities by "+ getTriageAuditKeyString());
			updatedParameters = this.entityService.routeEntities(triageParameters, false);
		} catch (Exception e) {
			if ((e instanceof ServiceException) || (e instanceof DataAccessException)) {
				getLogger().error("ownerUserLongId: " + triageParameters.getOwnerUserId(), e);
			}
			throw e;
		}
		HttpHeaders responseHeaders = new HttpHeaders();
		audit();
		return new ResponseEntity<TriageParameters>(updatedParameters, responseHeaders, HttpStatus.OK);
	}	

	
	/**
	 * Returns the self link and the "route", "checkin" and "checkout" triage
	 * request links for the given entity.
	 * @param entityNumber
	 * @param entityKey
	 * @param entityLevelCode
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = { "/triageRequests" }, method = RequestMethod.GET, produces = { "application/vnd.sas.aml.alert+json", "application/vnd.sas.aml.alert+xml", 
		"application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml" }) 
	@ResponseStatus(HttpStatus.OK)
	public @ResponseBody ResponseEntity<LinksCollectionRep> getTriageRequestsLinks(
			@RequestParam(value = "entityNumber", required = false) final String entityNumber,
			@RequestParam(value = "entityKey", required = false) final Long entityKey,
			@RequestParam(value = "entityLevelCode", required = false) final String entityLevelCode,
			final HttpServletRequest request
			) throws Exception {
		
		// Builds a links-only response listing where to POST each triage action for the given
		// entity.
		LinksCollectionRep content = new LinksCollectionRep();
		prepareToAudit(getAuditId(entityNumber, entityKey, entityLevelCode), Audit.Action.GET, "Get links for entity by entityNumber, entityKey, entityLevelCode");

		// The three action links share this base path and the same identifier query parameters,
		// and each is marked POST so clients know which method to use.
		String baseLink = "/" + getBaseServicePath() + "/triageRequests";
		EntityId id = new EntityId(entityKey, entityNumber, entityLevelCode);
		HashMap<String, String> uriParameters = getKnownEntityParameters(id, null, null, null);

		addLinks(content.getLinks(),
				request,
				new LinkMapping[] {
						this.getSelfLink(request),
						new LinkMapping("route", baseLink + "/route", uriParameters, RequestMethod.POST.name()),
						new LinkMapping("checkin", baseLink + "/checkin", uriParameters, RequestMethod.POST.name()),
						new LinkMapping("checkout", baseLink + "/checkout", uriParameters, RequestMethod.POST.name())
						});
		
		audit();
		return createResponseEntity(content, request, HttpStatus.OK, null);
	}

	/**
	 * Provide default known entity parameters (entity id, filter, sortBy, relationships)
	 * @param id
	 * @param filter
	 * @param sortBy
	 * @param relationships
	 * @return
	 */
	protected HashMap<String, String> getKnownEntityParameters(final EntityId id, String filter, String sortBy, String relationships) {
		// Only non-null identifiers are added, so an absent key or number leaves no empty
		// parameter in the link. E.g. key 42, no number and level "PTY" gives {entityKey=42,
		// entityLevelCode=PTY}.
		HashMap<String, String> uriParameters = new HashMap<String, String>();
		if (id != null) {
			if (id.getEntityKey() != null)
				uriParameters.put("entityKey", String.valueOf(id.getEntityKey()));
			if (id.getEntityNumber() != null)
				uriParameters.put("entityNumber", id.getEntityNumber());
			if (id.getEntityLevelCode() != null)
				uriParameters.put("entityLevelCode", id.getEntityLevelCode());
		}
		// optional
		if (relationships != null)
			uriParameters.put("relationships", relationships);
		// Filter and sort parameters are merged by the base class helper after the identifiers and
		// relationships are in the map.
		addFilterAndSortParameters(filter, sortBy, uriParameters);
		
		return uriParameters;
	}
	
	/**
	 * Null or empty input yields an empty ArrayList, never null, so the TriageParameters always
	 * gets a list. Each entry must be non-null because toRecordId dereferences it.
	 */
	private List<RecordId> toRecordIds(List<EntityId> entityIds) {
		List<RecordId> recordIds = new ArrayList<RecordId>();
		
		if ((entityIds != null) && (!entityIds.isEmpty())) {
			for (EntityId entityId : entityIds) {
				recordIds.add(toRecordId(entityId));
			}
		}
		
		return recordIds;
	}
	
	private RecordId toRecordId(EntityId entityId) {
		// RecordId takes number, level code and queue code in that order; the entity key is copied
		// separately as the record key and may be null.
		RecordId recordId = new RecordId(entityId.getEntityNumber(), entityId.getEntityLevelCode(), entityId.getQueueCode()); 
		recordId.setRecordKey(entityId.getEntityKey());
		return recordId;
	}
	
	/**
	 * Copies the owner user id, queue code and replace-current-queue flag as they are and turns
	 * the entity ids into record ids. This gives the service the same parameter type from both API
	 * versions.
	 */
	private TriageParameters toTriageParameters(EntityTriageParameters entityTriageParameters) {
		TriageParameters triageParameters = new TriageParameters();
		
		triageParameters.setOwnerUserId(entityTriageParameters.getOwnerUserId());
		triageParameters.setQueueCode(entityTriageParameters.getQueueCode());
		triageParameters.setReplaceCurrentQueue(entityTriageParameters.getReplaceCurrentQueue());
		triageParameters.setRecordIds(toRecordIds(entityTriageParameters.getEntityIds()));
		
		return triageParameters;
	}
	
}
