/*
 * Renders one HTML table cell for a search-result column, driven by nested param tags
 * (columnUiName, frcolor, rowNum, colspan, optional class). doEndTag checks the param names and
 * makes sure every required one is present. getFormattedResult then reads the request attributes
 * queryResults (a list of row maps) and columnsMap (column metadata keyed by columnUiName) and
 * uses the column's format code to choose an output. That output is a blank cell, a plain link, a
 * collapsible link that can expand in place into an iframe, or a value formatted by
 * ApplicationFormattingService. The result is written to the writer that encloses this tag's body.
 */
package com.ralnoro.aml.taglib;

import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.service.util.SearchUtil;
import com.ralnoro.aml.util.StringUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Logger;
import org.apache.struts.util.MessageResources;
import org.apache.taglibs.standard.tag.common.core.ParamParent;

/**
 * <div class="en">Return the formatted search result for the specified table 
 * column.</div>
 */
public class FormatResultTag extends BodyTagSupport implements ParamParent
{
	/**
	 * Names are padded with spaces on both sides so that indexOf of " name " matches whole names
	 * only.
	 */
	private final String REQUIRED_PARMS =
				" columnUiName frcolor rowNum colspan ";
	private final String OPTIONAL_PARMS =
				" class ";

	/**
	 * Stays null until the first nested param arrives.
	 */
	private HashMap params;

	private Logger _log = Logger.getLogger(FormatResultTag.class);

	public int doStartTag() throws JspException
	{
		// Cleared on each start, so doEndTag rejects an invocation in which no param tag ran.
		params = null;

		return super.doStartTag();
	}

	public int doEndTag() throws JspException
	{
		if (params == null)
			throw new JspException("formatResult param tags did not"
												+ " provide all required parms: "
												+  REQUIRED_PARMS);

		// Check that user provided name-value pairs are all valid.
		Iterator it = params.keySet().iterator();
		int reqCount = 0;
		while (it.hasNext())
		{
			// For example, "rowNum" becomes " rowNum " and is found, whereas "row" becomes " row "
			// and is not.
			String name = " " + it.next() + " ";

			// Map keys are unique because addParameter overwrites duplicates, so reqCount counts
			// distinct required names.
			if (REQUIRED_PARMS.indexOf(name) >= 0)
				reqCount++;

			if ((REQUIRED_PARMS + OPTIONAL_PARMS).indexOf(name) < 0)
				throw new JspException("formatResult param tag name="
															+ name
															+ " is not one of its required or optional parms: "
															+ REQUIRED_PARMS + "/" + OPTIONAL_PARMS);
		}

		// The list contains four required names, so all four must have been supplied.
		if (reqCount <
				new StringTokenizer(REQUIRED_PARMS, " ").countTokens())
			throw new JspException("formatResult param tag did not"
												+ " provide all required parms: "
												+  REQUIRED_PARMS);

		try
		{
			// getPreviousOut writes to the enclosing writer rather than to this tag's body buffer.
			JspWriter out = getPreviousOut();
			out.print(getFormattedResult(params, pageContext));
		}
		catch (IOException ioe)
		{}

		return EVAL_PAGE;
	}

	public void addParameter(String name, String value)
	{
		if (params == null)
			params = new HashMap();

		params.put(name, value);
	}

	public void release()
	{
		params = null;
		super.release();
	}

