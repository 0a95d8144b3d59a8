/*
 * Serves /alerts/{alertId}. It loads the comprehensive alert, passing the servlet request along
 * with the id, and converts the result to a TABLE with the inherited generate.
 */
package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller("alertControllerV1")
public class AlertController extends AbstractTableController {

    @RequestMapping("/alerts/{alertId}")
    public TABLE getAlert(@PathVariable("alertId") final String alertId, final HttpServletRequest request)
            throws ServiceException {
        Object object = ServiceLocator.getAlertService().getComprehensiveAlert(request, alertId);
        return generate(object, request);
    }

}
