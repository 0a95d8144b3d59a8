/*
 * Writes an audit record for each successful interactive login, but only when the authentication
 * audit logger has debug enabled. No details are read from the incoming event; the record carries
 * only the LOGIN action and a fixed message.
 */
package com.ralnoro.aml.spring;

import com.ralnoro.aml.util.Audit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.ApplicationListener;
import org.springframework.security.authentication.event.InteractiveAuthenticationSuccessEvent;

/**
 * Application event listener that detects successful
 * authentication events.
 */
public class AuthenticationListener implements ApplicationListener<InteractiveAuthenticationSuccessEvent> {

    /**
     * The logger name is the audit prefix joined to the Authentication type with a dot, so audit
     * logging configuration can target it separately.
     */
    private final Logger auditLog = LogManager.getLogger(Audit.AUDIT + "." + Audit.Type.Authentication);
    
    @Override
    public void onApplicationEvent(InteractiveAuthenticationSuccessEvent arg)
    {
        // When debug is off, nothing is prepared or written.
        if (auditLog.isDebugEnabled())
        {
            // prepareToAudit must run before audit, which emits what was prepared.
            Audit.prepareToAudit(auditLog, Audit.Type.Authentication, null, Audit.Action.LOGIN, "Successful authentication");
            Audit.audit(auditLog, (String)null);
        }
        
    }
}
