/*
 * Serves read-only lookups of external parties and their alerts, each reachable either by a
 * numeric key or by an external party number. Every handler follows the same sequence:
 * prepareToAudit runs before the service lookup, the result is wrapped in a representation with
 * links, audit() is called, and the response is built through createResponseEntity. A null service
 * result raises NotFoundException, so audit() runs only on the success path. The two single-party
 * handlers can also rewrite country codes when countryCodeFormat is "2", using the lookup-table
 * service.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.service.ExternalPartyService;
import com.ralnoro.aml.service.LocaleService;
import com.ralnoro.aml.service.LovTableService;
import com.ralnoro.aml.services.domain.ExternalParty;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.AlertsCollection;
import com.ralnoro.aml.services.rest.representation.ExternalPartyRep;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping("/externalParties")
public class ExternalPartyController extends BaseController {

	/**
	 * Path segment used to build the alerts and back links, so it must match the class-level
	 * mapping for those links to route back into this controller.
	 */
	private static final String servicePath = "externalParties";
	/**
	 * Named after the runtime class and handed to the base class through getLogger.
	 */
	private final Logger _log = Logger.getLogger(getClass());

	@Override
	protected Logger getLogger() {
		return _log;
	}

	@Autowired
	private ExternalPartyService externalPartyService;
	@Autowired
	private LovTableService lovTableService;

	@RequestMapping(value = { "/{externalPartyKey}" }, method = RequestMethod.GET, produces = { 
			"application/vnd.sas.aml.externalParty+json",
			"application/vnd.sas.aml.externalParty+xml", "application/xml", "application/json", 
			"application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml",
			"text/csv" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ExternalPartyRep> getExternalPartyByEntityKey(
			@PathVariable("externalPartyKey") String externalPartyKey,
			@RequestParam(value="countryCodeFormat", required=false) String countryCodeFormat,
			HttpServletRequest request) throws Exception {

		// Runs before the key is parsed, so the raw path string identifies the audit entry even
		// when parsing then fails.
		prepareToAudit(externalPartyKey, Audit.Action.GET, "Get external party");
		// Long.valueOf requires a decimal key: "42" looks up party 42, while "abc" throws
		// NumberFormatException, which leaves the handler as that exception rather than as
		// NotFoundException.
		ExternalParty externalParty = externalPartyService
				.getExternalPartyContentWithVerification(Long.valueOf(externalPartyKey));
		// Only the exact value "2" triggers the conversion; any other value, or an absent
		// parameter, leaves the codes as the service returned them. The null check keeps the
		// conversion from running on a missing party, and the $COUNTRY_3_2 table is always read in
		// LocaleService.DEFAULT_LOCALE, not the request locale.
		if("2".equals(countryCodeFormat) && externalParty != null){
			externalParty.convertCountryCodesToISO2Format(lovTableService.getLovTable("$COUNTRY_3_2", new Locale(LocaleService.DEFAULT_LOCALE)));
		}
		
		if (externalParty != null) {
			ExternalPartyRep content = new ExternalPartyRep(externalParty);
			// hasText is false for a null, empty or whitespace-only number, and then neither the
			// self link nor the alerts link is added, because both go through this one addLinks
			// call.
			if (StringUtils.hasText(externalParty.getExternalPartyNumber())) {
				// For key 42 the alerts link is /externalParties/42/alerts, built from the path
				// key rather than the party number, so it routes to getExternalPartyAlerts.
				addLinks(content.getLinks(), request, 
						getSelfLink(request), 
						new LinkMapping("alerts", 
								"/" + servicePath + "/" + externalPartyKey + "/"
										+ "alerts"));
			}
			// Reached only once the representation and its links are complete; the not-found
			// branch throws without calling audit().
			audit();
			return createResponseEntity(content, request, HttpStatus.OK, null);
		} else {
			throw new NotFoundException();
		}
	}
	
	@RequestMapping(value = { "/byNumber/{externalPartyNumber}" }, method = RequestMethod.GET, produces = { 
			"application/vnd.sas.aml.externalParty+json",
			"application/vnd.sas.aml.externalParty+xml", "application/xml", "application/json", 
			"application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml",
			"text/csv" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ExternalPartyRep> getExternalPartyByNumber(
			@PathVariable("externalPartyNumber") String externalPartyNumber,
			@RequestParam(value="countryCodeFormat", required=false) String countryCodeFormat,
			HttpServletRequest request) throws Exception {

		prepareToAudit(externalPartyNumber, Audit.Action.GET, "Get external party");
		// The number is passed as given, with no parsing, so any string reaches the service.
		ExternalParty externalParty = externalPartyService
				.getExternalPartyContentWithVerification(externalPartyNumber);
		if("2".equals(countryCodeFormat) && externalParty != null){
			externalParty.convertCountryCodesToISO2Format(lovTableService.getLovTable("$COUNTRY_3_2", new Locale(LocaleService.DEFAULT_LOCALE)));
		}

		if (externalParty != null) {
			ExternalPartyRep content = new ExternalPartyRep(externalParty);
			if (StringUtils.hasText(externalParty.getExternalPartyNumber())) {
				// For number ABC the alerts link is /externalParties/byNumber/ABC/alerts, which
				// routes to getExternalPartyAlertsbyNumber; the number is concatenated as it
				// arrived.
				addLinks(content.getLinks(), request, 
						getSelfLink(request), 
						new LinkMapping("alerts", 
								"/" + servicePath + "/byNumber/" + externalPartyNumber + "/"
										+ "alerts"));
			}
			audit();
			return createResponseEntity(content, request, HttpStatus.OK, null);
		} else {
			throw new NotFoundException();
		}
	}

	@RequestMapping(value = { "/{externalPartyKey}/alerts" }, method = RequestMethod.GET, produces = { "application/xml",
			"application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml",
			"text/csv" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<AlertsCollection<AlertListContent>> getExternalPartyAlerts(
			@PathVariable("externalPartyKey") String externalPartyKey,
			HttpServletRequest request) throws Exception {

		prepareToAudit(externalPartyKey, Audit.Action.GET, "Get external party alerts");
		// Same parsing rule as the single-party lookup: a non-numeric key throws
		// NumberFormatException.
		List<AlertListContent> externalPartyAlerts = externalPartyService
				.getExternalPartyAlertsWithVerification(Long.valueOf(externalPartyKey));

		// Only null means not found; an empty list is returned as an empty collection with status
		// 200.
		if (externalPartyAlerts != null) {
			List<Link> links = new ArrayList<Link>();
			// Links go into a fresh list because the collection takes them at construction, unlike
			// the party representation, which exposes its own list. For key 42 the externalParty
			// link is /externalParties/42.
			addLinks(
					links,
					request,
					getSelfLink(request),
					new LinkMapping("externalParty",
							"/" + servicePath + "/" + externalPartyKey));
			AlertsCollection<AlertListContent> alertsCollection = new AlertsCollection<AlertListContent>(
					externalPartyAlerts, new Links(links),
					getCollectionMediaType(request,
							"application/vnd.sas.aml.externalParty+json", "application/vnd.sas.aml.externalParty+xml"));
			audit();
			return createResponseEntity(alertsCollection, request,
					HttpStatus.OK, null);
		}

		throw new NotFoundException();
	}

	@RequestMapping(value = { "/byNumber/{externalPartyNumber}/alerts" }, method = RequestMethod.GET, produces = { "application/xml",
			"application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml",
			"text/csv" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<AlertsCollection<AlertListContent>> getExternalPartyAlertsbyNumber(
			@PathVariable("externalPartyNumber") String externalPartyNumber,
			HttpServletRequest request) throws Exception {

		prepareToAudit(externalPartyNumber, Audit.Action.GET, "Get external party alerts");
		List<AlertListContent> externalPartyAlerts = externalPartyService
				.getExternalPartyAlertsByNumberWithVerification(externalPartyNumber);

		// Same null-versus-empty rule; the back link uses the byNumber path, e.g.
		// /externalParties/byNumber/ABC.
		if (externalPartyAlerts != null) {
			List<Link> links = new ArrayList<Link>();
			addLinks(
					links,
					request,
					getSelfLink(request),
					new LinkMapping("externalParty",
							"/" + servicePath + "/byNumber/" + externalPartyNumber));
			AlertsCollection<AlertListContent> alertsCollection = new AlertsCollection<AlertListContent>(
					externalPartyAlerts, new Links(links),
					getCollectionMediaType(request,
							"application/vnd.sas.aml.externalParty+json", "application/vnd.sas.aml.externalParty+xml"));
			audit();
			return createResponseEntity(alertsCollection, request,
					HttpStatus.OK, null);
		}

		throw new NotFoundException();
	}

	/**
	 * Exposes the path segment statically, so it can be read without a controller instance.
	 */
	public static String getBaseServicePath() {
		return servicePath;
	}

}
