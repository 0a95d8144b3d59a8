/* Stand-in for the platform's workspace server client (a request or response type; not served by any registry). */
package com.ralnoro.svcs.resultsetviewing.types;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of one row.
 */
public class RowDataType
{
	private final List<CellType> cells = new ArrayList<CellType>();

	public List<CellType> getCells()
	{
		return cells;
	}
}
