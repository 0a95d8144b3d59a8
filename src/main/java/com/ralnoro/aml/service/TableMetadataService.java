/*
 * Caches the search tables and their columns, read by two configured SQL statements, and hands
 * them to callers as maps of named values. init loads the cache at start-up, getTables reloads it
 * after clearCache has dropped it, and every public query reads through getTables. The cache is a
 * TreeMap keyed by table UI name. Table rows are read first; rows whose name contains a colon add
 * SQL expression fragments to a table read earlier. Column rows are then attached to their tables,
 * and the new map replaces the cached one only when both reads succeed.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.ColumnMetadata;
import com.ralnoro.aml.content.TableMetadata;
import com.ralnoro.aml.service.util.SearchUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class TableMetadataService extends BaseService
{
    /**
     * Splits a fragment row's name from its base table, e.g. the row "ACCT:2" extends table
     * "ACCT".
     */
    private static final char FRAGMENT_SEPARATOR = ':';
    
    private final Logger _log = Logger.getLogger(TableMetadataService.class);

    /**
     * Null until loaded and again after clearCache.
     */
    private SortedMap<String, TableMetadata> tables = null;

    @Override
    public void init(Map<String, String> initProperties) throws ServiceException
    {
        // If the load below throws, tables stays null and getTables loads again on next use.
        setInitialized(true);
        loadTableMetadata();
    }
    
    /**
     * Lists tables whose search level is neither GRF nor DTL, each as a map of name, SQL
     * expression, localized description and search level, sorted by description ignoring case.
     */
    public List<Map<String, String>> getSearchTablesList(Locale locale) throws ServiceException    
    {
        SortedMap<String, TableMetadata> tableMetadata = getTables();
        List<Map<String, String>> tablesList = new ArrayList<Map<String, String>>(tableMetadata.size());

        for(Map.Entry<String, TableMetadata> tableEntry : tableMetadata.entrySet())
        {
            TableMetadata table = tableEntry.getValue();

            if(!table.getSearchLevel().equals("GRF") && !table.getSearchLevel().equals("DTL"))
            {
                Map<String, String> tabMap = new HashMap<String, String>();
                tabMap.put("tableUiName", table.getName());
                tabMap.put("tableExpressionText", table.getSqlExpression());
                tabMap.put("tableLabelDesc", table.getDescription(locale));
                tabMap.put("tableSearchLevelCode", table.getSearchLevel());
                tablesList.add(tabMap);
            }
        }
        
        // Reorders the name-ordered TreeMap entries by localized description, e.g. "accounts"
        // sorts before "Parties".
        Collections.sort(tablesList, new Comparator<Map<String, String>>()
        {
            @Override
            public int compare(Map<String, String> o1, Map<String, String> o2)
            {
                return o1.get("tableLabelDesc").compareToIgnoreCase(o2.get("tableLabelDesc"));
            }
        });
        
        return tablesList;
    }

    /**
     * Applies the same filter, map keys and ordering as getSearchTablesList.
     */
    public List<Map<String, String>> getGraphTablesList(Locale locale) throws ServiceException
    {
        SortedMap<String, TableMetadata> tableMetadata = getTables();
        List<Map<String, String>> tablesList = new ArrayList<Map<String, String>>(tableMetadata.size());

        for(Map.Entry<String, TableMetadata> tableEntry : tableMetadata.entrySet())
        {
            TableMetadata table = tableEntry.getValue();

            if(!table.getSearchLevel().equals("GRF") && !table.getSearchLevel().equals("DTL"))
            {
                Map<String, String> tabMap = new HashMap<String, String>();
                tabMap.put("tableUiName", table.getName());
                tabMap.put("tableExpressionText", table.getSqlExpression());
                tabMap.put("tableLabelDesc", table.getDescription(locale));
                tabMap.put("tableSearchLevelCode", table.getSearchLevel());
                tablesList.add(tabMap);
            }
        }
        
        Collections.sort(tablesList, new Comparator<Map<String, String>>()
        {
            @Override
            public int compare(Map<String, String> o1, Map<String, String> o2)
            {
                return o1.get("tableLabelDesc").compareToIgnoreCase(o2.get("tableLabelDesc"));
            }
        });
        
        return tablesList;
    }
    
    /**
     * Returns one table's fields under the same keys as the list methods; an unknown name leaves
     * table null, so the first getter call throws NullPointerException.
     */
    public Map<String, String> getTableMetadata(String tableName, Locale locale) throws ServiceException
    {
        TableMetadata table = getTables().get(tableName);

        Map<String, String> tabMap = new HashMap<String, String>();
        tabMap.put("tableUiName", table.getName());
        tabMap.put("tableExpressionText", table.getSqlExpression());
        tabMap.put("tableLabelDesc", table.getDescription(locale));
        tabMap.put("tableSearchLevelCode", table.getSearchLevel());

        return tabMap;
    }
    
    /**
     * Flattens each column into a map that also repeats its table's name, expression and
     * description, in the order the column rows were read. A missing table, or one without
     * columns, throws ServiceException when required is true and returns null otherwise.
     */
    public List<Map<String, Object>> getColumnsList(String tableName, boolean required, Locale locale) throws ServiceException
    {
        TableMetadata table = getTables().get(tableName);

        if (table == null || CollectionUtils.isEmpty(table.getColumns()))
        {
            if (required)
            {
                throw new ServiceException(MessageFormat.format("Error getting a list of columns for table {0}", tableName));
            }
            return null;
        }
        
        List<Map<String, Object>> columnsList = new ArrayList<Map<String, Object>>(table.getColumns().size());
        
        for(ColumnMetadata column : table.getColumns())
        {
            Map<String, Object> colMap = new HashMap<String, Object>();
            
            colMap.put("columnUiName", column.getName());
            colMap.put("columnExpressionText", column.getSqlExpression());
            colMap.put("columnLabelDesc", column.getDescription(locale));
            colMap.put("tableUiName", table.getName());
            colMap.put("tableExpressionText", table.getSqlExpression());            
            colMap.put("tableLabelDesc", table.getDescription(locale));
            colMap.put("formatCode", column.getFormatCode());
            colMap.put("formatModifierText", column.getFormatModifier());
            colMap.put("groupUiName", column.getGroupName());
            colMap.put("groupLabelDesc", column.getGroupDescription(locale));
            colMap.put("groupPositionNumber", column.getGroupPosition());
            colMap.put("columnPositionNumber", column.getPosition());
            colMap.put("columnDisplayLevelCode", column.getDisplayLevel());
            colMap.put("columnSearchLevelCode", column.getSearchLevel());
            colMap.put("sortedByPositionNumber", column.getSortedByPosition());
            colMap.put("localKeyDbName", column.getJoinColumn());
            colMap.put("remoteKeyDbName", column.getJoinTableColumn());
            colMap.put("remoteTableUiName", column.getJoinTable());
            
            columnsList.add(colMap);
        }
        
        return columnsList;
    }    
    
    /**
     * Loads lazily whenever the cache is null, as after clearCache or a failed load.
     */
    private SortedMap<String, TableMetadata> getTables() throws ServiceException
    {
        if(tables == null)
        {
            loadTableMetadata();
        }

        return tables;
    }
    
    /**
     * Drops the cached table metadata; it is loaded again on next use.
     */
    public void clearCache()
    {
        tables = null;
    }

    public List<String> getQueryFragments(String baseTableUIName) throws ServiceException
    {
        // Returns the fragment list collected for the base table; an unknown name throws
        // NullPointerException.
        return getTables().get(baseTableUIName).getSqlExpressionFragments();
    }

    /**
     * Builds a new map over one connection held for both reads and assigns it only after the
     * column read returns, so a failure keeps the previous cache.
     */
    private void loadTableMetadata() throws ServiceException
    {
        Connection connection = null;
        try
        {
            connection = getConnection();
            SortedMap<String, TableMetadata> tableMetadata = new TreeMap<String, TableMetadata>();

            String sqlStatement = getSQLProperty("sasaml.tableMetadata.loadTableMetadata");
            PreparedStatement preparedStatement = prepareStatement(connection, sqlStatement);

            TableMetadata table = null;
            
            try
            {
                ResultSet resultSet = preparedStatement.executeQuery();

                while(resultSet.next())
                {
                    String tableName = resultSet.getString("table_ui_name");
                    // The prefix is looked up in the map built so far, so a base row must come
                    // before its fragments or table is null. Each fragment also sets the base
                    // table's expression to null.
                    if(tableName.indexOf(FRAGMENT_SEPARATOR) >= 0)
                    {
                        // This is a query expression fragment extending a table
                        String baseTableName = tableName.substring(0, tableName.indexOf(FRAGMENT_SEPARATOR));
                        table = tableMetadata.get(baseTableName);
                        table.getSqlExpressionFragments().add(resultSet.getString("table_expression_text"));
                        table.setSqlExpression(null);
                    }
                    else
                    {
                        table = new TableMetadata();
                        table.setName(resultSet.getString("table_ui_name"));
                        table.setDescription(resultSet.getString("table_label_desc"));
                        table.setSqlExpression(resultSet.getString("table_expression_text"));
                        table.setSearchLevel(resultSet.getString("table_search_level_code"));
                        tableMetadata.put(table.getName(), table);
                    }
                }

            }
            catch(SQLException e)
            {
                // Any SQL error is wrapped in ServiceException carrying the statement text and the
                // driver's message.
                throw new ServiceException(SearchUtil.getSearchExceptionExplanation("read column metadata", sqlStatement, "in SearchService") + e.getMessage(), e);
            }
            finally
            {
                // The statement is returned before the column read prepares its own on the same
                // connection.
                returnStatement(preparedStatement);
            }

            loadColumnMetadata(connection, tableMetadata);
            
            this.tables = tableMetadata;

        }
        finally
        {
            returnConnection(connection);
        }
    }

    /**
     * Adds a ColumnMetadata to the table named in each column row, in result-set order. The
     * current table is looked up again only when the name changes, so rows grouped by table need
     * one lookup per table; a name absent from the map leaves table null and the add below throws
     * NullPointerException.
     */
    private void loadColumnMetadata(Connection connection, Map<String, TableMetadata> tableMetadata) throws ServiceException
    {
        String sqlStatement = getSQLProperty("sasaml.tableMetadata.loadColumnMetadata");
        PreparedStatement preparedStatement = prepareStatement(connection, sqlStatement);

        TableMetadata table = null;
        
        try
        {
            ResultSet resultSet = preparedStatement.executeQuery();

            while(resultSet.next())
            {
                String tableName = resultSet.getString("table_ui_name");
                if(table == null || !table.getName().equals(tableName))
                {
                    table = tableMetadata.get(tableName);                    
                }

                ColumnMetadata column = new ColumnMetadata();

                column.setName(resultSet.getString("column_ui_name"));
                column.setSqlExpression(resultSet.getString("column_expression_text"));
                column.setDescription(resultSet.getString("column_label_desc"));
                column.setFormatCode(resultSet.getString("format_code"));
                column.setFormatModifier(resultSet.getString("format_modifier_text"));
                column.setDisplayLevel(resultSet.getString("column_display_level_code"));
                column.setGroupName(resultSet.getString("group_ui_name"));
                // getInt returns 0 for SQL NULL, so missing positions read as 0.
                column.setGroupPosition(resultSet.getInt("group_position_number"));
                column.setPosition(resultSet.getInt("column_position_number"));
                column.setSortedByPosition(resultSet.getInt("sorted_by_position_number"));
                column.setSearchLevel(resultSet.getString("column_search_level_code"));
                column.setJoinColumn(resultSet.getString("local_key_db_name"));
                column.setJoinTable(resultSet.getString("remote_table_ui_name"));
                column.setJoinTableColumn(resultSet.getString("remote_key_db_name"));
                
                table.getColumns().add(column);
            }

        }
        catch(SQLException e)
        {
            throw new ServiceException(SearchUtil.getSearchExceptionExplanation("read column metadata", sqlStatement, "in SearchService") + e.getMessage(), e);
        }
        finally
        {
            returnStatement(preparedStatement);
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
