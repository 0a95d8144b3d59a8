/* Stand-in for the platform's sort selector (data selectors) (not served by any registry). */
package com.ralnoro.servlet.tbeans.dataselectors.sort.html;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.dataselectors.sort.SortSelectorInterface;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.html.Html;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A sort dialog as an HTML form. It sends, under the action provider's name as prefix,
 * "_sortByChoiceBox" and "_sortByRadioBox" for the first key and "_thenByChoiceBox" and
 * "_thenByRadioBox" for each further key; a choice is the index of the item in the model's
 * list of all items (or "None"), a direction is ASCENDING or DESCENDING (a
 * list box, so that each key's direction comes at the same position as its choice).
 */
public class SortSelector implements java.io.Serializable {

	private HttpActionProvider actionProvider;
	private final Form formObject = new Form();
	private final SortSelectorPanel dataSelectorPanel = new SortSelectorPanel();
	private final Map<String, Button> components = new HashMap<String, Button>();
	private SortSelectorInterface selectorModel;

	public void setActionProvider(HttpActionProvider actionProvider) {
		this.actionProvider = actionProvider;
	}

	public Form getFormObject() {
		return formObject;
	}

	public SortSelectorPanel getDataSelectorPanel() {
		return dataSelectorPanel;
	}

	public void setComponent(String key, Button component) {
		components.put(key, component);
	}

	public SortSelectorInterface getSelectorModel() {
		return selectorModel;
	}

	public void setSelectorModel(SortSelectorInterface selectorModel) {
		this.selectorModel = selectorModel;
	}

	/** Where the platform's page template of the dialog is (this stand-in writes its own form). */
	public void setTemplateLocation(String templateLocation) {
	}

	public void setTemplateFileName(String templateFileName) {
	}

	public void setRequest(HttpServletRequest request) {
	}

	public void setResponse(HttpServletResponse response) {
	}

	/** Writes the dialog as an HTML form. */
	public void write(Writer out) throws IOException {
		String prefix = actionProvider != null && actionProvider.getName() != null ? actionProvider.getName() : "";
		Object[] all = selectorModel == null || selectorModel.getAllItems() == null ? new Object[0] : selectorModel.getAllItems();
		Object[] sorted = selectorModel == null || selectorModel.getSortedItems() == null ? new Object[0] : selectorModel.getSortedItems();
		int[] dirs = selectorModel == null || selectorModel.getSortedDirections() == null ? new int[0] : selectorModel.getSortedDirections();
		out.write("<form method=\"" + Html.escape(formObject.getMethod()) + "\" action=\"" + Html.escape(formObject.getAction()) + "\">\n");
		int keys = Math.max(1, dataSelectorPanel.getMaxSortableColumns());
		for (int k = 0; k < keys; k++) {
			String which = k == 0 ? "sortBy" : "thenBy";
			Object chosen = k < sorted.length ? sorted[k] : null;
			out.write("<div><select name=\"" + prefix + "_" + which + "ChoiceBox\">");
			out.write("<option value=\"None\">None</option>");
			for (int i = 0; i < all.length; i++) {
				out.write("<option value=\"" + i + "\"" + (all[i] != null && all[i].equals(chosen) ? " selected" : "") + ">"
						+ Html.escape(all[i]) + "</option>");
			}
			out.write("</select>");
			boolean descending = k < dirs.length && dirs[k] == SortSelectorInterface.DESCENDING;
			out.write("<select name=\"" + prefix + "_" + which + "RadioBox\">");
			out.write("<option value=\"ASCENDING\"" + (descending ? "" : " selected") + ">ASCENDING</option>");
			out.write("<option value=\"DESCENDING\"" + (descending ? " selected" : "") + ">DESCENDING</option></select></div>\n");
		}
		for (Button b : components.values()) {
			b.write(out);
		}
		out.write("<input type=\"submit\"/></form>\n");
	}
}
