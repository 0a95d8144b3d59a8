/* Stand-in for the platform's method invocation servlet (not served by any registry). */
package com.ralnoro.servlet.util;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Lets page scripts call back into a server class: calls the public static method named by the
 * parameter METHOD_PARAMETER (default "parseDate") with the request and the response, on the
 * class named by CLASS_PARAMETER. Only classes of the application's own packages
 * (com.ralnoro.) are called.
 */
public class MethodInvocationServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	public static final String CLASS_PARAMETER = "CLASS_PARAMETER";
	public static final String METHOD_PARAMETER = "METHOD_PARAMETER";

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String className = request.getParameter(CLASS_PARAMETER);
		String methodName = request.getParameter(METHOD_PARAMETER);
		if (methodName == null || methodName.length() == 0) {
			methodName = "parseDate";
		}
		if (className == null || !className.startsWith("com.ralnoro.")) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		try {
			Class<?> c = Class.forName(className);
			Method m = c.getMethod(methodName, HttpServletRequest.class, HttpServletResponse.class);
			if (!Modifier.isStatic(m.getModifiers())) {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST);
				return;
			}
			m.invoke(null, request, response);
		} catch (ClassNotFoundException e) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		} catch (NoSuchMethodException e) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		} catch (IllegalAccessException e) {
			throw new ServletException(e);
		} catch (InvocationTargetException e) {
			throw new ServletException(e.getTargetException());
		}
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}
}
