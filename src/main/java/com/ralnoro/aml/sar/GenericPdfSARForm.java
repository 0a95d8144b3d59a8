package com.ralnoro.aml.sar;

import com.adobe.fdf.FDFDoc;
import com.adobe.fdf.exceptions.FDFException;
import com.ralnoro.aml.content.SARContent;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * <b>GenericPdfSARForm</b>
 * 
 * This class is behind the scenes of getting data marshalled from the database
 * and exported to a PDF form. It accepts an external user's profile as input
 * and iteratively populates an SAR form based upon the input/rules in that
 * profile.
 */
public class GenericPdfSARForm {
    // Instance variables.
    //
    // Configuration file for working with the physical SAR form.
    //
    protected Properties formProperties;

    // This array holds the form fields built from the form's properties
    // file, one per mapped column or content field.
    //
    protected FdfFormField[] formFields;

    // Relative path to the PDF form.
    //
    private String pdfRelativePath;

    /**
     * This is the constructor for GenericPdfSARForm. It marshals data from the
     * database into the PDF form.
     */
    public GenericPdfSARForm(Connection cnxn, String sarId, String sarType) throws IOException, NumberFormatException,
            SQLException {
        // Loop Counter
        //
        int fieldIndex = 0;

        // Loads formProperties and sizes formFields before anything else reads them.
        initializeVariables(sarType);

        // Create one string buffer per SQL statement.
        //
        int numSQLQueries = Integer.parseInt(formProperties.getProperty("numQueries"));
        // The count of queries comes from the numQueries property; a missing one throws
        // NumberFormatException.
        StringBuffer[] bufferArray = new StringBuffer[numSQLQueries];

        // Create SARFormHandler object.
        //
        SARFormHandler sfh = new SARFormHandler();

        // Iterate through the properties file to set correct SQL variables, and
        // create corresponding FdfFormField objects.
        //
        for (int kk = 0; kk < bufferArray.length; kk++) {
            // Construct the property file SQL property string, the below string
            // looks like "sqlQuery1".
            //
            String sqlQueryProperty = "sqlQuery" + (kk + 1);

            bufferArray[kk] = new StringBuffer(formProperties.getProperty(sqlQueryProperty));

            // Each query must take the SAR id as its single integer parameter.
            PreparedStatement pstmt = cnxn.prepareStatement(bufferArray[kk].toString());
            // A non-numeric sarId throws NumberFormatException.
            pstmt.setInt(1, Integer.parseInt(sarId));

            // Save query result in resultSet.
            //
            ResultSet rset = pstmt.executeQuery();

            // It is possible the sarContent may not have ancillary data on it.
            //
            if (rset.next()) {
                // Access ResultSet metadata (ie = type/size).
                //
                ResultSetMetaData rsmd = rset.getMetaData();
                int numColumns = rsmd.getColumnCount();

                for (int ii = 1; ii <= numColumns; ii++) {
                    // The column name is used to look up the field type.
                    //
                    String columnName = rsmd.getColumnName(ii).toLowerCase();
                    rsmd.getColumnType(ii);

                    // Get database value for the current column/field as
                    // a string.
                    //
                    String columnValue = rset.getString(ii);

                    if (columnValue != null) {
                        // Get rid of leading/trailing spaces in value.
                        //
                        columnValue = columnValue.trim();
                    }

                    // Look up the current column's field type in the form
                    // properties.
                    //
                    String typeProperty = columnName + ".type";

                    String fieldType = formProperties.getProperty(typeProperty);

                    // Create FdfFormField based upon current field type.
                    //
                    formFields[fieldIndex] = sfh.getFieldFromType(fieldType, columnName, formProperties);

                    // Set populated formFields entry's dbValue.
                    //
                    if (formFields[fieldIndex] != null) {
                        formFields[fieldIndex].setDbValue(columnValue);
                    }

                    // Increment counter index.
                    //
                    fieldIndex++;
                }
            }

            // Close pstmt and ResultSet objects.
            //
            rset.close();
            pstmt.close();
        }
    }

    /**
     * Builds the fields from the bean's declared fields that have a mapping in the form
     * properties.
     */
    public GenericPdfSARForm(SARContent sarContentBean) throws IOException, SecurityException, IllegalArgumentException,
            NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // Loop Counter
        //
        int fieldIndex = 0;

        String sarType = sarContentBean.getSarType();

        initializeVariables(sarType);
        Properties contentFieldMapper = getContentFields(sarContentBean);

