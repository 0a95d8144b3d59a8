/*
 * Serves reference lookup tables as JSON: every table with plain values, every table with full row
 * representations, or one table by name. Each handler resolves a supported locale from the
 * request, asks LovTableService for the data in that locale, calls audit() and returns the result.
 * Unlike the other controllers, none of them checks for null or raises NotFoundException, so the
 * service's answer is passed on as it is.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.LocaleService;
import com.ralnoro.aml.service.LovTableService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.services.rest.representation.LovRowRep;
import com.ralnoro.aml.util.Audit;

import java.io.IOException;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping("/lov")
public class LovTableController extends BaseController {
	
	private final Logger _log = Logger.getLogger(getClass());
	
	@Override
	protected Logger getLogger() {
		// Named after the runtime class and returned to the base class through getLogger.
		return _log;
	}

	@Autowired
	private LovTableService lovTableService; 

	/**
	 * Spring prefers this literal path over the /{lovTableName} pattern, so a request for
	 * /lov/values lands here and a table named values cannot be fetched by name.
	 */
	@RequestMapping(value = { "/values" }, method = RequestMethod.GET, produces = { "application/json", "application/vnd.sas.aml.lovTables+json"})
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public ResponseEntity<Map<String, LinkedHashMap<String,String>>> getAllLovTableValues (HttpServletRequest request) throws IOException, ServiceException, SQLException {
		// Audited under "*" because no single table is requested.
		prepareToAudit("*", Audit.Action.GET, "Get reference table values");
		Locale supportedLocale = LocaleService.getSupportedLocale(request);
		// Each table's entries sit in a LinkedHashMap, so serialization keeps the order in which
		// the service inserted them.
		Map<String, LinkedHashMap<String, String>> referenceTables = lovTableService.getLovTablesWithJustValues(supportedLocale);
		audit();
		return createResponseEntity(referenceTables, request, HttpStatus.OK, null);
	}
	
	/**
	 * The empty path maps this handler to /lov itself.
	 */
	@RequestMapping(value = { "" }, method = RequestMethod.GET, produces = { "application/json", "application/vnd.sas.aml.lovTables+json"})
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public ResponseEntity<Map<String, LinkedHashMap<String,LovRowRep>>> getLovTables (HttpServletRequest request) throws IOException, ServiceException, SQLException {
		prepareToAudit("*", Audit.Action.GET, "Get reference tables");
		Locale supportedLocale = LocaleService.getSupportedLocale(request);
		Map<String, LinkedHashMap<String, LovRowRep>> referenceTables = lovTableService.getLovTables(supportedLocale);
		audit();
		return createResponseEntity(referenceTables, request, HttpStatus.OK, null);
	}


	@RequestMapping(value = { "/{lovTableName}" }, method = RequestMethod.GET, produces = { "application/json", "application/vnd.sas.aml.lovTable+json"})
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	public ResponseEntity<LinkedHashMap<String,LovRowRep>> getRefTable (@PathVariable("lovTableName") String refTableName, HttpServletRequest request) throws IOException, ServiceException, SQLException {
		prepareToAudit(refTableName, Audit.Action.GET, "Get reference table");
		Locale supportedLocale = LocaleService.getSupportedLocale(request);
		// The path name goes straight to the service; with no null check after it, the result for
		// an unknown name depends entirely on LovTableService.
		LinkedHashMap<String, LovRowRep> referenceTable = lovTableService.getLovTable(refTableName, supportedLocale);
		audit();
		return createResponseEntity(referenceTable, request, HttpStatus.OK, null);
	}
}
