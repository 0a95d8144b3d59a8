/*
 * Serves GET /about by fetching application information from AboutService and returning it in a
 * response entity. An audit entry is prepared before the lookup and recorded after it. The static
 * base path lets other code build links to this resource without an instance.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.AboutService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.ApplicationInfo;
import com.ralnoro.aml.util.Audit;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping("/about")
public class AboutController extends BaseController {

    /** Logger */
    private final Logger _log = LogManager.getLogger(getClass());

    /**
     * Relative path segment returned by getBaseServicePath; it matches the class-level mapping
     * without the leading slash.
     */
    private static final String servicePath = "about";

    @Autowired
    private AboutService aboutService;

    @Override
    protected Logger getLogger() {
        return _log;
    }

    @RequestMapping(value = "", method = RequestMethod.GET, produces = { "application/vnd.sas.aml.amlInfo+json",
        "application/vnd.sas.aml.amlInfo+xml", "application/xml", "application/json", "application/vnd.sas.aml.table+json",
        "application/vnd.sas.aml.table+xml" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<ApplicationInfo> getAboutInfo(final HttpServletRequest request) throws ServiceException,
        NotFoundException {
        // The audit id "*" marks the request as not tied to one entity. audit() below runs only if
        // the service call returns without throwing, so a failed lookup is prepared but never
        // recorded.
        prepareToAudit("*", Audit.Action.GET, "Get about information");
        
        ApplicationInfo info = aboutService.getApplicationInfo();

        audit();

        // The OK status passed here is the same one the @ResponseStatus annotation declares.
        return createResponseEntity(info, request, HttpStatus.OK, null);
    }

    public static String getBaseServicePath() {
        return AboutController.servicePath;
    }
}
