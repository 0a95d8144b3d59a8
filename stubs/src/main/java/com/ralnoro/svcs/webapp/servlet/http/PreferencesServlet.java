/* Stand-in for the platform's preferences dialog servlet (not served by any registry). */
package com.ralnoro.svcs.webapp.servlet.http;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The preferences dialog of a web application. The platform's dialog pages are not part of this
 * stand-in: a request to the servlet closes the dialog, that is, it is redirected to the URL that
 * the application gives by {@link #getUrl(HttpServletRequest)}, with the request's own query
 * appended. At start the servlet's bean properties (setters) are filled, by type, from the beans
 * of the root Spring context, if there is one.
 */
public abstract class PreferencesServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	@Override
	public void init() throws ServletException
	{
		super.init();
		WebApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(getServletContext());
		if (context != null)
		{
			context.getAutowireCapableBeanFactory().autowireBeanProperties(this,
					AutowireCapableBeanFactory.AUTOWIRE_BY_TYPE, false);
		}
	}

	/**
	 * @return the URL to go to when the dialog closes; it ends with '?' or '&amp;' when the caller
	 *         may append parameters
	 */
	protected abstract String getUrl(HttpServletRequest request);

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		close(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		close(request, response);
	}

	private void close(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		String url = getUrl(request);
		String query = request.getQueryString();
		if (query != null && query.length() > 0)
		{
			if (!(url.endsWith("?") || url.endsWith("&")))
				url += url.indexOf('?') < 0 ? "?" : "&";
			url += query;
		}
		response.sendRedirect(response.encodeRedirectURL(url));
	}
}
