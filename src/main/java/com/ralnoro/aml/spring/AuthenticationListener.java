/*
 * Writes an audit record for each successful interactive login through a logger named from the
 * audit root and the Authentication type.
 */
package com.ralnoro.aml.spring;

import com.ralnoro.aml.util.Audit;
import com.ralnoro.aml.util.Audit.Action;
import com.ralnoro.aml.util.Audit.Type;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationListener;
import org.springframework.security.authentication.event.InteractiveAuthenticationSuccessEvent;

public class AuthenticationListener implements ApplicationListener<InteractiveAuthenticationSuccessEvent> {

  private final Logger auditLog   = Logger.getLogger(Audit.AUDIT + "." + Type.Authentication);

  @Override
  public void onApplicationEvent(final InteractiveAuthenticationSuccessEvent event) {
    // Nothing is audited unless this logger has debug enabled, so the log level switches login
    // auditing on and off.
    if (auditLog.isDebugEnabled()) {
      Audit.prepareToAudit(auditLog, Type.Authentication, null, Action.LOGIN, "Successful authentication");
      Audit.audit(this.auditLog, (String) null);
    }
  }
}
