/* Stand-in for the platform's models.SimpleTable (not served by any registry). */
package com.ralnoro.models;

import java.text.Format;
import java.util.ArrayList;
import java.util.List;

/**
 * A small table of cells. Rows and columns are numbered from 1; adding a row or a column at a
 * position moves the ones at and after it by one.
 */
public class SimpleTable implements java.io.Serializable {

	private final List<Class<?>> columnClasses = new ArrayList<Class<?>>();
	private final List<Format> columnFormats = new ArrayList<Format>();
	private final List<String> columnLabels = new ArrayList<String>();
	private final List<List<Object>> rows = new ArrayList<List<Object>>();

	public SimpleTable() {
	}

	public int getColumnCount() {
		return columnClasses.size();
	}

	public int getRowCount() {
		return rows.size();
	}

	public void addColumn(int column, Class<?> columnClass, Format format) {
		int at = Math.max(0, Math.min(column - 1, columnClasses.size()));
		columnClasses.add(at, columnClass);
		columnFormats.add(at, format);
		columnLabels.add(at, null);
		for (List<Object> row : rows) {
			row.add(at, null);
		}
	}

	public void setColumnLabel(int column, String label) {
		columnLabels.set(column - 1, label);
	}

	public String getColumnLabel(int column) {
		return columnLabels.get(column - 1);
	}

	public Class<?> getColumnClass(int column) {
		return columnClasses.get(column - 1);
	}

	public Format getColumnFormat(int column) {
		return columnFormats.get(column - 1);
	}

	public void addRow(int row) {
		int at = Math.max(0, Math.min(row - 1, rows.size()));
		List<Object> cells = new ArrayList<Object>();
		for (int i = 0; i < columnClasses.size(); i++) {
			cells.add(null);
		}
		rows.add(at, cells);
	}

	public void setCell(int row, int column, Object value) {
		rows.get(row - 1).set(column - 1, value);
	}

	public Object getCell(int row, int column) {
		return rows.get(row - 1).get(column - 1);
	}
}
