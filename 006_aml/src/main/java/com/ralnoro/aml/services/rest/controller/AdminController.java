/*
 * Provides administrative endpoints under /admin: clearing application caches after a capability
 * check, listing log files grouped by folder, narrowing that listing to one folder, and streaming
 * a single log file, optionally only its tail. The log listings all start from
 * LogService.getAllLogs with the base link /admin/logs. getLogsFolders turns the per-directory
 * file map into LogsFolder objects sorted newest first, and gives each file links back to the
 * streaming endpoint in HTML, text and tail forms. Each handler prepares an audit entry first and
 * records it with audit() only after its work completes.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.cache.AppCacheManager;
import com.ralnoro.aml.service.AuthorizationService;
import com.ralnoro.aml.service.LogService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.services.domain.LogFeedInfo;
import com.ralnoro.aml.services.domain.LogFileInfo;
import com.ralnoro.aml.services.rest.representation.LinksCollectionRep;
import com.ralnoro.aml.services.rest.representation.Log;
import com.ralnoro.aml.services.rest.representation.LogsFolder;
import com.ralnoro.aml.services.rest.representation.Status;
import com.ralnoro.aml.util.Audit;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.commons.rest.util.ResourceCollection;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping("/admin")
public class AdminController extends BaseController {

    /**
     * Consulted by verifyUserIsAuthorized; it is protected so subclasses can reuse the same
     * capability check.
     */
    @Autowired
    protected AuthorizationService authorizationService;

    @Autowired
    private AppCacheManager appCacheManager;

    @Autowired
    private LogService logService;

    /**
     * Returned by getBaseServicePath and used to build the /admin/logs base link handed to
     * LogService.
     */
    private static final String servicePath = "admin";

    /** Logger */
    private final Logger _log = LogManager.getLogger(getClass());

    /* (non-Javadoc)
     * @see com.ralnoro.aml.services.rest.controller.BaseController#getLogger()
     */
    @Override
    protected Logger getLogger() {
        return _log;
    }

    /**
     * Accepts both GET and POST, so a plain browser request can trigger the clear.
     */
    @RequestMapping(value = "/clearCache", method = { RequestMethod.GET, RequestMethod.POST }, produces = {
        "application/json", "application/xml" })
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Status> clearCache(final HttpServletRequest request) throws Exception {
        prepareToAudit("*", Audit.Action.EXECUTE, "Clear all caches");

        // The capability check comes before the clear, so an unauthorized caller changes nothing.
        // The thrown UnauthorizedException also skips audit().
        verifyUserIsAuthorized(UserCapability.CLEAR_CACHE);

        this.appCacheManager.clearAllCaches();

        audit();
        // The body is a newly constructed Status bean, not a result reported by the cache manager.
        return new ResponseEntity<Status>(new Status(), HttpStatus.OK);
    }

    /**
     * The whole varargs set of capabilities is passed to the authorization service, which answers
     * for the set. A false answer becomes UnauthorizedException, and a ServiceException from the
     * service propagates unchanged.
     */
    protected void verifyUserIsAuthorized(UserCapability... capabilities) throws UnauthorizedException, ServiceException {
        boolean hasCapabilities = authorizationService.userHasCapabilities(capabilities);
        if (!hasCapabilities) {
            throw new UnauthorizedException("User is not authorized to perform this action");
        }
    }

    /**
     * The .* suffix lets the .htm and .txt links built in getLogsFolders reach this handler. The
     * extension is not passed on; only the folder and file name are joined with a slash. A missing
     * tail parameter binds to false for this primitive boolean.
     */
    @RequestMapping(value = "/logs/{logFolder}/{logFile}.*", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public void getLog(final HttpServletRequest request, final HttpServletResponse response,
        @PathVariable("logFolder") String logFolder, @PathVariable("logFile") String logFile,
        @RequestParam(value = "tail", required = false) boolean tailLog,
        @RequestParam(value = "tailLength", required = false, defaultValue = "-1") int tailLength) throws Exception {
        prepareToAudit(getAuditId(logFolder, logFile), Audit.Action.GET, "Get log file by logFolder, logFile");

        // If they specify tailLength but not tailLog, set tailLog to true
        if (tailLength > 0) {

            tailLog = true;
        }
        else {
            tailLength = 8192; // default tailLength to 8K
        }

        // LogService receives the request and response along with the path, and returns the
        // content buffered in memory, or null.
        ByteArrayOutputStream outputStream = logService.getLogFile(request, response, logFolder + "/" + logFile, tailLog,
            tailLength);

        // A null buffer writes nothing to the response, yet audit() below still runs.
        if (outputStream != null) {
            // The whole buffer is copied to the servlet output stream, which is then flushed and
            // closed here, so nothing else can be written to the response afterwards.
            InputStream is = new ByteArrayInputStream(outputStream.toByteArray());
            OutputStream out = response.getOutputStream();

            // now the actual logfile content is streamed to the response
            IOUtils.copy(is, out);
            out.flush();
            out.close();
        }

        audit();
    }

    @RequestMapping(value = "/logs", method = RequestMethod.GET, produces = { "application/json", "application/xml" })
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<LogsFolder>> getAllLogs(final HttpServletRequest request,
        final HttpServletResponse response) throws Exception {

        prepareToAudit("*", Audit.Action.GET, "Get all available logs");

        // Evaluates to "/admin/logs" and is handed to LogService together with the request and
        // response.
        String baseLink = "/" + getBaseServicePath() + "/logs";

        // Get the list of available log files
        LogFeedInfo logs = logService.getAllLogs(request, response, baseLink);

        // getLogsFolders returns an empty list, not null, when LogService reports no directories.
        List<LogsFolder> logsFoldersList = getLogsFolders(request, logs);

        ResourceCollection<LogsFolder> logsFolderResourceCollection = null;

        if (logsFoldersList != null) {
            // The collection holds every folder: start 0, with count and total equal to the folder
            // count. For example, 2 folders give 0, 2, 2.
            logsFolderResourceCollection = new ResourceCollection<LogsFolder>(logsFoldersList, Long.valueOf(0),
                Integer.valueOf(logsFoldersList.size()), Long.valueOf(logsFoldersList.size()), new Links(),
                getCollectionMediaType(request, "application/vnd.sas.aml.log"));
        }

        audit();

        return createResponseEntity(logsFolderResourceCollection, request, HttpStatus.OK, null);
    }

    /**
     * Converts the directory-to-files map into one LogsFolder per directory, in the map's
     * iteration order. Each folder lists its files newest first, and each file carries three
     * access links. logs must not be null, because getLogFilesByDir is called on it directly.
     */
    private List<LogsFolder> getLogsFolders(HttpServletRequest request, LogFeedInfo logs) {

        List<LogsFolder> logsFoldersList = new ArrayList<>();

        Map<String, List<LogFileInfo>> logFilesByDir = logs.getLogFilesByDir();

        // A null directory map yields an empty list.
        if (logFilesByDir != null) {
            // List logs for each sub-folder separately
            for (String directory : logFilesByDir.keySet()) {
                List<LogFileInfo> logFileInfos = logFilesByDir.get(directory);

                // Sort this array of logfiles to produce the most recent log file first
                Collections.sort(logFileInfos, new Comparator<LogFileInfo>() {

                    @Override
                    public int compare(LogFileInfo o1, LogFileInfo o2) {
                        if (o1.getFile().lastModified() > o2.getFile().lastModified()) {
                            return -1;
                        }
                        else if (o1.getFile().lastModified() < o2.getFile().lastModified()) {
                            return 1;
                        }
                        else {
                            return 0;
                        }
                    }
                });

                LogsFolder folder = new LogsFolder();
                // The folder is added before it is filled. Its logs list is set by reference and
                // populated in the loop below.
                logsFoldersList.add(folder);

                // Backslashes are replaced so that folder paths, like the file paths below, always
                // use forward slashes.
                folder.setFolderPath(directory.replace("\\", "/"));
                List<Log> logList = new ArrayList<Log>();
                folder.setLogs(logList);

                for (LogFileInfo logFileInfo : logFileInfos) {
                    Log log = new Log();
                    log.setLastModified(logFileInfo.getLastModified());
                    log.setLastModifiedDate(logFileInfo.getLastModifiedDate());
                    log.setPath(logFileInfo.getFile().getAbsolutePath().replace("\\", "/"));
                    log.setName(logFileInfo.getFile().getName());
                    // The size is read from File.length() at this moment, while the modification
                    // values come from what LogFileInfo already holds.
                    log.setSize(logFileInfo.getFile().length());

                    // Three GET links per file: one named after the file, pointing to the .htm
                    // form; "text", pointing to the .txt form; and "tail", pointing to .htm with
                    // tail=true&tailLength=5000, which getLog turns into a 5000-length tail.
                    addLinks(
                        log.getLinks(),
                        request,
                        false,
                        new LinkMapping[] {
                            new LinkMapping(logFileInfo.getFile().getName(), (logFileInfo.getAssociatedUrl() + ".htm"), null,
                                RequestMethod.GET.name()),
                            new LinkMapping("text", (logFileInfo.getAssociatedUrl() + ".txt"), null, RequestMethod.GET.name()),
                            new LinkMapping("tail", (logFileInfo.getAssociatedUrl() + ".htm?tail=true&tailLength=5000"), null,
                                RequestMethod.GET.name()) });

                    logList.add(log);
                }
            }
        }

        return logsFoldersList;
    }

    @RequestMapping(value = { "logs/{logFolder}" }, method = RequestMethod.GET, produces = { "application/vnd.sas.collection+json",
        "application/vnd.sas.collection+xml", "application/xml", "application/json" })
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ResourceCollection<LogsFolder>> getAllLogsForFolder(
        @PathVariable("logFolder") String logFolder, final HttpServletRequest request, final HttpServletResponse response)
        throws Exception {
        // The audit id is the raw folder name from the path.
        prepareToAudit(logFolder, Audit.Action.GET, "Get logs for folder");

        String baseLink = "/" + getBaseServicePath() + "/logs";

        // Get the list of available log files
        LogFeedInfo logs = logService.getAllLogs(request, response, baseLink);

        // The full listing is built first and then filtered, so each call still reads every folder
        // from LogService.
        List<LogsFolder> allLogsFoldersList = getLogsFolders(request, logs);

        List<LogsFolder> specifiedFolderLogList = new ArrayList<>();

        // need to match logfolder with the folders found in the log links
        String urlEncodedFolderName = URLEncoder.encode(logFolder);
        // include is never reset, so once a folder matches, the j loop ends at once for every
        // later folder, and at most one folder is returned.
        boolean include = false;
        for (LogsFolder logsFolder : allLogsFoldersList) {
            List<Log> foldersLogs = logsFolder.getLogs();
            if (foldersLogs != null) {
                for (int j = 0; j < foldersLogs.size() && !include; j++) {
                    Log foldersLog = foldersLogs.get(j);
                    if (foldersLog.getLinks() != null) {
                        for (Link link : foldersLog.getLinks()) {
                            String uri = link.getUri();
                            if (StringUtils.hasLength(uri)) {
                                // Extract the folder name to compare it with the selected logFolder
                                int i = uri.lastIndexOf("/");
                                if (i > -1) {
                                    String basePath = uri.substring(0, i);
                                    if (basePath.endsWith(urlEncodedFolderName)) {
                                        // Include this entire folder in the result set
                                        include = true;
                                        specifiedFolderLogList.add(logsFolder);
                                        // break leaves the link loop; the !include condition then
                                        // ends the log loop for this folder.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

        ResourceCollection<LogsFolder> logsFolderResourceCollection = null;

        if (specifiedFolderLogList != null) {
            // Same collection shape as the full listing: start 0, with count and total equal to
            // the number of matched folders, 0 or 1.
            logsFolderResourceCollection = new ResourceCollection<LogsFolder>(specifiedFolderLogList, Long.valueOf(0),
                Integer.valueOf(specifiedFolderLogList.size()), Long.valueOf(specifiedFolderLogList.size()), new Links(),
                getCollectionMediaType(request, "application/vnd.sas.aml.log"));
        }

        audit();

        return createResponseEntity(logsFolderResourceCollection, request, HttpStatus.OK, null);
    }

    /**
     * Builds a flat link list over all log files, regardless of folder. A self link comes first,
     * then one GET link per file, newest first, named after the file and pointing to
     * /admin/logs/{encoded name}.
     */
    public ResponseEntity<LinksCollectionRep> getAllLogsLinks(final HttpServletRequest request, final HttpServletResponse response)
        throws Exception {
        prepareToAudit("*", Audit.Action.GET, "Get all logs");

        String baseLink = "/" + getBaseServicePath() + "/logs";

        // Get the list of available log files
        LogFeedInfo logs = logService.getAllLogs(request, response, baseLink);

        LinksCollectionRep content = new LinksCollectionRep();
        addLinks(content.getLinks(), request, new LinkMapping[] { getSelfLink(request) });

        Map<String, LogFileInfo> allLogFiles = logs.getAllLogFiles();
        // A null file map leaves only the self link in the result.
        if (allLogFiles != null) {
            Collection<LogFileInfo> values = allLogFiles.values();
            // Copying the values into an array lets them be sorted without reordering the map's
            // own collection.
            LogFileInfo[] logFileInfos = values.toArray(new LogFileInfo[allLogFiles.size()]);
            // Sort this array of logfiles to produce the most recent log file first
            Arrays.sort(logFileInfos, new Comparator<LogFileInfo>() {
                @Override
                public int compare(LogFileInfo o1, LogFileInfo o2) {
                    if (o1.getFile().lastModified() > o2.getFile().lastModified()) {
                        return -1;
                    }
                    else if (o1.getFile().lastModified() < o2.getFile().lastModified()) {
                        return 1;
                    }
                    else {
                        return 0;
                    }
                }
            });

            for (LogFileInfo logFileInfo : logFileInfos) {
                // The file name is URL-encoded for the href but kept unchanged as the link's name.
                String urlEncodedName = URLEncoder.encode(logFileInfo.getFile().getName());
                addLinks(
                    content.getLinks(),
                    request,
                    new LinkMapping[] { new LinkMapping(logFileInfo.getFile().getName(), (baseLink + "/" + urlEncodedName), null,
                        RequestMethod.GET.name()) });
            }
        }

        audit();

        return createResponseEntity(content, request, HttpStatus.OK, null);
    }

    /**
     * Returns "admin"; the log handlers prefix it with a slash to form their /admin/logs base
     * link.
     */
    public static String getBaseServicePath() {
        return AdminController.servicePath;
    }

    @RequestMapping(value = "", method = RequestMethod.GET, produces = { "application/vnd.sas.collection+json",
        "application/vnd.sas.collection+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json",
        "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Links> getLinks(final HttpServletRequest request) throws ServiceException {
        // Lists the admin entry points as two links, clearCache and logs, added by separate
        // addLinks calls. The result is returned directly with OK, not through
        // createResponseEntity as in the other handlers.
        prepareToAudit("*", Audit.Action.GET, "Get all admin links");

        Links links = new Links();
        addLinks(links.getLinks(), request, new LinkMapping[] { new LinkMapping("clearCache", "/admin/clearCache") });
        addLinks(links.getLinks(), request, new LinkMapping[] { new LinkMapping("logs", "/admin/logs") });

        audit();
        return new ResponseEntity<Links>(links, HttpStatus.OK);
    }

}
