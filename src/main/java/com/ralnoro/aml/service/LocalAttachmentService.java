package com.ralnoro.aml.service;

import com.ibm.toad.utils.Log;
import com.ralnoro.aml.content.AlertAttachmentContent;
import com.ralnoro.aml.content.EntityDocumentContent;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.framework.commons.util.MimeTypeMapper;
import com.ralnoro.svcs.attachments.client.Attachment;
import com.ralnoro.svcs.attachments.client.AttachmentServiceInterface;
import com.ralnoro.svcs.authentication.client.SecurityContext;
import com.ralnoro.svcs.authentication.client.SecurityContextHolder;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class LocalAttachmentService {
	public static final String BEAN_NAME = "appAttachmentService";
	private static final String MIME_TYPE_UNKNOWN = "application/octet-stream";
	private static final String ROOT_DAV_PRODUCTS_FOLDER = "Products/SASAntiMoneyLaundering";

	private static final Integer AML_TYPE_ID = 176000;
	/**
	 * The four object type ids are consecutive offsets from one base, so each one selects a
	 * distinct folder in the DAV path.
	 */
	public static final Integer ALERT_OBJECT_TYPE_ID = AML_TYPE_ID + 0;
	public static final Integer CASE_OBJECT_TYPE_ID = AML_TYPE_ID + 1;
	public static final Integer ENTITY_OBJECT_TYPE_ID = AML_TYPE_ID + 2;
	public static final Integer RISK_OBJECT_TYPE_ID = AML_TYPE_ID + 3;

	/**
	 * SimpleDateFormat is not thread-safe and this instance is shared by every call on the
	 * service, so it is used only while holding its own lock.
	 */
	private final SimpleDateFormat dateFormatter = new SimpleDateFormat(
			"yyyy/MM/dd");

	private static final Logger LOGGER = Logger
			.getLogger(LocalAttachmentService.class);
	private final AttachmentServiceInterface remoteAttachmentService;
	private final SecurityContext securedUser;

	public LocalAttachmentService(
			AttachmentServiceInterface attachmentService,
			SecurityContext securedUser) {
		// The constructor sets the security context for the current thread, which affects later
		// work on that thread.
		SecurityContextHolder.setSecurityContext(securedUser);
		this.remoteAttachmentService = attachmentService;
		this.securedUser = securedUser;
	}

	private String getUnitName() {
		MetadataRepositoryService metadataService = ServiceLocator
				.getMetadataRepositoryService();

		return metadataService.getNormalizedUnitName();
	}

	/**
	 * Add an alert attachment to the attachment service.
	 * 
	 * @param attachment
	 *            The alert attachment.
	 * @return the id of the created attachment
	 */
	public Long addAttachment(AlertAttachmentContent attachment,
			Integer objectTypeId, InputStream inputStream) {
		return addAttachment(attachment.getAlertId(),
				getUnitName(), objectTypeId, attachment.getName(),
				attachment.getDescription(), attachment.getDateTime(),
				inputStream);
	}

	/**
	 * Add an entity document to the attachment service.
	 * 
	 * @param attachment
	 *            The EntityDocument.
	 * @return the id of the created attachment
	 */
	public Long addAttachment(EntityDocumentContent attachment,
			InputStream inputStream) {
		// Entity attachments use "entityType/entityID" as the source, and that value also becomes
		// a folder in the DAV path.
		return addAttachment(attachment.getEntityType() + "/"
				+ attachment.getEntityID(), // source object
				getUnitName(), // unit name
				ENTITY_OBJECT_TYPE_ID, attachment.getName(),
				attachment.getDescription(), attachment.getCreateDate(),
				inputStream);
	}

	/**
	 * Adds the attachment.
	 * 
	 * @param source
	 *            the source
	 * @param segmentId
	 *            the unit name
	 * @param objTypeID
	 *            the obj type id
	 * @param name
	 *            the name
	 * @param description
	 *            the description
	 * @param createdDate
	 *            the object creation date
	 * @param data
	 *            the data
	 * 
	 * @return the long
	 */
	private Long addAttachment(String source, String segmentId,
			Integer objTypeID, String name, String description,
			Date createdDate, InputStream data) {
		// The path is built before the null check, so a null creation date can fail in the
		// formatter even when no data is given.
		String path = getDAVPath(source, segmentId, objTypeID, name,
				createdDate);

		if (data == null) {
			// With no data nothing is stored, and 0 is returned in place of an attachment id.
			return 0l;
		} else {
			Attachment attachment = new Attachment(name, source,
					objTypeID.intValue(), path);
			attachment.setContents(data);
			attachment.setDescription(description);
			attachment.setDocType(getMimeType(name));
			return remoteAttachmentService.create(attachment);
		}
	}

	/**
	 * Gets the attachments for the given object id and its type.
	 * 
	 * @param objectID
	 *            the object id
	 * @param objectTypeID
	 *            the object type
	 * 
	 * @return the attachments
	 */
	public List<Attachment> getAttachments(long objectID, long objectTypeID) {
		// The numeric id is converted to its decimal string to match how the sources are stored.
		return this.getAttachments(objectTypeID, String.valueOf(objectID));
	}

	/**
	 * Gets the attachment count.
	 * 
	 * @param objectID
	 *            the object id
	 * @param objectTypeID
	 *            the object type
	 * 
	 * @return the attachment count
	 */
	public int getAttachmentsCount(long objectID, long objectTypeID) {
		return getAttachments(objectID, objectTypeID).size();
	}

	/**
	 * Gets the attachment.
	 * 
	 * @param attachmentID
	 *            the attachment id
	 * 
	 * @return the attachment
	 */
	public Attachment getAttachment(long attachmentID) {
		SecurityContext user = SecurityContextHolder.getSecurityContext();

		try {
			// A missing thread context is replaced by the one from construction only for this
			// call; the finally block puts back whatever was there before, including null.
			if (user == null) {
				SecurityContextHolder.setSecurityContext(this.securedUser);
			}
			return remoteAttachmentService.getById(attachmentID);
		} catch (Throwable t) {
			LOGGER.error("", t);
			throw new RuntimeException(t);
		} finally {
			SecurityContextHolder.setSecurityContext(user);
		}
	}

	/**
	 * Removes a document from the remote service
	 */
	public void deleteAttachment(long attachmentID) {
		Attachment attachment = getAttachment(attachmentID);

		if (attachment != null) {
			remoteAttachmentService.delete(attachmentID);
			Log.debug("Deleted attachment " + attachment.getUrl());
		}
	}

	/**
	 * Gets the attachments.
	 * 
	 * @param objectTypeID
	 *            the object type
	 * @param objectID
	 *            the object id
	 * 
	 * @return the attachments
	 */
	private List<Attachment> getAttachments(long objectTypeID, String objectID) {
		// Items from find that are not Attachment instances are silently dropped.
		List<? extends Object> objs = remoteAttachmentService.find(
				objectTypeID, objectID);

		List<Attachment> attachments = new ArrayList<Attachment>();
		for (Object o : objs) {
			if (o instanceof Attachment) {
				attachments.add((Attachment) o);
			}
		}

		return attachments;
	}

	private String getDAVFolderPath(String source, String segmentId,
			long objTypeID, Date createdDate) {
		StringBuilder path = new StringBuilder(ROOT_DAV_PRODUCTS_FOLDER);

		path.append("/").append(segmentId);

		// An unknown type id adds no type folder, so the date folder comes straight after the unit
		// name.
		if (objTypeID == CASE_OBJECT_TYPE_ID.intValue()) {
			path.append("/").append("Case");
		} else if (objTypeID == ALERT_OBJECT_TYPE_ID.intValue()) {
			path.append("/").append("Alert");
		} else if (objTypeID == ENTITY_OBJECT_TYPE_ID.intValue()) {
			path.append("/").append("Entity");
		} else if (objTypeID == RISK_OBJECT_TYPE_ID.intValue()) {
			path.append("/").append("Risk");
		}

		// Example: a case for unit "U1" created on 5 March 2024 with source "42" gives
		// Products/SASAntiMoneyLaundering/U1/Case/2024/03/05/42.
		String dateFolder;
		synchronized (this.dateFormatter) {
			dateFolder = this.dateFormatter.format(createdDate);
		}
		path.append("/").append(dateFolder);

		path.append("/").append(source);

		return path.toString().trim();
	}

	private String getDAVPath(String source, String segmentId,
			Integer objTypeID, String name, Date createdDate) {
		return this.getDAVFolderPath(source, segmentId, objTypeID, createdDate)
				+ '/' + name;
	}

	private String getMimeType(String name) {
		String mime = MimeTypeMapper.getMimeType(name);

		// A blank or missing mapping falls back to application/octet-stream.
		if (StringUtils.isBlank(mime)) {
			mime = MIME_TYPE_UNKNOWN;
		}

		return mime;
	}
}
