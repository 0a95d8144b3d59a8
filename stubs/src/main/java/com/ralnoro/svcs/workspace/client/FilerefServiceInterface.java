/* Stand-in for the platform's workspace server client (a service interface; not served by any registry). */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.streaming.client.BinaryStreamServiceInterface;
import com.ralnoro.svcs.streaming.client.TextStreamServiceInterface;
import com.ralnoro.svcs.streaming.client.types.StreamOpenModeType;
import com.ralnoro.svcs.streaming.client.types.TextStreamOpenMode;

/**
 * A file reference: one file of the server.
 */
public interface FilerefServiceInterface
{
	/** Opens the file as lines of text. */
	TextStreamServiceInterface openTextStream(TextStreamOpenMode mode) throws Exception;

	/** Opens the file as bytes. */
	BinaryStreamServiceInterface openBinaryStream(StreamOpenModeType mode) throws Exception;

	/** Releases the file reference. */
	void destroy() throws Exception;
}
