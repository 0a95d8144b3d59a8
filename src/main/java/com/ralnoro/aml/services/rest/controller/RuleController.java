/*
 * Spring MVC controller for the rules REST resource: listing and fetching rules, creating and
 * updating them, and bulk actions for export, import, activate, deactivate, delete, undelete, test
 * and copy. Each handler calls prepareToAudit first, then does its work through the injected
 * services. It then attaches hypermedia links (self, and ruleGroup when the rule has a group id)
 * and calls audit(), so an exception thrown earlier skips the audit call. Bulk handlers check the
 * id list against a size limit from the preferences service, and each single-id endpoint wraps its
 * id in a one-element list and delegates to its bulk form. Import and copy process rule groups
 * before rules and report each item's outcome in an ActionStatusRep, so one bad item does not fail
 * the request. A RuleLinkMapper is registered with the link service so rule links can be built for
 * the RULE entity type.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.service.IDService;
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
import com.ralnoro.aml.services.rest.representation.ActionStatus;
import com.ralnoro.aml.services.rest.representation.ActionStatusRep;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.services.rest.representation.RuleActionParameters;
import com.ralnoro.aml.services.rest.representation.RuleExportRep;
import com.ralnoro.aml.services.rest.representation.RuleGroupRep;
import com.ralnoro.aml.services.rest.representation.RuleRep;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.commons.antlr.ParseException;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;
import com.ralnoro.svcs.content.framework.client.ValidationException;

import javax.servlet.http.HttpServletRequest;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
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

/**
 * Rule controller. It handles the REST calls for /rules
 */
@Controller
@RequestMapping(RuleController.servicePath)
public class RuleController extends BaseController {

	/**
	 * Returned by getLogger, so logging in this class and in the inherited helpers goes to a
	 * logger named after the runtime class.
	 */
	private final Logger _log = LogManager.getLogger(getClass());

	/**
	 * Relative path used both in the class-level mapping and to build entity URIs for self links.
	 * Keep it in step with RuleLinkMapper and the link-building code below.
	 */
	static final String servicePath = "rules";

	@Autowired
	private RuleService ruleService;

	@Autowired
	private RuleGroupService ruleGroupService;

	@Autowired
	private UserService userService;

	@Autowired
	private PreferencesService preferencesService;

	@Autowired
	private IDService idService;

	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Exposes the path so other code can build rule URIs without hard-coding "rules".
	 */
	public static String getBaseServicePath() {
		return servicePath;
	}

	public LinkService getLinkService() {
		return linkService;
	}

	/**
	 * Spring injects the link service through this setter. Each non-null injection registers a
	 * fresh RuleLinkMapper under the RULE entity type, so link lookups for rules are routed back
	 * to this controller.
	 */
	@Autowired
	public void setLinkService(LinkService linkService) {
		this.linkService = linkService;
		if (this.linkService != null) {
			this.linkService.registerLinkMapper(AMLConstants.ENTITY_TYPE.RULE, new RuleLinkMapper());
		}
	}

	private LinkService linkService;

	/**
	 * Inner (non-static) class, so it can call the controller's inherited createLinks and
	 * getEntityBaseUri helpers.
	 */
	protected class RuleLinkMapper implements LinkMapper {

		/**
		 * Function to generate the entity link for Rule when the link service is invoked
		 */
		@Override
		public Link getEntityLink(HttpServletRequest request, String type, String id) {
			// Only the "rule" and "self" link types are answered. For any other type the mapper
			// returns null and leaves the choice to the caller. The comparison is case-sensitive,
			// so "Self" is not matched.
			if (type.equals("rule") || type.equals("self")) {
				// createLinks builds a list from the single mapping, and only its first element is
				// returned. For id R1 this is a link of the given type pointing at the rules/R1
				// entity URI.
				return createLinks(request, new LinkMapping(type, getEntityBaseUri(RuleController.servicePath, id)))
						.get(0);
			} else {
				return null;
			}
		}
	}

	/**
	 * The mapper is registered here only if a link service is already present when the object is
	 * built. The usual registration happens in setLinkService.
	 */
	public RuleController() {
		super();
		if (getLinkService() != null) {
			linkService.registerLinkMapper(AMLConstants.ENTITY_TYPE.RULE, new RuleLinkMapper());
		}

	}

	/**
	 * Lets a caller supply the link service directly, for example outside dependency injection.
	 * The argument must be non-null, because registerLinkMapper is called on it unconditionally.
	 */
	public RuleController(LinkService linkService) {
		super();
		this.linkService = linkService;
		this.linkService.registerLinkMapper(AMLConstants.ENTITY_TYPE.RULE, new RuleLinkMapper());
	}

