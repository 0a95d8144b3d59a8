package com.ralnoro.aml.util;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ralnoro.text.NLFormats;
import com.ralnoro.text.NLInformats;

import jakarta.servlet.jsp.PageContext;

import java.sql.Time;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class DateUtil {
    /**
     * These two formatters are shared static instances, and SimpleDateFormat keeps mutable state,
     * so the parse and format methods below synchronize on the formatter they use.
     */
    private static final SimpleDateFormat YEAR_AND_MONTH_FORMAT = new SimpleDateFormat("yyyyMM");
    private static final SimpleDateFormat yearMonthDayFormatter = new SimpleDateFormat("yyyyMMdd");
    private static final String TIME_PATTERN = "h:mm a z";
    private static final String SQL_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final Logger _log = LogManager.getLogger(DateUtil.class);

    /**
     * Convert from a <code>java.util.Date</code> to a formated
     * <code>String</code> in the default locale's medium date format.
     */
    public static String convertToString(Date aDate) {
        String sDate = " ";

        if (aDate != null) {
            sDate = (DateFormat.getDateInstance(DateFormat.MEDIUM)).format(aDate);
        }

        return sDate;
    }

    /**
     * Converts from a <code>java.sql.Time</code> to a formated
     * <code>String</code> in "h:mm a z" format.
     */
    public static String convertToString(Time time) {
        String formatted = " ";
        if (time != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN);
            formatted = sdf.format(time);
        }
        return formatted;
    }

    /*
     * @Description: method to format Sql date.
     */

    public static String formatSqlDate(Date sqlDate) {
        // format the date to YYYYMMDD
        String returnedDate = sqlDate.toString().replaceAll("-", "");
        // Relies on the argument's toString giving yyyy-MM-dd, which holds for java.sql.Date; a
        // null argument throws NullPointerException. Example: 2021-03-07 becomes 20210307.
        return returnedDate;
    }

    /*
     * @Description: method to format date argument to SQL WHERE condition.
     * Assumes that the date argument is in the locale's short date format.
     */
    public static String convertToSQLWhereDate(String date, java.util.Locale locale) {
        String returnedDate = null;

        // The pattern has a two-digit year and leniency is off, so out-of-range fields such as a
        // 13th month are rejected instead of rolled over.
        SimpleDateFormat df = getShortDateFormat(locale);
     
        // date needs to be converted for SQL as yyyy-m-d
        try {
            java.util.Date tempDate = df.parse(date);
            java.sql.Date sqlDate = new java.sql.Date(tempDate.getTime());
            returnedDate = sqlDate.toString();
            // now SQL date is in the format of yyyy-m-d
            // format the date to YYYYMMDD
            returnedDate = returnedDate.replaceAll("-", "");
        } catch (ParseException e) {
            // Unparseable input is returned unchanged rather than reported, so callers may receive
            // the original text instead of yyyyMMdd.
            returnedDate = date;
        }
        return returnedDate;
    }

    /**
     * Converts from <code>java.util.Date</code> to a SQL timestamp
     * <code>String</code> in "yyyy-MM-dd HH:mm:ss" format.
     */

    public static String convertToSQLTimeStamp(Date aDate) {
        if (aDate != null) {
            SimpleDateFormat sf = new SimpleDateFormat( SQL_TIMESTAMP_FORMAT );
            String timeStampStr = sf.format(aDate);
            return timeStampStr;
        }

        return null;
    }

    /**
     * Converts from <code>java.util.Date</code> (via <code>java.sql.Date</code>)
     * to a SQL timestamp <code>String</code> in "yyyy-MM-dd HH:mm:ss" format.
     */
    public static String convertToSQLTimeStampFromDate(Date aDate) {
        if (aDate != null) {
            // Wrapping in java.sql.Date does not drop the time of day; the full millisecond value
            // is kept, so the output still carries hours, minutes and seconds.
            java.sql.Date date = new java.sql.Date(aDate.getTime());
            return convertToSQLTimeStamp(date);
        }

        return null;
    }

    public static String formatMonthYearDate(final PageContext pageContext) {
        Locale locale = pageContext.getRequest().getLocale();
        String pattern = NLFormats.getPattern("NLDATEYM", locale);

        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        return format.format(pageContext.findAttribute("parsedDate"));
    }

    /**
     * Reduces the length of a year component in a format to 2.
     * Examples:
     * <ul>
     * <li>yyyy-MM-dd --&gt; yy-MM-dd</li>
     * <li>MM/dd/yyyy --&gt; MM/dd/yy</li>
     * <li>HH:mm --&gt; HH:mm</li>
     * </ul>
     *
     * @param pattern A <code>String</code> format.
     * @return The format with 2 'y's in the year component.
     */
    private static String shortenYearFormat(final String pattern) {
        if (pattern == null) {
            return null;
        }

        // Find the y (year) component
        int startIndex = pattern.indexOf("y");
        // Only the first run of 'y' characters is considered; any later run is left as it is.
        if (startIndex == -1) { // There isn't a y component
            return pattern;
        }

        // Find out how many more y's there are.
        int yCount = 1;
        for (int index = startIndex+1; index < pattern.length(); index++) {
            char ch = pattern.charAt(index);
            if (ch != 'y') {
                break;
            }
            yCount++;
        }

        // The year is already at the lowest allowed level.
        if (yCount == 2) {
            return pattern;
        }

        // Just remove the extra characters of 'y'.
        StringBuilder result = new StringBuilder(pattern.length() - (yCount-2));
        result.append(pattern.substring(0, startIndex));
        result.append("yy");

        startIndex += yCount;
        if (startIndex < pattern.length()) {
            result.append(pattern.substring(startIndex));
        }

        return result.toString();
    }

    /**
     * Increases the size of the year component of a format to 4 digits. For
     * instance, MM/dd/yy would become MM/dd/yyyy, mm/dd/yy would become
     * mm/dd/yyyy, and dd/mm would become dd/mm.
     *
     * @param pattern A format to add the year component to.
     * @return The format with added year.
     */
    public static String widenYearFormat(final String pattern) {
        if (pattern == null) {
            return null;
        }

        // Find the y (year) component
        int startIndex = pattern.indexOf("y");
        if (startIndex == -1) { // There isn't a y component
            return pattern;
        }

        // How many more 'y's do we have to add? Assume 3.
        int missingCount = 3;
        for (int index = startIndex+1; index < pattern.length(); index++) {
            char ch = pattern.charAt(index);
            if (ch != 'y') {
                break;
            }
            // missingCount ends as 4 minus the length of the 'y' run, so "yy" leaves 2 to add and
            // "yyy" leaves 1, while four or more return the pattern unchanged.
            if (--missingCount == 0) { // Don't bother widening at all. Already wide enough
                return pattern;
            }
        }

        // We need to widen it.
        StringBuilder result = new StringBuilder(pattern.length()+missingCount);
        result.append(pattern.substring(0, startIndex));
        result.append("yyyy");
        // This skips past the original 'y' run, whose length is 4 - missingCount. For example,
        // MM/dd/yy has its run at index 6 of length 2, and the rest resumes at index 8.
        startIndex += 4 - missingCount;
        if (startIndex < pattern.length()) {
            result.append(pattern.substring(startIndex));
        }

        return result.toString();
    }

    /**
     * Get a NLS compliant, non-lenient short date format (2 digit year)
     * @param locale The locale to use
     * @return {SimpleDateFormat}
     */
    private static SimpleDateFormat getShortDateFormat(final Locale locale) {
        String pattern = shortenYearFormat(getShortDateFormatPattern(locale));
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, locale);
        dateFormat.setLenient(false);
        return dateFormat;
    }

    /**
     * Gets a short date format pattern such as DD/MM/YYYY or MM/DD/YYYY.
     * @param locale The locale to use
     * @return The short date pattern for the locale
     */
    private static String getShortDateFormatPattern(final Locale locale) {
        DateFormat result = DateFormat.getDateInstance(DateFormat.SHORT, locale);
        // The short pattern is read from the locale's DateFormat when it is a SimpleDateFormat;
        // otherwise the pattern comes from NLInformats under the NLDATES key.
        if (result instanceof SimpleDateFormat) {
            return ((SimpleDateFormat) result).toPattern();
        }
        return NLInformats.getPattern("NLDATES", locale);
    }

    /**
     * Parse a string as a date, using the format returned from
     * {@link #getShortDateFormatPattern(java.util.Locale)} with a 2 digit year.
     * @param source String to parse
     * @param locale The locale of the client
     * @return A date object representing the input
     * @throws ParseException Thrown on parse errors
     */
    public static Date parseShortDate(final String source, Locale locale) throws ParseException {
        // Null and "" both give null rather than a ParseException.
        if (StringUtils.isEmpty(source)) {
            return null;
        }

        SimpleDateFormat dateFormat = getShortDateFormat(locale);
        return dateFormat.parse(source);
    }

    public static Date parseYearMonthDay(final String text) throws ParseException {

        synchronized (yearMonthDayFormatter) {
            return yearMonthDayFormatter.parse(text);
        }
    }

    public static Date parseYearMonth(final String text) throws ParseException {

        synchronized (YEAR_AND_MONTH_FORMAT) {
            return YEAR_AND_MONTH_FORMAT.parse(text);
        }
    }

    public static String formatAsYearMonthDate(final Date date) {
        String yearMonthDateStr;
        synchronized (yearMonthDayFormatter) {
            yearMonthDateStr = yearMonthDayFormatter.format(date);
        }
        return yearMonthDateStr;
    }

    public static Date parseDateFromUriParameter(final String dateStr) {
        Date date = null;
        if (dateStr != null) {
            DateTime dateTime = null;            
            // A yyyy-MM-dd prefix followed by a space selects the SQL timestamp pattern, and
            // everything else goes to the ISO parser. Both parsers throw on bad input instead of
            // returning null.
            if (dateStr != null && dateStr.matches( "\\d\\d\\d\\d-\\d\\d-\\d\\d .*") )  {
                // SQL timestamp style: yyyy-MM-dd HH:mm:ss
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

    public static String formatAsIsoString(final Date date) {
        java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        String isoDateStr = simpleDateFormat.format(date);
        return isoDateStr;
    }

    public static String formatAsIsoStringWithISOTimeZone(final Date date) {
        String isoDateStr = formatAsIsoString(date);
        // The ':' check stops a second insertion when the offset already looks like +00:00.
        // Example: ...000+0530 becomes ...000+05:30.
        if (isoDateStr.length() > 3 && isoDateStr.lastIndexOf(':') != isoDateStr.length() - 3) {
            // The output we get is +0000 but we want it in ISO standard +00:00
            isoDateStr = isoDateStr.substring(0, isoDateStr.length() - 2) + ':' + isoDateStr.substring(isoDateStr.length() - 2);
        }
        return isoDateStr;
    }


    public static String ensureDateStringInSQLFormat(String dateStr) {
        // Only strings with a 'T' after the date are converted; SQL-style or other strings pass
        // through unchanged.
        if (dateStr != null && dateStr.matches("\\d\\d\\d\\d-\\d\\d-\\d\\dT.*")) {
            // ISO date string
            Date date = parseDateFromUriParameter(dateStr);
            if (date != null) {
                dateStr = convertToSQLTimeStampFromDate(date);
            }
        }
        // Return whatever string was passed in if not matching ISO date string
        return dateStr;
    }

    public static Date getDateNoTimestamp(Date date) {
        Date returnDate = date;
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Formatting and then parsing with a date-only pattern sets the time to midnight
                // in the default time zone.
                returnDate = sdf.parse(sdf.format(date));
            } catch (ParseException e) {
                // If parsing fails, use the date passed in as is
            }
        }

        return returnDate;
    }

    public static Date getDateFromDateKeyAndTimeKey(String dateKey, Integer timeKey) {
        Date convertedDate = null;

        if (StringUtils.isNotBlank(dateKey)) {
            // dateKey is the date in yyyyMMdd format
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMdd");
            try {
                Date txDate = sdf.parse(dateKey);
                Calendar calendar = Calendar.getInstance();
                // This copies year, month and day into a Calendar at midnight in the default zone.
                // getYear counts from 1900, hence the +1900.
                calendar.set(txDate.getYear()+1900, txDate.getMonth(), txDate.getDate(), 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // Since timeKey is 1-based, 1 means 00:00:00 and 3600 means 00:59:59. A value of 0
                // or less keeps midnight, and a null timeKey throws when unboxed here.
                if (timeKey > 0) {
                    // timeKey is a 1-based second of the day
                    calendar.add(Calendar.SECOND, (timeKey - 1));
                }
                convertedDate = calendar.getTime();

            } catch (ParseException e) {
                _log.error("Error parsing date for transaction", e);
            }
        }
        return convertedDate;
    }

    public static Date getDateFromDateKey(Integer dateKey) {
        Date convertedDate = null;

        // String.valueOf of a null Integer is "null", which is not blank, so a null key reaches
        // the parse, fails, and is logged.
        if (StringUtils.isNotBlank(String.valueOf(dateKey))) {
            // dateKey is the date in yyyyMMdd format
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMdd");
            try {
                Date txDate = sdf.parse(String.valueOf(dateKey));
                Calendar calendar = Calendar.getInstance();
                calendar.set(txDate.getYear()+1900, txDate.getMonth(), txDate.getDate(), 0, 0, 0);
                // Milliseconds are reset so that the result is exactly midnight.
                calendar.set(Calendar.MILLISECOND, 0);
                convertedDate = calendar.getTime();

            } catch (ParseException e) {
                _log.error("Error parsing date for transaction", e);
            }
        }
        return convertedDate;
    }

    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        // The result is signed, negative when date2 is before date1, and convert truncates toward
        // zero.
        long diffInMillies = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillies,TimeUnit.MILLISECONDS);
    }

}
