/* Stand-in for the platform's servlet tag beans (HTML) (not served by any registry). */
package com.ralnoro.servlet.tbeans.html;

import java.io.IOException;
import java.io.Writer;

/**
 * An HTML push button.
 */
public class Button implements java.io.Serializable {

	private String label;
	private String alternateText;
	private String onClick;
	private boolean focus = true;

	public void setLabel(String label) {
		this.label = label;
	}

	public void setAlternateText(String alternateText) {
		this.alternateText = alternateText;
	}

	public void setOnClick(String onClick) {
		this.onClick = onClick;
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
	}

	public void write(Writer out) throws IOException {
		out.write("<input type=\"button\" value=\"" + Html.escape(label) + "\" title=\"" + Html.escape(alternateText) + "\"");
		if (onClick != null) {
			out.write(" onclick=\"" + Html.escape(onClick) + (focus ? "" : " this.blur();") + "\"");
		}
		out.write("/>");
	}
}
