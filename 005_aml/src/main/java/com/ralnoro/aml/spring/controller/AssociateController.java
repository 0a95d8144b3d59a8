/*
 * Exposes two associate lookups as TABLE responses. /associates/{id}/agp takes a numeric id, and
 * /associates/{number}/current takes a string number. Each handler passes the service result and
 * the request to the inherited generate.
 */
package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller("associateControllerV1")
public class AssociateController extends AbstractTableController {

    @RequestMapping("/associates/{associateId}/agp")
    public TABLE getAssociate(@PathVariable("associateId") final Long associateId, final HttpServletRequest request)
            throws Exception {
        Object object = ServiceLocator.getAssociateService().getAssociateContent(associateId);
        return generate(object, request);
    }

    /**
     * This overload differs only by parameter type; Spring chooses the handler by URL path, not by
     * Java overloading.
     */
    @RequestMapping("/associates/{associateNumber}/current")
    public TABLE getAssociate(@PathVariable("associateNumber") final String associateNumber, final HttpServletRequest request)
            throws Exception {
        Object object = ServiceLocator.getAssociateService().getCurrentAssociateContent(associateNumber);
        return generate(object, request);
    }

}
