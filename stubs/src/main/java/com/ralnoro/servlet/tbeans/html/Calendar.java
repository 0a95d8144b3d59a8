/* Stand-in for the platform's servlet tag beans (HTML) (not served by any registry). */
package com.ralnoro.servlet.tbeans.html;

/**
 * The month calendar that a date picker opens: its settings.
 */
public class Calendar implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private int weekStartingDay = java.util.Calendar.SUNDAY;

	/** Whether week numbers are shown (this stand-in writes no calendar). */
	public void setDisplayWeekNumbers(boolean displayWeekNumbers) {
	}

	/**
	 * @return the first day of a week, as a java.util.Calendar day constant
	 */
	public int getWeekStartingDay() {
		return weekStartingDay;
	}

	public void setWeekStartingDay(int weekStartingDay) {
		this.weekStartingDay = weekStartingDay;
	}
}
