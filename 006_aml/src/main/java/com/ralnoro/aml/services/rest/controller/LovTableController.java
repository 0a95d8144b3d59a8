package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.LocaleService;
import com.ralnoro.aml.service.LovTableService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.services.rest.representation.LovRowRep;
import com.ralnoro.aml.util.Audit;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Controller that gets the database's lov tables and their values.
 *
 */
@Controller
@RequestMapping("/lov")
public class LovTableController extends BaseController {
    /**
     * Logger is taken per instance from the runtime class and returned through getLogger() to the
     * base class.
     */
    private final Logger _log = LogManager.getLogger(getClass());

    @Autowired
    private LovTableService lovTableService;

    public LovTableController() {
        super();
    }

    @Override
    protected Logger getLogger() {
        return this._log;
    }

    /**
     * Gets the values of all of the database's lov tables, translated to the locale supported for the request.
     *
     * @param request
     *            The original request, from which the locale is determined.
     * @return A map of lov table names to the tables' values.
     * @throws IOException
     */
    @RequestMapping(value = "/values", method = RequestMethod.GET, produces = { "application/json",
            "application/vnd.sas.aml.lovTables+json" })
    public @ResponseBody @ResponseStatus(HttpStatus.OK) ResponseEntity<Map<String, LinkedHashMap<String, String>>> getAllLovTableValues(
            final HttpServletRequest request) throws IOException, ServiceException, SQLException {

        // "*" is the audit id because the request covers every table and has no single identifier.
        prepareToAudit("*", Audit.Action.GET, "Get reference table values");

        // The locale is resolved from the request and restricted to a supported one before the
        // tables are translated.
        final Locale supportedLocale = LocaleService.getSupportedLocale(request);
        final Map<String, LinkedHashMap<String, String>> referenceTables = this.lovTableService
                .getLovTablesWithJustValues(supportedLocale);

        // There is no null check or not-found path; whatever the service returns, the endpoint
        // answers 200.
        audit();
        return createResponseEntity(referenceTables, request, HttpStatus.OK, null);
    }

    /**
     * Gets all of the reference tables, translated to the locale supported for the request.
     *
     * @param request
     *            The original request, from which the locale is determined.
     * @return A map of reference table names to the tables' contents.
     * @throws IOException
     */
    @RequestMapping(value = "", method = RequestMethod.GET, produces = { "application/json",
            "application/vnd.sas.aml.lovTables+json" })
    public @ResponseBody @ResponseStatus(HttpStatus.OK) ResponseEntity<Map<String, LinkedHashMap<String, LovRowRep>>> getLovTables(
            final HttpServletRequest request) throws IOException, ServiceException, SQLException {

        // Same as the values endpoint, but each row is returned as a full representation instead
        // of only its value.
        prepareToAudit("*", Audit.Action.GET, "Get reference tables");

        final Locale supportedLocale = LocaleService.getSupportedLocale(request);
        final Map<String, LinkedHashMap<String, LovRowRep>> referenceTables = this.lovTableService
                .getLovTables(supportedLocale);

        audit();
        return createResponseEntity(referenceTables, request, HttpStatus.OK, null);
    }

    /**
     * Get a specified reference table, translated to the locale supported for the request.
     *
     * @param refTableName
     *            The name of the reference table
     * @param request
     *            The original request, from which the locale is determined.
     * @return The reference table's contents.
     * @throws IOException
     */
    @RequestMapping(value = "/{lovTableName}", method = RequestMethod.GET, produces = { "application/json",
            "application/vnd.sas.aml.lovTable+json" })
    public @ResponseBody @ResponseStatus(HttpStatus.OK) ResponseEntity<LinkedHashMap<String, LovRowRep>> getRefTable(
            @PathVariable("lovTableName") final String refTableName, final HttpServletRequest request)
                    throws IOException, ServiceException, SQLException {
        // The table name from the path is audited and passed through as given, without checking
        // it.
        prepareToAudit(refTableName, Audit.Action.GET, "Get reference table");
        final Locale supportedLocale = LocaleService.getSupportedLocale(request);
        final LinkedHashMap<String, LovRowRep> referenceTable = this.lovTableService.getLovTable(refTableName,
                supportedLocale);

        // An unknown table name still ends in audit() and a 200 response with whatever the service
        // returned.
        audit();
        return createResponseEntity(referenceTable, request, HttpStatus.OK, null);
    }
}
