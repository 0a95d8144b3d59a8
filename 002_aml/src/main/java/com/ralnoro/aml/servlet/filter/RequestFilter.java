/*
 * Lets a request through only when the validation service accepts the application key taken from
 * it, and keeps a per-request context around the whole call. onDoFilter first stores the request
 * and response in a new context, which AbstractTableController.generate(Object) later reads to get
 * the request. A rejected application is logged and answered with either a 403 or a forwarded
 * message page, and the context is cleared in every case.
 */
package com.ralnoro.aml.servlet.filter;

import com.ralnoro.aml.util.RequestContext;
import com.ralnoro.aml.util.RequestContextHolder;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.framework.webapp.servlet.OncePerRequestFilter;
import com.ralnoro.svcs.validation.client.SystemValidationServiceInterface;

import java.io.IOException;
import java.text.MessageFormat;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.springframework.beans.factory.annotation.Autowired;

public class RequestFilter extends OncePerRequestFilter
{
	/**
	 * Set by Spring through the required setter; check() is called on it for every request.
	 */
	private SystemValidationServiceInterface systemValidationService;

	@Override
	public void onDoFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException
	{
		RequestContext requestContext = RequestContextHolder
				.createRequestContext();
		requestContext.setServletRequest(request);
		requestContext.setServletResponse(response);

		try
		{
			String appName = FrameworkHelper
					.getApplicationKey((HttpServletRequest) request);
			boolean appValidated = systemValidationService.check(appName);
			if (!appValidated)
			{
				Logger.getLogger(getClass()).error(
						MessageFormat.format(
								"Application ''{0}'' is not licensed",
								appName));
				
				// Requests to controller URIs get a bare 403 with no page, and the return skips
				// the forward below.
				if (((HttpServletRequest) request).getRequestURI().contains("/controller/"))
				{
					((HttpServletResponse) response).sendError(HttpServletResponse.SC_FORBIDDEN, "Application not licensed");
					
					return;
				}
				
				ActionMessages messages = new ActionMessages();
				messages.add("information", new ActionMessage(
						"message.unlicensedApplication.txt"));
				request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",
						messages);

				request.getRequestDispatcher("/serverMessage.jsp").forward(
						request, response);
				return;
			}
			chain.doFilter(request, response);
		}
		finally
		{
			// Clearing in finally covers the normal path, both early returns and any exception
			// thrown by the chain.
			requestContext.clear();
			RequestContextHolder.discardRequestContext();
		}
	}

	@Autowired(required = true)
	public void setSystemValidationService(
			SystemValidationServiceInterface systemValidationService)
	{
		this.systemValidationService = systemValidationService;
	}
}
