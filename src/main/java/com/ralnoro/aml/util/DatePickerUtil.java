package com.ralnoro.aml.util;

import com.ibm.icu.text.SimpleDateFormat;
import com.ralnoro.aml.json.JSONEncoder;
import com.ralnoro.aml.service.ConfigurationService;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.DatePicker;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.MethodInvocationServlet;
import com.ralnoro.util.DateTypes;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Utility methods for using the DatePicker tag.
 *
 * @see com.ralnoro.servlet.tbeans.html.DatePicker
 */
public class DatePickerUtil
{
   private static Logger logger = Logger.getLogger(DatePickerUtil.class);

   /**
    * Removes the Bi-Directional Unicode characters LRM, RLM, LRE and RLO from the input
    * string. If the input was null, this method will return null. If the input is an empty string or
    * all spaces, this method will return the same thing, unmodifed.
    *
    * @param value The string to have Bi-Directional characters removed.
    *
    * @return The input string without those Unicode Bi-Directional characters.
    */
   public static String removeBiDiCharacters(String value)
   {
      if (value == null)
      {
         return null;
      }

      StringBuilder newValue = new StringBuilder(value.length());
      int len = value.length();
      for (int i = 0; i < len; ++i)
      {
         char ch = value.charAt(i);
         switch (ch)
         {
            case '\u200E': // LEFT-TO-RIGHT MARK
            case '\u200F': // RIGHT-TO-LEFT MARK
            case '\u202A': // LEFT-TO-RIGHT EMBEDDING
            case '\u202E': // RIGHT-TO-LEFT OVERRIDE
               break;
            default:
               newValue.append(ch);
         }
      }

      return newValue.toString();
   }

   /**
    * Parsing methods for DatePicker.js.
    * 
    * @see com.ralnoro.servlet.util.MethodInvocationServlet
    * 
    * @param request the MethodInvocationServlet request
    * @param response the MethodInvocationServlet response
    * @throws IOException
    */
   public static void parseDate(HttpServletRequest request, HttpServletResponse response) throws IOException
   {
      String type = request.getParameter("type");
      // A type other than DATE is handed to the shared servlet DateUtil, which writes the whole
      // response itself. A missing "type" parameter throws NullPointerException here.
      if (!type.equals(DateTypes.DATE.toString()))
      {
         com.ralnoro.servlet.util.DateUtil.parseDate(request, response);
         return;
      }

      response.setContentType(BaseUtil.TEXT_PLAIN_MIME_TYPE);
      PrintWriter out = response.getWriter();

      // A blank or missing value becomes null here and so falls through to today's date below.
      // Bidi marks are stripped so that text copied from right-to-left locales still parses.
      String value = removeBiDiCharacters(StringUtils.trimToNull(request.getParameter("value")));
      String displayFormatPattern = removeBiDiCharacters(request.getParameter("format"));
      // Parse with a two-digit year pattern, display with the given pattern.
      String parseFormatPattern = DateUtil.shortenYearFormat(displayFormatPattern);
      boolean relative = Boolean.parseBoolean(request.getParameter("isRelative"));
      Locale locale = request.getLocale();
      SimpleDateFormat parseFormat = new SimpleDateFormat(parseFormatPattern, locale);
      SimpleDateFormat displayFormat = new SimpleDateFormat(displayFormatPattern, locale);

      // The body is a script assignment rather than bare JSON, so the client script can evaluate
      // it and read return_Obj.
      out.write("var return_Obj = ");
      JSONEncoder encoder = new JSONEncoder();
      encoder.encodeBegin(out);

      encoder.encodeObjectBegin();

      Date date;
      if (value == null)
      {
         date = new Date(); // Default to today.
      }
      else
      {
         try
         {
            date = parseFormat.parse(value);
         }
         catch (ParseException ex)
         {
            date = new Date(); // Default to today.
         }
      }

      Calendar calendar = Calendar.getInstance(locale);
      calendar.setTime(date);
      // Calendar.MONTH is zero-based, so January is sent as 0.
      int month = calendar.get(Calendar.MONTH);
      int dayOfMonth = calendar.get(Calendar.DATE);
      int year = calendar.get(Calendar.YEAR);

      encoder.encodeString("month", month);
      encoder.encodeString("date", dayOfMonth);
      encoder.encodeString("year", year);
      // The formatted text is only sent when the client asks for it with isRelative=true.
      if (relative)
      {
         encoder.encodeString("relativeString", displayFormat.format(date));
      }

      encoder.encodeObjectEnd();

      encoder.encodeEnd();
   }

