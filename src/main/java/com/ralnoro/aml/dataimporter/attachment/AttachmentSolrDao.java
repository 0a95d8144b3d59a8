/*
 * Supplies the attachment-specific pieces to SolrImporterDao: a logger, the FSK_ATTACHMENT table
 * name and a row mapper. The mapper copies the row's columns into an AttachmentSolrContent. It
 * then opens the file at attachment_path and runs Apache Tika over it to fill in the extracted
 * text and metadata, so mapping each row reads a file from disk.
 */
package com.ralnoro.aml.dataimporter.attachment;

import com.ralnoro.aml.dataimporter.SolrImporterDao;
import com.ralnoro.aml.service.util.BaseRowMapper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tika.Tika;
import org.apache.tika.exception.TikaException;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.metadata.TikaCoreProperties;
import org.springframework.stereotype.Repository;

@Repository
public class AttachmentSolrDao extends SolrImporterDao<AttachmentSolrContent> {
    private final Logger _log = LogManager.getLogger(getClass());

    @Override
    protected Logger getLogger() {
        return _log;
    }

    @Override
    protected String getTableName() {
        return "FSK_ATTACHMENT";
    }

    @Override
    public BaseRowMapper<AttachmentSolrContent> createRowMapper() {
        return new AttachmentSolrRowMapper();
    }

    protected class AttachmentSolrRowMapper extends BaseRowMapper<AttachmentSolrContent> {

        @Override
        public AttachmentSolrContent mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
            AttachmentSolrContent attachment = new AttachmentSolrContent();
            
            // The attachment_id column becomes the prefixed doc_id, while object_id and
            // object_type_cd go into the entity fields without a prefix.
            attachment.setDocId(getTrimmedString("attachment_id"));
            attachment.setEntityId(getTrimmedString("object_id"));
            attachment.setEntityType(getTrimmedString("object_type_cd"));
			attachment.setAttachmentName(getTrimmedString("attachment_name"));
			attachment.setAttachmentDesc(getTrimmedString("attachment_desc"));
			attachment.setAttachmentPath(getTrimmedString("attachment_path"));
			attachment.setSize(getInt("attachment_size"));

			// tika parse logic 
			File file = new File(attachment.getAttachmentPath());
		
			// A new Tika facade and Metadata object are made for each row; the parser fills
			// Metadata, which is read right after parsing.
			Tika tika = new Tika();
			Metadata metadata = new Metadata();
			
			try {
				
					// parseToString detects the format, extracts plain text and fills metadata;
					// the Tika facade cuts the returned string off at its maximum string length.
					String text = tika.parseToString(Files.newInputStream(file.toPath()),metadata);
					// Each lookup returns null when the parser recorded no such value, which
					// leaves that document field null.
					String fileName = metadata.get("resourceName");
                    String author = metadata.get(TikaCoreProperties.CREATOR);
                    String title = metadata.get(TikaCoreProperties.TITLE);
					attachment.setFileName(fileName);
                    attachment.setAuthor(author);	
                    attachment.setTitle(title);
					attachment.setAllText(text);
				
						
			} 
			catch (IOException | TikaException e) {
				// Read and parse errors are checked exceptions that mapRowImpl cannot declare, so
				// they are rethrown unchecked and the failure leaves this row's mapping.
				throw new RuntimeException(e);
			}
        
            return attachment;
        }

    }
}
