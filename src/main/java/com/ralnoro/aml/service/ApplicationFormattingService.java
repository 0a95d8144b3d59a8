package com.ralnoro.aml.service;

import com.ralnoro.aml.content.ParameterContent;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.text.NLFormats;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * This class controls the name/value pairs used for code lookups in the SAS® AML application.
 **/
@Service
public class ApplicationFormattingService extends BaseService {

	/**
	 * Format checks below look up by exact, case-sensitive type string; callers pass lower-case
	 * type names or the symbols ",", "." and "$".
	 */
	private final Logger _log = Logger.getLogger(ApplicationFormattingService.class);

	/**
	 * Maps a code type to that type's codes, each code mapped to its display value and sort order.
	 * Filled only by init.
	 */
	private HashMap<String,HashMap<String,ParameterContent>> formats; 
	
	/**
	 * These shared NumberFormat instances use the default locale of the JVM at construction time,
	 * not the request locale.
	 */
	private NumberFormat numberFormat;
	private NumberFormat numberFormatWith2Digits;
	private NumberFormat numberFormatWith3Digits;

	public ApplicationFormattingService(){
		this.numberFormat = NumberFormat.getInstance(); 
		this.numberFormatWith2Digits = NumberFormat.getInstance(); 
		this.numberFormatWith3Digits = NumberFormat.getInstance();
		// The minimum and maximum are set to the same value so the fraction digit count is fixed,
		// padding with zeros where needed.
		this.numberFormatWith2Digits.setMaximumFractionDigits(2);
		this.numberFormatWith2Digits.setMinimumFractionDigits(2);
		this.numberFormatWith3Digits.setMaximumFractionDigits(3);
		this.numberFormatWith3Digits.setMinimumFractionDigits(3);
	}

	/**
	 * Initialize the service
	 */
	@Override
	public void init(Map<String, String> initProperties) throws ServiceException {
		// The map is replaced, not cleared, so a second init discards all earlier entries.
		formats = new HashMap<String, HashMap<String,ParameterContent>>();
		// Marked initialized before loading; reset to false below only if the query fails.
		setInitialized(true);

		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.lov.sql"));
		try{
			ResultSet result = pStatement.executeQuery();
			while (result.next()){
				String type = result.getString(1);
				String code = result.getString(2);
				String value = result.getString(3);
				int order = result.getInt(4);
				// Columns are read by position: type, code, value, then sort order. The query must
				// return them in that order.
				addFormat(type, code, value, order);
			}
		}catch (SQLException e){
			setInitialized(false);
			throw new ServiceException("Error getting values for formatting", e);
		}finally{
			// Statement and connection are returned whether the load succeeds or fails.
			returnStatement(pStatement);
			returnConnection(connection);
		}
		// An empty result is only logged; the service stays initialized and lookups fall back to
		// returning the raw code.
		if (formats.isEmpty() ){
			getLogger().error("Error getting values for formatting. No Formats were returned from database.");
		}

	}

	/**
	 * Rows with a null type, code or value are skipped. Keys are trimmed, so codes differing only
	 * in surrounding spaces collapse, and the last row read wins.
	 */
	private void addFormat(String type, String code, String value, int order){
		if (type == null || code == null || value == null) return;
		type = type.trim();
		code = code.trim();
		value = value.trim();
		ParameterContent pc = new ParameterContent(code, value, order);
		HashMap<String,ParameterContent> values = formats.get(type);
		if (values == null){
			values = new HashMap<String,ParameterContent>();
			formats.put(type, values);
		}
		values.put(code, pc);
	}

	/**
	 * Get the formatted value for the code in the specified type 
	 * @param type - code type
	 * @param code - code to be formatted
	 * @return String - formated string
	 */
	public String getFormattedValue(String type, String code){
		// Every miss (no type, unknown type, blank code, unknown code, empty value) returns the
		// input code unchanged, so callers always get something to display.
		if (type == null || type.length() == 0)
			return code;

		HashMap<String,ParameterContent> values = formats.get(type);
		if (values == null){
			getLogger().warn("Cannot find type: "+type+ " for code:" + code);
			return code;
		}

		if (code== null || code.length() == 0)
			return code;

		// The code is trimmed to match the trimmed keys stored by addFormat; the type is not
		// trimmed.
		ParameterContent param = values.get(code.trim());
		if (param == null){
			getLogger().warn("Cannot find code:"+ code +" of type:"+type);
			return code;
		}

		String value = param.getValue();
		if (value == null || value.length() == 0 ){
			getLogger().warn("Value is not defined for code:"+ code +" of type:"+type);
			return code;
		}
		return value;
	}

