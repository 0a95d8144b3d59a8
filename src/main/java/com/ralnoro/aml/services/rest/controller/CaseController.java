package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.CaseService;
import com.ralnoro.aml.services.domain.ECMCase;
import com.ralnoro.aml.services.rest.representation.CaseCreateParameters;
import com.ralnoro.aml.services.rest.representation.ECMCaseRep;
import com.ralnoro.commons.rest.links.Link;

import java.net.URL;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * REST controller for the case domain. It only creates cases and links each one to its
 * investigation display page.
 */
@Controller
@RequestMapping("/cases")
public class CaseController extends BaseController {

    /** Base URL service path for the 'case' domain. */
    private static final String servicePath = "cases";

    /** Local log reference. */
    private final Logger _log = Logger.getLogger(this.getClass());

    /** The service to use for 'case' related entities. */
    @Autowired
    private CaseService caseService;

    // Link rel for the case investigation display link
    private static final String LINK_REL_INVESTIGATION_DISPLAY = "investigationDisplay";

		/******************************************************************************
				*   POSTs
		******************************************************************************/

    @RequestMapping(method = RequestMethod.POST, value = "")
    public ResponseEntity<ECMCaseRep> createCase(@RequestBody CaseCreateParameters caseCreateParameters,
                                                    HttpServletRequest request) throws Exception {

        // Get the country and language from the request locale
				String country = request.getLocale().getCountry();
				// The request locale supplies the country and language, and both are passed to
				// case creation.
				String language = request.getLocale().getLanguage();

        // get a new Case object
        ECMCase aCase = caseService.createCase(caseCreateParameters, country, language);
        // This stays null when the service creates nothing, and the 201 response is then built
        // with a null body.
        ECMCaseRep caseRep = null;

        // Links can only be added when a case object exists.
        if (aCase != null) {
            caseRep = new ECMCaseRep(aCase);
            // Links are added only when the case has a key, because both link URLs are built from
            // that key.
            if (caseRep.getCaseRk() != null) {
                // we have a case to display for the investigation display link, so add the links
                addLinks(caseRep.getLinks(), request, new LinkMapping[]{ getSelfLink(request) });

                // create the "external" link for investigate display
                URL investigationDisplay = getAbsoluteOriginatingUri("/Case.do?key=" + caseRep
                        .getCaseRk(), request);

                // Create an extra HATEOAS link for cases pointing to the
                // Case Investigation Display.
                String relativeURI = this.getECMContextRoot()
                    + "/Case.do?key=" + caseRep.getCaseRk();
                // The link carries both a context-relative URI and an absolute one built from the
                // originating request, so a client can use either form.
                Link link = new Link("GET",
                                     LINK_REL_INVESTIGATION_DISPLAY,
                                     relativeURI,
                                     investigationDisplay.toString());
                // The link is added directly to the representation's list, after addLinks has run.
                caseRep.getLinks().add(link);
            }
        }
        // The status is 201 Created whether or not a case came back.
        return createResponseEntity(caseRep, request, HttpStatus.CREATED, null);
    }

    /******************************************************************************
		/******************************************************************************
		*	UTILITY METHODS
		******************************************************************************/

		@Override
		protected Logger getLogger() {
			// The base class logs through this logger, so its messages appear under this
			// controller's class name.
			return this._log;
		}

    public static String getBaseServicePath() {
        // Lets other controllers build URIs into this domain without repeating the path literal.
        return servicePath;
    }

}
