/*
 * Spring MVC handlers for reading, listing, creating, updating, deleting and undeleting rule
 * groups, with the storage work handed to RuleGroupService. Each handler follows the same order:
 * prepareToAudit, the service call, adding hypermedia links, then audit and building the response.
 * A failure skips audit, is logged through logException and is rethrown. A nested mapper is
 * registered with LinkService under the RULE_GROUP entity type, and getRuleGroup asks that same
 * service for RULE links. Creating a group with an oldId renames the group: the new group is
 * created, its rules are relinked, and the old group is deleted and marked non-current.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.service.LinkService;
import com.ralnoro.aml.service.LocaleService;
import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.service.RuleGroupService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.UserService;
import com.ralnoro.aml.service.WorkspaceService;
import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.service.util.LinkMapper;
import com.ralnoro.aml.services.domain.RuleGroup;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiBody;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiDoc;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiParam;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiResponse;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.services.rest.representation.RuleActionParameters;
import com.ralnoro.aml.services.rest.representation.RuleGroupRep;
import com.ralnoro.aml.services.rest.representation.RuleRep;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.commons.antlr.ParseException;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;
import com.ralnoro.svcs.content.framework.client.ValidationException;

import javax.servlet.http.HttpServletRequest;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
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
 * Stateless between requests apart from the injected services and the link mapper registered at
 * startup, so one instance can serve concurrent requests.
 */
@Controller
public class RuleGroupController extends BaseController {
    /**
     * Obtained for the runtime class, so a subclass logs under its own name; BaseController
     * reaches it through getLogger.
     */
    private final Logger _log = LogManager.getLogger(getClass());

    /**
     * Same segment as the "/ruleGroups" request mappings; getEntityBaseUri combines it with an id
     * to build every self link this controller emits.
     */
    private static final String ruleGroupServicePath = "ruleGroups";

    /**
     * Supplies the id-count limit used by bulk delete and undelete, and the root paths substituted
     * by the prefix expansion helpers.
     */
    @Autowired
    private PreferencesService preferencesService;
    @Autowired
    private WorkspaceService workspaceService;
    @Autowired
    private RuleGroupService ruleGroupService;
    @Autowired
    private UserService userService;
    @Autowired
    private LocaleService localeService;

    /**
     * Filled through the annotated setter rather than a field annotation, so that registering the
     * link mapper happens at the moment the service arrives.
     */
    private LinkService linkService;

    @Override
    protected Logger getLogger() {
        return _log;
    }

    /**
     * Supply the resource path for this controller's services.
     *
     * @return the base API path component for this controller's services.
     */
    public static String getRuleGroupBaseServicePath() {
        return ruleGroupServicePath;
    }

    public LinkService getLinkService() {
        return linkService;
    }

    /**
     * Spring calls this after construction; the null check lets tests or manual wiring pass null
     * without failing, in which case no mapper is registered.
     */
    @Autowired
    public void setLinkService(LinkService linkService) {
        this.linkService = linkService;
        if (this.linkService != null) {
            this.linkService.registerLinkMapper(AMLConstants.ENTITY_TYPE.RULE_GROUP, new RuleGroupLinkMapper());
        }
    }

    /**
     * Inner (non-static) class so it can call the enclosing controller's createLinks and
     * getEntityBaseUri with that instance's configuration.
     */
    protected class RuleGroupLinkMapper implements LinkMapper {
        @Override
        public Link getEntityLink(HttpServletRequest request, String type, String id) {
            // only "ruleGroup" and "self" links are mapped here
            if (!type.equals("ruleGroup") && !type.equals("self"))
            {
                return null;
            } else {
                // createLinks receives a single LinkMapping, so index 0 is the link for the
                // requested type; for id "G1" the href is built from the "ruleGroups" base path
                // plus "G1".
                return createLinks(request, new RuleGroupController.LinkMapping(type, getEntityBaseUri(getRuleGroupBaseServicePath(), id))).get(0);
            }
        }
    }

