/*
 * Serves transactions as TABLEs: one transaction by number, one transaction within an alert, or an
 * alert's replicated, triggered or core transactions. Every method passes the transaction service
 * result to the inherited generate; a List result becomes rows numbered from 1, where only string,
 * date and number properties of each element are kept and nested objects are dropped.
 */
package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class TransactionController extends AbstractTableController
{

	@RequestMapping(value = "/transactions/{transactionNumber}")
	public TABLE getTransaction(
			@PathVariable("transactionNumber") String transactionNumber,
			HttpServletRequest request) throws Exception
	{
		Object object = ServiceLocator.getTransactionService()
				.getComprehensiveTransaction(transactionNumber);

		return generate(object, request);
	}

	@RequestMapping(value = "/alerts/{alertId}/transactions/{transactionId}")
	public TABLE getTransaction(
			@PathVariable("alertId") String alertId,
			@PathVariable("transactionId") String transactionId,
			@RequestParam("alertDateTime") String alertDateTime,
			@RequestParam("trigger") String trigger,
			HttpServletRequest request) throws Exception
	{
		Object object = ServiceLocator.getTransactionService()
				.getComprehensiveTransaction(alertId, transactionId,
						alertDateTime, trigger);

		return generate(object, request);
	}

	@RequestMapping(value = "/alerts/{alertId}/replicated_transactions")
	public TABLE getReplicatedTransactions(
			@PathVariable("alertId") String alertId) throws ServiceException
	{
		// The three list methods take no request argument, so generate reads the request from the
		// context that RequestFilter stored.
		Object object = ServiceLocator.getTransactionService()
				.getReplicatedTransactions(alertId);

		return generate(object);
	}

	@RequestMapping(value = "/alerts/{alertId}/triggered_transactions")
	public TABLE getTriggeredTransactions(
			@PathVariable("alertId") String alertId) throws ServiceException
	{
		Object object = ServiceLocator.getTransactionService()
				.getTriggeredTransactions(alertId);

		return generate(object);
	}

	@RequestMapping(value = "/alerts/{alertId}/all_transactions")
	public TABLE getAllTransactions(@PathVariable("alertId") String alertId)
			throws ServiceException
	{
		Object object = ServiceLocator.getTransactionService()
				.getCoreTransactions(alertId);

		return generate(object);
	}

}
