/*
 * Writes audit events as DEBUG records on a caller-supplied log4j logger, with who, what and
 * result placed in the MDC under the AUDIT_* keys. It works in two steps on one thread:
 * prepareToAudit stores type, object id, action, details and the client address captured earlier
 * by saveClientIPAddress, and a later audit(log, id) or audit(log, status) logs that record and
 * clears it. Arguments saved by saveMethodArguments are added only at TRACE. prepareToAudit and
 * audit do nothing when the caller's logger has DEBUG off, and errors while writing are logged
 * rather than thrown.
 */
package com.ralnoro.aml.util;

import com.ralnoro.aml.services.rest.representation.CaseRep;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.Priority;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.springframework.http.HttpStatus;

public class Audit {
    public static final String AUDIT = "aml.audit";

    /**
     * Given to log4j so that the reported caller location is the code that called Audit, not Audit
     * itself.
     */
    private static final String FQCN = Audit.class.getCanonicalName();

    public static final String AUDIT_USERID = "user_id";
    public static final String AUDIT_USERNAME = "user_name";
    public static final String AUDIT_IP_ADDRESS = "ip_address";
    public static final String AUDIT_OBJECT_TYPE = "object_type";
    public static final String AUDIT_OBJECT_ID = "object_id";
    public static final String AUDIT_ACTION = "action";
    public static final String AUDIT_ERROR_CODE = "result_code";
    public static final String AUDIT_DETAILS = "details";
    public static final String AUDIT_ARGUMENTS = "arguments";

    public enum Action {
        CREATE, UPDATE, DELETE, LOGIN, LOGOUT, CHECKIN, CHECKOUT, GET, RESET,
        EXECUTE, REJECT, LOCK, IMPORT, EXPORT, COPY
    }

    // XXX It would really be nice if this didn't have to be maintained. Maybe something from spring?
    public enum Type
    {
        Authentication, About, Account, Admin, Alert, Associate, Attachment, AuditEvent, Bank, 
        Base, Branch, CDDReview, Case, Comment, ComplianceAdmin, Customer, Efile, Entity, 
        ExternalParty, FundsTracker, Header, Household, LovTable, Preferences, Query, 
        Queue, Report, RestAPI, RestStatus, RiskAssessment, RiskClassifier, RoutingGroup, 
        Rule, RuleGroup, Scenario, SearchSOLR, Segment, StoredProcess, Transaction, UniqueIdentifier, 
        User, WatchList, DataImport
    }

    private static final Logger _log = Logger.getLogger(Audit.class);
    private static final Logger auditLogger = Logger.getLogger(AUDIT);

    /**
     * Inheritable, so a thread started after a value is set begins with its parent's value.
     */
    private static ThreadLocal<AuditFields>                 auditFields      = new InheritableThreadLocal<>();
    private static ThreadLocal<String>                      clientIPAddress  = new InheritableThreadLocal<>();
    private static ThreadLocal<Object[]>                    args             = new InheritableThreadLocal<>();


    /**
     * Stored whatever the log level, but read only at TRACE; nothing here clears it, so it holds
     * until the next call on the thread.
     */
    public static void saveMethodArguments(final Object[] arguments) {
        args.set(arguments);
    }

    public static void saveClientIPAddress(final HttpServletRequest request) {
        // Make sure the ip address is only stored for debug audit logging
        if (auditLogger.isDebugEnabled()) {
            String clientIPAddr = request.getHeader("X-FORWARDED-FOR");
            if (clientIPAddr == null) {
                clientIPAddr = request.getRemoteAddr();
            }
            clientIPAddress.set(clientIPAddr);
        }
    }

    public static void prepareToAudit(final Logger log, final Type type,
            final String objectId, final Action action, final String details) {
        if (!log.isDebugEnabled()) {
            return;
        }
        // The client address is read now, so saveClientIPAddress must run earlier on the same
        // thread for it to appear.
        auditFields.set(new AuditFields(type, objectId, action, details,
                clientIPAddress.get()));
    }

