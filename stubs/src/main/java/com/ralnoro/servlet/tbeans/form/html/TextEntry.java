/* Stand-in for the platform's servlet tag beans (HTML forms) (not served by any registry). */
package com.ralnoro.servlet.tbeans.form.html;

import com.ralnoro.servlet.tbeans.html.Html;

import java.io.IOException;
import java.io.Writer;

/**
 * An HTML text field.
 */
public class TextEntry implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String text;
	private int size;
	private boolean readOnly;

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void write(Writer out) throws IOException {
		out.write("<input type=\"text\"");
		if (name != null) {
			out.write(" name=\"" + Html.escape(name) + "\" id=\"" + Html.escape(name) + "\"");
		}
		out.write(" value=\"" + Html.escape(text) + "\"");
		if (size > 0) {
			out.write(" size=\"" + size + "\"");
		}
		if (readOnly) {
			out.write(" readonly=\"readonly\"");
		}
		out.write("/>");
	}
}
