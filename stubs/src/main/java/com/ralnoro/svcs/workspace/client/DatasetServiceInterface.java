/* Stand-in for the platform's workspace server client (a service interface; not served by any registry). */
package com.ralnoro.svcs.workspace.client;

import java.math.BigInteger;
import com.ralnoro.svcs.resultsetviewing.types.ResultSetViewType;

/**
 * An open data set.
 */
public interface DatasetServiceInterface
{
	/** How many rows a view holds. */
	void setViewSize(BigInteger rows) throws Exception;

	/** The rows from that row number (1 is the first) on. */
	ResultSetViewType viewAbsolute(BigInteger firstRow) throws Exception;

	/** Closes the data set. */
	void destroy() throws Exception;
}
