package com.ralnoro.aml.test;

import com.ralnoro.aml.util.RequestContext;
import com.ralnoro.aml.util.RequestContextHolder;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.services.information.LocalMetadataServer;
import com.ralnoro.services.user.LocalUserContext;
import com.ralnoro.svcs.identity.client.IdentityInformationService;
import com.ralnoro.svcs.security.sso.SingleSignOnFilter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jasig.cas.client.validation.AssertionImpl;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.cas.authentication.CasAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

/**
 * A made-up user signed in as the sign-in filter (SingleSignOnFilter) leaves one: the CAS
 * authentication of the thread, the user context in the session attribute "sasUserContext_s"
 * (granted the given capabilities, signed in to its server), a business unit group "CS-&lt;unit&gt;"
 * in the identity service, and the request context of the thread that the request filter makes
 * (MockMvc runs no filters; SignOnIT signs in through them).
 */
public class SignedInUser implements RequestPostProcessor {

    private final String userId;
    private final MockHttpSession session = new MockHttpSession();
    private final LocalUserContext userContext;

    public SignedInUser(IdentityInformationService identity, String userId, String businessUnit,
            UserCapability... capabilities) {
        this.userId = userId;
        // The membership goes into the identity service passed in and is never removed, so it
        // lasts as long as that service does.
        identity.addGroupMember("CS-" + businessUnit, userId);
        LocalMetadataServer authServer = new LocalMetadataServer();
        authServer.setUserId(userId);
        userContext = new LocalUserContext(userId, authServer);
        // The capability ids, with duplicates kept once; no capabilities gives an empty set.
        Set<String> granted = new HashSet<String>();
        for (UserCapability capability : capabilities)
            granted.add(capability.getCapabilityId());
        userContext.setGrantedActions(granted);
        session.setAttribute(SingleSignOnFilter.SESSION_USER_CONTEXT, userContext);
    }

    /** Gives the user these roles (queues are open to the holders of their access role). */
    public SignedInUser withRoles(String... roles) {
        // Replaces any roles set before.
        userContext.setRoles(Arrays.asList(roles));
        return this;
    }

    @Override
    public MockHttpServletRequest postProcessRequest(MockHttpServletRequest request) {
        // Every request that this instance handles shares the one session made with the user
        // context.
        request.setSession(session);
        // MockMvc runs no filters, so the thread's request context is made here as the request
        // filter would make it.
        RequestContext requestContext = RequestContextHolder.createRequestContext();
        requestContext.setServletRequest(request);
        User details = new User(userId, "none", Collections.<GrantedAuthority>emptyList());
        // Set on the current thread's security context and never cleared here. It stays in force
        // for later requests on that thread until another authentication replaces it.
        SecurityContextHolder.getContext().setAuthentication(new CasAuthenticationToken("test", userId, "none",
            Collections.singletonList(new SimpleGrantedAuthority("ROLE_USER")), details, new AssertionImpl(userId)));
        return request;
    }
}
