package com.ralnoro.aml.servlet;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SessionStoreServlet extends HttpServlet
{
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		saveParameters(req);
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		saveParameters(req);
	}

	/**
	 * Copies each request parameter into the session under its own name. Multi-valued parameters
	 * keep only the first value, and same-named attributes are overwritten.
	 */
	private void saveParameters(HttpServletRequest req)
	{
		// Creates a session if the request has none.
		HttpSession session = req.getSession();
		Enumeration<?> parameters = req.getParameterNames();
		while (parameters.hasMoreElements())
		{
			String name = parameters.nextElement().toString();
			String value = req.getParameter(name);
			session.setAttribute(name, value);
		}
	}
}
