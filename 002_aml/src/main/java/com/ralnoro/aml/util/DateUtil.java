package com.ralnoro.aml.util;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ralnoro.text.NLFormats;
import com.ralnoro.text.NLInformats;

import java.sql.Time;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.StringUtils;

/**
 * Utility Class to convert String date/times to Java Date types
 * and visa-versa.
 */
public class DateUtil {

    /**
     * SimpleDateFormat keeps parse state per instance, so this shared formatter is not meant for
     * concurrent use; parseYearMonthDay holds its lock while parsing.
     */
    private static final SimpleDateFormat yearMonthDayFormatter = new SimpleDateFormat("yyyyMMdd");
    
	private static final String             TIME_PATTERN        = "h:mm a z";

    private static final String SQL_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Returns a String representing Java java.util.Date.
	 * If date is null, " " is returned.
	 * 
	 * @param aDate = java.util.Date;
	 * @return String
	 */
	public static String convertToString(Date aDate) {
		// Using a space (" ") for consistency
		String sDate = " ";
		if (aDate != null) {
			// get the localized version of the date
			sDate =
				DateFormat.getDateInstance(DateFormat.MEDIUM).format(aDate);
		}
		return sDate;
	}

	/**
	 * Returns a String representing Java sql Time.
	 * If time is null, " " is returned.
	 * 
	 * @param time = java.sql.Time;
	 * @return String
	 */
	public static String convertToString(Time time) {

		// Using a space (" ") for consistency
		String formatted = " ";

		if (time != null) {
			// get the localized version of the date
			formatted = new SimpleDateFormat(TIME_PATTERN).format(time);
		}

		return formatted;
	}
    
    /**
     * Returns a String representing Java sql Date.
     * This method formats the sql date to one that would be accepted by the
     * search parameters in the list views in the JSPs.  Therefore, there are
     * no dashes between the year, month, and day.
     * @param sqlDate = java.sql.Date
     * @return String
     */
    public static String formatSqlDate(Date sqlDate) {
        // java.sql.Date.toString gives yyyy-mm-dd, so 2003-09-26 becomes 20030926. A plain
        // java.util.Date gives its long toString form, which has no dashes to strip. A null
        // argument throws NullPointerException.
        return sqlDate.toString().replaceAll("-", "");
    }

	/**
	 * Converts a date string in the client's locale format
	 * to the ISO SQL date format.
	 * 
	 * @param date The date in the client locale.
	 * @return String date in the ISO SQL format
	 */
	public static String convertToSQLWhereDate(String date, Locale locale) {

		String returnedDate = null;
		// The parser is built with a two-digit year pattern and lenient parsing turned off.
		DateFormat df = getShortDateFormat(locale);
        
		try {
			Date tempDate = df.parse(date);
			java.sql.Date sqlDate =
				new java.sql.Date(tempDate.getTime());
			returnedDate = sqlDate.toString();
			/*
			* Remove the dashes in the date like 2003-09-26
			* (YYYY-MM-DD) to get the format yyyymmdd.
			*/
			returnedDate = returnedDate.replaceAll("-", "");
		}
		catch (ParseException e) {
			// This means the user typed in an invalid date format
			returnedDate = date;
		}
		// On a parse failure the caller gets back the user's input unchanged, not null, so the
		// result is not always eight digits.
		return returnedDate;
	}

	/**
	 * Converts a java.util.Date into the SQL timestamp format
	 * yyyy-MM-dd HH:mm:ss. Returns null if the date is null.
	 * @param aDate
	 */
	public static String convertToSQLTimeStamp(Date aDate) {
		// A null date gives null here, while the convertToString methods give a single space.
		if (aDate != null) {
			// get the date in YYYY-MM-DD HH24:MI:SS format
			SimpleDateFormat sf = new SimpleDateFormat(SQL_TIMESTAMP_FORMAT);
			String timeStampStr = sf.format(aDate);
			return timeStampStr;
		}
		return null;
	}

    /**
     * format the date to use only the month and year
     * based on the request locale.
     * 
     * @param pageContext
     * @return
     */
    public static String formatMonthYearDate(PageContext pageContext) {
        Locale locale = pageContext.getRequest().getLocale();                
        String pattern = NLFormats.getPattern("NLDATEYM",locale);        
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);

