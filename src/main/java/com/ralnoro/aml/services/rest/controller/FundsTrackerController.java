/*
 * Serves the tracked-funds network for an account and the transactions behind one edge of that
 * network. Both handlers prepare auditing, call FundsTrackerService, turn the returned
 * FundsTracker list into a ResourceCollection of FundsTrackerRep with a self link, and call
 * audit() before responding; a null list becomes NotFoundException. Only the edge-detail handler
 * passes its collection through adjustTransactionDate, which reads the date preference from
 * PreferencesService on every call.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.FundsTrackerService;
import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.services.domain.FundsTracker;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.FundsTrackerRep;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.commons.antlr.ParseException;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;

import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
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
 * Controller for getting the tracked funds transaction network.
 * 
 */
@Controller
public class FundsTrackerController extends BaseController {

	/**
	 * Named after the runtime class and returned to the base class through getLogger.
	 */
	private final Logger _log = Logger.getLogger(getClass());
	/**
	 * Not part of any request mapping here, since each handler maps a full /accounts/... path; it
	 * is only exposed through getBaseServicePath.
	 */
	private static final String servicePath = "fundsTracker";

	@Override
	protected Logger getLogger() {
		return _log;
	}

	@Autowired
	private FundsTrackerService fundsTrackerService;
	
	@Autowired
	private PreferencesService preferences;

	public static String getBaseServicePath() {
		return servicePath;
	}
	
	/**
	 * If the preference is set, return only the date from the date-time.
	 */
	private ResourceCollection<FundsTrackerRep> adjustTransactionDate(ResourceCollection<FundsTrackerRep> rc) {
		// When the preference is false the collection comes back untouched. When it is true, each
		// item's date is replaced in place by a java.sql.Date built from the same millisecond
		// value, so the items the caller already holds are the ones changed.
		if (preferences.getUseDateOnlyForTransactions()) {
			List<FundsTrackerRep> repList = rc.getItems();
			for (FundsTrackerRep rep : repList) {
				rep.setDate(new Date(rep.getDate().getTime()));
			}
		}
		// Returns the same collection it was given, so callers may ignore the return value, as
		// getTransactionsDetails does.
		return rc;
	}
	
	/**
	 * Get tracked funds network for the specified account
	 * 
	 * @param accountNumber
	 * @param request
	 * @return the result wrapped in a collection of FundsTrackerRep
	 */
	@RequestMapping(value = { "/accounts/{accountNumber}/fundsTracker"}, method = RequestMethod.GET, produces = {
			"application/vnd.sas.aml.fundstracker+json", "application/vnd.sas.aml.fundstracker+xml", "application/xml", "application/json",
			"application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})

	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<FundsTrackerRep>> getNetwork(
			@PathVariable("accountNumber") String accountNumber,
			HttpServletRequest request) throws ParseException, NotFoundException, SQLException, ServiceException {
		// Audited under the account number from the path.
		prepareToAudit(accountNumber, Audit.Action.GET, "Get tracked funds for account");
		
		List<FundsTracker> networkLinklist = fundsTrackerService.getNetwork(accountNumber);

		// Null means not found; an empty network still yields a 200 response with an empty
		// collection.
		if (networkLinklist != null) {
			List<Link> links = new ArrayList<Link>();

			addLinks(links, request, getSelfLink(request));

			// The whole list goes into one collection: for 5 entries the factory receives 0, 5 and
			// 5 as its numeric arguments.
			ResourceCollection<FundsTrackerRep> fundsTrackerRepResourceCollection = RepresentationBeanFactory.createRepResourceCollection(
					networkLinklist, FundsTrackerRep.class, links, Long.valueOf(0),
					networkLinklist.size(), Long.valueOf(networkLinklist.size()),
					getCollectionMediaType(request, "application/vnd.sas.aml.fundstracker"));

			// No date adjustment is applied on this path, so network dates are returned as the
			// service produced them.
			audit();
			return createResponseEntity(fundsTrackerRepResourceCollection, request, HttpStatus.OK, null);
		}
		throw new NotFoundException();
	}
		
	/**
	 * Get transactions that compose an edge of the tracked funds network
	 * 
	 * @param accountNumber
	 * @param fromNode start node
	 * @param toNode end node
	 * @param request
	 * @return the result wrapped in a collection of FundsTrackerRep
	 */
	@RequestMapping(value = { "/accounts/{accountNumber}/fundsTracker/transactionsDetails"}, method = RequestMethod.GET, 
			params = { "fromNode", "toNode" }, produces = {
			"application/vnd.sas.aml.fundstracker+json", "application/vnd.sas.aml.fundstracker+xml", "application/xml", "application/json",
			"application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv"})

	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<FundsTrackerRep>> getTransactionsDetails(
			@PathVariable("accountNumber") String accountNumber,
			@RequestParam(value = "fromNode", required = false) String fromNode, 
			@RequestParam(value = "toNode", required = false) String toNode, 
			HttpServletRequest request) throws ParseException, NotFoundException, SQLException, ServiceException {
		// Because the mapping lists fromNode and toNode under params, Spring only routes requests
		// that carry both, so the optional flags on the parameters do not let either be omitted.
		// The audit id is built from the two node values.
		prepareToAudit(getAuditId(fromNode, toNode), Audit.Action.GET, "Get transactions for tracked funds");
	
		List<FundsTracker> transactionList = fundsTrackerService.getTransactionDetails(fromNode, toNode);

		if (transactionList != null) {
			List<Link> links = new ArrayList<Link>();

			addLinks(links, request, getSelfLink(request));

			ResourceCollection<FundsTrackerRep> fundsTrackerRepResourceCollection = RepresentationBeanFactory.createRepResourceCollection(
					transactionList, FundsTrackerRep.class, links, Long.valueOf(0),
					transactionList.size(), Long.valueOf(transactionList.size()),
					getCollectionMediaType(request, "application/vnd.sas.aml.fundstracker"));

			// Runs after the collection is built because it works on the representations, not on
			// the FundsTracker items; its return value is not needed because the items are changed
			// in place.
			adjustTransactionDate(fundsTrackerRepResourceCollection);
			audit();
			return createResponseEntity(fundsTrackerRepResourceCollection, request, HttpStatus.OK, null);
		}

		throw new NotFoundException();
	}
	
}
