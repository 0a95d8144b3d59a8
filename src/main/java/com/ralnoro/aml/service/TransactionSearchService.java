package com.ralnoro.aml.service;

import com.ralnoro.aml.constants.AMLConstants;
import com.ralnoro.aml.content.CustomerTransactionListContent;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.services.dao.TransactionJDBCDAO;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.util.UserCapability;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Business methods for searching transactions.
 */
@Service
public class TransactionSearchService extends TransactionQueryService {

    @Autowired
    private TransactionJDBCDAO transactionsDAO;

    /**
     * Gets the transactions list.
     *
     * @param queryOptions Filter, total record count, start and end record on current page, sorting options
     * @return Transactions list that meet the filter criteria and the total number of records that meet the criteria in queryOptions
     * @throws ServiceException Service exception
     */
    public ListWithTotalCount<CustomerTransactionListContent> getTransactions(AMLQueryOptions queryOptions) throws ServiceException {
        this.verifyUserIsAuthorized(UserCapability.SEARCH_TRANSACTIONS);

        String originalSql = this.getSQLProperty("sasaml.transactionsearch.sql");
        Long start = this.getStart(queryOptions);
        // The end index is derived from the start, with the default page size when no limit is given.
        long endIndex = this.getEnd(queryOptions, start, AMLConstants.DEFAULT_PAGING_LIMIT_SIZE);

        List<Object> queryArguments = new ArrayList<Object>();
        String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), this.getPropertyToColumnMapping(), this.getDefaultSortBy(), this.getSortKeyProperties());
        // The filter builder adds bind values to queryArguments, which the count query and the
        // page query share.
        String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, this.getTransactionsQueryPropertyOverrides());

        String sql = this.addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);

        try {
            String baseSqlCount = getSQLProperty("sasaml.transactionsearch.count.sql");
            // The count query reuses the same filter SQL, with no ORDER BY, so that the total
            // matches the rows being paged.
            String sqlCount = this.addWhereFilterAndOrderClause(baseSqlCount, listQueryHelper.addWhereAndSeparator(queryFiltersSql), null, true);
            Long transactionsCount = transactionsDAO.getTransactionsTotalCount(sqlCount, queryArguments);

            // Paging arguments are added only after the count runs, so the count query receives
            // only the filter values.
            listQueryHelper.setPagingArguments(start, endIndex, queryArguments);
            return new ListWithTotalCount<CustomerTransactionListContent>(transactionsDAO.getTransactions(sql, queryArguments), new Long(transactionsCount));
        } catch (SQLException se) {
            throw new ServiceException("Error getting transactions", se);
        }
    }

}
