/*
 * Loads LDAP connection settings once, from the ldap.properties resource found by this class's
 * loader, into package-visible static fields, and resolves a login ID to a distinguished name by
 * searching the directory. The static initializer runs before any field is read from another
 * class, so LdapLoginModule sees settings that are already parsed. A missing file, url or baseDN
 * does not fail class loading; instead it sets ldapErrorFlag and ldapError and leaves later fields
 * unset. searchUser builds a JNDI environment from the same fields, escapes the login ID, puts it
 * into searchPattern and demands exactly one matching entry.
 */
package com.ralnoro.aml.jaas;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.log4j.Logger;

class LdapHelper {

    static String adminPassword = null;
    static String adminUserID = null;
    /**
     * Stays "none" (anonymous search) unless both admin credentials are present and non-blank, in
     * which case the initializer switches it to "simple" and searchUser binds as the admin.
     */
    static String searchAuthenticationType = "none";
    static String baseDN = null;
    /**
     * Message of the setup failure, read together with ldapErrorFlag; both are set only when a
     * JaasException stops the initializer.
     */
    static String ldapError = null;
    static boolean ldapErrorFlag = false;
    static String searchPattern = null;
    static String securityProtocol = null;
    static String socketFactory = null;
    static String url = null;
    static String usernameAttName = null;
    private static final String ADMIN_PASSWORD = "adminPassword";
    private static final String ADMIN_USERID = "adminUserID";
    private static final String BASE_DN = "baseDN";
    private static final String LDAP_PROPERTIES_FILE = "ldap.properties";
    private static Logger logger = null;
    private static final String LOGIN_ID = "${loginID}";
    private static final String SEARCH_PATTERN = "searchPattern";
    private static final String SECURITY_PROTOCOL = "securityProtocol";
    private static final String SOCKET_FACTORY = "socketFactory";
    private static final String URL = "url";
    /**
     * Cached Class object, filled lazily by getProperties on first use.
     */
    static Class ldapHelperClass;

    static {
        try {
            logger = Logger.getLogger("authenticationLogger");

            // Null here means the resource is absent from the classpath or could not be read, and
            // it takes the same error path as a missing property.
            Properties properties = getProperties(LDAP_PROPERTIES_FILE);

            if (properties == null) {
                throw new JaasException("Could not read " + LDAP_PROPERTIES_FILE + " file.");
            }

            url = properties.getProperty(URL);

            if (url == null) {
                throw new JaasException("Property '" + URL + "' was not present in " + LDAP_PROPERTIES_FILE + " file");
            }

            adminUserID = properties.getProperty(ADMIN_USERID);
            adminPassword = properties.getProperty(ADMIN_PASSWORD);

            // Whitespace-only values count as absent, so a blank admin user or password never
            // leads to a simple bind with empty credentials.
            if ((adminUserID != null) && (adminPassword != null) && !adminUserID.trim().equals("") && !adminPassword.trim().equals("")) {
                searchAuthenticationType = "simple";
            }

            securityProtocol = properties.getProperty(SECURITY_PROTOCOL);

            // Blank optional settings are normalised to null so that searchUser and
            // LdapLoginModule only need a null check before adding them to the environment.
            if ((securityProtocol != null) && securityProtocol.trim().equals("")) {
                securityProtocol = null;
            }

            socketFactory = properties.getProperty(SOCKET_FACTORY);

            if ((socketFactory != null) && socketFactory.trim().equals("")) {
                socketFactory = null;
            }

            // Not checked here: a null searchPattern makes LdapLoginModule build the DN directly
            // instead of calling searchUser.
            searchPattern = properties.getProperty(SEARCH_PATTERN);

            baseDN = properties.getProperty(BASE_DN);

            if (baseDN == null) {
                throw new JaasException("Property '" + BASE_DN + "' was not present in " + LDAP_PROPERTIES_FILE + " file");
            }

            // Only the user ID, pattern and base DN are logged; the admin password is not.
            if (logger.isDebugEnabled()) {
                logger.debug((new StringBuffer()).append("adminUserID: ").append(adminUserID).toString());
                logger.debug((new StringBuffer()).append("searchPattern: ").append(searchPattern).toString());
                logger.debug((new StringBuffer()).append("baseDN: ").append(baseDN).toString());
                logger.debug("LDAP Helper Initialized");
            }
        }
        catch (JaasException e) {
            // Errors are recorded rather than rethrown so the class still loads; fields not
            // reached keep their defaults, e.g. baseDN stays null when url was missing.
            ldapErrorFlag = true;
            ldapError = e.getMessage();
        }
    }

