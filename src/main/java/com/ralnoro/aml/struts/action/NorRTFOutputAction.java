/*
 * Builds a regulatory report as an RTF document in memory for one request and streams it back as
 * the HTTP response. execute reads sarId and alertId, loads the report content through a service
 * kept in the servlet context, then adds tables in a fixed order: title, sender, one table per
 * transaction, suspect, other persons, reasons, attachments and signature. Each private builder
 * returns a standalone iText Table. Its labels come from the resource bundle and its values from
 * the content objects, and most missing values become a single space. Response headers and bytes
 * are written only after the document is closed, so the full length is known first.
 */
package com.ralnoro.aml.struts.action;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.rtf.RtfWriter2;
import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.NorRRContent;
import com.ralnoro.aml.content.NorRRTransactionContent;
import com.ralnoro.aml.service.NorRRService;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * Struts action that writes the response body itself instead of forwarding to a view, which is why
 * execute returns no ActionForward.
 */
public class NorRTFOutputAction extends Action {

	/**
	 * Resolves the ids, fetches content, renders every section into an in-memory buffer, then
	 * copies the buffer to the response. DocumentException and IOException from rendering or
	 * writing propagate to the Struts framework.
	 */
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		// A request parameter takes precedence over a request attribute of the same name, so the
		// id may come from the query or form, or from an attribute set earlier in the same
		// request.
		String sarId = request.getParameter("sarId");
		if(sarId == null) {
			sarId = (String)request.getAttribute("sarId");
		}
		// alertId is optional: if neither source has it, it stays null and is passed to the
		// service as null.
		String alertId = request.getParameter("alertId");
		if(alertId == null) {
			alertId = (String)request.getAttribute("alertId");
		}

		// Only sarId is required; without it nothing is rendered and no response headers are set.
		if (sarId == null) {
			throw new ApplicationException ("\nSearchSARAction: No SAR ID provided. \n");
		}
		
	    // Every label in the report is looked up by key in this bundle, so wording changes belong
	    // in the bundle rather than in this class.
	    MessageResources rResources = MessageResources.getMessageResources("RegulatoryReportResources");
		
		// The service map is read from a servlet context attribute. If that attribute or its
		// NorRRService entry is absent, a NullPointerException is thrown before any output is
		// produced.
		ServletContext servletContext = servlet.getServletContext();
		HashMap servicesMap = (HashMap) servletContext
				.getAttribute("sasaml.properties");
		NorRRService norRRService = (NorRRService) servicesMap.get("NorRRService");

		// The transactions list drives the number of transaction tables. If it is empty, no
		// transaction table is added, and so the transactions heading is missing too, since only
		// the first table carries it.
		NorRRContent norRRContent = norRRService.getNorRRContent(sarId, alertId);
		ArrayList transactions = norRRContent.getTransactions();
		
