/*
 * Exposes the scenarios REST resource: read one scenario, list them (optionally filtered by type),
 * create, update, and activate or deactivate by a list of IDs or a single ID. Each handler calls
 * ScenarioService, wraps the domain Scenario in a ScenarioRep, and attaches self, header and
 * routingGroup links through the inherited BaseController helpers before building the response
 * with createResponseEntity. A ScenarioLinkMapper is registered with the LinkService when one is
 * supplied, so scenario links can be resolved through that service by entity type. Failed service
 * calls are logged together with request details and then rethrown unchanged.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.service.LinkService;
import com.ralnoro.aml.service.ScenarioService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.UnauthorizedException;
import com.ralnoro.aml.service.util.LinkMapper;
import com.ralnoro.aml.services.domain.Scenario;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.ActionParameters;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.services.rest.representation.ScenarioRep;
import com.ralnoro.commons.antlr.ParseException;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;
import com.ralnoro.svcs.content.framework.client.ValidationException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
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

@Controller
@RequestMapping("/scenarios")
public class ScenarioController extends BaseController {
    /**
     * One logger per instance, keyed on the runtime class; the getLogger override lets
     * BaseController helpers log through it.
     */
    private final Logger _log = Logger.getLogger(getClass());

    @Override
    protected Logger getLogger() {
        return _log;
    }

    @Autowired
    private ScenarioService scenarioService;
    /**
     * Not field-injected, unlike scenarioService; it arrives through the setter below so that the
     * link mapper is registered at the same moment.
     */
    private LinkService linkService;

    /**
     * Path segment used for scenario self links and by the link mapper; getBaseServicePath exposes
     * it statically so links can be built without a controller instance.
     */
    private static final String servicePath = "scenarios";

    public static String getBaseServicePath() {
        return ScenarioController.servicePath;
    }

    public LinkService getLinkService() {
        return linkService;
    }

    /**
     * Spring injects the link service here, and the call also registers a new ScenarioLinkMapper
     * for the SCENARIO entity type; a null argument stores null and registers nothing.
     */
    @Autowired
    public void setLinkService(LinkService linkService) {
        this.linkService = linkService;
        if (this.linkService != null)
            this.linkService.registerLinkMapper(AMLConstants.ENTITY_TYPE.SCENARIO, new ScenarioLinkMapper());
    }

    /**
     * Inner (non-static) class so it can call the enclosing controller's createLinks and
     * getEntityBaseUri; it resolves links only for the types "scenario" and "self" and returns
     * null for any other type.
     */
    protected class ScenarioLinkMapper implements LinkMapper {
        @Override
        public Link getEntityLink(HttpServletRequest request, String type, String id) {

            if (type.equals("scenario") || type.equals("self")) {
                // createLinks returns a list built from the single mapping passed in, so element 0
                // is that one link; for id "42" the URI is built from "scenarios" and "42".
                return createLinks(request, new LinkMapping(type, getEntityBaseUri(servicePath, id))).get(0);
            } else {
                return null;
            }
        }
    }

    /**
     * Registration depends on getLinkService returning a non-null service at construction time.
     */
    public ScenarioController() {
        if (getLinkService() != null) {
            this.linkService.registerLinkMapper(AMLConstants.ENTITY_TYPE.SCENARIO, new ScenarioLinkMapper());
        }
    }

    /**
     * Expects a non-null link service, since it is dereferenced right away to register the mapper.
     */
    public ScenarioController(LinkService linkService) {
        this.linkService = linkService;
        this.linkService.registerLinkMapper(AMLConstants.ENTITY_TYPE.SCENARIO, new ScenarioLinkMapper());
    }

    /**
     * Looks the scenario up by its numeric path ID; a null result is logged and turned into
     * NotFoundException rather than an empty body.
     */
    @RequestMapping(value = "/{scenarioId}", method = RequestMethod.GET, produces = {
            "application/vnd.sas.aml.scenario+json", "application/vnd.sas.aml.scenario+xml",
            "application/xml", "application/json", "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml", "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ScenarioRep> getScenario(@PathVariable("scenarioId") long scenarioId,
                                                   HttpServletRequest request) throws Exception {
        ScenarioRep scr;
        Scenario scenarioContent;
        scenarioContent = this.scenarioService.getScenario(scenarioId);
        if (scenarioContent != null) {
            scr = new ScenarioRep(scenarioContent);
            // add the default self link for the resource
            addLinks(scr.getLinks(), request, getSelfLink(request));
            // An ID of 0 means no related header, so no header link is added; for headerID 7 the
            // link "header" points at the header service path plus "7".
            if (scr.getHeaderID() != 0L) {
                addLinks(scr.getLinks(), request, new LinkMapping("header",
                        getEntityBaseUri(HeaderController.getBaseServicePath(), Long.toString(scr.getHeaderID()))));
            }
            // Same rule as the header link: the routing group link appears only for a non-zero
            // routing group ID.
            if (scr.getRoutingGroupID() != 0L) {
                addLinks(scr.getLinks(), request, new LinkMapping("routingGroup",
                        getEntityBaseUri(RoutingGroupController.getBaseServicePath(), Long.toString(scr.getRoutingGroupID()))));
            }
            // No extra headers are passed; the status is 200.
            return createResponseEntity(scr, request, HttpStatus.OK, null);
        }

        getLogger().error("Scenario not found, ID:" + scenarioId);
        throw new NotFoundException("Scenario not found, ID:" + scenarioId);

    }

    /**
     * Lists scenarios; the optional type parameter is passed through to the service as null when
     * the request omits it.
     */
    @RequestMapping(method = RequestMethod.GET, value = "", produces = {"application/vnd.sas.aml.scenario+json", "application/vnd.sas.aml.scenario+xml",
            "application/xml", "application/json", "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml", "text/csv"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<ScenarioRep>> getScenarios(
            @RequestParam(value = "type", required = false) String type,
            HttpServletRequest request)
            throws ParseException, NotFoundException, SQLException, ServiceException {

        ResourceCollection<ScenarioRep> scenarioRepResourceCollection;
        List<Link> links;
        List<Scenario> scenariosList;
        scenariosList = this.scenarioService.getScenarios(type);

        // Only a null list is treated as not found; an empty list still produces a 200 response
        // with an empty collection.
        if (scenariosList != null) {
            links = new ArrayList<Link>();
            addLinks(links, request, getSelfLink(request));

            // The whole list is returned as a single page: start 0, limit and count both equal the
            // list size, so 3 scenarios give start 0, limit 3 and count 3. The collection media
            // type is chosen from the request relative to the scenario media type.
            scenarioRepResourceCollection = RepresentationBeanFactory.createRepResourceCollection(scenariosList,
                    ScenarioRep.class, links,
                    Long.valueOf(0), scenariosList.size(), new Long(scenariosList.size()),
                    getCollectionMediaType(request, "application/vnd.sas.aml.scenario"));

            if (scenarioRepResourceCollection != null) {

                // Each item gets its own self link built from its scenario ID, separate from the
                // collection's self link added above.
                for (ScenarioRep scrRep : scenarioRepResourceCollection.getItems()) {
                    addLinks(scrRep.getLinks(), request, new LinkMapping("self",
                            getEntityBaseUri(servicePath, Long.toString(scrRep.getScenarioID()))));
                    if (scrRep.getHeaderID() != 0L) {
                        // Unlike getScenario, related-entity links here are obtained from
                        // linkService by entity type, so they depend on mappers registered for
                        // HEADER and ROUTING_GROUP.
                        scrRep.getLinks().add(linkService.getEntityLink(request, AMLConstants.ENTITY_TYPE.HEADER, "header",
                                Long.toString(scrRep.getHeaderID())));
                    }

                    if (scrRep.getRoutingGroupID() != 0L) {
                        scrRep.getLinks().add(linkService.getEntityLink(request,
                                AMLConstants.ENTITY_TYPE.ROUTING_GROUP, "routingGroup",
                                Long.toString(scrRep.getRoutingGroupID())));
                    }

                }


            }


            return createResponseEntity(scenarioRepResourceCollection, request, HttpStatus.OK, null);
        }
        // Reached only when the service returned a null list; it throws a NotFoundException with
        // no message.
        throw new NotFoundException();

    }

    /**
     * Creates a scenario from the request body: the representation is copied onto a fresh
     * Scenario, and that same object is handed to the service and later wrapped for the response.
     */
    @RequestMapping(value = "", method = RequestMethod.POST, consumes = {"application/xml",
            "application/json", "application/vnd.sas.aml.scenario+json",
            "application/vnd.sas.aml.scenario+xml"}, produces = {
            "application/vnd.sas.aml.scenario+json", "application/vnd.sas.aml.scenario+xml",
            "application/xml", "application/json"})
    @ResponseStatus(HttpStatus.CREATED)
    public ResponseEntity<ScenarioRep> createScenario(@RequestBody ScenarioRep scenarioRep,
                                                      HttpServletRequest request)
            throws ServiceException, UnauthorizedException, ValidationException {

        Scenario scenario;
        try {
            scenario = (Scenario) scenarioRep.toDomainObject(new Scenario());
            this.scenarioService.createScenario(scenario);

        } catch (ServiceException e) {
            // Only these three exception types are logged here, each with the ID taken from the
            // request body; any other exception propagates without this log entry.
            logException("Failure to create scenario with ID:" + scenarioRep.getScenarioID(), e, request);
            throw e;

        } catch (UnauthorizedException e) {
            logException("Failure to create scenario with ID:" + scenarioRep.getScenarioID(), e, request);
            throw e;
        } catch (ValidationException e) {
            logException("Failure to create scenario with ID:" + scenarioRep.getScenarioID(), e, request);
            throw e;

        }
        /**
         * Create an response headers object in order to set the location
         */
        HttpHeaders responseHeaders = new HttpHeaders();
        // The Location header is built from the scenario object after createScenario has run, so
        // it reflects the ID that object holds at that point.
        if (scenario != null) {
            setLocationHeader(Long.toString(scenario.getScenarioID()), request, responseHeaders);
        }

        // The response representation is built from the same domain object, so it shows whatever
        // state the service left on it, not just the request body.
        ScenarioRep rep = new ScenarioRep(scenario);
        addLinks(rep.getLinks(), request,
                new LinkMapping("self", getEntityBaseUri(getBaseServicePath(), Long.toString(rep.getScenarioID()))));
        if (rep.getHeaderID() != 0L) {
            addLinks(rep.getLinks(), request, new LinkMapping("header",
                    getEntityBaseUri(HeaderController.getBaseServicePath(), Long.toString(rep.getHeaderID()))));
        }
        if (rep.getRoutingGroupID() != 0L) {
            addLinks(rep.getLinks(), request, new LinkMapping("routingGroup",
                    getEntityBaseUri(RoutingGroupController.getBaseServicePath(), Long.toString(rep.getRoutingGroupID()))));
        }
        // Returns 201 with the Location header set above.
        return createResponseEntity(rep, request, HttpStatus.CREATED, responseHeaders);
    }


    /**
     * PUT goes to the collection path, so the scenario to update is identified only by the ID
     * inside the body.
     */
    @RequestMapping(value = "", method = RequestMethod.PUT, consumes = {"application/xml",
            "application/json", "application/vnd.sas.aml.scenario+json",
            "application/vnd.sas.aml.scenario+xml"}, produces = {
            "application/vnd.sas.aml.scenario+json", "application/vnd.sas.aml.scenario+xml",
            "application/xml", "application/json"})
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ScenarioRep> updateScenario(@RequestBody ScenarioRep scenarioRep,
                                                      HttpServletRequest request)
            throws ServiceException, UnauthorizedException, ValidationException {

        Scenario scenario;
        try {
            scenario = (Scenario) scenarioRep.toDomainObject(new Scenario());
            this.scenarioService.updateScenario(scenario);
        } catch (ServiceException e) {
            // Same logging-then-rethrow pattern as in create, with an "update" message.
            logException("Failure to update scenario with ID:" + scenarioRep.getScenarioID(), e, request);
            throw e;
        } catch (UnauthorizedException e) {
            logException("Failure to update scenario with ID:" + scenarioRep.getScenarioID(), e, request);
            throw e;
        } catch (ValidationException e) {
            logException("Failure to update scenario with ID:" + scenarioRep.getScenarioID(), e, request);
            throw e;

        }
        /**
         * Create an response headers object in order to set the location
         */
        HttpHeaders responseHeaders = new HttpHeaders();
        // A Location header is also set on update, pointing at the scenario's own URI.
        if (scenario != null) {
            setLocationHeader(Long.toString(scenario.getScenarioID()), request, responseHeaders);
        }

        ScenarioRep rep = new ScenarioRep(scenario);
        addLinks(rep.getLinks(), request,
                new LinkMapping("self", getEntityBaseUri(getBaseServicePath(), Long.toString(rep.getScenarioID()))));
        if (rep.getHeaderID() != 0L) {
            addLinks(rep.getLinks(), request, new LinkMapping("header",
                    getEntityBaseUri(HeaderController.getBaseServicePath(), Long.toString(rep.getHeaderID()))));
        }
        if (rep.getRoutingGroupID() != 0L) {
            addLinks(rep.getLinks(), request, new LinkMapping("routingGroup",
                    getEntityBaseUri(RoutingGroupController.getBaseServicePath(), Long.toString(rep.getRoutingGroupID()))));
        }
        // Same link building as in create, but the status is 200.
        return createResponseEntity(rep, request, HttpStatus.OK, responseHeaders);
    }


    /**
     * Activates every ID listed in the body in one service call.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/actions/activate")
    public ResponseEntity<Void> activateScenarios(
            @RequestBody ActionParameters actionParameters, HttpServletRequest request) throws Exception {

        try {
            this.scenarioService.activateScenarios(actionParameters.getIds());
        }
        catch(Exception e){
            // Every exception is rethrown, but only ServiceException and DataAccessException are
            // logged first.
            if( (e instanceof ServiceException) || (e instanceof DataAccessException) ) {
                // StringUtils.join renders the IDs comma-separated, so IDs 3 and 5 appear as
                // "3,5".
                logException("Failure to activate scenarios with IDs:" + StringUtils.join(actionParameters.getIds(), ","), e, request);
            }
            throw e;
        }

        /**
         * Create an response headers object
         */
        HttpHeaders responseHeaders = new HttpHeaders();
        // Success returns 200 with no body and empty headers.
        return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
    }

    /**
     * Wraps the path ID in a one-element list and reuses the bulk path, so logging and the
     * response match it; POST /scenarios/9/actions/activate activates IDs [9].
     */
    @RequestMapping(method = RequestMethod.POST, value = "/{scenarioId}/actions/activate")
    public ResponseEntity<Void> activateScenario(
            @PathVariable("scenarioId") Long scenarioId, HttpServletRequest request) throws Exception{

        ActionParameters actionParameters = new ActionParameters();
        actionParameters.setIds(Collections.singletonList(scenarioId));
        return activateScenarios(actionParameters, request);
    }

    /**
     * Mirror of activateScenarios, calling deactivateScenarios on the service with the body's ID
     * list.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/actions/deactivate")
    public ResponseEntity<Void> deactivateScenarios(
            @RequestBody ActionParameters actionParameters, HttpServletRequest request) throws Exception {

        try {
            this.scenarioService.deactivateScenarios(actionParameters.getIds());
        }
        catch(Exception e){
            // As with activation, only service and data-access failures are logged before the
            // rethrow.
            if( (e instanceof ServiceException) || (e instanceof DataAccessException) ) {
                logException("Failure to deactivate scenarios with IDs:" + StringUtils.join(actionParameters.getIds(), ","), e, request);
            }
            throw e;
        }

        /**
         * Create an response headers object
         */
        HttpHeaders responseHeaders = new HttpHeaders();
        return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
    }

    /**
     * Single-ID form of deactivation that delegates to the bulk handler with a singleton list.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/{scenarioId}/actions/deactivate")
    public ResponseEntity<Void> deactivateScenario(
            @PathVariable("scenarioId") Long scenarioId, HttpServletRequest request) throws Exception{
        ActionParameters actionParameters = new ActionParameters();
        actionParameters.setIds(Collections.singletonList(scenarioId));
        return deactivateScenarios(actionParameters, request);
    }

    /**
     * Logs the message first, then the request details when a request is present, then the
     * exception object, all at error level through getLogger.
     */
    private void logException(String msg, Exception e, HttpServletRequest request) {

        getLogger().error(msg);
        if (request != null) {
            this.logRequestInfo(request);
        }
        getLogger().error(e);
    }

}
