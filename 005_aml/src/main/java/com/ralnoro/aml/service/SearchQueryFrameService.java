/*
 * Serves two lookup steps of a search frame for accounts or parties: getNames finds names that
 * contain a text fragment, and getNumbersForName lists the records stored under one chosen name.
 * init must run first, because it sets the four row limits that both lookups use as the
 * statement's max rows, as the fetch size and as the size of the result arrays. Each lookup takes
 * a connection from BaseService and runs the SQL kept under a property key for the entity type. It
 * copies escaped column values into a SearchQueryFrameContent, trims the arrays to the rows
 * actually read, and releases its resources in a finally block.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.content.SearchQueryFrameContent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class SearchQueryFrameService extends BaseService
{
    private Logger _log = Logger.getLogger(SearchQueryFrameService.class);

    /**
     * Entity type codes passed to the lookups; only ACCOUNT and PARTY are accepted, and any other
     * value makes both lookups throw ServiceException.
     */
    public static final int ACCOUNT = 0;
    public static final int PARTY = 1;
    public static final int HOUSEHOLD = 2;
    public static final int TRANSACTION = 3;

    /**
     * Layout of a valuesArray row: name, record number, record key. getNames allocates only
     * NUM_VALUE_ELEMENTS - 1 slots per row and fills just NAME_INDEX.
     */
    public static final int NUM_VALUE_ELEMENTS = 3;
    public static final int NAME_INDEX = 0;
    public static final int NUMBER_INDEX = 1;
    public static final int KEY_INDEX = 2;

    /**
     * Row limits set by init; each stays 0 until then, and a limit of 0 makes the read loops stop
     * at once, giving empty result arrays.
     */
    int account_maxRows_names = 0;
    int account_maxRows_numbers = 0;
    int party_maxRows_names = 0;
    int party_maxRows_numbers = 0;

    public SearchQueryFrameService()
    {
    }

    @Override
    public void init(Map<String, String> initProperties) throws ServiceException
    {
        // Each key must be present and hold an integer, otherwise Integer.parseInt throws
        // NumberFormatException; limits assigned before the failing key keep their new values, the
        // rest keep their old ones.
        account_maxRows_names = Integer.parseInt(initProperties.get("fcf.searchQueryFrame.accountName.maxRowsRetrieved"));
        account_maxRows_numbers = Integer.parseInt(initProperties.get("fcf.searchQueryFrame.accountNumber.maxRowsRetrieved"));
        party_maxRows_names = Integer.parseInt(initProperties.get("fcf.searchQueryFrame.partyName.maxRowsRetrieved"));
        party_maxRows_numbers = Integer.parseInt(initProperties.get("fcf.searchQueryFrame.partyNumber.maxRowsRetrieved"));
    }

    /**
     * Returns up to the name limit of account or party names containing text, one escaped name per
     * valuesArray row; only valuesArray is filled.
     */
    public SearchQueryFrameContent getNames(String text, int entityType) throws SQLException, ServiceException
    {

        Connection dbCon = null;
        PreparedStatement query = null;
        ResultSet namesSet = null;
        String colName;

        try
        {
            dbCon = getConnection();
            int fetchSize;
            if (entityType == ACCOUNT)
            {
                fetchSize = account_maxRows_names;
                query = prepareStatement(dbCon, getSQLProperty("sasaml.createAlert.account.getNames"));
                colName = "ACCOUNT_NAME";
            }
            else if (entityType == PARTY)
            {
                fetchSize = party_maxRows_names;
                query = prepareStatement(dbCon, getSQLProperty("sasaml.createAlert.party.getNames"));
                colName = "PARTY_NAME";
            }
            else
            {
                throw new ServiceException("Unsupported entityType value of " + entityType);
            }

            // The text is bound with % on both sides, so "smi" is passed as "%smi%".
            query.setString(1, "%" + text + "%");
            // Failures to set the row limits are ignored, so the query still runs. If the driver
            // ignores the limit, the loop below still stops reading at fetchSize rows.
            try
            {
                query.setMaxRows(fetchSize);
                query.setFetchSize(fetchSize);
            }
            catch (SQLException sqlexc)
            {
            }
            namesSet = query.executeQuery();

            SearchQueryFrameContent results = new SearchQueryFrameContent();

            // Allocated at the full limit before reading; with a limit of 5 and 3 rows read, the
            // block below copies the 3 filled rows into a 3-row array.
            results.valuesArray = new String[fetchSize][NUM_VALUE_ELEMENTS - 1];
            int x = 0;
            // x counts rows read, and testing it first stops the loop at fetchSize without
            // advancing the result set one row further.
            while (x < fetchSize && namesSet.next())
            {
                results.valuesArray[x++][NAME_INDEX] = results
                        .escape(namesSet.getString(colName));
            }

            if (x < fetchSize)
            {
                String[][] temp = results.valuesArray;
                results.valuesArray = new String[x][NUM_VALUE_ELEMENTS - 1];
                System.arraycopy(temp, 0, results.valuesArray, 0, x);
            }

            return results;
        }
        catch (java.sql.SQLException e)
        {
            // An error whose code equals ApplicationConstants.getSQLErrorCode(0) is treated as no
            // result and yields an empty content object; every other SQLException reaches the
            // caller.
            if (e.getErrorCode() != ApplicationConstants.getSQLErrorCode(0))
            {
                throw e;
            }
            return new SearchQueryFrameContent();
        }
        finally
        {
            // Released in reverse order of acquisition; if getConnection or prepareStatement
            // failed, the later variables are still null when passed here.
            returnResultSet(namesSet);
            returnStatement(query);
            returnConnection(dbCon);
            namesSet = null;
            query = null;
            dbCon = null;
        }
    }

    /**
     * Lists the accounts or parties stored under name, up to the number limit, as display rows for
     * a table plus value rows holding name, number and key.
     */
    public SearchQueryFrameContent getNumbersForName(String name, int entityType, HttpServletRequest request) throws SQLException, ServiceException
    {
        Connection dbCon = null;
        PreparedStatement query = null;
        ResultSet numbersSet = null;
        String numberColName;

        try
        {
            dbCon = getConnection();

            int numNonDisplayColumns = 0;
            int datefield = -1;
            int fetchSize;
            String[] colNames;
            if (entityType == ACCOUNT)
            {
                fetchSize = account_maxRows_numbers;
                query = prepareStatement(dbCon, getSQLProperty("sasaml.createAlert.account.getNumbers"));
                // Nine columns in fixed order: the first eight are displayed, index 3 is the date
                // formatted below, and the last, the key, goes only into valuesArray.
                colNames = new String[]
                { "ACCOUNT_TAX_ID", "ACCOUNT_NUMBER", "ACCOUNT_STATUS_DESC",
                        "ACCOUNT_OPEN_DATE", "MAILING_ADDRESS_1",
                        "MAILING_ADDRESS_2", "MAILING_CITY_NAME",
                        "MAILING_STATE_CODE", "ACCOUNT_KEY" };
                numberColName = "ACCOUNT_NUMBER";
                // With nine names and one hidden column, eight columns are displayed and
                // colNames[8] is read as the key.
                numNonDisplayColumns = 1;
                datefield = 3;
            }
            else if (entityType == PARTY)
            {
                fetchSize = party_maxRows_numbers;
                query = prepareStatement(dbCon, getSQLProperty("sasaml.createAlert.party.getNumbers"));
                colNames = new String[]
                { "PARTY_TAX_ID", "PARTY_NUMBER", "PARTY_STATUS_DESC",
                        "PARTY_DATE_OF_BIRTH", "STREET_ADDRESS_1",
                        "STREET_ADDRESS_2", "STREET_CITY_NAME",
                        "STREET_STATE_CODE", "PARTY_KEY" };
                numberColName = "PARTY_NUMBER";
                numNonDisplayColumns = 1;
                datefield = 3;
            }
            else
            {
                throw new ServiceException("Unsupported entityType value of " + entityType);
            }

            // Bound unchanged, without the % wrapping that getNames adds.
            query.setString(1, name);
            try
            {
                query.setMaxRows(fetchSize);
                query.setFetchSize(fetchSize);
            }
            catch (SQLException sqlexc)
            {
            }
            Locale locale = request.getLocale();
            // The short date style of the request's locale is built once and reused for every row.
            SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale);

            numbersSet = query.executeQuery();

            SearchQueryFrameContent results = new SearchQueryFrameContent();

            results.displayArray = new String[fetchSize][];
            results.valuesArray = new String[fetchSize][NUM_VALUE_ELEMENTS];

            int numDiplayableColumns = colNames.length - numNonDisplayColumns;
            int x = 0;
            while (x < fetchSize && numbersSet.next())
            {
                results.displayArray[x] = new String[numDiplayableColumns];

                for (int y = 0; y < numDiplayableColumns; y++)
                {
                    // Only the column at datefield is read as a date; a null date becomes an empty
                    // string rather than null.
                    if (y == datefield)
                    {
                        Date date = numbersSet.getDate(colNames[y]);
                        if (date != null)
                        {
                            results.displayArray[x][y] = dateFormat.format(date);
                        }
                        else
                        {
                            results.displayArray[x][y] = "";
                        }
                    }
                    else
                    {
                        results.displayArray[x][y] = results.escape(numbersSet.getString(colNames[y]));
                    }
                }

                // The name slot is filled from the argument, not from the row, so every row
                // carries the same escaped search name.
                results.valuesArray[x][NAME_INDEX] = results.escape(name);
                results.valuesArray[x][NUMBER_INDEX] = results.escape(numbersSet.getString(numberColName));
                results.valuesArray[x++][KEY_INDEX] = results.escape(numbersSet.getString(colNames[numDiplayableColumns]));
            }

            // Trims both arrays to the x rows read; the copy moves row references, so each copied
            // display row keeps the eight entries built above.
            if (x < fetchSize)
            {
                String[][] temp = results.valuesArray;
                results.valuesArray = new String[x][NUM_VALUE_ELEMENTS];
                System.arraycopy(temp, 0, results.valuesArray, 0, x);

                String[][] temp1 = results.displayArray;
                results.displayArray = new String[x][4];
                System.arraycopy(temp1, 0, results.displayArray, 0, x);

            }
            return results;
        }
        catch (java.sql.SQLException e)
        {
            if (e.getErrorCode() != ApplicationConstants.getSQLErrorCode(0))
            {
                throw e;
            }
            return new SearchQueryFrameContent();
        }
        finally
        {
            returnResultSet(numbersSet);
            returnStatement(query);
            returnConnection(dbCon);
            numbersSet = null;
            query = null;
            dbCon = null;
        }
    }

    /**
     * Supplies this service's logger to BaseService.
     */
    @Override
    protected Logger getLogger()
    {
        return _log;
    }
}