	/**
	 * Get the formatted value for the number in the specified type 
	 * @param type - number format type
	 * @param num - double to be formatted
	 * @return String - formatted value
	 */
	public String getFormattedValue(String type, double num){
		// A missing type defaults to grouped formatting with the default fraction digits.
		if (type == null || type.length() == 0)
			type = ",";


		if ("$".equals(type)){
			// The dollar sign is prefixed literally, whatever the locale of the shared formatter.
			return "$"+ ((NumberFormat) numberFormatWith2Digits.clone()).format(num);
		}

		if ("currency".equals(type)){
			return ((NumberFormat) numberFormatWith2Digits.clone()).format(num);
		}

		if (",".equals(type))
			return ((NumberFormat) numberFormat.clone()).format(num);

		if (".".equals(type))
			return ((NumberFormat) numberFormatWith2Digits.clone()).format(num);

		if (".".equals(type))
			return ((NumberFormat) numberFormatWith3Digits.clone()).format(num);

		return String.valueOf(num);
	}

	/**
	 * Get the formatted value for the long in the specified type 
	 * @param type - number format type
	 * @param num - long to be formatted
     * @return String - formatted value
	 */
	public String getFormattedValue(String type, long num){
		return getFormattedValue(type, num, null);
	}

	/**
	 * Get the formatted value for the long in the specified type and locale
	 * @param type - number format type
	 * @param num - long to be formatted
	 * @param locale  - (optional) locale
     * @return String - formatted value
	 */
	public String getFormattedValue(String type, long num, Locale locale){
		// With a locale, the type is ignored and the value always gets locale-grouped formatting.
		if (locale == null) {
			if (type == null || type.length() == 0)
				type = ",";

			if (",".equals(type))
				return ((NumberFormat) numberFormat.clone()).format(num);

			return String.valueOf(num);
		} else {
			return NumberFormat.getInstance(locale).format(num);
		}
	}

	/**
	 * Get the formatted value for the integer in the specified type 
	 * @param type - number format type
	 * @param num - int to be formatted
     * @return String - formatted value
	 */
	public String getFormattedValue(String type, int num){
		return getFormattedValue(type, num, null);
	}

	/**
	 * Get the formatted value for the integer in the specified locale and type 
	 * @param type - number format type
	 * @param num - int to be formatted
	 * @param locale - (optional) locale
     * @return String - formatted value
	 */
	public String getFormattedValue(String type, int num, Locale locale){
        // The bundle is loaded only when a locale is given and is not used by any branch below.
        ResourceBundle _msgs = null;
        if (locale != null)
        	_msgs = ResourceBundle.getBundle("ApplicationResources", locale);

		if (type == null || type.length() == 0)
			type = ",";

		// The int holds digits as YYYYMMDD. Calendar months are zero-based, hence the minus one on
		// the month part.
		if ("mdy".equals(type) ){
			int yyyy = num / 10000;
			int mm = (num%10000)/100 - 1;
			int dd = num % 100;
			Calendar cal = null;
			DateFormat formatter = null;

			if (locale == null) {
				cal = Calendar.getInstance();
				formatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
			} else {
				cal = Calendar.getInstance(locale);
				formatter = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
			}
			
			// Only year, month and day are set; the remaining fields keep the current time, which
			// MEDIUM date format does not show.
			cal.set(yyyy, mm, dd);
			return formatter.format(cal.getTime());
		}

		if ("myy".equals(type)) {
			// An eight-digit YYYYMMDD value is cut to YYYYMM by dropping the day, so both layouts
			// are accepted.
			if (num > 999999) { //largest month/year integer is 999912
				num = num / 100;
			}
			int yyyy = num / 100;
			int mm = num % 100 - 1;
			Calendar cal = Calendar.getInstance();
			// The day is pinned to the first so every month gives a valid date.
			cal.set(yyyy, mm, 1);
			SimpleDateFormat formatter = null;
			String formatString = "";

			if (locale == null) {
				// The pattern comes from the locale's NLDATEYM format, so the order of month and
				// year follows the locale.
				formatString = NLFormats.getPattern("NLDATEYM", Locale.getDefault());
			} else {
				formatString = NLFormats.getPattern("NLDATEYM", locale);
			}

			formatter = new SimpleDateFormat(formatString, locale == null ? Locale.getDefault() : locale);
			return formatter.format(cal.getTime());
		}

		if ("hms".equals(type) || "tim".equals(type)){
			Calendar cal = null;
			DateFormat formatter = null;
			if (locale == null) {
				cal = Calendar.getInstance();
				// hms uses MEDIUM, which includes seconds; tim uses SHORT.
				formatter = "hms".equals(type) ? DateFormat.getTimeInstance(
						DateFormat.MEDIUM) : DateFormat
						.getTimeInstance(DateFormat.SHORT);
			} else {
				cal = Calendar.getInstance(locale);
				formatter = "hms".equals(type) ? DateFormat.getTimeInstance(
						DateFormat.MEDIUM, locale) : DateFormat
						.getTimeInstance(DateFormat.SHORT, locale);
			}
			cal.set(0, 1, 1970, 0, 0, num);
			return formatter.format(cal.getTime());
		}

		if (",".equals(type))
			return ((NumberFormat) numberFormat.clone()).format(num);

		// A zero type gives the plain digits with no grouping, as used for percentages.
		if ("0".equals(type))
			return String.valueOf(num);

		return String.valueOf(num);
	}

