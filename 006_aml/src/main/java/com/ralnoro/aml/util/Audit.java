/*
 * Writes audit records to the "aml.audit" logger in two steps. Per-request data is first kept in
 * thread-local slots: the client IP, the method arguments and, through prepareToAudit, the object
 * type, id, action and details. A later audit(log, id) or audit(log, status) adds a result code
 * and the user, puts everything into Log4j ThreadContext keys, logs one DEBUG message, and then
 * empties both the pending fields and the ThreadContext. Each step does nothing unless the logger
 * it is given has DEBUG enabled.
 */
package com.ralnoro.aml.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ralnoro.aml.services.rest.representation.CaseRep;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.ThreadContext;
import org.apache.logging.log4j.message.ObjectMessage;
import org.springframework.http.HttpStatus;

public class Audit
{
	public static final String AUDIT = "aml.audit";

	public static final String AUDIT_USERID = "user_id";
	public static final String AUDIT_USERNAME = "user_name";
	public static final String AUDIT_IP_ADDRESS = "ip_address";
	public static final String AUDIT_OBJECT_TYPE = "object_type";
	public static final String AUDIT_OBJECT_ID = "object_id";
	public static final String AUDIT_ACTION = "action";
	public static final String AUDIT_ERROR_CODE = "result_code";
	public static final String AUDIT_DETAILS = "details";
	public static final String AUDIT_ARGUMENTS = "arguments";


	private static final Logger _log = LogManager.getLogger(Audit.class);
	private static final Logger auditLogger = LogManager.getLogger(AUDIT);
	/**
	 * With inheritable thread locals, a thread started from a request thread begins with that
	 * thread's values as they stood when it was created.
	 */
	private static ThreadLocal<AuditFields> auditFields = new InheritableThreadLocal<>();
	private static ThreadLocal<String> clientIPAddress = new InheritableThreadLocal<>();
	private static ThreadLocal<Object[]> args = new InheritableThreadLocal<>();

	private static final String SUCCESS = "SUCCESS";


	public static void saveMethodArguments(Object[] arguments)
	{
		args.set(arguments);
	}

	public static void saveClientIPAddress(HttpServletRequest request)
	{
		// The IP is kept only when the audit logger has DEBUG enabled. prepareToAudit checks the
		// caller's logger instead, so the IP it copies can be null.
		if (auditLogger.isDebugEnabled()) {
			// The forwarded header is used exactly as sent, so it may hold several comma-separated
			// addresses; the socket's remote address is used only when the header is absent.
			String clientIPAddr = request.getHeader("X-FORWARDED-FOR");
			if (clientIPAddr == null) {
				clientIPAddr = request.getRemoteAddr();
			}
			clientIPAddress.set(clientIPAddr);
		}
	}

	public static void prepareToAudit(Logger log, Type type, String objectId, Action action, String details)
	{
		if (!log.isDebugEnabled())
			return;
		// Calling this again before an audit call replaces any fields that are still pending.
		auditFields.set(new AuditFields(type, objectId, action, details, clientIPAddress.get()));
	}

	public static void audit(Logger log, String id)
	{
		audit(log, null, id);
	}

	public static void audit(Logger log, HttpStatus status)
	{
		audit(log, status, null);
	}

	private static void audit(Logger log, HttpStatus status, String id)
	{
		if (!log.isDebugEnabled())
			return;
		try
		{
			AuditFields fields = auditFields.get();
			if (fields == null)
				return;
			// An explicit id overrides the prepared one. A null status records SUCCESS; otherwise
			// the reason phrase is upper-cased, so 404 gives "NOT FOUND".
			String objectId = id != null ? id : fields.objectId;
			String resultCode = status == null ? SUCCESS : status.getReasonPhrase().toUpperCase();
			audit(log, fields.type, objectId, fields.action, resultCode, fields.details, fields.client_ip_address, null, null);
			// After clearing, a second audit call without a new prepareToAudit logs nothing. If an
			// exception is thrown before this line, the old fields stay set, and the Throwable
			// catch only logs it.
			auditFields.set(null);
		}
		catch (Throwable t) {
			_log.error("Could not audit", t);
		}
	}

	private static void audit(Logger logger, Type type, String objectId, Action action, String resultCode, String details, String clientIPAddress, Object prevObject, Object newObject) {
		if (!logger.isDebugEnabled())
			return;
		String userId = UserUtil.getUserId();
		ThreadContext.put(AUDIT_USERID, UserUtil.getUserId());
		String userName = UserUtil.getUserDisplayName();
		if (userName == null)
			userName = userId;
		ThreadContext.put(AUDIT_USERNAME, userName);
		ThreadContext.put(AUDIT_IP_ADDRESS, clientIPAddress);
		ThreadContext.put(AUDIT_OBJECT_TYPE, type.toString());
		if (objectId != null)
			ThreadContext.put(AUDIT_OBJECT_ID, objectId);
		ThreadContext.put(AUDIT_ACTION, action.toString());
		if (resultCode != null)
		ThreadContext.put(AUDIT_ERROR_CODE, resultCode);
		ThreadContext.put(AUDIT_DETAILS, details);
		// At TRACE, the arguments that are ObjectNodes or belong to CaseRep's package are turned
		// into JSON. They share a single key, so only the last match is logged.
		if (logger.isTraceEnabled()) {
			Object[] arguments = args.get();
			if (arguments != null) {
				for (Object obj: arguments) {
					if (obj != null && (obj instanceof ObjectNode || obj.getClass().getPackage().equals(CaseRep.class.getPackage()))) {
						String objString = null;
						if (obj instanceof ObjectNode) {
							objString = obj.toString();
						} else {
							ObjectMapper mapper = new ObjectMapper();
							try {
								objString = mapper.writeValueAsString(obj);
							} catch (Exception e) {
								throw new RuntimeException(e);
							}

						}
						ThreadContext.put(AUDIT_ARGUMENTS, objString);
					}
				}
			}
		}

		logger.log(Level.DEBUG, new ObjectMessage(details));
		// This clears the whole ThreadContext of the thread, including keys that were not set
		// here.
		ThreadContext.getContext().clear();
	}

	public enum Action {
		CREATE, UPDATE, DELETE, LOGIN, LOGOUT, CHECKIN, CHECKOUT, GET,
		RESET, EXECUTE, REJECT, LOCK, IMPORT, EXPORT ,COPY
	}

	public enum Type {
		Authentication, About, Account, Admin, Alert, Associate, Attachment, AuditEvent, Bank, Base, Branch, CDDReview,
		Case, Comment, ComplianceAdmin, Customer, Efile, Entity, ExternalParty, FundsTracker, Header, Household,
		LovTable, Preferences, Query, Queue, Report, RestAPI, RestStatus, RiskAssessment, RiskClassifier,
		RoutingGroup, Rule, RuleGroup, Scenario, SearchSOLR, Segment, StoredProcess, Transaction, UniqueIdentifier,
		User, WatchList, DataImport
	}

	private static class AuditFields
	{
		Type type;
		String objectId;
		Action action;
		String details;
		String client_ip_address;
		AuditFields (Type type, String objectId, Action action, String details, String client_ip_address)
		{
			this.type = type;
			this.objectId = objectId;
			this.action = action;
			this.details = details;
			this.client_ip_address = client_ip_address;
		}
	}

}