    /**
     * Used when Spring constructs the bean; the field starts out null here, so registration is
     * normally done by setLinkService when Spring injects the service.
     */
    public RuleGroupController() {
        if (getLinkService() != null) {
            linkService.registerLinkMapper(AMLConstants.ENTITY_TYPE.RULE_GROUP, new RuleGroupLinkMapper());
        }
    }

    /**
     * For wiring by hand; unlike the setter it requires a non-null service, because
     * registerLinkMapper is called without a check.
     */
    public RuleGroupController(LinkService linkService) {
        this.linkService = linkService;
        linkService.registerLinkMapper(AMLConstants.ENTITY_TYPE.RULE_GROUP, new RuleGroupLinkMapper());
    }

    /**
     * Retrieve a rule group from the service.
     *
     * @param ruleGroupId Rule group Id
     * @param request     (Injected) The HTTPServlet request object
     * @return {@link org.springframework.http.ResponseEntity} RuleGroup representation wrapped in a Response Entity object
     * @throws Exception if any exception occurs (thrown directly to Spring)
     */
    @ApiDoc(value = "Retrieve a rule group",
            desc = "Retrieve an existing rule group from the system",
            responses = {
                    @ApiResponse(HttpStatus.NOT_FOUND),
                    @ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
                    @ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"),
                    @ApiResponse(HttpStatus.UNAUTHORIZED)
            })
    @RequestMapping(value = "/ruleGroups/{ruleGroupId}",
            method = RequestMethod.GET,
            produces = {"application/vnd.sas.aml.header+json",
                    "application/vnd.sas.aml.header+xml",
                    "application/xml",
                    "application/json",
                    "application/vnd.sas.aml.table+json",
                    "application/vnd.sas.aml.table+xml",
                    "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<RuleGroupRep> getRuleGroup(@ApiParam("ruleGroup id") @PathVariable("ruleGroupId") String ruleGroupId, final HttpServletRequest request) throws Exception {
        // Audit context is set up first so that the audit call later in the method only runs once
        // the lookup and link building have all succeeded.
        prepareToAudit(ruleGroupId, Audit.Action.GET, "Get rule group");
        RuleGroup ruleGroupContent = ruleGroupService.getRuleGroup(ruleGroupId);

        // A null result from the service is the only not-found signal here; it is turned into
        // NotFoundException, which carries the same message as the log entry.
        if (ruleGroupContent != null) {
            RuleGroupRep ruleGroupRep = new RuleGroupRep(ruleGroupContent);
            // The group's own self link is added first, then one link per contained rule below.
            addLinks(ruleGroupRep.getLinks(), request, getSelfLink(request));
            // Rule representations may be absent, so the per-rule link loop is skipped rather than
            // failing on a group with no rules.
            if (ruleGroupRep.getRuleReps() != null) {
                for (RuleRep rule : ruleGroupRep.getRuleReps()) {
                    // Each rule gets a "self" link resolved through LinkService under the RULE
                    // entity type, using the rule's own id rather than the group's.
                    rule.getLinks().add(getLinkService().getEntityLink(request, AMLConstants.ENTITY_TYPE.RULE, "self", rule.getRuleId()));
                }
            }
            audit();
            return createResponseEntity(ruleGroupRep, request, HttpStatus.OK, null);
        } else {
            getLogger().error("RuleGroup not found, ID:" + ruleGroupId);
            throw new NotFoundException("RuleGroup not found, ID:" + ruleGroupId);
        }
    }

    /**
     * Lists rule groups filtered by the optional type parameter; it is passed unchanged to the
     * service, so a missing value arrives there as null.
     */
    @ApiDoc(value = "Retrieve a list of ruleGroups",
            desc = "Retrieve a list of all ruleGroups that match the type parameter",
            responses = {
                    @ApiResponse(HttpStatus.NOT_FOUND),
                    @ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
                    @ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"),
                    @ApiResponse(HttpStatus.UNAUTHORIZED)
            })

    @RequestMapping(method = RequestMethod.GET, value = "/ruleGroups",
            produces = {"application/vnd.sas.cdd.ruleGroup+json",
                    "application/vnd.sas.cdd.ruleGroup+xml",
                    "application/xml",
                    "application/json",
                    "text/csv"
            })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<RuleGroupRep>> getRuleGroups(@ApiParam("Type of ruleGroups to return: DELETED - returns all logically deleted ruleGroups, NONDELETED - returns all non-deleted ruleGroups, ALL (default) - returns all ruleGroups") @RequestParam(value = "type", required = false) String type, final HttpServletRequest request) throws ParseException, NotFoundException, SQLException, ServiceException {

        prepareToAudit(type, Audit.Action.GET, "Get rule groups");
        // A null list becomes a 404 with no message; an empty list is a valid 200 response holding
        // zero items.
        List<RuleGroup> ruleGroupsList = ruleGroupService.getRuleGroups(type);
        if (ruleGroupsList != null) {
            List<Link> links = new ArrayList<>();
            addLinks(links, request, getSelfLink(request));
            // The whole list is returned as one page: start 0, then the list size twice. For 12
            // groups that gives 0, 12 and 12L, so there is no paging through the service results.
            ResourceCollection<RuleGroupRep> ruleGroupRepResourceCollection = RepresentationBeanFactory.createRepResourceCollection(ruleGroupsList, RuleGroupRep.class, links, 0L, ruleGroupsList.size(), new Long(ruleGroupsList.size()), getCollectionMediaType(request, "application/vnd.sas.cdd.rule"));

            if (ruleGroupRepResourceCollection != null) {
                // Self links are added per item after the collection is built, because each item's
                // URI needs that representation's own rule group id.
                for (RuleGroupRep ruleGroupRep : ruleGroupRepResourceCollection.getItems()) {
                    addLinks(ruleGroupRep.getLinks(), request, new LinkMapping("self", getEntityBaseUri(getRuleGroupBaseServicePath(), ruleGroupRep.getRuleGroupId())));
                }
            }
            audit();
            return createResponseEntity(ruleGroupRepResourceCollection, request, HttpStatus.OK, null);
        } else {
            throw new NotFoundException();
        }
    }

    @ApiDoc(value = "Update a rule group",
            desc = "Update an existing rule group using the values from the body. Optimistic locking is used on the version number. Returns updated rule group.",
            responses = {
                    @ApiResponse(HttpStatus.NOT_FOUND),
                    @ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
                    @ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"),
                    @ApiResponse(HttpStatus.UNAUTHORIZED),
                    @ApiResponse(value = HttpStatus.CONFLICT, desc = "ruleGroup id or version conflict, rule group cannot be updated")
            })
    @RequestMapping(value = "/ruleGroups", method = RequestMethod.PUT,
            consumes = {
                    "application/vnd.sas.cdd.ruleGroup+json", "application/vnd.sas.cdd.ruleGroup+xml",
                    "application/xml", "application/json"}, produces =
            {"application/vnd.sas.cdd.ruleGroup+json", "application/vnd.sas.cdd.ruleGroup+xml",
                    "application/xml", "application/json"}
    )
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<RuleGroupRep> updateRuleGroup(@ApiBody("contains updated rule group; ruleGroup Id and version number must match an existing rule group.") @RequestBody final RuleGroupRep ruleGroupRep, final HttpServletRequest request) throws ServiceException, UnauthorizedException, ValidationException, ConflictException {

        // The audit subject is the id taken from the request body, because the update has no path
        // variable.
        prepareToAudit(ruleGroupRep.getRuleGroupId(), Audit.Action.UPDATE, "Update rule group");
        RuleGroup ruleGroup;
        try {
            ruleGroup = (RuleGroup) ruleGroupRep.toDomainObject(new RuleGroup());
            ruleGroupService.updateRuleGroup(ruleGroup);
        } catch (ServiceException e) {
            // Each of the three checked failures is logged with the same message, together with
            // the request details, and then rethrown unchanged so Spring can map it to a status.
            // Other exceptions pass through without this logging.
            logException("Failure to update rule group with id:" + ruleGroupRep.getRuleGroupId(), e, request);
            throw e;
        } catch (UnauthorizedException e) {
            logException("Failure to update rule group with id:" + ruleGroupRep.getRuleGroupId(), e, request);
            throw e;
        } catch (ValidationException e) {
            logException("Failure to update rule group with id:" + ruleGroupRep.getRuleGroupId(), e, request);
            throw e;
        }

        HttpHeaders responseHeaders = new HttpHeaders();

        // The Location header is added only when a domain object exists; headers stay empty
        // otherwise.
        if (ruleGroup != null) {
            setLocationHeader(ruleGroup.getRuleGroupId(), request, responseHeaders);
        }

        // The response is built from the same RuleGroup instance that was handed to the service,
        // not from the incoming body representation.
        RuleGroupRep rep = new RuleGroupRep(ruleGroup);
        addLinks(rep.getLinks(), request, new LinkMapping("self", getEntityBaseUri(getRuleGroupBaseServicePath(), rep.getRuleGroupId())));

        audit();
        return createResponseEntity(rep, request, HttpStatus.CREATED, responseHeaders);
    }

    /**
     * Creates a rule group; a non-empty oldId turns the call into a rename of an existing group.
     */
    @ApiDoc(value = "Create a rule group",
            desc = "Create new rule group using the values from the body. Optimistic locking is used on the version number. Returns updated rule group.",
            responses = {
                    @ApiResponse(HttpStatus.NOT_FOUND),
                    @ApiResponse(value = HttpStatus.BAD_REQUEST, desc = "Bad Request data or unexpected server error"),
                    @ApiResponse(value = HttpStatus.FORBIDDEN, desc = "User does not have required capability to perform this operation"),
                    @ApiResponse(HttpStatus.UNAUTHORIZED),
                    @ApiResponse(value = HttpStatus.CONFLICT, desc = "Rule group id or version conflict, rule group cannot be created")
            })
    @RequestMapping(value = "/ruleGroups", method = RequestMethod.POST,
            consumes = {
                    "application/vnd.sas.cdd.ruleGroup+json", "application/vnd.sas.cdd.ruleGroup+xml",
                    "application/xml", "application/json"}, produces =
            {"application/vnd.sas.cdd.ruleGroup+json", "application/vnd.sas.cdd.ruleGroup+xml",
                    "application/xml", "application/json"}
    )
    @ResponseStatus(HttpStatus.CREATED)
    public ResponseEntity<RuleGroupRep> createRuleGroup(@ApiBody("contains new rule group; rule group Id mst be unique, version number will be set by the service to avoid duplicates.") @RequestBody final RuleGroupRep ruleGroupRep,
                                                        @ApiParam("old ID, if specified then it is ID change operation, existing rule group will be marked as deleted.") @RequestParam(value = "oldId", required = false) String oldId,
                                                        final HttpServletRequest request) throws ServiceException, UnauthorizedException, ValidationException, ConflictException, SQLException {

        RuleGroup ruleGroup;
        try {
            // No id is known before the body is converted, so the audit starts with null and the
            // final audit call supplies the new id.
            prepareToAudit(null, Audit.Action.CREATE, "Create rule group");
            ruleGroup = (RuleGroup) ruleGroupRep.toDomainObject(new RuleGroup());
            // The version is read from the request body before createRuleGroup runs; it identifies
            // the old group's version when that version is later marked non-current.
            long oldVer = ruleGroupRep.getVersion();
            // Creation comes first, so that rules from the old id can be relinked to a group that
            // already exists.
            ruleGroupService.createRuleGroup(ruleGroup);
            //name Id change?
            if ((oldId != null) && (!StringUtils.isEmpty(oldId))) {
                //yes, link existing rules to the new one
                ruleGroupService.relinkRules(oldId, ruleGroup.getRuleGroupId());
                // Rename order: rules are moved from oldId to the new id, the old group is
                // deleted, then current_ind on the old group's version oldVer is set to "N". For
                // oldId "A" renamed to "B" with version 3, rules move A→B, A is deleted, and A
                // version 3 is flagged "N". A null or empty oldId skips all three steps.
                ruleGroupService.deleteRuleGroups(Collections.singletonList(oldId));
                //set current_ind to 'N' on the old version
                ruleGroupService.updateCurrentInd(oldId, oldVer, "N");
            }
        } catch (ServiceException e) {
            logException("Failure to create rule group with id:" + ruleGroupRep.getRuleGroupId(), e, request);
            throw e;
        } catch (UnauthorizedException e) {
            logException("Failure to create rule group with id:" + ruleGroupRep.getRuleGroupId(), e, request);
            throw e;
        } catch (ValidationException e) {
            logException("Failure to create rule group with id:" + ruleGroupRep.getRuleGroupId(), e, request);
            throw e;
        }

        HttpHeaders responseHeaders = new HttpHeaders();
        if (ruleGroup != null) {
            setLocationHeader(ruleGroup.getRuleGroupId(), request, responseHeaders);
        }
        // Built from the created domain object, so the returned id and self link are those of the
        // new group, even during a rename.
        RuleGroupRep rep = new RuleGroupRep(ruleGroup);
        addLinks(rep.getLinks(), request, new LinkMapping("self", getEntityBaseUri(getRuleGroupBaseServicePath(), rep.getRuleGroupId())));

        // Passes the new group's id, which was unknown when prepareToAudit was called with null.
        audit(rep.getRuleGroupId());
        return createResponseEntity(rep, request, HttpStatus.CREATED, responseHeaders);
    }

    /**
     * Returns the service's count for the given id as the response body; the route has no produces
     * restriction.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/ruleGroups/{ruleGroupId}/count")
    public ResponseEntity<Long> getRuleGroupIdCount(@PathVariable("ruleGroupId") final String ruleGroupId, HttpServletRequest request) throws Exception {
        prepareToAudit(ruleGroupId, Audit.Action.GET, "Get rule group count");
        // Looked up through the service with the raw path value; no validation of the id is done
        // here.
        Long idCount = ruleGroupService.getRuleGroupIdCount(ruleGroupId);
        audit();
        return createResponseEntity(idCount, request, HttpStatus.CREATED, new HttpHeaders());
    }

    @RequestMapping(method = RequestMethod.POST, value = "/ruleGroups/{ruleGroupId}/actions/delete")
    public ResponseEntity<Void> deleteRuleGroup(@PathVariable("ruleGroupId") final String ruleGroupId, HttpServletRequest request) throws Exception {
        // The single id is wrapped in a one-element parameter object so that auditing, size
        // validation and logging all go through the bulk handler.
        RuleActionParameters actionParameters = new RuleActionParameters();
        actionParameters.setIds(Collections.singletonList(ruleGroupId));
        return deleteRuleGroups(actionParameters, request);
    }

    @RequestMapping(method = RequestMethod.POST, value = "/ruleGroups/actions/delete",
            consumes = {"application/json", "application/xml",
                    "application/vnd.sas.aml.ruleAction+json",
                    "application/vnd.sas.aml.ruleAction+xml"})
    public ResponseEntity<Void> deleteRuleGroups(@RequestBody final RuleActionParameters actionParameters, HttpServletRequest request) throws Exception {
        // The whole id list is the audit subject, so one audit entry covers a bulk request.
        prepareToAudit(actionParameters.getIds(), Audit.Action.DELETE, "Delete rule groups");
        // The id list is checked against the preference limit before any deletion, so an oversized
        // request fails without touching the service. The name of that preference suggests the ids
        // end up in a single IN clause.
        validateIds(actionParameters.getIds(), preferencesService.getMaxSizeForInOperator());
        try {
            ruleGroupService.deleteRuleGroups(actionParameters.getIds());
        } catch (Exception e) {
            // Only service and data-access failures are logged with the joined id list, for
            // example "IDs:G1,G2". Every exception, logged or not, is rethrown as-is.
            if (e instanceof ServiceException || e instanceof DataAccessException) {
                logException("Failure to delete rule groups with IDs:" + StringUtils.join(actionParameters.getIds(), ","), e, request);
            }
            throw e;
        }
        HttpHeaders responseHeaders = new HttpHeaders();
        audit();
        // Returns 200 with an empty body and no headers once audit has run.
        return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
    }

    @RequestMapping(method = RequestMethod.POST, value = "/ruleGroups/{ruleGroupId}/actions/undelete")
    public ResponseEntity<Void> undeleteRuleGroup(@PathVariable("ruleGroupId") final String ruleGroupId, HttpServletRequest request) throws Exception {
        // Same wrapping as the single delete: one id becomes a one-element list for the bulk
        // undelete handler.
        RuleActionParameters actionParameters = new RuleActionParameters();
        actionParameters.setIds(Collections.singletonList(ruleGroupId));
        return undeleteRuleGroups(actionParameters, request);
    }

    @RequestMapping(method = RequestMethod.POST, value = "/ruleGroups/actions/undelete",
            consumes = {"application/json", "application/xml",
                    "application/vnd.sas.aml.ruleAction+json",
                    "application/vnd.sas.aml.ruleAction+xml"})
    public ResponseEntity<Void> undeleteRuleGroups(@RequestBody final RuleActionParameters actionParameters, HttpServletRequest request) throws Exception {
        // Undelete is audited as an UPDATE action, since there is no separate undelete action in
        // the audit types.
        prepareToAudit(actionParameters.getIds(), Audit.Action.UPDATE, "Undelete rule groups");
        // The same IN-operator size limit as delete applies, checked before the service call.
        validateIds(actionParameters.getIds(), preferencesService.getMaxSizeForInOperator());
        try {
            // The caught exception is logged only for ServiceException and DataAccessException,
            // then rethrown; since the method declares Exception, the original type reaches
            // Spring.
            ruleGroupService.undeleteRuleGroups(actionParameters.getIds());
        } catch (Exception e) {
            if (e instanceof ServiceException || e instanceof DataAccessException) {
                logException("Failure to undelete rule groups with IDs:" + StringUtils.join(actionParameters.getIds(), ","), e, request);
            }
            throw e;
        }
        HttpHeaders responseHeaders = new HttpHeaders();
        audit();
        return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
    }

    /**
     * Replaces a leading "!AMLROOT" marker with the configured AML root; values without the
     * marker, and null, are returned unchanged.
     */
    private String expandAMLRoot(String value) throws MissingPreferenceException {
        // The indexOf check against position 0 is a prefix test, so the marker must start the
        // value; "x!AMLROOT" is left as it is.
        if (value != null && value.indexOf("!AMLROOT", 0) == 0) {
            // The marker is 8 characters long, so substring(8) keeps everything after it: with
            // root "/opt/aml", "!AMLROOT/data" becomes "/opt/aml/data".
            return preferencesService.getAMLRoot() + value.substring(8);
        }
        return value;
    }

    /**
     * Same prefix substitution for the 8-character "!CDDROOT" marker using the configured CDD
     * root; the value is dereferenced without a null check.
     */
    private String expandCDDRoot(String value) throws MissingPreferenceException {
        if (value.indexOf("!CDDROOT", 0) == 0) {
            return preferencesService.getCDDRoot() + value.substring(8);
        }
        return value;
    }

    /**
     * AML expansion runs first and its result is then tested for the CDD marker, so a value
     * carrying only "!CDDROOT" passes through the first step unchanged.
     */
    private String expandAppRoots(String value) throws MissingPreferenceException {
        return expandCDDRoot(expandAMLRoot(value));
    }

    /**
     * Shared failure logger for the mutating handlers: writes the message, then the request
     * details, then the exception, as three separate log calls.
     */
    private void logException(String msg, Exception e, HttpServletRequest request) {
        getLogger().error(msg);
        // Request details are logged only when a request is present, so callers may pass null and
        // still get the message and exception logged.
        if (request != null) {
            logRequestInfo(request);
        }
        getLogger().error(e);
    }
}
