package com.ralnoro.aml.util;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.svcs.security.authentication.client.AuthenticationClient;
import com.ralnoro.svcs.security.authentication.client.AuthenticationClientHolder;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import org.apache.http.Header;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Utility class for retrieving current user identity information and
 * authenticating access to the CAS server.
 */
public class CASAuthenticationUtil {
	
	private final Logger logger = LogManager.getLogger(getClass());
	
	/**
	 * Convenience method for retrieving the Logger.
	 * 
	 * @return The Logger
	 */
	private Logger getLogger() {
		return logger;
	}
	
	protected static final String SASLOGON = "SASLogon";
	
	/**
	 * Generate the Authorization Header using the current application user
	 * identity.
	 * 
	 * @return Header The HTTP Header containing the Basic ticket.
	 * @throws ServiceException if there was a problem talking to the metadata server. 
	 * @throws RemoteException if there was a problem talking to the IOM
	 */
	protected Header getAuthorizationHeader() throws ServiceException, RemoteException {
		Credentials credentials = getUserIdentity();
		// Returns a Basic header, or null if getUserIdentity returned null, which happens for
		// PAM and SSPI.
		if (credentials == null) {
			return null;
		}
		return BasicScheme.authenticate(credentials, "UTF-8", false);
	}

	/**
	 * Retrieve the current user identity credentials using the
	 * CASAuthenticator.
	 * 
	 * @return UsernamePasswordCredentials The UserID/Password credentials
	 *         object.
	 * @throws ServiceException if there was a problem talking to the metadata server.
	 * @throws RemoteException if there was a problem talking to the IOM
	 */
	private UsernamePasswordCredentials getUserIdentity() throws ServiceException, RemoteException {

		UserContextInterface userContext = RequestContextHolder.getRequestContext().getUserContext();
		// The return value is discarded.
		userContext.getName();
		// retrieving the user identity from the user context, when using PAM or
		// SSPI will be null
		ServerInterface authServer = userContext.getAuthServer();
		if (authServer != null) { // will be null for PAM & SSPI
			// Produces a generated principal and credential pair that is used in place of the
			// user's real password.
			UserIdentityInterface identity = authServer.generatePassword(null);
			String userId = (String) identity.getPrincipal();
			String password = (String) identity.getCredential();
			return new UsernamePasswordCredentials(userId, password);
		}

		return null;
	}

    /**
     * @param serviceRequestUri The requested service
     * @return The serviceRequestUri with a ticketized appended to the query string.
     * @throws com.ralnoro.aml.service.ServiceException if the user identity could not be retrieved
     */
    protected String acquireTicketizedUri(String serviceRequestUri) throws com.ralnoro.aml.service.ServiceException
    {
        String ticketizedUri = null;
        UsernamePasswordCredentials identity = null;
        try
        {
            identity = getUserIdentity();
        }
        catch (Exception e)
        {
            throw new com.ralnoro.aml.service.ServiceException("Could not retrieve user identity");
        }
        if (identity != null)
        {
            String userId = identity.getUserName();
            String password = identity.getPassword();
            AuthenticationClient newAuthClient = new AuthenticationClient(getLogonUri(serviceRequestUri));
            newAuthClient.logon(userId, password);
            // The new client replaces any existing holder entry, and the ticket is then taken
            // through the holder.
            AuthenticationClientHolder.set(newAuthClient);
            AuthenticationClient authClient = AuthenticationClientHolder.get();
            String ticket = authClient.acquireTicket(serviceRequestUri);
            if (ticket == null)
            {
                getLogger().error("Could not acquire authentication ticket for request:" + serviceRequestUri);
            }
            // A null ticket is still appended, which produces "ticket=null".
            ticketizedUri = ticketize(serviceRequestUri, ticket);
        }
        return ticketizedUri;
    }

    /**
     * @param requestUri The requested service
     * @return The URI for the SASLogon server
     */
    protected String getLogonUri(String requestUri)
    {
        String urlStr = null;
        URL url;
        try
        {
            url = new URL(requestUri);
            urlStr = url.getProtocol() + "://" + url.getHost();
            if (url.getPort() != -1)
            {
                urlStr += ":" + url.getPort();
            }
            urlStr += "/" + SASLOGON;
        }
        catch (MalformedURLException e)
        {
            // On a malformed URI this returns null, which then reaches the AuthenticationClient
            // constructor.
            getLogger().error(e);
        }
        return urlStr;
    }

    /**
     * Appends the ticket to the ticket query string.
     * 
     * @param uri The payload URI
     * @param ticket The authentication ticket granted by SASLogon
     * @return The ticketized URI (with ticket appended to the query string).
     */
    protected String ticketize(String uri, String ticket)
    {
        // The ticket is appended without URL encoding.
        if (uri.contains("?"))
        {
            return uri + "&ticket=" + ticket;
        }
        return uri + "?ticket=" + ticket;
    }
}