	/**
	 * Get rules based on several arguments: type
	 */
	@ApiDoc(value = "Retrieve a list of rules", desc = "Retrieve a list of all rules that match the type parameter", responses = {
			@ApiResponse(HttpStatus.NOT_FOUND),
			@ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
			@ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"),
			@ApiResponse(HttpStatus.UNAUTHORIZED) })
	@RequestMapping(method = RequestMethod.GET, value = "", produces = { "application/vnd.sas.cdd.rule+json",
			"application/vnd.sas.cdd.rule+xml", MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE,
			"text/csv" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<ResourceCollection<RuleRep>> getRules(
			@ApiParam("Type of headers to return: DELETED - returns all logically deleted headers, NONDELETED - returns all non-deleted headers, ALL (default) - returns all headers") @RequestParam(value = "type", required = false) String type,
			final HttpServletRequest request) throws ParseException, NotFoundException, SQLException, ServiceException {

		// The raw type parameter, possibly null, is passed as the audit subject. The name given to
		// the service is passed through unchanged.
		prepareToAudit(type, Audit.Action.GET, "Get rules by type");

		// The service interprets the type value. A null result means not found; an empty list is
		// still answered with an empty collection.
		List<Rule> rulesList = ruleService.getRules(type);

		// The list branch and the NotFoundException branch are distinguished only by null, not by
		// size.
		if (rulesList != null) {

			List<Link> links = new ArrayList<>();

			addLinks(links, request, getSelfLink(request));

			// The whole result is returned as one page: start 0, and both limit and count equal to
			// the list size. For 12 rules the collection reports start 0, limit 12, count 12. The
			// media type is chosen from the request's Accept negotiation via
			// getCollectionMediaType.
			ResourceCollection<RuleRep> ruleRepResourceCollection = RepresentationBeanFactory.createRepResourceCollection(
					rulesList, RuleRep.class, links, 0L, rulesList.size(), (long) rulesList.size(),
					getCollectionMediaType(request, "application/vnd.sas.cdd.rule"));
			// Add links to RuleRep objects
			if (ruleRepResourceCollection != null) {
				// Each item gets its own self link built from servicePath and its rule id. The
				// collection's self link comes from the request URL instead.
				for (RuleRep ruleRep : ruleRepResourceCollection.getItems()) {
					addLinks(ruleRep.getLinks(), request,
							new LinkMapping("self", getEntityBaseUri(RuleController.servicePath, ruleRep.getRuleId())));
					// Rules with an empty or null group id get no ruleGroup link.
					if (!StringUtils.isEmpty(ruleRep.getRuleGroupId())) {
						// Here the ruleGroup link comes from the link service's RULE_GROUP mapper.
						// getRule and the write handlers instead build it directly from
						// RuleGroupController's base path.
						ruleRep.getLinks().add(linkService.getEntityLink(request, AMLConstants.ENTITY_TYPE.RULE_GROUP,
								"ruleGroup", ruleRep.getRuleGroupId()));
					}
				}
			}

			// Audit is written only after the representations and links are built successfully.
			audit();
			return createResponseEntity(ruleRepResourceCollection, request, HttpStatus.OK, null);
		} else {
			// Reached only when the service returned null.
			throw new NotFoundException();
		}
	}

	/**
	 * Retrieve rule specified by ID
	 */
	@ApiDoc(value = "Retrieve a rule", desc = "Retrieve an existing rule from the system", responses = { @ApiResponse(HttpStatus.NOT_FOUND),
			@ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
			@ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"),
			@ApiResponse(HttpStatus.UNAUTHORIZED) })
	@RequestMapping(value = "/{ruleId}", method = RequestMethod.GET, produces = { "application/vnd.sas.aml.scenario+json",
			"application/vnd.sas.aml.scenario+xml", MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE,
			"application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<RuleRep> getRule(@ApiParam("rule id") @PathVariable("ruleId") String ruleId,
			final HttpServletRequest request) throws Exception {

		// The rule id from the path is the audit subject, recorded before the lookup, so a missing
		// rule is still prepared for audit even though audit() is not reached.
		prepareToAudit(ruleId, Audit.Action.GET, "Get rule");

		Rule ruleContent = ruleService.getRule(ruleId);
		// A null result from the service becomes a logged NotFoundException carrying the requested
		// id.
		if (ruleContent != null) {
			RuleRep ruleRep = new RuleRep(ruleContent);

			// Add self link to ruleRep object
			addLinks(ruleRep.getLinks(), request, getSelfLink(request));

			// Add rule group link
			if (!StringUtils.isEmpty(ruleRep.getRuleGroupId())) {

				// The ruleGroup link is built from RuleGroupController's base path and the rule's
				// group id, for example group G7 gives a link to that controller's G7 entity URI.
				addLinks(ruleRep.getLinks(), request, new LinkMapping("ruleGroup",
						getEntityBaseUri(RuleGroupController.getRuleGroupBaseServicePath(), ruleRep.getRuleGroupId())));
			}

			audit();
			return createResponseEntity(ruleRep, request, HttpStatus.OK, null);
		} else {
			// The same message is logged and put into the exception, so the id shows up in both
			// the server log and the error response.
			getLogger().error("Rule not found, ID:" + ruleId);
			throw new NotFoundException("Rule not found, ID:" + ruleId);
		}
	}

	/**
	 * Update a rule
	 */
	@ApiDoc(value = "Update a rule", desc = "Update an existing rule using the values from the body. Optimistic locking is used on the version number. Returns updated rule.", responses = {
			@ApiResponse(HttpStatus.NOT_FOUND),
			@ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
			@ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"),
			@ApiResponse(HttpStatus.UNAUTHORIZED),
			@ApiResponse(value = HttpStatus.CONFLICT, desc = "rule id or version conflict, rule cannot be updated") })
	@RequestMapping(value = "", method = RequestMethod.PUT, consumes = { "application/vnd.sas.cdd.rule+json", "application/vnd.sas.cdd.rule+xml",
			MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE }, produces = {
					"application/vnd.sas.cdd.rule+json", "application/vnd.sas.cdd.rule+xml", MediaType.APPLICATION_XML_VALUE,
					MediaType.APPLICATION_JSON_VALUE })
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<RuleRep> updateRule(
			@ApiBody("contains updated rule; rule Id and version number must match an existing rule.") @RequestBody final RuleRep ruleRep,
			final HttpServletRequest request)
			throws ServiceException, UnauthorizedException, ValidationException, ConflictException {

		// The audit subject is taken from the request body, before any validation of that body.
		prepareToAudit(ruleRep.getRuleId(), Audit.Action.UPDATE, "Update rule");

		Rule rule = null;

		try {
			// The body is copied into a fresh Rule domain object. The service's version check
			// depends on the version number carried in this body, as described in the ApiDoc.
			rule = (Rule) ruleRep.toDomainObject(new Rule());
			ruleService.updateRule(rule);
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

		HttpHeaders responseHeaders = new HttpHeaders();

		// The Location header is set only when conversion produced a rule. The ServiceException,
		// UnauthorizedException and ValidationException paths are logged and rethrown before
		// reaching here.
		if (rule != null) {
			// Set Location header
			setLocationHeader(rule.getRuleId(), request, responseHeaders);
		}

		// Final result pass back the updated rule
		RuleRep rep = new RuleRep(rule);
		// Add self link
		addLinks(rep.getLinks(), request, new LinkMapping("self",
				getEntityBaseUri(RuleController.servicePath, rep.getRuleId())));
		// Add rule group link
		if (!StringUtils.isEmpty(rep.getRuleGroupId())) {
			// Same ruleGroup link rule as getRule: added only when the rule has a non-empty group
			// id.
			addLinks(rep.getLinks(), request, new LinkMapping("ruleGroup",
				getEntityBaseUri(RuleGroupController.getRuleGroupBaseServicePath(), rep.getRuleGroupId())));
		}

		audit();
		// The response is built from the domain object after updateRule ran, so any fields the
		// service set on that object are reflected in the returned representation.
		return createResponseEntity(rep, request, HttpStatus.CREATED, responseHeaders);
	}

	/**
	 * Create a rule
	 */
	@ApiDoc(value = "Create a rule", desc = "Create new rule using the values from the body. Optimistic locking is used on the version number. Returns updated rule.", responses = {
			@ApiResponse(HttpStatus.NOT_FOUND),
			@ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
			@ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"),
			@ApiResponse(HttpStatus.UNAUTHORIZED),
			@ApiResponse(value = HttpStatus.CONFLICT, desc = "rule id or version conflict, rule cannot be created") })
	@RequestMapping(value = "", method = RequestMethod.POST, consumes = { "application/vnd.sas.cdd.rule+json", "application/vnd.sas.cdd.rule+xml",
			MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE }, produces = {
					"application/vnd.sas.cdd.rule+json", "application/vnd.sas.cdd.rule+xml", MediaType.APPLICATION_XML_VALUE,
					MediaType.APPLICATION_JSON_VALUE })
	@ResponseStatus(HttpStatus.CREATED)
	public ResponseEntity<RuleRep> createRule(
			@ApiBody("contains new rule; rule Id mst be unique, version number will be set by the service to avoid duplicates.") @RequestBody final RuleRep ruleRep,
			@ApiParam("old ID, if specified then it is ID change operation, existing rule will be marked as deleted.") @RequestParam(value = "oldId", required = false) String oldId,
			final HttpServletRequest request)
			throws ServiceException, UnauthorizedException, ValidationException, ConflictException, SQLException {
		// Declared outside the try so the Location header and response below can use the object
		// that was created.
		Rule rule = null;
		// The version is read from the request body before conversion and creation. The ID-change
		// step below therefore uses the version the client sent for the old rule, not whatever the
		// service assigns to the new one.
		long oldVer = ruleRep.getVersion();
		try {
			// The id is not known for audit yet, so null is recorded here and the created rule's
			// id is supplied later to audit(rep.getRuleId()).
			prepareToAudit(null, Audit.Action.CREATE, "Create rule");

			rule = (Rule) ruleRep.toDomainObject(new Rule());
			// The new rule is created before the old one is touched. If creation fails, the old
			// rule stays as it was, because the delete and flag update are skipped.
			ruleService.createRule(rule);

			// If ID change op is requested then mark old object as deleted
			if (oldId != null && !StringUtils.isEmpty(oldId)) {
				// remove it
				ruleService.deleteRules(Collections.singletonList(oldId));
				// clear current_ind flag
				ruleService.updateCurrentInd(oldId, oldVer, "N");
			}
		} catch (ServiceException e) {
			// Only these three exception types are logged here. SQLException and
			// ConflictException, also declared, propagate without this logging.
			logException("Failure to create rule with id:" + ruleRep.getRuleId(), e, request);
			throw e;
		} catch (UnauthorizedException e) {
			logException("Failure to create rule with id:" + ruleRep.getRuleId(), e, request);
			throw e;
		} catch (ValidationException e) {
			logException("Failure to create rule with id:" + ruleRep.getRuleId(), e, request);
			throw e;
		}

		HttpHeaders responseHeaders = new HttpHeaders();

		// When oldId was given, the Location header points at the new id, not the old one.
		if (rule != null) {
			// Set Location header
			setLocationHeader(rule.getRuleId(), request, responseHeaders);
		}

		// Final result pass back the created rule
		RuleRep rep = new RuleRep(rule);
		// Add self link
		addLinks(rep.getLinks(), request, new LinkMapping("self",
				getEntityBaseUri(RuleController.servicePath, rep.getRuleId())));
		// Add rule group link
		if (!StringUtils.isEmpty(rep.getRuleGroupId())) {
			addLinks(rep.getLinks(), request, new LinkMapping("ruleGroup",
					getEntityBaseUri(RuleGroupController.getRuleGroupBaseServicePath(), rep.getRuleGroupId())));
		}

		// Completes the audit entry started with a null subject, now that the id of the created
		// rule is known.
		audit(rep.getRuleId());
		return createResponseEntity(rep, request, HttpStatus.CREATED, responseHeaders);
	}

	/**
	 * Simple test API to check if rule with specified ID already exists in DB
	 * 
	 * @return Count of Rule IDs
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/{ruleId}/count")
	public ResponseEntity<Long> getRuleIdCount(@PathVariable("ruleId") final String ruleId,
			HttpServletRequest request) throws Exception {

		// Audit and response wrap a single service call that returns how many stored records carry
		// this id, for example 0 when the id is free.
		prepareToAudit(ruleId, Audit.Action.GET, "Get rule count");
		Long idCount = ruleService.getRuleIdCount(ruleId);

		audit();
		return createResponseEntity(idCount, request, HttpStatus.CREATED, new HttpHeaders());
	}

	@RequestMapping(method = RequestMethod.POST, value = "/actions/export", consumes = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_XML_VALUE, "application/vnd.sas.aml.ruleAction+json", "application/vnd.sas.aml.ruleAction+xml" }, produces = {
					"application/vnd.sas.aml.ruleExport+json", "application/vnd.sas.aml.ruleExport+xml", MediaType.APPLICATION_XML_VALUE,
					MediaType.APPLICATION_JSON_VALUE })
	public ResponseEntity<RuleExportRep> exportRules(@RequestBody final RuleActionParameters actionParameters,
			HttpServletRequest request) throws Exception {

		// The id list is the audit subject. validateIds then enforces the preference-driven
		// maximum before any query, since the ids are used together in one lookup.
		prepareToAudit(actionParameters.getIds(), Audit.Action.EXPORT, "Export rules");
		validateIds(actionParameters.getIds(), preferencesService.getMaxSizeForInOperator().intValue());

		RuleExportRep ruleExportRep = new RuleExportRep();
		if (actionParameters != null) {
			List<String> ruleGroupIds = new ArrayList<>();
			List<Rule> rulesList = ruleService.getRules(actionParameters.getIds());
			// Audit for the rules step is written only when at least one rule is found. When none
			// are found the response is an empty RuleExportRep with status 200.
			if (rulesList != null && rulesList.size() != 0) {
				audit();
				ruleExportRep.setRuleReps(new ArrayList<>(rulesList.size()));
				for (Rule rule : rulesList) {
					ruleExportRep.getRuleReps().add(new RuleRep(rule));
					String ruleGroupId = rule.getRuleGroupId();
					// Group ids are deduplicated while keeping first-seen order. Rules in groups
					// G1, G1, G2 give the list [G1, G2], so each group is exported once.
					if (!StringUtils.isEmpty(ruleGroupId) && !ruleGroupIds.contains(ruleGroupId)) {
						ruleGroupIds.add(ruleGroupId);
					}
				}
			}

			// Rule groups get their own audit cycle, opened only when at least one exported rule
			// belongs to a group.
			if (ruleGroupIds.size() != 0) {
				prepareToAudit(ruleGroupIds, Audit.Action.EXPORT, "Export rule groups");

				// Group representations are added only for groups the service returns. Ids it does
				// not find are left out of the export without error.
				List<RuleGroup> ruleGroupList = ruleGroupService.getRuleGroups(ruleGroupIds);

				if (ruleGroupList != null && ruleGroupList.size() != 0) {
					ruleExportRep.setRuleGroupReps(new ArrayList<>(ruleGroupList.size()));
					for (RuleGroup ruleGroup : ruleGroupList) {
						ruleExportRep.getRuleGroupReps().add(new RuleGroupRep(ruleGroup));
					}
				}
				audit();
			}
		}

		// The export is returned without Location headers or links. Its rule and group lists are
		// exactly what importRules reads back.
		return createResponseEntity(ruleExportRep, request, HttpStatus.OK, null);

	}

	/**
	 * Import all rules and rule groups from the passed in RuleExportRep object.
	 * Check if the rule or rule group already exists so we don't create objects
	 * twice
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/actions/import", consumes = { "application/vnd.sas.aml.ruleExport+json",
			"application/vnd.sas.aml.ruleExport+xml", MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE }, produces = {
					"application/vnd.sas.aml.actionStatus+json", "application/vnd.sas.aml.actionStatus+xml", MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "text/csv" })
	public ResponseEntity<ActionStatusRep> importRules(@RequestBody final RuleExportRep entities,
			HttpServletRequest request) throws Exception {

		// The import body is audited in two separate cycles, first for rule groups and then for
		// rules. Each cycle records the ids taken from its status list.
		prepareToAudit(null, Audit.Action.IMPORT, "Import rule groups");

		// Both lists are converted up front so their sizes can size the combined status list.
		// importRuleGroups and importRules call size() on them, so they must not be null.
		List<RuleGroup> ruleGroups = RepresentationBeanFactory
				.createDomainObjectList(entities.getRuleGroupReps(), RuleGroup.class);
		List<Rule> rules = RepresentationBeanFactory.createDomainObjectList(entities.getRuleReps(), Rule.class);

		ActionStatusRep statusRep = new ActionStatusRep();
		statusRep.setActionStatusList(new ArrayList<ActionStatus>(ruleGroups.size() + rules.size()));
		// Groups are imported before rules, so rules that reference an imported group find it
		// already stored.
		ActionStatusRep rg = importRuleGroups(ruleGroups, rules);
		statusRep.add(rg);
		audit(getStatusRepIds(rg));

		// Opens the second audit cycle, for rules. Its subject is likewise filled in afterwards
		// from the rule status ids.
		prepareToAudit(null, Audit.Action.IMPORT, "Import rules");
		ActionStatusRep r = importRules(rules);
		audit(getStatusRepIds(r));
		statusRep.add(r);

		HttpHeaders responseHeaders = new HttpHeaders();

		// The response is 200 even when individual items failed. Callers must inspect each
		// ActionStatus entry for "failed".
		return new ResponseEntity<>(statusRep, responseHeaders, HttpStatus.OK);

	}

	@RequestMapping(method = RequestMethod.POST, value = "/actions/activate", consumes = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_XML_VALUE, "application/vnd.sas.aml.ruleAction+json", "application/vnd.sas.aml.ruleAction+xml" })
	public ResponseEntity<Void> activateRules(@RequestBody final RuleActionParameters actionParameters,
			HttpServletRequest request) throws Exception {

		// Bulk activation shares its pattern with deactivate, delete and undelete: audit, validate
		// the id count, call the service, log only service or data-access failures, rethrow, then
		// audit on success.
		prepareToAudit(actionParameters.getIds(), Audit.Action.UPDATE, "Activate rules");
		validateIds(actionParameters.getIds(), preferencesService.getMaxSizeForInOperator().intValue());

		try {
			ruleService.activateRules(actionParameters.getIds());
		} catch (Exception e) {
			// Only ServiceException and DataAccessException are logged with the request details.
			// Every exception, logged or not, is rethrown unchanged, and the audit call below is
			// skipped.
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				logException("Failure to activate rules with IDs:" + StringUtils.join(actionParameters.getIds(), ","), e,
						request);
			}
			throw e;
		}

		HttpHeaders responseHeaders = new HttpHeaders();

		audit();
		return new ResponseEntity<>(null, responseHeaders, HttpStatus.OK);
	}

	@RequestMapping(method = RequestMethod.POST, value = "/{ruleId}/actions/activate")
	public ResponseEntity<Void> activateRule(@PathVariable("ruleId") final String ruleId,
			HttpServletRequest request) throws Exception {

		// Builds a one-element parameter object so the single-id endpoint goes through the same
		// validation, audit and error handling as the bulk endpoint.
		RuleActionParameters actionParameters = new RuleActionParameters();
		actionParameters.setIds(Collections.singletonList(ruleId));

		// The bulk handler's response, 200 with an empty body, is returned as is.
		return activateRules(actionParameters, request);
	}

	@RequestMapping(method = RequestMethod.POST, value = "/actions/deactivate", consumes = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_XML_VALUE, "application/vnd.sas.aml.ruleAction+json", "application/vnd.sas.aml.ruleAction+xml" })
	public ResponseEntity<Void> deactivateRules(@RequestBody final RuleActionParameters actionParameters,
			HttpServletRequest request) throws Exception {

		// Same flow as activateRules, calling the service's deactivate operation instead.
		prepareToAudit(actionParameters.getIds(), Audit.Action.UPDATE, "Deactivate rules");
		validateIds(actionParameters.getIds(), preferencesService.getMaxSizeForInOperator().intValue());

		try {
			ruleService.deactivateRules(actionParameters.getIds());
		} catch (Exception e) {
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				logException("Failure to deactivate rules with IDs:" + StringUtils.join(actionParameters.getIds(), ","), e,
						request);
			}
			throw e;
		}

		HttpHeaders responseHeaders = new HttpHeaders();

		audit();
		return new ResponseEntity<>(null, responseHeaders, HttpStatus.OK);
	}

	@RequestMapping(method = RequestMethod.POST, value = "/{ruleId}/actions/deactivate")
	public ResponseEntity<Void> deactivateRule(@PathVariable("ruleId") final String ruleId,
			HttpServletRequest request) throws Exception {

		// One-element wrapper, as for activateRule.
		RuleActionParameters actionParameters = new RuleActionParameters();
		actionParameters.setIds(Collections.singletonList(ruleId));

		return deactivateRules(actionParameters, request);
	}

	/**
	 * The single delete is a POST to an action path, not an HTTP DELETE, and it delegates to
	 * deleteRules.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/{ruleId}/actions/delete")
	public ResponseEntity<Void> deleteRule(@PathVariable("ruleId") final String ruleId,
			HttpServletRequest request) throws Exception {

		RuleActionParameters actionParameters = new RuleActionParameters();
		actionParameters.setIds(Collections.singletonList(ruleId));

		return deleteRules(actionParameters, request);
	}

	@RequestMapping(method = RequestMethod.POST, value = "/actions/delete", consumes = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_XML_VALUE, "application/vnd.sas.aml.ruleAction+json", "application/vnd.sas.aml.ruleAction+xml" })
	public ResponseEntity<Void> deleteRules(@RequestBody final RuleActionParameters actionParameters,
			HttpServletRequest request) throws Exception {

		// Deletion is audited under the DELETE action. Undelete is audited as UPDATE.
		prepareToAudit(actionParameters.getIds(), Audit.Action.DELETE, "Delete rules");
		validateIds(actionParameters.getIds(), preferencesService.getMaxSizeForInOperator().intValue());

		try {
			ruleService.deleteRules(actionParameters.getIds());
		} catch (Exception e) {
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				logException("Failure to delete rules with IDs:" + StringUtils.join(actionParameters.getIds(), ","), e,
						request);
			}
			throw e;
		}

		HttpHeaders responseHeaders = new HttpHeaders();

		audit();
		return new ResponseEntity<>(null, responseHeaders, HttpStatus.OK);
	}

	/**
	 * One-element wrapper delegating to undeleteRules.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/{ruleId}/actions/undelete")
	public ResponseEntity<Void> undeleteRule(@PathVariable("ruleId") final String ruleId,
			HttpServletRequest request) throws Exception {

		RuleActionParameters actionParameters = new RuleActionParameters();
		actionParameters.setIds(Collections.singletonList(ruleId));

		return undeleteRules(actionParameters, request);
	}

	@RequestMapping(method = RequestMethod.POST, value = "/actions/undelete", consumes = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_XML_VALUE, "application/vnd.sas.aml.ruleAction+json", "application/vnd.sas.aml.ruleAction+xml" })
	public ResponseEntity<Void> undeleteRules(@RequestBody final RuleActionParameters actionParameters,
			HttpServletRequest request) throws Exception {

		// Same flow as the other bulk actions, restoring the listed rules through the service's
		// undelete operation.
		prepareToAudit(actionParameters.getIds(), Audit.Action.UPDATE, "Undelete rules");
		validateIds(actionParameters.getIds(), preferencesService.getMaxSizeForInOperator().intValue());

		try {
			ruleService.undeleteRules(actionParameters.getIds());
		} catch (Exception e) {
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				logException("Failure to undelete rules with IDs:" + StringUtils.join(actionParameters.getIds(), ","), e,
						request);
			}
			throw e;
		}

		HttpHeaders responseHeaders = new HttpHeaders();

		audit();
		return new ResponseEntity<>(null, responseHeaders, HttpStatus.OK);
	}

	@RequestMapping(method = RequestMethod.POST, value = "/actions/test", consumes = { "application/vnd.sas.aml.ruleAction+json",
			"application/vnd.sas.aml.ruleAction+xml", MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE }, produces = {
					MediaType.APPLICATION_OCTET_STREAM_VALUE, "text/html" })
	public ResponseEntity<InputStreamResource> testRules(final HttpServletRequest request,
			@RequestBody final RuleActionParameters actionParameters) throws Exception {

		prepareToAudit(actionParameters.getIds(), Audit.Action.EXECUTE, "Execute rules");

		// A null id list is rejected with a ServiceException. Unlike the other bulk actions, this
		// handler does not apply validateIds.
		if (actionParameters.getIds() == null) {
			getLogger().error("Cannot test rules, there are no rule group IDs specified.");
			throw new ServiceException("Cannot test rules, there are no rule group IDs specified.");
		}

		// Declared outside the try so the stream returned by the service can be wrapped in the
		// response after the parameter checks.
		InputStream stpOutput = null;
		// The ids are quoted and space-separated into one "keys" value, for example ids R1 and R2
		// become "R1" "R2" with the quotes included.
		try {

			// Parameters passed to the test run
			Map<String, String> parms = new HashMap<>(9);

			// Specify keys used in this test
			parms.put("keys", "\"" + StringUtils.join(actionParameters.getIds(), "\" \"") + "\"");

			// Set display_all_scores, default to N
			if (StringUtils.isEmpty(actionParameters.getDisplayAllScores())) {
				// An empty or null display_all_scores defaults to "N". Any other value is passed
				// on upper-cased without further checks, for example "y" becomes "Y".
				parms.put("display_all_scores", "N");
			} else {
				parms.put("display_all_scores", actionParameters.getDisplayAllScores().toUpperCase());
			}

			// An empty sample size is sent as "0". A non-empty one must parse as a long and is
			// then passed on as the original string.
			if (StringUtils.isEmpty(actionParameters.getSampleSize())) {
				parms.put("samplesize", "0");
			} else {
				// Long.parseLong only validates the value. For example "abc" or " 100" with a
				// space fail and become a ServiceException, while "+5" passes and is sent
				// unchanged as "+5".
				try {
					// ensure sampesize is not a random string
					Long.parseLong(actionParameters.getSampleSize());
				} catch (NumberFormatException ex) {

					getLogger().error("Sample size is not a number.");
					throw new ServiceException("Sample size is not a number.");
				}
				parms.put("samplesize", actionParameters.getSampleSize());
			}

			// The current user's business unit is added as segment_id, so the test run is scoped
			// to that user.
			parms.put("segment_id", userService.getBusinessUnitForCurrentUser());

			// The request's supported locale is passed as a string alongside the parameters. The
			// service returns the output as an InputStream.
			stpOutput = ruleService.testRules(parms, LocaleService.getSupportedLocale(request).toString());

		} catch (Exception e) {
			// Same logging rule as the other bulk actions: service and data-access failures are
			// logged, and every exception is rethrown.
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				logException(
						"Failure to test rule groups with IDs:" + StringUtils.join(actionParameters.getIds(), ","), e,
						request);
			}
			throw e;
		}

		HttpHeaders responseHeaders = new HttpHeaders();
		// The content type is set explicitly to octet-stream. The stream is wrapped, not read, so
		// its content goes to the client as the body.
		responseHeaders.setContentType(MediaType.APPLICATION_OCTET_STREAM);
		InputStreamResource inputStreamResource = new InputStreamResource(stpOutput);

		audit();
		return new ResponseEntity<>(inputStreamResource, responseHeaders, HttpStatus.OK);
	}

	@RequestMapping(method = RequestMethod.POST, value = "/{ruleId}/actions/copy", produces = {
			"application/vnd.sas.aml.actionStatus+json", "application/vnd.sas.aml.actionStatus+xml", MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "text/csv" })
	public ResponseEntity<ActionStatusRep> copyRule(@PathVariable("ruleId") final String ruleId,
			HttpServletRequest request) throws Exception {

		RuleActionParameters actionParameters = new RuleActionParameters();
		actionParameters.setIds(Collections.singletonList(ruleId));

		return copyRules(actionParameters, request);
	}

	@RequestMapping(method = RequestMethod.POST, value = "/actions/copy", consumes = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_XML_VALUE, "application/vnd.sas.aml.ruleAction+json", "application/vnd.sas.aml.ruleAction+xml" }, produces = {
					"application/vnd.sas.aml.actionStatus+json", "application/vnd.sas.aml.actionStatus+xml", MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE, "text/csv" })
	public ResponseEntity<ActionStatusRep> copyRules(@RequestBody final RuleActionParameters actionParameters,
			HttpServletRequest request) throws Exception {

		// The id count is validated before any copy. If it passes, groups are copied (when
		// requested) before rules, each in its own audit cycle.
		prepareToAudit(null, Audit.Action.COPY, "Copy rule groups");
		validateIds(actionParameters.getIds(), preferencesService.getMaxSizeForInOperator().intValue());
		ActionStatusRep statusRep = new ActionStatusRep();

		try {
			if (actionParameters != null) {
				// Sized for one status per rule plus one per group, assuming at most one group per
				// rule.
				statusRep.setActionStatusList(new ArrayList<ActionStatus>(actionParameters.getIds().size() * 2));

				// A missing group action defaults to "same", which leaves each copied rule in its
				// existing group.
				String ruleGroupAction = actionParameters.getRuleGroupAction();
				if (ruleGroupAction == null) {
					ruleGroupAction = "same";
				}

				// Get rules for ID
				List<Rule> rulesList = ruleService.getRules(actionParameters.getIds());

				// Logs the requested ids and the chosen group action before any copy is made.
				getLogger().info("Copy rules:" + actionParameters.getIds());
				getLogger().info("ruleGroup action:" + ruleGroupAction);
				// Collected only for the "copy" action, using the same first-seen deduplication as
				// export.
				List<String> ruleGroupIDs = new ArrayList<>();

				// If rule group action is copy then copy both groups and rules
				if (ruleGroupAction != null && ruleGroupAction.toLowerCase().equals("copy")) {
					// Get Group ids
					if (rulesList != null && rulesList.size() != 0) {
						// The "copy" test lowercases the action, so "COPY" and "Copy" also select
						// group copying.
						for (Rule rule : rulesList) {
							String ruleGroupID = rule.getRuleGroupId();
							if (!StringUtils.isEmpty(ruleGroupID) && !ruleGroupIDs.contains(ruleGroupID)) {
								ruleGroupIDs.add(ruleGroupID);
							}
						}
					}

					// Group copying and its audit entry happen only when at least one rule has a
					// group id.
					if (ruleGroupIDs.size() != 0) {
						// Get all related ruleGroup
						List<RuleGroup> ruleGroupList = ruleGroupService.getRuleGroups(ruleGroupIDs);
						getLogger().info("Copy ruleGroups:" + ruleGroupIDs.toString());
						// The fetched rule list is passed along, and the same list is later handed
						// to copyRules. Any changes copyRuleGroups makes to those rule objects
						// therefore carry into the copied rules.
						ActionStatusRep rgs = copyRuleGroups(ruleGroupList, rulesList);
						audit(getStatusRepIds(rgs));
						statusRep.add(rgs);
					}
				}

				// Opens the rules audit cycle. Its subject comes from the status ids once copying
				// finishes.
				prepareToAudit(null, Audit.Action.COPY, "Copy rules");
				// Calls the private list overload, not this endpoint. Overload resolution picks it
				// by the List and String argument types.
				ActionStatusRep rs = copyRules(rulesList, ruleGroupAction);
				statusRep.add(rs);
				audit(getStatusRepIds(rs));
			}
		} catch (Exception e) {
			if (e instanceof ServiceException || e instanceof DataAccessException) {
				logException("Failure to copy rules with IDs:" + StringUtils.join(actionParameters.getIds(), ","), e,
						request);
			}
			throw e;
		}

		HttpHeaders responseHeaders = new HttpHeaders();

		return new ResponseEntity<>(statusRep, responseHeaders, HttpStatus.OK);
	}

	/**
	 * Log the exception message.
	 * @param msg - the exception message
	 * @param e - the exception
	 * @param request - the HTTP ServletRequest
	 */
	private void logException(String msg, Exception e, HttpServletRequest request) {
		// log exception
		getLogger().error(msg);
		// Request details are logged only when a request is available, between the message and the
		// exception.
		if (request != null)
			logRequestInfo(request);
		getLogger().error(e);
	}

	/**
	 * Splits the imported groups into new and existing by List.removeAll and indexOf, which
	 * compare with RuleGroup's equals. For imported groups A and B against stored groups B and C,
	 * A is created and B is updated. Each group yields one ActionStatus: "created", "updated" or
	 * "failed".
	 */
	private ActionStatusRep importRuleGroups(List<RuleGroup> ruleGroups, List<Rule> rules)
			throws ServiceException, SQLException {

		ActionStatusRep statusRep = new ActionStatusRep();
		statusRep.setActionStatusList(new ArrayList<ActionStatus>(ruleGroups.size()));
		// With no groups to import, the stored groups are never queried and an empty status is
		// returned.
		if (ruleGroups.size() != 0) {
			// Always pull latest RuleGroups
			List<RuleGroup> origRuleGroups = ruleGroupService.getRuleGroups("");
			// A copy is made because removeAll mutates its list, and the original ruleGroups list
			// is needed again to derive the groups to update.
			List<RuleGroup> newRuleGroups = new ArrayList<>();
			newRuleGroups.addAll(ruleGroups);

			// ruleGroups that are not already in the database
			newRuleGroups.removeAll(origRuleGroups);

			// Create new rule groups that have not already been created
			for (RuleGroup ruleGroup : newRuleGroups) {
				// Each creation is tried separately. A failure is recorded as "failed" and logged,
				// and the loop goes on to the next group.
				try {
					ruleGroupService.createRuleGroup(ruleGroup);
					statusRep.add(new ActionStatus("ruleGroup", ruleGroup.getRuleGroupName(),
							ruleGroup.getRuleGroupId(), "created"));
				} catch (Exception ex) {
					statusRep.add(new ActionStatus("ruleGroup", ruleGroup.getRuleGroupName(),
							ruleGroup.getRuleGroupId(), "failed"));
					getLogger().error("Import failed to create rule group " + ruleGroup.getRuleGroupName(), ex);
				}
			}

			// Imported groups minus the new ones are those matched among the stored groups. Groups
			// that failed creation stay in newRuleGroups, so they are not retried here.
			List<RuleGroup> updatedRuleGroups = new ArrayList<>();
			updatedRuleGroups.addAll(ruleGroups);

			// Keep ruleGroups that already exist in the database
			updatedRuleGroups.removeAll(newRuleGroups);
			// Update all rule groups that already exist
			for (RuleGroup ruleGroup : updatedRuleGroups) {
				// Takes the stored group equal to the imported one and copies its version, so the
				// update presents the stored version and is not rejected by the version check.
				RuleGroup origRuleGroup = origRuleGroups.get(origRuleGroups.indexOf(ruleGroup));
				ruleGroup.setVersion(origRuleGroup.getVersion());

				// Update failures are recorded and logged per group, like creation failures.
				try {
					ruleGroupService.updateRuleGroup(ruleGroup);
					statusRep.add(new ActionStatus("ruleGroup", ruleGroup.getRuleGroupName(),
							ruleGroup.getRuleGroupId(), "updated"));
				} catch (Exception ex) {
					statusRep.add(new ActionStatus("ruleGroup", ruleGroup.getRuleGroupName(),
							ruleGroup.getRuleGroupId(), "failed"));
					getLogger().error("Import failed for rule group " + ruleGroup.getRuleGroupName(), ex);
				}
			}
		}
		return statusRep;
	}

	/**
	 * Gives each group a new "Copy_" id, creates it, then calls changeRuleGroupId with the rule
	 * list and the old id. Groups are changed in place, so the caller's list holds the new ids
	 * afterwards.
	 */
	private ActionStatusRep copyRuleGroups(List<RuleGroup> ruleGroups, List<Rule> rules) {

		ActionStatusRep statusRep = new ActionStatusRep();
		statusRep.setActionStatusList(new ArrayList<ActionStatus>(ruleGroups.size()));
		// Create new rule groups
		for (RuleGroup ruleGroup : ruleGroups) {

			// The old id and name are captured before the id is overwritten, so a failed copy is
			// reported under the group's original identity.
			String oldId = ruleGroup.getRuleGroupId();
			String oldName = ruleGroup.getRuleGroupName();

			try {
				// The new id is "Copy_" followed by a value from the ID service, making a fresh id
				// for each copy.
				ruleGroup.setRuleGroupId("Copy_" + idService.getUniqueID());
				RuleGroup newRuleGroup = ruleGroupService.createRuleGroup(ruleGroup);
				// Runs after creation so the new group's stored state is available. The old id
				// tells the service which group the rules referred to.
				ruleGroupService.changeRuleGroupId(rules, newRuleGroup, oldId);
				statusRep.add(new ActionStatus("ruleGroup", newRuleGroup.getRuleGroupName(),
						newRuleGroup.getRuleGroupId(), "created"));
			} catch (Exception ex) {
				// A failure at any step (id generation, creation or re-pointing) is reported under
				// the original id and name.
				statusRep.add(new ActionStatus("ruleGroup", oldName, oldId, "failed"));
				getLogger().error("Copy failed for rule group " + oldName, ex);
			}
		}

		return statusRep;
	}

	/**
	 * Same new-versus-existing split as importRuleGroups, applied to rules using Rule's equals.
	 * Each rule yields one "created", "updated" or "failed" entry.
	 */
	private ActionStatusRep importRules(List<Rule> rules) throws ServiceException, SQLException {

		ActionStatusRep statusRep = new ActionStatusRep();
		statusRep.setActionStatusList(new ArrayList<ActionStatus>(rules.size()));
		// An empty import skips the query of stored rules and returns an empty status.
		if (rules.size() != 0) {
			// Get all existing rules
			List<Rule> origRules = ruleService.getRules("");
			// Copied before removeAll, because the full rules list is needed again to find the
			// rules to update.
			List<Rule> newRules = new ArrayList<>();
			newRules.addAll(rules);

			// rules that are not already in the database
			newRules.removeAll(origRules);
			// Create new rules that do not already exist
			for (Rule rule : newRules) {
				// Creation is isolated per rule. One failure is recorded and logged without
				// stopping the others.
				try {
					ruleService.createRule(rule);
					statusRep.add(
							new ActionStatus("rule", rule.getRuleName(), rule.getRuleId(), "created"));
				} catch (Exception ex) {
					statusRep.add(new ActionStatus("rule", rule.getRuleName(), rule.getRuleId(), "failed"));
					getLogger().error("Import failed for new rule " + rule.getRuleName(), ex);
				}
			}

			// Imported rules minus the new ones are the rules to update. Rules that failed
			// creation are not retried as updates.
			List<Rule> updateRules = new ArrayList<>();
			updateRules.addAll(rules);
			// Keep rules that already exist in the database
			updateRules.removeAll(newRules);
			// Update all rules that already exist
			for (Rule rule : updateRules) {
				try {
					// Inside the try, unlike the group version, so a lookup failure is reported as
					// "failed" for this rule instead of ending the import. The stored version is
					// copied so the update is accepted by the version check.
					Rule origRule = origRules.get(origRules.indexOf(rule));
					rule.setVersion(origRule.getVersion());
					
					ruleService.updateRule(rule);
					statusRep.add(
							new ActionStatus("rule", rule.getRuleName(), rule.getRuleId(), "updated"));
				} catch (Exception ex) {
					statusRep.add(new ActionStatus("rule", rule.getRuleName(), rule.getRuleId(), "failed"));
					getLogger().error("Import failed when updating rule " + rule.getRuleName(), ex);
				}
			}
		}
		return statusRep;
	}

	/**
	 * Copies each rule in place under a new "Copy_" id and creates it. The group action decides
	 * the group link: "none" clears it, and any other value keeps the rule's current group id.
	 */
	private ActionStatusRep copyRules(List<Rule> rules, String ruleGroupAction) {
		if (ruleGroupAction == null) {
			ruleGroupAction = "same";
		}

		ActionStatusRep statusRep = new ActionStatusRep();
		statusRep.setActionStatusList(new ArrayList<ActionStatus>(rules.size()));
		for (Rule rule : rules) {
			String oldId = rule.getRuleId();
			try {
				// Each copy gets a fresh id, as in copyRuleGroups. The rule object is changed in
				// place, so the caller's list ends up holding the copy ids.
				rule.setRuleId("Copy_" + idService.getUniqueID());
				// If rule group action is none then remove reference to group from rule
				// Default action is same so do nothing
				if (ruleGroupAction.toLowerCase().equals("none")) {
					// Compared in lower case, so "NONE" also detaches the copied rule from its
					// group.
					rule.setRuleGroupId(null);
				}
				// The status uses the object returned by the service, so it reports the name and
				// id as created.
				Rule newRule = ruleService.createRule(rule);

				statusRep.add(new ActionStatus("rule", newRule.getRuleName(), newRule.getRuleId(), "created"));
			} catch (Exception ex) {
				// The failure is reported under the rule's original id, captured before the id was
				// replaced.
				statusRep.add(new ActionStatus("rule", rule.getRuleName(), oldId, "failed"));
				getLogger().error("Copy failed when updating rule " + rule.getRuleName(), ex);
			}
		}

		return statusRep;
	}

}
