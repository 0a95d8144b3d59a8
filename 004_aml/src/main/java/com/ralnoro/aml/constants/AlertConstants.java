/*
 * Holds five fixed three-letter string codes as public static constants, with no methods or state.
 */
package com.ralnoro.aml.constants;

public class AlertConstants {
	
	public final static String ACCOUNT = "ACC";
	public final static String PARTY = "PTY";
	public final static String HOUSEHOLD = "HHD";
	public final static String ASSOCIATE = "ASC";
	public final static String TRANSACTION = "TRN";

}