		// Set up RTF Document
	    Document document = new Document(PageSize.LETTER, 90, 90, 72, 72);
	    // The whole RTF is buffered here so Content-Length can be set exactly. A failure while
	    // building therefore sends no partial document to the client.
	    ByteArrayOutputStream os = new ByteArrayOutputStream();
	    try {
	    	// The name is unique per millisecond. For example, currentTimeMillis 1234567890123
	    	// gives filename_1234567890123.rtf.
	    	StringBuffer filename = new StringBuffer();
	    	filename.append("filename_");
	    	filename.append(System.currentTimeMillis());
	    	filename.append(".rtf");
	    	
	        // The writer must be attached before open so that it receives every element added
	        // afterwards and emits RTF into the buffer.
	        RtfWriter2.getInstance(document, (OutputStream) os);
	        document.open();

	        // Both fonts are created once and shared by all builders. Headings use the bold font
	        // and labels and values use the plain one.
	        Font fontBold = new Font(Font.HELVETICA, 10, Font.BOLD, Color.black);
	        Font fontPlain = new Font(Font.HELVETICA, 10, Font.NORMAL, Color.black);

	        // Write document title
	        Font fontTitle = new Font(Font.HELVETICA, 16, Font.BOLD, Color.black);
	        // The title uses its own larger bold font and comes first, ahead of all data sections.
	        document.add(buildHeaderTable(fontTitle, rResources));

	        // Write sender information
	        document.add(buildSenderTable(norRRContent, fontBold, fontPlain, rResources));
	        
	        // Write transactions one transaction per table
	        for(int cnt = 0; cnt < transactions.size(); cnt++) {
	        	// Elements of the raw list are cast here; anything that is not a
	        	// NorRRTransactionContent causes a ClassCastException. cnt is passed on so that
	        	// only the table for index 0 gets the section heading.
	        	NorRRTransactionContent norRRTransactionContent = (NorRRTransactionContent) transactions.get(cnt);
	        	document.add(buildTransactionTable(norRRTransactionContent, fontBold, fontPlain, cnt, rResources));
	        }
	        
	        //Write suspect information
	        document.add(buildSuspectTable(norRRContent, fontBold, fontPlain, rResources));
	        
	        // Write others information
	        document.add(buildOthersTable(norRRContent, fontBold, fontPlain, rResources));

	        // Write report reason information
	        document.add(buildReasonsTable(norRRContent, fontBold, fontPlain, rResources));

	        // Write attachments information
	        document.add(buildAttachmentsTable(norRRContent, fontBold, fontPlain, rResources));
	        
	        // add signature
	        document.add(buildSignatureTable(fontBold, fontPlain, rResources));
	        
	        // Close the stream to the document
	        document.close();

	        // Headers are set only after close, when the buffer holds the finished document, so
	        // os.size() is its exact byte length.
	        response.setContentType("application/rtf");
			response.setContentLength(os.size());
			response.setHeader("Expires", "0" );
			response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
			response.setHeader("Pragma", "public" );
			// An inline disposition lets the browser open the RTF directly. The filename is not
			// quoted, which works because the generated name contains no spaces.
			StringBuffer sb = new StringBuffer();
			sb.append("inline");
			sb.append("; filename=");
			sb.append(filename);
			response.setHeader("Content-disposition", sb.toString());

			// The buffer is copied in one call and flushed; the stream is not closed here, leaving
			// that to the servlet container.
			OutputStream out = response.getOutputStream();
			os.writeTo(out);
			out.flush();

	    } 
		catch (DocumentException de) {
	    	throw de;
	    } catch (IOException ioe) {
	    	throw ioe;
	    }
	    
