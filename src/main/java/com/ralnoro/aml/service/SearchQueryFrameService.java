/*
 * Looks up accounts, parties or households for a search frame in two steps, with the kind chosen
 * by an int code. getNames returns names that contain a typed fragment. getNumbersForName takes
 * one chosen name and returns its rows: the display columns for each row, plus a {name, number,
 * key} triple. init must run first, because its per-kind caps both limit each query and size the
 * result arrays; if the caps stay 0, both lookups return empty arrays. Each method borrows a
 * connection, a statement and a result set from the base service and returns them in finally.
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
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class SearchQueryFrameService extends BaseService
{
	public static final int ACCOUNT         = 0;
	public static final int PARTY           = 1;
	public static final int HOUSEHOLD       = 2;
	/**
	 * TRANSACTION has no branch of its own: it takes the household path in both lookups, as does
	 * any value other than ACCOUNT or PARTY.
	 */
	public static final int TRANSACTION     = 3;

	/**
	 * Width of each valuesArray row built by getNumbersForName; the three *_INDEX constants name
	 * its slots.
	 */
	public static final int NUM_VALUE_ELEMENTS              =3;
	public static final int NAME_INDEX                      =0;
	public static final int NUMBER_INDEX                    =1;
	public static final int KEY_INDEX                       =2;

	/**
	 * Per-kind row caps, one for name searches and one for number searches; each stays 0 until
	 * init sets it.
	 */
	int account_maxRows_names=0;
	int account_maxRows_numbers=0;
	int party_maxRows_names=0;
	int party_maxRows_numbers=0;
	int household_maxRows_names=0;
	int household_maxRows_numbers=0;
  
    public void init(Properties initProperties) throws ServiceException
    {
    	//read customer config properties
    	account_maxRows_names = Integer.parseInt(initProperties.getProperty("sasaml.searchQueryFrame.accountName.maxRowsRetrieved"));
    	account_maxRows_numbers = Integer.parseInt(initProperties.getProperty("sasaml.searchQueryFrame.accountNumber.maxRowsRetrieved"));
    	party_maxRows_names = Integer.parseInt(initProperties.getProperty("sasaml.searchQueryFrame.partyName.maxRowsRetrieved"));
    	party_maxRows_numbers = Integer.parseInt(initProperties.getProperty("sasaml.searchQueryFrame.partyNumber.maxRowsRetrieved"));
    	household_maxRows_names = Integer.parseInt(initProperties.getProperty("sasaml.searchQueryFrame.householdName.maxRowsRetrieved"));
    	household_maxRows_numbers = Integer.parseInt(initProperties.getProperty("sasaml.searchQueryFrame.householdNumber.maxRowsRetrieved"));
    }
  
	/**
	*	Get all names that contain 'name' 
	*/
	public SearchQueryFrameContent getNames(String name,int entityType) throws SQLException, ServiceException
	{
		int fetchSize;
		int x;
		Connection 	dbCon = null;
		PreparedStatement   query = null;
		ResultSet   		namesSet = null;
		String		columnName;

		try{

			dbCon = getConnection();
      
			// Each branch sets the row cap, the configured query and the column whose value is
			// returned for that kind.
			if( entityType == ACCOUNT )
			{
				fetchSize=account_maxRows_names;
		 		query = prepareStatement(dbCon, getSQLProperty("sasaml.createAlert.account.getNames"));
				columnName="ACCOUNT_NAME";

			}
			else if( entityType == PARTY )
			{

				fetchSize=party_maxRows_names;
				query = prepareStatement(dbCon, getSQLProperty("sasaml.createAlert.party.getNames"));
				columnName="PARTY_NAME";

			}
			else
			{
				fetchSize=household_maxRows_names;
				query = prepareStatement(dbCon, getSQLProperty("sasaml.createAlert.household.getNames"));
				columnName="HEAD_OF_HOUSEHOLD_NAME";
			}
     
			// Wrapping the fragment in % makes a substring match when the configured SQL compares
			// parameter 1 with LIKE; for example, "smi" is bound as "%smi%".
			query.setString( 1, '%'+name+'%' );
		 
			//limit the number of rows retrieved
			try
			{
				// The row cap matters below: the result array is sized to fetchSize, and the loop
				// stops reading once that many rows are stored.
				query.setMaxRows(fetchSize);
				query.setFetchSize(fetchSize);
			}
			catch( SQLException se )
			{
					;	//ignore if the jdbc driver does not support limiting rows.  This indicates that the 
						//non-supporting driver is being used.
			}
       		namesSet = query.executeQuery();
        	SearchQueryFrameContent results = new SearchQueryFrameContent();
			// Rows are allocated for the full cap before the number of matches is known; only
			// column 0 is filled below, so column 1 stays null.
			results.valuesArray= new String[fetchSize][2];
        
        	//Store the retrieved values in the Content object
        	x=0;
         	// Testing x before next() keeps a driver that ignored setMaxRows from overrunning the
         	// array, and stops the cursor after the last row that is stored.
         	while( x < fetchSize && namesSet.next() ) 
			{ 	
		  		results.valuesArray[x++][0]=results.escape( namesSet.getString( columnName ) );	
         	}
       
			//if row count is different than requested fetch size, create new arrays of the correct size
        	if( x < fetchSize )
        	{
     			// Trims the array to the real count: with a cap of 50 and 7 matches, the first 7
     			// row references are copied into a 7-row array.
     			String[][] temp2 = results.valuesArray;
		 		results.valuesArray = new String[x][2];
        		System.arraycopy(temp2, 0, results.valuesArray, 0, x);
         	}
			
			return results;
       	}
       	catch(SQLException e)
      	{
	     	// Only the error code mapped to TOO_MANY_ROWS_ON_INDEXED_QUERY becomes an empty
	     	// content object; any other SQLException reaches the caller after finally runs.
	     	if (e.getErrorCode() == ApplicationConstants.getSQLErrorCode(ApplicationConstants.TOO_MANY_ROWS_ON_INDEXED_QUERY))
		 		return new SearchQueryFrameContent();
	     	else
                throw(e); //throw the sql exception which caller should handle
      	}
      	finally{
        	// Runs on success, on the swallowed error and on rethrow; namesSet or query can still
        	// be null if the failure came before they were assigned.
        	returnResultSet(namesSet);
         	returnStatement(query);
         	returnConnection(dbCon);

        	namesSet=null;
         	query=null;
         	dbCon=null;
      	}		
	}

	/**
	*	Get the display rows and {name, number, key} values for the given 'name' 
	*/
	public SearchQueryFrameContent getNumbersForName(String name,int entityType,HttpServletRequest request) throws SQLException, ServiceException
	{

		int fetchSize;
		int y;
		int x;
		Connection 	dbCon = null;
		PreparedStatement   query = null;
		ResultSet   		numbersSet = null;	
		String columnValues[];
		String numCol;
		int numNonDisplayColumns=0;
		int numDiplayableColumns=0;
		int datefield=-1;

		try{

			dbCon = getConnection();
			// Each branch picks the row cap, the query and an ordered column list whose last entry
			// is the key; numNonDisplayColumns=1 keeps that key out of the display rows.
			if( entityType == ACCOUNT )
			{
				fetchSize=account_maxRows_numbers;
				query = prepareStatement(dbCon, getSQLProperty("sasaml.createAlert.account.getNumbers"));
				String[] accountColumns = { "ACCOUNT_TAX_ID","ACCOUNT_NUMBER","ACCOUNT_STATUS_DESC","ACCOUNT_OPEN_DATE","MAILING_ADDRESS_1","MAILING_ADDRESS_2","MAILING_CITY_NAME","MAILING_STATE_CODE","ACCOUNT_KEY" };       
				columnValues  = accountColumns;
				numCol="ACCOUNT_NUMBER";
				numNonDisplayColumns=1;
				// Index 3 (open date here, date of birth for parties) is read with getDate and
				// formatted, not read as a string.
				datefield=3;
			}
			else if( entityType == PARTY )
			{
				fetchSize=party_maxRows_numbers;
				query = prepareStatement(dbCon, getSQLProperty("sasaml.createAlert.party.getNumbers"));
				String[] partyColumns = { "PARTY_TAX_ID","PARTY_NUMBER","PARTY_STATUS_DESC","PARTY_DATE_OF_BIRTH","STREET_ADDRESS_1","STREET_ADDRESS_2","STREET_CITY_NAME","STREET_STATE_CODE","PARTY_KEY" };
				columnValues  = partyColumns;
				numCol="PARTY_NUMBER";
				numNonDisplayColumns=1;
				datefield=3;
			}
			else
			{
				fetchSize=household_maxRows_numbers;
				query = prepareStatement(dbCon, getSQLProperty("sasaml.createAlert.household.getNumbers"));
				String[] householdColumns ={ "HOUSEHOLD_NUMBER","PHONE_NUMBER_1","PHONE_NUMBER_2","HOUSEHOLD_TYPE_DESC","HOUSEHOLD_KEY" };
				columnValues  = householdColumns;
				numCol="HOUSEHOLD_NUMBER";
				// datefield stays -1 for households, so no household column is formatted as a
				// date.
				numNonDisplayColumns=1;
			}
      
			// Unlike getNames, the name is bound without wildcards.
			query.setString( 1, name );

			//limit the number of rows retrieved 
			try
			{
				query.setMaxRows(fetchSize);
				query.setFetchSize(fetchSize);
			}
			catch( SQLException se )
			{
					;	//ignore if the jdbc driver does not support limiting rows.  This indicates that the 
						//non-supporting driver is being used.
			}


        	Locale locale = request.getLocale();
            // A short date style in the requesting user's locale, so the same date shows in each
            // user's usual numeric order.
            SimpleDateFormat sdf = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT, locale);

        	numbersSet = query.executeQuery();

         	SearchQueryFrameContent results = new SearchQueryFrameContent();
         	// Inner display rows are created per fetched row below; value rows are allocated up
         	// front with three slots.
         	results.displayArray = new String[fetchSize][];	
			results.valuesArray= new String[fetchSize][NUM_VALUE_ELEMENTS];

         	// Account and party have 9 columns, so 8 are displayed (indexes 0–7); household has 5,
         	// so 4 are displayed.
         	numDiplayableColumns=columnValues.length-numNonDisplayColumns;
         	x=0;
         	while( x < fetchSize && numbersSet.next() ) 
			{ 
		    
		    	results.displayArray[x]=  new String[numDiplayableColumns];

		    	for( y=0; y<numDiplayableColumns ; y++ )
		    	{
                                // A null date becomes an empty string instead of being passed to
                                // format.
                                if (y==datefield) 
                                {
                                  Date date = numbersSet.getDate( columnValues[y] ); 
			          if (date!=null)
			          {
                                    results.displayArray[x][y]=sdf.format(date);
				  }
			          else
			          {
				    results.displayArray[x][y]="";
				  }
                                  }
                                else {
				    results.displayArray[x][y]=results.escape( numbersSet.getString( columnValues[y] ) ) ;
                                }
		    	 }

                 // after the loop y is the index of the key column, the first non-displayed one
                 results.valuesArray[x][NAME_INDEX]=results.escape(name);	 
		   	  	 // The number is read again by name, even though it is usually among the display
		   	  	 // columns, so that it lands in its own slot.
		   	  	 results.valuesArray[x][NUMBER_INDEX]=results.escape( numbersSet.getString( numCol ) );	
                 // x is incremented only on the last write, so all three slots go into the same
                 // row.
                 results.valuesArray[x++][KEY_INDEX]=results.escape( numbersSet.getString( columnValues[y] ) );

		  
		     }
       
			 //if row count is different than requested fetch size, create new arrays of the correct size
             if( x < fetchSize )
             {
     				 // Both arrays are trimmed to the fetched count, for the same reason as in
     				 // getNames.
     				 String[][] temp2 = results.valuesArray;
                     results.valuesArray = new String[x][NUM_VALUE_ELEMENTS];
     				 System.arraycopy(temp2, 0, results.valuesArray, 0, x);

     				 String[][] temp1 = results.displayArray;
                     // arraycopy copies the original row references over the 4-wide rows just
                     // allocated, so each row keeps the length it was built with (8 for account
                     // and party, 4 for household).
                     results.displayArray= new String[x][4];
     				 System.arraycopy(temp1, 0, results.displayArray, 0, x);

      		 }
      	 
      		 return results;
      
		}

		catch(SQLException e)
      	{
	        // Same error-code rule as in getNames: that one code gives an empty result, and
	        // anything else is rethrown.
	        if (e.getErrorCode() == ApplicationConstants.getSQLErrorCode(ApplicationConstants.TOO_MANY_ROWS_ON_INDEXED_QUERY))
		 				return new SearchQueryFrameContent();
	   		else
                throw(e); //throw the sql exception which caller should handle
      	}

      	finally{
				// Cleanup runs on every path; numbersSet and query may still be null here.
				returnResultSet(numbersSet);
         		returnStatement(query);
         		returnConnection(dbCon);
 
        		 numbersSet=null;
         		query=null;
         		dbCon=null;
      	} 

   }

}
