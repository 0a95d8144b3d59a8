/*
 * Fills a SimpleTable for alert graphs: graphMonths adds column 1 with period labels and one row
 * per period, then graphValues and graphStats append Double columns of counts or amounts and of
 * average and one-standard-deviation bands, writing rows from 1 up. The static helpers treat an
 * int's decimal digits as on/off flags for graphs, counting the set ones and clearing digits that
 * are invalid or whose graph cannot be enabled.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AlertGraphContent;
import com.ralnoro.models.SimpleTable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Provide functions for determining which graph options are available, retrieving alert specific information and 
 * creating the information into an easily accessable package. 
 * 
 *
 */
public class AdvancedTransactionGraphService extends BaseService {

	/**
	 * Appends one Double column named after the content, holding counts when count is true and
	 * amounts otherwise; it adds no rows, so the rows must already exist, as graphMonths creates
	 * them.
	 */
	public void graphValues(SimpleTable table, AlertGraphContent content, boolean count) {
		int col = table.getColumnCount();
		table.addColumn(col, Double.class, null);
		table.setColumnLabel(col, content.getName());
		Vector v = null;
		if(count) {
			v = content.getValues();
		} else {
			v = content.getAmounts();
		}
		for(int x = 0; x < v.size(); x++) {
			table.setCell(x + 1, col
					, v.get(x));
		}
	}
	
	public void graphStats(SimpleTable table, AlertGraphContent content, boolean count, ResourceBundle bundle) {
		int col = table.getColumnCount();
		table.addColumn(col, Double.class, null);
		table.setColumnLabel(col, bundle.getString("alertDetails.graph.analysisVari.avg.txt"));
		table.addColumn(col + 1, Double.class, null);
		table.setColumnLabel(col + 1, bundle.getString("alertDetails.graph.analysisVari.upper.txt"));
		table.addColumn(col + 2, Double.class, null);
		table.setColumnLabel(col + 2, bundle.getString("alertDetails.graph.analysisVari.lower.txt"));
		Vector v = null;
		double avg = -1;
		double sdv = -1;
		if(count) {
			v = content.getValues();
			avg = content.getCountAvg();
			sdv = content.getCountStandardDeviation();
		} else {
			v = content.getAmounts();
			avg = content.getAmtAvg();
			sdv = content.getAmtStandardDeviation();
		}
		// Values are rounded to two decimals through text; ROOT symbols keep a dot as the
		// separator, so new Double can parse the result under any default locale. For example,
		// average 10.456 and deviation 2 give 10.46, 12.46 and 8.46 in every row.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ROOT));
		for(int x = 0; x < v.size(); x++) {
			table.setCell(x + 1, col
					, new Double(df.format(avg)));
			table.setCell(x + 1, col + 1
					, new Double(df.format(avg + sdv)));
			table.setCell(x + 1, col + 2
					, new Double(df.format(avg - sdv)));
		}
	}
	
	public void graphMonths(SimpleTable table, AlertGraphContent content, String name, boolean shortDates) {
		table.addColumn(1, String.class, null);
		table.setColumnLabel(1, name);
		Vector adm3c = content.getMonths_3c();
		Vector adm = content.getMonths();
		Vector ady = content.getYears();
		if(shortDates) {
			for(int x = 0; x < ady.size(); x++) {
				table.addRow(x + 1);
				// substring(2) drops the first two characters, so a four-digit year keeps only its
				// last two digits before the short month.
				table.setCell(x + 1, 1
						, ((ady.get(x) + " " + adm3c.get(x) + "").substring(2)));
			}
		} else {
			for(int x = 0; x < ady.size(); x++) {
				table.addRow(x + 1);
				table.setCell(x + 1, 1
						, ady.get(x) + " " + adm.get(x));
			}
		}
	}

	//////////////////////////////////////////////////////////
	//
	// Public static functions
	//
	//////////////////////////////////////////////////////////
	/**
	 * Returns the number of graphs determined by the int passed. This is done by counting
	 * the '1' digits in its decimal form.
	 * 
	 * @param idHash int whose decimal digits flag the enabled graphs
	 * @return number of graphs
	 */
	public static int countGraphs(int idHash) {
		// For example, 10110 has three '1' digits and gives 3; any other digit is not counted.
		int num = 0;
		char[] temp = ("" + idHash).toCharArray();
		for(int x = temp.length - 1; x > -1; x--) {
			if(isTrue(temp[x])) {
				num++;
			}
		}
		return num;
	}
	
	public static boolean isTrue(char c) {
		return c == '1';
	}
	
	public static boolean isTrue(int i) {
		return i == 1;
	}
	
	public static boolean isTrue(String s) {
		return s.equals("1");
	}
		
	public static int validateIDHash(AlertGraphContent[] data, int idHash) {
		char[] temp = ("" + idHash).toCharArray();
		// x walks digits from the right while y walks data from the start, so the last digit
		// belongs to data[0], and data needs at least as many entries as there are digits. With
		// 112, data[0] and data[2] enableable and data[1] not, the '2' and the middle '1' become
		// '0', giving 100.
		for(int x = temp.length -1, y = 0; x > -1; x--, y++) {
			if(!data[y].isEnableable() && isTrue(temp[x])) {
				temp[x] = '0';
			} else if(!(temp[x] == '0' || temp[x] == '1')) {
				temp[x] = '0';
			}
		}
		// Parsing back drops leading zeros, so clearing the leftmost digit shortens the number.
		return Integer.parseInt(String.valueOf(temp));
	}
	
	public static boolean parseBoolean(String s) {
		// Case-insensitive, so "TRUE" and "True" both give true; any other text gives false.
		return s.equalsIgnoreCase("true");
	}
}