		// Returning null tells Struts that the response is already complete and no forward should
		// happen.
		return null;
	}

	/**
	 * Builds a borderless two-column table whose two rows each hold one centered title spanning
	 * both columns. setWidth(80) is a percentage of the available page width.
	 */
	private Table buildHeaderTable(Font fontTitle, MessageResources rResources) throws BadElementException, DocumentException, IOException {
		Table table = new Table(2,2);
		table.setWidth(80);
		table.setBorder(0);
		table.setBorderWidth(0);
	    Cell cell = new Cell(new Phrase(
	    		rResources.getMessage("regulatory.report.title1.txt"), fontTitle)); 
	    cell.setColspan(2);
	    cell.setBorder(0);
	    cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
	    table.addCell(cell);
	    cell = new Cell(new Phrase(
	    		rResources.getMessage("regulatory.report.title2.txt"), fontTitle)); 
	    cell.setColspan(2);
	    cell.setBorder(0);
	    cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
	    table.addCell(cell);
		
		return table;
	}
	
	/**
	 * Builds the sender section: a shaded heading row followed by four label/value rows, which
	 * gives the five rows declared. Widths {20, 60} are relative, so labels take 20/80 = 25% and
	 * values 75% of the table width.
	 */
	private Table buildSenderTable(NorRRContent norRRContent, Font fontBold, Font fontPlain, MessageResources rResources) 
														throws BadElementException, DocumentException {
		
		Table table = new Table(2,5);
		table.setWidth(80);
		int widths[] = {20, 60};
		table.setWidths(widths);
		table.setBorderWidth(1);
		
		String value = null;
		
		// set up the table headers
		Cell cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.sender.title.txt"), fontBold)); 
		// This light grey (224,224,224) marks every section heading in the report; the heading
		// spans both columns.
		cell.setBackgroundColor(new Color(224,224,224));
		cell.setColspan(2);
		// Individual cells have no borders, so only the table-level border width of 1 outlines the
		// section.
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		// write institution name
		cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.institutionName.txt"), fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		// A null value becomes a single space rather than skipping the cell. Cells fill the grid
		// left to right, so every label must be followed by exactly one value cell, or later
		// labels would shift into the value column.
		value = norRRContent.getInstitutionName();
		if(value == null) {
			value = " ";
		}
		cell = new Cell(new Phrase(value, fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		// write contact name
		cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.contactName.txt"), fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		value = norRRContent.getContactFullName();
		if(value == null) {
			value = " ";
		}
		cell = new Cell(new Phrase(value, fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);

		// write create date
		cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.createDate.txt"), fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		value = norRRContent.getCreateDate();
		if(value == null) {
			value = " ";
		}
		cell = new Cell(new Phrase(value, fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);

		// write alert ID
		cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.alertId.txt"), fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		value = norRRContent.getAlertId();
		if(value == null) {
			value = " ";
		}
		cell = new Cell(new Phrase(value, fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);

		return table;
	}
	
	/**
	 * Builds one transaction's table. It has eight label/value pairs, plus a heading row when cnt
	 * is 0, so the first table holds nine rows and later ones eight.
	 */
	private Table buildTransactionTable(NorRRTransactionContent norRRTransactionContent, 
						Font fontBold, Font fontPlain, int cnt, MessageResources rResources) 
														throws BadElementException, DocumentException {

		String value = null;
		
		Table table = new Table(2,8);
		table.setWidth(80);
		int widths[] = {20, 60};
		table.setWidths(widths);
		table.setBorderWidth(1);

		// The heading appears only above the first transaction, so consecutive transaction tables
		// read as one section.
		if(cnt == 0) {
			// set up the table headers for first transcation only
			Cell cell = new Cell(new Phrase(
					rResources.getMessage("regulatory.report.label.transactions.title.txt"), fontBold)); 
			cell.setBackgroundColor(new Color(224,224,224));
			cell.setColspan(2);
			cell.setBorder(0);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			table.addCell(cell);
		}
        
		// write txn types
		Cell cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.transactionType.txt"), fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		value = norRRTransactionContent.getTransactionTypeDesc();
		if(value == null) {
			value = " ";
		}
		cell = new Cell(new Phrase(value, fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		// write txn dates
		cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.transactionDate.txt"), fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		value = norRRTransactionContent.getTransactionDateDesc();
		if(value == null) {
			value = " ";
		}
		cell = new Cell(new Phrase(value, fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		// write txn branches
		cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.transactionBranch.txt"), fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		// The branch name falls back to a space and the branch number is appended after a
		// semicolon only when present. For example, name Main with number 042 gives Main;042, and
		// a null name with 042 gives " ;042".
		value = norRRTransactionContent.getBranchName();
		if(value == null) {
			value = " ";
		}
		if(norRRTransactionContent.getBranchNumber() != null) {
			value = value + ";" + norRRTransactionContent.getBranchNumber();
		}
		cell = new Cell(new Phrase(value, fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		// write txn amounts
		cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.transactionAmount.txt"), fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		// The amount is rendered with String.valueOf on the object returned, and the currency code
		// is appended after a space when present. An amount printing as 1500.5 with code NOK gives
		// "1500.5 NOK"; a null amount with NOK gives two spaces then NOK.
		if(norRRTransactionContent.getCurrencyAmountInTxnCcy() == null) {
			value = " ";
		} else {
			value = String.valueOf(norRRTransactionContent.getCurrencyAmountInTxnCcy());
		}
		if(norRRTransactionContent.getTransactionCurrencyCode() != null) {
			value = value + " " + norRRTransactionContent.getTransactionCurrencyCode();
		}
		cell = new Cell(new Phrase(value, fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		// write txn purposes
		cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.purpose.txt"), fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		value = norRRTransactionContent.getPurposeDesc();
		if(value == null) {
			value = " ";
		}
		cell = new Cell(new Phrase(value, fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		// write txn sources
		cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.transactionSource.txt"), fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		value = norRRTransactionContent.getSourceOfFundsDesc();
		if(value == null) {
			value = " ";
		}
		cell = new Cell(new Phrase(value, fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		// write transaction accounts
		cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.transactionAccountNumber.txt"), fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		value = norRRTransactionContent.getAccountNumber();
		if(value == null) {
			value = " ";
		}
		cell = new Cell(new Phrase(value, fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		// write transaction comment
		cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.transactionComment.txt"), fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		value = norRRTransactionContent.getCommentText();
		if(value == null) {
			value = " ";
		}
		cell = new Cell(new Phrase(value, fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
				
		return table;
	}
	
	/**
	 * Builds the suspect section: a shaded heading and eight label/value pairs (name, tax ID, ID
	 * details, mailing and street address, occupation, internal and external relationship), nine
	 * rows in all.
	 */
	private Table buildSuspectTable(NorRRContent norRRContent, Font fontBold, Font fontPlain,
						MessageResources rResources) throws BadElementException, DocumentException {
	
		String value = null;
		
		Table table = new Table(2,8);
		table.setWidth(80);
		int widths[] = {20, 60};
		table.setWidths(widths);
		table.setBorderWidth(1);
		
		// set up the table headers
		Cell cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.suspect.title.txt"), fontBold)); 
		cell.setBackgroundColor(new Color(224,224,224));
		cell.setColspan(2);
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		// get suspect name
		cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.suspect.name.txt"), fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
	        
		// Each name part defaults to a space independently, so one missing part still leaves the
		// other shown.
		String lastName = norRRContent.getLastName();
		if(lastName == null) {
			lastName = " ";
		}
		String firstName = norRRContent.getFirstName();
		if(firstName == null) {
			firstName = " ";
		}
		// The name is written first name first. First name Ada with a null last name gives "Ada"
		// followed by two spaces, and both null gives three spaces.
		value = firstName + " " + lastName;
		cell = new Cell(new Phrase(value, fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);

		// write tax ID
		cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.suspect.taxIdNumber.txt"), fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		value = norRRContent.getSsnEin();
		if(value == null) {
			value = " ";
		}
		cell = new Cell(new Phrase(value, fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);

		// write ID information
		cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.suspect.idNumber.txt"), fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		// ID number, ID type and citizenship country share one value cell, separated by single
		// spaces.
		String idNumber = norRRContent.getIdNumber();
		if(idNumber == null) {
			idNumber = " ";
		}
		String idType = norRRContent.getIdType();
		if(idType == null) {
			idType = " ";
		}
		String country = norRRContent.getCitizenshipCountryCode();
		if(country == null) {
			country = " ";
		}
		// With all three parts null this yields five spaces, so the row still has a value cell.
		value = idNumber + " " + idType + " " + country;
		cell = new Cell(new Phrase(value, fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);

		// write mailing address
		cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.suspect.mailingAddress.txt"), fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		value = norRRContent.getMailingAddressText();
		if(value == null) {
			value = " ";
		}
		cell = new Cell(new Phrase(value, fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);

		// write street address
		cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.suspect.streetAddress.txt"), fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		value = norRRContent.getStreetAddressText();
		if(value == null) {
			value = " ";
		}
		cell = new Cell(new Phrase(value, fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);

		// write occupation
		cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.suspect.occupation.txt"), fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		value = norRRContent.getOccupation();
		if(value == null) {
			value = " ";
		}
		cell = new Cell(new Phrase(value, fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);

		// write internal relationship
		cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.suspect.internalRelationship.txt"), fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);

		value = norRRContent.getInternalRelationshipText();
		if(value == null) {
			value = " ";
		}
		cell = new Cell(new Phrase(value, fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		// write external relationship
		cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.suspect.externalRelationship.txt"), fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		value = norRRContent.getExternalRelationshipText();
		if(value == null) {
			value = " ";
		}
		cell = new Cell(new Phrase(value, fontPlain));
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		return table;
	}
	
	/**
	 * Builds the other-persons section as a heading row plus one free-text row spanning both
	 * columns. The 20/60 widths are set but unused because both rows span the full width.
	 */
	private Table buildOthersTable(NorRRContent norRRContent, Font fontBold, Font fontPlain,
			MessageResources rResources) throws BadElementException, DocumentException {

		String value = null;
		
		Table table = new Table(2,2);
		table.setWidth(80);
		int widths[] = {20, 60};
		table.setWidths(widths);
		table.setBorderWidth(1);
		
		// set up the table headers
		Cell cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.otherPersons.title.txt"), fontBold)); 
		cell.setBackgroundColor(new Color(224,224,224));
		cell.setColspan(2);
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		// The whole other-persons text is placed in one cell, with a space when it is null.
		value = norRRContent.getOtherPersons();
		if(value == null) {
			value = " ";
		}
		cell = new Cell(new Phrase(value, fontPlain));
		cell.setColspan(2);
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		return table;
	}
	
	/**
	 * Same two-row layout as the other-persons section, filled with the report reason text.
	 */
	private Table buildReasonsTable(NorRRContent norRRContent, Font fontBold, Font fontPlain,
			MessageResources rResources) throws BadElementException, DocumentException {
		
		String value = null;
		
		Table table = new Table(2,2);
		table.setWidth(80);
		int widths[] = {20, 60};
		table.setWidths(widths);
		table.setBorderWidth(1);
		
		// set up the table headers
		Cell cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.reason.title.txt"), fontBold)); 
		cell.setBackgroundColor(new Color(224,224,224));
		cell.setColspan(2);
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		// The reason text is taken as a single string and placed in one full-width cell, with a
		// space when it is null.
		value = norRRContent.getReportReason();
		if(value == null) {
			value = " ";
		}
		cell = new Cell(new Phrase(value, fontPlain));
		cell.setColspan(2);
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		return table;
	}
	
	/**
	 * Same two-row layout, filled with the attachments text; a null value becomes a space.
	 */
	private Table buildAttachmentsTable(NorRRContent norRRContent, Font fontBold, Font fontPlain,
			MessageResources rResources) throws BadElementException, DocumentException {
		
		String value = null;
		
		Table table = new Table(2,2);
		table.setWidth(80);
		int widths[] = {20, 60};
		table.setWidths(widths);
		table.setBorderWidth(1);
		
		// set up the table headers
		Cell cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.attachments.title.txt"), fontBold)); 
		cell.setBackgroundColor(new Color(224,224,224));
		cell.setColspan(2);
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		value = norRRContent.getAttachments();
		if(value == null) {
			value = " ";
		}
		cell = new Cell(new Phrase(value, fontPlain));
		cell.setColspan(2);
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		return table;
	}
	
	/**
	 * Builds the closing signature block: a shaded heading, two blank full-width rows and a row
	 * holding a drawn line, four rows in all. Its text is fixed and takes no report content.
	 */
	private Table buildSignatureTable(Font fontBold, Font fontPlain, MessageResources rResources) 
			throws BadElementException, DocumentException {
		
		Table table = new Table(2,2);
		table.setWidth(80);
		int widths[] = {20, 60};
		table.setWidths(widths);
		table.setBorderWidth(1);
	
		// set up the table headers
		Cell cell = new Cell(new Phrase(
				rResources.getMessage("regulatory.report.label.signature.title.txt"), fontBold)); 
		cell.setBackgroundColor(new Color(224,224,224));
		cell.setColspan(2);
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		// write signature
		cell = new Cell(new Phrase(" ", fontPlain));
		cell.setColspan(2);
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		cell = new Cell(new Phrase(" ", fontPlain));
		cell.setColspan(2);
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);
		
		// The signature line is a run of underscores in the plain font, left-aligned across both
		// columns.
		cell = new Cell(new Phrase("________________________________________________", fontPlain));
		cell.setColspan(2);
		cell.setBorder(0);
		cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
		table.addCell(cell);

		return table;
	}
}
