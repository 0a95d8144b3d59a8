/*
 * Serves associate lookups over REST under /associates: a single associate by number or by key,
 * date or alert id, and the alerts tied to one associate. Each handler records an audit target
 * with prepareToAudit before doing any work and calls audit only after the result is built, so a
 * thrown exception never reaches the audit step. Results come from the injected AssociateService,
 * are wrapped in representation objects, get hypermedia links through the base class, and go back
 * through createResponseEntity. The number-less route delegates to the single-associate handler
 * instead of building its own result.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.AssociateContent;
import com.ralnoro.aml.service.AssociateService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.AlertsCollection;
import com.ralnoro.aml.services.rest.representation.AssociateRep;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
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
@RequestMapping("/associates")
public class AssociateController extends BaseController {

    /**
     * Path segment exposed statically through getBaseServicePath; getAlerts uses it to build its
     * link back to the associate entity.
     */
    private static final String servicePath = "associates";

    /**
     * Logger named after the runtime class and handed out through the getLogger override.
     */
    private final Logger _log = LogManager.getLogger(this.getClass());

    public static String getBaseServicePath() {
        return servicePath;
    }

    @Autowired
    private AssociateService associateService;

    /**
     * associateNumber is null when getAssociates delegates here, so the service lookup has to
     * resolve the associate from key, date or alertId alone; the relationships string is converted
     * by getRelationshipsToInclude before the call.
     */
    @RequestMapping(value = "/{associateNumber}", method = RequestMethod.GET, produces = {
            "application/vnd.sas.aml.associate+json", "application/vnd.sas.aml.associate+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
    public ResponseEntity<AssociateRep> getAssociate(@PathVariable("associateNumber") String associateNumber,
            @RequestParam(value = "key", required = false) final String key,
            @RequestParam(value = "date", required = false) final String date,
            @RequestParam(value = "alertId", required = false) final String alertId,
            @RequestParam(value = "relationships", required = false) final String relationships,
            final HttpServletRequest request) throws Exception {
        prepareToAudit(associateNumber, Audit.Action.GET, "Get associate");
        validateAssociateNumber(associateNumber);
        AssociateContent ass = associateService.getAssociateContentWithVerification(associateNumber, key, date,
                alertId, getRelationshipsToInclude(relationships));
        // A null result becomes NotFoundException, so audit is never called for a lookup that
        // matched nothing.
        if (ass == null) {
            // i.e. no associate was found matching the criteria
            throw new NotFoundException();
        }
        AssociateRep content = new AssociateRep(ass);
        // This branch runs on the delegated path, where the audit target was first recorded as
        // null; it is re-recorded with the number of the associate found, so GET
        // /associates?alertId=42 audits the number carried by the associate behind alert 42.
        if (associateNumber == null) {
            associateNumber = ass.getAssociateNumber();
            prepareToAudit(associateNumber, Audit.Action.GET, "Get associate");
        }

        // Only a self link is attached to a single associate.
        this.addLinks(content.getLinks(), request,
                new LinkMapping[] { this.getSelfLink(request) });
        this.audit();

        return this.createResponseEntity(content, request, HttpStatus.OK, null);

    }

    /**
     * Returns the alerts of one associate; key and date are not passed to the service call and
     * only feed the query parameters of the associate back-link.
     */
    @RequestMapping(value = "/{associateNumber}/alerts", method = RequestMethod.GET, produces = {
            "application/vnd.sas.aml.branch+json", "application/vnd.sas.aml.branch+xml",
            "application/xml", "application/json", "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
    public ResponseEntity<AlertsCollection<AlertListContent>> getAlerts(@PathVariable("associateNumber") final String associateNumber,
            @RequestParam(value = "key", required = false) final String key,
            @RequestParam(value = "date", required = false) final String date,
            final HttpServletRequest request) throws Exception {
        prepareToAudit(associateNumber, Audit.Action.GET, "Get alerts for associate");
        validateAssociateNumber(associateNumber);
        List<AlertListContent> associateAlerts = this.associateService.getAssociateAlertsWithVerification(associateNumber);

        List<Link> links = new ArrayList<Link>();

        // Built from key and date and attached to the associate link below, so that link carries
        // the caller's key and date forward.
        HashMap<String, String> uriParameters = getKnownUriParameters(key, date);
        this.addLinks(
                links,
                request,
                new LinkMapping[] { this.getSelfLink(request),
                        new LinkMapping("associate", getEntityBaseUri(AssociateController.getBaseServicePath(), associateNumber),
                                uriParameters)
                        });

        // The link list is wrapped in Links, and the collection media type is chosen from the
        // request between the two associate types given.
        AlertsCollection<AlertListContent> alertsCollection = new AlertsCollection<AlertListContent>(associateAlerts, new Links(
                links), this.getCollectionMediaType(request, "application/vnd.sas.aml.associate+json",
                "application/vnd.sas.aml.associate+xml"));

        this.audit();

        return this.createResponseEntity(alertsCollection, request, HttpStatus.OK, null);
    }

    /**
     * Delegates to getAssociate with a null number only when at least one of key, date or alertId
     * is present, so the response is exactly what a single-associate lookup on those values
     * returns.
     */
    @RequestMapping(value = "", method = RequestMethod.GET, produces = {
            "application/vnd.sas.aml.branch+json", "application/vnd.sas.aml.branch+xml",
            "application/xml", "application/json", "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
    public ResponseEntity<AssociateRep> getAssociates(
            @RequestParam(value = "key", required = false) final String key,
            @RequestParam(value = "date", required = false) final String date,
            @RequestParam(value = "alertId", required = false) final String alertId,
            @RequestParam(value = "relationships", required = false) final String relationships,
            @RequestParam(value = "limit", required = false) Integer limit, final HttpServletRequest request)
            throws Exception {
        limit = restrictLimitParameter(limit);
        if (key != null || date != null || alertId != null) {
            return this.getAssociate(null, key, date, alertId, relationships, request);
        }
        else {
            // No implementation for listing associates at this time.
            return null;
        }
    }

    @Override
    protected Logger getLogger() {
        return _log;
    }

    /**
     * Called before the service lookup in both getAssociate and getAlerts, so any rule added here
     * applies to both; it is declared to throw ServiceException.
     */
    private void validateAssociateNumber(String associateNumber) throws ServiceException {
        // No validation rules for associate numbers at this time.
    }
}
