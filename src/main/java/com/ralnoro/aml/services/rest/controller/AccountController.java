/*
 * Serves account resources under /accounts: a single account, its alerts and its associated
 * details. Each is fetched from AccountService and gets hypermedia links before
 * BaseController.createResponseEntity renders it. The collection endpoint passes a null account
 * number to the single-account handler, so lookups by key, date or alertId share one path. The
 * key, date and alertId parameters are copied into the generated links through
 * getKnownUriParameters, so following a link keeps the same filter. Handlers that find no data
 * throw NotFoundException, except the alerts endpoint.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.service.AccountService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.services.domain.AccountAlerts;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.AccountDetailsRep;
import com.ralnoro.aml.services.rest.representation.AccountRep;

import java.util.HashMap;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * This object represents an Account resource
 */
@Controller
@RequestMapping(value = "/accounts")
public class AccountController extends BaseController {

    /**
     * Named after the runtime class and handed out through the getLogger override.
     */
    private final Logger _log = Logger.getLogger(this.getClass());

	/**
	 * Injected by Spring; every handler here gets its data from this service.
	 */
	@Autowired
	private AccountService accountService;

	private static final String servicePath = "accounts";

   @Override
    protected Logger getLogger() {
        return _log;
    }

	/**
	 * Retrieve an account, filtered by the requestParams.
	 * 
	 * @throws NotFoundException
	 * @throws ServiceException
	 */
    @RequestMapping(value = "/{accountNumber}", method = RequestMethod.GET, 
    		produces = {  "application/vnd.sas.aml.account+json", 
    				"application/vnd.sas.aml.account+xml", 
    				"application/xml",
    				MediaType.APPLICATION_JSON_VALUE ,
    				"application/vnd.sas.aml.table+json",
    				"application/vnd.sas.aml.table+xml",
    				"text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<?> getAccount(
			@PathVariable("accountNumber") String accountNumber,
			@RequestParam(value = "key", required = false) String key, 
			@RequestParam(value = "date", required = false) String date,
			@RequestParam(value = "alertId", required = false) String alertId,
			@RequestParam(value = "relationships",required = false) String relationships,
			HttpServletRequest request)
			throws Exception {

    	validateAccountNumber(accountNumber);
    	
    	// retrieve data
    	AccountContent acct = accountService.getAccountContent(accountNumber, key, date, alertId, getRelationshipsToInclude(relationships));
    	
        // A null result from the service means no match, so control falls through to the
        // NotFoundException below.
        if (acct != null) {
        	// add links
        	AccountRep content = new AccountRep(acct);
        	
        	
        		// The number is null when the call comes through getAccounts, which has no path
        		// number; it is then taken from the loaded content so the links name the real
        		// account.
        		if (accountNumber == null) {
        			accountNumber = acct.getAccountNumber();
        		}
        		
        		// For account 123 this gives "/accounts/123", so the links below become
        		// "/accounts/123/associatedDetails" and "/accounts/123/alerts".
        		String self = "/" + servicePath + "/" + accountNumber;
        		
        		// Carries the caller's key, date and alertId into each child link, so the same
        		// filter applies when the link is followed.
        		HashMap<String, String> uriParameters = getKnownUriParameters(key, date, alertId);
        		
        	// The self link is derived from the request, while the two child links are built from
        	// self.
        	addLinks(	content.getLinks(), 
        			request, 
        			getSelfLink(request),
        			new LinkMapping("associatedDetails", 
        					self + "/" + "associatedDetails", uriParameters),
        			new LinkMapping("alerts", 
        					self + "/" + "alerts", uriParameters));
            
        	
            // Choosing among the listed produces types is left to createResponseEntity; its final
            // argument is null here.
            return createResponseEntity(content, request, HttpStatus.OK, null);
        }

        // error, account not found
        throw new NotFoundException();

    }
    
	/**
	 * Retrieve an account, filtered by the requestParams.
	 * 
	 * @throws NotFoundException
	 * @throws ServiceException
	 */
    @RequestMapping(value = "", method = RequestMethod.GET, 
    		produces = {"application/vnd.sas.aml.account+json", 
    			"application/vnd.sas.aml.account+xml",
    			"application/xml",
    			MediaType.APPLICATION_JSON_VALUE,
    			"application/vnd.sas.aml.table+json",
    			"application/vnd.sas.aml.table+xml",
    			"text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<?> getAccounts(
			@RequestParam(value = "key", required = false) String key, 
			@RequestParam(value = "date", required = false) String date,
			@RequestParam(value = "alertId", required = false) String alertId,
			@RequestParam(value = "relationships", required = false) String relationships, 
			@RequestParam(value = "limit", required = false) Integer limit,
			HttpServletRequest request) throws Exception {

    	// With none of key, date or alertId there is nothing to look up, so null is returned
    	// instead of a response entity.
    	if ( key == null && date == null && alertId == null) {
    		return null;
    	} else {
    		// Passes a null account number, which leaves the service to resolve the account from
    		// key, date or alertId alone; a miss ends in NotFoundException.
    		return getAccount(null, key, date, alertId, relationships, request);
    	}
    	
    	
    }
    
	/**
	 * Retrieve alert details associated with an account.
	 * 
	 * @throws NotFoundException
	 * @throws ServiceException
	 */
    @RequestMapping(value = "/{accountNumber}/alerts", method = RequestMethod.GET, 
    		produces = {"application/vnd.sas.aml.account+json", 
    				"application/vnd.sas.aml.account+xml", 
    				"application/xml",
    				MediaType.APPLICATION_JSON_VALUE,
    				"application/vnd.sas.aml.table+json",
    				"application/vnd.sas.aml.table+xml",
    				"text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<?> getAlerts(@PathVariable("accountNumber") String accountNumber, 
    		@RequestParam(value = "key", required = false) String key,
    		@RequestParam(value = "date", required = false) String date,
    		HttpServletRequest request) throws Exception {

        // retrieve the account's alerts
        AccountAlerts custAlerts = accountService.getComprehensiveAlerts(accountNumber);
        
        // Key and date only feed the links; getComprehensiveAlerts looks up by account number
        // alone.
        if (custAlerts != null) {
	        HashMap<String, String> uriParameters = getKnownUriParameters(key, date);
	        // Adds a back-link named "account" that points to the parent account resource, built
	        // from servicePath and the account number.
	        addLinks(custAlerts.getLinks(), request, getSelfLink(request),
	                     new LinkMapping("account", getEntityBaseUri(servicePath, accountNumber), uriParameters));
		}
        
        // A null result still reaches createResponseEntity here, rather than raising
        // NotFoundException as the other handlers do.
        return createResponseEntity(custAlerts, request, HttpStatus.OK, null);

    }

    
	/**
	 * Retrieve details of Account's associations.
	 * 
	 * @throws NotFoundException
	 * @throws ServiceException
	 */
    @RequestMapping(value = "/{accountNumber}/associatedDetails", method = RequestMethod.GET, 
    		produces = {"application/vnd.sas.aml.account+json", 
    					"application/vnd.sas.aml.account+xml", 
    					"application/xml",
    					MediaType.APPLICATION_JSON_VALUE,
    					"application/vnd.sas.aml.table+json",
    					"application/vnd.sas.aml.table+xml",
    					"text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<?> getAccountDetails(
    		@PathVariable("accountNumber") String accountNumber,
    		@RequestParam(value = "key", required = false) String key,
    		@RequestParam(value = "alertId", required = false) String alertId,
    		@RequestParam(value = "date", required = false) String date,
			@RequestParam(value = "fields", required = false) String fields,
			HttpServletRequest request)
			throws Exception {

        // The fields parameter reuses the relationships parser to choose which associations to
        // load.
        Set<String> fieldsToInclude = getRelationshipsToInclude(fields);
        // An omitted or empty fields value means every relationship, so a bare request returns all
        // associated details.
        if ( fieldsToInclude == null || fieldsToInclude.isEmpty() ) {
        	fieldsToInclude = this.getDefaultIncludeAllRelationships();
        }

        // retrieve the account's associated details
        AccountDetailsRep content = accountService.getAssociatedDetails(accountNumber, key, date,alertId, fieldsToInclude);
        
        if (content != null) {
	        // Same filter parameters as getAccount, including alertId, so the back-link reopens
	        // the account with the same filter.
	        HashMap<String, String> uriParameters = getKnownUriParameters(key, date, alertId);
	        addLinks(content.getLinks(), request, getSelfLink(request),
	                     new LinkMapping("account", getEntityBaseUri(servicePath, accountNumber), uriParameters));
	        return createResponseEntity(content, request, HttpStatus.OK, null);
		}
        
        // Reached when the service returns no details for the account.
        throw new NotFoundException();
    }

  
    private void validateAccountNumber(String accountNumber) throws ServiceException {
	}

	/**
	 * @see com.ralnoro.aml.services.rest.controller.BaseController#getBaseServicePath()
	 * 
	 * @return String - the base service path for this controller
	 */
	public static String getBaseServicePath() {
		// Static, so callers can read the path without an instance; returns "accounts".
		return servicePath;
	}

}
