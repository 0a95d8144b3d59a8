/*
 * Exposes a Spring MVC REST front for a Solr-backed search service under /solr/aml, with handlers
 * for a select query, an import run and its status, and update and delete of single entities. Each
 * handler passes its request parameters to the injected SolrSearchService, which does the work.
 * The query and import handlers write their bodies straight to the servlet response instead of
 * returning one. The import run and status handlers share a private helper that copies the
 * service's XML string onto the response stream and then closes it.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.solr.SolrSearchService;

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

@Controller
@RequestMapping("/solr/aml")
public class SearchSOLRController extends BaseController {
	/**
	 * Instance logger named after the runtime class; it is what the overridden getLogger() hook
	 * returns.
	 */
	private final Logger _log = Logger.getLogger(getClass());

	@Autowired
	private SolrSearchService search;

	@Override
	protected Logger getLogger() {
		return _log;
	}

	@RequestMapping(value = "/select", method = RequestMethod.GET, produces = {"text/csv", "application/json"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public String getMatchedDocuments(
			@RequestParam(value = "q",    required = true)  String q,
			@RequestParam(value = "wt",    required = true)  String wt,
			@RequestParam(value = "start", required = false) Integer start,
			@RequestParam(value = "rows",  required = false) Integer rows,
			@RequestParam(value = "fl",    required = false) String fl,
			@RequestParam(value = "sort",  required = false) String sort,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The content type is chosen from wt without regard to case: json gives application/json,
		// and csv gives the CSV constant. Any other wt leaves the type unset here, but the value
		// is still passed to the service unchanged.
		if(wt.equalsIgnoreCase("json"))
			response.setContentType(MediaType.APPLICATION_JSON.toString());
		else if(wt.equalsIgnoreCase("csv"))
			response.setContentType(AMLConstants.TEXT_CSV.toString());
		// The service is given the response itself and writes the result body to it, so the null
		// return adds no body of its own.
		this.search.getMatchedDocuments(q, wt, start, rows, fl, sort, response);
		return null;
	}

	@RequestMapping(value = "/import/aml/status", method = RequestMethod.GET, produces =
		{ "application/vnd.sas.aml.queryResults+json", "application/vnd.sas.aml.queryResults+xml", 
		  "application/json", "application/xml", 
		  "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<String> getAMLStatus(
			@RequestParam(value = "statusUrlHash", required = true)  int statusUrlHash,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The reply is XML whatever the client's Accept header says. Because statusUrlHash is a
		// primitive int, a missing or non-numeric value fails binding before this body runs.
		String accept = "application/xml";
		response.setContentType(accept);
		String xmlResponse = this.search.getAMLImportStatus(statusUrlHash);

		return generateDynamicXML(xmlResponse, accept, response);

	}
	@RequestMapping(value = "/import/aml/run", method = RequestMethod.GET, produces =
		{ "application/vnd.sas.aml.queryResults+json", "application/vnd.sas.aml.queryResults+xml", 
		  "application/json", "application/xml", 
		  "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<String> importAMLDocuments(
			@RequestParam(value = "mode", required = true)  String mode,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Only full-import and delta-import, in any case, map to a command, and it is normalised
		// to lower case. For example, mode=FULL-IMPORT gives cmd "full-import". Any other mode
		// leaves cmd as the empty string, which is still passed to importAMLDocs.
		String cmd = "";
		String accept = "application/xml";
		response.setContentType("application/xml");
		if(mode.equalsIgnoreCase("full-import"))
			cmd = "full-import";
		else if(mode.equalsIgnoreCase("delta-import"))
			cmd = "delta-import";
		String xmlResponse = this.search.importAMLDocs(cmd);

		return generateDynamicXML(xmlResponse, accept, response);

	}


	// Writes the XML straight to the servlet response; the returned entity is always null.
	private ResponseEntity<String> generateDynamicXML(String xmlString, String accept, HttpServletResponse response) throws IOException
	{
		HttpHeaders headers = new HttpHeaders();

		ObjectMapper mapper = new ObjectMapper();
		mapper.setSerializationConfig(mapper.getSerializationConfig().withAnnotationIntrospector(new JaxbAnnotationIntrospector()));
		headers.setContentType(MediaType.APPLICATION_XML);
		
		// getBytes() with no argument encodes with the JVM's default charset, so the bytes sent
		// depend on that setting.
		InputStream is = new ByteArrayInputStream(xmlString.getBytes());
		OutputStream out = response.getOutputStream();
		response.setContentType(MediaType.APPLICATION_XML.toString());
		IOUtils.copy(is, out);
		// Closing the servlet stream commits the response, so nothing may be written to it after
		// this helper returns.
		out.flush();
		out.close();

        return null;
	}

	@RequestMapping(value = "/update", method = RequestMethod.POST, produces =
			{ "application/vnd.sas.aml.queryResults+json", "application/vnd.sas.aml.queryResults+xml",
					"application/json", "application/xml",
					"application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<Void> testSolrInsert(HttpServletRequest request, HttpServletResponse response,
	@RequestParam(value = "entityType", required = true)  String entityType,
	@RequestParam HashMap<String, String> allRequestParams) throws Exception {
		// The untyped map parameter binds every request parameter, entityType included, so the
		// service receives the full set as name/value pairs.
		this.search.updateViaRest(entityType, allRequestParams);
		// The client gets an empty 200 only when updateViaRest returns normally; an exception from
		// it propagates out of the handler before this line.
		return new ResponseEntity<Void>(null, new HttpHeaders(), HttpStatus.OK);
	}

	@RequestMapping(value = "/delete", method = RequestMethod.POST, produces =
			{ "application/vnd.sas.aml.queryResults+json", "application/vnd.sas.aml.queryResults+xml",
					"application/json", "application/xml",
					"application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<Void> testSolrDelete(HttpServletRequest request, HttpServletResponse response,
											   @RequestParam(value = "entityType", required = true)  String entityType,
											   @RequestParam(value = "entityId", required = true)  String entityId) throws Exception {
		// As with update, any exception from deleteViaRest skips the 200 below, and the entity is
		// addressed only by entityType and entityId.
		this.search.deleteViaRest(entityType, entityId);
		return new ResponseEntity<Void>(null, new HttpHeaders(), HttpStatus.OK);
	}
}
