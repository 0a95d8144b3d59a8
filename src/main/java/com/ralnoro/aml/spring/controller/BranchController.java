/*
 * Serves one branch as a TABLE, by numeric branch id under agp or by branch number under current;
 * the two getBranch overloads differ only in parameter type and service method. The inherited
 * generate flattens the result and joins nested property names in camel case, so address and city
 * become addressCity.
 */
package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class BranchController extends AbstractTableController
{
	@RequestMapping(value = "/branches/{branchId}/agp")
	public TABLE getBranch(@PathVariable("branchId") Long branchId,
			HttpServletRequest request) throws Exception
	{
		Object object = ServiceLocator.getBranchService()
				.getBranchContent(branchId);

		return this.generate(object, request);
	}

	@RequestMapping(value = "/branches/{branchNumber}/current")
	public TABLE getBranch(@PathVariable("branchNumber") String branchNumber,
			HttpServletRequest request) throws Exception
	{
		Object object = ServiceLocator.getBranchService()
				.getCurrentBranchContent(branchNumber);

		return this.generate(object, request);
	}
}
