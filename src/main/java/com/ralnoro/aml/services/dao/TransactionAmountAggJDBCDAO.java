/*
 * Runs a caller-built aggregate query and returns its rows as TransactionAmountAggregateContent,
 * mapped through the inner TxAggRowMapper.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.content.TransactionAmountAggregateContent;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class TransactionAmountAggJDBCDAO extends BaseJDBCTemplateDAO
{
	private final Logger _log = Logger.getLogger(getClass());

	@Override
	protected Logger getLogger()
	{
		return _log;
	}

	/**
	 * The query must alias its columns exactly as group, groupBy and amount. group fills the
	 * group-by value, groupBy fills the group-by field, and amount is read as a double.
	 */
	protected class TxAggRowMapper extends BaseRowMapper<TransactionAmountAggregateContent>
	{
		@Override
		public TransactionAmountAggregateContent mapRowImpl(final ResultSet result, final int rowNum) throws SQLException
		{
			final TransactionAmountAggregateContent txAggContent = new TransactionAmountAggregateContent();

			txAggContent.setGroupByValue(getTrimmedString("group"));
			txAggContent.setGroupBy(getTrimmedString("groupBy"));
			txAggContent.setAmount(getDouble("amount"));

			return txAggContent;
		}

	}

	/**
	 * Runs transactionsQuerySql with queryArguments bound in list order, and a null list runs it
	 * with no bound parameters. The result has one entry per returned row.
	 */
	public List<TransactionAmountAggregateContent> getTxAggregates(final String aggType, final String transactionsQuerySql,
			final List<Object> queryArguments) throws ServiceException, SQLException
	{
		Object[] args = null;
		if (queryArguments != null)
		{
			args = queryArguments.toArray();
		}

		final List<TransactionAmountAggregateContent> txAggregates = this.jdbcTemplate.query(transactionsQuerySql, new TxAggRowMapper(), args);
		return txAggregates;
	}
}