	public String getFormattedValue(String type, Date dat){

		if( dat == null )
			return "";

		if ("date".equals(type) ){
			// Always the fixed yyyyMMdd pattern, regardless of locale.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			return formatter.format(dat);
		}

		if (",".equals(type))
			return dat.toString();

		return String.valueOf(dat);
	}

	/**
	 * Gets a list of values associated with the type
	 * @param type - format type 
	 * @return ArrayList - values
	 */
	public ArrayList<ParameterContent> getTypeValues(String type){
		ArrayList<ParameterContent> al = new ArrayList<ParameterContent>();

		if (type == null || type.length() == 0)
			return al;

		HashMap<String ,ParameterContent> values = formats.get(type);
		if (values == null)
			return al;

		// Entries come out of the hash map in no fixed order; the sort below sets the display
		// order from ParameterContent's own ordering.
		Object[] kArray = values.keySet().toArray();
		for (int i=0; i< kArray.length;i++){
			String key = (String)kArray[i];
			ParameterContent pc = values.get(key);
			al.add(pc);
		}
		Collections.sort(al);
		return al;
	}

	/**
	 * @return the lovMap
	 */
	public HashMap<String,HashMap<String,ParameterContent>> getLovMap() {
		// This returns the live internal map, so changes made by a caller show up in all later
		// lookups.
		return formats;
	}

	/** Gets a formatted value. Call this to format any data type in the aml system.
	 * @param unFormattedObject - the value that is to be formatted.
     * @param formatCode - the format definition take from Proc Contents (or Column Info Pnl)
     * @param formatModifierText - additional information from formatCode used for formatting
     * @return String - the formatted value as a String
	 */
	public String getFormattedValue(Object unFormattedObject, String formatCode, String formatModifierText) throws ServiceException {
		return getFormattedValue(unFormattedObject, formatCode, formatModifierText, null);
	}

