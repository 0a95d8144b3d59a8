package com.ralnoro.aml.jaas;

import java.io.IOException;
import java.security.Principal;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.apache.log4j.Logger;

/**
 * This class implements the mandatory methods of the interface <code>LoginModule</code>.
 * NOTE: This class must be subclassed and the authenticate method must be implemented.
 *
 *
 */

public abstract class BaseLoginModule implements LoginModule {

    protected  static Logger logger = Logger.getLogger("amlAuthenticationLogger");
    protected CallbackHandler callbackHandler = null;
    /** This flag is true when login is successful. */
    protected boolean loginFlag = false;
    /** This flag is true when commit is called, false otherwise. */
    protected boolean commitFlag = false;
    /** Store options specified in jaas config file. */
    protected Map options = null;
    /** Contains Principals associated with this login module. */
    protected Set principals = null;
    protected Map sharedState = null;
    /**
     * When a commit or abort is called, the subject should have access
     * to the subject on which principals are added in the commit method.
     */
    protected Subject subject = null;

    /**
     * Initialize this <code>LoginModule</code>.
     * @param aSubject the <code>Subject</code> to be authenticated.
     * @param aCallbackHandler the <code>CallbackHandler</code> for communicating with the end user.
     * @param aSharedState shared <code>LoginModule</code> state.
     * @param aOptions options specified in config file.
     */
    public void initialize(Subject aSubject, CallbackHandler aCallbackHandler, Map aSharedState, Map aOptions) {
        this.subject = aSubject;
        this.callbackHandler = aCallbackHandler;
        this.sharedState = aSharedState;
        this.options = aOptions;
        // Cleared so that a module reused for another login starts with no principals from an
        // earlier one.
        this.principals = null;
    }

    /**
     * Authenticate the user. This method prompts the user for loginID and password which are passed on to the method
     * authenticate(String, char[]), which must be implemented by the subclass.
     * @return true if login is successful.
     * @throws LoginException if the login fails or the callbacks cannot be handled.
     */
    public boolean login() throws LoginException {
        try {
            if (logger.isDebugEnabled()) {logger.debug("login() entered.");}
            //prompt for a user name and password
            String userName = null;
            char[] password = null;
            Callback[] callbacks = new Callback[2];
            // The casts below depend on this order: the name is at index 0 and the password at
            // index 1.
            callbacks[0] = new NameCallback("Username: ");
            callbacks[1] = new PasswordCallback("Password: ", false);
            this.callbackHandler.handle(callbacks);
            userName = ((NameCallback)callbacks[0]).getName();
            char[] tmpPassword =((PasswordCallback)callbacks[1]).getPassword();
            // authenticate therefore never receives a null password, though userName can still be
            // null.
            if (tmpPassword == null) {
                //treat a NULL password as an empty password
                tmpPassword = new char[0];
            }
            // authenticate gets its own copy, separate from the callback's storage that is cleared
            // next.
            password = new char[tmpPassword.length];
            System.arraycopy(tmpPassword,0,password,0,tmpPassword.length);
            //clear password so that it can't be obtained in plain-text from memory
            ((PasswordCallback)callbacks[1]).clearPassword();
            // When authenticate returns true, the subclass must have called addPrincipal inside
            // it; otherwise commit throws.
            this.loginFlag = authenticate(userName, password);
            if (!this.loginFlag) {
                // A rejected login is reported by exception, so login() never returns false.
                throw new FailedLoginException("Login failed for user: "+ userName);
            } else {
                if (logger.isDebugEnabled()) {logger.debug("Phase-I login successful.");}
                return true;
            }
        } catch (IOException ioe) {
            // IO and callback failures are both rethrown as a plain LoginException that keeps only
            // their text.
            throw new LoginException("Login Error: "+ioe.toString());
        } catch (UnsupportedCallbackException uce) {
            throw new LoginException("Login Error: "+uce.getCallback().getClass().getName()+
                " is invalid callback function");

        }
    }
    /**
     * Adds the principals of this login module to the subject if login succeeded.
     * @return true if the principals were committed, false if login had failed.
     * @throws LoginException if login succeeded but no principals are associated with the user.
     */
    public boolean commit() throws LoginException {
        if (logger.isDebugEnabled()) {logger.debug("commit() entered.");}
        // A successful login with no principals is treated as an error rather than committed
        // silently.
        if (this.loginFlag) {
            //login succeeded - commit
            if (this.principals != null) {
                this.subject.getPrincipals().addAll(this.principals);
                this.commitFlag = true;
                if (logger.isDebugEnabled()) {logger.debug("commit successful.");}
                return true;
            } else {
                throw new LoginException("No principals associated with the user");
            }
        } else {
            //login had failed
            this.principals = null;
            return false;
        }

    }
    /**
     * Abort the user's authentication attempt.
     * @return  false if login had not succeeded, true otherwise.
     */
    public boolean abort() throws LoginException {
        if (logger.isDebugEnabled()) {logger.debug("abort() entered.");}
        // There are three cases. If login failed, there is nothing to undo. If login succeeded but
        // was not committed, the pending principals are dropped. If it was committed, logout
        // removes them from the subject.
        if (!this.loginFlag) {
            return false;
        } else if (!this.commitFlag) {
            this.loginFlag = false;
            this.principals = null;
        } else {
            this.logout();
        }
        return true;
    }
    /**
     * Logout method must be invoked at the completion of the transaction so that
     * subject's principals don't linger.
     * @return  true always.
     */
    public boolean logout() throws LoginException {
        if (logger.isDebugEnabled()) {logger.debug("logout()entered.");}
        // Both flags are cleared first, so an abort after logout returns false.
        this.loginFlag = this.commitFlag = false;
        // Only the principals this module added are removed; other principals on the subject stay.
        if (this.subject != null && this.subject.getPrincipals() != null && this.principals != null) {
            this.subject.getPrincipals().removeAll(this.principals);
        }
        this.principals = null;
        return true;

    }

    /**
     * Adds the given Principal to the Principal set associated with this LoginModule. This
     * method should be called by the subclass extending this class to add principals after a successful
     * authentication.
     * @param aPrincipal the principal to be added.
     */
    protected void addPrincipal(Principal aPrincipal) {
        // Created lazily. principals is null after initialize, logout and abort, which is how
        // commit detects that none were added.
        if (this.principals == null) {
            this.principals = new HashSet();
        }
        this.principals.add(aPrincipal);
    }

    /**
     * Abstract method which should be implemented in the subclass.
     * @param aLoginID The ID for the login.
     * @param aPassword The password.
     * @return true if authentication was successful.
     * @throws LoginException Any error occured during the authentication throws this exception.
     */
    protected abstract boolean authenticate(String aLoginID, char[] aPassword) throws LoginException;

}
