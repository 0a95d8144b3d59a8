package com.ralnoro.aml.servlet;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

public class SessionStoreServlet extends HttpServlet
{
    /** the session attribute naming the attributes that this servlet has stored */
    private static final String STORED_NAMES = "sessionStoreNames";

    protected void doPost(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException
    {
        saveParameters(req);
    }

    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException
    {
        saveParameters(req);
    }

    @SuppressWarnings("unchecked")
    private void saveParameters(final HttpServletRequest req)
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
