package com.ralnoro.aml.constants;

/**
 * All types and states constants being used by AuditTrail are defined here. 
 */
public class AuditTrailConstants {

    // String to indicate notes have been added
    public static final String ADD_COMMENT = "CMT";
        
    // String to indicate document has been added
    public static final String ADD_DOCUMENT  = "DOC";
    
    // String to indicate notes have been deleted
    public static final String DELETE_COMMENT = "DCM";
    
    // String to indicate document has been deleted
    public static final String DELETE_DOCUMENT  = "DDO";
    
    // String to indicate document has been edited
    public static final String EDIT_DOCUMENT  = "EDO";
    
    // String to indicate notes have been edited
    public static final String EDIT_COMMENT = "ECM";
    
    // String to indicate alert has been supressed
    public static final String SUPRESS = "SUP";  
    
    // String to indicate case has been created
    public static final String CREATE        = "CRE";    
    
    // String to indicate case has been created manually
    public static final String MANUAL        = "MAN";    
    
    // String to indicate case has been re-opened
    public static final String REOPEN = "REO";
    
    // String to indicate alert supression has been removed
    public static final String UNSUPRESS = "UNS";    

    // String to indicate an alert has been exported
    public static final String EXPORT = "EXT";
    
    // String to indicate linked alerts have been added to a case
    public static final String ADDED = "ADD";
    
    // String to indicate linked alerts have been removed from a case
    public static final String REMOVED = "REM";
    
    // String to indicate an alert has been routed to a User/group
    public static final String ROUTED = "RTE";
    
    // String to indicate case document has been checked in
    public static final String CHECKED_IN = "CIN";
    
    // String to indicate case document has been checked out
    public static final String CHECKED_OUT = "OUT";
       
    // string to indicate case has been closed
    public static final String CLOSE = "CLS";
    
    // string to indicate case has been manually created
    public static final String CASE_CREATED = "MAN";
    
    // string to indicate case event has been updated
    public static final String CE_UPDATED = "UPD";
    
    // String to indicate Report has been manually created
    public static final String REPORT_CREATED = "MAN";
    
    // string to indicate report has been updated
    public static final String RE_UPDATED = "UPD";
   	
    // String to indicate risk assessment has been rejected.
    public static final String RA_REJECTED = "CLC";
    
    // String to indicate risk assessment has been accepted.
    public static final String RA_ACCEPTED = "CLS";
    
    // String to indicate CDD review has been created
    public static final String CDD_REVIEW_CREATED = "MAN";
    
    // string to indicate CDD review has been updated
    public static final String CDD_REVIEW_UPDATED = "UPD";
}
