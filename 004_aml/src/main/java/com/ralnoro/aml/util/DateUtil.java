package com.ralnoro.aml.util;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.servlet.jsp.PageContext;

public class DateUtil {

  private static final String TIME_PATTERN = "h:mm a z";
  private static final String SQL_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

  /**  
   * Method convertToString For the given java util date object
   * it returns the string representation of the date object
   * using the default locale's medium date format
   *
   * @param aDate
   * @return String
   */
  public static String convertToString(Date aDate) {
    // Null gives a single space rather than an empty string.
    String sDate = " ";    
    if (aDate != null) {
      DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
      sDate = dateFormat.format(aDate);
    }    
    return sDate;        
  } 
  
  /**
   * Method convertToString For the given time object
   * it returns the string representation of the time
   * using format "12:00 AM CST".
   * 
   * @param time
   * @return String
   */
  public static String convertToString(Time time) {
    String formatted = " ";
    if (time != null) {
      formatted = new SimpleDateFormat(TIME_PATTERN).format(time);
    }
    return formatted;
  }
  
  /**
   * java.sql.Date prints as yyyy-MM-dd, so removing dashes gives yyyyMMdd, e.g. 2004-03-07 becomes
   * 20040307.
   */
  public static String formatSqlDate(Date sqlDate) {
    return (sqlDate.toString()).replaceAll("-","");    
  }

  /*
   * This method is used to convert the date to SQL format 'yyyymmdd' 
   * parsing it with the locale's 'SHORT' format.
   * @param date
   * @return string
   */
  public static String convertToSQLWhereDate(String date, Locale locale)
  {
    String returnedDate  =null;
    DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, locale);
    try {
        Date tempDate = df.parse(date);    
        java.sql.Date sqlDate = new java.sql.Date(tempDate.getTime());
        returnedDate = sqlDate.toString();
        returnedDate = returnedDate.replaceAll("-","");               
    } 
    catch (ParseException e) {
        returnedDate = date;
    }
    return returnedDate;
  }

  public static String convertToSQLTimeStamp(Date aDate) {
    if (aDate != null) {
      SimpleDateFormat sf = new SimpleDateFormat(SQL_TIMESTAMP_FORMAT);
      String timeStampStr = sf.format(aDate);
      return timeStampStr;
    }
    return null;
  }

  /**
   * Reads "datePattern" and "parsedDate" from any scope; either missing makes this throw.
   */
  public static String formatMonthYearDate(PageContext pageContext) {
    String result = null;
    Locale locale = pageContext.getRequest().getLocale();

    // Get the date format pattern from the page attributes
    String pattern = (String) pageContext.findAttribute("datePattern");
    SimpleDateFormat format = new SimpleDateFormat(pattern, locale);

    // Get the date to format from the page attributes
    Object date = pageContext.findAttribute("parsedDate");

    result = format.format(date);
    return result;
  }
  
  
}
