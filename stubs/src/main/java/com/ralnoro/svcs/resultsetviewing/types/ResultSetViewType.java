/* Stand-in for the platform's workspace server client (a request or response type; not served by any registry). */
package com.ralnoro.svcs.resultsetviewing.types;

import java.util.ArrayList;
import java.util.List;

/**
 * A view of rows of a data set.
 */
public class ResultSetViewType
{
	private final List<RowType> rows = new ArrayList<RowType>();

	public List<RowType> getRows()
	{
		return rows;
	}
}
