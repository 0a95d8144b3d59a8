/* Stand-in for the platform's workspace server client (a request or response type; not served by any registry). */
package com.ralnoro.svcs.resultsetviewing.types;

/**
 * One row of a view.
 */
public class RowType
{
	private RowDataType rowData;

	public RowDataType getRowData()
	{
		return rowData;
	}

	public void setRowData(RowDataType rowData)
	{
		this.rowData = rowData;
	}
}
