/*
 * Defines the three-letter type codes recorded for each kind of audit trail entry, covering
 * comments, documents, check-in and check-out, routing, suppression and changes to case
 * membership.
 */
package com.ralnoro.aml.constants;

public class AuditTrailConstants {

	//	audit trail type constants
	public static final String ADD_COMMENT = "CMT";
	public static final String ADD_DOCUMENT = "DOC";
	public static final String DELETE_COMMENT = "DCM";
	public static final String DELETE_DOCUMENT = "DDO";
	public static final String CHECK_IN = "CIN";
	public static final String CHECK_OUT = "OUT";
	public static final String CHECK_IN_FORCE = "CIF";
	public static final String CLOSE = "CLS";
	public static final String EMAIL = "EML";
	public static final String ROUTE = "RTE";
	public static final String SUPRESS = "SUP";
	public static final String CREATE = "CRE";
	public static final String MANUAL = "MAN";
	public static final String REOPEN = "REO";
	public static final String UNSUPRESS = "UNS";
	public static final String CHECK_IN_AUTO = "CIA";
	public static final String ALERT_OPENED = "OPE";
	public static final String EXPORT = "EXT";
	/**
	 * Uses the same code "ADD" as ADD_SUSPECT_TO_CASE, so a stored code alone does not tell which
	 * of the two additions happened.
	 */
	public static final String ADD_ALERT_TO_CASE = "ADD";
	/**
	 * Shares "REM" with DELETE_SUSPECT_FROM_CASE in the same way.
	 */
	public static final String DELETE_ALERT_FROM_CASE = "REM";
	public static final String ADD_SUSPECT_TO_CASE = "ADD";
	public static final String DELETE_SUSPECT_FROM_CASE = "REM";
	public static final String PROMOTE_SUSPECT_TO_PRIMARY = "PRI";
	public static final String MAKE_SUSPECT_SECONDARY = "SEC";

}
