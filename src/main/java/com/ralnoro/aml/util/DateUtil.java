package com.ralnoro.aml.util;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ralnoro.text.NLFormats;
import com.ralnoro.text.NLInformats;

import java.sql.Time;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Utility class to convert date, time objects into Strings and format a date to
 * ensure leading zeros.
 */
public class DateUtil {

  /**
   * One shared instance; SimpleDateFormat keeps parse state, so parseYearMonthDay holds its
   * lock while parsing.
   */
  private static final SimpleDateFormat yearMonthDayFormatter =
    new SimpleDateFormat( "yyyyMMdd" );

  private static final String TIME_PATTERN = "h:mm a z";
  private static final String SQL_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";
  
  private static final Logger _log = Logger.getLogger(DateUtil.class);


  /**
   * Takes java.util.Date object and changes to string representation.
   * @param aDate
   * @return date string or a space if date is null
   */
  public static String convertToString(Date aDate)
  {
    // A single space rather than empty keeps the display cell from collapsing.
    String sDate = " ";
    if (aDate != null) {
      // Default locale and time zone, medium style.
      sDate = DateFormat.getDateInstance(DateFormat.MEDIUM).format(aDate);
    }

    return sDate;
  }


  /**
   * Takes java.sql.Time object and changes to string representation.
   * If Time object is null, a single space is returned to avoid display glitches.
   * The time format is in the following form, '1:18 PM GMT'
   */
  public static String convertToString(Time time) {
    String formatted = " ";
    if (time != null) {
      // Time is a Date subclass, so no conversion is needed before formatting.
      Date date = time;
      // Since the java.sql.Time object only contains the time fields,
      // and leaves the date fields blank (setting it to 1-1-1970), we can
      // just use the SimpleDateFormat to only show the time fields.
      formatted = new SimpleDateFormat(TIME_PATTERN).format(date);
    }
    return formatted;
  }
  /**
   * Reformat a date's string representation, removing the dashes to conform with how dates are stored in DB.
   * @param sqlDate
   * @return
   */
  public static String formatSqlDate(Date sqlDate)
  {
    // Throws on null; java.sql.Date gives "2024-03-05" which becomes "20240305", while a plain
    // Date's toString has no dashes and passes unchanged.
    return (sqlDate.toString().replaceAll("-", ""));
  }

  /**
   * Parses a locale short date and returns it as yyyyMMdd; on a parse failure the input is
   * returned unchanged, so callers cannot tell the two apart.
   */
  public static String convertToSQLWhereDate(String date, Locale locale)
  {
    String returnedDate = null;

    DateFormat df = getShortDateFormat(locale);

    try
    {
      Date tempDate = df.parse(date);
      java.sql.Date sqlDate = new java.sql.Date(tempDate.getTime());

      returnedDate = sqlDate.toString();

      returnedDate = returnedDate.replaceAll("-", "");
    }
    catch (ParseException e)
    {
      returnedDate = date;
    }

    return returnedDate;
  }

  /**
   * Takes java.util.Date object and returns as timestamp
   * @param aDate
   * @return datetime string (in SQL Timestamp format) or null if date is null
   */
  public static String convertToSQLTimeStamp(Date aDate)
  {
    if (aDate != null) {
      // A new formatter per call because SimpleDateFormat is not thread safe; HH is the 24-hour
      // clock.
      SimpleDateFormat sf = new SimpleDateFormat(SQL_TIMESTAMP_FORMAT);
      String timeStampStr = sf.format(aDate);
      return timeStampStr;
    }
    return null;
  }


  /**
   * Format date as a SQL timestamp string
   * @param aDate
   * @return
   */
  public static String convertToSQLTimeStampFromDate(Date aDate)
  {
    if (aDate != null)
    {
      // Wrapping keeps the same millis, so time of day is still formatted.
      java.sql.Date date = new java.sql.Date(aDate.getTime());
      return convertToSQLTimeStamp(date);
    }

    return null;
  }

  /**
   * Return the 'parsedDate' attribute (oddly stored on the pageContext's
   * attribute map) formatted as year and month with the request's locale.
   **/
  public static String formatMonthYearDate (PageContext pageContext) {
    Locale locale = pageContext.getRequest().getLocale();
    String pattern = NLFormats.getPattern("NLDATEYM",locale);
    SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
    // Looked up across all scopes; a missing attribute reaches format as null.
    return format.format( pageContext.findAttribute("parsedDate"));
  }

