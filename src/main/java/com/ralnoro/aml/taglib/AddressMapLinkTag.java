/*
 * Prints an address into a JSP page, optionally wrapped in an anchor whose onclick opens a popup
 * window on ./AddressMap, passing entityType and entityKey and/or entityNumber. Values come from
 * tag attributes through the setters, or from nested param tags through addParameter. doEndTag
 * applies the collected params, falls back to the tag body when no address was given, checks the
 * required values, writes the output, and then clears the fields so a reused instance starts
 * empty.
 */
package com.ralnoro.aml.taglib;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.taglibs.standard.tag.common.core.ParamParent;

import com.ralnoro.aml.util.StringUtil;

public class AddressMapLinkTag extends BodyTagSupport implements ParamParent {

	private boolean linkEnabledSet = false;
	private boolean linkEnabled = false;
	private String address = null;
	private String entityType = null;
	private String entityKey = null;
	private String entityNumber = null;
	/**
	 * Name/value pairs from nested param tags. They are applied in arrival order, so a later
	 * duplicate overwrites an earlier one and also overrides the matching attribute.
	 */
	private ArrayList<String[]> params;

	public int doStartTag() throws JspException {
		// Each invocation gets a new list, so params from an earlier use of a pooled instance are
		// not applied again.
		params = new ArrayList<String[]>(4);
		return super.doStartTag();
	}

	public int doEndTag() throws JspException {

		for (String[] entry : params) {
			// Names are matched case-insensitively, and any unknown name is ignored.
			if (entry[0].equalsIgnoreCase("linkEnabled"))
				setLinkEnabled(entry[1]);
			else if (entry[0].equalsIgnoreCase("address"))
				setAddress(entry[1]);
			else if (entry[0].equalsIgnoreCase("entityType"))
				setEntityType(entry[1]);
			else if (entry[0].equalsIgnoreCase("entityKey"))
				setEntityKey(entry[1]);
			else if (entry[0].equalsIgnoreCase("entityNumber"))
				setEntityNumber(entry[1]);
		}

		// Body content is printed as-is because it is already rendered markup; an address supplied
		// as a value is XML-encoded instead.
		boolean addressIsMarkup = false;
		if (address == null) {
			BodyContent bc = getBodyContent();
			if (bc == null) {
				throw new JspException("No Address Provided!");
			}
			address = bc.getString();
			addressIsMarkup = true;
		}

		// linkEnabled is required even when it is false; linkEnabledSet tells "false" apart from
		// "never set".
		if (!linkEnabledSet) {
			throw new JspException("Boolean Param \"linkEnabled\" Never Set!");
		}
		if (entityType == null) {
			throw new JspException("Param \"entityType\" Never Set!");
		}
		// At least one of the two must be present; when both are set, both are appended to the
		// URL.
		if ((entityKey == null) && (entityNumber == null))
			throw new JspException(
					"Either \"entityKey\" Param or \"entityNumber\" Param must be set!");
		JspWriter out = pageContext.getOut();
		try {
			if (linkEnabled) {
				// Each value is URL-encoded as UTF-8. For example, entityType=X with entityKey=7
				// and no entityNumber produces ./AddressMap?entityType=X&entityKey=7.
				out.print("<a href=\"#\" style=\"cursor:hand;\" onclick=\"window.open('./AddressMap?entityType="
						+ URLEncoder.encode(entityType, "UTF-8")
						+ (entityKey != null ? ("&entityKey=" + URLEncoder.encode(entityKey, "UTF-8")) : "")
						+ ((entityNumber != null) ? ("&entityNumber=" + URLEncoder.encode(entityNumber, "UTF-8")) : "")
						+ "', 'MailingAddressMap', 'width=725,height=650,top=150,left=200,resizable=yes,toolbar=yes,location=yes,status=yes');\">");
			}
			out.print(addressIsMarkup ? address : StringUtil.getXmlEncode(address));
			if (linkEnabled) {
				out.print("</a>");
			}
			out.println();
		} catch (IOException e) {
			// A write failure is printed and swallowed, so the page still continues with
			// EVAL_PAGE.
			e.printStackTrace();
		}
		// Reset so that the next invocation must set linkEnabled, entityType and the key or number
		// again.
		address = null;
		linkEnabledSet = false;
		linkEnabled = false;
		entityType = null;
		entityKey = null;
		entityNumber = null;
		return EVAL_PAGE;
	}

	public void addParameter(String name, String value) {
		params.add(new String[] { name, value });
	}

	public void release() {
		address = null;
		linkEnabledSet = false;
		linkEnabled = false;
		entityType = null;
		entityKey = null;
		entityNumber = null;
	}

	public void setLinkEnabled(String linkEnabled) {
		// The value counts as set even when parseBoolean returns false; only "true" in any letter
		// case, not null or any other text, enables the link.
		linkEnabledSet = true;
		this.linkEnabled = Boolean.parseBoolean(linkEnabled);
	}

	public boolean isLinkEnabled() {
		return linkEnabled;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getEntityKey() {
		return entityKey;
	}

	public void setEntityKey(String entityID) {
		this.entityKey = entityID;
	}

	public String getEntityNumber() {
		return entityNumber;
	}

	public void setEntityNumber(String entityID) {
		this.entityNumber = entityID;
	}


}
