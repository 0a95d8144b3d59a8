package com.ralnoro.aml.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.apache.taglibs.standard.tag.common.core.ParamParent;

/**
 * This tag handles the passing of parms to an enclosing ParamParent tag,
 * such as the formatValue tag. The parms are collected in that tag's hashmap.
 * 
 * 
 */
public class ParamTag extends BodyTagSupport {

  private String name;
  private String value;

  public void setName(String name) {
    this.name = name;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public int doEndTag() throws JspException {
    // A value attribute takes precedence; the body text is used only when no value attribute was
    // given.
    if (value == null) {
      BodyContent bc = this.getBodyContent();
      if (bc != null) {
        value = bc.getString();
      } else {
        throw new JspException(
            "One of value= or body contents must appear with param action.");
      }
    }

    // The nearest enclosing ParamParent receives the pair, so a param inside nested parents goes
    // only to the innermost one.
    Tag parent = findAncestorWithClass(this, ParamParent.class);
    if (parent == null) {
      throw new JspException(
          "The param action is not enclosed by a supported action type.");
    } else {
      // Add the (name,value) pair to the hashmap
      ParamParent paramParent = (ParamParent) parent;
      paramParent.addParameter(name, value);

      // Removes any chance of stale data hanging around because a Tag is reused.
      name = null;
      // Resetting both fields makes a reused handler without a value attribute fall back to its
      // body instead of a previous value.
      value = null;

      return EVAL_PAGE;
    }
  } // end doEndTag

  /**
   * Clears the name and value for this param when the tag handler is released.
   */
  public void release() {
    name = null;
    value = null;
  } // end release
}
