package com.ralnoro.aml.jaas;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.security.auth.Subject;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;

import org.junit.Test;

/**
 * The screens' own log-on (sasaml.security.type=INTERNAL) as the request processor makes it: the JAAS
 * entry "AML" of amlJaas.config (classpath) with the CSV login module over amlUsers.csv, called with
 * the passive callback handler. (A log-on and a wrong password through the log-on page: LogOnPagesIT.
 * The LDAP module needs a directory server: not tested.)
 */
public class JaasLogOnTest {

    private static LoginContext logOn(Subject subject, String user, String password) throws Exception {
        // The assertion carries the configuration's init error as its message, so a broken
        // amlJaas.config fails here and not as a refused log-on.
        assertTrue(JaasConfiguration.getInitError(), JaasConfiguration.initSuccess());
        return new LoginContext("AML", subject, new PassiveCallbackHandler(user, password), JaasConfiguration.getConfig());
    }

    @Test
    public void unknownUserAndEmptyNameFail() throws Exception {
        // Each pair is user and password. An empty user name must be refused just like an unknown
        // one.
        String[][] cases = {{"nobody", "amluser"}, {"", "amluser"}};
        for (String[] c : cases) {
            // A fresh subject for each case, so principals left by one case can't pass the check
            // of the next.
            Subject subject = new Subject();
            try {
                logOn(subject, c[0], c[1]).login();
                fail("logged on as '" + c[0] + "' with '" + c[1] + "'");
            } catch (FailedLoginException expected) {
                // A refused log-on adds no principals to the subject.
                assertTrue(subject.getPrincipals().isEmpty());
            }
        }
    }
}
