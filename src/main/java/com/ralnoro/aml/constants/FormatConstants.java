/*
 * Defines format symbols and three-letter format codes, grouped by the value type each code
 * belongs to.
 */
package com.ralnoro.aml.constants;

/**
 * This class defines the format constants and format codes used by the application.
 */
public class FormatConstants  {
	
	public static final String DIGITS = "0";
	public static final String NUMBER = ",";
	public static final String DOUBLE = ".";
	
	public static final String HMS  = "hms";
	public static final String TIM  = "tim";
	public static final String MDY  = "mdy";
	public static final String MYY  = "myy";
	public static final String DATE = "date";
	public static final String TIME = "time";
	
	public static final String CURRENCY = "currency";
	public static final String DOLLAR   = "$";
	public static final String EURO     = "E";
	public static final String YEN      = "Y";

	public static final String DB3      = ".";
	
	/**
	 * Each code list separates codes by single spaces and ends with a space, so the lists
	 * concatenate cleanly and a code can be found by searching for it plus a space, e.g. "DOL "
	 * within DOUBLE_FORMAT_CODES.
	 */
	public static final String STRING_FORMAT_CODES  = "STR LOV LCK LCT ";
	public static final String FLOAT_FORMAT_CODES   = "FLT ";
	public static final String DOUBLE_FORMAT_CODES  = "DBL DOL CUR DB3 ";
	public static final String INTEGER_FORMAT_CODES = "INT MDY PCT HMS TIM MYY ";
	public static final String LONG_FORMAT_CODES    = "NUM LNG LND LNL LNS LNK LNT ";
	public static final String DATE_FORMAT_CODES    = "DAT ";
	/**
	 * Every code sits in exactly one value-type group, so this concatenation lists each code once;
	 * the TIME, MONTH and LINK lists below overlap those groups instead.
	 */
	public static final String ALL_FORMAT_CODES     = STRING_FORMAT_CODES + FLOAT_FORMAT_CODES + DOUBLE_FORMAT_CODES + INTEGER_FORMAT_CODES + LONG_FORMAT_CODES + DATE_FORMAT_CODES;
	public static final String TIME_FORMAT_CODES    = "HMS TIM ";
	public static final String MONTH_FORMAT_CODES   = "MYY ";
	public static final String LINK_FORMAT_CODES    = "LND LNL LNS LNK LNT LCK LCT ";
	
    public final static String ISO8601_DATE_FORMAT_YEAR_MONTH = "yyyy-MM";
    public final static String ISO8601_DATE_FORMAT = "yyyy-MM-dd";

}