	private String getFormattedResult(HashMap aParams, PageContext aPageContext)
															throws JspException
	{
		// MessageResources is cached per session under "messageResources" and is loaded from the
		// ApplicationResources bundle on first use.
		MessageResources msgs = (MessageResources) 
				aPageContext.getSession().getAttribute("messageResources");
		if (msgs == null)
		{
			msgs =
				MessageResources.getMessageResources("ApplicationResources");
			aPageContext.getSession().setAttribute("messageResources", msgs);
		}
		Locale locale = aPageContext.getRequest().getLocale();
		HttpServletRequest request =
			(HttpServletRequest)
				aPageContext.getRequest();

		StringBuffer result = new StringBuffer();

		String rowNum = (String) aParams.get("rowNum");
		String columnUiName = (String) aParams.get("columnUiName");
		String colspan = (String) aParams.get("colspan");
		String frcolor = (String) aParams.get("frcolor");
		String cssClass =
			aParams.get("class") == null
			  ? "text"
			  : (String) aParams.get("class");

		if (_log.isDebugEnabled())
			_log.debug(columnUiName + " rowNum=" + rowNum
				+ " colspan=" + colspan
				+ " frcolor=" + frcolor
				+ " cssClass=" + cssClass);

		ArrayList rlist =
			(ArrayList)request.getAttribute("queryResults");

		HashMap queryResult = new HashMap();

		// rowNum must parse as an int, or a NumberFormatException is thrown.
		int rn = Integer.parseInt(rowNum);
		// If the list is missing or the row index is out of range, queryResult stays an empty map,
		// the value is null, and a blank cell is rendered.
		if ((rlist != null) && (rlist.size() > rn))
			queryResult = (HashMap) rlist.get(rn);
		// columnsMap must exist and contain the column, or a NullPointerException is thrown.
		HashMap colMap =
			(HashMap)
				((HashMap) request.getAttribute("columnsMap"))
						.get(columnUiName);
		// For example, column "amt", row "3" and searchGuid "g1" give "amt_3_g1", which then makes
		// the element ids collapsed_amt_3_g1, expanded_amt_3_g1 and iframe_amt_3_g1 unique per
		// cell.
		String guid =
				columnUiName + "_" + rowNum
				+ "_"
				+ request.getSession().getAttribute("searchGuid");
		String formatCode = (String) colMap.get("formatCode");
		String formatModifierText =
					(String) colMap.get("formatModifierText");
		String columnLabelDesc =
					(String) colMap.get("columnLabelDesc");
		Object unformattedValue = queryResult.get(columnUiName);
		if (_log.isDebugEnabled())
			_log.debug(formatCode
				+ " " + formatModifierText
				+ " " + columnLabelDesc
				+ " " + unformattedValue);

		// With no value, a colspan of 2 still gets its label cell, followed by an empty value
		// cell.
		if (unformattedValue == null)
		{
			result.append(
				getTableCellStart(colspan, columnLabelDesc,
													cssClass, formatCode));
			result.append("&nbsp;");
			result.append("\n</TD>");
		}
		else if ("LNK LNT LCK LCT".indexOf(formatCode) >= 0)
		{
			String target = "_top";
			if ("LNT LCT".indexOf(formatCode) >= 0)
				target = "new";
			
			String urlStem = getUrlStem(formatModifierText, colMap);
			String queryString =
				getQueryString(formatModifierText,
											 queryResult, colMap);

			result = new StringBuffer();
			result.append(
				getTableCellStart(colspan, columnLabelDesc,
													cssClass, formatCode));
			result.append("<A href='");
			result.append(urlStem);
			result.append(queryString);
			result.append("' target='" + target + "'>");
			// The link text is the XML-encoded value, while the href is built from the column's
			// formatModifierText.
			result.append(StringUtil.getXmlEncode(unformattedValue.toString()));
			result.append("</A>");
			result.append("\n</TD>");
		}
		else if ("LND LNL LNS LNK LNT LCK LCT ".indexOf(formatCode) >= 0)
		{
			if (unformattedValue == null)
				result.append(
					getNotAvailable(msgs, colspan, frcolor, cssClass,
														columnLabelDesc, locale));
			else
			{
				String urlStem = getUrlStem(formatModifierText, colMap);
				// Level LIT is used when the URL stem contains "List", otherwise BAS; it is sent
				// as the level parameter.
				String level =
					urlStem.indexOf("List") < 0 ? "BAS" : "LIT";
				String queryString =
					getQueryString(formatModifierText,
												 queryResult, colMap);

				// This cell is opened directly instead of through getTableCellStart, so no
				// separate label cell is produced even when colspan is 2.
				result.append("\n<TD colspan='");
				result.append(colspan);
				result.append("' class='");
				result.append(cssClass);
				result.append("'>");

				// Both spans go into the same cell: the collapsed one is shown and the expanded
				// one is hidden until it is toggled.
				result.append(
					getCollapsedLink(guid, urlStem, level, queryString,
						getCollapsedLabel(msgs, colspan, formatCode,
							columnLabelDesc, unformattedValue, locale),
						(String) colMap.get("tableLabelDesc"),
						frcolor, formatCode, unformattedValue,
						cssClass, colspan, msgs, locale));
				result.append(
					getExpandedLink(guid, urlStem, level, queryString,
						getExpandedLabel(msgs, colspan, formatCode,
							columnLabelDesc, unformattedValue, locale),
						frcolor, formatCode, cssClass, msgs, locale));

				result.append("\n</TD>");
			}

			if (_log.isDebugEnabled())
			{
				if (_log.isDebugEnabled())
					_log.debug(formatCode + " formattedResult="
						 + result);
			}
		}
		else
			result.append(
				getFormattedValueFromService(colspan,
												columnLabelDesc, formatCode,
												formatModifierText,
												unformattedValue, cssClass,
												queryResult, request));

		return result.toString();
	}

