/* Stand-in for the platform's attachment service client (not served by any registry). */
package com.ralnoro.svcs.attachments.client;

import java.util.List;

/**
 * The attachment service: stores documents for objects and finds them again.
 */
public interface AttachmentServiceInterface {

	/**
	 * Stores an attachment and its contents.
	 * @return the new attachment's ID
	 */
	Long create(Attachment attachment);

	/**
	 * @return the attachment, or null when there is none with the ID
	 */
	Attachment getById(long id);

	void delete(long id);

	/**
	 * @return the attachments of one object
	 */
	List<? extends Object> find(long objectTypeId, String source);
}
