/*
 * Turns raw values into display strings: codes are looked up in a type-to-code table loaded from
 * the database, and numbers, dates and times are formatted by a family of getFormattedValue
 * overloads. init must run first, since it fills the formats map that the code lookups,
 * getTypeValues, getLovMap and getBaseCurrencyCode read. The Object-based entry point picks an
 * overload from a three-letter format code, converts the value first with getDouble, getInt,
 * getLong or getFloat, and wraps any failure in a ServiceException. Three shared NumberFormat
 * instances with fixed fraction digits are reused across calls and locked on each use, while date
 * and time formatters are built fresh on each call.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.ParameterContent;
import com.ralnoro.aml.util.DateUtil;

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
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public  class ApplicationFormattingService extends BaseService
{
  /**
   * Maps each trimmed type to a HashMap of trimmed code to ParameterContent; init replaces it and
   * getLovMap hands it out as is.
   */
  private  HashMap formats;
  /**
   * The shared NumberFormat instances use the default locale and are not synchronized themselves,
   * so each use goes through formatNumber, which locks the instance.
   */
  private  NumberFormat numberFormat = NumberFormat.getInstance();
  /**
   * Set in the constructor to exactly two fraction digits, so 3 prints as 3.00.
   */
  private  NumberFormat numberFormatWith2Digits = NumberFormat.getInstance();
  /**
   * Set in the constructor to exactly three fraction digits, so 3 prints as 3.000.
   */
  private  NumberFormat numberFormatWith3Digits = NumberFormat.getInstance();

  public ApplicationFormattingService()
  {
    numberFormatWith2Digits.setMaximumFractionDigits(2) ;
    numberFormatWith2Digits.setMinimumFractionDigits(2) ;
    numberFormatWith3Digits.setMaximumFractionDigits(3) ;
    numberFormatWith3Digits.setMinimumFractionDigits(3) ;
  }

  private String formatNumber(NumberFormat format, double num)
  {
    synchronized (format)
    {
      return format.format(num);
    }
  }

  private String formatNumber(NumberFormat format, long num)
  {
    synchronized (format)
    {
      return format.format(num);
    }
  }

  public void init(Properties initProperties) throws ServiceException
  {
    // A fresh map is built on every init, so a second call reloads the table instead of merging
    // into the old one.
    formats = new HashMap();
    setInitialized(true);
    Connection connection =  getConnection();
    // The query's columns are read by position: type, code, display value, then sort order.
    PreparedStatement pStatement  = prepareStatement(connection,getSQLProperty("sasaml.lov.sql"));
    try
    {
      ResultSet result = pStatement.executeQuery();
      while(result.next())
      {
        String type    = result.getString(1);
        String code    = result.getString(2);
        String value   = result.getString(3);
        int    order   = result.getInt(4);
        addFormat(type,code,value,order);
      }
    }
    catch (SQLException e)
    {
      // The ready flag set before loading is cleared so a failed load does not leave the service
      // marked ready; super.init is skipped because the exception propagates.
      setInitialized(false);
      throw new ServiceException("Error getting values for formatting",e);
    }
    finally
    {
      // Statement and connection are handed back in finally, so they are released whether the load
      // succeeds or throws.
      returnStatement(pStatement);
      returnConnection(connection);
    }
    super.init(initProperties);
  }

  // add format for a type
  private  void addFormat(String type, String code, String value,int order)
  {
    // Rows with a null type, code or value are dropped without notice; the rest are trimmed so
    // padded database text still matches trimmed lookup keys.
    if (type == null || code == null || value == null)
    {
      return;
    }
    type  = type.trim();
    code  = code.trim();
    value = value.trim();
   
    ParameterContent pc = new ParameterContent(code,value,order);
    HashMap   values = (HashMap)formats.get(type);
    if (values == null)
    {
      // did not find type, need to create new entry
      values = new HashMap();
      formats.put(type,values);
    }
    // A repeated code within one type overwrites the earlier row.
    values.put(code,pc);
  }

  // get display value for a code of a type
  public  String  getFormattedValue(String type, String code)
  {
    // Every miss falls back to the code as passed in: empty type, unknown type, empty code, no
    // entry, or an entry whose value is empty. The type is matched as given, while the code is
    // trimmed before lookup.
    if (type == null || type.length()==0) return code;
    HashMap values = (HashMap)formats.get(type);
    if (values == null) return code;
    if (code == null || code.length()==0) return code;
    else
    {
      ParameterContent pc = (ParameterContent)values.get(code.trim());
      if (pc == null)
      {
        return code;
      }
      String value = pc.getValue();
      if (value == null || value.length() == 0)
      {
        return code;
      }
      return value;
    }
  }

  // get formatted value for a type
  public  String  getFormattedValue(String type, double num)
  {
    // An empty type defaults to grouping. With an English default locale, 1234.5 gives "$1,234.50"
    // for "$", "1,234.50" for "currency" or ".", and "1,234.5" for "," because that format keeps
    // at most three fraction digits; any other type gives "1234.5".
    if (type == null || type.length()==0) type = ",";
    if ("$".equals(type))
    {
      return "$"+formatNumber(numberFormatWith2Digits, num);
    }
    else if ("currency".equals(type))
    {
      return formatNumber(numberFormatWith2Digits, num);
    }
    else if (",".equals(type))
    {
      return formatNumber(numberFormat, num);
    }
    else if (".".equals(type))
    {
      return formatNumber(numberFormatWith2Digits, num);
    }
    else if (".".equals(type))
    {
      return formatNumber(numberFormatWith3Digits, num);
    }
    else
    {
      return String.valueOf(num);
    }
  }

  // get formatted value for a type
  public  String  getFormattedValue(String type, long num)
  {
    return getFormattedValue(type, num, (Locale)null);
  }

  /**
   * @param type String number format (Long.)
   * @param num long
   * @param locale java.util.Locale
   * @return String formatted number (using locale if present)
   */
  public  String  getFormattedValue(String type, long num, Locale locale)
  {
    // Without a locale the type decides: "," (also the default for an empty type) groups digits
    // with the shared format and anything else prints plain digits. With a locale the type is
    // ignored and a new NumberFormat for that locale is used.
    if (locale == null) {
      if (type == null || type.length()==0) type = ",";
      if (",".equals(type))
        {
        return formatNumber(numberFormat, num);
      }
      else
      {
        return String.valueOf(num);
      }
    } else {
      return NumberFormat.getInstance(locale).format(num);
    }
  }

  // get formatted value for a type
  public  String  getFormattedValue(String type, int num)
  {
    return getFormattedValue(type, num, (Locale)null);
  }

  /**
   * @param type String number format (mdy, myy, hms, tim)
   * @param num int
   * @param locale java.util.Locale
   * @return String formatted number (using locale if present)
   */
  public  String  getFormattedValue(String type, int num, Locale locale)
  {
    ResourceBundle _msgs        = null;

    // if locale is passed in
    if (locale != null){
      // The bundle is loaded only when a locale is given and is read only by the myy branch, for
      // its date pattern.
      _msgs      = ResourceBundle.getBundle("ApplicationResources", locale);
    }
    if (type == null || type.length() == 0) type = ",";

    if ("mdy".equals(type))
    {
      // num is read as yyyymmdd: year is num/10000, month is the middle two digits minus one
      // because Calendar months start at zero, and day is the last two digits, so a value ending
      // in 0709 gives month index 6 and day 9.
      int yyyy = num/10000;
      int mm = (num%10000)/100-1;
      int dd = num%100;
      Calendar cal = null;
      DateFormat formatter = null;
      if (locale == null) {
        cal = Calendar.getInstance();
        formatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
      }
      else{
        cal = Calendar.getInstance(locale);
        formatter = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
      }
      // This set call leaves the time of day from getInstance in place, but the MEDIUM date style
      // prints only the date.
      cal.set(yyyy, mm, dd);
      return formatter.format(cal.getTime());
    }
    else if ("myy".equals(type))
    {
      // Seven or more digits are taken as yyyymmdd and the day is dropped, so both yyyymm and
      // yyyymmdd reduce to year*100+month.
      if(num > 999999){
        // yyyymmdd to yyyymm
        num = num/100;
      }
      int yyyy = num/100;
      int mm = (num%100) -1;
      Calendar cal = Calendar.getInstance();
      // Day 1 is fixed because only month and year are printed; without a locale the pattern gives
      // the short month name directly followed by the four-digit year.
      cal.set(yyyy, mm, 1);
      SimpleDateFormat formatter = null;
      if (locale == null) {
          formatter = new SimpleDateFormat("MMMyyyy");
      }
      else{
        // With a locale the pattern text comes from the resource bundle key, so its layout is set
        // by the resource files.
        String formatString         = _msgs.getString("detail.account.date.pattern.txt");
        formatter = new SimpleDateFormat(formatString, locale);
      }
      return formatter.format(cal.getTime());
    }
    else if ("hms".equals(type) || "tim".equals(type))
    {
      Calendar cal = null;
      DateFormat formatter = null;
      if (locale == null) {
        cal = Calendar.getInstance();
        // MEDIUM is used for hms and SHORT for tim; in English locales that means with and without
        // seconds.
        formatter = "hms".equals(type) ? DateFormat.getTimeInstance(DateFormat.MEDIUM)
                                       : DateFormat.getTimeInstance(DateFormat.SHORT);
      }
      else{
        cal = Calendar.getInstance(locale);
        formatter = "hms".equals(type) ? DateFormat.getTimeInstance(DateFormat.MEDIUM, locale)
                                       : DateFormat.getTimeInstance(DateFormat.SHORT, locale);
      }
      // num goes into the seconds field and the default lenient Calendar carries the excess into
      // minutes and hours, so 3725 formats as the time 1:02:05 in the chosen style.
      cal.set(0,1,1970,0,0,num);
      return formatter.format(cal.getTime());
    }
    else if (",".equals(type))
    {
      // Grouping through the shared format; "0" and any other type print plain digits.
      return formatNumber(numberFormat, num);
    }
    else if ("0".equals(type))
    {
      return String.valueOf(num);
    }
    else
    {
      return String.valueOf(num);
    }
  }

  // get formatted value for a type
  public  String  getFormattedValue(String type, Date dat)
  {
    // A null date gives an empty string for every type; "date" gives eight compact digits year,
    // month, day, and all other types use the date's own string form.
    if (dat == null)
    {
      return "";
    }
    if ("date".equals(type))
    {
      SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
      return formatter.format(dat);
    }
    else if (",".equals(type))
    {
      return dat.toString();
    }
    else return String.valueOf(dat);
  }

  // get all codes for a type
  public  ArrayList getTypeValues(String type)
  {
    // A new list is returned each time, empty for an empty or unknown type, so callers may change
    // it without touching the table.
    ArrayList al = new ArrayList();
    if (type == null || type.length() == 0)
    {
      return al;
    }
    HashMap   values = (HashMap)formats.get(type);
    if (values == null)
    {
      // unknown type, no codes
      return al;
    }
    Object[] kArray = values.keySet().toArray();
    for (int i=0;i<kArray.length;i++)
    {
      String key = (String)kArray[i];
      ParameterContent pc = (ParameterContent)values.get(key);
      al.add(pc);
    }
    // Sorting relies on the natural ordering of ParameterContent, so that class must be Comparable
    // or this throws ClassCastException.
    Collections.sort(al);
    return al;
  }
  /**
   * The live map itself is returned, so changes a caller makes show up in every later lookup.
   */
  public HashMap getLovMap() {
      return formats;
  }

  public String getFormattedValue(Object unFormattedObject,
                                  String formatCode, String formatModifierText) throws ServiceException
  {
    // With no request there is no locale, so locale-aware branches use the default formats.
    return getFormattedValue( unFormattedObject,formatCode, formatModifierText, null);
  }
  public String getFormattedValue(Object unFormattedObject,
                                  String formatCode, String formatModifierText, HttpServletRequest request) throws ServiceException
  {
    Locale locale = null;
    if (request != null) {
      locale = request.getLocale();
    }

    String formattedValue = "";
    // Null, blank strings and empty collections give an empty string without the format code being
    // read; see isEmpty.
    if (isNotEmpty(unFormattedObject))
    {
      // Codes are matched without regard to case or surrounding spaces.
      formatCode = formatCode.trim().toUpperCase();
      try{
        // A group is chosen by whether the code occurs inside the listed text, then the exact code
        // picks the branch; "CUR", for example, lands in the second group.
        if ("STR".indexOf(formatCode) >= 0)
        {
          formattedValue = unFormattedObject.toString();
        }
        else if ("DBL DOL CUR DB3".indexOf(formatCode) >= 0)
        {
          double unFormattedValue = getDouble(unFormattedObject);
          // For CUR the modifier text names the currency: with 1234.5 in an English locale, USD
          // gives "$1,234.50", CAD gives "$1,234.50 (CAD)", and another code such as EUR gives
          // "1,234.50 (EUR)".
          if (formatCode.equals("DOL") || (formatCode.equals("CUR") && formatModifierText.equals("USD")) )
          {
            formattedValue = getFormattedValue("$",unFormattedValue);
          }
          else if (formatCode.equals("CUR") && formatModifierText.equals("CAD"))
          {
            formattedValue = getFormattedValue("$",unFormattedValue) +" (CAD)";
          }
          else if (formatCode.equals("CUR"))
          {
            formattedValue = getFormattedValue(".",unFormattedValue) +" ("+formatModifierText+")";
          }
          else if (formatCode.equals("DB3"))
          {
            formattedValue = formatNumber(numberFormatWith3Digits, unFormattedValue);
          }
          else if (formatCode.equals("DBL"))
          {
            formattedValue = getFormattedValue(".",unFormattedValue);
          }
        }
        else if ("MDY MYY HMS TIM INT PCT DAT".indexOf(formatCode) >= 0)
        {
          // Strings pass through the date conversion with the request locale before parsing, so
          // every code in this group, not only the date codes, sees that conversion.
          int unFormattedValue = getInt(unFormattedObject, locale);

          if (formatCode.equals("MDY"))
          {
            formattedValue = getFormattedValue("mdy", unFormattedValue, locale);
          }
          else if (formatCode.equals("MYY"))
          {
            formattedValue = getFormattedValue("myy",unFormattedValue, locale);
          }
          else if (formatCode.equals("HMS"))
          {
            formattedValue = getFormattedValue("hms",unFormattedValue, locale);
          }
          else if (formatCode.equals("TIM"))
          {
            // TIM calls the overload without a locale, so it uses the default time format even
            // when the request has one.
            formattedValue = getFormattedValue("tim",unFormattedValue);
          }
          else if (formatCode.equals("INT"))
          {
            formattedValue = getFormattedValue(",",unFormattedValue);
          }
          else if (formatCode.equals("PCT"))
          {
            // The whole number is printed plainly with a percent sign, so 1500 becomes "1500%".
            formattedValue = getFormattedValue("0",unFormattedValue)+"%";
          }
          else if (formatCode.equals("DAT"))
          {
            formattedValue = getFormattedValue("mdy",unFormattedValue, locale);
          }
        }
        else if ("NUM LNG".indexOf(formatCode) >= 0)
        {
          // The value is parsed even for NUM, so a non-numeric string fails here although NUM then
          // prints the original text.
          long unFormattedValue = getLong(unFormattedObject);
          if (formatCode.equals("LNG"))
          {
            formattedValue = getFormattedValue(",",unFormattedValue, locale);
          }
          else
          {
            formattedValue = unFormattedObject.toString();
          }
        }
        else if ("FLT".indexOf(formatCode) >= 0)
        {
          // The float is widened to double and shown with two fraction digits.
          float unFormattedValue = getFloat(unFormattedObject);

          if (formatCode.equals("FLT"))
          {
            formattedValue = getFormattedValue(".",unFormattedValue);
          }
        }
        else if ("LOV".equals(formatCode))
        {
          // The modifier text serves as the lookup type and the value's text as the code.
          formattedValue = getFormattedValue(formatModifierText,unFormattedObject.toString());
        }
        else // what is it? just use toString
        {
          formattedValue = unFormattedObject.toString();
        }
      }catch(Exception e){
        // Any exception, including parse failures and the converters' ServiceException, is
        // rewrapped with a description of the input.
        throw new ServiceException("An exception occurred formatting "+getMsg(unFormattedObject,formatCode,formatModifierText)+e.getMessage(),e);
      }
    }
      return formattedValue;
  }
  private String getMsg(Object unFormattedObject,String formatCode, String formatModifierText){
    // The message names the value, its runtime class and both codes; DAT gets an extra note
    // because its input is date text.
    String msgString =  "Value=\""+unFormattedObject+"\" ValueDataType="+unFormattedObject.getClass()+
                        " FormatCode="+formatCode+" FormatModifierText="+formatModifierText;
    if(formatCode.equals("DAT")){
      msgString+= " Invalid date format. ";
    }
    return msgString;
  }
  /**
   * Strings are parsed and the four boxed number types are converted; any other type, such as
   * BigDecimal, is rejected.
   */
  private double getDouble(Object unFormattedObject) throws ServiceException
  {
    if (unFormattedObject instanceof java.lang.String)
    {
      return Double.parseDouble((String)unFormattedObject);
    }
    else if (unFormattedObject instanceof java.lang.Double)
    {
      return (Double)unFormattedObject;
    }
    else if (unFormattedObject instanceof java.lang.Float)
    {
      return ((Float)unFormattedObject).doubleValue();
    }
    else if (unFormattedObject instanceof java.lang.Long)
    {
      return ((Long)unFormattedObject).doubleValue();
    }
    else if (unFormattedObject instanceof java.lang.Integer)
    {
      return ((Integer)unFormattedObject).doubleValue();
    }
    else // what is it?
    {
      throw new ServiceException("Unsupported data type of value for formatting.");
    }
  }
  /**
   * Fractions are truncated toward zero by intValue, and a Long outside the int range keeps only
   * its low 32 bits.
   */
  private int getInt(Object unFormattedObject, Locale locale) throws ServiceException
  {
    int unFormattedValue = 0;
    if (unFormattedObject instanceof java.lang.String)
    {
      // A string is first run through the date conversion for the given locale, and the result is
      // parsed as an integer.
      String tempString = DateUtil.convertToSQLWhereDate((String)unFormattedObject, locale);
      return Integer.parseInt(tempString);
    }
    else if (unFormattedObject instanceof java.lang.Double)
    {
      return ((Double)unFormattedObject).intValue();
    }
    else if (unFormattedObject instanceof java.lang.Float)
    {
      return ((Float)unFormattedObject).intValue();
    }
    else if (unFormattedObject instanceof java.lang.Long)
    {
      return ((Long)unFormattedObject).intValue();
    }
    else if (unFormattedObject instanceof java.lang.Integer)
    {
      return ((Integer)unFormattedObject).intValue();
    }
    else // what is it?
    {
      throw new ServiceException("Unsupported data type of value for formatting.");
    }
  }
  /**
   * Same dispatch as getDouble; Double and Float are truncated toward zero, and strings must be
   * plain integer text.
   */
  private long getLong(Object unFormattedObject) throws ServiceException
  {
    if (unFormattedObject instanceof java.lang.String)
    {
      return Long.parseLong((String)unFormattedObject);
    }
    else if (unFormattedObject instanceof java.lang.Double)
    {
      return ((Double)unFormattedObject).longValue();
    }
    else if (unFormattedObject instanceof java.lang.Float)
    {
      return ((Float)unFormattedObject).longValue();
    }
    else if (unFormattedObject instanceof java.lang.Long)
    {
      return ((Long)unFormattedObject).longValue();
    }
    else if (unFormattedObject instanceof java.lang.Integer)
    {
      return ((Integer)unFormattedObject).longValue();
    }
    else // what is it?
    {
      throw new ServiceException("Unsupported data type of value for formatting.");
    }
  }
  /**
   * Same dispatch as getDouble but narrowing to float, so large longs and doubles lose precision.
   */
  private float getFloat(Object unFormattedObject) throws ServiceException
  {
    if (unFormattedObject instanceof java.lang.String)
    {
      return Float.parseFloat((String)unFormattedObject);
    }
    else if (unFormattedObject instanceof java.lang.Double)
    {
      return ((Double)unFormattedObject).floatValue();
    }
    else if (unFormattedObject instanceof java.lang.Float)
    {
      return ((Float)unFormattedObject).floatValue();
    }
    else if (unFormattedObject instanceof java.lang.Long)
    {
      return ((Long)unFormattedObject).floatValue();
    }
    else if (unFormattedObject instanceof java.lang.Integer)
    {
      return ((Integer)unFormattedObject).floatValue();
    }
    else // what is it?
    {
      throw new ServiceException("Unsupported data type of value for formatting.");
    }
  }
  /**
   * Only null, whitespace-only strings and an empty ArrayList, HashMap or other Collection count
   * as empty; numbers, including zero, never do.
   */
  public static boolean isEmpty(Object obj)
  {
    if (obj == null) return true;
    if (obj instanceof java.lang.String)
    {
      if (((String)obj).trim().length() == 0)
      {
        return true;
      }
    }
    else if (obj instanceof java.util.ArrayList)
    {
      ArrayList al = (ArrayList)obj;
      if (al.size() == 0)
      {
        return true;
      }
    }
    else if (obj instanceof java.util.HashMap)
    {
      // A HashMap is not a Collection, so it needs its own size check.
      HashMap hm = (HashMap)obj;
      if (hm.size() == 0)
      {
        return true;
      }
    }
    else if (obj instanceof Collection)
    {
      Collection c = (Collection)obj;
      if (c.size() == 0)
      {
        return true;
      }
    }

    return false;
  }
  public static boolean isNotEmpty(Object obj)
  {
   return !isEmpty(obj);
  }

  /**
   * Returns whichever code the type's map yields first in HashMap iteration order; the type must
   * already be in the table.
   */
  public String getBaseCurrencyCode(String type) {
      ArrayList al = new ArrayList();
      HashMap   values = (HashMap)formats.get(type);
      Object[] kArray = values.keySet().toArray();
      String value = (String)kArray[0];
      return value;

  }


}
