/*
 * Defines constant values with no methods or state: upper-case level codes, camelCase key-name
 * strings, and a named string plus one long number.
 */
package com.ralnoro.aml.constants;

public class ReportConstants {

	public static final String INSTITUTION = "INSTITUTION";
	public static final String BRANCH = "BRANCH";
	public static final String PTY = "PTY";
	public static final String MPTY = "MPTY";
	public static final String EXT = "EXT";
	
	/**
	 * These values are camelCase names; ENTITY_CODE and PARENT_ENT_CODE hold names ending in
	 * LevelCode, so the constant name and its string differ.
	 */
	public static final String REPORT_KEY = "reportKey";
	public static final String REPORT_KEYS = "reportKeys";
	public static final String REPORT_NUMBER = "reportNumber";
	public static final String ENTITY_KEY = "entityKey";
	public static final String ENTITY_TYPE = "entityType";
	public static final String ENTITY_TYPE_NAME = "entityTypeName";
	public static final String ENTITY_CODE = "entityLevelCode";
	public static final String ENTITY_NUMBER = "entityNumber";
	public static final String ENTITY_NAME = "entityName";
	public static final String PARENT_ENT_KEY = "parentEntityKey";
	public static final String PARENT_ENT_NUMBER = "parentEntityNumber";
	public static final String PARENT_ENT_CODE = "parentEntityLevelCode";
	public static final String PARENT_KEY = "parentKey";
	public static final String PARENT_CODE = "parentLevelCode";
	public static final String UI_JSON = "uiJSON";
	public static final String DEFAULT_IND = "defaultInd";
	
	
	public static final String FINCEN_INSTITUTION_311 = "FINCEN_INSTITUTION_311";
	/**
	 * The only constant here that is not a String; it is a long, so comparisons against it use
	 * long arithmetic.
	 */
	public static final long SARX_REPORT = 311L;
	 
}
