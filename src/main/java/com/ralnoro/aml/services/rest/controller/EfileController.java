/*
 * Spring MVC controller under "/efiles" that exposes efiles, their reports, report entity
 * information and collections, and runs a named stored process or a reject action for one efile.
 * Every handler brackets its service call with prepareToAudit and audit, and audit runs only after
 * the call succeeds. The read handlers wrap service results in representations or collections and
 * throw NotFoundException when the service returns null. callStp looks up the current user's
 * business unit through UserService before calling EfileService and streams the result back.
 * Failures in callStp and rejectEfile go through logException before being rethrown.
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

import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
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
@RequestMapping("/efiles")
public class EfileController extends BaseController {
    
    /**
     * Path segment returned by getBaseServicePath.
     */
    private static final String servicePath = "efiles";
    
    /**
     * The logger is named after the runtime class and returned by getLogger, which logException
     * writes through.
     */
    private final Logger _log = Logger.getLogger(this.getClass());

    /**
     * Service behind every endpoint here, from listing and lookup to stored-process execution and
     * rejection.
     */
    @Autowired private EfileService efileService;
    /**
     * Used only by callStp, to find the business unit passed to the stored process call.
     */
    @Autowired private UserService userService;

    @Override
    protected Logger getLogger() {
        return this._log;
    }
    
    /**
     * Returns a collection of efiles
     */
    @RequestMapping(value="", method=RequestMethod.GET, produces = { "application/vnd.sas.collection+json",
                                                                     "application/vnd.sas.collection+xml",
                                                                     MediaType.APPLICATION_XML_VALUE,
                                                                     MediaType.APPLICATION_JSON_VALUE,
                                                                     "application/vnd.sas.aml.table+json",
                                                                     "application/vnd.sas.aml.table+xml",
                                                                     "text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<EfileRep>> getEfiles(@RequestParam(value="filter", required=false) String filter,
                                                                  @RequestParam(value="start", required=false) Long start,
                                                                  @RequestParam(value="limit", required=false) Integer limit,
                                                                  @RequestParam(value="sortBy", required=false) String sortBy,
                                                                  HttpServletRequest request) throws Exception {
       // "*" is recorded as the audit id because the request targets the whole collection rather
       // than one efile.
       prepareToAudit("*", Audit.Action.GET, "Get all efiles");
       // The total is always requested, since this endpoint takes no previousCount to reuse.
       boolean includeCount = true;
       // The restricted limit is used both in the query and in the collection metadata.
       limit = restrictLimitParameter(limit);
       
       List<SortKey> sortBys = getSortBys(sortBy, request);
       // Unlike the comment listing, no field names are passed when building the filter
       // expression.
       Expression expression = getFilterExpression(request);
       
       AMLQueryOptions queryOptions = getNewQueryOptions(start,
                                                         limit,
                                                         sortBys,
                                                         expression,
                                                         includeCount);
       
       ListWithTotalCount<Efile> efilesListWithTotalCount =
           this.efileService.getEfiles(queryOptions);
       List<Efile> efiles = efilesListWithTotalCount.getResultList();
       Long count = efilesListWithTotalCount.getCount();

       // Links are passed as null, so this collection gets no paging links even though start,
       // limit and count are set.
       ResourceCollection<EfileRep> efilesCollection =
           RepresentationBeanFactory.createRepResourceCollection(efiles,
                                                                 EfileRep.class,
                                                                 null,
                                                                 start,
                                                                 limit,
                                                                 count,
                                                                 getCollectionMediaType(request, "application/vnd.sas.aml.efile"),
                                                                 RepresentationUtil.getDefaultConverters());

       audit();

       // The collection is written with status 200 and no extra headers.
       return createResponseEntity(efilesCollection, request, HttpStatus.OK, null);
   
    }

    @RequestMapping(value="/{efileKey}", method=RequestMethod.GET, produces = { "application/vnd.sas.aml.efile+json",
                                                                                "application/vnd.sas.aml.efile+xml",
                                                                                MediaType.APPLICATION_XML_VALUE,
                                                                                MediaType.APPLICATION_JSON_VALUE,
                                                                                "application/vnd.sas.aml.table+json",
                                                                                "application/vnd.sas.aml.table+xml",
                                                                                "text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<EfileRep> getEfile(@PathVariable("efileKey") long efileKey, @RequestParam(value="lock", required=false) String lock, HttpServletRequest request) throws ServiceException, NotFoundException {
        // The lock parameter decides both the audited action, through getLockAction, and the
        // service lookup, so the audit records whether a lock was requested.
        prepareToAudit(efileKey, getLockAction(Audit.Action.GET, lock), "Get efile");
        Efile aEfile = this.efileService.getEfile(efileKey, lock);
        // A null result from the service becomes NotFoundException and skips the audit call.
        if (aEfile != null) {
            EfileRep content = new EfileRep(aEfile);
            
            audit();

            return createResponseEntity(content, request, HttpStatus.OK, null);
        }
        else
            throw new NotFoundException();
    }


    @RequestMapping(value="/{efileKey}/reports", method=RequestMethod.GET, produces = { "application/vnd.sas.aml.efile.report+json",
                                                                                        "application/vnd.sas.aml.efile.report+xml",
                                                                                        MediaType.APPLICATION_XML_VALUE,
                                                                                        MediaType.APPLICATION_JSON_VALUE,
                                                                                        "application/vnd.sas.aml.table+json",
                                                                                        "application/vnd.sas.aml.table+xml",
                                                                                        "text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<EfileReportRep>> getEfileReports(
            @PathVariable("efileKey") long efileKey, HttpServletRequest request) throws Exception {
       // The reports query takes only the efile key; there is no filtering, sorting or paging.
       prepareToAudit(efileKey, Audit.Action.GET, "Get efile reports");
       ListWithTotalCount<EfileReport> efileReportsListWithTotalCount =
           this.efileService.getEfileReports(efileKey);
       List<EfileReport> efileReports = efileReportsListWithTotalCount.getResultList();
       Long count = efileReportsListWithTotalCount.getCount();

       // Start and limit are null and no links are given, so the collection describes every report
       // returned, with the service-supplied count as its total.
       ResourceCollection<EfileReportRep> efileReportsCollection =
           RepresentationBeanFactory.createRepResourceCollection(efileReports,
                                                                 EfileReportRep.class,
                                                                 null,
                                                                 null,
                                                                 null,
                                                                 count,
                                                                 getCollectionMediaType(request, "application/vnd.sas.aml.efile.report"),
                                                                 RepresentationUtil.getDefaultConverters());

       audit();

       return createResponseEntity(efileReportsCollection, request, HttpStatus.OK, null);
    }

    /**
     * Returns the report entity information of an efile for the given entity key and entity type name.
     */
    @RequestMapping(value="/{efileKey}/efileEntityInfo", method=RequestMethod.GET, produces = { "application/vnd.sas.aml.report.entity.info+json",
                                                                                                "application/vnd.sas.aml.report.entity.info+xml",
                                                                                                MediaType.APPLICATION_XML_VALUE,
                                                                                                MediaType.APPLICATION_JSON_VALUE,
                                                                                                "application/vnd.sas.aml.table+json",
                                                                                                "application/vnd.sas.aml.table+xml",
                                                                                                "text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<ReportEntityInfoRep>> getEfileEntityInfo (@PathVariable("efileKey") Long efileKey,
                                                                        @RequestParam(value = "entityKey", required = false) Long entityKey,
                                                                        @RequestParam(value = "entityTypeName", required = true) String entityTypeName,
                                                                        HttpServletRequest request)
                                                                            throws ServiceException, SQLException, NotFoundException {
        // The audit id combines the efile key, the optional entity key and the required entity
        // type name, so each lookup is audited under all three.
        prepareToAudit(getAuditId(efileKey, entityKey, entityTypeName), Audit.Action.GET, "Get efile information by efileKey, entityKey, entityTypeName");
        
        // entityKey may be null because it is optional; the service decides how to handle it.
        List<ReportEntityInfo> efileEntityInfo = this.efileService.getEfileEntityInfo(efileKey, entityKey, entityTypeName);

        if (efileEntityInfo != null) {
            // The only link added is a self link for the current request.
            List<Link> links = createLinks(request, getSelfLink(request));
            // The result is presented as one complete page. For 3 entries the collection gets
            // start 0, limit 3 and count 3, and unlike the other collections no converters are
            // passed.
            ResourceCollection<ReportEntityInfoRep> reportEntityInfoCollection =
                    RepresentationBeanFactory.createRepResourceCollection(efileEntityInfo,
                                                                          ReportEntityInfoRep.class,
                                                                          links,
                                                                          new Long(0),
                                                                          efileEntityInfo.size(),
                                                                          new Long(efileEntityInfo.size()),
                                                                          getCollectionMediaType(request, "application/vnd.sas.aml.report.entity.info"));

            
            audit();

            return createResponseEntity(reportEntityInfoCollection, request, HttpStatus.OK, null);
        }
        else
            throw new NotFoundException();
    }

    /**
     * Runs the named stored process for one efile and streams its output to the caller.
     */
    @RequestMapping(method=RequestMethod.GET, value="/{efileKey}/callStp", produces = { MediaType.APPLICATION_OCTET_STREAM_VALUE, MediaType.TEXT_HTML_VALUE })
    public ResponseEntity<InputStreamResource> callStp(@PathVariable("efileKey") Long efileKey,
                                                       @RequestParam(value="stpName", required=true) String stpName,
                                                       HttpServletRequest request) throws Exception {
        // The audit id combines the efile key and stored-process name.
        prepareToAudit(getAuditId(efileKey, stpName), Audit.Action.EXECUTE, "Execute stored process by efileKey,stpName");
        InputStream stpOutput = null;
        // The current user's business unit is looked up before the call, so a failure here happens
        // outside the try block and is not logged by logException.
        String segmentId = this.userService.getBusinessUnitForCurrentUser();

        try {
            // A failure is logged with the request details and rethrown unchanged.
            stpOutput = this.efileService.callStp(efileKey, stpName, segmentId);
        } catch (Exception e) {
            logException("Failure to run", e, request);
            throw e;
        }
        
        // Attach header
        HttpHeaders responseHeaders = new HttpHeaders();
        // The content type is always text/html, even though the mapping also lists octet-stream as
        // producible.
        responseHeaders.setContentType(MediaType.TEXT_HTML);

        // The service's stream is wrapped without being read here; Spring reads it when writing
        // the response body.
        InputStreamResource inputStreamResource = new InputStreamResource(stpOutput);
        audit();
        return new ResponseEntity<InputStreamResource>(inputStreamResource, responseHeaders, HttpStatus.OK);
    }

    @RequestMapping(value = "/{efileKey}/actions/reject", method = RequestMethod.POST, consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<Void> rejectEfile(@PathVariable("efileKey") long efileKey,
                                            @RequestBody EfileActionParameters efileActionParameters,
                                            HttpServletRequest request) throws Exception, ServiceException, SQLException {
        // Only the report keys from the request body are passed to the service along with the
        // efile key.
        try {
            prepareToAudit(efileKey, Audit.Action.REJECT, "Reject efile");
            this.efileService.rejectEfile(efileKey, efileActionParameters.getReportKeys());
        } catch (Exception e) {
            // Only ServiceException and DataAccessException are logged; any other exception is
            // rethrown without logging.
            if (e instanceof ServiceException || e instanceof DataAccessException) {
                logException("Failure to reject E-File " + efileKey, e, request);
            }
            throw e;
        }

        HttpHeaders responseHeaders = new HttpHeaders();
        audit();
        // A successful rejection returns 200 with an empty body.
        return new ResponseEntity<Void>(null, responseHeaders, HttpStatus.OK);
    }

    /**
     * Static accessor returning "efiles".
     */
    public static String getBaseServicePath() {
        return servicePath;
    }

    /**
     * Logs the message, then the request details when a request is available, then the exception.
     * A null request is tolerated and simply skips the request details.
     */
    private void logException(String msg, Exception e, HttpServletRequest request) {
        getLogger().error(msg);
        if (request != null)
            logRequestInfo(request);
        // The exception is passed as the log message object rather than as a separate throwable
        // argument.
        getLogger().error(e);
    }
    
    /**
     * Returns the collection view of one efile, or 404 when the service returns null.
     */
    @RequestMapping(value="/{efileKey}/efileCollection", method=RequestMethod.GET, produces = { "application/vnd.sas.aml.efile.collection+json",
                                                                                                "application/vnd.sas.aml.efile.collection+xml",
                                                                                                MediaType.APPLICATION_XML_VALUE,
                                                                                                MediaType.APPLICATION_JSON_VALUE,
                                                                                                "application/vnd.sas.aml.table+json",
                                                                                                "application/vnd.sas.aml.table+xml",
                                                                                                "text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<EfileCollectionRep> getEfileCollection(@PathVariable("efileKey") long efileKey,
                                                                 HttpServletRequest request)
        throws ServiceException, SQLException, NotFoundException
    {
        // The audit description here reads "Get efile report", although the call fetches the efile
        // collection.
        prepareToAudit(efileKey, Audit.Action.GET, "Get efile report");
        EfileCollection content = this.efileService.getEfileCollection(efileKey);
        if (content != null) {
            EfileCollectionRep efileCollectionRep = new EfileCollectionRep(content);

            audit();

            return createResponseEntity(efileCollectionRep, request, HttpStatus.OK, null);
        }
        else
            throw new NotFoundException();
    }

}
