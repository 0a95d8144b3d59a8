/*
 * Serves read-only GET requests under /banks: a lookup by entity key on the base path, a lookup by
 * bank number with an optional key or date, and the alert list for a bank number. Each handler
 * calls prepareToAudit before asking BankService, and calls audit after the response content is
 * built. A found bank is wrapped in a BankRep carrying a self link and an alerts link, and a
 * missing bank raises NotFoundException. The base-path lookup reuses getBank with a null bank
 * number, which getBank then fills in from the bank it found.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.service.BankService;
import com.ralnoro.aml.services.domain.Bank;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.AlertsCollection;
import com.ralnoro.aml.services.rest.representation.BankRep;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Controller for Bank Rest Service requests
 *
 */
@Controller
@RequestMapping("/banks")
public class BankController extends BaseController {
	/**
	 * Path segment matching the /banks mapping, exposed through getBaseServicePath so other code
	 * can build bank URIs without an instance.
	 */
	private final static String servicePath = "banks";
	/**
	 * Per-class logger handed to BaseController through getLogger.
	 */
	private final Logger _log = LogManager.getLogger(getClass());
	
    /**
     * Spring-injected service that supplies the bank and alert lookups, each through a
     * "WithVerification" method.
     */
    @Autowired
    private BankService bankService;

	/**
	 * Returns a Bank object for a given bank (entity) key 
	 * 
	 */    
	@RequestMapping(value="", method=RequestMethod.GET,
			produces = {"application/vnd.sas.aml.bank+json",
					    "application/vnd.sas.aml.bank+xml",
					    MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE,
					    "application/vnd.sas.aml.table+json",
					    "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseStatus(HttpStatus.OK)
	public @ResponseBody ResponseEntity <BankRep> getBankByKey (
			@RequestParam(value = "key", required=true) String bankKey,
			final HttpServletRequest request)
		throws Exception	
	{
		// Passes a null bank number and a null date so getBank takes its key branch.
		if (bankKey != null) {
			return getBank(null, bankKey, null, request);
		} else {
		    throw new NotFoundException();
		}
	}
	
	/**
	 * Gives BaseController this controller's logger for its shared logging.
	 */
	@Override
	protected Logger getLogger() {
		return _log;
	}
	
	
	/**
	 * Returns a Bank object for a given bank (entity) key, or for a given
	 * bank number and date.
	 * If neither key nor date is provided, the current bank version is returned.
	 * If no bank is found, a 404 is returned.
	 * 
	 */    
	@RequestMapping(value="/{bankNumber}", method=RequestMethod.GET,
			produces = {"application/vnd.sas.aml.bank+json",
					    "application/vnd.sas.aml.bank+xml",
					    MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE,
					    "application/vnd.sas.aml.table+json",
					    "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseStatus(HttpStatus.OK)
	public @ResponseBody ResponseEntity <BankRep> getBank (
			@PathVariable("bankNumber") String bankNumber,
			@RequestParam(value = "key", required=false) String bankKey,
			@RequestParam(value = "date", required=false) final String date,
			final HttpServletRequest request)
		throws Exception	
	{
		// Set by exactly one of the three lookup branches below; it stays null when that lookup
		// finds nothing.
		Bank bank = null;	
        // The audit id is left null here because the bank number may not be known yet; it is
        // supplied later through audit(bankNumber).
        prepareToAudit(null, Audit.Action.GET, "Get bank information");
        
		// Precedence is key, then date, then the current version. A date that is blank or only
		// whitespace fails hasText, so /banks/100?date=%20 returns the current bank 100.
		if (bankKey != null) {
			// get bank by key only
			bank = bankService.getBankByEntityKeyWithVerification(bankKey);
		} else if (StringUtils.hasText(date)) {
			// get bank by number and date
			Date date1 = DateUtil.parseDateFromUriParameter(date);
			// The date string is parsed by DateUtil's URI-parameter rule before the dated lookup
			// for this bank number.
			bank = bankService.getBankByDateWithVerification(bankNumber, date1);
		} else {
			// get current bank by number
			bank = bankService.getCurrentBankWithVerification(bankNumber);
		}
		
		if (bank != null) {
			// On the key-only path from getBankByKey the bank number is null, so it is taken from
			// the bank found. For example, key K1 resolving to bank 100 yields the link
			// /banks/100/alerts and an audit for 100 rather than "null".
			if (bankNumber == null) { bankNumber = bank.getBankNumber(); }
			// Wraps the domain bank; addLinks then adds the request's self link and an "alerts"
			// link to the representation's own link list.
			BankRep content = new BankRep(bank);
            addLinks(content.getLinks(), request,
            		 getSelfLink(request),
                     new LinkMapping("alerts", "/banks/" + bankNumber + "/alerts") );
    	    // The only handler here that audits with an explicit id, because that id was unknown
    	    // when prepareToAudit ran.
    	    audit(bankNumber);
			return createResponseEntity(content, request, HttpStatus.OK, null);
		} else {
			// Reached when no branch of the lookup produced a bank.
			throw new NotFoundException();
		}
	}	

	/**
	 * Get alerts data for a given bank number
	 * 
	 */
	@RequestMapping(value="/{bankNumber}/alerts", method=RequestMethod.GET,
	produces = {"application/vnd.sas.aml.bank+json",
			    "application/vnd.sas.aml.bank+xml",
			    MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE,
			    "application/vnd.sas.aml.table+json",
			    "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseStatus(HttpStatus.OK)
	public @ResponseBody ResponseEntity<AlertsCollection<AlertListContent>> getBankAlerts(
		@PathVariable("bankNumber") final String bankNumber,
   		final HttpServletRequest request) 
		throws Exception{
		
        // Unlike getBank, the audit id is the path bank number, known before the lookup.
        prepareToAudit(bankNumber, Audit.Action.GET, "Get bank alerts");
		List<AlertListContent> bankAlerts = bankService.getBankAlertsWithVerification(bankNumber);
		
		AlertsCollection<AlertListContent> alertsCollection = null;
		// A null list leaves alertsCollection null, and that null is handed to
		// createResponseEntity with OK; no NotFoundException is thrown. An empty list still builds
		// a collection.
		if (bankAlerts != null) {	
            // Collection-level links: self from the request and a "bank" link back to
            // /banks/{bankNumber}.
            List<Link> links = new ArrayList<>();
            addLinks(links, request,
                     getSelfLink(request),
                     new LinkMapping("bank", "/banks/" + bankNumber));
            // The collection's media type is chosen from the request between the bank JSON and XML
            // types.
            alertsCollection = new AlertsCollection<AlertListContent>(bankAlerts, new Links(links),
            		this.getCollectionMediaType(request, "application/vnd.sas.aml.bank+json",
            				"application/vnd.sas.aml.bank+xml" ));
		}
		
		// No argument is needed because the id was already set in prepareToAudit.
		audit();
        return createResponseEntity(alertsCollection, request, HttpStatus.OK, null);
	}
	
	/**
	 * Static accessor for the "banks" segment.
	 */
	public static String getBaseServicePath() {
		return servicePath;
	}	
}
