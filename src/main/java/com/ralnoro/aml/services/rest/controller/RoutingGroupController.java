package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.service.LinkService;
import com.ralnoro.aml.service.RoutingGroupService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.LinkMapper;
import com.ralnoro.aml.services.domain.RoutingGroup;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.services.rest.representation.RoutingGroupRep;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.commons.antlr.ParseException;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;

import javax.servlet.http.HttpServletRequest;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * REST service controller for Routing Groups.
 */
@Controller
@RequestMapping("/" + RoutingGroupController.servicePath)
public class RoutingGroupController extends BaseController {

    private final Logger _log = LogManager.getLogger(this.getClass());

    /**
     * servicePath defines the base REST endpoint represented by this class. This must exactly match
     * the entityType of the corresponding resource type, so that the remaining path segments to
     * identify the resource collection or individual resource may be informed. This must be the
     * complete path specification relative to the root of the AML services instance. This must not
     * have a leading slash and must be appropriate as a spring mapping.
     */
    static final String servicePath = "routingGroups";

    /**
     * Gets the logger for this implementation.
     * 
     * @return The logger object. Must not be null.
     */
    @Override
    protected Logger getLogger() {
        // Returns the instance logger, which is never null after construction.
        return _log;
    }

    /**
     * Gets the base external service path for this class. It must be a root relative path (without
     * a leading slash) and specified in such a way that it may be used within a requestMapping
     * annotation.
     * 
     * @return The base service path.
     */
    public static String getBaseServicePath() {
        return servicePath;
    }

    /**
     * Injected by field, so this is null in instances built outside Spring unless it is set some
     * other way.
     */
    @Autowired
    private RoutingGroupService routingGroupService;

    /**
     * Retrieves the routing groups of the specified type.
     * 
     * The representation formats supported are as follows:
     * 
     * <ul>
     * <li>application/vnd.sas.aml.routingGroup+json</li>
     * <li>application/vnd.sas.aml.routingGroup+xml</li>
     * <li>application/json</li>
     * <li>application/xml</li>
     * <li>application/vnd.sas.aml.table+json</li>
     * <li>application/vnd.sas.aml.table+xml</li>
     * <li>text/csv</li>
     * </ul>
     * 
     * @param type The routing group type to return; optional.
     * @param request The HTTP request object.
     * @return The HTTP response entity representing the routing groups.
     * @throws SQLException This exception occurs when an error occurs while performing a database
     *         operation.
     * @throws ServiceException
     * @throws ParseException
     * @throws NotFoundException If no routing group list is returned.
     */
    @RequestMapping(method = RequestMethod.GET, value = "", produces = { "application/vnd.sas.aml.routingGroup+json", "application/vnd.sas.aml.routingGroup+xml", "application/xml",
            "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<RoutingGroupRep>> getRoutingGroups(@RequestParam(value = "type", required = false) String type, final HttpServletRequest request)
            throws ParseException, NotFoundException, SQLException, ServiceException {

        // Prepare to audit the request, regardless of whether it fails or not.
        prepareToAudit(type, Audit.Action.GET, "Get routing groups");

        // A null type is passed through unchanged. The service decides whether null means every
        // routing group.
        List<RoutingGroup> routingGroupsList = routingGroupService.getRoutingGroups(type);

        // Valid routingGroupsList should not be null
        if (routingGroupsList != null) {
            List<Link> links = new ArrayList<Link>();
            // These links belong to the collection as a whole and are separate from the per-item
            // links added below.
            addLinks(links, request, getSelfLink(request));

            // The collection holds the whole list on one page: the start index is 0, and both the
            // page limit and the total count equal the list size. For example, 5 groups give start
            // 0, limit 5 and count 5. An empty list still yields a collection, not a
            // NotFoundException.
            ResourceCollection<RoutingGroupRep> routingGroupRepResourceCollection = RepresentationBeanFactory.createRepResourceCollection(routingGroupsList, RoutingGroupRep.class, links,
                Long.valueOf(0L), routingGroupsList.size(), new Long(routingGroupsList.size()), getCollectionMediaType(request, "application/vnd.sas.aml.routingGroup"));

            // Add links for each routing group
            if (routingGroupRepResourceCollection != null) {
                // Each item gets a self link built from its numeric routing group ID under this
                // controller's service path, for example routingGroups/42.
                for (RoutingGroupRep rgRep : routingGroupRepResourceCollection.getItems()) {
                    addLinks(rgRep.getLinks(), request, new LinkMapping("self", getEntityBaseUri(RoutingGroupController.servicePath, Long.toString(rgRep.getRoutingGroupID()))));
                }
            }

            // The audit is completed only after every link is in place, just before the response
            // is returned.
            audit();
            return createResponseEntity(routingGroupRepResourceCollection, request, HttpStatus.OK, null);
        }
        // Reached only when the service returns null instead of a list.
        throw new NotFoundException();
    }

    /**
     * Link mapper for routing groups.
     */
    protected class RoutingGroupLinkMapper implements LinkMapper {

        @Override
        public Link getEntityLink(HttpServletRequest request, String type, String id) {
            // The mapper answers only for the "routingGroup" and "self" relation types and returns
            // null for any other type. A null type throws a NullPointerException here.
            if (!(type.equals("routingGroup") || type.equals("self"))) {
                return null;
            }

            // Generate link
            return createLinks(request, new LinkMapping(type, getEntityBaseUri(RoutingGroupController.servicePath, id))).get(0);
        }
    }

    /**
     * The link service with which the routing group link mapper is registered.
     */
    private LinkService linkService;

    /**
     * Creates a default instance of the RoutingGroupController class.
     */
    public RoutingGroupController() {
    }

    /**
     * Creates a new instance of the RoutingGroupController class using the specified link service.
     * 
     * @param linkService The link service.
     */
    public RoutingGroupController(LinkService linkService) {

        // Set the link service property.
        this.linkService = linkService;

        // Register the link mapper.
        linkService.registerLinkMapper(AMLConstants.ENTITY_TYPE.ROUTING_GROUP, new RoutingGroupLinkMapper());
    }

    /**
     * Retrieves the link service associated with this controller.
     * 
     * @return The link service associated with this controller.
     */
    public LinkService getLinkService() {
        // This is null when the no-argument constructor was used and Spring has not yet injected a
        // service.
        return this.linkService;
    }

    /**
     * Spring wiring for link service.
     * 
     * @param linkService The link service.
     */
    @Autowired
    public void setLinkService(LinkService linkService) {

        // Set the link service property.
        this.linkService = linkService;

        // Register the link mapper to create links for routing groups
        if (this.linkService != null) {
            // Each call registers a new mapper instance for the routing group entity type. If an
            // instance is built with the one-argument constructor and then also wired through this
            // setter, registration happens twice, and the service's handling of duplicates decides
            // the outcome.
            this.linkService.registerLinkMapper(AMLConstants.ENTITY_TYPE.ROUTING_GROUP, new RoutingGroupLinkMapper());
        }
    }

}
