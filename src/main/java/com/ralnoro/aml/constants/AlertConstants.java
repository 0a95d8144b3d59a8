package com.ralnoro.aml.constants;

/**
 * Three-letter link type codes for entities linked to an alert.
 */
public class AlertConstants {

	/**
	 * Linkype code for associated entittes
	 */
	public static final String ASSOCIATE = "ASC";
	/**
	 * Linkype code for accounts
	 */
	public static final String ACCOUNT = "ACC";
	/**
	 * Linkype code foR PARTIES
	 */
	public static final String PARTY = "PTY";
	/**
	 * Linkype code foR HOUSEHOLDS
	 */
	public static final String HOUSEHOLD = "HHD";
	/**
	 * Linkype code foR TRANSACTIONS
	 */
	public static final String TRANSACTION = "TRN";
	/**
	 * Link type code for banks
	 */
	public static final String BANK = "BNK";
	/**
	 * Link type code for external parties
	 */
	public static final String EXTERNAL_PARTY = "EXT";
	 
}
