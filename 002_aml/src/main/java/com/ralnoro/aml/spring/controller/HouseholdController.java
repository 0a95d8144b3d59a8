/*
 * Serves the current content of one household as a TABLE, fetched by household number with a true
 * flag and flattened by the inherited generate, which also applies the request's prefix parameter
 * when it is not empty.
 */
package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class HouseholdController extends AbstractTableController
{

	@RequestMapping(value = "/households/{householdNumber}")
	public TABLE getHousehold(
			@PathVariable("householdNumber") String householdNumber,
			HttpServletRequest request) throws Exception
	{
		Object object = ServiceLocator.getHouseholdService()
				.getCurrentHouseholdContent(householdNumber, true);
		return this.generate(object, request);
	}
}
