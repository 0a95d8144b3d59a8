/* Stand-in for the platform's chart tag beans (server-side chart renderer); this plain stand-in writes the chart's data as an HTML table (not served by any registry). */
package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.actionprovider.Area;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.graphics.components.GraphModel;
import com.ralnoro.graphics.components.GraphStyle;
import com.ralnoro.graphics.components.TableDataModel;
import com.ralnoro.graphics.components.Title;
import com.ralnoro.servlet.tbeans.html.Html;

import java.awt.Dimension;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.table.TableModel;

/**
 * What the chart beans share: titles, style, size, locale, the action provider for drill-down
 * links, and the writing of the chart. The chart is written as an HTML table of the columns
 * that its data model draws; with an action bound to the data value area, each row's first
 * cell links to the action's URL. The style, size, locale, request and response play no part
 * in that table.
 */
public abstract class Graph<M extends GraphModel, D extends TableDataModel> implements java.io.Serializable {

	private final Title title1 = new Title();
	private final Title title2 = new Title();
	private HttpActionProvider actionProvider;
	private final M graphModel;
	private D dataModel;

	protected Graph(M graphModel, D dataModel) {
		this.graphModel = graphModel;
		this.dataModel = dataModel;
	}

	public M getGraphModel() {
		return graphModel;
	}

	public void setDataModel(D dataModel) {
		this.dataModel = dataModel;
	}

	public Title getTitle1() {
		return title1;
	}

	public Title getTitle2() {
		return title2;
	}

	public void applyGraphStyle(GraphStyle graphStyle) {
	}

	public void setLocale(Locale locale) {
	}

	public void setActionProvider(HttpActionProvider actionProvider) {
		this.actionProvider = actionProvider;
	}

	/** Whether every action is shown (the table links the data values only). */
	public void setAllActionsVisible(boolean allActionsVisible) {
	}

	public void setMaximumSize(Dimension maximumSize) {
	}

	public void setMinimumSize(Dimension minimumSize) {
	}

	public void setRequest(HttpServletRequest request) {
	}

	public void setResponse(HttpServletResponse response) {
	}

	/** Writes the chart as HTML. */
	public void write(Writer out) throws IOException {
		out.write("<div class=\"chart\">\n");
		if (title1.getText() != null) {
			out.write("<div class=\"chartTitle1\">" + Html.escape(title1.getText()) + "</div>\n");
		}
		if (title2.getText() != null) {
			out.write("<div class=\"chartTitle2\">" + Html.escape(title2.getText()) + "</div>\n");
		}
		TableModel model = dataModel == null ? null : dataModel.getModel();
		if (model != null) {
			List<String> names = dataModel.getVariableNames();
			int[] columns = new int[names.size()];
			for (int i = 0; i < columns.length; i++) {
				columns[i] = findColumn(model, names.get(i));
			}
			HttpAction action = actionProvider == null ? null : actionProvider.getAction(this, new Area("DATA_VALUE_AREA"));
			out.write("<table class=\"chartData\"><tr>");
			for (int i = 0; i < columns.length; i++) {
				if (columns[i] >= 0) {
					out.write("<th>" + Html.escape(names.get(i)) + "</th>");
				}
			}
			out.write("</tr>\n");
			for (int r = 0; r < model.getRowCount(); r++) {
				Map<String, Object> row = new HashMap<String, Object>();
				for (int c = 0; c < model.getColumnCount(); c++) {
					row.put(model.getColumnName(c), model.getValueAt(r, c));
				}
				out.write("<tr>");
				boolean first = true;
				for (int i = 0; i < columns.length; i++) {
					if (columns[i] < 0) {
						continue;
					}
					Object value = model.getValueAt(r, columns[i]);
					out.write("<td>");
					if (first && action != null) {
						out.write("<a href=\"" + Html.escape(action.getURL(value == null ? null : String.valueOf(value), row)) + "\">"
								+ Html.escape(value) + "</a>");
					} else {
						out.write(Html.escape(value));
					}
					out.write("</td>");
					first = false;
				}
				out.write("</tr>\n");
			}
			out.write("</table>\n");
		}
		out.write("</div>\n");
	}

	private static int findColumn(TableModel model, String name) {
		for (int c = 0; c < model.getColumnCount(); c++) {
			if (name.equals(model.getColumnName(c))) {
				return c;
			}
		}
		return -1;
	}
}
