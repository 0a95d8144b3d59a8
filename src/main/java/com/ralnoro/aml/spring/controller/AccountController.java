/*
 * Serves an account as a TABLE for the /accounts/{accountNumber} path: it loads the account's
 * current content through the service locator and passes it, with the request, to the inherited
 * generate method.
 */
package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * @RequestMapping marks a physical URI pattern
 * then request is processed by object/method in this class
 */
@Controller
public class AccountController extends AbstractTableController
{
	@RequestMapping(value = "/accounts/{accountNumber}")
	public TABLE getAccount(@PathVariable("accountNumber") String accountNumber,
			HttpServletRequest request) throws ServiceException, SQLException
	{
		// The flag true is passed through unchanged; SQLException and ServiceException propagate
		// to the caller.
		Object object = ServiceLocator.getAccountService()
				.getCurrentAccountContent(accountNumber, true);

		// populate the table.
		return generate(object, request);
	}
}
