/*
 * Serves read-only GET requests under /externalParties for one external party, looked up by
 * numeric key or by its number, and for that party's alert list, also by key or by number. Every
 * handler follows the same sequence: prepareToAudit with the identifier, a lookup through
 * ExternalPartyService, wrapping the result with links, audit(), then createResponseEntity. A null
 * lookup result ends in NotFoundException before audit() runs. The by-key handlers build links
 * under /externalParties/{key} and the by-number handlers under
 * /externalParties/byNumber/{number}, so a client stays on the path style it started with. The
 * party handlers can also rewrite country codes using a table loaded from LovTableService.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.service.ExternalPartyService;
import com.ralnoro.aml.service.LocaleService;
import com.ralnoro.aml.service.LovTableService;
import com.ralnoro.aml.services.domain.ExternalParty;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.AlertsCollection;
import com.ralnoro.aml.services.rest.representation.ExternalPartyRep;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Controller for the external party resource. This provides a RESTful interface to a collection of external parties.
 * REST style URLs with entity-ids and path parameters are used instead of query parameters.
 */
@Controller
@RequestMapping("/externalParties")
public class ExternalPartyController extends BaseController {
    /**
     * Logger named after the runtime class, handed to the base class through getLogger().
     */
    private final Logger _log = LogManager.getLogger(getClass());

    /**
     * Relative path segment for this resource, exposed through getBaseServicePath() without a
     * leading slash, while the class-level mapping repeats it with one.
     */
    private static final String servicePath = "externalParties";

    /**
     * Source of both the party content and the party alert lists; each call used here is a
     * WithVerification variant chosen by key or by number.
     */
    @Autowired
    private ExternalPartyService externalPartyService;

    /**
     * Used only to load the country-code table when a caller asks for the "2" format.
     */
    @Autowired
    private LovTableService lovTableService;

    public static String getBaseServicePath() {
        return servicePath;
    }

