/* Stand-in for the platform's single sign-on (CAS with its logon server; not served by any registry). */
package com.ralnoro.svcs.security.sso;

import com.ralnoro.commons.rest.spring.ErrorResponseFactory;
import com.ralnoro.commons.rest.util.Error;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServletServerHttpResponse;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.www.BasicAuthenticationEntryPoint;

/**
 * Refuses a request that is not signed in, or whose sign-in failed, as the REST API refuses:
 * 401 with the REST error body (JSON, written by the given message converter), and the HTTP
 * Basic challenge of the realm.
 */
public class SignOnRefusal extends BasicAuthenticationEntryPoint {

	private HttpMessageConverter<Object> messageConverter;

	public void setMessageConverter(HttpMessageConverter<Object> messageConverter) {
		this.messageConverter = messageConverter;
	}

	@Override
	public void commence(HttpServletRequest request, HttpServletResponse response, AuthenticationException refusal)
			throws IOException {
		ResponseEntity<Error> error = ErrorResponseFactory.newResponseEntity(HttpStatus.UNAUTHORIZED,
				refusal.getMessage(), null);
		response.addHeader("WWW-Authenticate", "Basic realm=\"" + getRealmName() + "\"");
		ServletServerHttpResponse body = new ServletServerHttpResponse(response);
		body.setStatusCode(error.getStatusCode());
		messageConverter.write(error.getBody(), MediaType.APPLICATION_JSON, body);
	}
}
