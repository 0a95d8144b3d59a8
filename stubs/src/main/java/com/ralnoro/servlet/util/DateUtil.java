/* Stand-in for the platform's servlet date utilities (not served by any registry). */
package com.ralnoro.servlet.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers the date widgets' parse requests for times and date-times: parameter "value" read with
 * the pattern "format" (today/now when blank or unreadable); the answer is the script
 * "var return_Obj = {...}" with the parts of the value.
 */
public final class DateUtil {

	private DateUtil() {
	}

	public static void parseDate(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType(BaseUtil.TEXT_PLAIN_MIME_TYPE);
		PrintWriter out = response.getWriter();
		Locale locale = request.getLocale();
		String value = request.getParameter("value");
		String pattern = request.getParameter("format");
		Date date = new Date();
		if (value != null && value.trim().length() > 0 && pattern != null) {
			try {
				date = new SimpleDateFormat(pattern, locale).parse(value.trim());
			} catch (ParseException e) {
				date = new Date();
			} catch (IllegalArgumentException e) {
				date = new Date();
			}
		}
		Calendar c = Calendar.getInstance(locale);
		c.setTime(date);
		out.write("var return_Obj = {\"month\":\"" + c.get(Calendar.MONTH) + "\",\"date\":\"" + c.get(Calendar.DATE)
				+ "\",\"year\":\"" + c.get(Calendar.YEAR) + "\",\"hours\":\"" + c.get(Calendar.HOUR_OF_DAY)
				+ "\",\"minutes\":\"" + c.get(Calendar.MINUTE) + "\",\"seconds\":\"" + c.get(Calendar.SECOND) + "\"}");
		out.flush();
	}
}
