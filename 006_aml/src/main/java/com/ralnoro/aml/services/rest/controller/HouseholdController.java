package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.HouseholdService;
import com.ralnoro.aml.services.domain.Household;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.HouseholdAlertsRep;
import com.ralnoro.aml.services.rest.representation.HouseholdDetailsRep;
import com.ralnoro.aml.services.rest.representation.HouseholdRep;
import com.ralnoro.aml.util.Audit;

import jakarta.servlet.http.HttpServletRequest;

import java.util.HashMap;
import java.util.Set;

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

/**
 * Controller for the Household resource. This provides a RESTful interface to a set and the set's members.
 */
@Controller
@RequestMapping("/households")
public class HouseholdController extends BaseController {

    /**
     * Path segment used to build the entity URIs of the links below; it must match the class-level
     * mapping.
     */
    private static final String servicePath = "households";
    private final Logger _log = LogManager.getLogger(getClass());

    @Autowired
    private HouseholdService householdService;

    /**
     * Setter allows the service to be replaced outside Spring wiring.
     */
    public void setHouseholdService(final HouseholdService householdService) {
        this.householdService = householdService;
    }

    /**
     * Gets the household with the specified number.
     *
     * @param householdNumber
     *            The household's number.
     * @param key
     *            The household's entity key.
     * @param date
     *            If specified, the household is returned for the provided date.
     * @param alertId
     *            If specified, the household involved with the specified alert is returned.
     * @param relationships
     *            are a comma separated list of the relationship types that should contain child elements in the resulting
     *            representation.
     * @param request
     *            The original request.
     * @return The household representation.
     * @throws Exception
     */
    @RequestMapping(value = "/{householdNumber}", method = RequestMethod.GET, produces = {
            "application/vnd.sas.aml.household+json", "application/vnd.sas.aml.household+xml", "application/xml",
            "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseStatus(HttpStatus.OK)
    public @ResponseBody ResponseEntity<HouseholdRep> getHousehold(
            @PathVariable("householdNumber") String householdNumber,
            @RequestParam(value = "key", required = false) final String key,
            @RequestParam(value = "date", required = false) final String date,
            @RequestParam(value = "alertId", required = false) final String alertId,
            @RequestParam(value = "relationships", required = false) final String relationships,
            final HttpServletRequest request) throws Exception {

        // All four identifiers go into the audit id because any of them may select the household.
        prepareToAudit(getAuditId(householdNumber, key, date, alertId), Audit.Action.GET, "Get household by householdNumber, key, date, alertId");

        // The relationships string is turned into a set of relationship types that controls which
        // child elements appear.
        final Household household = this.householdService.getHouseholdContentWithVerification(householdNumber, key, date, alertId, getRelationshipsToInclude(relationships));
        if (household != null) {
            final HouseholdRep content = new HouseholdRep(household);
            // The path value can be null, so the household's stored number is used to build the
            // links instead.
            if (householdNumber == null) {
                householdNumber = household.getHouseholdNumber();
            }
            // Only key and date are carried into the associatedDetails link; alertId is not.
            final HashMap<String, String> uriParameters = getKnownUriParameters(key, date);
            addLinks(content.getLinks(), request, getSelfLink(request),
                    new LinkMapping("alerts", getEntityBaseUri(getBaseServicePath(),
                            householdNumber) + "/alerts"),
                    new LinkMapping("associatedDetails", getEntityBaseUri(getBaseServicePath(),
                            householdNumber) + "/associatedDetails", uriParameters));
            audit();
            return createResponseEntity(content, request, HttpStatus.OK, null);
        } else {
            throw new NotFoundException();
        }
    }

    /**
     * Gets the associated details for the household with the specified number.
     *
     * @param householdNumber
     *            The household's number.
     * @param key
     *            The household's entity key.
     * @param alertId
     *            If specified, the household associated with the specified alert is returned.
     * @param date
     *            If specified, the household is returned for the provided date.
     * @param fields
     *            A comma-separated list of the details to include in the resulting representation. If this query
     *            parameter is not specified or blank, all details are included.
     * @param request
     *            The original request.
     * @return The household details representation.
     * @throws Exception
     */
    @RequestMapping(value = "/{householdNumber}/associatedDetails", method = RequestMethod.GET, produces = {
            "application/vnd.sas.aml.household+json", "application/vnd.sas.aml.household+xml", "application/xml",
            "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseStatus(HttpStatus.OK)
    public @ResponseBody ResponseEntity<HouseholdDetailsRep> getHouseholdDetails(
            @PathVariable("householdNumber") final String householdNumber,
            @RequestParam(value = "key", required = false) final String key,
            @RequestParam(value = "alertId", required = false) final String alertId,
            @RequestParam(value = "date", required = false) final String date,
            @RequestParam(value = "fields", required = false) String fields,
            final HttpServletRequest request) throws Exception {

        prepareToAudit(getAuditId(householdNumber, key, date, alertId), Audit.Action.GET, "Get associated details for household by householdNumber, key, date, alertId");

        // The fields string is parsed with the same helper used for relationships.
        Set<String> fieldsToInclude = getRelationshipsToInclude(fields);
        // Null or empty selection falls back to every detail, per the documented contract.
        if (fieldsToInclude == null || fieldsToInclude.isEmpty()) {
            // No or blank relationships defaults to include all.
            fieldsToInclude = getDefaultIncludeAllRelationships();
        }
        final HouseholdDetailsRep content = this.householdService.getAssociatedDetailsWithVerification(householdNumber,
                key, date, alertId, fieldsToInclude);

        if (content != null) {
            // Unlike getHousehold, alertId is carried into the back link here along with key and
            // date.
            final HashMap<String, String> uriParameters = getKnownUriParameters(key, date, alertId);
            addLinks(content.getLinks(), request, getSelfLink(request),
                    new LinkMapping("household", getEntityBaseUri(getBaseServicePath(),
                            householdNumber), uriParameters));
            audit();
            return createResponseEntity(content, request, HttpStatus.OK, null);
        } else {
            throw new NotFoundException();
        }
    }

    /**
     * Gets the alerts related to the household with the specified number.
     *
     * @param householdNumber
     *            The household's number.
     * @param request
     *            The original request.
     * @return The household alerts representation.
     * @throws Exception
     */
    @RequestMapping(value = "/{householdNumber}/alerts", method = RequestMethod.GET, produces = {
            "application/vnd.sas.aml.household+json", "application/vnd.sas.aml.household+xml", "application/xml",
            "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseStatus(HttpStatus.OK)
    public @ResponseBody ResponseEntity<HouseholdAlertsRep> getHouseholdAlerts(
            @PathVariable("householdNumber") final String householdNumber, final HttpServletRequest request)
            throws Exception {

        // Only the household number selects alerts; there are no key, date or alert filters on
        // this endpoint.
        prepareToAudit(householdNumber, Audit.Action.GET, "Get alerts for household");

        // The boolean argument is always true here.
        final HouseholdAlertsRep content = this.householdService.getCurrentHouseholdAlerts(householdNumber, true);
        if (content != null) {
            addLinks(content.getLinks(), request, getSelfLink(request),
                    new LinkMapping("household", getEntityBaseUri(getBaseServicePath(),
                            householdNumber)));
            audit();
            return createResponseEntity(content, request, HttpStatus.OK, null);
        } else {
            throw new NotFoundException();
        }
    }

    @Override
    protected Logger getLogger() {
        return this._log;
    }

    /**
     * Static so other controllers can build household URIs without holding an instance.
     */
    public static String getBaseServicePath() {
        return servicePath;
    }
}
