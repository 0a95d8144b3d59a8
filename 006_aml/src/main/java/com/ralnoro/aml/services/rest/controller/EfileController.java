/*
 * Serves the /efiles REST resource: listing and reading E-Files, reading their reports, collection
 * data and entity information, running a named stored process for an E-File, and rejecting an
 * E-File. Each handler follows the same order: prepareToAudit names the action and target,
 * EfileService does the work, the result is wrapped in a representation, and audit closes the
 * record only after success. Single-item lookups that return null become NotFoundException. The
 * stored-process and reject handlers log failures with request details through logException before
 * rethrowing.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.EfileService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.UserService;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.services.domain.Efile;
import com.ralnoro.aml.services.domain.EfileCollection;
import com.ralnoro.aml.services.domain.EfileReport;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.domain.ReportEntityInfo;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.EfileActionParameters;
import com.ralnoro.aml.services.rest.representation.EfileCollectionRep;
import com.ralnoro.aml.services.rest.representation.EfileRep;
import com.ralnoro.aml.services.rest.representation.EfileReportRep;
import com.ralnoro.aml.services.rest.representation.ReportEntityInfoRep;
import com.ralnoro.aml.services.rest.representation.RepresentationBeanFactory;
import com.ralnoro.aml.services.rest.representation.RepresentationUtil;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.util.ResourceCollection;

import jakarta.servlet.http.HttpServletRequest;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.InputStreamResource;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping(value = "/efiles")
public class EfileController extends BaseController {
   /**
    * Path segment returned by getBaseServicePath; unlike the comments controller, no handler here
    * uses it to build links.
    */
   private static final String servicePath = "efiles";
   private final Logger _log = LogManager.getLogger(getClass());

   
   @Autowired
   private EfileService efileService;

   /**
    * Used only by callStp, to find the current user's business unit.
    */
   @Autowired
   private UserService userService;

   @Override
   protected Logger getLogger() {
      return _log;
   }

   /**
    * Retrieves all E-Files, filtered and sorted by the request parameters.
    */
   @RequestMapping(value = "", method = RequestMethod.GET, produces = {
         "application/vnd.sas.collection+json", "application/vnd.sas.collection+xml",
         "application/xml", "application/json",
         "application/vnd.sas.aml.table+json",
         "application/vnd.sas.aml.table+xml", "text/csv" })
   @ResponseBody
   @ResponseStatus(HttpStatus.OK)
   public ResponseEntity<ResourceCollection<EfileRep>> getEfiles(
         final @RequestParam(value = "filter", required = false) String filter,
         final @RequestParam(value = "start", required = false) Long start,
         @RequestParam(value = "limit", required = false) Integer limit,
         final @RequestParam(value = "sortBy", required = false) String sortBy,
         final HttpServletRequest request)
         throws Exception {

      // "*" is used as the audit target because the call reads the whole E-File list, not a single
      // key.
      prepareToAudit("*", Audit.Action.GET, "Get all efiles");

      // Always true here: this handler takes no previousCount parameter, so every query also asks
      // for the total.
      boolean includeCount = true;
    
      limit = restrictLimitParameter(limit);
      
      final List<SortKey> sortBys = getSortBys(sortBy, request);
      final Expression expression = getFilterExpression(request);
      final AMLQueryOptions queryOptions = getNewQueryOptions(start, limit, sortBys, expression, includeCount);
      final ListWithTotalCount<Efile> efilesListWithTotalCount = efileService.getEfiles(queryOptions);

      final List<Efile> efiles = efilesListWithTotalCount.getResultList();
      final Long count = efilesListWithTotalCount.getCount();

      // Null is passed for links, so this collection carries no paging links even though start and
      // limit shape the page.
      final ResourceCollection<EfileRep> efilesCollection = RepresentationBeanFactory
            .createRepResourceCollection(efiles, EfileRep.class, null, start, limit,
                  count, getCollectionMediaType(request, "application/vnd.sas.aml.efile"),
                  RepresentationUtil.getDefaultConverters());
      
      audit();
      return createResponseEntity(efilesCollection, request, HttpStatus.OK, null);
   }
   
   @RequestMapping(value = "/{efileKey}", method = RequestMethod.GET, produces = {
         "application/vnd.sas.aml.efile+json",
         "application/vnd.sas.aml.efile+xml", "application/xml",
         "application/json",
         "application/vnd.sas.aml.table+json",
         "application/vnd.sas.aml.table+xml",
         "text/csv" })
   @ResponseBody
   @ResponseStatus(HttpStatus.OK)
   public ResponseEntity<EfileRep> getEfile(
         @PathVariable("efileKey") long efileKey,
         @RequestParam(value="lock", required=false) final String lock,
         final HttpServletRequest request)
      throws ServiceException, NotFoundException {

      // The audit action comes from getLockAction, given GET and the optional lock parameter, and
      // the same lock value is passed on to the service.
      prepareToAudit(efileKey, getLockAction(Audit.Action.GET, lock), "Get efile");

      final Efile aEfile = efileService.getEfile(efileKey, lock);

      if(aEfile != null) {
         final EfileRep content = new EfileRep(aEfile);
         audit();
         return createResponseEntity(content, request, HttpStatus.OK, null);
      } else {
         throw new NotFoundException();
      }
   }
   
   /**
    * Retrieves all reports associated with the given E-File
    * 
    * @param efileKey  The key of the E-File
    */
   @RequestMapping(value = "/{efileKey}/reports", method = RequestMethod.GET, produces = {
         "application/vnd.sas.aml.efile.report+json", "application/vnd.sas.aml.efile.report+xml", 
         "application/xml", "application/json",
         "application/vnd.sas.aml.table+json",
         "application/vnd.sas.aml.table+xml", "text/csv" })
   @ResponseBody
   @ResponseStatus(HttpStatus.OK)
   public ResponseEntity<ResourceCollection<EfileReportRep>> getEfileReports(
         @PathVariable("efileKey") final long efileKey,
         final HttpServletRequest request)
         throws Exception {

      prepareToAudit(efileKey, Audit.Action.GET, "Get efile reports");

      // Reports are fetched for one E-File without query options, so the collection below gets
      // null start and limit and only the returned count.
      final ListWithTotalCount<EfileReport> efileReportsListWithTotalCount = efileService.getEfileReports(Long.valueOf(efileKey));

      final List<EfileReport> efileReports = efileReportsListWithTotalCount.getResultList();
      final Long count = efileReportsListWithTotalCount.getCount();

      final ResourceCollection<EfileReportRep> efileReportsCollection = RepresentationBeanFactory
            .createRepResourceCollection(efileReports, EfileReportRep.class, null, null, null,
                  count, getCollectionMediaType(request, "application/vnd.sas.aml.efile.report"),
                  RepresentationUtil.getDefaultConverters());
      
      audit();
      return createResponseEntity(efileReportsCollection, request, HttpStatus.OK, null);
   }
   
   @RequestMapping(value = "/{efileKey}/efileEntityInfo",
         method = RequestMethod.GET,
         produces = {
               "application/vnd.sas.aml.report.entity.info+json", "application/vnd.sas.aml.report.entity.info+xml", 
               "application/xml", "application/json",
               "application/vnd.sas.aml.table+json",
               "application/vnd.sas.aml.table+xml",
               "text/csv"
         })
   @ResponseBody
   @ResponseStatus(HttpStatus.OK)
   public ResponseEntity<ResourceCollection<ReportEntityInfoRep>> getEfileEntityInfo(
            @PathVariable("efileKey") Long efileKey,
            @RequestParam(value = "entityKey", required = false) final Long entityKey,
            @RequestParam(value = "entityTypeName", required = true) final String entityTypeName,
            final HttpServletRequest request)
            throws ServiceException, SQLException, NotFoundException {
      // Audits under a composite id built from all three values; entityKey is optional and may be
      // null. Spring rejects the request before this method runs when entityTypeName is missing.
      prepareToAudit(getAuditId(efileKey, entityKey, entityTypeName), Audit.Action.GET, "Get efile information by efileKey, entityKey, entityTypeName");
         final List<ReportEntityInfo> efileEntityInfo =
               efileService.getEfileEntityInfo(efileKey, entityKey, entityTypeName);
         if (efileEntityInfo != null) {
            final List<Link> links = createLinks(request, getSelfLink(request));
            // The whole list is returned as one page: start 0, and both limit and total equal to
            // the list size. For example, 7 rows give start 0, limit 7 and count 7. No converter
            // list is passed here, unlike the other collections.
            final ResourceCollection<ReportEntityInfoRep> reportEntityInfoCollection =
                  RepresentationBeanFactory.createRepResourceCollection(efileEntityInfo, ReportEntityInfoRep.class, links,
                        Long.valueOf(0), efileEntityInfo.size(), new Long(efileEntityInfo.size()),
                        getCollectionMediaType(request, "application/vnd.sas.aml.report.entity.info"));
            audit();
            return createResponseEntity(reportEntityInfoCollection, request, HttpStatus.OK, null);
         } else {
            throw new NotFoundException();
         }
      }

   @RequestMapping(method = RequestMethod.GET, value = "/{efileKey}/callStp",
         produces = {
               MediaType.APPLICATION_OCTET_STREAM_VALUE, MediaType.TEXT_HTML_VALUE
   })
   public ResponseEntity<InputStreamResource> callStp
         (
               @PathVariable("efileKey") Long efileKey,
               @RequestParam(value = "stpName", required = true) final String stpName,
               final HttpServletRequest request)
         throws Exception {
      // Audits the execution under an id built from the E-File key and the stored-process name.
      prepareToAudit(getAuditId(efileKey, stpName), Audit.Action.EXECUTE, "Execute stored process by efileKey,stpName");

      InputStream stpOutput = null;
      // The caller's business unit is looked up before the call and passed to the service as the
      // segment id.
      String segmentId = userService.getBusinessUnitForCurrentUser();
    
      try {
        stpOutput = efileService.callStp(efileKey, stpName, segmentId);
      }
      catch( Exception e ) {
         // A failure is logged with the request details and rethrown unchanged, so audit is not
         // reached.
         logException("Failure to run", e, request);
         throw e;
      }
   
      final HttpHeaders responseHeaders = new HttpHeaders();
   
      // The content type is always set to text/html, even though the mapping also lists
      // application/octet-stream.
      responseHeaders.setContentType(MediaType.TEXT_HTML);
      // Wraps the service's stream without reading it; the framework reads it while writing the
      // response body.
      final InputStreamResource inputStreamResource = new InputStreamResource(stpOutput);
   
      audit();
      return new ResponseEntity<>(inputStreamResource, responseHeaders, HttpStatus.OK);
   }
   
   @RequestMapping(value="/{efileKey}/actions/reject", method = RequestMethod.POST, consumes = {"application/json",
         "application/xml"})
   public ResponseEntity<Void> rejectEfile(
         @PathVariable("efileKey") long efileKey, 
         @RequestBody final EfileActionParameters efileActionParameters, 
         final HttpServletRequest request) 
      throws Exception, ServiceException, SQLException {  
      
      try {
         prepareToAudit(efileKey, Audit.Action.REJECT, "Reject efile");
      
         // Only the report keys from the request body are passed, together with the key from the
         // path.
         efileService.rejectEfile(efileKey, efileActionParameters.getReportKeys());
      }
      catch( Exception e ) {
         // Only service and data-access failures are logged here. Other exceptions, such as a
         // NullPointerException from a missing body, are rethrown without a log entry.
         if (e instanceof ServiceException || e instanceof DataAccessException) {
            logException("Failure to reject E-File " + efileKey, e, request);
         }
         throw e;
      }      
    
      HttpHeaders responseHeaders = new HttpHeaders();
      
      // no content, just a 200 response to indicate the E-File was successfully rejected
      audit();
      // Responds 200 with no body, as the comment above says; the headers object is empty.
      return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
   }

   public static String getBaseServicePath() {
      return servicePath;
   }

   /**
    * Shared failure logger: writes the message, then the request details when a request is given,
    * then the exception itself.
    */
   private void logException(String msg, Exception e, HttpServletRequest request) {
      getLogger().error(msg);
      if( request != null ) {
         logRequestInfo(request);
      }
      // The exception object is passed to error() as the message.
      getLogger().error(e);
  }
  
   @RequestMapping(value = "/{efileKey}/efileCollection",
         method = RequestMethod.GET,
         produces = {
               "application/vnd.sas.aml.efile.collection+json", "application/vnd.sas.aml.efile.collection+xml",
               "application/xml", "application/json",
               "application/vnd.sas.aml.table+json",
               "application/vnd.sas.aml.table+xml", "text/csv" })
   @ResponseBody
   @ResponseStatus(HttpStatus.OK)
   public ResponseEntity<EfileCollectionRep> getEfileCollection(@PathVariable("efileKey") long efileKey,
                                                                final HttpServletRequest request)
      throws ServiceException, SQLException, NotFoundException {
      // Audits under the E-File key, and a null collection from the service becomes a 404.
      prepareToAudit(efileKey, Audit.Action.GET, "Get efile report");
      final EfileCollection efileCollection = efileService.getEfileCollection(efileKey);
      if (efileCollection != null) {
         final EfileCollectionRep content = new EfileCollectionRep(efileCollection);
         audit();
         return createResponseEntity(content, request, HttpStatus.OK, null);
      } else {
         throw new NotFoundException();
      }
   }
}