   /**
    * Creates a DatePicker and initializes it with values from the given pageContext.
    * 
    * @param datePickerId The ID of the DatePicker.
    * @param value The initial value to show in the DatePicker. May either be a String shown as the text of the
    *        text field, or a value set as the initial value of the DatePicker.
    * @param pageContext The PageContext from which defaults should be obtained.
    */
   public static DatePicker createDatePicker(String datePickerId, Object value, PageContext pageContext)
   {
      HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
      HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
      Locale locale = request.getLocale();

      // The pattern always has a four-digit year, for example "M/d/yyyy", so the text field shows
      // full years even when the locale's short form uses two.
      String pattern = getInputDateFormatPattern(locale);
      DatePicker datePicker = new DatePicker(datePickerId);
      datePicker.setRequest(request);
      datePicker.setResponse(response);

      com.ralnoro.servlet.tbeans.html.Calendar datePickerCalendar = (com.ralnoro.servlet.tbeans.html.Calendar) datePicker
            .getComponent("CALENDAR_COMPONENT");
      datePickerCalendar.setDisplayWeekNumbers(false);
      datePickerCalendar.setWeekStartingDay(getFirstDayOfWeek(request));

      TextEntry textEntry = (TextEntry) datePicker.getComponent("TEXT_ENTRY_COMPONENT");
      textEntry.setReadOnly(false);
      // A width of 10 fits a four-digit-year date such as "12/31/2024".
      textEntry.setSize(10);
      // if value is a String, then set it as the text in the text field,
      // otherwise assume that the given value is a Date and set it as the initial
      // value in the DatePicker.
      if (value instanceof String)
      {
         textEntry.setText((String) value);
      }
      else
      {
         datePicker.setInitialValue(value);
      }
      datePicker.setFormat(new java.text.SimpleDateFormat(pattern, locale));

      return datePicker;
   }

   /**
    * The script written by hackDatePickerURL refers to the picker's "<id>_Obj" script object, so
    * it must come after the picker markup.
    */
   public static void writeDatePicker(DatePicker datePicker, JspWriter out, HttpServletRequest request)
         throws IOException
   {
      datePicker.write(out);
      hackDatePickerURL(datePicker.getId(), out, request);
   }

   /**
    * Writes a script that points the URL of the DatePicker's script object to the MethodInvocationServlet,
    * calling back into this class. Meant to be written immediately after the DatePicker.
    * 
    * @param datePickerId The ID of the DatePicker.
    * @param out
    * @param request
    * @throws IOException
    */
   public static void hackDatePickerURL(String datePickerId, Writer out, HttpServletRequest request) throws IOException
   {
      out.write("<script type='text/javascript'>\n");
      out.write(datePickerId);
      out.write("_Obj.url = '");
      out.write(request.getContextPath());
      out.write('/');
      out.write(MethodInvocationServlet.class.getSimpleName());
      out.write('?');
      out.write("CLASS_PARAMETER");
      out.write('=');
      out.write(DatePickerUtil.class.getName());
      out.write("&id=");
      out.write(datePickerId);
      out.write('\'');
      out.write("</script>\n");
   }

   /**
    * Returns the default Date input format pattern for the given locale. The year in the pattern is always represented
    * with four digits.
    */
   public static String getInputDateFormatPattern(Locale locale)
   {
      String pattern = DateUtil.getShortDateFormatPattern(locale);
      pattern = DateUtil.widenYearFormat(pattern);

      return pattern;
   }

   /**
    * Returns only Calendar.SUNDAY or Calendar.MONDAY. A blank, unknown or other locale-derived
    * value falls back to Monday, with an info or warn log.
    */
   private static int getFirstDayOfWeek( HttpServletRequest request )
   {
      ConfigurationService configService = ServiceLocator.getConfigurationService();
      String firstDayOfWeekSetting = configService.getProperty( "sasaml.first.day.of.week" );
      int firstDayOfWeek;
      if ( StringUtils.isBlank( firstDayOfWeekSetting ) )
      {
         if ( logger.isInfoEnabled() )
         {
            logger.info( "No setting for sasaml.first.day.of.week - assuming Monday." );
         }
         firstDayOfWeek = Calendar.MONDAY;
      }
      else
      {
         if ( firstDayOfWeekSetting.equalsIgnoreCase( "Monday" ) )
         {
            firstDayOfWeek = Calendar.MONDAY;
         }
         else if ( firstDayOfWeekSetting.equalsIgnoreCase( "Sunday" ) )
         {
            firstDayOfWeek = Calendar.SUNDAY;
         }
         else if ( firstDayOfWeekSetting.equalsIgnoreCase( "locale" ) )
         {
            // "locale" uses the request locale. A locale that starts the week on Saturday still
            // gets Monday.
            int localeFirstDayOfWeek = Calendar.getInstance( request.getLocale() ).getFirstDayOfWeek();
            switch ( localeFirstDayOfWeek )
            {
            case Calendar.SUNDAY:
               firstDayOfWeek = Calendar.SUNDAY;
               break;
            case Calendar.MONDAY:
               firstDayOfWeek = Calendar.MONDAY;
               break;
            default:
               if ( logger.isInfoEnabled() )
               {
                  logger.info( "Locale determined first day of week is " + localeFirstDayOfWeek +
                        ", which is neither Sunday nor Monday - assuming Monday." );
               }
               firstDayOfWeek = Calendar.MONDAY;
               break;
            }
         }
         else
         {
            logger.warn( "Invalid value specified for sasaml.first.day.of.week, '" + firstDayOfWeekSetting +
                  "'. Assuming Monday." );
            firstDayOfWeek = Calendar.MONDAY;
         }
      }

      return firstDayOfWeek;
   }
}
