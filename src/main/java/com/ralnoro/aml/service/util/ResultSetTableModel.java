package com.ralnoro.aml.service.util;

import com.ralnoro.aml.service.ServiceException;

import java.awt.Color;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

// class ResultSetTableModel
// Creates a table model
// of a SQL result set.
public class ResultSetTableModel extends AbstractTableModel
{
	// Instance Variables
	String[] columnNames = null;
	/**
	 * Holds the java.sql.Types code for each column, but nothing here fills it, so it stays null.
	 */
	int[] columnTypes = null;
	Vector rows = new Vector();

	/**
	 * Index of the edge_amount column, or -1 when there is none; getValueAt turns that column's
	 * cells into Double.
	 */
	int     LINK_WIDTH_COLUMN = -1;
	static  Color             LINK_COLOR_GREEN = 
		                new Color(0, 128, 0);

	// Constructor:
	// Generate table model
	//   from the ResultSet.
	// aType 0 builds a node model, 1 a link model.
	public ResultSetTableModel(
		     ResultSet aResultSet, int aType)
		throws SQLException, ServiceException
	{
		// Any value other than 0 or 1 throws before columnNames is set, so no model is built.
		if (aType == 0)
			NodeTableModel(aResultSet);
		else if (aType == 1)
			LinkTableModel(aResultSet);
		else
			throw new ServiceException(
				"Table Model type is invalid.");
	}

	private void LinkTableModel(ResultSet aResultSet)
		throws SQLException
	{
		// Construct the column list
		ResultSetMetaData metaData = aResultSet.getMetaData();
		// The metadata columns plus a final Color column. For example, 4 SQL columns give 5 model
		// columns, with Color at index 4.
		int               numberOfColumns =
			                    metaData.getColumnCount() + 1; // one more color column
		String            edgeTypeCode = null;
		Color             edgeColor = null;
		columnNames = new String[numberOfColumns];
		int column = 0;

		// Get the column names
		for (column = 0; column < numberOfColumns-1; column++)
		{
			// JDBC columns start at 1 while this array starts at 0, so array slot n holds the
			// label of SQL column n+1.
			columnNames[column] = metaData.getColumnLabel(column+1);
			if (columnNames[column].
					equalsIgnoreCase("edge_amount"))
				LINK_WIDTH_COLUMN = column;
		}
		columnNames[column] = "Color";

		// Initialize table rows
		rows = new Vector();
		// Every row is read when the model is built, so the ResultSet is fully read before the
		// constructor returns.
		while (aResultSet.next())
		{
			Vector newRow = new Vector();
			edgeColor = Color.BLUE;

			// Get the table cell values
			for (int i = 1; i <= getColumnCount() - 1; i++)
			{
				newRow.addElement(aResultSet.getObject(i));
				if (columnNames[i-1].
						equalsIgnoreCase("edge_type_code"))
				{
					// The cast needs edge_type_code to come back as a String. A null value keeps
					// the default color.
					edgeTypeCode = (String)aResultSet.getObject(i);
					if ("U".equals(edgeTypeCode))
						edgeColor = Color.RED;
					else if ("R".equals(edgeTypeCode))
						edgeColor = Color.BLACK;
					else if ("I".equals(edgeTypeCode))
						edgeColor = Color.BLUE;
					else if ("O".equals(edgeTypeCode))
						edgeColor =  LINK_COLOR_GREEN;
				}
			}

			// Add the table row to Vector
			newRow.addElement(edgeColor);
			rows.addElement(newRow);
		}
	}

	private void NodeTableModel(ResultSet aResultSet)
		throws SQLException
	{
		// Construct the column list
		ResultSetMetaData metaData = aResultSet.getMetaData();
		int               numberOfColumns =
			                    metaData.getColumnCount() + 1; // one more color column
		Color             nodeColor = null;
		columnNames = new String[numberOfColumns];
		int column = 0;

		// Get the column names
		for (column = 0; column < numberOfColumns-1; column++)
			columnNames[column] = metaData.getColumnLabel(column+1);
		columnNames[column] = "Color";

		// Initialize table rows
		rows = new Vector();
		// Node rows all share one color, so it is set once outside the loop.
		nodeColor = Color.BLUE;
		while (aResultSet.next())
		{
			Vector newRow = new Vector();
			// Get the table cell values
			for (int i = 1; i <= getColumnCount() - 1; i++)
				newRow.addElement(aResultSet.getObject(i));

			// Add the table row to Vector
			newRow.addElement(nodeColor);
			rows.addElement(newRow);
		}
	}

	public String getColumnName(int column)
     {
		// An index at or past the column count throws here, before the null check runs.
		if (columnNames[column] != null)
			return columnNames[column];
		else
			return "";
	}

	public Class getColumnClass(int column)
	{
		// Always returns null, whatever the column.
		return null;
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	public int getRowCount()
	{
		return rows.size();
	}

	public Object getValueAt(
		int aRow, int aColumn)
	{
		// The cell is rebuilt from its string form; a null edge_amount is returned as null.
		if (aColumn == LINK_WIDTH_COLUMN)
		{
			Vector row = (Vector) rows.elementAt(aRow);
			if (row.elementAt(aColumn) == null)
				return null;
			String s = row.elementAt(aColumn)+"";
			return new Double(s);
		}
		else
		{
			Vector row = (Vector) rows.elementAt(aRow);
			return row.elementAt(aColumn);
		}
	}
}
