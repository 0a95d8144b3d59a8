/* Stand-in for the platform's models.SimpleTable (not served by any registry). */
package com.ralnoro.models;

import java.text.Format;
import java.util.ArrayList;
import java.util.List;

/**
 * A small table of cells. Rows and columns are numbered from 1; adding a row or a column at a
 * position moves the ones at and after it by one. A column's class and format are not kept (the
 * application's tables give no format, and their charts draw the cells as they are).
 */
public class SimpleTable implements java.io.Serializable {

	private final List<String> columnLabels = new ArrayList<String>();
	private final List<List<Object>> rows = new ArrayList<List<Object>>();

	public SimpleTable() {
	}

	public int getColumnCount() {
		return columnLabels.size();
	}

	public int getRowCount() {
		return rows.size();
	}

	public void addColumn(int column, Class<?> columnClass, Format format) {
		int at = Math.max(0, Math.min(column - 1, columnLabels.size()));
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

	public void addRow(int row) {
		int at = Math.max(0, Math.min(row - 1, rows.size()));
		List<Object> cells = new ArrayList<Object>();
		for (int i = 0; i < columnLabels.size(); i++) {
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
