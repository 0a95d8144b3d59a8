/*
 * Holds string codes as public static final fields, with no methods or state. Most are
 * three-letter codes: action codes first, then outcome codes, then aliases that reuse earlier
 * codes, and finally two full-word values.
 */
package com.ralnoro.aml.constants;

public class AuditTrailConstants {
	
	public static final String ADD_COMMENT = "CMT";
	public static final String ADD_DOCUMENT = "DOC";	
	public static final String DELETE_COMMENT = "DCM";
	public static final String DELETE_DOCUMENT = "DDO";
	public static final String EDIT_DOCUMENT = "EDO";
	public static final String EDIT_COMMENT = "ECM";
	public static final String SUPRESS = "SUP";
	public static final String CREATE = "CRE";
	public static final String MANUAL = "MAN";
	public static final String REOPEN = "REO";
	public static final String UNSUPRESS = "UNS";
	public static final String EXPORT = "EXT";
	
	public static final String ADDED = "ADD";
	public static final String REMOVED = "REM";
	public static final String ROUTED = "RTE";
	public static final String ROUTE_FAILED = "RTF";
	public static final String ROUTED_QUEUE = "RTQ";
	public static final String ROUTE_QUEUE_FAILED = "RQF";
	public static final String CHECKED_IN = "CIN";
	public static final String CHECK_IN_FAILED = "CIF";
	public static final String CHECKED_OUT = "OUT";
	public static final String CHECK_OUT_FAILED = "COF";
	public static final String CLOSE = "CLS";
	public static final String STATUS_CHANGE = "STA";
	public static final String LOCK = "LCK";
	public static final String UPDATED = "UPD";
	
	/**
	 * These aliases add no new values: the creation aliases all equal MANUAL and the update
	 * aliases all equal UPDATED, so a stored code cannot show which alias produced it.
	 */
	public static final String CASE_CREATED = MANUAL;
	public static final String CASE_UPDATED = UPDATED;
	public static final String CE_UPDATED = UPDATED;
	public static final String REPORT_CREATED = MANUAL;
	public static final String RE_UPDATED = UPDATED;
	/**
	 * RA_REJECTED has a code of its own, while RA_ACCEPTED repeats the CLOSE string "CLS".
	 */
	public static final String RA_REJECTED = "CLC";
	public static final String RA_ACCEPTED = "CLS";
	public static final String CDD_REVIEW_CREATED = MANUAL;
	public static final String CDD_REVIEW_UPDATED = UPDATED;

	/**
	 * Unlike the codes above, these two are full uppercase words rather than three letters.
	 */
	public static final String LOCKED = "LOCKED";
	public static final String FAIL = "FAIL";		
}
