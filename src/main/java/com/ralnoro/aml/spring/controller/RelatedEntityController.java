/*
 * Serves a customer's related entities as a TABLE from two URLs: /agp takes a numeric customer id
 * and /current takes a customer number. Each handler fetches content from the related-entities
 * service and passes it to the inherited generate.
 */
package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller("relatedEntityControllerV1")
public class RelatedEntityController extends AbstractTableController {

	/**
	 * Because customerId is a Long, Spring must convert the path segment before this method runs,
	 * so a non-numeric segment never reaches the service.
	 */
	@RequestMapping("/customers/{customerId}/related_entity/agp")
	public TABLE getRelatedEntity(@PathVariable("customerId") Long customerId) throws Exception {

		Object relatedEntities = ServiceLocator.getRelatedEntitiesService().getCustomerRelatedEntitiesContent(customerId);
		// This handler calls the one-argument generate, so the request is not passed on, unlike in
		// /current.
		return generate(relatedEntities);

	}
	
	@RequestMapping("/customers/{customerNumber}/related_entity/current")
	public TABLE getRelatedEntity(@PathVariable("customerNumber") String customerNumber, HttpServletRequest request) throws Exception {

		Object relatedEntities = ServiceLocator.getRelatedEntitiesService().getCustomerRelatedEntitiesContent(customerNumber);
		return generate(relatedEntities, request);

	}

}
