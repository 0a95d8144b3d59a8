/*
 * Serves read-only GET endpoints for associates: one associate by number, one associate found from
 * key, date or alertId query parameters, and the alert list for an associate. Each handler follows
 * the same order of calls inherited from BaseController. prepareToAudit records the target and
 * action, the service performs the lookup, links are attached to the representation, audit()
 * completes the record, and createResponseEntity renders the negotiated media type. The query
 * endpoint reuses the single-associate handler with a null number, so the audited number comes
 * from the associate that is found.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
@RequestMapping("/" + AssociateController.servicePath)
public class AssociateController extends BaseController {

    /** Logger */
    private final Logger _log = Logger.getLogger(getClass());

    /**
     * Used both in the class-level request mapping and by getBaseServicePath, so changing it moves
     * every endpoint here and every associate URI built from it.
     */
    static final String servicePath = "associates";

    @Autowired
    private AssociateService associateService;

    @Override
    protected Logger getLogger()
    {
        return this._log;
    }

    /**
     * Called directly for /associates/{number}, or from getAssociates with a null number, in which
     * case the service has only key, date and alertId to locate the associate.
     */
    @RequestMapping(value = "/{associateNumber}", method = RequestMethod.GET, produces = {
            "application/vnd.sas.aml.associate+json", "application/vnd.sas.aml.associate+xml",
            "application/xml", "application/json",
            "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml",
            "text/csv" })
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
    public ResponseEntity<AssociateRep> getAssociate(
            @PathVariable("associateNumber") String associateNumber,
            @RequestParam(value = "key", required = false) String key,
            @RequestParam(value = "date", required = false) String date,
            @RequestParam(value = "alertId", required = false) String alertId,
            @RequestParam(value = "relationships", required = false) String relationships,
            HttpServletRequest request) throws Exception
    {
        // Prepared before the lookup; on the getAssociates path the target is null here and is
        // prepared again below once the associate is known.
        prepareToAudit(associateNumber, Audit.Action.GET, "Get associate");
        validateAssociateNumber(associateNumber);

        // The relationships text is turned into the related data to load by
        // getRelationshipsToInclude; a null result from the service becomes a 404 below.
        AssociateContent ass = this.associateService.getAssociateContentWithVerification(associateNumber, key, date,
                alertId, getRelationshipsToInclude(relationships));

        AssociateRep content;
        if (ass != null)
        {
            content = new AssociateRep(ass);
            // Only true when reached through getAssociates; the number read from the found
            // associate replaces the null audit target, so the audit record names a real
            // associate.
            if (associateNumber == null)
            {
                associateNumber = ass.getAssociateNumber();
                prepareToAudit(associateNumber, Audit.Action.GET, "Get associate");
            }

            addLinks(content.getLinks(), request, getSelfLink(request));
        } else
        {
            // No associate matched, so the response is 404 and audit() is never reached.
            throw new NotFoundException();
        }

        // Runs only after a successful lookup; every failing path throws before this point.
        audit();
        return createResponseEntity(content, request, HttpStatus.OK, null);
    }

    @RequestMapping(value = "", method = RequestMethod.GET, produces = {
            "application/vnd.sas.aml.branch+json", "application/vnd.sas.aml.branch+xml",
            "application/xml", "application/json",
            "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml",
            "text/csv" })
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
    public ResponseEntity<AssociateRep> getAssociates(
            @RequestParam(value = "key", required = false) String key,
            @RequestParam(value = "date", required = false) String date,
            @RequestParam(value = "alertId", required = false) String alertId,
            @RequestParam(value = "relationships", required = false) String relationships,
            @RequestParam(value = "limit", required = false) Integer limit,
            HttpServletRequest request) throws Exception
    {
        limit = restrictLimitParameter(limit);

        // With none of the three lookup values there is nothing to search by, so null is returned
        // without calling the service or auditing.
        if (key == null && date == null && alertId == null)
        {
            return null;
        }

        // Delegates with a null number; status, links and auditing all come from getAssociate.
        return getAssociate(null, key, date, alertId, relationships, request);
    }

    @RequestMapping(value = "/{associateNumber}/alerts", method = RequestMethod.GET, produces = {
            "application/vnd.sas.aml.branch+json", "application/vnd.sas.aml.branch+xml",
            "application/xml", "application/json",
            "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml",
            "text/csv" })
    @ResponseBody
    @ResponseStatus(value = HttpStatus.OK)
    public ResponseEntity<AlertsCollection<AlertListContent>> getAlerts(@PathVariable("associateNumber") String associateNumber,
            @RequestParam(value = "key", required = false) String key,
            @RequestParam(value = "date", required = false) String date,
            HttpServletRequest request) throws Exception
    {
        prepareToAudit(associateNumber, Audit.Action.GET, "Get alerts for associate");
        validateAssociateNumber(associateNumber);

        // Only the number reaches the service; key and date are used solely as query parameters on
        // the associate link built below.
        List<AlertListContent> associateAlerts = this.associateService.getAssociateAlertsWithVerification(associateNumber);

        List<Link> links = new ArrayList<Link>();

        HashMap<String, String> uriParameters = getKnownUriParameters(key, date);
        // Adds a self link and an "associate" link to associates/{number} that carries the
        // caller's key and date, so following it gives the same associate view.
        addLinks(links, request, getSelfLink(request),
                new LinkMapping("associate", getEntityBaseUri(getBaseServicePath(), associateNumber), uriParameters));

        // The associate media types are passed to getCollectionMediaType as the type values for
        // this collection.
        @SuppressWarnings("unchecked")
        AlertsCollection<AlertListContent> alertsCollection = new AlertsCollection<AlertListContent>(associateAlerts, new Links(links),
                getCollectionMediaType(request,
                        "application/vnd.sas.aml.associate+json", "application/vnd.sas.aml.associate+xml"));
        audit();

        return createResponseEntity(alertsCollection, request, HttpStatus.OK, null);
    }

    private void validateAssociateNumber(final String associateNumber) throws ServiceException
    {
        // No validation is performed on the associate number.
    }

    /**
     * Static, so other code can build associate URIs without an instance; getAlerts uses it to
     * form the associate link.
     */
    public static String getBaseServicePath()
    {
        return servicePath;
    }
}