    /**
     * Gets the external party with the specified key.
     *
     * @param externalPartyKey
     *            The external party key.
     * @param countryCodeFormat
     *            Request to return country code in either 2 or 3 letter format.
     * @param request
     *            The web request.
     * @return External party representation.
     * @throws Exception
     */
    @RequestMapping(value = "/{externalPartyKey}", method = RequestMethod.GET, produces = {
            "application/vnd.sas.aml.externalParty+json", "application/vnd.sas.aml.externalParty+xml",
            "application/xml", "application/json", "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseStatus(HttpStatus.OK)
    public @ResponseBody ResponseEntity<ExternalPartyRep> getExternalPartyByEntityKey(
            @PathVariable("externalPartyKey") final String externalPartyKey,
            @RequestParam(value = "countryCodeFormat", required = false) final String countryCodeFormat,
            final HttpServletRequest request) throws Exception {

        // Audit details are registered before the lookup, while audit() further down is reached
        // only on the success path.
        prepareToAudit(externalPartyKey, Audit.Action.GET, "Get external party");
        // Long.valueOf throws NumberFormatException for a non-numeric path segment such as "abc",
        // before the service is called.
        final ExternalParty externalParty = this.externalPartyService.getExternalPartyContentWithVerification(Long.valueOf(externalPartyKey));
        // "2".equals is null-safe, so a missing parameter, "3" or any other value leaves the codes
        // as the service returned them; only the literal "2" triggers the conversion.
        if (externalParty != null && "2".equals(countryCodeFormat)) {
            // The table is always loaded with LocaleService.DEFAULT_LOCALE, whatever the request's
            // locale, and the conversion changes the fetched ExternalParty before it is wrapped.
            externalParty.convertCountryCodesToISO2Format(this.lovTableService.getLovTable("$COUNTRY_3_2", new Locale(LocaleService.DEFAULT_LOCALE)));
        }
        // A null result from the service becomes NotFoundException below rather than an empty
        // body.
        if (externalParty != null) {
            final ExternalPartyRep content = new ExternalPartyRep(externalParty);
            // hasText rejects null, "" and whitespace-only numbers such as "  ", so a party
            // without a usable number gets only its self link and no alerts link.
            if (StringUtils.hasText(externalParty.getExternalPartyNumber())) {
                addLinks(content.getLinks(), request, getSelfLink(request),
                        new LinkMapping("alerts", "/externalParties/" + externalPartyKey
                                + "/alerts"));
            }
            // Called only after the representation and its links are complete, so an exception
            // while building them skips the audit record.
            audit();
            return createResponseEntity(content, request, HttpStatus.OK, null);
        } else {
            throw new NotFoundException();
        }
    }

    /**
     * Gets the external party with the specified external party number.
     *
     * @param externalPartyNumber
     *            The external party number.
     * @param countryCodeFormat
     *            Request to return country code in either 2 or 3 letter format.
     * @param request
     *            The web request.
     * @return External party representation.
     * @throws Exception
     */
    @RequestMapping(value = "/byNumber/{externalPartyNumber}", method = RequestMethod.GET, produces = {
            "application/vnd.sas.aml.externalParty+json", "application/vnd.sas.aml.externalParty+xml",
            "application/xml", "application/json", "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseStatus(HttpStatus.OK)
    public @ResponseBody ResponseEntity<ExternalPartyRep> getExternalPartyByNumber(
            @PathVariable("externalPartyNumber") final String externalPartyNumber,
            @RequestParam(value = "countryCodeFormat", required = false) final String countryCodeFormat,
            final HttpServletRequest request) throws Exception {

        // Same flow as the by-key lookup, but the number is passed to the service as a string with
        // no numeric parsing.
        prepareToAudit(externalPartyNumber, Audit.Action.GET, "Get external party");
        final ExternalParty externalParty = this.externalPartyService.getExternalPartyContentWithVerification(externalPartyNumber);
        if (externalParty != null && "2".equals(countryCodeFormat)) {
            externalParty.convertCountryCodesToISO2Format(this.lovTableService.getLovTable("$COUNTRY_3_2", new Locale(LocaleService.DEFAULT_LOCALE)));
        }
        if (externalParty != null) {
            final ExternalPartyRep content = new ExternalPartyRep(externalParty);
            // The alerts link reuses the number from the URL path, e.g. number ABC123 links to
            // /externalParties/byNumber/ABC123/alerts, the path handled by
            // getExternalPartyAlertsbyNumber.
            if (StringUtils.hasText(externalParty.getExternalPartyNumber())) {
                addLinks(content.getLinks(), request, getSelfLink(request),
                        new LinkMapping("alerts", "/externalParties/byNumber/"
                                + externalPartyNumber + "/alerts"));
            }
            audit();
            return createResponseEntity(content, request, HttpStatus.OK, null);
        } else {
            throw new NotFoundException();
        }
    }

    /**
     * Gets the alerts related to the external party with the specified key.
     *
     * @param externalPartyKey
     *            The external party key.
     * @param request
     *            The web request.
     * @return Collection of the external party's alerts.
     * @throws Exception
     */
    @RequestMapping(value = "/{externalPartyKey}/alerts", method = RequestMethod.GET, produces = { "application/xml",
            "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseStatus(HttpStatus.OK)
    public @ResponseBody ResponseEntity<AlertsCollection<AlertListContent>> getExternalPartyAlerts(
            @PathVariable("externalPartyKey") final String externalPartyKey, final HttpServletRequest request)
                    throws Exception {

        // Same audit-then-lookup order as the party endpoints, with its own audit description.
        prepareToAudit(externalPartyKey, Audit.Action.GET, "Get external party alerts");
        // As with the party lookup, a non-numeric key fails in Long.valueOf before the service is
        // called.
        final List<AlertListContent> externalPartyAlerts = this.externalPartyService.getExternalPartyAlertsWithVerification(Long
                .valueOf(externalPartyKey));

        // Only a null list means not found; an empty list still yields a 200 response with an
        // empty collection and its links.
        if (externalPartyAlerts != null) {
            final List<Link> links = new ArrayList<Link>();
            // Back-link to the parent party in key form, e.g. key 42 gives /externalParties/42.
            addLinks(links, request, getSelfLink(request), new LinkMapping("externalParty",
                    "/externalParties/" + externalPartyKey));

            // getCollectionMediaType receives the request and the two externalParty media types;
            // its result becomes the collection's media type alongside the alert rows and the link
            // list.
            final AlertsCollection<AlertListContent> alertsCollection = new AlertsCollection<AlertListContent>(
                    externalPartyAlerts, new Links(links), getCollectionMediaType(request,
                            "application/vnd.sas.aml.externalParty+json", "application/vnd.sas.aml.externalParty+xml"));
            audit();
            return createResponseEntity(alertsCollection, request, HttpStatus.OK, null);
        } else {
            throw new NotFoundException();
        }
    }

    /**
     * Gets the alerts related to the external party with the specified external party number.
     *
     * @param externalPartyNumber
     *            The external party number.
     * @param request
     *            The web request.
     * @return Collection of the external party's alerts.
     * @throws Exception
     */
    @RequestMapping(value = "/byNumber/{externalPartyNumber}/alerts", method = RequestMethod.GET, produces = {
            "application/xml", "application/json", "application/vnd.sas.aml.table+json",
            "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseStatus(HttpStatus.OK)
    public @ResponseBody ResponseEntity<AlertsCollection<AlertListContent>> getExternalPartyAlertsbyNumber(
            @PathVariable("externalPartyNumber") final String externalPartyNumber, final HttpServletRequest request)
                    throws Exception {

        prepareToAudit(externalPartyNumber, Audit.Action.GET, "Get external party alerts");
        // Looks up alerts by the number string with no numeric parsing.
        final List<AlertListContent> externalPartyAlerts = this.externalPartyService
                .getExternalPartyAlertsByNumberWithVerification(externalPartyNumber);

        // Same rule as the by-key variant: null gives NotFoundException, an empty list gives an
        // empty 200 collection.
        if (externalPartyAlerts != null) {
            final List<Link> links = new ArrayList<Link>();
            // Back-link stays in number form, so a request for byNumber/ABC123/alerts links to
            // /externalParties/byNumber/ABC123.
            addLinks(links, request, getSelfLink(request), new LinkMapping("externalParty",
                    "/externalParties/byNumber/" + externalPartyNumber));

            final AlertsCollection<AlertListContent> alertsCollection = new AlertsCollection<AlertListContent>(
                    externalPartyAlerts, new Links(links), getCollectionMediaType(request,
                            "application/vnd.sas.aml.externalParty+json", "application/vnd.sas.aml.externalParty+xml"));
            audit();
            return createResponseEntity(alertsCollection, request, HttpStatus.OK, null);
        } else {
            throw new NotFoundException();
        }
    }

    /**
     * Supplies this class's own logger to BaseController.
     */
    @Override
    protected Logger getLogger() {
        return this._log;
    }
}