  /**
   * Given an input date format pattern, shorten the year portion to two
   * characters.
   *
   * @param pattern the format pattern, for example "M/d/yyyy"
   * @return code pattern, for example "M/d/yy"
   */
   static String shortenYearFormat(String pattern) {
     if (pattern == null) {
       return null;
     }

     //find the first digit representing the 'y' character

     int startIndex = pattern.indexOf("y");

     //no years found in the pattern, return the pattern unchanged.
     if (startIndex == -1) {
       return pattern;
     }

     //determine the length of the pattern using the 'y' characters

     int yCount = 1;
     // Counts only the run of y's directly after the first one; later y's are kept as they are.
     for (int index = startIndex+1; index<pattern.length(); index++){
       char ch = pattern.charAt(index);
       if( ch == 'y'){
         yCount++;
       } else { // found an invalid character
         break;
       }
     }

     // A single "y" has yCount 1 and is still widened to "yy".
     if (yCount == 2) {
       //already the two digit length we're going for.
       return pattern;
     }

     // Capacity only; for "M/d/yyyy" it is 8-2 = 6, the final length.
     StringBuilder result = new StringBuilder(pattern.length()-(yCount-2));

     //add the portion of the pattern before the year string
     result.append(pattern.substring(0,startIndex));

     //add the year string with two digit year
     result.append("yy");

     //advance past the digits in the year we're replacing
     startIndex = startIndex+yCount;

     //append the remainder of the string

     if(startIndex<pattern.length()) {
       result.append(pattern.substring(startIndex));
     }

     return result.toString();
   }

   /**
    * Given an input date format pattern, widen it to allow for the maximum
    * number of digits needed to represent the year.
    *
    * @param pattern the format pattern, for example "M/d/yy"
    * @return code pattern, for example "M/d/yyyy"
    */
    public static String widenYearFormat(String pattern) {
      if (pattern == null) {
        return null;
      }

      //find the first digit representing the 'y' character

      int startIndex = pattern.indexOf("y");

      //no years found in the pattern, return the pattern unchanged.
      if (startIndex == -1) {
        return pattern;
      }

      //determine the length of the pattern using the 'y' characters

      int missingCount = 3;

      for (int index = startIndex+1; index<pattern.length(); index++){
        char ch = pattern.charAt(index);
        if( ch == 'y'){
          missingCount--;
        } else { // found an invalid character
          break;
        }
        // Four or more y's in a row return the pattern untouched.
        if(missingCount == 0) // abort; we're done adding chars
        {
          return pattern;
        }
      }
      StringBuilder result = new StringBuilder(pattern.length()+missingCount);
      //add the portion of the pattern before the year string
      result.append(pattern.substring(0,startIndex));
      //add the year string with four digit year
      result.append("yyyy");

      //advance past the digits in the year we're replacing
      startIndex = startIndex+ (4-missingCount);

      //append the remainder of the string
      if(startIndex<pattern.length()) {
        result.append(pattern.substring(startIndex));
      }
      return result.toString();
    }