    static String searchUser(String loginID)
        throws JaasException {
        if (logger.isDebugEnabled()) {
            logger.info((new StringBuffer()).append("Search User login id: ").append(loginID).append(". Search Pattern: ").append(searchPattern)
                        .append(", ").append(baseDN).toString());
        }

        InitialDirContext idc = null;

        try {
            // Environment for a connection used only for the lookup; it binds anonymously or with
            // the admin credentials, never with the user's own password.
            Hashtable hashtable = new Hashtable(5);
            hashtable.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
            hashtable.put("java.naming.provider.url", url);
            hashtable.put("java.naming.security.authentication", searchAuthenticationType);

            if (searchAuthenticationType.equals("simple")) {
                hashtable.put("java.naming.security.principal", adminUserID);
                hashtable.put("java.naming.security.credentials", adminPassword);
            }

            if (securityProtocol != null) {
                hashtable.put("java.naming.security.protocol", securityProtocol);
            }

            if (socketFactory != null) {
                hashtable.put("java.naming.ldap.factory.socket", socketFactory);
            }

            idc = new InitialDirContext(hashtable);

            SearchControls searchControls = new SearchControls();

            // Entries at any depth below baseDN are searched.
            searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);

            // The login ID is escaped before substitution so characters like * or ) cannot change
            // the filter's structure; with a pattern such as (uid=${loginID}), login ID a*b gives
            // (uid=a\2ab).
            String filter = replaceUsername(escapeFilterValue(loginID), searchPattern);

            // Search failures such as an unreachable server surface as NamingException and are
            // rewrapped below as JaasException.
            NamingEnumeration searchResultEnumeration = idc.search(baseDN, filter, searchControls);

            if (searchResultEnumeration == null) {
                throw new JaasException("Dirrectory Context search returned null.");
            }
            SearchResult sr;
            // Exactly one entry must match: none is reported as not found and a second match is
            // rejected, so an ambiguous login ID never resolves to an arbitrary user.
            if (searchResultEnumeration.hasMore()) {
                sr = (SearchResult) searchResultEnumeration.next();
            }
            else {
                throw new JaasException((new StringBuffer()).append("User '").append(filter).append("' not found").toString());
            }
            if (searchResultEnumeration.hasMore()) {
                throw new JaasException("More than one user fits search criteria");
            }

            // getName is relative to the search base, so baseDN is appended to form the full DN;
            // uid=jdoe under dc=example,dc=com becomes uid=jdoe,dc=example,dc=com.
            String dn = (new StringBuffer()).append(sr.getName()).append(",").append(baseDN).toString();

            idc.close();
            return dn;
        }
        catch (NamingException e) {
            throw new JaasException((new StringBuffer()).append("LDAP Error: ").append(e.getMessage()).toString());
        }
        finally {
            // Runs on every exit, including a thrown JaasException, so the connection is released;
            // close errors are swallowed so they cannot replace the original outcome.
            if (idc != null) {
                try {
                    idc.close();
                }
                catch (NamingException e) {
                    // ignored; the context is being discarded
                }
            }
        }
    }

    private static Properties getProperties(String resourceName) {
        Properties properties = null;
        try {

            // Uses this class's own loader, so ldap.properties is looked up on the same classpath
            // this package was loaded from.
            Class helperClass = ldapHelperClass == null ? (ldapHelperClass = loadClassByName("com.ralnoro.aml.jaas.LdapHelper")) : ldapHelperClass;

            InputStream inputStream = helperClass.getClassLoader().getResourceAsStream(resourceName);

            if (inputStream != null) {
                properties = new Properties();
                properties.load(new BufferedInputStream(inputStream));
            }
        }
        catch (IOException e) {
            properties = null;
        }
        return properties;
    }

    // Substitutes the login ID for the ${loginID} placeholder in the search pattern
    private static String replaceUsername(String username, String pattern) {
        // Only the first occurrence is replaced. If the pattern has no placeholder, indexOf
        // returns -1 and substring throws StringIndexOutOfBoundsException. For pattern
        // (cn=${loginID}) and user bob, index is 4 and the result is (cn=bob).
        int index = pattern.indexOf("${loginID}");
        return (new StringBuffer()).append(pattern.substring(0, index)).append(username).append(pattern.substring(index + "${loginID}".length())).toString();
    }

    // Escapes characters that have a special meaning in an LDAP search filter
    private static String escapeFilterValue(String value) {
        // A null login ID passes through as null; replaceUsername would then insert the text null.
        if (value == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        // Each character is mapped on its own to a hex escape of its code, so escapes added for
        // earlier characters are never escaped again; a(b becomes a\28b.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    buffer.append("\\5c");
                    break;
                case '*':
                    buffer.append("\\2a");
                    break;
                case '(':
                    buffer.append("\\28");
                    break;
                case ')':
                    buffer.append("\\29");
                    break;
                case '\0':
                    buffer.append("\\00");
                    break;
                default:
                    buffer.append(c);
            }
        }
        return buffer.toString();
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so getProperties needs no catch for
     * it.
     */
    static Class loadClassByName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
