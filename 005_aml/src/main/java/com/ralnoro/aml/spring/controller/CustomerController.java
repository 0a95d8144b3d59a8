/*
 * Serves comprehensive customer data as a TABLE through four paths: customer number alone, or
 * combined with an optional date segment and an optional transactionRows segment. Each path calls
 * a getComprehensiveCustomer overload, passing true and the servlet request, then converts the
 * result with the inherited generate.
 */
package com.ralnoro.aml.spring.controller;

import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.fsd.integration.jaxb.TABLE;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller("customerControllerV1")
public class CustomerController extends AbstractTableController {

    @RequestMapping("/customers/{customerNumber}")
    public TABLE getCustomer(@PathVariable("customerNumber") final String customerNumber, final HttpServletRequest request)
            throws Exception {
        // When the path has no transactionRows segment, null is passed in its place. The request
        // goes to the service as well as to generate.
        Object object = ServiceLocator.getCustomerService().getComprehensiveCustomer(customerNumber, true, null, request);
        return generate(object, request);
    }

    @RequestMapping("/customers/{customerNumber}/transactionRows/{transactionRows}")
    public TABLE getCustomer(@PathVariable("customerNumber") final String customerNumber,
            @PathVariable("transactionRows") final Integer transactionRows, final HttpServletRequest request)
            throws Exception {
        Object object = ServiceLocator.getCustomerService().getComprehensiveCustomer(customerNumber, true, transactionRows,
                request);
        return generate(object, request);
    }

    @RequestMapping("/customers/{customerNumber}/date/{date}")
    public TABLE getCustomer(@PathVariable("customerNumber") final String customerNumber,
            @PathVariable("date") final String date, final HttpServletRequest request)
            throws Exception {
        // The date path segment is passed on as the raw string; this method does not parse it.
        Object object = ServiceLocator.getCustomerService().getComprehensiveCustomer(customerNumber, date, true, null,
                request);
        return generate(object, request);
    }

    @RequestMapping("/customers/{customerNumber}/date/{date}/transactionRows/{transactionRows}")
    public TABLE getCustomer(@PathVariable("customerNumber") final String customerNumber,
            @PathVariable("date") final String date,
            @PathVariable("transactionRows") final Integer transactionRows, final HttpServletRequest request)
            throws Exception {
        // Both optional segments are present here, so the date string and the row count are both
        // forwarded.
        Object object = ServiceLocator.getCustomerService().getComprehensiveCustomer(customerNumber, date, true,
                transactionRows, request);
        return generate(object, request);
    }

}
