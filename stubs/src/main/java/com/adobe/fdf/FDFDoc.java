/* Stand-in for the FDF toolkit's document class (the toolkit is not served by any registry): it hands each call on to PDFBox's FDF classes. */
package com.adobe.fdf;

import com.adobe.fdf.exceptions.FDFException;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.pdfbox.pdmodel.common.filespecification.PDSimpleFileSpecification;
import org.apache.pdfbox.pdmodel.fdf.FDFDocument;
import org.apache.pdfbox.pdmodel.fdf.FDFField;

/**
 * A Forms Data Format document: a set of form field values and the PDF form they belong to.
 */
public class FDFDoc {

	private final FDFDocument document = new FDFDocument();

	/** field name -> field, in the order first set */
	private final Map<String, FDFField> fields = new LinkedHashMap<String, FDFField>();

	/**
	 * Sets the value of a field (replacing an earlier one); a null value counts as empty.
	 */
	public void SetValue(String fieldName, String value) throws FDFException {
		FDFField field = new FDFField();
		field.setPartialFieldName(fieldName);
		try {
			field.setValue(value == null ? "" : value);
		} catch (IOException e) {
			throw new FDFException(e.getMessage(), e);
		}
		fields.put(fieldName, field);
	}

	/**
	 * Sets the PDF form (file name or URL) that the values belong to.
	 */
	public void SetFile(String file) {
		PDSimpleFileSpecification form = new PDSimpleFileSpecification();
		form.setFile(file);
		document.getCatalog().getFDF().setFile(form);
	}

	/**
	 * Writes the document to OUT (flushed, not closed).
	 */
	public void Save(OutputStream out) throws IOException {
		document.getCatalog().getFDF().setFields(new ArrayList<FDFField>(fields.values()));
		document.save(new FilterOutputStream(out) {
			@Override
			public void close() throws IOException {
				flush();
			}
		});
	}
}
