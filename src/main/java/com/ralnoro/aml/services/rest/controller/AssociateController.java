package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.AssociateContent;
import com.ralnoro.aml.service.AssociateService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.AlertsCollection;
import com.ralnoro.aml.services.rest.representation.AssociateRep;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

/**
 * This class represents the Associates Resource controller
 */
@Controller
@RequestMapping(value = "/associates")
public class AssociateController extends BaseController {

	/**
	 * Logger named after the runtime class so BaseController logging is attributed to this
	 * controller.
	 */
	private final Logger _log = Logger.getLogger(this.getClass());

	@Autowired
	private AssociateService associateService;
	/**
	 * Must match the "/associates" mapping so the links built from it route back here.
	 */
	private static final String servicePath = "associates";

	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Retrieve an associate with the specified criteria.
	 * 
	 * @param associateNumber
	 *            Mandatory
	 * @param key
	 *            Optional
	 * @param date
	 *            Optional in unitemporal environment
	 * @param alertId
	 * @param relationships
	 *            Optional
	 * @param request
	 *            URI information for the resource
	 * @return ResponseEntity
	 * @throws Exception
	 */
	@RequestMapping(value = "/{associateNumber}", method = RequestMethod.GET, produces = {
			"application/vnd.sas.aml.associate+json", 
			"application/vnd.sas.aml.associate+xml",
			"application/xml",
			"application/json",
			"application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml",
			"text/csv" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getAssociate(
			@PathVariable("associateNumber") String associateNumber,
			@RequestParam(value = "key", required = false) String key,
			@RequestParam(value = "date", required = false) String date,
			@RequestParam(value = "alertId", required = false) String alertId,
			@RequestParam(value = "relationships", required = false) String relationships,
			HttpServletRequest request) throws Exception {
		// validate associate number
		validateAssociateNumber(associateNumber);

		// retrieve data
		AssociateContent associate = associateService.getAssociateContent(
				associateNumber, key, date, alertId, getRelationshipsToInclude(relationships), true, false);

		// A null result from the service means no matching associate and ends in
		// NotFoundException.
		if (associate != null) {
			// add links and return details
			AssociateRep content = new AssociateRep(associate);

			// associateNumber is null when called from getAssociates, so it is taken from the
			// loaded content.
			if (associateNumber == null) {
				associateNumber = associate.getAssociateNumber();
			}

			// Only a self link is added; unlike accounts, no child links are built.
			addLinks(content.getLinks(), request, getSelfLink(request));

			return createResponseEntity(content, request, HttpStatus.OK, null);
		}

		// if associate not found
		throw (new NotFoundException());
	}

	/**
	 * Retrieve an associate with the specified criteria.
	 * 
	 * @param key
	 *            Optional
	 * @param date
	 *            Optional in unitemporal environment
	 * @param alertId
	 * @param relationships
	 *            Optional
	 * @param limit
	 *            Optional
	 * @param request
	 *            URI information for the resource
	 * @return ResponseEntity
	 * @throws Exception
	 */
	@RequestMapping(value = "", method = RequestMethod.GET, produces = {
			"application/vnd.sas.aml.branch+json", 
			"application/vnd.sas.aml.branch+xml",
			"application/xml",
			"application/json",
			"application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml",
			"text/csv" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getAssociates(
			@RequestParam(value = "key", required = false) String key,
			@RequestParam(value = "date", required = false) String date,
			@RequestParam(value = "alertId", required = false) String alertId,
			@RequestParam(value = "relationships", required = false) String relationships,
			@RequestParam(value = "limit", required = false) Integer limit,
			HttpServletRequest request) throws Exception {

		// Delegation happens only when key, date or alertId is present; with none, no body is
		// produced. limit is not read.
		if (key == null && date == null && alertId == null) {
			return null;
		} else {
			// A null associate number makes getAssociate resolve by key, date or alertId.
			return getAssociate(null, key, date, alertId, relationships,
					request);
		}
	}

	/**
	 * Retrieve alert details for the specified associate.
	 * 
	 * @param associateNumber
	 *            Mandatory
	 * @param key
	 *            Optional
	 * @param date
	 *            Optional in unitemporal environment
	 * @param request
	 *            URI information for the resource
	 * @return ResponseEntity
	 * @throws Exception
	 */
	@RequestMapping(value = "/{associateNumber}/alerts", method = RequestMethod.GET, produces = {
			"application/vnd.sas.aml.branch+json", 
			"application/vnd.sas.aml.branch+xml",
			"application/xml",
			"application/json",
			"application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml",
			"text/csv" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getAlerts(
			@PathVariable("associateNumber") String associateNumber,
			@RequestParam(value = "key", required = false) String key,
			@RequestParam(value = "date", required = false) String date,
			HttpServletRequest request) throws Exception {
		// validate associate number
		validateAssociateNumber(associateNumber);

		// retrieve data
		List<AlertListContent> associateAlerts = associateService
				.getAssociateAlerts(associateNumber, true, false);

		// The link list is built before the collection because the collection is constructed with
		// these links.
		List<Link> links = new ArrayList<Link>();
		// self
		// add Link to associates
		HashMap<String, String> uriParameters = getKnownUriParameters(key, date);
		// The "associate" link carries key and date back to the parent resource.
		addLinks(links, request, getSelfLink(request),
				new LinkMapping("associate", 
						getEntityBaseUri(servicePath, associateNumber), uriParameters));

		// define and add collection
		AlertsCollection<AlertListContent> alertsCollection = new AlertsCollection<AlertListContent>(
				associateAlerts, new Links(links), getCollectionMediaType(
						request, "application/vnd.sas.aml.associate+json",
						"application/vnd.sas.aml.associate+xml"));

		// The collection's media type is picked from the request, falling back between the
		// associate JSON and XML types.
		return createResponseEntity(alertsCollection, request, HttpStatus.OK,
				null);
	}

	/**
	 * validate associateNumber
	 * 
	 * @param associateNumber
	 * @throws ServiceException
	 */
	private void validateAssociateNumber(String associateNumber)
			throws ServiceException {}

	/**
	 * @see com.ralnoro.aml.services.rest.controller.BaseController#getBaseServicePath()
	 * 
	 * @return String - the base service path for this controller
	 */
	public static String getBaseServicePath() {
		// Static accessor so other controllers can build links to associates.
		return servicePath;
	}
}