	/** Gets a formatted value. Call this to format any data type in the aml system.
	 * @param unFormattedObject - the value that is to be formatted.
     * @param formatCode - the format definition take from Proc Contents (or Column Info Pnl)
     * @param formatModifierText - additional information from formatCode used for formatting
	 * @param request - (optional) request object from which the request locale can be derived
     * @return String - the formatted value as a String
	 */
	public String getFormattedValue(Object unFormattedObject, String formatCode, String formatModifierText, HttpServletRequest request) throws ServiceException {

		// The locale comes from the request only. Without a request, the default locale formatters
		// are used.
		double unFormattedValue = 0.0;
		int unFormattedValueAsInt = 0;
		long unFormattedValueAsLong = 0;
		float unFormattedValueAsFloat = 0f;
		Locale locale = null;
		
		if (request != null) {
			locale = request.getLocale();
		}

		String formattedValue = "";

		// Null, blank strings and empty collections give an empty string without checking the
		// format code.
		if(isNotEmpty(unFormattedObject)){
			// The format code must not be null when the value is non-empty; it is normalized so
			// matching is case-insensitive.
			formatCode = formatCode.trim().toUpperCase();
			try{
				//These formats return the string value
				if("STR".indexOf(formatCode) >=0){
					formattedValue = unFormattedObject.toString();

					//These formats return a Double
				}else if("DBL DOL CUR DB3".indexOf(formatCode) >=0){
					unFormattedValue = getDouble(unFormattedObject);
					// CUR branches also need a non-null formatModifierText, as equals is called on
					// it.
					if (formatCode.equals("DOL") || (formatCode.equals("CUR") && formatModifierText.equals("USD")) ){
						formattedValue = getFormattedValue("$",unFormattedValue);
					}else if(formatCode.equals("CUR") && formatModifierText.equals("CAD")){
						formattedValue = getFormattedValue("$",unFormattedValue) + " (CAD)";
					}else if(formatCode.equals("CUR")){
						formattedValue = getFormattedValue(".",unFormattedValue) + " (" + formatModifierText + ")";
					}else if(formatCode.equals("DB3")){
						formattedValue = ((NumberFormat) numberFormatWith3Digits.clone()).format(unFormattedValue);
					}else if(formatCode.equals("DBL")){	
						formattedValue = getFormattedValue(".",unFormattedValue);
					}

				//These formats return a INT
				}else if("MDY MYY HMS TIM INT PCT DAT".indexOf(formatCode) >=0){
					// String input is first passed through DateUtil.convertToSQLWhereDate with the
					// locale, so date-like strings become digit strings before parsing.
					unFormattedValueAsInt= getInt(unFormattedObject, locale);
					if (formatCode.equals("MDY")){
						formattedValue = getFormattedValue("mdy",unFormattedValueAsInt, locale);
					}else if (formatCode.equals("MYY")){
						formattedValue = getFormattedValue("myy",unFormattedValueAsInt, locale);
					}else if (formatCode.equals("HMS")){
						formattedValue = getFormattedValue("hms",unFormattedValueAsInt, locale);
					}else if (formatCode.equals("TIM")){
						// TIM is formatted without the request locale, unlike HMS.
						formattedValue = getFormattedValue("tim",unFormattedValueAsInt);
					}else if (formatCode.equals("INT")){
						formattedValue = getFormattedValue(",",unFormattedValueAsInt);
					}else if (formatCode.equals("PCT")){
						formattedValue = getFormattedValue("0",unFormattedValueAsInt) + "%";
					}else if (formatCode.equals("DAT")){
						formattedValue = getFormattedValue("mdy",unFormattedValueAsInt, locale);
					}

					//These format return a LONG
				}else if("NUM LNG".indexOf(formatCode) >=0){
					unFormattedValueAsLong = getLong(unFormattedObject);
					if (formatCode.equals("LNG")){
						formattedValue = getFormattedValue(",",unFormattedValueAsLong, locale);
					}else{
						formattedValue = unFormattedObject.toString();
					}

				}else if("FLT".indexOf(formatCode) >=0){
					unFormattedValueAsFloat = getFloat(unFormattedObject);
					if (formatCode.equals("FLT")){
						formattedValue = getFormattedValue(".",unFormattedValueAsFloat);
					}
				}else if("LOV".equals(formatCode)){
					// For LOV the modifier text names the code type and the value is the code to
					// look up.
					formattedValue = getFormattedValue(formatModifierText,unFormattedObject.toString());
				}else{
					formattedValue = unFormattedObject.toString();
				}
			} catch ( Exception e ) {
				 // Any failure, including number parsing errors, is rethrown with the value, its
				 // class and the format codes to help trace the bad input.
				 throw new ServiceException("An exception occurred formatting " 
						 	+ getMsg(unFormattedObject, formatCode, formatModifierText)
							+ e.getMessage(), e );
			} 
		}

		return formattedValue;
	}

	private String getMsg(Object unFormattedObject, String formatCode, String formatModifierText){

		String msgString = "Value=\"" + unFormattedObject +  "\"" + 
							" ValueDataType=" + unFormattedObject.getClass() + 
							" FormatCode=" + formatCode + 
							" FormatModifierText=" + formatModifierText;
		if (formatCode.equals("DAT") ){
			msgString += " Invalid date format. ";
		}
		return msgString;
	}

