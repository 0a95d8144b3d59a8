/*
 * Serves one customer as a TABLE through four URI forms that combine an optional date with an
 * optional transactionRows count. Each form calls getComprehensiveCustomer with true and the
 * request, passes null when the URI has no row count, and hands the result to the inherited
 * generate.
 */
package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * @RequestMapping marks a physical URI pattern
 * then request is processed by object/method in this class
 */
@Controller
public class CustomerController extends AbstractTableController
{

	/**
	 * The row count is null here, as it is in the date-only form below.
	 */
	@RequestMapping(value = "/customers/{customerNumber}")
	public TABLE getCustomer(
			@PathVariable("customerNumber") String customerNumber,
			HttpServletRequest request) throws Exception
	{
		Object object = ServiceLocator.getCustomerService().getComprehensiveCustomer(
				customerNumber, true, null, request);

		return generate(object, request);
	}

	/**
	 * A transactionRows segment that is not an integer fails the Integer conversion, so the
	 * request fails before the service is called.
	 */
	@RequestMapping(value = "/customers/{customerNumber}/transactionRows/{transactionRows}")
	public TABLE getCustomer(
			@PathVariable("customerNumber") String customerNumber,
			@PathVariable("transactionRows") Integer transactionRows,
			HttpServletRequest request) throws Exception
	{
		Object object = ServiceLocator.getCustomerService().getComprehensiveCustomer(
				customerNumber, true, transactionRows, request);

		return generate(object, request);
	}

	/**
	 * The date stays a String, and its format is left to the customer service.
	 */
	@RequestMapping(value = "/customers/{customerNumber}/date/{date}")
	public TABLE getCustomer(
			@PathVariable("customerNumber") String customerNumber,
			@PathVariable("date") String date,
			HttpServletRequest request) throws Exception
	{
		Object object = ServiceLocator.getCustomerService().getComprehensiveCustomer(
				customerNumber, date, true, null, request);

		return generate(object, request);
	}

	/**
	 * With both segments present, the date and the row count go together to the five-argument
	 * overload.
	 */
	@RequestMapping(value = "/customers/{customerNumber}/date/{date}/transactionRows/{transactionRows}")
	public TABLE getCustomer(
			@PathVariable("customerNumber") String customerNumber,
			@PathVariable("date") String date,
			@PathVariable("transactionRows") Integer transactionRows,
			HttpServletRequest request) throws Exception
	{
		Object object = ServiceLocator.getCustomerService().getComprehensiveCustomer(
				customerNumber, date, true, transactionRows, request);

		return generate(object, request);
	}
}
