/*
 * Holds the shared message texts, import type names and entity type codes for the data importer,
 * all as public static strings.
 */
package com.ralnoro.aml.dataimporter;

public class DataImportConstants {
	public static  String IMPORT_IN_PROGRESS_MESSAGE = "Import already in progress please wait until the previous import is finished";
	public static  String INVALID_IMPORT_TYPE = "Invalid import type";
	/**
	 * This and the terminating message end in a colon and a space, so a value such as the entity
	 * name can be appended directly.
	 */
	public static  String INVALID_ENTITY_MESSAGE = "Invalid entity: ";
	public static  String TERMINATING_IMPORT_MESSAGE = "Terminating import. Import has failed at entity: ";
	/**
	 * Import type names are lowercase, while the entity type codes below are uppercase.
	 */
	public static  String IMPORT_TYPE_FULL = "full";
	public static  String IMPORT_TYPE_DELTA = "delta";
	public static final String ENTITY_TYPE_ALERT = "ALERT";
	public static final String ENTITY_TYPE_ASSOCIATE = "ASSOCIATE";
	public static final String ENTITY_TYPE_ACCOUNT = "ACCOUNT";
	public static final String ENTITY_TYPE_BANK = "BANK";
	public static final String ENTITY_TYPE_BRANCH = "BRANCH";
	public static final String ENTITY_TYPE_CASE = "CASE";
	public static final String ENTITY_TYPE_CDDREVIEW = "CDDREVIEW";
	public static final String ENTITY_TYPE_COMMENT = "COMMENT";
	public static final String ENTITY_TYPE_CUSTOMER = "CUSTOMER";
	public static final String ENTITY_TYPE_EWATCH = "EWATCH";
	/**
	 * This is the only code that contains a space, so it differs from its constant name.
	 */
	public static final String ENTITY_TYPE_EXTPARTY = "EXT PARTY";
	public static final String ENTITY_TYPE_HOUSEHOLD = "HOUSEHOLD";
	public static final String ENTITY_TYPE_LWATCH = "LWATCH";
	public static final String ENTITY_TYPE_REPORT = "REPORT";
	public static final String ENTITY_TYPE_TWATCH = "TWATCH";
	public static final String ENTITY_TYPE_ATTACHMENT = "ATCH";
}