	private double getDouble(Object unFormattedObject) throws ServiceException{

		if(unFormattedObject instanceof String){
			return Double.parseDouble((String)unFormattedObject);
		}else if (unFormattedObject instanceof Double){
			return (Double)unFormattedObject;
		}else if (unFormattedObject instanceof Float){
			return (double)(Float)unFormattedObject;
		}else if(unFormattedObject instanceof Long){
			return (double)(Long)unFormattedObject;
		}else if(unFormattedObject instanceof Integer){
			return (double)(Integer)unFormattedObject;
		}
		throw new ServiceException("Unsupported data type of value for formatting.");
	}

	private int getInt(Object unFormattedObject, Locale locale) throws ServiceException{

		if(unFormattedObject instanceof String){
			String tempString = DateUtil.convertToSQLWhereDate((String)unFormattedObject, locale);
			return Integer.parseInt(tempString);

		}else if (unFormattedObject instanceof Double){
			// Casting a fractional value truncates toward zero, for example 12.9 becomes 12.
			return (int)(double)(Double)unFormattedObject;

		}else if (unFormattedObject instanceof Float){
			return (int)(float)(Float)unFormattedObject;

		}else if(unFormattedObject instanceof Long){
			return (int)(long)(Long)unFormattedObject;

		}else if(unFormattedObject instanceof Integer){
			return (Integer)unFormattedObject;
		}

		throw new ServiceException("Unsupported data type of value for formatting.");
	}

	private long getLong(Object unFormattedObject) throws ServiceException{

		if(unFormattedObject instanceof String){
			return Long.parseLong((String)unFormattedObject);

		}else if (unFormattedObject instanceof Double){
			return (long)(double)(Double)unFormattedObject;

		}else if (unFormattedObject instanceof Float){
			return (long)(float)(Float)unFormattedObject;
		
		}else if(unFormattedObject instanceof Long){
			return (Long)unFormattedObject;

		}else if(unFormattedObject instanceof Integer){
			return (long)(int)(Integer)unFormattedObject;
		}

		throw new ServiceException("Unsupported data type of value for formatting.");
	}

	private float getFloat(Object unFormattedObject) throws ServiceException{

		if(unFormattedObject instanceof String){
			return Float.parseFloat((String)unFormattedObject);

		}else if (unFormattedObject instanceof Double){
			return (float)(double)(Double)unFormattedObject;

		}else if (unFormattedObject instanceof Float){
			return (Float)unFormattedObject;

		}else if(unFormattedObject instanceof Long){
			return (float)(long)(Long)unFormattedObject;

		}else if(unFormattedObject instanceof Integer){
			return (float)(int)(Integer)unFormattedObject;
		}

		throw new ServiceException("Unsupported data type of value for formatting.");
	}

	/**
	 * Checks to see if the value is null, a blank string or an empty collection
	 */
	public static boolean isEmpty(Object obj){
		
		if( obj == null )
			return true;

		if( obj instanceof String ){
			if( ( (String)obj ).trim().length() == 0 )
				return true; //its an empty string
		}
		else if( obj instanceof ArrayList ){
			if( ((ArrayList)obj).size() == 0 )
				return true; //its an empty list
		}
		else if( obj instanceof HashMap ){
			if( ((HashMap)obj).size() == 0 )
				return true; //its an empty map
		}
		else if( obj instanceof Collection ){
			if( ((Collection)obj).size() == 0 )
				return true; //its an empty collection
		}

		return false;
	}

	/**
	 * Checks to see if the value is NOT empty
	 */
	public static boolean isNotEmpty(Object obj){
		return !isEmpty(obj);
	}
	
	/**
	 * Returns the first key of the type's map. Hash order is not fixed, so with more than one code
	 * the result is not predictable. Null when the type is unknown.
	 */
	public String getBaseCurrencyCode(String type) {
		HashMap<String,ParameterContent> values = formats.get(type);
		if (values != null){
			Object[] kArray = values.keySet().toArray();
			return (String)kArray[0];
		} 
		return null;
	}
	
	@Override
	protected Logger getLogger() {
		return _log;
	}
}
