/*
 * Exposes SOLR search, data-import and document update and delete operations over HTTP under
 * /solr/aml, and each handler hands the real work to the injected SolrSearchService. The search
 * and import handlers call prepareToAudit before the service call and audit after it, so an
 * exception from the service skips the closing audit call. The update and delete handlers do no
 * auditing. The service writes search results straight into the servlet response. Import calls
 * return an XML string that generateDynamicXML copies to the response output stream, so these
 * handlers return null rather than a body.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.solr.SolrSearchService;
import com.ralnoro.aml.util.Audit;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.xc.JaxbAnnotationIntrospector;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * REST controller for SOLR search service calls.
 * 
 */
@Controller
@RequestMapping("/solr/aml")
public class SearchSOLRController extends BaseController {

	/**
	 * Per-instance log4j logger named after the runtime class, handed to BaseController through
	 * getLogger.
	 */
	private final Logger _log = Logger.getLogger(getClass());

	/**
	 * Injected by Spring; every handler in this controller delegates to it.
	 */
	@Autowired
	private SolrSearchService search;

	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Writes the SOLR documents matching the query to the response.
	 * 
	 * @param q
	 *            - search query
	 * @param start
	 *            -offset of first record returned
	 * @param rows
	 *            - number of records returned
	 * @param fl
	 *            - list of fields to return
	 * @param wt
	 *            - format of search results CSV or JSON
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/select", method = {
			RequestMethod.GET }, produces = { "text/csv", "application/json" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public String getMatchedDocuments(
			@RequestParam(value = "q", required = true) String q,
			@RequestParam(value = "wt", required = true) String wt,
			@RequestParam(value = "start", required = false) Integer start,
			@RequestParam(value = "rows", required = false) Integer rows,
			@RequestParam(value = "fl", required = false) String fl,
			@RequestParam(value = "sort", required = false) String sort,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// The audit is prepared from q and wt before the search runs; audit() below is reached
		// only if the service call returns normally.
		prepareToAudit(getAuditId(q, wt), Audit.Action.GET, "Get documents");
		// The content type is chosen ignoring case: "JSON" and "json" both give application/json
		// and "csv" gives the TEXT_CSV constant. Any other wt leaves the content type unset here
		// and is passed to the service unchanged.
		if (wt.equalsIgnoreCase("json")) {
			response.setContentType(MediaType.APPLICATION_JSON.toString());
		} else if (wt.equalsIgnoreCase("csv")) {
			response.setContentType(AMLConstants.TEXT_CSV.toString());
		}
		// start, rows, fl and sort are null when absent from the query string; the service writes
		// its results directly to the response.
		search.getMatchedDocuments(q, wt, start, rows, fl, sort, response);
		audit();
		// The body has already gone out through the response object, so null is returned instead
		// of a body.
		return null;
	}

	/**
	 * Get the status of DIH run.
	 * 
	 * @param statusUrlHash
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/import/aml/status", method = {
			RequestMethod.GET }, produces = {
					"application/vnd.sas.aml.queryResults+json",
					"application/vnd.sas.aml.queryResults+xml",
					"application/json", "application/xml",
					"application/vnd.sas.aml.table+json",
					"application/vnd.sas.aml.table+xml" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<String> getAMLStatus(
			@RequestParam(value = "statusUrlHash", required = true) int statusUrlHash,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// statusUrlHash is bound as a primitive int, so a missing or non-numeric value fails
		// parameter binding before this method runs.
		prepareToAudit(statusUrlHash, Audit.Action.GET, "Get import status");
		// The response is XML whichever media type from the produces list the client asked for.
		String accept = MediaType.APPLICATION_XML_VALUE;
		response.setContentType(accept);

		// Must be non-null, because generateDynamicXML calls getBytes on it.
		String xmlResponse = search.getAMLImportStatus(statusUrlHash);
		audit();
		return generateDynamicXML(xmlResponse, accept, response);
	}

	@RequestMapping(value = "/import/aml/run", method = {
			RequestMethod.GET }, produces = {
					"application/vnd.sas.aml.queryResults+json",
					"application/vnd.sas.aml.queryResults+xml",
					"application/json", "application/xml",
					"application/vnd.sas.aml.table+json",
					"application/vnd.sas.aml.table+xml" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<String> importAMLDocuments(
			@RequestParam(value = "mode", required = true) String mode,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// The raw mode string, as sent by the client, serves as the audit identifier.
		prepareToAudit(mode, Audit.Action.IMPORT, "Import documents");
		String cmd = "";
		String accept = MediaType.APPLICATION_XML_VALUE;
		response.setContentType(MediaType.APPLICATION_XML_VALUE);

		// Only full-import and delta-import, in any letter case, map to a command, and the command
		// is always lower case: mode=Full-Import gives cmd "full-import". Any other mode leaves
		// cmd empty, and it is still passed to importAMLDocs.
		if (mode.equalsIgnoreCase("full-import")) {
			cmd = "full-import";
		} else if (mode.equalsIgnoreCase("delta-import")) {
			cmd = "delta-import";
		}

		String xmlResponse = search.importAMLDocs(cmd);
		audit();

		return generateDynamicXML(xmlResponse, accept, response);

	}

	/**
	 * Copies xmlString byte for byte to the servlet response as application/xml, then flushes and
	 * closes the stream. It returns null because the body is already written.
	 */
	private ResponseEntity<String> generateDynamicXML(String xmlString,
			String accept, HttpServletResponse response) throws IOException {
		HttpHeaders headers = new HttpHeaders();

		ObjectMapper mapper = new ObjectMapper();
		mapper.setSerializationConfig(mapper.getSerializationConfig()
				.withAnnotationIntrospector(new JaxbAnnotationIntrospector()));

		headers.setContentType(MediaType.APPLICATION_XML);
		// getBytes() uses the platform default charset, so any non-ASCII characters are encoded
		// according to the JVM's setting rather than a fixed charset.
		InputStream is = new ByteArrayInputStream(xmlString.getBytes());
		OutputStream out = response.getOutputStream();
		response.setContentType(MediaType.APPLICATION_XML.toString());
		IOUtils.copy(is, out);
		out.flush();
		// Once the stream is closed, nothing more can be added to the response body.
		out.close();
		return null;

	}

	/**
	 * REST interface to add a document to SOLR
	 * 
	 * @param request
	 * @param response
	 * @param entityType
	 *            type of the entity to update
	 * @param allRequestParams
	 *            all request parameters
	 * @return an empty OK response
	 * @throws Exception
	 */
	@RequestMapping(value = "/update", method = {
			RequestMethod.POST }, produces = {
					"application/vnd.sas.aml.queryResults+json",
					"application/vnd.sas.aml.queryResults+xml",
					"application/json", "application/xml",
					"application/vnd.sas.aml.table+json",
					"application/vnd.sas.aml.table+xml" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<Void> testSolrInsert(HttpServletRequest request,
			HttpServletResponse response,
			@RequestParam(value = "entityType", required = true) String entityType,
			@RequestParam HashMap<String, String> allRequestParams)
			throws Exception {
		// Spring binds an unnamed Map-typed @RequestParam to every request parameter, so
		// allRequestParams also contains entityType itself. No prepareToAudit/audit pair surrounds
		// this call.
		search.updateViaRest(entityType, allRequestParams);
		return new ResponseEntity<Void>(null, new HttpHeaders(), HttpStatus.OK);
	}

	/**
	 * REST interface to delete a document from SOLR
	 * 
	 * @param request
	 * @param response
	 * @param entityType
	 *            type of the entity to delete
	 * @param entityId
	 *            id of the entity to delete
	 * @return an empty OK response
	 * @throws Exception
	 */
	@RequestMapping(value = "/delete", method = {
			RequestMethod.POST }, produces = {
					"application/vnd.sas.aml.queryResults+json",
					"application/vnd.sas.aml.queryResults+xml",
					"application/json", "application/xml",
					"application/vnd.sas.aml.table+json",
					"application/vnd.sas.aml.table+xml" })
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<Void> testSolrDelete(HttpServletRequest request,
			HttpServletResponse response,
			@RequestParam(value = "entityType", required = true) String entityType,
			@RequestParam(value = "entityId", required = true) String entityId)
			throws Exception {
		// Both parameters are required, so Spring rejects a request missing either one before this
		// line. As with update, nothing is audited here.
		search.deleteViaRest(entityType, entityId);

		return new ResponseEntity<Void>(null, new HttpHeaders(), HttpStatus.OK);
	}
}
