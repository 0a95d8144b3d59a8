/*
 * Exposes GET /apiMeta/doc/swagger, returning as JSON with status 200 the ApiDoc built by the
 * injected DocumentationService; the "/apiMeta" entry in DocumentationConfig's ignored paths
 * concerns this endpoint's area.
 */
package com.ralnoro.aml.services.rest.documentation;

import com.ralnoro.aml.services.rest.documentation.domain.ApiDoc;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/apiMeta/doc/swagger")
public class DocumentationController{
	
	@Autowired
	private DocumentationService documentationService;
	
	/**
	 * This API returns the swagger documentation in JSON format.
	 * 
	 * @return
	 */
	@RequestMapping(method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE})
	@ResponseBody
	public ResponseEntity<ApiDoc> getSwaggerDoc() {
		// Whatever the service returns, null included, is sent unchanged with status 200.
		ApiDoc apiDoc = documentationService.getSwaggerDoc();
		return new ResponseEntity<ApiDoc>(apiDoc, HttpStatus.OK); 
	}
		
}
