/*
 * Serves /external_parties/{externalPartyId} by loading the external party content for the numeric
 * id and converting it to a TABLE with the inherited generate, which honours the request's prefix
 * and includeLinks parameters.
 */
package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller("externalPartyControllerV1")
public class ExternalPartyController extends AbstractTableController {

    @RequestMapping("/external_parties/{externalPartyId}")
    public TABLE getExternalParty(@PathVariable("externalPartyId") final Long externalPartyId,
            final HttpServletRequest request) throws Exception {
        Object object = ServiceLocator.getExternalPartyService().getExternalPartyContent(externalPartyId);
        return generate(object, request);
    }

}
