/*
 * Serves two GET endpoints under /accounts/{accountNumber}/fundsTracker: one returns the
 * funds-tracking rows for an account, the other the transaction rows between two nodes. Both run
 * prepareToAudit, a FundsTrackerService lookup, conversion of FundsTracker rows into
 * FundsTrackerRep items through RepresentationBeanFactory, audit(), then createResponseEntity; a
 * null list becomes NotFoundException. Only the transactions endpoint then passes its collection
 * through adjustTransactionDate, which reads a PreferencesService flag each time it runs.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.FundsTrackerService;
import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.services.domain.FundsTracker;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.FundsTrackerRep;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.commons.antlr.ParseException;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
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

/**
 * Controller for the FundsTrackerService
 */
@Controller
public class FundsTrackerController extends BaseController {

    /**
     * Logger named after the runtime class, exposed to BaseController through getLogger().
     */
    private final Logger _log = LogManager.getLogger(getClass());

    /**
     * Segment reported by getBaseServicePath(); with no class-level mapping, the handler paths are
     * written in full and begin with /accounts instead.
     */
    private static final String servicePath = "fundsTracker";

    /**
     * Supplies both the account network list and the node-to-node transaction list.
     */
    @Autowired
    private FundsTrackerService fundsTrackerService;

    /**
     * Consulted on every adjustTransactionDate call rather than cached in this controller.
     */
    @Autowired
    private PreferencesService preferences;


    public FundsTrackerController() {
        super();
    }

    @Override
    protected Logger getLogger() {
        return this._log;
    }

    public static String getBaseServicePath() {
        return servicePath;
    }

    /**
     * Adjust FundsTracker Transaction date by converting to java.sql.Date to lose time value if option is set
     * @param rc
     */

    @SuppressWarnings("deprecation")
    private ResourceCollection<FundsTrackerRep> adjustTransactionDate(final ResourceCollection<FundsTrackerRep> rc) {
        // When the preference is off, the collection is returned untouched.
        if(this.preferences.getUseDateOnlyForTransactions()) {
            // Items are changed in place, so the caller's collection is updated even if the
            // returned reference, which is the same object, is ignored.
            final List<FundsTrackerRep> repList = rc.getItems();
            for (final FundsTrackerRep rep: repList) {
                // Builds a java.sql.Date from the same millisecond count as the original date and
                // stores that object in place of the original.
                final Date date = new Date(rep.getDate().getTime());
                rep.setDate(date);
            }
        }
        return rc;
    }

    /**
     * Gets the funds tracker network details for the given account number.
     *
     * @param accountNumber
     * @param request
     * @return Collection<Fundstracker>
     * @throws ParseException
     * @throws NotFoundException
     * @throws SQLException
     * @throws ServiceException
     */
    @RequestMapping(value = "/accounts/{accountNumber}/fundsTracker",
            method = RequestMethod.GET,
            produces = {"application/vnd.sas.aml.fundstracker+json",
                        "application/vnd.sas.aml.fundstracker+xml",
                        "application/xml", "application/json",
                        "application/vnd.sas.aml.table+json",
                        "application/vnd.sas.aml.table+xml", "text/csv"})
    @ResponseStatus(HttpStatus.OK)
    public @ResponseBody ResponseEntity<ResourceCollection<FundsTrackerRep>> getNetwork(
            @PathVariable("accountNumber") String accountNumber,
            final HttpServletRequest request) throws ParseException, NotFoundException,SQLException, ServiceException {

        // The audit id is the raw account number from the path.
        prepareToAudit(accountNumber, Audit.Action.GET, "Get tracked funds for account");

        // The account number is passed to the service as-is, with no numeric parsing.
        final List<FundsTracker> networkLinklist = this.fundsTrackerService.getNetwork(accountNumber);
        // Only null means not found; an empty list still returns a 200 with no items.
        if (networkLinklist != null) {
            final List<Link> links = new ArrayList<Link>();
            // The self link is the only link; no related resources are linked.
            addLinks(links, request, getSelfLink(request));

            // The counts come from the list itself: 0 and the list size twice, e.g. 12 rows give
            // 0, 12 and 12.
            final ResourceCollection<FundsTrackerRep> FundsTrackerRepResourceCollection = RepresentationBeanFactory.createRepResourceCollection(
                    networkLinklist, FundsTrackerRep.class, links, Long.valueOf(0), networkLinklist.size(), new Long(networkLinklist.size()),
                    this.getCollectionMediaType(request, "application/vnd.sas.aml.fundstracker"));
            audit();
            return createResponseEntity(FundsTrackerRepResourceCollection, request, HttpStatus.OK, null);
        } else {
            throw new NotFoundException();
        }
    }

    /**
     * Gets the transactions details for the tracked funds for the given from and to nodes for an account
     *
     * @param accountNumber
     * @param fromNode
     * @param toNode
     * @param request
     * @return Collection<Fundstracker>
     * @throws ParseException
     * @throws NotFoundException
     * @throws SQLException
     * @throws ServiceException
     */
    @RequestMapping(value = "/accounts/{accountNumber}/fundsTracker/transactionsDetails",
            method = RequestMethod.GET, params = {"fromNode","toNode"},
            produces = {"application/vnd.sas.aml.fundstracker+json",
                        "application/vnd.sas.aml.fundstracker+xml",
                        "application/xml", "application/json",
                        "application/vnd.sas.aml.table+json",
                        "application/vnd.sas.aml.table+xml", "text/csv"})
    @ResponseStatus(HttpStatus.OK)
    public @ResponseBody ResponseEntity<ResourceCollection<FundsTrackerRep>> getTransactionsDetails(
            @PathVariable("accountNumber") String accountNumber,
            @RequestParam(value="fromNode", required = false) String fromNode,
            @RequestParam(value="toNode", required = false) String toNode,
            final HttpServletRequest request) throws ParseException, NotFoundException, SQLException, ServiceException {

        // The audit id is built from both node parameters through getAuditId; the account number
        // is not part of it.
        prepareToAudit(getAuditId(fromNode,toNode), Audit.Action.GET, "Get transactions for tracked funds");

        // The mapping's params attribute makes this handler match only requests carrying both
        // fromNode and toNode, so despite required = false neither is absent here, though either
        // may be an empty string.
        final List<FundsTracker> transactionList = this.fundsTrackerService.getTransactionDetails(fromNode, toNode);

        // Same rule as getNetwork: a null list gives NotFoundException, an empty one a 200.
        if (transactionList != null) {
            final List<Link> transactions = new ArrayList<Link>();
            addLinks(transactions, request, getSelfLink(request));

            // Built like the network collection; these rows then get the date adjustment before
            // auditing and returning.
            final ResourceCollection<FundsTrackerRep> fundsTrackerRepResourceCollection = RepresentationBeanFactory.createRepResourceCollection(
                    transactionList, FundsTrackerRep.class, transactions, Long.valueOf(0), transactionList.size(), new Long(transactionList.size()),
                    this.getCollectionMediaType(request, "application/vnd.sas.aml.fundstracker"));
            //
            // option to return dates without their time values
            //
            this.adjustTransactionDate(fundsTrackerRepResourceCollection);
            // Reached only when the lookup, collection building and date adjustment all succeeded.
            audit();
            return createResponseEntity(fundsTrackerRepResourceCollection, request, HttpStatus.OK, null);
        } else {
            throw new NotFoundException();
        }
    }
}
