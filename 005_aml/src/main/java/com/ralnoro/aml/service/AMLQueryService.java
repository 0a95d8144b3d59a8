/*
 * Runs SQL text that is stored in configuration under keys, and turns each result row into a
 * QueryResult of named, typed columns. executeQueryById looks up the SQL for each key, joins the
 * pieces, and fills format placeholders in two passes: first with checked ORDER BY column names,
 * then with a data-grid ORDER BY clause. It then adjusts the paging arguments and runs the
 * statement through JdbcTemplate. The short overload passes no grid sorting or paging, so only the
 * column-name pass can change its SQL.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.services.domain.QueryResult;
import com.ralnoro.aml.services.domain.QueryResultColumn;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Service for executing configured SQL queries looked up by key.
 */
@Service
public class AMLQueryService extends BaseService
{
	@Autowired private ConfigurationService configService ;
	private final Logger _log = Logger.getLogger( AMLQueryService.class );

	public AMLQueryService()
	{
		super();
	}

	/**
	 * Takes no initialization properties; the map is ignored.
	 */
	@Override
	public void init( final Map<String, String> initProperties )
			throws ServiceException
	{
	}

	public List<QueryResult> executeQueryById(
            final List<String> queryKeys, 
            final List<Object> args, 
            final List<String> argTypes, 
            final List<String> ordersBy, 
            boolean usePrettyFieldNames )
	    throws IOException,
	    	   ServiceException,
                SQLException
	{
        // Grid sorting, paging and column mapping are all null here, so the grid step leaves both
        // the SQL and the arguments as they are.
        return executeQueryById(queryKeys, args, argTypes, ordersBy, usePrettyFieldNames, null, null, null, null, null);
    }

	public List<QueryResult> executeQueryById(
            final List<String> queryKeys, 
            final List<Object> args, 
            final List<String> argTypes, 
            final List<String> orderBys,
            boolean usePrettyFieldNames, 
            List<SortBy> dataGridSortBys,
            Long dataGridOffset,
            Integer dataGridLimit,
            List<SortBy> orderByForDataGridPlan,
            String mapColumnIdForDataGridPlan ) 
            throws IOException,
                    ServiceException,
                    SQLException
	{
		// Pieces are joined in key order with one space between them, so keys whose SQL is "SELECT
		// x" and "WHERE y" give "SELECT x WHERE y".
		final StringBuffer sql = new StringBuffer();
		for ( final String key : queryKeys )
		{
			final String querySql = getSQLProperty( key );
			// One missing or empty key stops the call before any SQL runs.
			if ( ( querySql == null ) || ( querySql.length() == 0 ) )
			{
				throw new ServiceException( "No such query found: " + key );
			}

			if ( sql.length() > 0 )
			{
				sql.append(" ");
			}
			sql.append( querySql );
		}

		String sqlProperty = sql.toString();
		// Each piece is already non-empty, so this fails only for an empty key list or when every
		// piece is whitespace.
		if ( !StringUtils.hasText( sqlProperty ) )
		{
			throw new ServiceException( "No such query found: " + sqlProperty );
		}

		// Column substitution runs first, and its output becomes the format string for the grid
		// ORDER BY pass.
		sqlProperty = handleOrderBySubstitutionsReplacement(orderBys, sqlProperty);
		sqlProperty = handleDataGridPagingAndSorting(args, 
		                                             dataGridSortBys, 
		                                             dataGridOffset, 
		                                             dataGridLimit, 
		                                             orderByForDataGridPlan,
		                                             mapColumnIdForDataGridPlan,
		                                             sqlProperty);

		// create array to pass as varargs
		Object[] passedArgs = null;
		// The array is built after the paging step, so it holds the list as it stands once
		// setPagingArguments has received it; null args leaves it null.
		if(args != null)
		{
	        passedArgs = new Object[args.size()];
	        passedArgs = args.toArray(passedArgs);
		}

		// define callback on-the-fly
		final ResultSetExtractor<List<QueryResult>> rse = new ResultSetExtractor<List<QueryResult>>() 
		{
		    public List<QueryResult> extractData(ResultSet rs) throws SQLException, DataAccessException
		    {
		        final List<QueryResult> rList = new ArrayList<QueryResult>();
        		while ( rs.next() )
        		{
        			final QueryResult qr = new QueryResult();
        			rList.add( qr );
        			
        			// Loop through the fields, adding them
        			for ( int i = 1 ; i <= rs.getMetaData().getColumnCount() ; i++ )
        			{
        				// Add the value
        				Object o = rs.getObject( i );
        				
        				// Make the name pretty
        				String name = null;
        				// Pretty names come from toCamelCase; otherwise the raw column label is
        				// lower-cased.
        				if (usePrettyFieldNames)
        				{
        				    name = toCamelCase( rs.getMetaData().getColumnName( i ) );
        				}
        				else
        				{
	                        name = rs.getMetaData().getColumnName( i );
	                        if (name != null)
	                        {
	                            name = name.toLowerCase();
	                        }
      				    }
        				
        				// A blank or null name falls back to the 1-based column index, so an
        				// unnamed third column is stored as "3".
        				if (!StringUtils.hasText(name))
        				{
        				    name = String.valueOf(i);
        				}
        				
        				// The JDBC type code is kept with the value for later interpretation.
        				final int columnType = rs.getMetaData().getColumnType( i );
        				
        				final QueryResultColumn qr2 = new QueryResultColumn( name, o, columnType );
        				qr.addQueryResultColumn( qr2 );
        			}
        		} // while (<rows>)
    			return rList;
		    }
		};

        // perform the query
		List<QueryResult> rList = jdbcTemplate.query(sqlProperty, rse, passedArgs);

		return rList;
	}

