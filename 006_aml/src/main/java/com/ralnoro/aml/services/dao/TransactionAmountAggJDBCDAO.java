package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.TransactionAmountAggregate;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

/**
 * Loads transaction amount aggregates and maps them to beans.
 */
@Repository
public class TransactionAmountAggJDBCDAO extends BaseJDBCTemplateDAO {

	/**
	 * Logger is per concrete class, so log output names the runtime subclass.
	 */
	private final Logger _log = LogManager.getLogger(this.getClass());

	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Maps result set row to instance of TransactionAmountAggregate.
	 */
	protected class TxAggRowMapper extends BaseRowMapper<TransactionAmountAggregate> {
		@Override
		public TransactionAmountAggregate mapRowImpl(ResultSet result,
				int rowNum) throws SQLException {
			TransactionAmountAggregate txAggContent = new TransactionAmountAggregate();
			// The column aliases group, groupBy and amount must be produced by the caller-supplied
			// SQL.
			txAggContent.setGroupByValue(getTrimmedString("group"));
			txAggContent.setGroupBy(getTrimmedString("groupBy"));
			txAggContent.setAmount(getDouble("amount"));
			return txAggContent;
		}
	}
	
	/**
	 * Executes query to load transaction amount aggregates and maps them to
	 * beans.
	 * 
	 * @param aggType
	 *            aggregate type (not used by the query)
	 * @param transactionsQuerySql
	 *            query string requesting transaction amount aggregates
	 * @param queryArguments
	 *            values for SQL statement parameter symbols
	 */
	public List<TransactionAmountAggregate> getTxAggregates(String aggType,
			String transactionsQuerySql, List<Object> queryArguments)
			throws ServiceException, SQLException {
		// A null argument list passes a null array, so the SQL must then contain no placeholders.
		Object[] args = null;
		if (queryArguments != null)
			args = queryArguments.toArray();
		// aggType does not take part here; results depend only on the SQL and arguments.
		List<TransactionAmountAggregate> txAggregates = queryForList(transactionsQuerySql, new TxAggRowMapper(), args);
		return txAggregates;
	}
}
