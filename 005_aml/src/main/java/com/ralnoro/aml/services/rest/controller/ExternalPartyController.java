/*
 * Serves external parties under /externalParties: a single party by its numeric key, and that
 * party's list of alerts. Both handlers parse the path key with Long.valueOf, so a non-numeric key
 * fails with NumberFormatException before the service is called. Each fetches from
 * ExternalPartyService, attaches links through the inherited addLinks and returns through
 * createResponseEntity, and a null service result becomes NotFoundException. A party links to
 * /externalParties/{key}/alerts, and the alerts link back to /externalParties/{key}.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.service.ExternalPartyService;
import com.ralnoro.aml.services.domain.ExternalParty;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.AlertsCollection;
import com.ralnoro.aml.services.rest.representation.ExternalPartyRep;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

import java.util.ArrayList;
import java.util.List;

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
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping({ "/" + ExternalPartyController.servicePath })
public class ExternalPartyController extends BaseController {

	// Used both in the class-level mapping and in the link paths built by hand below.
	static final String servicePath = "externalParties";

	// getClass() names the logger after the runtime class of the controller.
	private final Logger _log = Logger.getLogger(getClass());

	@Autowired
	private ExternalPartyService externalPartyService;

	@RequestMapping(value = {"/{externalPartyKey}"}, method = { RequestMethod.GET }, produces = {
			"application/vnd.sas.aml.externalParty+json", "application/vnd.sas.aml.externalParty+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus( HttpStatus.OK )
	public ResponseEntity<?> getExternalPartyByEntityKey(@PathVariable(value = "externalPartyKey") String externalPartyKey, HttpServletRequest request)
			throws Exception {

		final ExternalParty externalParty = this.externalPartyService.getExternalPartyContent(Long.valueOf(externalPartyKey));

		if (externalParty != null) {
			ExternalPartyRep content = new ExternalPartyRep(externalParty);
			// The alerts link is only added when the external party has a number
			boolean addLinks = false;
			// hasText rejects null, empty and whitespace-only numbers, and when it does, addLinks
			// is skipped entirely, so the representation gets no self link either.
			if (StringUtils.hasText(externalParty.getExternalPartyNumber())) {
					addLinks = true;
			}
			if (addLinks) {
				addLinks(
						content.getLinks(),
						request,
						getSelfLink(request),
						new LinkMapping("alerts", '/' + servicePath + '/' + externalPartyKey + '/'
								+ "alerts"));
			}

			return createResponseEntity(content, request, HttpStatus.OK, null);

		} else {
			throw new NotFoundException();
		}
	}
	
	@RequestMapping(value = { "/{externalPartyKey}/alerts" }, method = { RequestMethod.GET }, produces = {
			"application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus( HttpStatus.OK )
	public ResponseEntity<?> getExternalPartyAlerts(@PathVariable(value = "externalPartyKey") String externalPartyKey, HttpServletRequest request)
			throws Exception {

		// An empty list is still returned as a collection; only a null result means not found.
		ArrayList<AlertListContent> externalPartyAlerts = this.externalPartyService.getExternalPartyAlerts(Long.valueOf(externalPartyKey));
		
		if(externalPartyAlerts != null){
			List<Link> links = new ArrayList<Link>();
			addLinks(
					links,
					request,
					getSelfLink(request),
					new LinkMapping("externalParty", '/' + servicePath + '/' + externalPartyKey));
			
			// The collection media type comes from getCollectionMediaType, which is given the
			// request and the external party JSON and XML types.
			AlertsCollection<AlertListContent> alertsCollection = new AlertsCollection<AlertListContent>(
					externalPartyAlerts, new Links(links),getCollectionMediaType(request, "application/vnd.sas.aml.externalParty+json", "application/vnd.sas.aml.externalParty+xml"));

			return createResponseEntity(alertsCollection, request, HttpStatus.OK, null);
		}
		else {
			throw new NotFoundException();
		}

	}
	
	// Hands BaseController this controller's logger.
	@Override
	protected Logger getLogger()
	{
		return _log;
	}

	public static String getBaseServicePath() {
		return servicePath;
	}
	
}
