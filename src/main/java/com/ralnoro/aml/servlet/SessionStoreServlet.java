package com.ralnoro.aml.servlet;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SessionStoreServlet extends HttpServlet
{
	/** the session attribute naming the attributes that this servlet has stored */
	private static final String STORED_NAMES = "sessionStoreNames";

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

	@SuppressWarnings("unchecked")
	private void saveParameters(HttpServletRequest req)
	{
		// Only a logged-on user's session keeps the screens' values, and none of them replaces an
		// attribute that the application itself keeps there (the user, the profile...).
		HttpSession session = req.getSession(false);
		if (session == null || session.getAttribute("sasamlUser") == null)
			return;
		Set<String> stored = (Set<String>) session.getAttribute(STORED_NAMES);
		if (stored == null)
		{
			stored = new HashSet<String>();
			session.setAttribute(STORED_NAMES, stored);
		}
		Enumeration<?> parameters = req.getParameterNames();
		while (parameters.hasMoreElements())
		{
			String name = parameters.nextElement().toString();
			if (session.getAttribute(name) != null && !stored.contains(name))
				continue;
			String value = req.getParameter(name);
			stored.add(name);
			session.setAttribute(name, value);
		}
	}
}
