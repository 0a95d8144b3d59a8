/*
 * Exposes a Solr-backed search and indexing REST surface under /solr/aml, passing each request's
 * parameters straight to the injected search service. Every handler except update and delete
 * brackets its service call with prepareToAudit before the work and audit after it, so a call that
 * throws leaves the audit unfinished. The select handler picks the content type from the wt
 * parameter and returns null, so any body it produces must come from what the service does with
 * the response it is given. The import handlers take an XML string from the service and stream it
 * into the response through generateDynamicXML.
 */
package com.ralnoro.aml.services.rest.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.jakarta.xmlbind.JakartaXmlBindAnnotationIntrospector;
import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.solr.SolrSearchService;
import com.ralnoro.aml.util.Audit;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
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
	 * Instance logger handed to the base class through getLogger, so shared base-class logging is
	 * attributed to this controller.
	 */
	private final Logger _log = LogManager.getLogger(getClass());

    @Autowired
    private SolrSearchService search;

    /**
     * Supplies the base class with this controller's logger.
     */
    @Override
    protected Logger getLogger() {
        return _log;
    }

    /**
     * Runs a search; q and wt are mandatory, while paging (start, rows), field list (fl), sort and
     * searchType are optional and passed to the service as null when absent.
     */
    @RequestMapping(value = "/select", method = RequestMethod.GET, produces =
            {"text/csv", "application/json"})
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public String getMatchedDocuments(
            @RequestParam(value = "q", required = true) final String q,
            @RequestParam(value = "wt", required = true) final String wt,
            @RequestParam(value = "searchType", required = false) final String searchType,
            @RequestParam(value = "start", required = false) final Integer start,
            @RequestParam(value = "rows", required = false) final Integer rows,
            @RequestParam(value = "fl", required = false) final String fl,
            @RequestParam(value = "sort", required = false) final String sort,
            final HttpServletRequest request, HttpServletResponse response) throws Exception {

        // The audit id is derived from the query and the output format, so the same query asked in
        // JSON and CSV may be audited separately.
        prepareToAudit(getAuditId(q, wt), Audit.Action.GET, "Get documents");

        // wt is matched case-insensitively, so "JSON" and "json" both select application/json; any
        // value other than json or csv leaves the content type unset here.
        if (wt.equalsIgnoreCase("json"))
            response.setContentType(MediaType.APPLICATION_JSON.toString());
        else if (wt.equalsIgnoreCase("csv"))
            response.setContentType(AMLConstants.TEXT_CSV.toString());

        // The servlet response is handed to the service together with all search parameters.
        search.getMatchedDocuments(searchType, q, wt, start, rows, fl, sort, response);

        audit();

        // The returned null is not the content; the body has to be written through the response
        // that the service received.
        return null;

    }

    /**
     * Reports progress of an import run, looked up by an integer hash of its status URL.
     */
    @RequestMapping(value = "/import/aml/status", method = RequestMethod.GET, produces =
            {
                    "application/vnd.sas.aml.queryResults+json", "application/vnd.sas.aml.queryResults+xml",
                    "application/json", "application/xml",
                    "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml"
            })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<String> getAMLStatus(
            @RequestParam(value = "statusUrlHash", required = true) final int statusUrlHash,
            final HttpServletRequest request, HttpServletResponse response) throws Exception {

        prepareToAudit(statusUrlHash, Audit.Action.GET, "Get import status");

        // The content type is fixed to XML whatever the client's Accept header asks for, because
        // the service hands back an XML string.
        String accept = "application/xml";
        response.setContentType(accept);

        String xmlResponse = search.getAMLImportStatus(statusUrlHash);

        audit();

        // The returned entity is null; the XML reaches the client through the response stream
        // written inside generateDynamicXML.
        return generateDynamicXML(xmlResponse, accept, response);
    }

    /**
     * Starts an import whose kind is chosen by the mode parameter.
     */
    @RequestMapping(value = "/import/aml/run", method = RequestMethod.GET, produces =
            {
                    "application/vnd.sas.aml.queryResults+json", "application/vnd.sas.aml.queryResults+xml",
                    "application/json", "application/xml",
                    "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml"
            })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<String> importAMLDocuments(
            @RequestParam(value = "mode", required = true) final String mode,
            final HttpServletRequest request, HttpServletResponse response) throws Exception {

        prepareToAudit(mode, Audit.Action.IMPORT, "Import documents");

        String cmd = "";
        String accept = "application/xml";
        response.setContentType("application/xml");

        // Only "full-import" and "delta-import" are recognised, case-insensitively, and the
        // service always receives the lower-case form; for example, "Delta-Import" is sent as
        // "delta-import".
        if (mode.equalsIgnoreCase("full-import"))
            cmd = "full-import";
        else if (mode.equalsIgnoreCase("delta-import"))
            cmd = "delta-import";

        String xmlResponse = search.importAMLDocs(cmd);

        audit();

        return generateDynamicXML(xmlResponse, accept, response);
    }

    /**
     * Copies the XML string byte for byte into the servlet output stream, then flushes and closes
     * it, so nothing can be written to the response after this returns. It returns null, which
     * leaves the response that has already been written as the actual reply.
     */
    private ResponseEntity<String> generateDynamicXML(String xmlString, String accept, HttpServletResponse response) throws IOException {
        HttpHeaders headers = new HttpHeaders();
        ObjectMapper mapper = new ObjectMapper();

        mapper.setConfig(mapper.getSerializationConfig().with(new JakartaXmlBindAnnotationIntrospector()));
        headers.setContentType(MediaType.APPLICATION_XML);

        InputStream is = new ByteArrayInputStream(xmlString.getBytes());
        OutputStream out = response.getOutputStream();
        // The XML content type is set again here, so it applies even if the caller set another
        // type.
        response.setContentType(MediaType.APPLICATION_XML.toString());
        IOUtils.copy(is, out);
        out.flush();
        out.close();

        return null;
    }
    /**
     * Passes every request parameter, entityType included, to the service as one flat map; each
     * key keeps a single value.
     */
    @RequestMapping(value = "/update", method = RequestMethod.POST, produces =
            {
                    "application/vnd.sas.aml.queryResults+json", "application/vnd.sas.aml.queryResults+xml",
                    "application/json", "application/xml",
                    "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml"
            })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> testSolrInsert(final HttpServletRequest request, HttpServletResponse response, @RequestParam(value = "entityType", required = true) String entityType, @RequestParam HashMap<String, String> allRequestParams) throws Exception {

        search.updateViaRest(entityType,allRequestParams);

        // Replies 200 with no body once the service call returns without throwing.
        return new ResponseEntity<Void>(null, new HttpHeaders(), HttpStatus.OK);
    }


    /**
     * Removes the document identified by entityType and entityId through the service; both
     * parameters are mandatory.
     */
    @RequestMapping(value = "/delete", method = RequestMethod.POST, produces =
            {
                    "application/vnd.sas.aml.queryResults+json", "application/vnd.sas.aml.queryResults+xml",
                    "application/json", "application/xml",
                    "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml"
            })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> testSolrDelete(final HttpServletRequest request, HttpServletResponse response,
                                               @RequestParam(value = "entityType", required = true) String entityType,
                                               @RequestParam(value = "entityId", required = true) String entityId) throws Exception {

        search.deleteViaRest(entityType,entityId);
        return new ResponseEntity<Void>(null, new HttpHeaders(), HttpStatus.OK);
    }

}
