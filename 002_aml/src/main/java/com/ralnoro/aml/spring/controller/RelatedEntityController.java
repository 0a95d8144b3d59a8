/*
 * Serves a customer's related entities as a TABLE in two forms, by numeric customer id under agp
 * and by customer number under current; generate flattens the result and numbers list rows from 1.
 */
package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class RelatedEntityController extends AbstractTableController
{
	@RequestMapping(value = "/customers/{customerId}/related_entity/agp")
	public TABLE getRelatedEntity(
			@PathVariable("customerId") Long customerId) throws Exception
	{
		Object object = ServiceLocator.getRelatedEntitiesService()
				.getCustomerRelatedEntitiesContent(customerId.longValue());

		// Without a request argument, generate takes the request from the RequestContext that
		// RequestFilter stored, so the prefix parameter still applies.
		return this.generate(object);
	}

	@RequestMapping(value = "/customers/{customerNumber}/related_entity/current")
	public TABLE getRelatedEntity(
			@PathVariable("customerNumber") String customerNumber,
			HttpServletRequest request) throws Exception
	{
		Object object = ServiceLocator.getRelatedEntitiesService()
				.getCustomerRelatedEntitiesContent(customerNumber);

		return this.generate(object, request);
	}

}
