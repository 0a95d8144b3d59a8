/*
 * Abstract base for services that list, save, read and delete documents attached to entities,
 * using SQL statements from configuration and files written to disk. Saving inserts a metadata row
 * under a fresh unique ID, writes the uploaded stream to a file named from that ID in the
 * document's location, and only then commits, rolling back if either step fails. Each method takes
 * its own connection and returns it with its statement in a finally block.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.EntityDocumentContent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public abstract class EntityBaseService extends BaseService 
{
/**
 * Used only by deleteEntityDocument to log failures before rethrowing them.
 */
private Logger _log = Logger.getLogger(EntityBaseService.class);	

	/**
	 * Get all entity documents from the database
	 * @param entityID
	 * @param entityType
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ArrayList getEntityDocuments(String entityID, String entityType)throws ServiceException 
	{
		Connection connection=null;
		PreparedStatement pStatement=null;
		// Stays null unless the entity type is ACC, PTY or HHD, so other types return null rather
		// than an empty list, and no connection is opened.
		ArrayList documents=null;															
		try{
			if (entityID == null || entityID.length() == 0) {
				throw new ServiceException("Error getting entity documents.  Entity ID provided is null");
			}
			if (entityType == null || entityType.length() == 0) {
				throw new ServiceException("Error getting entity documents.  Entity Type provided is null");
			}
			if(entityType.equals("ACC") || entityType.equals("PTY") || entityType.equals("HHD")){
				documents = new ArrayList();
				connection=getConnection();
				pStatement = prepareStatement(connection, getSQLProperty("sasaml.entity.documents.sql"));
				// Only the entity ID is bound; the entity type acts as a filter in this method and
				// is not passed to the query.
				pStatement.setString(1, entityID);	
	            ResultSet result=pStatement.executeQuery();
				while(result.next())
				{
					EntityDocumentContent entityDocument = new EntityDocumentContent();
					entityDocument.setDocumentID(result.getLong("document_id"));
					// The name, MIME type, location and file name columns are trimmed, so a null
					// in any of them throws NullPointerException; the other string columns are
					// kept as returned.
					entityDocument.setName(result.getString("document_name").trim());
					entityDocument.setDescription(result.getString("document_desc"));
					entityDocument.setCreateDate(result.getDate("create_date"));
					entityDocument.setDocumentType(result.getString("document_mime_type_desc").trim());
					entityDocument.setDocumentLocation(result.getString("document_location_desc").trim());
					entityDocument.setFilename(result.getString("document_file_name").trim());
					entityDocument.setEntityID(result.getString("entity_number"));
					entityDocument.setEntityType(result.getString("entity_level_code"));
					entityDocument.setUserLongID(result.getString("create_user_id"));
					entityDocument.setUserID(result.getLong("user_id"));
					entityDocument.setUserName(result.getString("display_name"));
					documents.add(entityDocument);
				}
				result.close();
			}
		}
		catch(SQLException se){throw new ServiceException("Error getting Alert Attachments",se);}
		finally{
			// Runs on every exit, including the validation throws, where the statement and
			// connection are still null.
			returnStatement(pStatement);pStatement=null;
			returnConnection(connection);connection=null;
		}
		return(documents);
	}



	/**
	 * Set up and call method to save an entity document
	 * @param document
	 * @param stream
	 * @return
	 * @throws ServiceException
	 */
	public boolean saveEntityDocument(EntityDocumentContent document, InputStream stream)throws ServiceException 
	{
		Connection connection=null;
		PreparedStatement pStatement=null;
		// Stays true until the commit succeeds, so the finally block rolls back the insert when
		// the file write or the commit fails.
		boolean errorFlag=true;
		try
		{		
			// The stored file name comes from the new ID, not from the upload: an ID of 1234 gives
			// "1234.sasaml".
			long documentID = getUniqueID();
			String documentFileName = "" + documentID + ".sasaml";
			connection= getConnection();				
			pStatement = prepareStatement(connection, getSQLProperty("sasaml.entity.document.save.sql"));
			pStatement.setLong(1, documentID);
			pStatement.setString(2, document.getName());
			pStatement.setString(3, document.getDescription());
			pStatement.setString(4, document.getDocumentType());
			pStatement.setString(5, document.getDocumentLocation());
			pStatement.setString(6, documentFileName);
			pStatement.setString(7, document.getEntityID());
			pStatement.setString(8, document.getEntityType());
			pStatement.setString(9, document.getUserLongID());
			pStatement.setString(10, document.getUserLongID());
			pStatement.executeUpdate();
            
            // The file is written after the insert but before the commit, so an IOException here
            // rolls back the row.
            writeFile(stream,document.getDocumentLocation(),documentFileName);
            connection.commit();
            errorFlag = false;
            
            // The method never returns false; every failure throws a ServiceException instead.
            return(true);
            
		}catch(SQLException se){	
			throw new ServiceException("Error saving document information to the database",se);
		} catch(FileNotFoundException fnfe){
            throw new ServiceException("Error: Location to store uploaded file is not found",fnfe);
        } catch(IOException ioe){
			throw new ServiceException("Error saving document to disk",ioe);
        }finally{
			if(errorFlag)
			{
				// Rollback errors are swallowed so the exception that caused the rollback is the
				// one propagated.
				try{connection.rollback();}catch(SQLException e){}
			}
			returnStatement(pStatement);pStatement=null;
			returnConnection(connection);connection=null;
		}
	}



	/**
	 * Delete an entity document from the database
	 * @param aEntityID
	 * @param aDocumentID
	 * @param aUserName
	 * @return
	 * @throws ServiceException
	 */
	public boolean deleteEntityDocument(String aEntityID, String aDocumentID, String aUserName)throws ServiceException 
	{
		Connection connection=null;
		PreparedStatement pStatement=null;
		boolean errorFlag=true;
		try
		{
			connection= getConnection();
			
			pStatement = prepareStatement(connection, getSQLProperty("sasaml.entity.document.delete.sql"));
			pStatement.setString(1, aUserName);
			// A non-numeric document ID throws NumberFormatException, which is not wrapped;
			// errorFlag is still true, so the finally block attempts a rollback.
			pStatement.setLong(2, Long.parseLong(aDocumentID));
			pStatement.executeUpdate();
		
			connection.commit();
			errorFlag = false;
			return(true);
		}
		catch(SQLException se){	
			String errMsg = "Error deleting entity document";
			_log.error(errMsg,se);
			throw new ServiceException(errMsg,se);
		}
		finally{
			if(errorFlag)
			{
				try{connection.rollback();}catch(SQLException e){}
			}
			returnStatement(pStatement);pStatement=null;
			returnConnection(connection);connection=null;
		}

}

	
	/**
	 * Get the values for an entity document from the database.
	 * @param documentID
	 * @return
	 */
	public EntityDocumentContent getEntityDocument(String documentID)throws ServiceException 
	{
		// A null or empty ID is rejected before any connection is taken.
		if (documentID == null || documentID.length() == 0) {
			throw new ServiceException("Error getting document.  Document ID provided is null");
		}
		EntityDocumentContent entityDocument = new EntityDocumentContent();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.entity.document.view.sql"));
		try {
			// A non-numeric ID throws NumberFormatException unwrapped; resources are still
			// returned in finally.
			pStatement.setLong(1, Long.parseLong(documentID));
			ResultSet result = pStatement.executeQuery();
			// With no matching row the method returns an empty EntityDocumentContent rather than
			// null, so callers must check its fields.
			if (result.next()) {
				entityDocument.setDocumentID(result.getLong("document_id"));
				entityDocument.setName(result.getString("document_name").trim());
				entityDocument.setDescription(result.getString("document_desc"));
				entityDocument.setCreateDate(result.getDate("create_date"));
				entityDocument.setDocumentType(result.getString("document_mime_type_desc").trim());
				entityDocument.setDocumentLocation(result.getString("document_location_desc").trim());
				entityDocument.setFilename(result.getString("document_file_name").trim());
				entityDocument.setEntityID(result.getString("entity_number"));
				entityDocument.setEntityType(result.getString("entity_level_code"));
				entityDocument.setUserLongID(result.getString("create_user_id"));
				entityDocument.setUserID(result.getLong("user_id"));
				entityDocument.setUserName(result.getString("display_name"));
				result.close();
			}
		} catch (SQLException se) {
			throw new ServiceException("Error getting an Attachment", se);
		}finally {
			returnStatement(pStatement);pStatement=null;
			returnConnection(connection);connection=null;
		}
		return(entityDocument);
	}

    
    

}
