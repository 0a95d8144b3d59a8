/*
 * Answers JAAS name and password callbacks without user interaction, from a user name and password
 * fixed at construction.
 */
package com.ralnoro.aml.jaas;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

public class PassiveCallbackHandler
    implements CallbackHandler {

    private char password[];
    private String userName;

    public PassiveCallbackHandler(String userName, String password) {
        this.userName = userName;
        // A null password becomes an empty array, so a PasswordCallback never receives null.
        if (password == null) {
            this.password = new char[0];
        }
        else {
            this.password = password.toCharArray();
        }
    }

    public void handle(Callback callbacks[])
        throws UnsupportedCallbackException {
        // Callbacks are filled in order; any other callback type throws at that point, after
        // earlier callbacks were already set.
        for (int i = 0; i < callbacks.length; i++) {
            if (callbacks[i] instanceof NameCallback) {
                ((NameCallback) callbacks[i]).setName(userName);
                continue;
            }
            if (callbacks[i] instanceof PasswordCallback) {
                ((PasswordCallback) callbacks[i]).setPassword(password);
            }
            else {
                throw new UnsupportedCallbackException(callbacks[i]);
            }
        }
    }
}
