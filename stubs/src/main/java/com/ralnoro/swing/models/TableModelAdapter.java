/* Stand-in for the platform's swing.models.TableModelAdapter (not served by any registry). */
package com.ralnoro.swing.models;

import com.ralnoro.models.SimpleTable;

import javax.swing.table.AbstractTableModel;

/**
 * Shows a SimpleTable as a Swing table model (rows and columns from 0; column names are the
 * labels). The cells come as they are: the application's tables give their columns no format.
 */
public class TableModelAdapter extends AbstractTableModel {

	private final SimpleTable table;

	public TableModelAdapter(SimpleTable table) {
		this.table = table;
	}

	/** Whether cells come as the text of their column's format (no column has one). */
	public void setFormattedDataUsed(boolean formattedDataUsed) {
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

	public Object getValueAt(int row, int column) {
		return table.getCell(row + 1, column + 1);
	}
}
