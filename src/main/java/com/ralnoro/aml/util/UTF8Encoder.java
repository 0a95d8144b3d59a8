package com.ralnoro.aml.util;

import java.net.URLEncoder;

/**
 * This class provides general string-encoding capabilities
 */
public class UTF8Encoder {

  /**
   * URL-encodes a string using the UTF-8 encoding
   * @param encode the string to encode
   * @return the encoded string, or an empty string if the input is null or encoding fails
   */
  public static String encode(String encode) {
    try {
      // A null input gives "" rather than the text "null".
      if (encode == null) return "";
      // Spaces become "+" and other reserved characters become %XX bytes of their UTF-8 form.
      return URLEncoder.encode(encode, "UTF-8");
    }
    catch(Exception e) {
      e.printStackTrace();
      return "";
    }
  }

}