    /**
     * Grid sorting replaces a %s placeholder with an ORDER BY string built from the sort lists,
     * with names translated through an optional column map. Paging turns a zero-based offset and a
     * limit into inclusive one-based start and end indexes for setPagingArguments.
     */
    private String handleDataGridPagingAndSorting(final List<Object> args,
                                                  List<SortBy> dataGridSortBys,
                                                  Long dataGridOffset,
                                                  Integer dataGridLimit,
                                                  List<SortBy> orderByForDataGridPlan,
                                                  String mapColumnIdForDataGridPlan,
                                                  String sqlProperty)
        throws ServiceException,
               SQLException
    {
        if ((dataGridSortBys != null && !dataGridSortBys.isEmpty()) ||
            (orderByForDataGridPlan != null && !orderByForDataGridPlan.isEmpty()))
        {
            HashMap<String, String> columnsMap = new HashMap<String, String>();

            // The mapping id names another configured property, whose entries translate grid
            // column ids to table columns.
            if (StringUtils.hasText(mapColumnIdForDataGridPlan))
            {
                // if mapping Id is provided, map the columns to the table columns
                String columnsMapString = getSQLProperty(mapColumnIdForDataGridPlan);

                if (StringUtils.hasText(columnsMapString))
                {
                    List<String> columnsList = getListFromStringList(columnsMapString);

                    if (columnsList != null)
                    {
                        for (String columnPair : columnsList)
                        {
                            // "name=T.NAME" maps NAME to T.NAME, and a bare "ID" maps ID to
                            // itself; an entry with more than one "=" is skipped.
                            String[] split = columnPair.split("=");
                            // Using the uppercase on the key and the value
                            if (split.length == 1)
                            {
                                columnsMap.put(split[0].toUpperCase().trim(), split[0].toUpperCase().trim());
                            }
                            else if (split.length == 2)
                            {
                                columnsMap.put(split[0].toUpperCase().trim(), split[1].toUpperCase().trim());
                            }
                        }
                    }
                }
            }

            String orderBySQLString = getOrderBySQLString(dataGridSortBys, columnsMap, orderByForDataGridPlan);
            
            sqlProperty = String.format(sqlProperty, orderBySQLString);
        }
        
        // Paging applies if either value is given, even when no sorting was requested.
        if (dataGridOffset != null || dataGridLimit != null)
        {
            // handle paging arguments for the main query
            int maxResults = 0;
            // Offset 20 becomes start index 21; a null or negative offset starts at 1.
            if (dataGridOffset != null && dataGridOffset >=0)
            {
                // offset is zero based
                dataGridOffset = dataGridOffset+1;
            }
            else
            {
                dataGridOffset = 1L;
                
            }
            long endIndex = Integer.MAX_VALUE;
            // With limit 10 and start 21 the end is 30; without a limit the end is
            // Integer.MAX_VALUE.
            if (dataGridLimit != null)
            {
                // compute the upper range
                endIndex = dataGridOffset + dataGridLimit -1;
            }
            setPagingArguments(args, dataGridOffset, endIndex);
        }
        return sqlProperty;
    }



    /**
     * Each non-empty entry must be letters, digits or underscores unless the check is switched
     * off. Entries then fill the SQL's format placeholders in list order.
     */
    private String handleOrderBySubstitutionsReplacement(final List<String> orderBys, String sqlProperty) throws ServiceException
    {
        if (orderBys != null)
                {
                    final List<String> sortList = new ArrayList<String>();
                    final List<Object> updatedArgs = new ArrayList<Object>();
        
                    for (final String orderBy : orderBys)
                    {
                        // An empty entry still fills its placeholder with nothing, so later names
                        // line up with later placeholders; ["", "NAME"] blanks the first %s and
                        // puts NAME in the second.
                        if (orderBy.isEmpty())
                        {
                            sortList.add("");
                            continue;
                        }
        
                        // Only alphanumeric column names are allowed, unless the check is switched off in the configuration
                        if (!orderBy.matches("[a-zA-Z0-9_]*") &&
                                !shouldOverrideSqlInjectionCheck())
                        {
                            throw new ServiceException("Unexpected column name: " + orderBy);
                        }
                        sortList.add(orderBy);
                    }
                
                    // This is empty only when orderBys is empty, in which case the SQL is not
                    // formatted at all.
                    if (!sortList.isEmpty())
                    {
                        // Substitute the column names into the format placeholders of the SQL
                        sqlProperty = String.format(sqlProperty, sortList.toArray());
                    }
                }
        
                return sqlProperty;
            }

	private boolean shouldOverrideSqlInjectionCheck()
	{
	    // Only a value of "false", in any case, disables the column-name check; a missing or other
	    // value keeps it on.
	    final String substitutionsCheck = configService.getProperty("aml.query.substitutions.check");
	    if ("FALSE".equalsIgnoreCase(substitutionsCheck))
	    {
	        return true;
	    }
        return false;
	}

	@Override
	protected Logger getLogger( )
	{
		return _log;
	}

}
