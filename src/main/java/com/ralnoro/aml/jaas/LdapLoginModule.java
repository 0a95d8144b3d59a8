/*
 * Checks a user name and password against LDAP by attempting a simple bind as the user's DN, using
 * the settings LdapHelper loaded at class initialisation. The DN comes from LdapHelper.searchUser
 * when a searchPattern is configured, otherwise from cn=<name>,baseDN. On a successful bind a
 * JaasPrincipal for the user name is added through addPrincipal.
 */
package com.ralnoro.aml.jaas;

import java.util.Hashtable;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;
import javax.naming.ldap.Rdn;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

public class LdapLoginModule extends BaseLoginModule {

    public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
        super.initialize(subject, callbackHandler, sharedState, options);

        // Setup errors from LdapHelper are only logged here; initialisation continues.
        if (LdapHelper.ldapErrorFlag) {
            logger.error((new StringBuffer()).append("LDAP initialization error: ").append(LdapHelper.ldapError).toString());
        }

        if (logger.isDebugEnabled()) {
            logger.info("LDAP Login Module Initialized");
        }
    }

    protected boolean authenticate(String userName, char[] password)
        throws LoginException {
        try {
            // A blank name returns false rather than throwing, so it counts as a plain rejected
            // login.
            if (userName == null || userName.trim().length() == 0) {
                logger.error("Login ID cannot be null or empty");
                return false;
            }

            InitialDirContext initialDirContext = null;
            String DN = null;

            if (LdapHelper.searchPattern != null) {
                DN = LdapHelper.searchUser(userName);
                if (DN == null)
                    return false;
            }
            else {
                // Rdn.escapeValue escapes DN metacharacters, so a name like a,b becomes cn=a\,b
                // and cannot add extra DN components.
                DN = (new StringBuffer()).append("cn=").append(Rdn.escapeValue(userName)).append(",").append(LdapHelper.baseDN).toString();
            }

            if (logger.isDebugEnabled()) {
                logger.debug((new StringBuffer()).append("Authenticate DN=").append(DN).toString());
            }

            Hashtable hashtable = new Hashtable(11);
            hashtable.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
            hashtable.put("java.naming.provider.url", LdapHelper.url);
            hashtable.put("java.naming.security.authentication", "simple");
            hashtable.put("java.naming.security.principal", DN);
            // Checked before the bind because a simple bind with an empty password is an
            // unauthenticated bind, which servers may accept without checking any credentials.
            if (password == null || password.length == 0) {
                throw new JaasException("Empty Password is not allowed.");
            }
            hashtable.put("java.naming.security.credentials", password);

            if (LdapHelper.securityProtocol != null) {
                hashtable.put("java.naming.security.protocol", LdapHelper.securityProtocol);
            }

            if (LdapHelper.socketFactory != null) {
                hashtable.put("java.naming.ldap.factory.socket", LdapHelper.socketFactory);
            }

            // Creating the context performs the bind and throws NamingException on wrong
            // credentials, so reaching the next line means the password was accepted; the
            // connection is then closed at once.
            initialDirContext = new InitialDirContext(hashtable);
            initialDirContext.close();
            JaasPrincipal principal = new JaasPrincipal(userName);
            addPrincipal(principal);
            if (logger.isDebugEnabled()) {
                logger.debug("LDAP Authentication - successful.");
            }
            return true;

        }
        catch (NamingException e) {
            // Both LDAP and configuration errors become FailedLoginException, so callers see a
            // failed login that carries the underlying message.
            logger.error((new StringBuffer()).append("LDAP Error: ").append(e.getMessage()).toString());
            throw new FailedLoginException(e.getMessage());
        }
        catch (JaasException j) {
            logger.error((new StringBuffer()).append("LDAP Error: ").append(j.getMessage()).toString());
            throw new FailedLoginException(j.getMessage());
        }
    }
}
