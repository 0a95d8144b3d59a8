/*
 * Holds four three-letter string codes for account, party, household and transaction alerts.
 */
package com.ralnoro.aml.constants;

public class AlertConstants {

    public static final String ACCOUNT = "ACC";
    
    public static final String PARTY = "PTY";
    
    public static final String HOUSEHOLD = "HHD";
    
    public static final String TRANSACTION = "TRN";

}
