/*
 * Serves /households/{householdNumber}. It loads the current household content, passing true as
 * the second argument, and converts it to a TABLE through the inherited generate.
 */
package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller("householdControllerV1")
public class HouseholdController extends AbstractTableController {

    @RequestMapping("/households/{householdNumber}")
    public TABLE getHousehold(@PathVariable("householdNumber") final String householdNumber, final HttpServletRequest request)
            throws Exception {
        Object object = ServiceLocator.getHouseholdService().getCurrentHouseholdContent(householdNumber, true);
        return generate(object, request);
    }

}
