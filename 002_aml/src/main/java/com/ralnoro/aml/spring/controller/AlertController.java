/*
 * Serves one alert as a TABLE: the alert service builds the alert from the id and the request, and
 * the inherited generate turns its bean properties into table entries, using the prefix request
 * parameter when it is not empty.
 */
package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class AlertController extends AbstractTableController
{

	@RequestMapping(value = "/alerts/{alertId}")
	public TABLE getAlert(@PathVariable("alertId") String alertId,
			HttpServletRequest request) throws ServiceException
	{
		Object object = ServiceLocator.getAlertService()
					.getComprehensiveAlert(request, alertId);

		return generate(object, request);
	}
}
