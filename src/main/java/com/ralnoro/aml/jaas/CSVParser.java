package com.ralnoro.aml.jaas;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 *
 * This class parses the CSV file that maintains the list of users. For parsing,
 * the CSV file uses <code>java.io.Reader</code> as input. Quoted values may contain
 * "," and line breaks. The method parse is a static method and the resultant object of type <code>CSVParser</code>
 * will be returned. After we get the handle to <code>CSVParser</code> we use its methods to access rows/columns.
 *
 *
 */

class CSVParser {

    /**
     * One ArrayList of String values per row, in file order; null until setCSVData runs.
     */
    private ArrayList csvData = null;

    /** Parse the CSV File.
     * @return object of type <code>CSVParser</code>
     * @param aReader Input stream containing the csv file data.
     * @throws IOException
     */
    public static CSVParser parse(Reader aReader) throws IOException {
        BufferedReader br = new BufferedReader(aReader);
        ArrayList finalArrayElements = new ArrayList();
        ArrayList lineValues = new ArrayList();
        String line = null;
        while((line = br.readLine()) != null) {
            // Create a string tokenizer to tokenize the current line.
            StringTokenizer st = new StringTokenizer(line, ",", true);
            String finalToken = null;
            boolean lineOver = true;
            String currentToken = null;
            while (st.hasMoreTokens()) {
                currentToken = st.nextToken();
                // lineOver is false while a quoted value is still open from an earlier physical
                // line. A value counts as quoted only if its first character is a quote, so ' "a"'
                // is read as plain text.
                if (!lineOver || currentToken.startsWith("\"")) {
                    if (currentToken.endsWith("\"")) {
                        lineOver = true;
                    } else if (currentToken.startsWith("\"")) {
                        lineOver = false;
                        String tempBuffer = new String("");
                        while (st.hasMoreTokens()) {
                            String quoteString = st.nextToken();
                            tempBuffer += quoteString;
                            if (quoteString.endsWith("\"")) {
                                lineOver = true;
                                break;
                            }
                        }
                        currentToken += tempBuffer;
                    }
                    if (lineOver) {
                        if (finalToken != null) {
                            finalToken += currentToken;
                        } else {
                            finalToken = currentToken;
                        }
                        // Keeps only the text between the first and last quote, so "\"a,b\"" gives
                        // a,b. Inner quotes are kept.
                        finalToken = finalToken.substring(finalToken.indexOf('\"',0)+1, (finalToken.lastIndexOf('\"')));
                        lineValues.add(finalToken);
                    } else {
                        // The quote is still open at the end of the line, so the next physical
                        // line is read and joined with "\n" into the same value and row. If input
                        // ends here, the open value and its row are never added.
                        line = br.readLine();
                        if (line != null) {
                            st = new StringTokenizer(line,",",true);
                        }
                        if (finalToken == null) {
                            finalToken = "";
                        }
                        finalToken += currentToken +"\n";
                    }

                } else if (currentToken.equals(",")) {
                    if (finalToken == null) {
                        finalToken = "";
                        lineValues.add(finalToken);
                    }
                    finalToken = null;
                } else {
                    // Unquoted text is kept as is, including spaces.
                    finalToken = currentToken;
                    lineValues.add(finalToken);
                }
            }
            if (lineOver) {

                // A trailing comma adds a final empty value, so "a," gives [a, ""].
                if (line.endsWith(",")) {
                    lineValues.add("");
                }
                // A blank line produces no tokens and is added as an empty row.
                finalArrayElements.add(lineValues);
                lineValues = new ArrayList();
            }
        }
        if (br != null) {
            br.close();
        }
        CSVParser csvParser = new CSVParser();
        ArrayList[] csvData = new ArrayList[finalArrayElements.size()];
        finalArrayElements.toArray(csvData);
        csvParser.setCSVData(csvData);
        return csvParser;
    }
    /** This method stores the parsed rows of the CSV.
     * @param aCSVDataList Array of array list contaning the values of all the rows.
     * Each element in this array represent a row. Each row in turn is an array list
     * which contains the values of all the colums in the row
     */
    public void setCSVData(ArrayList[] aCSVDataList) {
        // Copies the array into a new list, but the row lists themselves are shared. The array
        // must not be null.
        this.csvData = new ArrayList();
        for (int i =0; i< aCSVDataList.length; i++) {
            this.csvData.add(aCSVDataList[i]);
        }
    }
    /** Returns the string representation of the <code>CSVParser.
     * @return object of type <code>String</code> representing the CSVParser.
     */
    @Override
    public String toString() {
        // Values containing a comma or a newline are wrapped in quotes, and an empty row prints as
        // a blank line.
        StringBuffer sb = new StringBuffer();
        String str = null;
        ArrayList row;


        if (this.csvData == null) {
            return null;
        }
        for (int i=0; i<this.csvData.size(); i++) {
            row = (ArrayList)this.csvData.get(i);
            str = null;
            if (row.isEmpty()) {
                sb.append("\n");
                continue;
            }
            for (int j=0; j<row.size()-1; j++) {
                str = (String)row.get(j);
                if (str.indexOf("\n") != -1 || str.indexOf(",") != -1)
                    str = "\"" + str + "\"";
                sb.append(str);
                sb.append(",");
            }
            str = (String)row.get(row.size()-1);
            if (str.indexOf("\n") != -1 || str.indexOf(",") != -1)
                str = "\"" + str + "\"";
            sb.append(str);
            sb.append("\n");
        }
        return sb.toString();
    }
    /** This method give a particular column of the CSV File.
     * @param aColumnNumber Column number to be fetched
     * @return <code>ArrayList</code> object representing the column
     */
    ArrayList getColumn(int aColumnNumber) {
        ArrayList column = new ArrayList();
        Object str = null;
        for (int i=0; i<this.csvData.size(); i++) {
            try {
                // Column numbers start at 1. Any row shorter than the requested column makes the
                // whole call throw.
                str = ((ArrayList)this.csvData.get(i)).get(aColumnNumber-1);
            } catch (IndexOutOfBoundsException ioobe) {
                throw new IndexOutOfBoundsException("Attempt to access non-existing value");
            }
            column.add(str);
        }
        return column;
    }
    /** This method returns the csv file data.
     * @return <code>ArrayList</code> object representing the csv file. Each element in this
     * array list represents a row and is <code>ArrayList</code> by itself.
     */
    ArrayList[] getCSVData() {
        return (ArrayList[])this.csvData.toArray(new ArrayList[this.csvData.size()]);
    }
    /** This method returns the header row i.e. the first row of the CSV file.
     * @return <code>ArrayList</code> object representing the first row.
     */
    ArrayList getHeader() {
        ArrayList header = null;
        try {
            // The same row as getRow(1). Throws when there are no rows.
            header = (ArrayList)this.csvData.get(0);
        } catch (IndexOutOfBoundsException ioobe) {
            throw new IndexOutOfBoundsException("Attempt to access non-existing value");
        }
        return header;
    }
    /** This method returns a particular row of the CSV file.
     * @return <code>ArrayList</code> object representing the row.
     * @param rowNumber Is the row number to be fetched. If a non exisitng value is passed then
     * <code>IndexOutOfBoundsException</code> is thrown.
     */
    ArrayList getRow(int rowNumber) {
        try {
            // Row numbers start at 1, so getRow(1) is the first row.
            return (ArrayList)this.csvData.get(rowNumber-1);
        } catch (IndexOutOfBoundsException ioobe) {
            throw new IndexOutOfBoundsException("Attempt to access non-existing value");
        }
    }
    /** This method returns the total number of rows in the CSV file.
     * @return int is the total number of rows.
     */
    int getTotalRows() {
        if (this.csvData != null) {
            // Returns 0 before any data is set.
            return this.csvData.size();
        } else {
            return 0;
        }
    }
    /** This method remove a particular row of the CSV file.
     * @param rowNumber Row to be removed. If a non existing value is passed then <code>IndexOutOfBoundsException</code>
     * is thrown.
     */
    void removeRow(int rowNumber) {
        if (this.csvData != null) {
            try {
                // Row numbers start at 1. Nothing happens when no data has been set.
                this.csvData.remove(rowNumber-1);
            } catch (IndexOutOfBoundsException ioobe) {
                throw new IndexOutOfBoundsException("Attempt to access non-existing value");
            }
        }
    }

}
