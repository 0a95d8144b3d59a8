package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Date;

/**
 * Encapsulates some set of attributes that identify an Alert, Report, or Case.
 * All Alert, Report, and Case identifiers can be found here.
 * 
 *
 */
@Entity
@XmlRootElement(name = "RecordId")
@JsonTypeName("RecordId")
public class RecordId {

	private String recordNumber;
	private String recordLevelCode;
	private Long recordKey;
	private String queueCode;
	/**
	 * Carries the time the caller last read the record, used to detect a concurrent update, and is
	 * not part of equals or hashCode.
	 */
	private Date lastUpdateDate;		// for optimistic concurrency ...

	public RecordId() {}
	
	/**
	 * Take the record key only; for updating
	 * 
	 * @param recordKey
	 */
	public RecordId(Long recordKey) {
		// Key-based ids leave recordNumber and recordLevelCode null, so hasNumber is false for
		// them.
		this(recordKey, null, null);
	}
	
	/**
	 * Take the record key and queue code; for updating
	 * 
	 * @param recordKey
	 * @param queueCode
	 */
	public RecordId(Long recordKey, String queueCode) {
		this(recordKey, queueCode, null);
	}
	
	/**
	 * Take the record key and last update date; for updating
	 * 
	 * @param recordKey
	 * @param lastUpdateDate
	 */
	public RecordId(Long recordKey, Date lastUpdateDate) {
		this(recordKey, null, lastUpdateDate);
	}
	
	/**
	 * Take the record key, queue code, and last update date; for updating
	 * 
	 * @param recordKey
	 * @param queueCode
	 * @param lastUpdateDate
	 */
	public RecordId(Long recordKey, String queueCode, Date lastUpdateDate) {
		// The key constructors never set recordNumber or recordLevelCode.
		this.recordKey = recordKey;
		this.queueCode = queueCode;
		this.lastUpdateDate = lastUpdateDate;
	}

	/**
	 * Take the record number and type; for reading, for e.g., a report sheet
	 * 
	 * @param recordNumber
	 * @param recordLevelCode
	 */
	public RecordId(String recordNumber, String recordLevelCode) {
		this(recordNumber, recordLevelCode, null, null);
	}

	/**
	 * Take the record number, type, and queue code;  for reading, for e.g., a report sheet
	 * 
	 * @param recordNumber
	 * @param recordLevelCode
	 * @param queueCode
	 */
	public RecordId(String recordNumber, String recordLevelCode, String queueCode) {
		this(recordNumber, recordLevelCode, queueCode, null);
	}
	
	/**
	 * Take the record number, type, and last update date; for optimistic concurrency
	 * 
	 * @param recordNumber
	 * @param recordLevelCode
	 * @param lastUpdateDate
	 */
	public RecordId(String recordNumber, String recordLevelCode, Date lastUpdateDate) {
		this(recordNumber, recordLevelCode, null, lastUpdateDate);
	}
	
	/**
	 * Take the record number, type, queue code, and last update date; for optimistic concurrency
	 * 
	 * @param recordNumber
	 * @param recordLevelCode
	 * @param queueCode
	 * @param lastUpdateDate
	 */
	public RecordId(String recordNumber, String recordLevelCode, String queueCode, Date lastUpdateDate) {
		// The number constructors never set recordKey, so hasKey is false unless setRecordKey is
		// called later.
		this.recordNumber = recordNumber;
		this.recordLevelCode = recordLevelCode;
		this.queueCode = queueCode;
		this.lastUpdateDate = lastUpdateDate;
	}

	/**
	 * @return the recordNumber
	 */
	public String getRecordNumber() {
		return recordNumber;
	}

	/**
	 * @param recordNumber the recordNumber to set
	 */
	public void setRecordNumber(String recordNumber) {
		this.recordNumber = recordNumber;
	}

	/**
	 * @return the recordLevelCode
	 */
	public String getRecordLevelCode() {
		return recordLevelCode;
	}

	/**
	 * @param recordLevelCode the recordLevelCode to set
	 */
	public void setRecordLevelCode(String recordLevelCode) {
		this.recordLevelCode = recordLevelCode;
	}

	/**
	 * @return the recordKey
	 */
	public Long getRecordKey() {
		return recordKey;
	}

	/**
	 * @param recordKey the recordKey to set
	 */
	public void setRecordKey(Long recordKey) {
		this.recordKey = recordKey;
	}

	/**
	 * @return the queueCode
	 */
	public String getQueueCode() {
		return queueCode;
	}

	/**
	 * @param queueCode the queueCode to set
	 */
	public void setQueueCode(String queueCode) {
		this.queueCode = queueCode;
	}

	/**
	 * @return the lastUpdateDate
	 */
	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	/**
	 * @param lastUpdateDate the lastUpdateDate to set
	 */
	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	/**
	 * Does this entity id encapsulate the entity number?
	 * 
	 * @return true if a recordNumber is present; false if not
	 */
	public boolean hasNumber()
	{
		// A non-null but empty recordNumber still counts as present.
		return (this.getRecordNumber() != null);
	}
	
	/**
	 * Does this entity id encapsulate the entity key?
	 * 
	 * @return true if a recordKey is present; false if not
	 */
	public boolean hasKey()
	{
		return (this.getRecordKey() != null);
	}

/**
 * lastUpdateDate is left out of equality, so two ids for the same record compare equal even when
 * read at different times.
 */
@Override
public boolean equals(Object o) {
	if (this == o) return true;
	if (o == null || getClass() != o.getClass()) return false;

	// The getClass check means a subclass instance never equals a plain RecordId.
	RecordId entityId = (RecordId) o;

	// Each field is compared null-safely: two nulls match, while a null and a non-null never
	// match.
	if (recordNumber != null ? !recordNumber.equals(entityId.recordNumber) : entityId.recordNumber != null) return false;
	if (recordLevelCode != null ? !recordLevelCode.equals(entityId.recordLevelCode) : entityId.recordLevelCode != null) return false;
	if (recordKey != null ? !recordKey.equals(entityId.recordKey) : entityId.recordKey != null) return false;
	return !(queueCode != null ? !queueCode.equals(entityId.queueCode) : entityId.queueCode != null);
}

@Override
public int hashCode() {
	// Hashes the same four fields equals compares and skips lastUpdateDate, so equal ids always
	// hash alike; a null field adds 0.
	int result = recordNumber != null ? recordNumber.hashCode() : 0;
	result = 31 * result + (recordLevelCode != null ? recordLevelCode.hashCode() : 0);
	result = 31 * result + (recordKey != null ? recordKey.hashCode() : 0);
	result = 31 * result + (queueCode != null ? queueCode.hashCode() : 0);
	return result;
}
}
