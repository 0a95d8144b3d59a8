/*
 * Serves one external party as a TABLE, looked up by a numeric id that Spring converts from the
 * URI and flattened by the inherited generate together with the request's prefix parameter.
 */
package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ExternalPartyController extends AbstractTableController
{
	
	@RequestMapping(value = "/external_parties/{externalPartyId}")
	public TABLE getExternalParty(
			@PathVariable("externalPartyId") Long externalPartyId,
			HttpServletRequest request) throws Exception
	{
		Object object = ServiceLocator.getExternalPartyService()
				.getExternalPartyContent(externalPartyId);

		return this.generate(object, request);
	}
}
