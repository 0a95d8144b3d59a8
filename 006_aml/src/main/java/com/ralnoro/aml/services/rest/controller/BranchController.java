/*
 * Serves GET requests under /branches. It returns one branch by number, or, on the base path,
 * either delegates to that single lookup when key, date or alertId is present or returns every
 * branch as one collection. All lookup criteria go unchanged to
 * BranchService.getBranchContentWithVerification, which decides how they combine. Each item in the
 * full collection gets its own self link built from the service path and its branch number. Every
 * path brackets its work between prepareToAudit and audit.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.content.BranchContent;
import com.ralnoro.aml.service.BranchService;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.BranchRep;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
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

@Controller
@RequestMapping("/branches")
public class BranchController extends BaseController {
	/**
	 * Segment matching the /branches mapping; getBranches uses it to build each item's self URI.
	 */
	private final static String servicePath = "branches";
	/**
	 * Per-class logger returned by getLogger.
	 */
	private final Logger _log = LogManager.getLogger(getClass());

    /**
     * Spring-injected service supplying single-branch and all-branch lookups.
     */
    @Autowired
    private BranchService branchService;	
   
	/**
	 * Returns a branch represented by the given branch number, date,
	 * branch (entity) key or alert.
	 * If no branch is found, a 404 is returned.
	 */    
	@RequestMapping(value="/{branchNumber}", method=RequestMethod.GET,
			produces = {"application/vnd.sas.aml.branch+json",
					    "application/vnd.sas.aml.branch+xml",
					    MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE,
					    "application/vnd.sas.aml.table+json",
					    "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseStatus(HttpStatus.OK)
	public @ResponseBody ResponseEntity <BranchRep> getBranch (
				@PathVariable("branchNumber") String branchNumber,
				@RequestParam(value = "key", required=false) final String key,			
				@RequestParam(value = "date", required=false) final String date,
				@RequestParam(value = "alertId", required=false) final String alertId,
				@RequestParam(value = "relationships", required=false) final String relationships,
				final HttpServletRequest request)
			throws Exception
	{
        // The audit id is composed from all four criteria, any of which may be null; branchNumber
        // is null when the call comes from getBranches.
        prepareToAudit(getAuditId(branchNumber, key, date, alertId), Audit.Action.GET, "Get branch by branchNumber, key, date, alertId");
		
		// The relationships string is turned into the set to include; the remaining criteria are
		// passed as received.
		BranchContent branch = branchService.getBranchContentWithVerification(branchNumber, key, date, alertId, getRelationshipsToInclude(relationships));  
		if (branch != null) {
			BranchRep content = new BranchRep(branch);
			// Only a self link is added, so a single branch carries no further links.
			addLinks(content.getLinks(), request, getSelfLink(request));
			audit();
			return createResponseEntity(content, request, HttpStatus.OK, null);
		} else {
			// Reached when the service returns no branch for the given criteria.
			throw new NotFoundException();
		}
		
	}
	
	/**
	 * Base-path handler whose result is either a single BranchRep or a ResourceCollection, hence
	 * the wildcard response type.
	 */
	@RequestMapping(value="", method=RequestMethod.GET,
			produces = {"application/vnd.sas.aml.branch+json",
					    "application/vnd.sas.aml.branch+xml",
					    MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE,
					    "application/vnd.sas.aml.table+json",
					    "application/vnd.sas.aml.table+xml", "text/csv"})
	@ResponseStatus(HttpStatus.OK)
	public @ResponseBody ResponseEntity <?> getBranches (
				@RequestParam(value = "key", required=false) final String key,			
				@RequestParam(value = "date", required=false) final String date,
				@RequestParam(value = "alertId", required=false) final String alertId,
				@RequestParam(value = "relationships", required=false) final String relationships,
				@RequestParam(value = "limit", required=false) Integer limit,
				final HttpServletRequest request)
			throws Exception
	{
		limit = restrictLimitParameter(limit);
		
		// look up a single branch when key, date or alert is given
		if (!(key == null && date == null && alertId == null)) {
			// Any of key, date or alertId being non-null, even as an empty string, selects the
			// single lookup with a null branch number. For example, /branches?alertId=A7 calls
			// getBranch(null, null, null, "A7", relationships, request), and auditing then happens
			// inside getBranch.
			return getBranch(null, key, date, alertId, relationships, request);
		}
		
		// "*" marks the audit as covering all branches.
		prepareToAudit("*", Audit.Action.GET, "Get all branches");
		ResourceCollection<BranchRep> branchRepResourceCollection = null;
		List<BranchContent> branches = branchService.getBranches();	
		if (branches != null) {
			List<Link> links = createLinks(request, getSelfLink(request));
			// The whole list becomes one page: start 0, with both limit and total equal to the
			// list size. For 12 branches this gives start 0, limit 12 and count 12.
			branchRepResourceCollection = RepresentationBeanFactory.createRepResourceCollection(branches,BranchRep.class,
					links, new Long(0), branches.size(), new Long(branches.size()), getCollectionMediaType(request, "application/vnd.sas.aml.branch") );
			// Add a "self" link to each representation in the collection
			if (branchRepResourceCollection !=null) {
				// Each item's self link points at the entity URI built from the "branches" segment
				// and that item's branch number, typed with the branch media type.
				for (BranchRep branchRep : branchRepResourceCollection.getItems()) {
							this.addLinks(branchRep.getLinks(), request, new LinkMapping("self", 
					        getEntityBaseUri(BranchController.getBaseServicePath(),branchRep.getBranchNumber()), 
							getCollectionMediaType(request, "application/vnd.sas.aml.branch")));
				}
			}	        
		}
		// Also runs when the service returned null, in which case the collection stays null.
		audit();
		return createResponseEntity(branchRepResourceCollection, request, HttpStatus.OK, null);
	}
	
	/**
	 * Supplies this controller's logger to BaseController.
	 */
	@Override
	protected Logger getLogger() {
		return _log;
	}
	
	/**
	 * Static accessor used by getBranches to build item URIs.
	 */
	public static String getBaseServicePath() {
		return servicePath;
	}
}
