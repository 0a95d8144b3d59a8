package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.content.ClassifierContent;
import com.ralnoro.aml.service.LocaleService;
import com.ralnoro.aml.service.RiskAssessmentService;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.RiskClassifierRep;
import com.ralnoro.aml.util.Audit;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Locale;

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

/**
 * REST service controller for risk classifier content.
 */
@Controller
@RequestMapping("/" + RiskClassifierController.servicePath)
public class RiskClassifierController extends BaseController {

    /**
     * servicePath defines the base REST endpoint represented by this class. This must exactly match
     * the entityType of the corresponding resource type so that the remaining path segments to
     * identify the resource collection or individual resource may be informed. This must be the
     * complete path specification relative to the root of the AML services instance. This must not
     * have a leading slash and must be appropriate as a spring mapping.
     */
    static final String servicePath = "riskClassifiers";

    /**
     * Gets the base external service path for this class. It must be a root relative path (without
     * a leading slash) and specified in such a way that it may be used within a requestMapping
     * annotation.
     * 
     * @return The base service path.
     */
    public static String getBaseServicePath() {
        // Returns the same constant used in @RequestMapping, so the mapping and this path always
        // agree.
        return servicePath;
    }

    /**
     * The logger is created per instance from the runtime class, so a subclass logs under its own
     * name.
     */
    private final Logger _log = LogManager.getLogger(this.getClass());

    /**
     * Gets the logger for this implementation.
     * 
     * @return The logger object. Must not be null.
     */
    @Override
    protected Logger getLogger() {
        return _log;
    }

    @Autowired
    private RiskAssessmentService riskAssessmentService;

    /**
     * Retrieves the risk classifier represented by the specified id.
     * 
     * The representation formats supported are as follows:
     * 
     * <ul>
     * <li>application/vnd.sas.aml.riskClassifier+json</li>
     * <li>application/vnd.sas.aml.riskClassifier+xml</li>
     * <li>application/json</li>
     * <li>application/xml</li>
     * <li>application/vnd.sas.aml.table+json</li>
     * <li>application/vnd.sas.aml.table+xml</li>
     * <li>text/csv</li>
     * </ul>
     * 
     * @param classifierId The ID identifying the classifier to fetch.
     * @param relationships The optional relationships parameter.
     * @param request The HTTP request object.
     * @return The HTTP response entity representing the risk classifier.
     * @throws NotFoundException If no classifier content exists for the specified id.
     * @throws Exception If retrieving the classifier content fails.
     */
    @RequestMapping(value = "/{classifierId}", method = RequestMethod.GET, produces = { "application/vnd.sas.aml.riskClassifier+json", "application/vnd.sas.aml.riskClassifier+xml",
            "application/xml", "application/json", "application/vnd.sas.aml.table+json", "application/vnd.sas.aml.table+xml", "text/csv" })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<RiskClassifierRep> getScenario(@PathVariable("classifierId") final String classifierId,
            @RequestParam(value = "relationships", required = false) final String relationships, final HttpServletRequest request) throws Exception {

        // Prepare to audit the request, regardless of whether it fails or not.
        prepareToAudit(classifierId, Audit.Action.GET, "Get classifier content");

        // Verify the locale from the request.
        Locale supportedLocale = LocaleService.getSupportedLocale(request);

        // Retrieve the risk classifier content.
        ClassifierContent riskClassifierContent = riskAssessmentService.getRiskClassifierContent(classifierId, supportedLocale.toString());
        // A null result means no classifier exists for the id in the request's supported locale,
        // so the request ends in NotFoundException below rather than an empty body.
        if (riskClassifierContent != null) {
            // Create a RiskClassifierRep from the ClassifierContent returned.
            RiskClassifierRep content = new RiskClassifierRep(riskClassifierContent);
            // Links are added after the representation is built, since they go onto the
            // representation's own link list; the self link comes from the incoming request.
            addLinks(content.getLinks(), request, getSelfLink(request));

            // Auditing is completed only on the success path. The failure paths leave the audit
            // prepared at the start of the method and never reach this call.
            audit();
            // The status passed here matches the @ResponseStatus annotation. The header argument
            // is null because this response needs no extra headers.
            return createResponseEntity(content, request, HttpStatus.OK, null);
        }

        // Reached only when the service returns no content for this id and locale.
        throw new NotFoundException();
    }

}
