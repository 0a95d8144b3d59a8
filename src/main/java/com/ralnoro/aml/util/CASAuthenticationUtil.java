package com.ralnoro.aml.util;

import com.ralnoro.svcs.security.authentication.client.AuthenticationClient;
import com.ralnoro.svcs.security.authentication.client.AuthenticationClientHolder;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.log4j.Logger;

/**
 * This utility class is used for managing credentials and tickets used to authorize requests.
 */
public class CASAuthenticationUtil {

    private final  Logger logger = Logger.getLogger( this.getClass() );

    protected static final String SASLOGON = "SASLogon";

    private Logger getLogger() { return logger; }

    @SuppressWarnings("deprecation")
    protected Header getAuthorizationHeader() throws com.ralnoro.services.ServiceException, java.rmi.RemoteException {
        Credentials creds = this.getUserIdentity();
        // Basic scheme, UTF-8 credentials, false meaning an Authorization header rather than a
        // proxy one; a null creds from getUserIdentity gives no header.
        if (creds == null) {
            return null;
        }
        Header authorizationHeader = BasicScheme.authenticate(creds, "UTF-8", false);
        return authorizationHeader;
    }
    /**
     * @return The Credentials for the calling user, or null if there is no authentication server
     * @throws com.ralnoro.services.ServiceException
     */
    private UsernamePasswordCredentials getUserIdentity() throws com.ralnoro.services.ServiceException, java.rmi.RemoteException {
        com.ralnoro.services.user.UserContextInterface userContextIntf = RequestContextHolder.getRequestContext().getUserContext();
        // The result is discarded; the call only touches the user context before the auth server
        // is read.
        userContextIntf.getName();
        com.ralnoro.services.information.ServerInterface authServer = userContextIntf.getAuthServer();
        if(authServer != null) {
            // Asks the authentication server for a generated password for the current user;
            // principal and credential are cast to String.
            com.ralnoro.services.user.UserIdentityInterface userIdIntf = authServer.generatePassword(null);
            String userId = (String) userIdIntf.getPrincipal();
            String password = (String) userIdIntf.getCredential();
            return new UsernamePasswordCredentials(userId, password);
        }
        else {
            return null;
        }
    }
    
    /**
     * Acquire a ticketized URI that allows for access to the specified uri
     * @param serviceRequestUri The URI that will be accessed; this forms the logon request sent to SASLogon
     * @return the ticketized URI for this request
     * @throws com.ralnoro.aml.service.ServiceException 
     */
    protected String acquireTicketizedUri(String serviceRequestUri) throws com.ralnoro.aml.service.ServiceException {
        String ticketizedUri = null;
        UsernamePasswordCredentials identity = null;
        // Any failure, checked or runtime, becomes one ServiceException and the cause is dropped.
        try { identity = getUserIdentity(); } 
        catch (Exception e) {  
            throw new com.ralnoro.aml.service.ServiceException("Could not retrieve user identity");
        }
        // With no authentication server the method returns null rather than a URI.
        if(identity != null) {
            String userId = identity.getUserName();
            String password = identity.getPassword();
            AuthenticationClient newAuthClient = new AuthenticationClient( getLogonUri(serviceRequestUri)); 
            newAuthClient.logon( userId , password );
            // The new client is stored in the holder and read back, so the ticket comes from
            // whatever the holder returns after this set.
            AuthenticationClientHolder.set(newAuthClient);
            AuthenticationClient authClient = AuthenticationClientHolder.get();
            String ticket = authClient.acquireTicket(serviceRequestUri);
            // A null ticket is only logged; the URI is still built and ends in "ticket=null".
            if(ticket == null){
                getLogger().error("Could not acquire authentication ticket for request:" + serviceRequestUri);
            }
            ticketizedUri = this.ticketize(serviceRequestUri, ticket);
        }
        return ticketizedUri;
    }
    /**
     * Format a logon URI given a serviceRequestUri.
     * @param requestUri The serviceRequestUri for which a logon URI is required.
     * @return The SASLogon URI for the specified serviceUri; corresponds to the authentication server for the request uri.
     */
    protected String getLogonUri(String requestUri) {
        // Stays null when requestUri cannot be parsed, so callers may get null.
        String urlStr = null;
        URL url;
        try {
            url = new URL(requestUri);
            urlStr = url.getProtocol() + "://" + url.getHost();
            // getPort returns -1 when the URI names no port, so the default port is left implicit.
            if (url.getPort() != -1) {  // there is a port number; add it
                urlStr = urlStr + ":" + url.getPort();  
            }
            urlStr = urlStr + "/" + SASLOGON;
        } catch (MalformedURLException e) {
            getLogger().error(e);
        }
        return urlStr;
    }
    /**
     * Takes a URI and a ticket and produces a new uri that is ticketized.
     */
    protected String ticketize(String uri, String ticket) {
        // Any "?" anywhere in the URI, even in a fragment, makes the ticket an added parameter.
        if (uri.contains("?")) { // a ticket will be a new parameter
            return uri + "&ticket=" + ticket;
        }
        else { // the ticket is the only URI parameter
            return uri + "?ticket=" + ticket;
        }
    }
}
