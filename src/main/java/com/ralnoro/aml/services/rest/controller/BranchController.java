/*
 * Serves branch resources under /branches. It loads BranchContent from BranchService, wraps it in
 * a BranchRep and adds a self link before BaseController renders it in the negotiated format. The
 * collection endpoint passes a null branch number to the single-branch handler when any of key,
 * date or alertId is given, and returns null otherwise. A missing branch ends in
 * NotFoundException.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.content.BranchContent;
import com.ralnoro.aml.service.BranchService;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.BranchRep;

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
@RequestMapping(value = "/branches")
public class BranchController extends BaseController {

    /**
     * Named after the runtime class and handed out through the getLogger override.
     */
    private final Logger _log = Logger.getLogger(this.getClass());

	/**
	 * Exposed through getBaseServicePath; unlike in AccountController, it is not used to build
	 * links here.
	 */
	private static final String servicePath = "branches";

	/**
	 * Injected by Spring; the only data source for both endpoints.
	 */
	@Autowired
	private BranchService branchService;

    @Override
    protected Logger getLogger() {
        return _log;
    }


	/**
	 * Retrieve a branch with the specified criteria.
	 * 
	 * @param branchNumber
	 * @param key
	 *            Optional
	 * @param request
	 *            URI information for the resource
	 * @return ResponseEntity
	 * @throws Exception
	 */
	@RequestMapping(value = "/{branchNumber}", method = RequestMethod.GET, 
	        produces = { "application/vnd.sas.aml.branch+json",
				"application/vnd.sas.aml.branch+xml", "application/xml",
				"application/json",
				"application/vnd.sas.aml.table+json",
				"application/vnd.sas.aml.table+xml", "text/csv" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getBranch(
			@PathVariable("branchNumber") String branchNumber,
			@RequestParam(value = "key", required = false) String key, 
			@RequestParam(value = "date", required = false) String date,
			@RequestParam(value = "alertId", required = false) String alertId,
			@RequestParam(value = "relationships",required = false) String relationships,
			HttpServletRequest request)
			throws Exception {

        // retrieve data
        BranchContent branch = branchService.getBranchContent(branchNumber, key, date, alertId, getRelationshipsToInclude(relationships));
        
        // A null result means no branch matched, which leads to the NotFoundException below.
        if (branch != null) {
        	// add links
            BranchRep content = new BranchRep(branch);
            // Only a self link derived from the request is added; relationships changes which data
            // is loaded, not which links appear.
            addLinks(content.getLinks(), request, getSelfLink(request));
			return createResponseEntity(content, request, HttpStatus.OK, null);
}
        throw new NotFoundException();
    }

    
	/**
	 * Retrieve a branch with the specified criteria.
	 * 
	 * @param key
	 *            Optional
	 * @param request
	 *            URI information for the resource
	 * @return ResponseEntity
	 * @throws Exception
	 */
	@RequestMapping(value = "", method = RequestMethod.GET, 
	        produces = { "application/vnd.sas.aml.branch+json",
				"application/vnd.sas.aml.branch+xml", "application/xml",
				"application/json",
				"application/vnd.sas.aml.table+json",
				"application/vnd.sas.aml.table+xml", "text/csv" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getBranches(
			@RequestParam(value = "key", required = false) String key, 
			@RequestParam(value = "date", required = false) String date,
			@RequestParam(value = "alertId", required = false) String alertId,
			@RequestParam(value = "relationships",required = false) String relationships,
			@RequestParam(value = "limit", required = false) Integer limit,
			HttpServletRequest request)
			throws Exception {

    	// With none of the three filters there is nothing to search by, so null is returned in
    	// place of a response entity.
    	if ( key == null && date == null && alertId == null) {
    		return null;
    	} else {
    		// The null branch number leaves the service to find the branch from key, date or
    		// alertId; a miss still throws NotFoundException from getBranch.
    		return getBranch(null, key, date, alertId, relationships, request);
    	}
}

    
	/**
	 * @see com.ralnoro.aml.services.rest.controller.BaseController#getBaseServicePath()
	 * 
	 * @return String - the base service path for this controller
	 */
	public static String getBaseServicePath() {
		// Static accessor that returns "branches" without an instance.
		return servicePath;
	}

}
