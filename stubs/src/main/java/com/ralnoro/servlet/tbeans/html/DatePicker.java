/* Stand-in for the platform's servlet tag beans (HTML date picker) (not served by any registry):
   writes the text field and the page's script object, without the pop-up calendar. */
package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.servlet.tbeans.form.html.TextEntry;

import java.io.IOException;
import java.io.Writer;
import java.text.Format;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A date field: a text field and a calendar, reached by name with getComponent. The page gets a
 * script object named "&lt;id&gt;_Obj".
 */
public class DatePicker implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	public static final String TEXT_ENTRY_COMPONENT = "TEXT_ENTRY_COMPONENT";
	public static final String CALENDAR_COMPONENT = "CALENDAR_COMPONENT";

	private final String id;
	private final TextEntry textEntry = new TextEntry();
	private final Calendar calendar = new Calendar();
	private Object initialValue;
	private Format format;

	public DatePicker(String id) {
		this.id = id;
		textEntry.setName(id);
	}

	public String getId() {
		return id;
	}

	public void setRequest(HttpServletRequest request) {
	}

	public void setResponse(HttpServletResponse response) {
	}

	/**
	 * @param name TEXT_ENTRY_COMPONENT or CALENDAR_COMPONENT
	 * @return the part, or null for another name
	 */
	public Object getComponent(String name) {
		if (TEXT_ENTRY_COMPONENT.equals(name)) {
			return textEntry;
		}
		if (CALENDAR_COMPONENT.equals(name)) {
			return calendar;
		}
		return null;
	}

	public void setInitialValue(Object initialValue) {
		this.initialValue = initialValue;
	}

	public void setFormat(Format format) {
		this.format = format;
	}

	/**
	 * Writes the text field (showing the initial value in the format when no text is set) and
	 * the script object.
	 */
	public void write(Writer out) throws IOException {
		if (textEntry.getText() == null && initialValue instanceof Date && format != null) {
			textEntry.setText(format.format(initialValue));
		}
		textEntry.write(out);
		out.write("<script type='text/javascript'>\nvar " + id + "_Obj = { id: '" + id
				+ "', weekStartingDay: " + calendar.getWeekStartingDay() + " };\n</script>\n");
	}
}
