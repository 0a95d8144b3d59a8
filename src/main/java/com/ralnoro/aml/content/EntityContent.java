package com.ralnoro.aml.content;

import java.util.ArrayList;

/**
 * Description:  Class for maintaining comment and document related content.
 */
public class EntityContent
{
  //comments
	private int commentCount;
	/**
	 * The comment count is kept separately and is never derived from a list.
	 */
	public int getCommentCount() { return commentCount; }
	public void setCommentCount(int aCommentCount) { commentCount = aCommentCount; }

	/**
	 * The document count stays 0 until it is set directly or a document list is supplied.
	 */
	private int documentCount = 0;

	public int getDocumentCount() {
		return documentCount;
	}

	public void setDocumentCount(int aDocumentCount) {
		documentCount = aDocumentCount;
	}

	private ArrayList documents = null;

	/**
	 * Also resets the document count to the list size; a null list leaves the count as it is.
	 */
	public void setDocuments(ArrayList aDocuments)
	{
		documents = aDocuments;
		if (documents != null)
			documentCount = documents.size();
	}

	public ArrayList getDocuments()
	{
		// Returns the list held by reference. Adding to it afterwards does not update
		// documentCount.
		return documents;
	}
	

	
}
