/* Stand-in for the platform's workspace server client (a service interface; not served by any registry). */
package com.ralnoro.svcs.streaming.client;

import com.ralnoro.svcs.streaming.client.types.ReadLines;
import com.ralnoro.svcs.streaming.client.types.ReadLinesResponse;
import com.ralnoro.svcs.streaming.client.types.WriteLines;

/**
 * A file opened as lines of text.
 */
public interface TextStreamServiceInterface
{
	/** Reads up to the requested number of lines. */
	ReadLinesResponse readLines(ReadLines request) throws Exception;

	/** Writes the lines. */
	void writeLines(WriteLines request) throws Exception;

	/** Closes the stream. */
	void destroy() throws Exception;
}
