/*
 * Serves GET /transactions/{transactionId}: TransactionService loads the transaction together with
 * the related data named in the optional relationships parameter, and the result is wrapped in a
 * TransactionRep with a self link and returned in the requested format. A null result raises
 * NotFoundException.
 */
package com.ralnoro.aml.services.rest.controller;

import com.ralnoro.aml.service.TransactionService;
import com.ralnoro.aml.services.domain.Transaction;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.TransactionRep;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * TransactionController exposes transaction functionality to the REST API.
 */
@Controller
@RequestMapping(value = "/transactions")
public class TransactionController extends BaseController
{
	/**
	 * Resource path segment, matching the class-level mapping and returned by getBaseServicePath.
	 */
	private static final String	servicePath	= "transactions";
	private final Logger		_log		= Logger.getLogger(getClass());
	
	@Autowired
	private TransactionService	transactionService;
	
	@Override
	protected Logger getLogger() { return _log; }
	
	/**
	 * The pattern has no leading slash, but Spring joins it to the class mapping as
	 * /transactions/{transactionId}.
	 */
	@RequestMapping(value = "{transactionId}", method = RequestMethod.GET, produces =
		{"application/vnd.sas.aml.transaction+json", 
		"application/vnd.sas.aml.transaction+xml",
		"application/xml",
		"application/json",
		"application/vnd.sas.aml.table+json",
		"application/vnd.sas.aml.table+xml",
		"text/csv"})
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	public ResponseEntity<?> getTransaction(@PathVariable("transactionId") String transactionId,
			@RequestParam(value = "relationships", required = false) String relationships,
			HttpServletRequest request) throws Exception
	{
		// getRelationshipsToInclude converts the optional relationships text for the service, as
		// the risk assessment lookup does; a null result means not found.
		Transaction trans = transactionService.getComprehensiveTransaction(transactionId, getRelationshipsToInclude(relationships));
		if (trans != null)
		{
			TransactionRep content = new TransactionRep(trans);

			addLinks(content.getLinks(), request, getSelfLink(request));

			return createResponseEntity(content, request, HttpStatus.OK, null);
		}
		else throw new NotFoundException();
	}
	
	/**
	 * Lets other code build links to transactions from this segment, prefixing "/" itself.
	 */
	public static String getBaseServicePath()
	{
		return TransactionController.servicePath;
	}
}
