/* Stand-in for the platform's single sign-on (CAS with its logon server; not served by any registry). */
package com.ralnoro.svcs.security.sso;

import com.ralnoro.svcs.identity.client.IdentityInformationService;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationEventPublisherAware;
import org.springframework.security.authentication.AuthenticationCredentialsNotFoundException;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.event.InteractiveAuthenticationSuccessEvent;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;

/**
 * Signs a user of the logon server in (HTTP Basic, Spring Security's BasicAuthenticationFilter)
 * and leaves what the platform's sign-in leaves: the CAS authentication in Spring Security's
 * context, the user context in the session attribute "sasUserContext_s", the user's business unit
 * group "CS-&lt;unit&gt;" in the identity information service, and the interactive sign-in event.
 * A request that is not signed in (here or earlier in its session), or whose sign-in fails, is
 * refused by the entry point.
 */
public class SingleSignOnFilter extends BasicAuthenticationFilter implements ApplicationEventPublisherAware {

	public static final String SESSION_USER_CONTEXT = "sasUserContext_s";

	private IdentityInformationService identityInformationService;

	private ApplicationEventPublisher eventPublisher;

	public SingleSignOnFilter(AuthenticationManager logonServer, AuthenticationEntryPoint refusal) {
		super(logonServer, refusal);
	}

	public void setIdentityInformationService(IdentityInformationService identityInformationService) {
		this.identityInformationService = identityInformationService;
	}

	public void setApplicationEventPublisher(ApplicationEventPublisher eventPublisher) {
		this.eventPublisher = eventPublisher;
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, final FilterChain chain)
			throws IOException, ServletException {
		super.doFilter(req, res, new FilterChain() {
			public void doFilter(ServletRequest request, ServletResponse response) throws IOException, ServletException {
				if (SecurityContextHolder.getContext().getAuthentication() == null) {
					getAuthenticationEntryPoint().commence((HttpServletRequest) request, (HttpServletResponse) response,
							new AuthenticationCredentialsNotFoundException("Not signed in"));
				} else {
					chain.doFilter(request, response);
				}
			}
		});
	}

	@Override
	protected void onSuccessfulAuthentication(HttpServletRequest request, HttpServletResponse response,
			Authentication signIn) {
		LogonUser user = (LogonUser) signIn.getPrincipal();
		identityInformationService.addGroupMember("CS-" + user.getBusinessUnit(), user.getUsername());
		request.getSession().setAttribute(SESSION_USER_CONTEXT, user.newUserContext());
		eventPublisher.publishEvent(new InteractiveAuthenticationSuccessEvent(signIn, getClass()));
	}
}
