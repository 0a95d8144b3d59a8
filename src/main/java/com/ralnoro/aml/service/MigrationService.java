/*
 * Supports moving attachments: it counts them, passes up to a given number of document id and type
 * pairs to a callback, and writes an attachment id back onto a document. The write uses an update
 * query chosen by object type. All SQL text comes from named SQL properties, and each call opens
 * its own connection. The read methods log and swallow errors, while update rethrows them as
 * ServiceException. migrate only prints the request size and returns null.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.webservice.client.domain.migration.MigrationRequest;
import com.ralnoro.aml.webservice.client.domain.migration.MigrationResponse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.log4j.Logger;

public class MigrationService extends BaseService {
    private static Logger logger = Logger.getLogger(MigrationService.class);
    
    public MigrationResponse migrate(MigrationRequest request) {
        System.out.println("Size = " + request.getSize());
        return null;
    }
    
    public int getCount() {
        // The count stays 0 when the query returns no row or any step fails, so 0 can also mean an
        // error.
        int count = 0;
        
        try {
            String query = getSQLProperty("sasaml.migration.attachment.count.sql");
            Connection conn = getConnection();
            PreparedStatement pstmt = conn.prepareStatement(query);
            ResultSet rs = pstmt.executeQuery();
            if(rs.next()) {
                count = rs.getInt(1);
            }
            rs.close();
            pstmt.close();
            conn.close();
        } catch (Exception e) {
            logger.debug("getCount error", e);
            e.printStackTrace();
        }
        
        return count;
    }
    
    public void getAttachments(int size, AttachmentCallback attachmentCallback) {
        try {
            String query = getSQLProperty("sasaml.migration.attachment.get.sql");
            Connection conn = getConnection();
            PreparedStatement pstmt = conn.prepareStatement(query);
            // Fetch size and max rows are both set to size, so a size of 100 yields at most 100
            // callback calls. Under JDBC a size of 0 means no row limit.
            pstmt.setFetchSize(size);
            pstmt.setMaxRows(size);
            ResultSet rs = pstmt.executeQuery();
            
            while(rs.next()) {
                // getLong gives 0 for an SQL NULL, so the callback receives 0 rather than null.
                Long documentId = rs.getLong(1);
                String documentType = rs.getString(2);
                // An exception from the callback ends the loop and is swallowed by the catch
                // below; calls already made are not undone.
                attachmentCallback.attachment(documentId, documentType);
            }
            rs.close();
            pstmt.close();
            conn.close();
        } catch (Exception e) {
            logger.debug("getAttachments error", e);
            e.printStackTrace();
        }
    }
    
    public void update(long documentId, long attachmentId, String objectType) throws ServiceException {
        Connection conn = null;
        try {
            // The query text depends on the object type: ALERT, CASE, RISK and ENTITY are known;
            // any other type yields null, which makes prepareStatement fail and is thrown.
            String query = getUpdateQuery(objectType);
            conn = getConnection();
            PreparedStatement pstmt = conn.prepareStatement(query);
            // Parameter 1 is the new attachment id and parameter 2 the document it is written to,
            // so every update query must list them in that order.
            pstmt.setLong(1, attachmentId);
            pstmt.setLong(2, documentId);
            pstmt.executeUpdate();
            pstmt.close();
            // The change is committed before the connection is closed; the finally block closes
            // the connection again on both the success and the failure path.
            conn.commit();
            conn.close();
        } catch (Exception e) {
            logger.debug("getCount error", e);
            e.printStackTrace();
            throw new ServiceException("Error updating the attachment id of document " + documentId, e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
    
    /**
     * Matching is exact and case-sensitive; a null objectType falls through to null without a
     * NullPointerException.
     */
    private String getUpdateQuery(String objectType) {
        if("ALERT".equals(objectType)) {
            return getSQLProperty("sasaml.migration.attachment.update.alert.sql");
        } else if("CASE".equals(objectType)) {
            return getSQLProperty("sasaml.migration.attachment.update.case.sql");
        } else if("RISK".equals(objectType)) {
            return getSQLProperty("sasaml.migration.attachment.update.risk.sql");
        } else if("ENTITY".equals(objectType)) {
            return getSQLProperty("sasaml.migration.attachment.update.entity.sql");
        } else {
            return null;
        }
    }
    
    /**
     * Receives one call per row read by getAttachments, in result order.
     */
    public interface AttachmentCallback {
        void attachment(Long documentId, String documentType);
    }
}
