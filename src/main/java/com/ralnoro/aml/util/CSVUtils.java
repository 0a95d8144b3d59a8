package com.ralnoro.aml.util;

import com.ralnoro.aml.service.ConfigurationService;
import com.ralnoro.aml.service.util.ServiceLocator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.StringUtils;

/**
 * CSV formatting helpers: content type, field quoting, and date output.
 */
public class CSVUtils {

  /**
   * Static and shared by every thread and request, so setting it for one export changes every
   * later call to toCSVValue with csxField true until it is reset.
   */
  private static boolean csxExport = false;

  public static void setCSXExport(boolean export) {
    csxExport = export;
  }

  /**
   * Sets the content type header to use when producing CSV output.
   * 
   * @param pageContext page context for the JSP tag
   */
  public static void setContentTypeHeader(PageContext pageContext) {
    Locale locale = pageContext.getRequest().getLocale();
    pageContext.getResponse().setContentType(getCSVContentTypeHeader(locale));
  }

  /**
   * Obtains the content type header to use when producing CSV output.  Note
   *  that UTF-8 is used by default.
   * 
   * @param locale the Locale
   * @return content type header
   */
  public static String getCSVContentTypeHeader(Locale locale) {

    String language = locale.getLanguage();
    String country = locale.getCountry();

    // see if there is an overriding value for the locale as a whole
    ConfigurationService configService = ServiceLocator.getConfigurationService();
    // Looks for a language_country key first, then a language-only key. For Locale.FRANCE that
    // means csv.encoding.fr_FR, then csv.encoding.fr. A locale with no country looks up e.g.
    // "csv.encoding.en_".
    String csvEncoding = configService.getProperty("csv.encoding." + language + "_" + country);
    if (csvEncoding == null) csvEncoding = configService.getProperty("csv.encoding." + language);

    // default to utf-8 if we don't know for sure
    if (csvEncoding == null) csvEncoding = "utf-8";

    // The configured value is put into the header as-is, so it must be a charset name the client
    // understands.
    return "text/csv; charset=" + csvEncoding;
  }

  /**
   * Converts a string value to a CSV quoted value.
   * 
   * @param value   string value to convert
   * @return  CSV quoted string
   */
  public static String toCSVValue(String value) {
    return toCSVValue(value, false);
  }

  /**
   * Converts a string value to a CSV quoted value.
   * 
   * @param value   string value to convert
   * @param csxField whether this is a CSX-specific field (slightly different than CSV)
   * @return  CSV quoted string
   */
  public static String toCSVValue(String value, boolean csxField) {
    StringBuilder quotedValue = null;

    // Null becomes an empty field, never the text "null".
    if (value == null) return "";

    if (csxField && csxExport) {

      // determine whether value is totally numeric or not
      boolean maybeNumeric = true;
      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);
        // Non-short-circuit | is used, so every test runs; the result matches ||. An empty value
        // stays maybeNumeric and then fails parseLong.
        if ( ((c >= '0') && (c <= '9')) |
             (c == '-') | (c == '.') | (c == ',') |
             (c == '+') )
          continue;
        maybeNumeric = false;
        break;
      }

      // acceptable to the eye?
      if (maybeNumeric) {

        // acceptable to the computer?
        try {
          // Values with '.', ',' or a stray sign, such as "1,000" or "1.5", fail here and fall
          // through to normal CSV quoting. Leading zeros and one leading '+' or '-' parse.
          Long.parseLong(value);

          // use ="xyz" syntax to allow values like 000123 to be preserved
          return "=\"" + value + "\"";
        } catch (NumberFormatException n) {
          // ok to pass through this exception - we simply do not return a value
          //  if Long can't handle the value
        }
      }
    }

    // standard CSV stuff
    if (StringUtils.indexOfAny(value, ",\"\r\n") != -1) {
      // Only an initial capacity; the builder grows when quotes are doubled.
      quotedValue = new StringBuilder(value.length() + 2);
      quotedValue.append('"');
      if (StringUtils.indexOf(value, '"') != -1) {
        quotedValue.append(StringUtils.replace(value, "\"", "\"\""));
      } else {
        quotedValue.append(value);
      }
      quotedValue.append('"');
      return quotedValue.toString();
    } else {
      return value;
    }
  }

  /**
   * Converts a date value to a string value, using the date format
   *  "yyyy-MM-dd".
   * 
   * @param date date to convert
   * @return string value of date
   */
  public static String toCSVValue(Date date) {
    // A new formatter per call, since SimpleDateFormat is not thread-safe. A null date throws
    // NullPointerException.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    return dateFormat.format(date);
  }

  /**
   * Converts a date value to an escaped date value, using the specified date
   *  format.
   * 
   * @param date date to convert
   * @param dateFormat format to use in conversion
   * @return string value of date
   */
  public static String toCSVValue(Date date, String dateFormat) {
    // Unlike the single-argument form, the result is passed through CSV quoting, because a custom
    // pattern may produce commas.
    return toCSVValue(new SimpleDateFormat(dateFormat).format(date));
  }
}
