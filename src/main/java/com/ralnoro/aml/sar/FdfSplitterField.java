package com.ralnoro.aml.sar;

import com.adobe.fdf.FDFDoc;
import com.adobe.fdf.exceptions.FDFException;

import java.util.Properties;

/**
 * <b>FdfSplitterField</b>
 * 
 * This class is a sub-class of FdfFormField. It extends that class to implement
 * the functionality involved in fields with multiple sub-fields that have to be
 * "split" and output amongst non-contiguous controls (i.e. - PDF file input
 * fields).
 * <p>
 * It accepts and external user's profile as input and iteratively populates an
 * SAR form based upon the input/rules in that profile.
 */
public class FdfSplitterField extends FdfFormField {
    // Instance variables.
    //
    // Prefix of the numbered form fields.
    //
    private String fieldBase;

    /**
     * Zero means no length limit and left-to-right filling; only right-justified fields read
     * numFields.
     */
    private int numFields = 0;

    public static void main(String args[]) {
    }

    /**
     * This is the constructor for FdfSplitterField. It loads data into the
     * member variables concerning the appropriate controls in the form's
     * properties.
     */
    FdfSplitterField(String propertyBase, Properties fieldProps, boolean rightJustify) {
        // Parse properties for the field name prefix.
        //
        String fieldBaseProp = propertyBase + ".fieldBase";
        fieldBase = fieldProps.getProperty(fieldBaseProp);

        // Right-justified fields also need the number of fields.
        //
        if (rightJustify) {
            String numFieldsProp = propertyBase + ".numFields";
            // A missing or non-numeric numFields property throws NumberFormatException here.
            numFields = Integer.parseInt(fieldProps.getProperty(numFieldsProp));
        }
    }

    /**
     * Writes one character of the value into each numbered form field.
     */
    public void populate(FDFDoc fdf) throws FDFException {
        // Check if data is present and continue if it is.
        // Also check if numFields is zero. If it is, then ignore field length.
        //
        if (dbValue != null && !dbValue.trim().equals("") && dbValue.indexOf("_") == -1
                && (dbValue.length() <= numFields || numFields == 0)) {
            // If numFields is zero, then ignore field length.
            //
            if (numFields == 0) {
                // Capture the beginning of string, "fieldBase".
                //
                for (int ii = 1; ii <= dbValue.length(); ii++) {
                    // Fields are numbered from 1, so "AB" fills fieldBase1 with "A" and fieldBase2
                    // with "B".
                    String fieldName = fieldBase + ii;
                    String fieldValue = dbValue.substring(ii - 1, ii);

                    fdf.SetValue(fieldName, fieldValue);
                }
            }
            // Otherwise "right justify" the value into the last fields.
            //
            else if (numFields > 0) {
                // Get differential between last position of field-name version
                // of field and data in subfield.
                //
                int offset = numFields - dbValue.length();

                // Capture the beginning of string, "fieldBase".
                //
                for (int ii = offset + 1; ii <= numFields; ii++) {
                    // Maps field number ii back to the 1-based character position in dbValue.
                    int dbValueIndex = ii - offset;
                    String fieldName = fieldBase + ii;
                    String fieldValue = dbValue.substring(dbValueIndex - 1, dbValueIndex);

                    fdf.SetValue(fieldName, fieldValue);
                }
            }
        }
    }

    /**
     * Writes one character of the value into each numbered form field.
     */
    void populate(FdfGenerator fdf) {
        // Check if data is present and continue if it is.
        // Also check if numFields is zero. If it is, then ignore field length.
        //
        if (dbValue != null && !dbValue.trim().equals("") && dbValue.indexOf("_") == -1
                && (dbValue.length() <= numFields || numFields == 0)) {
            // If numFields is zero, then ignore field length.
            //
            if (numFields == 0) {
                // Capture the beginning of string, "fieldBase".
                //
                for (int ii = 1; ii <= dbValue.length(); ii++) {
                    String fieldName = fieldBase + ii;
                    String fieldValue = dbValue.substring(ii - 1, ii);

                    fdf.setValue(fieldName, fieldValue);
                }
            }
            // Otherwise "right justify" the value into the last fields.
            //
            else if (numFields > 0) {
                // Get differential between last position of field-name version
                // of field and data in subfield.
                //
                int offset = numFields - dbValue.length();

                // Capture the beginning of string, "fieldBase".
                //
                for (int ii = offset + 1; ii <= numFields; ii++) {
                    int dbValueIndex = ii - offset;
                    String fieldName = fieldBase + ii;
                    String fieldValue = dbValue.substring(dbValueIndex - 1, dbValueIndex);

                    fdf.setValue(fieldName, fieldValue);
                }
            }
        }
    }
}
