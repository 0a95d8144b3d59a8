package com.ralnoro.aml.jaas;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

/**
 * A <code>LoginModule</code> which intends to authenticate users against
 * the list of users maintained in CSV files. This class extends BaseLoginModule.
 * It uses <code>CSVParser</code> to parse the CSV files which maintain the list
 * of users.
 *
 *
 */
public class CSVLoginModule extends BaseLoginModule {

    /** Contains CSV file data. */
    private static volatile HashMap users = null;
    /**
     * Guards the first load so that concurrent logins read the CSV file only once.
     */
    private static Object usersLock = new Object();

    /**
     * Initialize this <code>LoginModule</code>.
     * @param aSubject the <code>Subject</code> to be authenticated.
     * @param aCallbackHandler the <code>CallbackHandler</code> for communicating with the end user.
     * @param aSharedState shared <code>LoginModule</code> state.
     * @param aOptions options specified in config file.
     */
    @Override
    public void initialize(Subject aSubject, CallbackHandler aCallbackHandler, Map aSharedState, Map aOptions) {
        super.initialize(aSubject, aCallbackHandler, aSharedState, aOptions);
        if (logger.isDebugEnabled()) {
            logger.info("CSV Login Module Initialized");
        }
    }

    public void loadUsers() throws LoginException {
        // Checked again here because a thread that waited on usersLock may find the map already
        // loaded.
        if (users == null) {
            String filename = null;
            try {
                HashMap loaded = new HashMap(100);
                filename = (String)this.options.get("csvFile");
                if (filename == null) {
                    throw new LoginException("User csvFile is not provided in LDAP.properties");
                }
                // Resolved through the class loader, so csvFile names a classpath resource, not a
                // filesystem path, and takes no leading slash.
                InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(filename);
                if (inputStream == null) {
                    throw new LoginException("Could not load user csv file: "+filename+".");
                }
                CSVParser csv = CSVParser.parse(new InputStreamReader(inputStream));
                int rowCount = csv.getTotalRows();
                for (int i=0;i<rowCount;i++) {
                    ArrayList row = csv.getRow(i+1);
                    // Every row needs at least five columns, and a blank line counts as a row with
                    // none. Columns past the fifth are ignored. The reported line is the
                    // zero-based row index.
                    if (row.size() < 5) {
                        throw new LoginException("user csv file should have 5 columns."+
                            "Line: "+i+", columns="+row.size()+".");
                    }
                    JaasUser user = new JaasUser();
                    user.setUsername((String)row.get(0));
                    user.setPassword((String)row.get(1));
                    user.setFirstName((String)row.get(2));
                    user.setLastName((String)row.get(3));
                    user.setEmail((String)row.get(4));
                    // A repeated username replaces the earlier row.
                    loaded.put(user.getUsername(), user);
                }
                // Published only after every row has loaded, so readers of the volatile field
                // never see a partial map. Any failure leaves users null, so the next login
                // retries the load.
                users = loaded;
                if (logger.isDebugEnabled()) {
                    logger.debug("User data loaded from "+filename+".");
                }
             } catch (IOException e) {
                 users = null;
                 throw new LoginException("Error occurred while loading users from "+filename+". "+e.getMessage());
             }
        }
    }
    /**
     * Authenticate the user using CSV file.
     * @param aLoginID The ID for the login.
     * @param aPassword The password.
     * @return true if authentication was successful.
     */
    @Override
    protected boolean authenticate(String aLoginID, char[] aPassword) throws LoginException {
        boolean retValue = false;
        if (users == null) {
            synchronized (usersLock) {
                loadUsers();
            }
        }
        // A null or blank id fails without a lookup. The lookup is exact and case-sensitive, and
        // the id is not trimmed, so " bob" does not match "bob".
        if (aLoginID != null && aLoginID.trim().length() != 0) {
            JaasUser user = (JaasUser)users.get(aLoginID);
            if (user != null) {
                // A user with no password never authenticates.
                if (user.getPassword() != null && user.getPassword().equals(new String(aPassword))) {
                    this.addPrincipal(new JaasPrincipal(aLoginID));
                    retValue = true;
                    if (logger.isDebugEnabled()) {
                        logger.debug("CSV Authentication - successful.");
                    }
                }
            }
        } else {
            logger.error("Login ID cannot be null or empty");
        }
        return retValue;
    }
}
