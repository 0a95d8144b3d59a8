/*
 * Exposes account data under /accounts: one account, a list of all accounts, an account's alerts
 * and its associated details. Each is fetched from AccountService and given hypermedia links
 * before it is returned. Every handler calls prepareToAudit first and audit() only after a
 * successful lookup, so a thrown exception leaves the audit unrecorded. The list handler doubles
 * as a lookup: when key, date or alertId is given, it delegates to getAccount with no account
 * number and lets the service resolve the account. Links to the sub-resources carry the caller's
 * key, date and alertId query values.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.service.AccountService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.services.domain.AccountAlerts;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiDoc;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiResponse;
import com.ralnoro.aml.services.rest.representation.AccountDetailsRep;
import com.ralnoro.aml.services.rest.representation.AccountRep;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;

import jakarta.servlet.http.HttpServletRequest;

import java.util.HashMap;
import java.util.List;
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

@Controller
@RequestMapping("/accounts")
public class AccountController extends BaseController {

    /**
     * Path segment exposed through getBaseServicePath; it matches the class mapping without its
     * slash.
     */
    private static final String servicePath = "accounts";
    private final Logger _log = LogManager.getLogger(getClass());

    @Autowired
    private AccountService accountService;

    @Override
    protected Logger getLogger() {
        return _log;
    }

    @RequestMapping(value = "/{accountNumber}", method = RequestMethod.GET, produces = { "application/vnd.sas.aml.account+json",
        "application/vnd.sas.aml.account+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json",
        "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<AccountRep> getAccount(@PathVariable("accountNumber") String accountNumber,
        @RequestParam(value = "key", required = false) final String key,
        @RequestParam(value = "date", required = false) final String date,
        @RequestParam(value = "alertId", required = false) final String alertId,
        @RequestParam(value = "relationships", required = false) final String relationships, final HttpServletRequest request)
        throws Exception {
        // accountNumber is null here when the call comes from getAccounts, so the audit id is
        // built from whichever of the four values the caller supplied.
        prepareToAudit(getAuditId(accountNumber, key, date, alertId), Audit.Action.GET,
            "Get account by accountNumber, key, date, alertId");

        validateAccountNumber(accountNumber);

        // All lookup values go to the service together with the relationship set parsed from the
        // relationships parameter. A null return is the not-found case handled below.
        AccountContent acct = this.accountService.getAccountContentWithVerification(accountNumber, key, date, alertId,
            getRelationshipsToInclude(relationships));

        if (acct != null) {
            AccountRep content = new AccountRep(acct);

            // When the call comes through getAccounts, the path number is null, so the found
            // account's own number is used for the links. For example, key=K resolving account 123
            // gives /accounts/123/alerts.
            if (accountNumber == null) {
                accountNumber = acct.getAccountNumber();
            }
            String self = "/accounts/" + accountNumber;

            // The same key, date and alertId values are attached to the associatedDetails and
            // alerts links, so following them keeps the caller's lookup context.
            HashMap<String, String> uriParameters = getKnownUriParameters(key, date, alertId);
            addLinks(
                content.getLinks(),
                request,
                new LinkMapping[] {
                    getSelfLink(request),
                    new LinkMapping("associatedDetails", (self + "/associatedDetails"), uriParameters),
                    new LinkMapping("alerts", (self + "/alerts"), uriParameters) });

            audit();
            return createResponseEntity(content, request, HttpStatus.OK, null);
        }
        else {
            // A null account becomes NotFoundException rather than an empty 200, and audit() is
            // skipped.
            throw new NotFoundException();
        }
    }

    @ApiDoc(
        value = "Retrieve all accounts",
        desc = "Retrieve a list of all accounts in the system",
        responses = { @ApiResponse(value = HttpStatus.OK, type = List.class, genericType = AccountContent.class) })
    @RequestMapping(value = "", method = RequestMethod.GET, produces = { "application/vnd.sas.aml.account+json",
        "application/vnd.sas.aml.account+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json",
        "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<?> getAccounts(@RequestParam(value = "key", required = false) final String key,
        @RequestParam(value = "date", required = false) final String date,
        @RequestParam(value = "alertId", required = false) final String alertId,
        @RequestParam(value = "relationships", required = false) final String relationships,
        @RequestParam(value = "limit", required = false) Integer limit, final HttpServletRequest request) throws Exception {
        // Any one of the three lookup parameters switches this endpoint from listing to
        // single-account lookup. relationships only has an effect in that branch.
        if ((key != null) || (date != null) || (alertId != null)) {
            prepareToAudit(getAuditId(key, date, alertId), Audit.Action.GET, "Get account by key, date, alertId");
            // getAccount runs its own prepareToAudit and audit() inside this call, before the
            // audit() below runs.
            ResponseEntity<?> result = getAccount(null, key, date, alertId, relationships, request);

            audit();

            return result;
        }
        else {
            prepareToAudit("*", Audit.Action.GET, "Get all accounts");

            List<AccountContent> accounts = accountService.getAccounts();

            ResourceCollection<AccountRep> accountsCollection = null;
            if (accounts != null) {
                List<Link> links = createLinks(request, getSelfLink(request));

                // The collection spans the whole list: start index 0, with count and total both
                // equal to its size. For example, 25 accounts give start 0, count 25, total 25.
                accountsCollection = RepresentationBeanFactory.createRepResourceCollection(accounts, AccountRep.class, 
                        links, Long.valueOf(0), accounts.size(), Long.valueOf(accounts.size()), 
                        getCollectionMediaType(request, "application/vnd.sas.aml.account"));

                if (accountsCollection != null) {

                    // add links of the embedded objects
                    // for each account add a self link
                    for (AccountRep accountRep : accountsCollection.getItems()) {
                        // Each embedded account gets a self link built by getEntityBaseUri from
                        // "accounts" and the account number, typed with the collection's media
                        // type.
                        addLinks(accountRep.getLinks(), request, new LinkMapping[] { new LinkMapping("self", getEntityBaseUri(
                            "accounts", accountRep.getAccountNumber()), getCollectionMediaType(request,
                            "application/vnd.sas.aml.account")) });
                    }
                }
            }

            audit();
            // If the service returned null, accountsCollection stays null, and that null is handed
            // to createResponseEntity with status OK.
            return createResponseEntity(accountsCollection, request, HttpStatus.OK, null);
        }
    }

    @RequestMapping(value = "/{accountNumber}/alerts", method = RequestMethod.GET, produces = {
        "application/vnd.sas.aml.accountAlerts+json", "application/vnd.sas.aml.accountAlerts+xml", "application/xml",
        "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<AccountAlerts> getAlerts(@PathVariable("accountNumber") final String accountNumber,
        @RequestParam(value = "key", required = false) final String key,
        @RequestParam(value = "date", required = false) final String date, final HttpServletRequest request) throws Exception {
        prepareToAudit(getAuditId(accountNumber, key, date), Audit.Action.GET, "Get account alerts by accountNumber, key, date");

        // Only the account number reaches the service; key and date serve the audit id and the
        // account link's query values.
        AccountAlerts accountAlerts = accountService.getComprehensiveAlerts(accountNumber);

        // Unlike getAccount, a null result is not turned into NotFoundException: the links are
        // skipped and the null is passed to createResponseEntity.
        if (accountAlerts != null) {
            HashMap<String, String> uriParameters = getKnownUriParameters(key, date);
            addLinks(
                accountAlerts.getLinks(),
                request,
                new LinkMapping[] { getSelfLink(request), new LinkMapping("account", getEntityBaseUri("accounts", accountNumber),
                    uriParameters) });
        }

        audit();
        return createResponseEntity(accountAlerts, request, HttpStatus.OK, null);
    }

    @RequestMapping(value = "/{accountNumber}/associatedDetails", method = RequestMethod.GET, produces = {
        "application/vnd.sas.aml.accountAssociatedDetails+json", "application/vnd.sas.aml.accountAssociatedDetails+xml",
        "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml",
        "text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<AccountDetailsRep> getAccountDetails(@PathVariable("accountNumber") final String accountNumber,
        @RequestParam(value = "key", required = false) final String key,
        @RequestParam(value = "alertId", required = false) final String alertId,
        @RequestParam(value = "date", required = false) final String date,
        @RequestParam(value = "fields", required = false) String fields, final HttpServletRequest request) throws Exception {
        prepareToAudit(getAuditId(accountNumber, key, date, alertId), Audit.Action.GET,
            "Get account details by accountNumber, key, date, alertId");

        // fields is parsed the same way as relationships in getAccount. When it yields nothing,
        // the default set from getDefaultIncludeAllRelationships is used instead, so omitting
        // fields never sends an empty set to the service.
        Set<String> fieldsToInclude = getRelationshipsToInclude(fields);

        if (fieldsToInclude == null || fieldsToInclude.isEmpty()) {
            fieldsToInclude = getDefaultIncludeAllRelationships();
        }

        AccountDetailsRep content = accountService.getAssociatedDetailsWithVerification(accountNumber, key, date, alertId,
            fieldsToInclude);

        if (content != null) {
            // The account back-link carries the caller's key, date and alertId, so it resolves the
            // same account the details were verified against.
            HashMap<String, String> uriParameters = getKnownUriParameters(key, date, alertId);
            addLinks(
                content.getLinks(),
                request,
                new LinkMapping[] { getSelfLink(request), new LinkMapping("account", getEntityBaseUri("accounts", accountNumber),
                    uriParameters) });

            audit();
            return createResponseEntity(content, request, HttpStatus.OK, null);
        }
        else {
            // A null result from the service is reported as not found, and audit() is skipped.
            throw new NotFoundException();
        }
    }

    private void validateAccountNumber(String accountNumber) throws ServiceException {
    }

    /**
     * Returns "accounts", the relative segment other code can use to build links to this
     * controller.
     */
    public static String getBaseServicePath() {
        return AccountController.servicePath;
    }
}
