/*
 * Spring MVC controller under /banks that answers three GET requests through the injected bank
 * service: a bank by key, a bank by number, and a bank's alerts. getBankByKey hands off to getBank
 * with no bank number. getBank picks one lookup, wraps the bank in a BankRep with self and alerts
 * links, and throws NotFoundException when nothing is found. The alerts request wraps the
 * service's list in an AlertsCollection with a link back to the bank. servicePath feeds every
 * built link and is also returned by getBaseServicePath.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.service.BankService;
import com.ralnoro.aml.services.domain.Bank;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.AlertsCollection;
import com.ralnoro.aml.services.rest.representation.BankRep;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

import java.util.ArrayList;
import java.util.Date;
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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * This class represents the Banks Resource controller
 */
@Controller
@RequestMapping(value = "/banks")
public class BankController extends BaseController {

	/**
	 * The logger is named after the runtime class and handed to BaseController through the
	 * getLogger override.
	 */
	private final Logger _log = Logger.getLogger(this.getClass());

	/**
	 * Used to build link paths such as "/banks/42/alerts", so changing it moves every generated
	 * link.
	 */
	private static final String servicePath = "banks";

	/**
	 * Injected by Spring; every lookup in this controller goes through it.
	 */
	@Autowired
	private BankService bankService;

	/**
	 * Retrieve the bank with the specified key.
	 * 
	 * @param bankKey
	 *            Mandatory
	 * @param request
	 *            URI information for the resource
	 * @return ResponseEntity
	 * @throws Exception
	 */
	@RequestMapping(value = "", method = RequestMethod.GET, produces = {
			"application/vnd.sas.aml.bank+json", "application/vnd.sas.aml.bank+xml",
			"application/xml",
			"application/json",
			"application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml",
			"text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getBankByKey(
			@RequestParam(value = "key", required = true) String bankKey,
			HttpServletRequest request) throws Exception {

		// With required = true, Spring rejects a request lacking key before this method runs, so
		// this branch normally returns and the throw is a fallback.
		if (bankKey != null) {
			// The bank number is null here, so getBank looks up by key and then takes the number
			// from the found bank. For example, GET /banks?key=17 becomes getBank(null, "17",
			// null).
			return getBank(null, bankKey, null, request);
		}
		throw new NotFoundException();

		
	}

	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Retrieve the specified bank's information.
	 * 
	 * @param bankNumber
	 *            Optional
	 * @param bankKey
	 *            Optional
	 * @param date
	 *            Optional
	 * @param request
	 *            URI information for the resource
	 * @return ResponseEntity
	 * @throws Exception
	 */
	@RequestMapping(value = "/{bankNumber}", method = RequestMethod.GET, produces = {
			"application/vnd.sas.aml.bank+json", "application/vnd.sas.aml.bank+xml",
			"application/xml",
			"application/json",
			"application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml",
			"text/csv" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getBank(
			@PathVariable("bankNumber") String bankNumber,
			@RequestParam(value = "key", required = false) String bankKey,
			@RequestParam(value = "date", required = false) String date,
			HttpServletRequest request) throws Exception {
	    
	    Bank bank = null;

	    // Precedence is key, then date, then the current bank. For /banks/42?key=7&date=d only key
	    // 7 is used, and both the number 42 and the date are ignored. A date that is null, empty
	    // or blank falls through to getCurrentBank.
	    if ( bankKey != null ) {
	        bank = bankService.getBankByEntityKey(bankKey);
	    } else if ( StringUtils.hasText(date) ) {
	        // parse
	        Date parsedDate = DateUtil.parseDateFromUriParameter(date);
            // exec query
	        bank= bankService.getBankByDate(bankNumber, parsedDate, true, false);
	        
	    } else {
	        bank = bankService.getCurrentBank(bankNumber);
	    }

		if (bank != null) {

			// When reached through getBankByKey the number is null; filling it from the bank keeps
			// the alerts link from reading "/banks/null/alerts".
			if (bankNumber == null) {
				bankNumber = bank.getBankNumber();
			}

			BankRep content = new BankRep(bank);
			// Adds the self link and an "alerts" link, e.g. "/banks/42/alerts" for bank number 42.
			addLinks(	content.getLinks(), 
					request, 
					getSelfLink(request),
					new LinkMapping("alerts", 
							"/"+servicePath + "/" + bankNumber + "/" + "alerts"));

			return createResponseEntity(content, request, HttpStatus.OK, null);
		}

		// throw NotFoundException
		throw new NotFoundException();

	}

	/**
	 * Retrieve a collection of alerts for the given bank number.
	 * 
	 * @param bankNumber
	 *            Mandatory
	 * @param request
	 *            URI information for the resource
	 * @return ResponseEntity
	 * @throws Exception
	 */
	@RequestMapping(value = "/{bankNumber}/alerts", method = RequestMethod.GET, produces = {
			"application/vnd.sas.aml.bank+json", "application/vnd.sas.aml.bank+xml",
			"application/xml",
			"application/json",
			"application/vnd.sas.aml.table+json",
			"application/vnd.sas.aml.table+xml", "text/csv" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getBankAlerts(
			@PathVariable("bankNumber") String bankNumber,
			HttpServletRequest request) throws Exception {
		
	    // retrieve data
        List<AlertListContent> bankAlerts = bankService
                .getBankAlerts(bankNumber, true, false);

		// Stays null when the service returns no list; the response is then built with a null body
		// and status OK.
		AlertsCollection<AlertListContent> alertsCollection = null;

		if (bankAlerts != null) {

			List<Link> links = new ArrayList<Link>();
			// self
			addLinks(links, request, getSelfLink(request),
					new LinkMapping("bank", 
							"/"+servicePath + "/" + bankNumber));

			// The bank media types are the candidates getCollectionMediaType chooses from, based
			// on the request.
			alertsCollection = new AlertsCollection<AlertListContent>(
					bankAlerts, new Links(links), getCollectionMediaType(
							request, "application/vnd.sas.aml.bank+json",
							"application/vnd.sas.aml.bank+xml"));
		}

		// return alert list
		return createResponseEntity(alertsCollection, request, HttpStatus.OK,
				null);

	}

	/**
	 * @return String - the base service path for this controller
	 */
	public static String getBaseServicePath() {
		return servicePath;
	}

	

}