        if (contentFieldMapper != null) {
            // Create SARFormHandler object.
            //
            SARFormHandler sfh = new SARFormHandler();

            // Iterate over the mapped content field names.
            //
            Enumeration contentFields = contentFieldMapper.propertyNames();

            while (contentFields.hasMoreElements()) {
                String contentFieldName = (String) contentFields.nextElement();

                // for every sarContent field, determine what property name in
                // the form's properties file.
                String pdfFieldName = contentFieldMapper.getProperty(contentFieldName);

                // The getter is found by name, so each mapped field needs a public getter
                // following the get-prefix convention.
                String pdfFieldValue = executeGetter(sarContentBean, contentFieldName);

                if (pdfFieldValue != null) {
                    // Get rid of leading/trailing spaces in value.
                    //
                    pdfFieldValue = pdfFieldValue.trim();
                }

                // Look up the current field's type in the form properties.
                //
                String typeProperty = pdfFieldName + ".type";

                String fieldType = formProperties.getProperty(typeProperty);

                // Create FdfFormField based upon current field type.
                //
                formFields[fieldIndex] = sfh.getFieldFromType(fieldType, pdfFieldName, formProperties);

                // Set populated formFields entry's dbValue.
                //
                if (formFields[fieldIndex] != null) {
                    formFields[fieldIndex].setDbValue(pdfFieldValue);
                }

                // Increment counter index.
                //
                fieldIndex++;
            }
        }
    }

    /**
     * This method cycles through the "formfields" array and invokes
     * "populate(FDFDoc)" for each element.
     */
    public void populate(FDFDoc fdf) throws FDFException {
        for (int ii = 0; ii < formFields.length; ii++) {
            if (formFields[ii] != null) {
                formFields[ii].populate(fdf);
            }
        }
    }

    /**
     * This method initializes local variables for all constructor methods.
     */
    private void initializeVariables(String sarType) throws IOException {
        // Create in-memory properties list for the SAR type.
        //
        loadProperties(sarType);

        setPdfRelativePath(formProperties.getProperty("pdfRelativePath"));

        // Both constructors index into this array, so numFields limits how many fields a form can
        // hold.
        int numFields = Integer.parseInt(formProperties.getProperty("numFields"));
        formFields = new FdfFormField[numFields];
    }

    /**
     * This method maps each declared field of the content bean to its PDF
     * field name from the form properties.
     */
    private Properties getContentFields(SARContent sarData) {
        Properties contentMappings = new Properties();

        int pdfFieldIndex = 0;
        Integer.parseInt(formProperties.getProperty("numFields"));

        Class sarContentClass = sarData.getClass();

        // Only fields declared on the bean's own class are seen, not inherited ones.
        Field[] sarContentFields = sarContentClass.getDeclaredFields();

        // Iterate through the sarContentFields to collect the ones mapped to
        // PDF fields.
        //
        for (int jj = 0; jj < sarContentFields.length; jj++) {
            String contentFieldName = sarContentFields[jj].getName();

            // for every sarContent field, determine what property name in
            // the form's properties file.
            //
            String pdfFieldName = formProperties.getProperty(contentFieldName);

            // Empty mappings are ignored as if absent.
            if (pdfFieldName != null && !pdfFieldName.equals("")) {
                contentMappings.setProperty(contentFieldName, pdfFieldName);

                // Increment counter index.
                //
                pdfFieldIndex++;
            }
        }

        return contentMappings;
    }

    /**
     * This method loads up the in-memory Java properties file.
     */
    private void loadProperties(String sarType) throws IOException {
        String sarFormsPropertiesFile = "SarForms.properties";

        // Get properties that map SAR types to corresponding properties files
        // name.
        //
        Properties sarPropFileMapper = new Properties();

        // The resource is resolved relative to this class's package.
        InputStream in = getClass().getResourceAsStream(sarFormsPropertiesFile);

        sarPropFileMapper.load(in);

        in.close();

        // Set formProperties data member to that of the corresponding SAR type.
        //
        String propertiesFile = sarPropFileMapper.getProperty(sarType);

        // A sarType missing from the mapping leaves propertiesFile null.
        formProperties = new Properties();
        in = getClass().getResourceAsStream(propertiesFile);

        formProperties.load(in);

        in.close();
    }

    /**
     * This method executes the correct getter method for a property name passed
     * in.
     */
    private String executeGetter(SARContent sarData, String fieldName) throws SecurityException, NoSuchMethodException,
            IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Method getterMethod = null;

        // Get the getter method.
        //
        String getterMethodName = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);

        getterMethod = sarData.getClass().getMethod(getterMethodName);

        // Get the class from the getter method's return type.
        //
        @SuppressWarnings("unused")
        String nameOfReturnType = getterMethod.getReturnType().getName();

        Object result = getterMethod.invoke(sarData);
        // Any return type is converted with toString; a null result stays null.
        String returnValue = result == null ? null : result.toString();

        return returnValue;
    }
    
    /**
     * This method cycles through the "formfields" array and invokes
     * "populate(FdfGenerator)" for each element.
     */
    public void populate(FdfGenerator fdf) {
        for (int ii = 0; ii < formFields.length; ii++) {
            if (formFields[ii] != null) {
                formFields[ii].populate(fdf);
            }
        }
    }

    /**
     * This method returns the relative path to the PDF form.
     */
    public String getPdfRelativePath() {
        return pdfRelativePath;
    }

    /**
     * This method sets a private data member. It gets data from populated
     * GenericPdfSARForm when instantiated.
     */
    protected void setPdfRelativePath(String pathToPdf) {
        pdfRelativePath = pathToPdf;
    }
}