	/**
	 * Returns the URL stem, i.e. the part of the formatModifierText
	 * before the first question mark.
	 */
	private String getUrlStem(String formatModifierText,
																	HashMap colMap)
			throws JspException
	{
		// For example, "Detail.do?id=:ID" yields "Detail.do"; text made only of '?' characters
		// yields no token and triggers the exception.
		StringTokenizer urlTokens =
				new StringTokenizer(formatModifierText, "?");

		if (!urlTokens.hasMoreTokens())
			throw new JspException(
					SearchUtil.getSearchExceptionExplanation(
						"get the URL stem from formatModifierText=\""
									+ colMap.get("formatModifierText")
									+ "\" in table="
									+ colMap.get("tableUiName")
									+ " column="
									+ colMap.get("columnUiName")));

		String urlStem = urlTokens.nextToken();

		if (_log.isDebugEnabled())
			_log.debug("urlStem=" + urlStem);

		return urlStem;
	}

	/**
	 * Builds the label from message key search.collapsed.text.<code>.txt with {0} set to the
	 * column label (only when colspan is 2, otherwise empty) and {1} set to the value.
	 */
	private String getCollapsedLabel(MessageResources msgs,
																	String colspan, String formatCode,
																	String columnLabelDesc, Object unformattedValue,
																	Locale locale)
	{
		StringBuffer linkCollapsedLabel = new StringBuffer();
		if (colspan.equals("2"))
			linkCollapsedLabel.append(
				msgs.getMessage(locale,
											 "search.collapsed.text." 
											 + formatCode + ".txt",
										 	columnLabelDesc,
										 	unformattedValue.toString()));
		else
			linkCollapsedLabel.append(
				msgs.getMessage(locale,
											 "search.collapsed.text." 
											 + formatCode + ".txt",
											 "",
											 unformattedValue.toString()));
		if (_log.isDebugEnabled())
			_log.debug("collapsedLabel=" + linkCollapsedLabel);
		return linkCollapsedLabel.toString();
	}

	/**
	 * Unlike the collapsed label, the column label is always passed as {0}, whatever the colspan.
	 */
	private String getExpandedLabel(MessageResources msgs,
																	String colspan, String formatCode,
																	String columnLabelDesc, Object unformattedValue,
																	Locale locale)
	{
		StringBuffer linkExpandedLabel = new StringBuffer();
		linkExpandedLabel.append(
			msgs.getMessage(locale, "search.expanded.text." 
					+ formatCode + ".txt",
										 	columnLabelDesc,
										 	unformattedValue.toString()));
		if (_log.isDebugEnabled())
			_log.debug("expandedLabel=" + linkExpandedLabel);
		return linkExpandedLabel.toString();
	}

	/**
	 * Builds a cell with the frcolor background and the localized "not available" text floated
	 * right. When colspan is 2, the column label is added on the left.
	 */
	private String getNotAvailable(MessageResources msgs, 
																	String colspan, String frcolor,
																	String cssClass, String columnLabelDesc, 
																	Locale locale)
	{
		StringBuffer notAvail = new StringBuffer();

		notAvail.append("\n<TD colspan='");
		notAvail.append(colspan);
		notAvail.append("' class='");
		notAvail.append(cssClass);
		notAvail.append("' valign='top'>");
		notAvail.append("<DIV width='100%' style='background-color:");
		notAvail.append(frcolor);
		notAvail.append("'>");

		if (colspan.equals("2"))
		{
			notAvail.append("<DIV style='float:left'>");
			notAvail.append(columnLabelDesc);
			notAvail.append("</DIV>");
		}

		notAvail.append("<DIV style='float:right'>");

		notAvail.append(
			msgs.getMessage(locale, "search.result.not.available.txt"));
		notAvail.append("</DIV>");
		notAvail.append("</DIV>");

		notAvail.append("\n</TD>");
		return notAvail.toString();
	}

