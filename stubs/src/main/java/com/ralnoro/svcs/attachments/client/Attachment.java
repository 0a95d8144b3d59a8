/* Stand-in for the platform's attachment service client (not served by any registry). */
package com.ralnoro.svcs.attachments.client;

import java.io.InputStream;

/**
 * A document kept by the attachment service: its name, the object it belongs to (source and
 * object type), its path in the store, and its contents.
 */
public class Attachment implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String source;
	private int objectTypeId;
	private String url;
	private String description;
	private String docType;
	private transient InputStream contents;

	public Attachment(String name, String source, int objectTypeId, String url) {
		this.name = name;
		this.source = source;
		this.objectTypeId = objectTypeId;
		this.url = url;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getSource() {
		return source;
	}

	public int getObjectTypeId() {
		return objectTypeId;
	}

	/**
	 * @return the document's path in the store
	 */
	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the MIME type of the contents
	 */
	public String getDocType() {
		return docType;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public InputStream getContents() {
		return contents;
	}

	public void setContents(InputStream contents) {
		this.contents = contents;
	}
}
