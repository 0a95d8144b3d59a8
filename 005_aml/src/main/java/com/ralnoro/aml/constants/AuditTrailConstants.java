/*
 * Defines three-letter action codes, as string constants, that identify kinds of audit-trail
 * entries such as comments, documents, check-in and check-out, routing, suppression, and alerts or
 * suspects joining or leaving a case.
 */
package com.ralnoro.aml.constants;

public class AuditTrailConstants {

	public static final String ADD_COMMENT = "CMT";
	public static final String ADD_DOCUMENT = "DOC";
	public static final String DELETE_COMMENT = "DCM";
	public static final String DELETE_DOCUMENT = "DDO";
	public static final String CHECK_IN = "CIN";
	public static final String CHECK_OUT = "OUT";
	public static final String CHECK_IN_FORCE = "CIF";
	public static final String CLOSE = "CLS";
	public static final String ASSESSMENT_REJECTED = "CLC";
	public static final String EMAIL = "EML";
	public static final String ROUTE = "RTE";
	public static final String SUPRESS = "SUP";
	public static final String CREATE = "CRE";
	public static final String MANUAL = "MAN";
	public static final String REOPEN = "REO";
	/**
	 * The action that indicates an alert or case has been unsuppressed.
	 */
	public static final String UNSUPRESS = "UNS";
	public static final String CHECK_IN_AUTO = "CIA";
	public static final String ALERT_OPENED = "OPE";
	public static final String EXPORT = "EXT";
	/**
	 * The alert and suspect case-membership codes share the same values, ADD and REM, so a code
	 * alone does not tell whether an alert or a suspect was added or removed.
	 */
	public static final String ADD_ALERT_TO_CASE = "ADD";
	public static final String DELETE_ALERT_FROM_CASE = "REM";

	public static final String ADD_SUSPECT_TO_CASE = "ADD";
	public static final String DELETE_SUSPECT_FROM_CASE = "REM";
	public static final String PROMOTE_SUSPECT_TO_PRIMARY = "PRI";
	public static final String MAKE_SUSPECT_SECONDARY = "SEC";
	

}