    /**
     * Get the short date format for the given locale. This method differs from
     * {@link DateFormat#getDateInstance} in that the year portion of the
     * pattern will be no more than 2 digits long. Dates entered by the user
     * will parse existing dates in less than 100 years.
     *
     * @param locale the localization information used to guess a date format
     * @return a {@link SimpleDateFormat} instance that parses short dates
     */
    private static SimpleDateFormat getShortDateFormat(Locale locale) {
      String pattern = shortenYearFormat(getShortDateFormatPattern(locale));
      SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, locale);
      //do strict date parsing
      dateFormat.setLenient(false);
      return dateFormat;
    }

    /**
     * Get the short date format pattern for the given locale, falling back to
     * {@link NLInformats#getPattern} for the NLDATES informat.
     *
     * @param locale the localization information used to guess a date format
     * @return a date format pattern that can be passed to
     *         {@link SimpleDateFormat#applyPattern}
     */
    static String getShortDateFormatPattern(Locale locale) {
      //get a date formatter using the default date pattern.
      DateFormat result = DateFormat.getDateInstance(DateFormat.SHORT, locale);
      // Only a SimpleDateFormat exposes a pattern; any other DateFormat falls back to the NLDATES
      // informat.
      if (result instanceof SimpleDateFormat) {
         return (((SimpleDateFormat) result).toPattern());
      }

      //fall back to using the date format informat
      return (NLInformats.getPattern("NLDATES",locale));
    }
    /**
     * Parse a date string using the short date format of the given locale.
     * <p>
     * See {@link DateUtil#getShortDateFormat} and {@link SimpleDateFormat}
     * for a description of the date format and parsing rules.
     *
     * @param source A date string in the default date format for the
     * given locale.
     *
     * @param locale the input locale
     *
     * @return a Date object initialized with the given date fields
     *
     * @throws ParseException
     */
    public static Date parseShortDate(String source, Locale locale) throws ParseException {
      // Null and "" both give null; whitespace-only input still reaches the parser.
      if( StringUtils.isEmpty( source ) ) {
        return null;
    }

      SimpleDateFormat dateFormat = getShortDateFormat(locale);

      return dateFormat.parse(source);
    }

    /**
     * Parse a date string using format with format {@code yearMonthDayFormatter}
     * @param text
     *  A date string in the default date format yyyyMMdd
     * @return a Date object  with the given date fields
     * @throws ParseException
     */
    public static Date parseYearMonthDay(String text ) throws ParseException {
        // Shared static formatter; lenient by default, so out-of-range fields roll over.
        synchronized (yearMonthDayFormatter) {
            return yearMonthDayFormatter.parse(text);
        }
    }

    /**
     * Parse a year and month string such as 202403 (format yyyyMM) to the first day of that month.
     */
    public static Date parseYearMonth(String text) throws ParseException {
        return new SimpleDateFormat("yyyyMM").parse(text);
    }

    /**
     * Formats a date as yyyyMMdd (the format of {@code parseYearMonthDay}).
     */
    public static String formatAsYearMonthDate(Date date) {
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }

    /**
     * Method will parse a date from a uri parameter - handles dates with/without milliseconds
     * as well as the use of a space as the separator between date and time
     * @param dateStr
     * @return
     */
    public static Date parseDateFromUriParameter(String dateStr) {
        Date date = null;

        if (dateStr != null) {
                DateTime dateTime = null;
                // A date followed by a space is read with "yyyy-MM-dd HH:mm:ss" and must match it
                // exactly, so milliseconds after a space fail; anything else goes to the ISO
                // parser. Both throw IllegalArgumentException on bad input.
                if (dateStr != null && dateStr.matches("\\d\\d\\d\\d-\\d\\d-\\d\\d .*")) {
                        DateTimeFormatter formatter = DateTimeFormat.forPattern(SQL_TIMESTAMP_FORMAT);
                        dateTime = formatter.parseDateTime(dateStr);
                } else {
                        dateTime = ISODateTimeFormat.dateTimeParser().parseDateTime(dateStr);
                }
                if (dateTime != null) {
                        date = dateTime.toDate();
                }
        }
        return date;
    }

    public static String formatAsIsoString(Date date) {
        // Local time zone, written as an offset such as "+0100"; null date throws.
        java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        String isoDateStr = simpleDateFormat.format(date);
        return isoDateStr;
    }


    public static String ensureDateStringInSQLFormat(String dateStr) {
        // Only values with a "T" after the date are rewritten; if parsing returns null the input
        // comes back as is.
        if (dateStr != null && dateStr.matches("\\d\\d\\d\\d-\\d\\d-\\d\\dT.*")) { // date is in incorrect ISO format
                Date date = parseDateFromUriParameter(dateStr);
                if (date != null) {
                        dateStr = convertToSQLTimeStampFromDate(date); // convert to correct SQL format
                }
        }
        return dateStr;
    }

    /**
     * This method will parse out the time portion for the given date and return
     * a new date with no timestamp
     * @param date, java.util.Date
     * @return java.util.Date with no timestamp
     */

    public static Date getDateNoTimestamp(Date date){
        Date returnDate = date;

        if(date != null){
            SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
            try{
              // Formatting to a day and parsing back sets the time to local midnight.
              returnDate = sdf.parse(sdf.format( date ));
            } catch (ParseException e){
                //should never get this exception, but if we do don't fail the job here, just return the original date passed in
              returnDate = date;
            }
        }
        return returnDate;

    }

    /**
     * Create a date/time from the dateKey and timeKey specified
     * @param dateKey  Date formatted as "yyyyMMdd"
     * @param timeKey  DateTimeKey - offset of number of seconds since the start of the day
     * @return
     */
	public static Date getDateFromDateKeyAndTimeKey(String dateKey, Integer timeKey) {
		Date convertedDate = null;
		
		// start with the date
		if( StringUtils.isNotBlank( dateKey ) ) {
		    java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat( "yyyyMMdd" );
		    try {
				Date txDate = sdf.parse( dateKey );
				Calendar calendar = Calendar.getInstance();
				// Deprecated getters return year-1900 and a zero-based month, matching what
				// Calendar.set takes.
				calendar.set(txDate.getYear() + 1900, txDate.getMonth(), txDate.getDate(),0,0,0);
				calendar.set(Calendar.MILLISECOND, 0);		// zero out millis
				
				// A null timeKey throws; 0 or less adds nothing, and a positive key k adds k-1
				// seconds, so 1 is midnight and 3600 is 00:59:59.
				if( timeKey.intValue() > 0 ) {
					calendar.add(Calendar.SECOND, timeKey.intValue() - 1);
				}
				convertedDate = calendar.getTime();
			} catch (ParseException e) {
				_log.error( "Error parsing date for transaction", e );
			}
		}
		
		return convertedDate;
	}

}
