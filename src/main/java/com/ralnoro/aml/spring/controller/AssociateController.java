/*
 * Serves one associate as a TABLE in two forms: by numeric id under agp through
 * getAssociateContent, and by associate number under current through getCurrentAssociateContent.
 * Both pass the result and the request to the inherited generate, which flattens bean properties
 * into entries, drops Class values and records null as an empty string.
 */
package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class AssociateController extends AbstractTableController
{

	@RequestMapping(value = "/associates/{associateId}/agp")
	public TABLE getAssociate(
			@PathVariable("associateId") Long associateId,
			HttpServletRequest request) throws Exception
	{
		Object object = ServiceLocator.getAssociateService()
				.getAssociateContent(associateId);
		return generate(object, request);
	}

	@RequestMapping(value = "/associates/{associateNumber}/current")
	public TABLE getAssociate(
			@PathVariable("associateNumber") String associateNumber,
			HttpServletRequest request) throws Exception
	{
		Object object = ServiceLocator.getAssociateService()
				.getCurrentAssociateContent(associateNumber);
		return generate(object, request);
	}

}
