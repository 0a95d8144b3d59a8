package com.ralnoro.aml.sar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Class to generate forms data template file for
 * a PDF formatted The Suspicious Activity Report (SAR)
 * or Currency Transaction Report (CTR).
 */
public class FdfGenerator
{
	StringBuffer fdfOutput = new StringBuffer();
	StringBuffer fieldBuffer = new StringBuffer();
	String templateLocation = null;
	boolean fdfDocBuilt = false;
	int	valueCounter=0;
	
	private static final String FDF_HEADER = 
		"%FDF-1.2\n" +
		"%\ufffd\ufffd\ufffd\ufffd\n" +
		"1 0 obj<< \n" +
		"/FDF << /Fields 2 0 R /F (";
	
	private static final String FDF_AFTER_FILESET = 
		")>> \n" +
		">> \n" +
		"endobj\n" +
		"2 0 obj\n" +
		"[ \n";

	private static final String FDF_FOOTER = 
		"\n]\n" +
		"endobj\n" +
		"trailer\n" +
		"<<\n" +
		"/Root 1 0 R \n" +
		"\n" +
		">>\n" +
		"%%EOF\n";

	/**
 	 * Sets the value indicated by fieldName to the value provided.
	 */
	public void setValue(String fieldName, String fieldValue)
	{
		// A null value is written as an empty string.
		if (fieldValue == null)
		{
			fieldValue = "";
		}
		
		// Escape characters that would end the PDF literal string.
		fieldValue = fieldValue.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
		
		// A newline goes before every second entry, so the output holds two fields per line.
		if (valueCounter % 2 == 0) 
		{
			fieldBuffer.append("\n");
		}
		
		// Only the value is escaped; the field name goes into the literal string as given.
		fieldBuffer.append("<< /T (" + fieldName + ")/V (" + fieldValue +")>> ");
		valueCounter++;
	}

	/**
 	 * Sets the template file location the FDF document refers to.
	 */
	public void setFile(String pdfTemplate)
	{
		templateLocation = pdfTemplate;
	}

	/**
 	 * Constructs the FDF document complete with header, footer and specified fields.
	 */
	public void save(OutputStream out) throws IOException
	{
		// The document is built only once; fields set after the first save do not appear in later
		// saves.
		if (!fdfDocBuilt)
		{
			buildFdfDoc();
		}
		// getBytes uses the platform default charset.
		out.write(fdfOutput.toString().getBytes());
		out.flush();

	}

	/**
 	 * Constructs the FDF document and writes to the file indicated.
	 */
	public void save(String outputFile) throws IOException
	{
		if (!fdfDocBuilt)
		{
			buildFdfDoc();
		}
		File outFile = new File(outputFile);
		FileOutputStream outStream = new FileOutputStream(outFile);
		try
		{
			outStream.write(fdfOutput.toString().getBytes());
		}
		finally
		{
			outStream.close();
		}
	}
	
	private void buildFdfDoc()
	{
		// With no template location nothing is built and save writes an empty document.
		if (templateLocation != null)
		{
			fdfOutput.append(FDF_HEADER);
			fdfOutput.append(templateLocation);
			fdfOutput.append(FDF_AFTER_FILESET);
			fdfOutput.append(fieldBuffer.toString());
			fdfOutput.append(FDF_FOOTER);
			fdfDocBuilt = true;
		}
	}
}
