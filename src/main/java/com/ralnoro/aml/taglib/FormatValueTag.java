/*
 * Custom JSP body tag that prints one formatted value. Nested param tags pass name/value pairs
 * through addParameter, which fills params. doStartTag clears the map, and doEndTag checks that
 * exactly the three names in REQUIRED_PARMS arrived. It then asks the ApplicationFormattingService
 * held in application scope to format the value and writes the result to the enclosing writer,
 * XML-escaped unless escapeXml is off.
 */
package com.ralnoro.aml.taglib;

import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.taglibs.standard.tag.common.core.ParamParent;

public class FormatValueTag
extends BodyTagSupport
implements ParamParent {

  /**
   * The names are padded with spaces so that the indexOf check in doEndTag matches whole names
   * only: "formatCode" matches " formatCode ", but "Code" would not.
   */
  private final String REQUIRED_PARMS = " unFormattedValue formatCode formatModifierText ";

  private HashMap params = null;

  private boolean escapeXml = true;

  public FormatValueTag() {
  }
  
  /**
   * Any value other than "true", in any case, turns escaping off, and a null value throws
   * NullPointerException. Neither doStartTag nor release resets this flag.
   */
  public void setEscapeXml(String value) {
    if (value.equalsIgnoreCase("true")) {
      this.escapeXml = true;
    }
    else {
      this.escapeXml = false;
    }
  }

  public int doStartTag() throws JspException {
    this.params = null;
    return super.doStartTag();
  }

  public int doEndTag() throws JspException {
    if (params == null) {
      throw new JspException("formatValue param tags did not provide "
          +"all required parms: "+REQUIRED_PARMS);
    }
    Iterator it = params.keySet().iterator();
    while (it.hasNext()) {
      String name = (String)it.next();
      if (REQUIRED_PARMS.indexOf(" "+name+" ") < 0) {
        throw new JspException("formatValue param tag name="+name
            +" is not one of its required parms: "+REQUIRED_PARMS);
      }
    }
    // Every key has already passed the name check and map keys are unique, so a size of 3 means
    // all three names were given.
    if (params.size() < 3) {
      throw new JspException("formatValue param tag did not provide "
          +"all required parms: "+REQUIRED_PARMS);
    }
    try {
      // getPreviousOut is the writer outside this tag's body content, so the value goes to the
      // page rather than into the buffered body.
      JspWriter out = this.getPreviousOut();
      out.print(getFormattedValue(params,pageContext));
    } catch (IOException ioe) {
      // noop
    }
    return BodyTagSupport.EVAL_PAGE;
  }

  public void addParameter(String name, String value) {
    if (this.params == null) {
      this.params = new HashMap();
    }
    this.params.put(name,value);
  }

  public void release() {
    this.params = null;
    super.release();
  }

  private String getFormattedValue(HashMap aParams,
      PageContext aPageContext) throws JspException {
    Object unFormattedObject = aParams.get("unFormattedValue");
    // this may be undesireable in that an empty value may get
    // returned instead of the unformatted value, going with
    // this for now
    if (unFormattedObject == null ||
        (unFormattedObject instanceof String &&
            ((String)unFormattedObject).trim().length() == 0)) {
      return "";
    }
    // The "sasaml.properties" attribute must hold a HashMap with an "ApplicationFormattingService"
    // entry. This lookup runs outside the try, so a missing map throws NullPointerException rather
    // than JspException.
    ServletContext application = aPageContext.getServletContext();
    HashMap amlServices = (HashMap)application.getAttribute(
      "sasaml.properties");
    ApplicationFormattingService fmtServ =
        (ApplicationFormattingService)amlServices.get(
        "ApplicationFormattingService");

    try  {
      String formattedValue = fmtServ.getFormattedValue(unFormattedObject,
        (String)aParams.get("formatCode"),(String)aParams.get("formatModifierText"));
      if (this.escapeXml == true) {
        return StringUtil.getXmlEncode(formattedValue);
      }
      else {
        return formattedValue;
      }
    }
    catch (Exception ex) {
      throw new JspException(
        "Exception encountered formatting value "+unFormattedObject.toString());
    }
  }

}
