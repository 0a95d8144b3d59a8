/*
 * Exposes rule records over HTTP under the rules path, turning service-layer Rule objects into
 * RuleRep representations with hypermedia links and mapping service outcomes to responses. Reads
 * return one rule, a filtered collection or an export bundle that also carries the distinct rule
 * groups the rules belong to. Bulk actions (activate, deactivate, delete, undelete, copy) take a
 * list of IDs, check it against a preference-driven size limit, then delegate to RuleService. Each
 * single-ID action wraps its path ID in a one-element list and calls its bulk counterpart, so both
 * share one validation and logging path. A RuleLinkMapper registered with the LinkService lets
 * other controllers build links to rules.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.service.LinkService;
import com.ralnoro.aml.service.LocaleService;
import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.service.RuleGroupService;
import com.ralnoro.aml.service.RuleService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.UserService;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.service.util.LinkMapper;
import com.ralnoro.aml.services.domain.Rule;
import com.ralnoro.aml.services.domain.RuleGroup;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiBody;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiDoc;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiParam;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiResponse;
import com.ralnoro.aml.services.rest.representation.ActionStatusRep;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.services.rest.representation.RuleActionParameters;
import com.ralnoro.aml.services.rest.representation.RuleExportRep;
import com.ralnoro.aml.services.rest.representation.RuleGroupRep;
import com.ralnoro.aml.services.rest.representation.RuleRep;
import com.ralnoro.commons.antlr.ParseException;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;
import com.ralnoro.svcs.content.framework.client.ValidationException;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.InputStreamResource;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping("/rules")
public class RuleController extends BaseController{

	/**
	 * Instance logger keyed on the runtime class; getLogger exposes it so BaseController helpers
	 * and logException write to the same logger.
	 */
	private final Logger _log = Logger.getLogger(getClass());

    @Override
    protected Logger getLogger() {
        return _log;
    }
    
    
    /**
     * Path segment used to build entity URIs for rules; it matches the class-level request mapping
     * so generated self links point back at this controller.
     */
    private static final String servicePath = "rules";
    
    public static String getBaseServicePath() {
      return servicePath;
    }
    
	@Autowired
	private RuleService ruleService; 
	
	@Autowired
	private RuleGroupService ruleGroupService; 
	
	@Autowired
	private UserService userService;
    
    
	
    @Autowired
    private LocaleService localeService;
	
	@Autowired
	private PreferencesService preferencesService;
	
	/**
	 * Not field-injected like the other services: the setter below is autowired so that the rule
	 * link mapper can be registered as soon as the service arrives.
	 */
	private LinkService linkService;


    public LinkService getLinkService() {
        return linkService;
    }

    /**
     * Registration happens here rather than relying on the no-arg constructor, because the field
     * is assigned by this setter; a null argument just leaves no mapper registered.
     */
    @Autowired
    public void setLinkService(LinkService linkService) {
        this.linkService = linkService;
        if (this.linkService != null) {
          this.linkService.registerLinkMapper(AMLConstants.ENTITY_TYPE.RULE, new RuleLinkMapper());
        }
    }
    /**
     * Resolves links to rule entities for other code that asks LinkService for a RULE link. Only
     * the relationships "rule" and "self" produce a link, built from the rules base path plus the
     * entity ID; any other relationship yields null, so callers must tolerate a missing link.
     */
    protected class RuleLinkMapper implements LinkMapper {
        public Link getEntityLink(HttpServletRequest request, String relationship, String entityId) {
            Link result = null;
            if (relationship.equals("rule") || relationship.equals("self")) {
                // createLinks returns a list for the given mapping; one mapping is passed, so the
                // first element is the link for this entity.
                result = createLinks(request, new LinkMapping(relationship, getEntityBaseUri(getBaseServicePath(), entityId))).get(0);
            }
            return result;
        }
      
    }
    
    /**
     * Registers the mapper only if a LinkService is already present when the constructor body
     * runs; otherwise registration is left to setLinkService.
     */
    public RuleController() {
      if (getLinkService() != null) {
        linkService.registerLinkMapper(AMLConstants.ENTITY_TYPE.RULE, new RuleLinkMapper());
      }
    }
    
    /**
     * Used when the LinkService is supplied directly; it is dereferenced unconditionally, so a
     * null argument throws at construction.
     */
    public RuleController(LinkService linkService) {
      this.linkService = linkService;
      linkService.registerLinkMapper(AMLConstants.ENTITY_TYPE.RULE, new RuleLinkMapper());
    }
    
    
    
	@ApiDoc (
			value="Retrieve a list of rules",
			desc="Retrieve a list of all rules that match the type parameter",
			responses= {
					@ApiResponse(value=HttpStatus.NOT_FOUND),
					@ApiResponse(value=HttpStatus.BAD_REQUEST,
							desc="Bad Request data or unexpected server error"),
					@ApiResponse(value=HttpStatus.FORBIDDEN,
							desc="User does not have required capability to perform this operation"),
					@ApiResponse(value=HttpStatus.UNAUTHORIZED)})
	@RequestMapping(method = RequestMethod.GET, value="", 
			produces = { "application/vnd.sas.cdd.rule+json", "application/vnd.sas.cdd.rule+xml",
			MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "text/csv" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<RuleRep>> getRules(
			@ApiParam("Type of headers to return: DELETED - returns all logically deleted headers, NONDELETED - returns all non-deleted headers, ALL (default) - returns all headers")
			@RequestParam(value = "type", required = false) String type, 
			HttpServletRequest request
			) throws ParseException, NotFoundException, SQLException, ServiceException {
	    
	    // The type filter is passed through as given, and a missing parameter arrives as null. A
	    // null result means not found, but an empty list is still a successful, empty collection.
	    List<Rule> rulesList = ruleService.getRules(type);
	    if (rulesList != null) {
        
        // Returns the collection of all rule headers from the rule ( which could be empty)
        
        List<Link> links = new ArrayList<Link>();
        // The collection's own links start with the self link derived from the incoming request.
        addLinks(links, request, getSelfLink(request));
        // The whole list is returned as one page: start 0, limit and total count both equal to the
        // list size, e.g. 7 rules gives start 0, limit 7, count 7. The media type is chosen from
        // the request against the rule collection type.
        ResourceCollection<RuleRep> ruleRepResourceCollection = RepresentationBeanFactory
            .createRepResourceCollection(rulesList, RuleRep.class, links, 0L, rulesList.size(), (long) rulesList.size(), getCollectionMediaType(request, "application/vnd.sas.cdd.rule"));

				
	        if (ruleRepResourceCollection != null) {
	          for (RuleRep ruleRep : ruleRepResourceCollection.getItems()) {
	            // Each item gets a self link built from its own rule ID, not from the request URL,
	            // since the request URL points at the collection.
	            addLinks(ruleRep.getLinks(), request, new LinkMapping("self",getEntityBaseUri(RuleController.getBaseServicePath(), ruleRep.getRuleId())));
	            if (!StringUtils.isEmpty(ruleRep.getRuleGroupId())) {
	                // Rule-group links are resolved through the mapper that LinkService holds for
	                // RULE_GROUP, so their format depends on the rule group controller's
	                // registration.
	                ruleRep.getLinks().add(linkService.getEntityLink(request, AMLConstants.ENTITY_TYPE.RULE_GROUP, "ruleGroup", ruleRep.getRuleGroupId()));
	            }
	            }
	          }
	          return createResponseEntity(ruleRepResourceCollection, request, HttpStatus.OK, null);
		    } else {
		      throw new NotFoundException();
		    }
	}
    
    
	@ApiDoc (
			value="Retrieve a rule",
			desc="Retrieve an existing rule from the system",
			responses= {
					@ApiResponse(value=HttpStatus.NOT_FOUND),
					@ApiResponse(value=HttpStatus.BAD_REQUEST,
							desc="Bad Request data or unexpected server error"),
					@ApiResponse(value=HttpStatus.FORBIDDEN,
							desc="User does not have required capability to perform this operation"),
					@ApiResponse(value=HttpStatus.UNAUTHORIZED)})
	@RequestMapping(value = "/{ruleId}",
			method = RequestMethod.GET, 
			produces = { 
					"application/vnd.sas.aml.scenario+json",
					"application/vnd.sas.aml.scenario+xml",
					MediaType.APPLICATION_XML_VALUE,
					MediaType.APPLICATION_JSON_VALUE,
					"application/vnd.sas.aml.table+json",
					"application/vnd.sas.aml.table+xml", 
					"text/csv" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<RuleRep> getRule(
			@ApiParam("rule id")
			@PathVariable("ruleId") String ruleId,
			HttpServletRequest request
			) throws Exception {
	    
	     // The service result is cast to Rule; a null result falls through to the not-found branch
	     // below.
	     Rule ruleContent = (Rule) ruleService.getRule(ruleId);
	     
	     if (ruleContent != null) {
	        RuleRep ruleRep = new RuleRep(ruleContent);
	        // Here the self link comes from the request URL, which already addresses this single
	        // rule.
	        addLinks(ruleRep.getLinks(), request, getSelfLink(request));
	        if (!StringUtils.isEmpty(ruleRep.getRuleGroupId())) {
	            // Builds the rule group link directly from RuleGroupController's base path instead
	            // of going through LinkService as the collection endpoint does.
	            addLinks(ruleRep.getLinks(), request, new LinkMapping("ruleGroup",getEntityBaseUri(RuleGroupController.getRuleGroupBaseServicePath(), ruleRep.getRuleGroupId())));
	            
	        }
	        return createResponseEntity(ruleRep, request, HttpStatus.OK, null);
	    } else {
	        getLogger().error("Rule not found, ID:" + ruleId);
	        // The message carries the requested ID, so clients and logs can tell which lookup
	        // failed.
	        throw new NotFoundException("Rule not found, ID:" + ruleId);
	    }
	    
	}
	
	
	@ApiDoc (
			value="Update a rule",
			desc="Update an existing rule using the values from the body. Optimistic locking is used on the version number. Returns updated rule.",
			responses= {
					@ApiResponse(value=HttpStatus.NOT_FOUND),
					@ApiResponse(value=HttpStatus.BAD_REQUEST,
							desc="Bad Request data or unexpected server error"),
					@ApiResponse(value=HttpStatus.FORBIDDEN,
							desc="User does not have required capability to perform this operation"),
					@ApiResponse(value=HttpStatus.UNAUTHORIZED),
					@ApiResponse(value=HttpStatus.CONFLICT, desc="rule id or version conflict, rule cannot be updated")})
	@RequestMapping(value = "", method = RequestMethod.PUT, 
			consumes = { "application/vnd.sas.cdd.rule+json",
					"application/vnd.sas.cdd.rule+xml", MediaType.APPLICATION_XML_VALUE,
					MediaType.APPLICATION_JSON_VALUE }, 
			produces = { "application/vnd.sas.cdd.rule+json",
					"application/vnd.sas.cdd.rule+xml", MediaType.APPLICATION_XML_VALUE,
					MediaType.APPLICATION_JSON_VALUE })
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<RuleRep> updateRule(
			@ApiBody(value="contains updated rule; rule Id and version number must match an existing rule.")
			@RequestBody RuleRep ruleRep, 
			HttpServletRequest request
			) throws ServiceException, UnauthorizedException, ValidationException, ConflictException {
	    // The request body is copied onto a fresh Rule and then handed to the service. The service
	    // is expected to apply the optimistic version check on this object.
	    Rule rule;
	    try {
        rule = ruleRep.toDomainObject(new Rule());
        this.ruleService.updateRule(rule);
	    } catch (ServiceException e) {
	        logException("Failure to update rule with id:" + ruleRep.getRuleId(), e, request);
	        throw e;
	      } catch (UnauthorizedException e) {
	        logException("Failure to update rule with id:" + ruleRep.getRuleId(), e, request);
	        throw e;
	      } catch (ValidationException e) {
	        logException("Failure to update rule with id:" + ruleRep.getRuleId(), e, request);
	        throw e;
	      }
	    // The Location header points at the rule's entity URI; it is set only when a Rule object
	    // exists after the update.
	    HttpHeaders responseHeaders = new HttpHeaders();
	    if (rule != null) {
	        setLocationHeader(rule.getRuleId(), request, responseHeaders);
	    }
      // The response is built from the domain object the service worked on, so any values the
      // service set on it appear in the reply. The status passed to createResponseEntity is 201.
      RuleRep rep = new RuleRep(rule);
      // Takes care of adding the self link
      addLinks(rep.getLinks(), request, new LinkMapping("self", getEntityBaseUri(RuleController.getBaseServicePath(), rep.getRuleId())));
      if (!StringUtils.isEmpty(rep.getRuleGroupId())) {
          addLinks(rep.getLinks(), request, new LinkMapping("ruleGroup",getEntityBaseUri(RuleGroupController.getRuleGroupBaseServicePath(), rep.getRuleGroupId())));
      }
      return createResponseEntity(rep, request, HttpStatus.CREATED, responseHeaders);
	}
    
	@ApiDoc (
			value="Create a rule",
			desc="Create new rule using the values from the body. Optimistic locking is used on the version number. Returns updated rule.",
			responses= {
					@ApiResponse(value=HttpStatus.NOT_FOUND),
					@ApiResponse(value=HttpStatus.BAD_REQUEST,
							desc="Bad Request data or unexpected server error"),
					@ApiResponse(value=HttpStatus.FORBIDDEN,
							desc="User does not have required capability to perform this operation"),
					@ApiResponse(value=HttpStatus.UNAUTHORIZED),
					@ApiResponse(value=HttpStatus.CONFLICT, desc="rule id or version conflict, rule cannot be created")})
	@RequestMapping(value = "", method = RequestMethod.POST, 
			consumes = { "application/vnd.sas.cdd.rule+json",
					"application/vnd.sas.cdd.rule+xml", MediaType.APPLICATION_XML_VALUE,
					MediaType.APPLICATION_JSON_VALUE }, 
			produces = { "application/vnd.sas.cdd.rule+json",
					"application/vnd.sas.cdd.rule+xml", MediaType.APPLICATION_XML_VALUE,
					MediaType.APPLICATION_JSON_VALUE })
	@ResponseStatus(HttpStatus.CREATED)
	public ResponseEntity<RuleRep> createRule(
			@ApiBody(value="contains new rule; rule Id mst be unique, version number will be set by the service to avoid duplicates.")
			@RequestBody RuleRep ruleRep, 
	                                    @ApiParam("old ID, if specified then it is ID change operation, existing rule will be marked as deleted.") 
	                                    @RequestParam(value = "oldId", required = false) String oldId,
			HttpServletRequest request
			) throws ServiceException, UnauthorizedException, ValidationException, ConflictException, SQLException {
	  
	    Rule rule;

	    // The incoming version is captured before conversion. For an ID change it identifies which
	    // version of the old rule to demote. Example: body version 3 with oldId R1 ends with R1
	    // deleted and its version 3 marked with current indicator N.
	    long oldVer = ruleRep.getVersion();
	    try {
            rule = ruleRep.toDomainObject(new Rule());
            // The new rule is created first; the old ID is retired only after creation succeeds,
            // so a failed create leaves the old rule untouched.
            this.ruleService.createRule(rule);
            
            //if oldId is provided, then it is ID change operation.
            if (oldId != null && !StringUtils.isEmpty(oldId)) {
            // Retiring the old ID takes two steps: a logical delete through the same path as the
            // delete action, then clearing the current indicator for the captured version.
            ruleService.deleteRules(Collections.singletonList(oldId));
            ruleService.updateCurrentInd(oldId, oldVer,"N");
            }
        } catch (ServiceException e) {
          logException("Failure to create rule with id:" + ruleRep.getRuleId(), e, request);
          throw e;
        } catch (UnauthorizedException e) {
          logException("Failure to create rule with id:" + ruleRep.getRuleId(), e, request);
          throw e;
        } catch (ValidationException e) {
          logException("Failure to create rule with id:" + ruleRep.getRuleId(), e, request);
          throw e;
        }
        // As in updateRule, the Location header and self link use the ID of the newly created
        // rule, not oldId.
        HttpHeaders responseHeaders = new HttpHeaders();
        if (rule != null) {
            setLocationHeader(rule.getRuleId(), request, responseHeaders);
        }
        RuleRep rep = new RuleRep(rule);
        // Takes care of adding the self link
        addLinks(rep.getLinks(), request, new LinkMapping("self", getEntityBaseUri(RuleController.getBaseServicePath(), rep.getRuleId())));
        if (!StringUtils.isEmpty(rep.getRuleGroupId())) {
            addLinks(rep.getLinks(), request, new LinkMapping("ruleGroup",getEntityBaseUri(RuleGroupController.getRuleGroupBaseServicePath(), rep.getRuleGroupId())));
        }
        return createResponseEntity(rep, request, HttpStatus.CREATED, responseHeaders);  
    }
	

	@RequestMapping(method = RequestMethod.GET, value = "/{ruleId}/count")
	public ResponseEntity<Long> getRuleIdCount(@PathVariable("ruleId") String ruleId,
                                                HttpServletRequest request) throws Exception
	{
	    
	    // Returns the count the service reports for this rule ID as the response body. The status
	    // passed is 201 and the headers object is empty.
	    Long idCount = (Long) ruleService.getRuleIdCount(ruleId);
	    return createResponseEntity(idCount, request, HttpStatus.CREATED, new HttpHeaders());
	}
	/**
	 * 
	 * Export both rules and rule groups, given a list of rule IDs.
	 * 
	 * @param actionParameters
	 * @param request
	 * 
	 * @return RuleExportRep - entity that is collection of rule groups and collection of rules.
	 * 
	 * @throws Exception
	 */
    @RequestMapping(method = RequestMethod.POST, value = "/actions/export", 
            consumes = {MediaType.APPLICATION_JSON_VALUE,
                    MediaType.APPLICATION_XML_VALUE, "application/vnd.sas.aml.ruleAction+json",
                    "application/vnd.sas.aml.ruleAction+xml"},
            produces = {"application/vnd.sas.aml.ruleExport+json", 
                        "application/vnd.sas.aml.ruleExport+xml", MediaType.APPLICATION_XML_VALUE,
                        MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<RuleExportRep> exportRules(
            @RequestBody RuleActionParameters actionParameters, HttpServletRequest request) throws Exception {
        
        // The ID list must pass the size check against the configured IN-operator limit before any
        // query runs. The limit comes from preferences on every call.
        validateIds(actionParameters.getIds(), preferencesService.getMaxSizeForInOperator().intValue());

        
        RuleExportRep ruleExportRep = new RuleExportRep();
        if (actionParameters != null) {
            // Collects distinct, non-empty group IDs in first-seen order, so the groups are
            // fetched once even when many exported rules share a group. Example: rules in groups
            // G1, G1, G2 give [G1, G2].
            List<String> ruleGroupIds = new ArrayList<String>();
            List<Rule> rulesList = ruleService.getRules(actionParameters.getIds());
            // With no matching rules the rule list on the export is left unset rather than set to
            // an empty list, and no rule groups are looked up.
            if (rulesList != null && rulesList.size() != 0) {
                ruleExportRep.setRuleReps(new ArrayList<RuleRep>(rulesList.size()));
                for (Rule rule : rulesList) {
                    ruleExportRep.getRuleReps().add(new RuleRep(rule));
                    String ruleGroupId = rule.getRuleGroupId();
                    if (!StringUtils.isEmpty(ruleGroupId) && !ruleGroupIds.contains(ruleGroupId)) {
                        ruleGroupIds.add(ruleGroupId);
                    }
                }
                
            }
            if (ruleGroupIds.size() != 0) {
                // Only groups referenced by the exported rules are fetched, so the bundle is
                // self-contained for the matching import endpoint.
                List<RuleGroup> ruleGroupList = ruleGroupService.getRuleGroups(ruleGroupIds);
                if (ruleGroupList != null && ruleGroupList.size() != 0) {
                    ruleExportRep.setRuleGroupReps(new ArrayList<RuleGroupRep>(ruleGroupList.size()));
                    for (RuleGroup hdr : ruleGroupList) {
                        ruleExportRep.getRuleGroupReps().add(new RuleGroupRep(hdr));
                    }
                }
            }
            
        }
        
        // The export bundle is returned with 200 even when it holds no rules or groups.
        return createResponseEntity(ruleExportRep, request, HttpStatus.OK, null);
    }
    
    /**
     * Imports both rules and rule groups.
     * 
     * @param entities
     * @return ActionStatusRep - contains the import statuses of the rule groups and the rules
     * 
     * @throws Exception
     */
    

    @RequestMapping(method = RequestMethod.POST, value = "/actions/import", 
            consumes = {"application/vnd.sas.aml.ruleExport+json", 
                        "application/vnd.sas.aml.ruleExport+xml", MediaType.APPLICATION_XML_VALUE,
                        MediaType.APPLICATION_JSON_VALUE},
            produces = {"application/vnd.sas.aml.actionStatus+json", 
            "application/vnd.sas.aml.actionStatus+xml", MediaType.APPLICATION_XML_VALUE,
            MediaType.APPLICATION_JSON_VALUE, "text/csv"
            })
    public ResponseEntity<ActionStatusRep> importRules(@RequestBody RuleExportRep entities, HttpServletRequest request) throws Exception {
        
        // Both halves of the bundle are converted to domain lists before any import begins.
        List<RuleGroup> ruleGroups = RepresentationBeanFactory.createDomainObjectList(entities.getRuleGroupReps(), RuleGroup.class);
        List<Rule> rules = RepresentationBeanFactory.createDomainObjectList(entities.getRuleReps(), Rule.class);
        
        ActionStatusRep statusRep = new ActionStatusRep();
        // The list is sized for one status per imported item, e.g. 2 groups and 5 rules gives
        // capacity 7; this is only an initial capacity, not a limit.
        statusRep.setActionStatusList(new ArrayList<>(ruleGroups.size() + rules.size()));
        
        // Rule groups are imported first and receive the rule list as well. Their statuses are
        // added before those of the rules, so clients see group results first in the combined
        // list.
        statusRep.add(ruleGroupService.importRuleGroups(ruleGroups, rules));
        
        statusRep.add(ruleService.importRules(rules));
        
        HttpHeaders responseHeaders = new HttpHeaders();
        return new ResponseEntity<ActionStatusRep>(statusRep, responseHeaders, HttpStatus.OK);
        
    }

	
	@RequestMapping(method = RequestMethod.POST, value = "/actions/activate", 
            consumes = {MediaType.APPLICATION_JSON_VALUE,
                        MediaType.APPLICATION_XML_VALUE, "application/vnd.sas.aml.ruleAction+json",
                        "application/vnd.sas.aml.ruleAction+xml"}
         )
    public ResponseEntity<Void> activateRules(
            @RequestBody RuleActionParameters actionParameters, HttpServletRequest request) throws Exception {
        
        // Same size check as the other bulk actions, using the preference-defined maximum for SQL
        // IN lists.
        validateIds(actionParameters.getIds(), preferencesService.getMaxSizeForInOperator().intValue());
        
        try {
            ruleService.activateRules(actionParameters.getIds());
            
        } catch (Exception e) {
            // Only service and data-access failures are logged here with the joined IDs and
            // request details. Every exception, logged or not, is rethrown for the framework to
            // map to a response.
            if (e instanceof ServiceException || e instanceof DataAccessException) {
                logException("Failure to activate rules with IDs:" + StringUtils.join(actionParameters.getIds(), ","), e, request);
            }
            throw e;
        }
        HttpHeaders responseHeaders = new HttpHeaders();
        // A successful activation returns 200 with an empty body.
        return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
        
    }
    
    @RequestMapping(method = RequestMethod.POST, value = "/{ruleId}/actions/activate")
    public ResponseEntity<Void> activateRule(
           @PathVariable("ruleId") String ruleId, HttpServletRequest request) throws Exception {
        
        // The single path ID becomes a one-element list, so this endpoint gets the same
        // validation, logging and response as the bulk version.
        RuleActionParameters actionParameters = new RuleActionParameters();
        actionParameters.setIds(Collections.singletonList(ruleId));
        
        return activateRules(actionParameters, request);
        
    }
    
    @RequestMapping(method = RequestMethod.POST, value = "/actions/deactivate", 
            consumes = {MediaType.APPLICATION_JSON_VALUE,
                        MediaType.APPLICATION_XML_VALUE, "application/vnd.sas.aml.ruleAction+json",
                        "application/vnd.sas.aml.ruleAction+xml"}
         )
    public ResponseEntity<Void> deactivateRules(
            @RequestBody RuleActionParameters actionParameters, HttpServletRequest request) throws Exception {
        
        // Deactivation follows the same validate, delegate, log and rethrow sequence as
        // activateRules.
        validateIds(actionParameters.getIds(), preferencesService.getMaxSizeForInOperator().intValue());
        
        try {
            ruleService.deactivateRules(actionParameters.getIds());
        } catch (Exception e) {
            if (e instanceof ServiceException || e instanceof DataAccessException) {
                logException("Failure to deactivate rules with IDs:" + 
                        StringUtils.join(actionParameters.getIds(), ","), e, request);
            }
            throw e;
        }
        
        HttpHeaders responseHeaders = new HttpHeaders();
        return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
        
    }
    
    
    @RequestMapping(method = RequestMethod.POST, value = "/{ruleId}/actions/deactivate")
    public ResponseEntity<Void> deactivateRule(
           @PathVariable("ruleId") String ruleId, HttpServletRequest request) throws Exception {
        
        // Wraps the path ID in a one-element list and reuses the bulk deactivate path.
        RuleActionParameters actionParameters = new RuleActionParameters();
        actionParameters.setIds(Collections.singletonList(ruleId));
        
        return deactivateRules(actionParameters, request);
        
    }
    
    
    @RequestMapping(method = RequestMethod.POST, value = "/{ruleId}/actions/delete")
    public ResponseEntity<Void> deleteRule(
           @PathVariable("ruleId") String ruleId, HttpServletRequest request) throws Exception {
        
        // Wraps the path ID in a one-element list and delegates, so a single delete follows the
        // same rules as the bulk delete.
        RuleActionParameters actionParameters = new RuleActionParameters();
        actionParameters.setIds(Collections.singletonList(ruleId));
        
        return deleteRules(actionParameters, request);
        
    }
    
    @RequestMapping(method = RequestMethod.POST, value = "/actions/delete", 
            consumes = {MediaType.APPLICATION_JSON_VALUE,
                        MediaType.APPLICATION_XML_VALUE, "application/vnd.sas.aml.ruleAction+json",
                        "application/vnd.sas.aml.ruleAction+xml"}
         )
    public ResponseEntity<Void> deleteRules(
           @RequestBody RuleActionParameters actionParameters, HttpServletRequest request) throws Exception {
        
        // Deletion is delegated to the same service method that createRule uses to retire an old
        // ID during an ID change.
        validateIds(actionParameters.getIds(), preferencesService.getMaxSizeForInOperator().intValue());
        
        try {
            ruleService.deleteRules(actionParameters.getIds());
        } catch (Exception e) {
            if (e instanceof ServiceException || e instanceof DataAccessException) {
                logException("Failure to delete rules with IDs:" + StringUtils.join(actionParameters.getIds(), ","), e, request);
            }
            throw e;
        }
        
        HttpHeaders responseHeaders = new HttpHeaders();
        return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
        
    }
    
    @RequestMapping(method = RequestMethod.POST, value = "/{ruleId}/actions/undelete")
    public ResponseEntity<Void> undeleteRule(
           @PathVariable("ruleId") String ruleId, HttpServletRequest request) throws Exception {
        
        // Wraps the path ID in a one-element list and reuses the bulk undelete path.
        RuleActionParameters actionParameters = new RuleActionParameters();
        actionParameters.setIds(Collections.singletonList(ruleId));
        
        return undeleteRules(actionParameters, request);
        
    }

    
    @RequestMapping(method = RequestMethod.POST, value = "/actions/undelete", 
            consumes = {MediaType.APPLICATION_JSON_VALUE,
                        MediaType.APPLICATION_XML_VALUE, "application/vnd.sas.aml.ruleAction+json",
                        "application/vnd.sas.aml.ruleAction+xml"})
    public ResponseEntity<Void> undeleteRules(
            @RequestBody RuleActionParameters actionParameters, HttpServletRequest request) throws Exception {
        
        // Undeletion uses the same ID-count check and error handling as the other bulk actions.
        validateIds(actionParameters.getIds(), preferencesService.getMaxSizeForInOperator().intValue());
        
        try {
            ruleService.undeleteRules(actionParameters.getIds());
        } catch (Exception e) {
            if (e instanceof ServiceException || e instanceof DataAccessException) {
                logException("Failure to undelete rules with IDs:" + StringUtils.join(actionParameters.getIds(), ","), e, request);
            }
            throw e;
        }
        
        HttpHeaders responseHeaders = new HttpHeaders();
        return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
    }

    @RequestMapping(method = RequestMethod.POST, value = "/actions/test",
            consumes = { "application/vnd.sas.aml.ruleAction+json",
    					"application/vnd.sas.aml.ruleAction+xml",
    					MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE},
    		produces = {MediaType.APPLICATION_OCTET_STREAM_VALUE, MediaType.TEXT_HTML_VALUE}
            )
    public ResponseEntity<InputStreamResource> testRules(HttpServletRequest request,
            @RequestBody RuleActionParameters actionParameters) throws Exception {
    	// Only a null ID list is rejected here. An empty list passes on, because this endpoint
    	// does not call validateIds.
    	if(actionParameters.getIds() == null) {
    		getLogger().error("Cannot test rules, there are no rule group IDs specified.");
            throw new ServiceException("Cannot test rules, there are no rule group IDs specified.");
    	}
    	InputStream stpOutput = null;
    	try {
			// Gathers the named parameters handed to the rule test run. All values are strings.
			Map<String, String> parms = new HashMap<String, String>(9);
			// IDs are double-quoted and space-separated into one value. Example: [R1, R2] becomes
			// "R1" "R2", and an empty list becomes "".
			parms.put("keys", "\""+StringUtils.join(actionParameters.getIds(), "\" \"")+"\"");
			// Defaults to N when absent. Any given value is upper-cased but not otherwise checked,
			// so y becomes Y.
			if(StringUtils.isEmpty(actionParameters.getDisplayAllScores())) {
				parms.put("display_all_scores", "N");
			}
			else {
				parms.put("display_all_scores", actionParameters.getDisplayAllScores().toUpperCase());
			}
			// Sample size defaults to 0. A given value must parse as a long, but the original
			// string is passed on rather than the parsed number, so 100 is passed as "100".
			if(StringUtils.isEmpty(actionParameters.getSampleSize())) {
				parms.put("samplesize", "0");
			}
			else {
				try {
					Long.parseLong(actionParameters.getSampleSize());
				}
				catch(NumberFormatException ex) {
					getLogger().error("Sample size is not a number.");
		            throw new ServiceException("Sample size is not a number.");
				}
				parms.put("samplesize", actionParameters.getSampleSize());
			}
			// Scopes the test run to the calling user's business unit.
			parms.put("segment_id", this.userService.getBusinessUnitForCurrentUser());
			
			// The test runs with the request's supported locale as a string, and the service
			// returns the output as a stream.
			stpOutput = ruleService.testRules(parms, LocaleService.getSupportedLocale(request).toString());
	   } catch (Exception e) {
	        if (e instanceof ServiceException || e instanceof DataAccessException) {
	            logException("Failure to test rule groups with IDs:" + StringUtils.join(actionParameters.getIds(), ","), e, request);
	        }
	        throw e;
	    }
	    HttpHeaders responseHeaders = new HttpHeaders();
	    responseHeaders.setContentType(MediaType.APPLICATION_OCTET_STREAM);

	    // The stream is wrapped without being read here, so the service's output is streamed to
	    // the client as the body. The content type is forced to octet-stream whatever the Accept
	    // header asked for.
	    InputStreamResource inputStreamResource = new  InputStreamResource(stpOutput);
	    return new ResponseEntity<InputStreamResource>( inputStreamResource, responseHeaders, HttpStatus.OK);
    }
  
	
    @RequestMapping(method = RequestMethod.POST, value = "/{ruleId}/actions/copy", 
            produces = {"application/vnd.sas.aml.actionStatus+json", 
                        "application/vnd.sas.aml.actionStatus+xml", 
                        MediaType.APPLICATION_XML_VALUE,
                        MediaType.APPLICATION_JSON_VALUE,  "text/csv"}
                )
    public ResponseEntity<ActionStatusRep> copyRule(
           @PathVariable("ruleId") String ruleId, 
           HttpServletRequest request) throws Exception {
        
        RuleActionParameters actionParameters = new RuleActionParameters();
        actionParameters.setIds(Collections.singletonList(ruleId));
        
        return copyRules(actionParameters, request);
        
    }
	
    @RequestMapping(method = RequestMethod.POST, value = "/actions/copy", 
            consumes = {MediaType.APPLICATION_JSON_VALUE,
                        MediaType.APPLICATION_XML_VALUE, "application/vnd.sas.aml.ruleAction+json",
                        "application/vnd.sas.aml.ruleAction+xml"},
            produces = {"application/vnd.sas.aml.actionStatus+json", 
            "application/vnd.sas.aml.actionStatus+xml", MediaType.APPLICATION_XML_VALUE,
            MediaType.APPLICATION_JSON_VALUE, "text/csv"
            })
    public ResponseEntity<ActionStatusRep> copyRules(@RequestBody RuleActionParameters actionParameters,
            HttpServletRequest request) throws Exception {
        
        // The ID list is dereferenced here for validation, before the null check on the parameters
        // object below.
        validateIds(actionParameters.getIds(), preferencesService.getMaxSizeForInOperator().intValue());
        ActionStatusRep statusRep = new ActionStatusRep();
        try {
            if (actionParameters != null) {
                
                // Capacity allows two statuses per requested ID, enough for one rule and one group
                // status each when groups are also copied.
                statusRep.setActionStatusList(new ArrayList<>(actionParameters.getIds().size()*2)); 
                
                
                // A missing rule-group action defaults to "same". It is passed unchanged to the
                // rule copy, while only "copy", in any letter case, triggers a copy of the groups.
                String ruleGroupAction = actionParameters.getRuleGroupAction();
                if (ruleGroupAction == null) {
                    ruleGroupAction = "same";
                }
                List<Rule> rulesList = ruleService.getRules(actionParameters.getIds());
                
                getLogger().info("Copy rules:" + actionParameters.getIds());
                getLogger().info("ruleGroup action:" + ruleGroupAction);

                List<String>ruleGroupIDs = new ArrayList<String>();
                
                // In copy mode, distinct non-empty group IDs of the selected rules are gathered
                // first, so each shared group is copied once.
                if (ruleGroupAction != null && ruleGroupAction.toLowerCase().equals("copy")) {
                   
                    if (rulesList != null && rulesList.size() != 0) {
                       

                        for (Rule rule : rulesList) {
                            String ruleGroupID = rule.getRuleGroupId();
                            if (!StringUtils.isEmpty(ruleGroupID) && !ruleGroupIDs.contains(ruleGroupID)) {
                                ruleGroupIDs.add(ruleGroupID);
                            }
                        }

                    }
                    if (ruleGroupIDs.size() != 0) {
                        List<RuleGroup> ruleGroupList = ruleGroupService.getRuleGroups(ruleGroupIDs);
                        getLogger().info("Copy ruleGroups:" + ruleGroupIDs.toString());


                        
                        // Groups are copied before rules and receive the rule list. This lets the
                        // group copy see which rules belong to each copied group, and their
                        // statuses come first in the combined list.
                        statusRep.add(ruleGroupService.copyRuleGroups(ruleGroupList, rulesList));
                    }
                }
                // Rules are always copied, whatever the group action, using the rules fetched
                // above and the resolved group action.
                statusRep.add(ruleService.copyRules(rulesList, ruleGroupAction));
            }
        } catch (Exception e) {
            if (e instanceof ServiceException || e instanceof DataAccessException) {
                logException("Failure to copy rules with IDs:" + StringUtils.join(actionParameters.getIds(), ","), e, request);
            }
            throw e;
        }
        
        HttpHeaders responseHeaders = new HttpHeaders();
        return new ResponseEntity<ActionStatusRep>(statusRep, responseHeaders, HttpStatus.OK);
        
    }
	
	/**
	 * Writes the message, then the request details when a request is present, then the exception,
	 * all at error level. Every failure entry therefore follows the same layout.
	 */
	private void logException(String msg, Exception e, HttpServletRequest request) {
	    getLogger().error(msg);
	    if (request != null) {
	        logRequestInfo(request);
	    }
	    getLogger().error(e);
	}

}
