/*
 * Exposes two branch lookups as TABLE responses. /branches/{id}/agp takes a numeric id, and
 * /branches/{number}/current takes a string number. Each handler hands the service result and the
 * request to the inherited generate.
 */
package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller("branchControllerV1")
public class BranchController extends AbstractTableController {

    @RequestMapping("/branches/{branchId}/agp")
    public TABLE getBranch(@PathVariable("branchId") final Long branchId, final HttpServletRequest request)
            throws Exception {
        Object object = ServiceLocator.getBranchService().getBranchContent(branchId);
        return generate(object, request);
    }

    /**
     * Shares its method name with the handler above; the /current path selects this one.
     */
    @RequestMapping("/branches/{branchNumber}/current")
    public TABLE getBranch(@PathVariable("branchNumber") final String branchNumber, final HttpServletRequest request)
            throws Exception {
        Object object = ServiceLocator.getBranchService().getCurrentBranchContent(branchNumber);
        return generate(object, request);
    }

}
