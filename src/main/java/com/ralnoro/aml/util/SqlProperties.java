/*
 * Validates a loaded SQL Properties object against a fixed set of seven required query keys, which
 * a static block fills once at class load. validateKCSqlProperties walks every key in the file. It
 * rejects a required key whose value is null or blank, and any key seen twice. It then rejects the
 * file if any required key never appeared. Each failure is logged through log4j and then thrown as
 * a ServiceException.
 */
package com.ralnoro.aml.util;

import com.ralnoro.aml.service.ServiceException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * Wrapper class around the SQL properties.
 * This class also validates the properties file to ensure that all SQLs are present.
 *
 */
public class SqlProperties {

    public static final String USER_GROUP_ALERTS_COUNT_1       = "sasaml.usergroupalerts.count.q1.sql";
    public static final String USER_GROUP_ALERTS_COUNT_2       = "sasaml.usergroupalerts.count.q2.sql";
    public static final String USER_GROUP_ALERTS_1             = "sasaml.usergroupalerts.q1.sql";
    public static final String USER_GROUP_ALERTS_2             = "sasaml.usergroupalerts.q2.sql";
    public static final String USER_MANAGER                    = "sasaml.userManager.sql";
    public static final String RETURN_GROUP_ALERTS             = "sasaml.returngroupalerts.sql";
    public static final String INITIAL_ROUTE_ID_COUNT          = "sasaml.scenario.initialRouteID.count.sql";

    //List of all valid sql keys
    private static Set validKeys = new HashSet();

    static {
        // Every constant above must be added here: a key left out is neither checked for a blank
        // value nor required to be present.
        validKeys.add(USER_GROUP_ALERTS_COUNT_1);
        validKeys.add(USER_GROUP_ALERTS_COUNT_2);
        validKeys.add(USER_GROUP_ALERTS_1);
        validKeys.add(USER_GROUP_ALERTS_2);
        validKeys.add(USER_MANAGER);
        validKeys.add(RETURN_GROUP_ALERTS);
        validKeys.add(INITIAL_ROUTE_ID_COUNT);
    }

    /**
     * Validates SQLS properties file to ensure that all SQLS are present
     * @param sqlProps
     * @throws ServiceException
     */
    public static void validateKCSqlProperties(Properties sqlProps) throws ServiceException {

        Set foundKeys = new HashSet();
        Category logCat = Logger.getLogger(SqlProperties.class);

        //Get all keys from properties files and verify
        for (Iterator it = sqlProps.keySet().iterator(); it.hasNext(); ) {
            // Every key must be a String, because a non-String key put into the Properties would
            // fail this cast.
            String key = (String)it.next();
            String val = sqlProps.getProperty(key);

            // Only required keys must be non-blank. An extra key such as foo with an empty value
            // passes, but sasaml.userManager.sql set to spaces throws here and stops the loop at
            // that key.
            if (validKeys.contains(key) &&
                ( (val == null) || (val.trim().length() <= 0) )) {
                StringBuffer buf = new StringBuffer();
                buf.append("Invalid SQL in sasaml.oracle/sasaml.db2. Please verify the SQL: ");
                buf.append(key);
                logCat.error(buf.toString());
                throw new ServiceException(buf.toString());
            }
            if (!foundKeys.add(key)) {
                //Dup record
                StringBuffer buf = new StringBuffer();
                buf.append("Duplicate sqls found in sasaml.oracle/sasaml.db2. ");
                buf.append(key);
                logCat.error(buf.toString());
                throw new ServiceException(buf.toString());
            }
        }
        //Check to see if all sqls are in the properties files
        if (!foundKeys.containsAll(validKeys)) {
            Iterator iter = CollectionUtil.getNotIn2nd(validKeys, foundKeys).iterator();
            StringBuffer buf = new StringBuffer();
            buf.append("Following sqls are missing in sasaml.oracle/sasaml.db2:-");
            while (iter.hasNext()) {
                String key = (String)iter.next();
                buf.append(key);
            }
            logCat.error(buf.toString());
            throw new ServiceException(buf.toString());
        }
        // The guard skips the info call entirely when that level is disabled.
        if (logCat.isInfoEnabled()) {
            logCat.info("SQLS in sasaml.oracle/sasaml.db2 verified.");
        }
    }


}