        // The "parsedDate" attribute is looked up through every page scope. If it is missing, the
        // format call fails.
        return format.format(pageContext.findAttribute("parsedDate"));
    }

    /**
     * Converts a four-digit year format in a date pattern to a two digit year format.
     * 
     * @param pattern  
     * @return  the shortened pattern 
     *          (e.g. "yyyyMM" -> "yyMM" ; "MM/dd/yyyy" -> "MM/dd/yy")
     *          
     */
    private static String shortenYearFormat(String pattern) {
        // A null pattern is passed through, and so is a pattern with no 'y'.
        if (pattern == null)
            return null;
        //
        // Locate the start of the four-digit year.
        //
        int start = pattern.indexOf('y');
        if (start == -1)
            return pattern;
        //
        // Determine the length of the existing y field.
        //
        int count = 1;
        // Only the first run of 'y' is counted. Any later 'y' runs in the pattern are left as they
        // are.
        for (int i = start + 1; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != 'y') {
                break;
            } else
                count++;
        }
        //
        // The four-digit year will be replaced by a two-digit year.
        // If the year is already two digits, leave the pattern intact.
        //
        if (count == 2)
            return pattern;
        // 
        // Build the two-digit year format.
        //
        StringBuilder sb = new StringBuilder(pattern.length() - (count - 2));
        sb.append(pattern.substring(0, start));
        sb.append("yy");
        start += count;
        if (start < pattern.length())
            sb.append(pattern.substring(start));
        return sb.toString();
    }
    
    /**
     * Converts a two-digit year format in a date pattern to a four digit year format.
     * 
     * @param pattern  
     * @return  the widened pattern 
     *          (e.g. "yymm" -> "yyyymm" ; "yy-mm-dd" -> "yyyy-mm-dd")
     *          
     */    
    public static String widenYearFormat(String pattern) {
        if (pattern == null)
            return null;
        //
        // Locate the start of the two-digit year.
        //
        int start = pattern.indexOf('y');
        if (start == -1)
            return pattern;
        //
        // The two-digit year will be replaced by a four-digit year.  Don't widen
        // the year if it is already four digits.
        //
        int diff = 3; // number of 'y' still missing for a four-digit year
        // diff falls by one for each further 'y'. Reaching zero means four 'y' are already
        // present. A run longer than four also returns at that point, unchanged.
        for (int i = start + 1; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != 'y') {
                break;
            } else if (--diff == 0)
                return pattern;
        }
        // 
        // Build the four-digit year format.
        //
        StringBuilder sb = new StringBuilder(pattern.length() + diff);
        sb.append(pattern.substring(0, start));
        sb.append("yyyy");
        // This skips past the original run of 4-diff characters. For example, "yy-MM-dd" has
        // diff=2, so start moves from 0 to 2 and the result is "yyyy-MM-dd".
        start += 4 - diff;
        if (start < pattern.length())
            sb.append(pattern.substring(start));
        return sb.toString();
    }
    
	private static SimpleDateFormat getShortDateFormat(Locale locale) {
        // this utility requires a two-digit year format
        String pattern = shortenYearFormat(getShortDateFormatPattern(locale));
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, locale);
        dateFormat.setLenient(false);
        return dateFormat;
	}

	private static String getShortDateFormatPattern(Locale locale) {

		// The value 3 is the SHORT style constant. When the returned format is not a
		// SimpleDateFormat, the pattern comes from the NLDATES informat instead.
		DateFormat result = DateFormat.getDateInstance(3, locale);
		if (result instanceof SimpleDateFormat) {
			return ((SimpleDateFormat) result).toPattern();
		}
		return NLInformats.getPattern("NLDATES", locale);
	}
    
	public static Date parseShortDate(String source, Locale locale)
		throws ParseException {
		// Both null and "" give null rather than a ParseException.
		if (StringUtils.isEmpty(source))
			return null;
		SimpleDateFormat dateFormat = DateUtil.getShortDateFormat(locale);
		return dateFormat.parse(source);
	}

    /**
     * @param toParse
     * @return
     * @throws ParseException
     */
    public static Date parseYearMonthDay(String toParse) throws ParseException {
        synchronized (yearMonthDayFormatter) {
            return yearMonthDayFormatter.parse(toParse);
        }
    }
}