	/**
	 * Rebuilds the query part of formatModifierText, replacing ":name" values with row values. For
	 * example, "Detail.do?id=:ACCT_ID&mode=view" on a row where ACCT_ID is " 42 " gives
	 * "?id=42&mode=view". A pair with no '=' has no second token, so it is dropped.
	 */
	private String getQueryString(String formatModifierText,
																 HashMap queryResult, HashMap colMap)
		throws JspException
	{
		StringBuffer queryString = new StringBuffer();
		
		try
		{
			// Only the text between the first and second '?' is used; anything after a further '?'
			// is ignored.
			StringTokenizer urlTokens =
					new StringTokenizer(formatModifierText, "?");
			// Drop the URL stem.
			urlTokens.nextToken();
	
			if (urlTokens.hasMoreTokens())
			{
				StringTokenizer queryStringTokens =
						new StringTokenizer(urlTokens.nextToken(), "&");
					String sep = "?";
		
					String parmName = "";
		
					int p = 1;
					while (queryStringTokens.hasMoreTokens())
					{
						String nameValuePair = queryStringTokens.nextToken();

						if (_log.isDebugEnabled())
							_log.debug("nameValuePair="
									+ nameValuePair);
						
						StringTokenizer nameValuePairTokens =
							new StringTokenizer(nameValuePair, "=");
						
						int v = 1;
						while (nameValuePairTokens.hasMoreTokens())
						{
							String value = nameValuePairTokens.nextToken();

							if (v == 1)
							{
								parmName = value;
								if (_log.isDebugEnabled())
									_log.debug("parmName="
											+ parmName);
							}
							else if (v == 2)
							{
								if (_log.isDebugEnabled())
									_log.debug("value="
											+ value);
								// A value starting with ':' names a column of the query result.
								if (value.startsWith(":"))
								{
									queryString.append(sep);
									queryString.append(parmName);
									queryString.append("=");

									Object qResult =
										queryResult.get(value.substring(1));
									if (qResult != null)
									{
										// The row value is trimmed and then encoded with the
										// one-argument URLEncoder.encode, which uses the platform
										// default charset.
										queryString.append(
											URLEncoder.encode(qResult.toString().trim()));
									}
									else
										throw new JspException(
												SearchUtil.getSearchExceptionExplanation(
													"get a non-null value for \"" 
													+ value
													+ "\" while parsing formatModifierText=\""
													+ colMap.get("formatModifierText")
													+ "\" in table=" + colMap.get("tableUiName")
													+ " column=" + colMap.get("columnUiName")
													+ " queryString=" + queryString.toString()));
								}
								else
								{
									// A literal value keeps the whole original pair, including any
									// further '=' parts.
									queryString.append(sep);
									queryString.append(nameValuePair);
								}
								// The first emitted pair starts with '?', and every later pair
								// starts with '&'.
								sep = "&";
							}
		
							if (_log.isDebugEnabled())
								_log.debug("queryString=" + queryString);
							
							v++;
						}
						
						p++;
					}
				}
			}
			catch (Exception ex)
			{
				// Any failure, including the null-value JspException above, is rethrown with a
				// parsing explanation and the original exception appended.
				ex.printStackTrace();
				throw new JspException(SearchUtil.getSearchExceptionExplanation(
													"parse formatModifierText=\""
													+ colMap.get("formatModifierText")
													+	"\" for table "
													+ colMap.get("tableUiName")
													+ " column=" + colMap.get("columnUiName")) + ex);
			}

		if (_log.isDebugEnabled())
			_log.debug("queryString=" + queryString);

		return queryString.toString();
	}

