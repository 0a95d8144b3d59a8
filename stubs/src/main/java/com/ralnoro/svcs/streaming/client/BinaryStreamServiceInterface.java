/* Stand-in for the platform's workspace server client (a service interface; not served by any registry). */
package com.ralnoro.svcs.streaming.client;

import com.ralnoro.svcs.streaming.client.types.ReadBytes;
import com.ralnoro.svcs.streaming.client.types.ReadBytesResponse;

/**
 * A file opened as bytes.
 */
public interface BinaryStreamServiceInterface
{
	/** Reads up to the requested number of bytes. */
	ReadBytesResponse readBytes(ReadBytes request) throws Exception;

	/** Writes the bytes. */
	void writeBytes(byte[] bytes) throws Exception;

	/** Closes the stream. */
	void destroy() throws Exception;
}
