/*
 * Serves /accounts/{accountNumber}. It fetches the current account content from the account
 * service, passing true as the second argument, and converts it through the inherited generate, so
 * the prefix and includeLinks parameters apply.
 */
package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller("accountControllerV1")
public class AccountController extends AbstractTableController {

    @RequestMapping("/accounts/{accountNumber}")
    public TABLE getAccount(@PathVariable("accountNumber") final String accountNumber, final HttpServletRequest request)
            throws ServiceException {
        Object object = ServiceLocator.getAccountService().getCurrentAccountContent(accountNumber, true);
        return generate(object, request);
    }

}