	/**
	 * Builds the visible span as a one-row table. The left cell links to the URL plus the query
	 * and level, except for LNS in two-column layout. The right cell holds an "expand in place"
	 * link that calls loadSearchIFrame with the guid, the URL and frcolor for codes outside LNK
	 * LNS LNT LCK LCT; for LNS with colspan 2 it holds the two-column label text instead.
	 */
	private String getCollapsedLink(String guid, String url,
																 String level, String queryString,
																 String linkCollapsedLabel, String tableLabel,
																 String frcolor, String formatCode,
																 Object unformattedValue, String cssClass,
																 String colspan, MessageResources msgs,
																 Locale locale)
	{
		StringBuffer collapsedLink = new StringBuffer();

		collapsedLink.append("\n<SPAN id='collapsed_");
		collapsedLink.append(guid);
		collapsedLink.append("' style='display:'>");
		collapsedLink.append(
			"<TABLE border='0' cellpadding='0' cellspacing='0' width='100%'><TR>");
		collapsedLink.append("<TD>");
		if (!colspan.equals("2") || !"LNS".equals(formatCode))
		{
			collapsedLink.append("<A href='");
			collapsedLink.append(url);
			collapsedLink.append(queryString);
			// LNL links also request a new query with newQuery=Y.
			if ("LNL".equals(formatCode))
				collapsedLink.append("&newQuery=Y");
			collapsedLink.append("&level=");
			collapsedLink.append(level);
			collapsedLink.append("' target='_top'>");
			collapsedLink.append(linkCollapsedLabel);
			collapsedLink.append("</A>");
		}
		collapsedLink.append("</TD>");
		collapsedLink.append("<TD>");

		if ("LNK LNS LNT LCK LCT".indexOf(formatCode) < 0)
		{
			collapsedLink.append("<A href='#' onclick=\"return loadSearchIFrame('");
			collapsedLink.append(guid);
			collapsedLink.append("','");
			collapsedLink.append(url);
			collapsedLink.append(queryString);
			if ("LNL".equals(formatCode))
				collapsedLink.append("&newQuery=Y");
			collapsedLink.append("','level=");
			collapsedLink.append(level);
			collapsedLink.append("','");
			collapsedLink.append(frcolor);
			collapsedLink.append("');\">");
			collapsedLink.append(msgs.getMessage(locale,
															"search.expand.in.place.txt"));
			collapsedLink.append("</A>");
		}
		else if (colspan.equals("2") && "LNS".equals(formatCode))
			collapsedLink.append(
				msgs.getMessage(locale, 
								"search.collapsed.text." 
								+ formatCode + ".2col.txt",
								tableLabel,
								unformattedValue.toString()));

		collapsedLink.append("</TD></TR></TABLE>");
		collapsedLink.append("</SPAN>");

		if (_log.isDebugEnabled())
			_log.debug("collapsedLink=" + collapsedLink);

		return collapsedLink.toString();
	}

	/**
	 * Builds the span that starts hidden. It always contains the link with the expanded label. For
	 * codes other than LCK LCT LNK LNT, it adds a "collapse in place" link that swaps the display
	 * styles of the collapsed_ and expanded_ spans by id, and an iframe_<guid> frame that starts
	 * at height zero and is resized by adjustIFrameSize when it loads.
	 */
	private String getExpandedLink(String guid, String url, String level,
																String queryString, String linkExpandedLabel,
																String frcolor, String formatCode,
																String cssClass,MessageResources msgs,
																Locale locale)
	{
		StringBuffer expandedLink = new StringBuffer();

		expandedLink.append("\n<SPAN id='expanded_");
		expandedLink.append(guid);
		expandedLink.append("' style='display:none'>");

		expandedLink.append("<DIV width=100%>");
		expandedLink.append(
			"<TABLE border='0' cellpadding='0' cellspacing='0' width='100%'><TR>");

		expandedLink.append("<TD valign='top' class='" + cssClass + "'>");
		expandedLink.append("<A href='");
		expandedLink.append(url);
		expandedLink.append(queryString);
		if ("LNL".equals(formatCode))
			expandedLink.append("&newQuery=Y");
		expandedLink.append("&level=");
		expandedLink.append(level);
		expandedLink.append("' target='_top'>");
		expandedLink.append(linkExpandedLabel);
		expandedLink.append("</A>");
		expandedLink.append("</TD>");

		if ("LCK LCT LNK LNT".indexOf(formatCode) < 0)
		{
			expandedLink.append("<TD valign='top' align='right' class='" + cssClass + "'>");
			expandedLink.append("<A href='#' onclick=\"collapsed_");
			expandedLink.append(guid);
			expandedLink.append(".style.display='';expanded_");
			expandedLink.append(guid);
			expandedLink.append(".style.display='none';return false;\">");
			expandedLink.append(msgs.getMessage(locale,
																"search.collapse.in.place.txt"));
			expandedLink.append("</A>");
			expandedLink.append("</TD>");

			expandedLink.append("</TR></TABLE>");
			expandedLink.append("<BR>");
	
			expandedLink.append("<IFRAME id='iframe_");
			expandedLink.append(guid);
			expandedLink.append("' name='iframe_");
			expandedLink.append(guid);
			expandedLink.append("' onload=\"adjustIFrameSize(document,'iframe_");
			expandedLink.append(guid);
			expandedLink.append("');\" height='0' width='100%' style='overflow:visible' scrolling='no' ");
			expandedLink.append("frameborder='0' border='0'></IFRAME>");
		}
		else
		{
			// There's no "collapse in place" link and no iframe.
			expandedLink.append("</TR></TABLE>");
		}

		expandedLink.append("</SPAN>");

		if (_log.isDebugEnabled())
			_log.debug("expandedLink=" + expandedLink);

		return expandedLink.toString();
	}