    public static void audit(final Logger log, final String id) {
        audit(log, null, id);
    }

    public static void audit(final Logger log, final HttpStatus status) {
        audit(log, status, null);
    }

    private static final String SUCCESS = "SUCCESS";

    private static void audit(final Logger log, HttpStatus status,
            final String id) {
        if (!log.isDebugEnabled()) {
            return;
        }
        try {
            AuditFields fields = auditFields.get();
            if (fields == null) {
                return;
            }
            // An id passed to audit replaces the prepared object id; a null id keeps the prepared
            // one.
            String objectId = id != null ? id : fields.objectId;
            // No status means SUCCESS; otherwise the reason phrase is uppercased, so
            // HttpStatus.NOT_FOUND gives "NOT FOUND".
            String resultCode = status == null ? SUCCESS : status.getReasonPhrase().toUpperCase();

            audit(log, fields.type, objectId, fields.action, resultCode, fields.details, fields.client_ip_address, null, null);
            // Cleared only after a successful write, so each prepare yields at most one event; if
            // writing throws, the fields stay set.
            auditFields.set(null);
        } catch (Throwable t) {

                _log.error("Could not audit", t);
            // make sure we never throw audit errors to the client
        }
    }

    private static void audit(final Logger log, final Type type,
            final String objectId, final Action action, final String resultCode,
            final String details, final String clientIPAddress, final Object prevObject, final Object newObject) {

        if (!log.isDebugEnabled()) {
            return;
        }

        String userId = UserUtil.getUserId();
        MDC.put(AUDIT_USERID, UserUtil.getUserId());

        String userName = UserUtil.getUserDisplayName();
        // Falls back to the user id when there is no display name.
        if (userName == null) {
            userName = userId;
        }
        MDC.put(AUDIT_USERNAME, userName);
        MDC.put(AUDIT_IP_ADDRESS, clientIPAddress);
        MDC.put(AUDIT_OBJECT_TYPE, type);
        if (objectId != null) {
            MDC.put(AUDIT_OBJECT_ID, objectId);
        }
        MDC.put(AUDIT_ACTION, action);
        if (resultCode != null) {
            MDC.put(AUDIT_ERROR_CODE, resultCode);
        }
        MDC.put(AUDIT_DETAILS, details);

        if( log.isTraceEnabled() ) {
            Object[] aArgs = args.get();

            // If the object being audited is an ObjectNode
            // or a representation from the CaseRep package, then
            // store it in the MDC under the AUDIT_ARGUMENTS key
            if (aArgs != null) {
                // Each qualifying argument overwrites the AUDIT_ARGUMENTS entry, so when several
                // qualify only the last one is kept.
                for (Object obj : aArgs) {
                    if (obj != null && (
                                (obj instanceof ObjectNode) ||
                                (obj.getClass().getPackage().equals(CaseRep.class.getPackage()))
                       )) {
                        String objString = null;

                        if (obj instanceof ObjectNode) {
                            objString = obj.toString();
                        } else {
                            ObjectMapper mapper = new ObjectMapper();
                            try {
                                objString = mapper.writeValueAsString(obj);
                            } catch( Exception e) {
                                // A serialization failure propagates to the Throwable catch in the
                                // caller, which logs "Could not audit" and skips this event.
                                throw new RuntimeException(e);
                            }
                        }

                        MDC.put(AUDIT_ARGUMENTS, objString);
                    }
                }
            }
        }

        log.log(FQCN, Priority.DEBUG, details, null);
        // Clearing the MDC keeps these values out of later log lines written on the same thread.
        MDC.clear();
    }

    /**
     * Snapshot kept per thread between prepareToAudit and the matching audit call.
     */
    private static class AuditFields {
        Type type;
        String objectId;
        Action action;
        String details;
        String client_ip_address;

        AuditFields(final Type type, final String objectId,
                final Action action, final String details,
                final String client_ip_address) {
            this.type = type;
            this.objectId = objectId;
            this.action = action;
            this.details = details;
            this.client_ip_address = client_ip_address;
        }
    }

}
