/*
 * Serves a household, its associated details and its current alerts under
 * /households/{householdNumber}. Each handler prepares auditing, asks HouseholdService for the
 * data, adds links that connect the three resources, calls audit() and builds the response; a null
 * result raises NotFoundException before audit() is reached. The optional key, date and alertId
 * query values go into the audit id and, in part, into the links, so following a link keeps the
 * same selection.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.HouseholdService;
import com.ralnoro.aml.services.domain.Household;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.HouseholdAlertsRep;
import com.ralnoro.aml.services.rest.representation.HouseholdDetailsRep;
import com.ralnoro.aml.services.rest.representation.HouseholdRep;
import com.ralnoro.aml.util.Audit;

import java.util.HashMap;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping("/households")
public class HouseholdController extends BaseController {
	
	/**
	 * Path segment passed to getEntityBaseUri when building the links between household resources.
	 */
	private static final String servicePath = "households";
	/**
	 * Named after the runtime class and returned to the base class through getLogger.
	 */
	private final Logger _log = Logger.getLogger(getClass());

	@Override
	protected Logger getLogger() {
		return _log;
	}
	
	@Autowired
	private HouseholdService householdService; 
	
	/**
	 * Lets a caller replace the field-injected service directly, without the container.
	 */
	public void setHouseholdService(HouseholdService householdService) {
		this.householdService = householdService;
	}

	@RequestMapping(value = { "/{householdNumber}" }, method = RequestMethod.GET, produces = { 
			"application/vnd.sas.aml.household+json",
			"application/vnd.sas.aml.household+xml",
			"application/xml", 
			"application/json", 
			"application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml",
			"text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<HouseholdRep> getHousehold(
			@PathVariable("householdNumber") String householdNumber,
			@RequestParam(value="key", required=false) String key,
			@RequestParam(value="date", required=false) String date,
			@RequestParam(value="alertId", required=false) String alertId,
			@RequestParam(value="relationships", required=false) String relationships,
			HttpServletRequest request) throws Exception {

		// All four request values form the audit id, including any that are null because they were
		// omitted.
		prepareToAudit(getAuditId(householdNumber, key, date, alertId), Audit.Action.GET, "Get household by householdNumber, key, date, alertId");
		// getRelationshipsToInclude turns the relationships text into a set before the lookup;
		// unlike getHouseholdDetails, no default set is substituted when it yields nothing.
		Household household = householdService.getHouseholdContentWithVerification(
				householdNumber, key, date, alertId, getRelationshipsToInclude(relationships));

		if (household != null) {
			HouseholdRep content = new HouseholdRep(household);
			// Falls back to the loaded household's own number, so the link URIs are built from
			// that value when the path value is null.
			if (householdNumber == null) {
				householdNumber = household.getHouseholdNumber();
			}
			// Only key and date are carried into the associatedDetails link; alertId is left out,
			// and the alerts link carries no parameters.
			HashMap<String, String> uriParameters = getKnownUriParameters(key, date);
			addLinks(content.getLinks(), request, getSelfLink(request),
					new LinkMapping("alerts", getEntityBaseUri(servicePath, householdNumber) + "/" + "alerts"),
					new LinkMapping("associatedDetails", getEntityBaseUri(servicePath, householdNumber) + "/" + "associatedDetails", uriParameters)
					);
			audit();
			return createResponseEntity(content, request, HttpStatus.OK, null);
		} else {
			throw new NotFoundException();
		}
	}
	
	/**
	 * Get associated details for a specific household.
	 * @param householdNumber of the entity.
	 * @param key -- optional.
	 * @param alertId -- optional.
	 * @param date -- optional. dataset date
	 * @param fields -- optional. details to include; all when none are given
	 * @param request object.
	 * @return ResponseEntity<HouseholdDetailsRep>
	 * @throws Exception
	 */
	@RequestMapping(value = { "/{householdNumber}/associatedDetails" }, method = RequestMethod.GET, produces = { 
			"application/vnd.sas.aml.household+json",
			"application/vnd.sas.aml.household+xml",
			"application/xml", 
			"application/json", 
			"application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml",
			"text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<HouseholdDetailsRep> getHouseholdDetails(
			@PathVariable("householdNumber") String householdNumber,
			@RequestParam(value="key", required=false) String key,
			@RequestParam(value="alertId", required=false) String alertId,
			@RequestParam(value="date", required=false) String date,
			@RequestParam(value="fields", required=false) String fields,
			HttpServletRequest request) throws Exception {
		
		prepareToAudit(getAuditId(householdNumber, key, date, alertId), Audit.Action.GET, "Get associated details for household by householdNumber, key, date, alertId");
		
		// A null or empty set, for example when fields is omitted, is replaced by the default set,
		// so an absent fields parameter returns every detail rather than none.
		Set<String> fieldsToInclude = getRelationshipsToInclude(fields);
		if(fieldsToInclude == null || fieldsToInclude.isEmpty()){
			fieldsToInclude = getDefaultIncludeAllRelationships();
		}
		
		// The service returns the finished representation, so links are added to the object it
		// hands back.
		HouseholdDetailsRep content = householdService.getAssociatedDetailsWithVerification(householdNumber, key, date, alertId, fieldsToInclude);
		if(content!= null){
			// The household back link keeps key, date and alertId, so following it repeats the
			// same selection.
			HashMap <String, String> uriParameters = getKnownUriParameters(key, date, alertId);
			addLinks(content.getLinks(), request, 
					getSelfLink(request), 
					new LinkMapping("household", getEntityBaseUri(servicePath, householdNumber), uriParameters));
			audit();
			return createResponseEntity(content, request, HttpStatus.OK, null);
		}else{
			throw new NotFoundException();
		}
	}

	@RequestMapping(value = { "/{householdNumber}/alerts" }, method = RequestMethod.GET, 
			produces = { 
					"application/vnd.sas.aml.household+json",
					"application/vnd.sas.aml.household+xml",
					"application/xml", 
					"application/json",
					"application/vnd.sas.aml.table+json",
					"application/vnd.sas.aml.table+xml",
					"text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<HouseholdAlertsRep> getHouseholdAlerts(
			@PathVariable("householdNumber") String householdNumber,
			HttpServletRequest request) throws Exception {

		prepareToAudit(householdNumber, Audit.Action.GET, "Get alerts for household");
		// The second argument is fixed at true for every request; no query parameter controls it.
		HouseholdAlertsRep content = householdService.getCurrentHouseholdAlerts(householdNumber, true);
		
		if (content != null) {
			// The household back link carries no query parameters, so it resolves to the plain
			// household lookup.
			addLinks(content.getLinks(), request, 
					getSelfLink(request), 
					new LinkMapping("household", getEntityBaseUri(servicePath, householdNumber))
			);
			audit();
			return createResponseEntity(content, request, HttpStatus.OK, null);
		} else {
			throw new NotFoundException();
		}
	}
	
	/**
	 * Exposes the path segment statically, so it can be read without a controller instance.
	 */
	public static String getBaseServicePath() {
		return servicePath;
	}

}