	/**
	 * Opens the cell through getTableCellStart and appends the value formatted by the
	 * ApplicationFormattingService. The service is looked up in the "sasaml.properties" map held
	 * as a servlet-context attribute.
	 */
	private String getFormattedValueFromService(String colspan,
																 String columnLabelDesc,
																 String formatCode, 
																 String formatModifierText,
																 Object unformattedValue, String cssClass,
																 HashMap queryResult,
																 HttpServletRequest request)
	{
		StringBuffer result =
				new StringBuffer(
					getTableCellStart(colspan, columnLabelDesc,
														cssClass, formatCode));

		// For currencies the modifier names the result column holding the currency code.
		if ("CUR".equals(formatCode))
			formatModifierText = (String) queryResult.get(formatModifierText);

		if (unformattedValue == null)
		{
			result.append("&nbsp;");
		}
		else
		{
			ApplicationFormattingService fmtServ = 
				(ApplicationFormattingService)
					((HashMap) 
						pageContext.getServletContext()
							.getAttribute("sasaml.properties")).get("ApplicationFormattingService");
			try
			{
				result.append(
					StringUtil.getXmlEncode(
						fmtServ.getFormattedValue(unformattedValue, formatCode,
							formatModifierText, request)));
			}
			catch (Exception ex)
			{
				// On failure, the raw value is shown in bold red, with the exception message as a
				// tooltip and an alert. Quotes in the message become spaces so it cannot end the
				// attribute or the script string.
				result.append("<A href='#' title=\"" + ex.getMessage().replace('"',' ').replace('\'',' ')
						+ "\" onclick='alert(\""
						+ ex.getMessage().replace('"',' ').replace('\'',' ') + "\");return false;'>"
						+ "<B><FONT color=red><NOBR>"
						+ StringUtil.getXmlEncode(unformattedValue.toString())
						+ "</NOBR></FONT></B></A>");
			}
		}
		result.append("\n</TD>");

		if (_log.isDebugEnabled())
			_log.debug("formattedValue=" + result);

		return result.toString();
	}

	/**
	 * Returns an unclosed value cell, and callers append the content and "</TD>". With colspan 2,
	 * a separate label cell comes first. The value is left-aligned only for STR and LOV in
	 * single-column layout, and right-aligned otherwise.
	 */
	private String getTableCellStart(String colspan,
																	String columnLabelDesc, String cssClass,
																	String formatCode)
	{
		StringBuffer result = new StringBuffer();

		if (colspan.equals("2"))
		{
			result.append("\n<TD class='");
			result.append(cssClass);
			result.append("'>");
			result.append(columnLabelDesc);
			result.append("\n</TD>");
		}

		String align =
			"STR LOV".indexOf(formatCode) >= 0 
			&& !colspan.equals("2")
			  ? "left"
			  : "right";

		result.append("\n<TD align='");
		result.append(align);
		result.append("' class='");
		result.append(cssClass);
		result.append("'>");

		return result.toString();
	}
}
