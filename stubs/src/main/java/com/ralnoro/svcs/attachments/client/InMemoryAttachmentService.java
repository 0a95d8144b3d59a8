/* Stand-in for the platform's attachment service (a server; not served by any registry): keeps
   the documents in this server's memory. */
package com.ralnoro.svcs.attachments.client;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.IOUtils;

/**
 * An attachment service that keeps the documents in memory.
 */
public class InMemoryAttachmentService implements AttachmentServiceInterface {

	private final AtomicLong nextId = new AtomicLong(1);
	private final Map<Long, Attachment> attachments = new ConcurrentHashMap<Long, Attachment>();
	private final Map<Long, byte[]> contents = new ConcurrentHashMap<Long, byte[]>();

	public Long create(Attachment attachment) {
		Long id = nextId.getAndIncrement();
		byte[] data = new byte[0];
		if (attachment.getContents() != null) {
			try {
				data = IOUtils.toByteArray(attachment.getContents());
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read the attachment " + attachment.getName(), e);
			}
		}
		Attachment kept = copy(attachment);
		kept.setId(id);
		attachments.put(id, kept);
		contents.put(id, data);
		return id;
	}

	public Attachment getById(long id) {
		Attachment kept = attachments.get(id);
		if (kept == null) {
			return null;
		}
		Attachment a = copy(kept);
		a.setId(kept.getId());
		a.setContents(new ByteArrayInputStream(contents.get(id)));
		return a;
	}

	public void delete(long id) {
		attachments.remove(id);
		contents.remove(id);
	}

	public List<? extends Object> find(long objectTypeId, String source) {
		List<Attachment> found = new ArrayList<Attachment>();
		for (Attachment a : attachments.values()) {
			if (a.getObjectTypeId() == objectTypeId && (source == null ? a.getSource() == null : source.equals(a.getSource()))) {
				found.add(getById(a.getId()));
			}
		}
		return found;
	}

	private static Attachment copy(Attachment a) {
		Attachment c = new Attachment(a.getName(), a.getSource(), a.getObjectTypeId(), a.getUrl());
		c.setDescription(a.getDescription());
		c.setDocType(a.getDocType());
		return c;
	}
}
