/*
 * Reads and writes queue rows with SQL strings supplied by the caller, so each method's argument
 * array must line up with that statement's placeholders. Reads go through the base class's
 * queryForList and queryForLong, using QueueRowMapper for whole rows or QueueCodeRowMapper for
 * codes alone. Writes go through jdbcTemplate.update and log their bound values at info level
 * first. updateQueue and closeCurrentQueue both take the key of an existing queue row in
 * oldQueueId alongside the new Queue's values.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.Queue;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class QueueDAO extends BaseJDBCTemplateDAO {

	private final Logger _log = LogManager.getLogger(this.getClass());

	@Override
	protected Logger getLogger() {
		return _log;
	}

	@Autowired
	private PreferencesService preferences;

	public class QueueRowMapper extends BaseRowMapper<Queue> {

		@Override
		public Queue mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			// Reads change dates with getDate and text columns with getTrimmedString, with
			// QUEUE_KEY read as a long.
			Queue queue = new Queue();
			queue.setQueueKey(getLong("QUEUE_KEY"));
			queue.setQueueCode(getTrimmedString("QUEUE_CODE"));
			queue.setQueueDescription(getTrimmedString("QUEUE_DESCRIPTION"));
			queue.setAccessRoleName(getTrimmedString("ACCESS_ROLE_NAME"));
			queue.setLstUpdateUser(getTrimmedString("LSTUPDATE_USER"));
			queue.setLogicalDeleteInd(getTrimmedString("LOGICAL_DELETE_IND"));
			queue.setActiveInd(getTrimmedString("ACTIVE_IND"));
			queue.setChangeBeginDate(getDate("CHANGE_BEGIN_DATE"));
			queue.setChangeEndDate(getDate("CHANGE_END_DATE"));
			queue.setChangeCurrentInd(getTrimmedString("CHANGE_CURRENT_IND"));
			return queue;
		}
	}

	public int createQueue(Queue queue, String sql) {
		// Ten values in column order; the queue key is boxed explicitly before binding.
		Object[] params = {
				new Long(queue.getQueueKey()),
				queue.getQueueCode(),
				queue.getQueueDescription(),
				queue.getAccessRoleName(),
				queue.getLstUpdateUser(),
				queue.getLogicalDeleteInd(),
				queue.getActiveInd(),
				queue.getChangeBeginDate(),
				queue.getChangeEndDate(),
				queue.getChangeCurrentInd()
		};

		if (getLogger().isInfoEnabled()) {
			getLogger().info(Arrays.toString(params));
		}

		return jdbcTemplate.update(sql, params);
	}

	/**
	 * Get a list of queues.
	 *
	 * @param sql
	 * @return
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<Queue> getQueues(String sql) throws ServiceException, SQLException {
		List<Queue> queues = queryForList(sql, new QueueRowMapper(), null);
		return queues;
	}

	public class QueueCodeRowMapper extends BaseRowMapper<String> {

		@Override
		public String mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			// Returns the code through getString, unlike QueueRowMapper, which reads the same
			// column through getTrimmedString.
			return getString("QUEUE_CODE");
		}
	}

	public List<String> getQueueCodes(String sql, String entityLevelCode, String entityNumber) {
		// The entity level code binds to the first placeholder and the entity number to the
		// second.
		return queryForList(sql, new QueueCodeRowMapper(), entityLevelCode, entityNumber);
	}

	/**
	 * Total count for the queues
	 *
	 * @return
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public Long getQueuesTotalCount(String sql) throws ServiceException, SQLException {
		return queryForLong(sql, null);
	}


	public int updateQueue(Queue queue, String sql, long oldQueueId) {
		// After the same ten values as createQueue come the queue code again and oldQueueId, which
		// fill the statement's last two placeholders. A statement with a different placeholder
		// count would fail or bind the values wrongly.
		Object[] params = {
				new Long(queue.getQueueKey()),
				queue.getQueueCode(),
				queue.getQueueDescription(),
				queue.getAccessRoleName(),
				queue.getLstUpdateUser(),
				queue.getLogicalDeleteInd(),
				queue.getActiveInd(),
				queue.getChangeBeginDate(),
				queue.getChangeEndDate(),
				queue.getChangeCurrentInd(),
				queue.getQueueCode(),
				oldQueueId
		};

		if (getLogger().isInfoEnabled()) {
			getLogger().info(Arrays.toString(params));
		}

		return jdbcTemplate.update(sql, params);
	}

	public int closeCurrentQueue(Queue queue, String sql, long oldQueueId) {
		// Only the new queue's change begin date and the old queue's key are bound, in that order,
		// so the statement needs exactly two placeholders.
		Object[] params = {
				queue.getChangeBeginDate(),
				oldQueueId
		};

		if (getLogger().isInfoEnabled()) {
			getLogger().info(Arrays.toString(params));
		}

		return jdbcTemplate.update(sql, params);
	}

}
