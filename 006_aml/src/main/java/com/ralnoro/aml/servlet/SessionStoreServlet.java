package com.ralnoro.aml.servlet;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.Enumeration;

public class SessionStoreServlet extends HttpServlet
{
    protected void doPost(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException
    {
        saveParameters(req);
    }

    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException
    {
        saveParameters(req);
    }

    /**
     * Copies every request parameter into the session under its own name, creating a session if
     * none exists. Only the first value of a multi-valued parameter is stored, and no response
     * body is written.
     */
    private void saveParameters(final HttpServletRequest req)
    {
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
