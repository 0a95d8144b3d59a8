/* Stand-in for the platform's swing.models.TableModelAdapter (not served by any registry). */
package com.ralnoro.swing.models;

import com.ralnoro.models.SimpleTable;

import java.text.Format;

import javax.swing.table.AbstractTableModel;

/**
 * Shows a SimpleTable as a Swing table model (rows and columns from 0; column names are the
 * labels). With formatted data used, a cell of a column that has a format comes as its text.
 */
public class TableModelAdapter extends AbstractTableModel {

	private final SimpleTable table;
	private boolean formattedDataUsed = true;

	public TableModelAdapter(SimpleTable table) {
		this.table = table;
	}

	public SimpleTable getTable() {
		return table;
	}

	public boolean isFormattedDataUsed() {
		return formattedDataUsed;
	}

	public void setFormattedDataUsed(boolean formattedDataUsed) {
		this.formattedDataUsed = formattedDataUsed;
	}

	public int getRowCount() {
		return table.getRowCount();
	}

	public int getColumnCount() {
		return table.getColumnCount();
	}

	public String getColumnName(int column) {
		String label = table.getColumnLabel(column + 1);
		return label != null ? label : super.getColumnName(column);
	}

	public Class<?> getColumnClass(int column) {
		if (formattedDataUsed && table.getColumnFormat(column + 1) != null) {
			return String.class;
		}
		Class<?> c = table.getColumnClass(column + 1);
		return c != null ? c : Object.class;
	}

	public Object getValueAt(int row, int column) {
		Object value = table.getCell(row + 1, column + 1);
		Format format = table.getColumnFormat(column + 1);
		if (formattedDataUsed && format != null && value != null) {
			return format.format(value);
		}
		return value;
	}

	/** The index (from 0) of the column with this name, or -1. */
	public int findColumn(String name) {
		for (int i = 0; i < getColumnCount(); i++) {
			if (name != null && name.equals(getColumnName(i))) {
				return i;
			}
		}
		return -1;
	}
}
