/*
 * Manages work queues kept as versioned rows. Creating and updating need the queue-administrator
 * capability and a name free of configured forbidden characters, and each write runs in one
 * transaction that rolls back when a row count is not exactly one. Listing reads either active or
 * all queues plus a separate total count, lookup by code scans that full list, and access checks
 * ask the user-info service for the members of the queue's access role.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.services.dao.QueueDAO;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.domain.Queue;
import com.ralnoro.aml.services.domain.User;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.svcs.userinfo.client.UserInfoServiceInterface;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.ValidationException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class QueueService extends BaseService {

	private final Logger _log = Logger.getLogger(QueueService.class);
	@Autowired
	private IDService idService;
	@Autowired
	private QueueDAO queueDAO;
	@Autowired
	private PreferencesService preferencesService;
	@Autowired
	private UserInfoServiceInterface userInfoServiceInterface;

	/**
	 * Each character of the configured forbidden set is searched for in the name, and any hit
	 * fails; for example, a set of "/\" rejects "a/b". An empty set lets every name pass, while a
	 * null name throws NullPointerException once the set has a character.
	 */
	public void validateName(String name) throws ServiceException {
		String invalidChars = preferencesService.getInvalidCharactersForMetadataName();
		for (int i = 0; i < invalidChars.length(); i++) {
			if (name.indexOf(invalidChars.charAt(i)) >= 0) {
				throw new ServiceException("Invalid metadata name");
			}
		}
	}

	@Transactional(rollbackFor = { Exception.class, RuntimeException.class, ServiceException.class,
			UnauthorizedException.class, ValidationException.class, ConflictException.class })
	public Queue createQueue(Queue queue) throws ServiceException, UnauthorizedException, ValidationException,
			ConflictException {
		// Authorization and the name check come before any key is taken or row written, so a
		// refused call changes nothing.
		verifyUserIsAuthorized(UserCapability.ACCESS_QUEUES_ADMINISTRATOR);
		validateName(queue.getAccessRoleName());


		String currentUserId = UserUtil.getUserId();
		Date now = new Date();

		// Any key already on the incoming queue is replaced by a fresh unique ID.
		queue.setQueueKey(idService.getUniqueID());

		//Set values/defaults based on operation
		queue.setLstUpdateUser(currentUserId);
		queue.setChangeBeginDate(now);
		queue.setChangeEndDate(getChangeEndDate());
		queue.setChangeCurrentInd("Y");

		String sql = getSQLProperty("sasaml.queues.create.sql");
		int processedCnt = queueDAO.createQueue(queue, sql);

		// Any count other than one raises ConflictException, which the rollbackFor list includes,
		// so the transaction is undone.
		if (processedCnt != 1) {
			getLogger().error(
					"Number of inserted queue records must be 1, instead it is " + processedCnt + " for queue ID "
							+ queue.getQueueKey());
			throw new ConflictException("Number of inserted queue records must be 1, instead it is " + processedCnt
					+ " for queue ID " + queue.getQueueKey());
		}

		return queue;
	}

	public ListWithTotalCount<Queue> getQueues(Boolean getActiveOnly) throws ServiceException, UnauthorizedException {
		String sqlList;
		String sqlCount;

		// A null flag counts as false and selects all queues, inactive ones included.
		if (getActiveOnly != null && getActiveOnly) {
			sqlList = getSQLProperty("sasaml.queues.list.sql");
			sqlCount = getSQLProperty("sasaml.queues.list.count.sql");
		} else {
			sqlList = getSQLProperty("sasaml.queues.list.all.sql");
			sqlCount = getSQLProperty("sasaml.queues.list.count.all.sql");
		}

		try {
			List<Queue> queues = queueDAO.getQueues(sqlList);
			// The total comes from its own query, not from the size of the list just read.
			Long queuesCount = queueDAO.getQueuesTotalCount(sqlCount);

			return new ListWithTotalCount<Queue>(queues, new Long(queuesCount));
		} catch (SQLException se) {
			throw new ServiceException("Error getting queues", se);
		}
	}

	public Queue getQueueByQueueCode(String queueCode) throws ServiceException {

		// Passing false searches inactive queues too, and the whole list is reloaded on every
		// call; the first queue with a matching code wins.
		ListWithTotalCount<Queue> queues = getQueues(false);

		for (Queue queue : queues.getResultList()) {
			if (queue.getQueueCode().equals(queueCode)) {
				return queue;
			}
		}

		// An unknown code throws instead of returning null.
		throw new ServiceException("Invalid queue code: " + queueCode);
	}

	public ListWithTotalCount<User> getQueueUsers(Queue queue) throws ServiceException {

		List<String> members = userInfoServiceInterface.getMembers(queue.getAccessRoleName());
		List<User> queueUsers = new ArrayList<User>();
		//Silently ignore users that can not be found
		try {
			for (String member : members) {
				try {
					// A member the user service cannot resolve is skipped, so the returned count
					// can be lower than the role's member count.
					queueUsers.add(userService.getUserByUserId(member));
				} catch (ServiceException se) {
					//do nothing
				}
			}
		} catch (Exception ex) {
			throw new ServiceException("Error getting queue users", ex);
		}

		return new ListWithTotalCount<User>(queueUsers, new Long(queueUsers.size()));
	}

	@Transactional(rollbackFor = { Exception.class, RuntimeException.class, ServiceException.class,
			UnauthorizedException.class, ValidationException.class, ConflictException.class })
	public Queue updateQueue(Queue queue) throws ServiceException, UnauthorizedException, ValidationException,
			ConflictException {
		verifyUserIsAuthorized(UserCapability.ACCESS_QUEUES_ADMINISTRATOR);
		validateName(queue.getAccessRoleName());

		// The old key is kept before the queue gets a new one, because both DAO calls use it to
		// target the previous version.
		long oldQueueId = queue.getQueueKey();
		String currentUserId = UserUtil.getUserId();

		queue.setQueueKey(idService.getUniqueID());
		Date now = new Date();

		//Set values/defaults based on operation
		queue.setChangeBeginDate(now);
		queue.setLstUpdateUser(currentUserId);

		String updateSql = getSQLProperty("sasaml.queues.update.sql");
		String changeCurrentIndSql = getSQLProperty("sasaml.queues.setcurrentind.sql");

		// The current version is closed first, then the new version is written; a close count
		// other than one aborts and rolls back before the new row is written.
		int processedCnt = queueDAO.closeCurrentQueue(queue, changeCurrentIndSql, oldQueueId);

		if (processedCnt != 1) {
			getLogger().error(
					"When updating CHANGE_CURRENT_IND number of updated rows is not 1: " + processedCnt
							+ " for queue ID " + oldQueueId);
			throw new ConflictException("When updating CHANGE_CURRENT_IND number of updated rows is not 1: "
					+ processedCnt + " for queue ID:" + oldQueueId);
		}

		// The open end date and current flag are set only after closing, so they apply to the new
		// version alone.
		queue.setChangeEndDate(getChangeEndDate());
		queue.setChangeCurrentInd("Y");
		processedCnt = queueDAO.updateQueue(queue, updateSql, oldQueueId);
		if (processedCnt != 1) {
			getLogger().error("Number of updated queue rows is not 1: " + processedCnt + " for queue ID " + oldQueueId);
			throw new ConflictException("Number of updated queue rows is not 1: " + processedCnt + " for queue ID "
					+ oldQueueId);
		}

		return queue;
	}

	public boolean canUserAccessQueue(String queueCode, String userId) throws ServiceException, RemoteException {

		Queue queue = null;
		//Access is allowed when no queue code or no user is given
		if (userId == null || queueCode == null || queueCode.equals("") || userId.equals("")) {
			return true;
		}

		// An unknown queue code throws ServiceException rather than returning false.
		queue = getQueueByQueueCode(queueCode);

		List<String> members = userInfoServiceInterface.getMembers(queue.getAccessRoleName());

		// Access depends on an exact match of the user ID among the role's members.
		return members.contains(userId);
	}

	public void validateUserAccessToQueue(String queueCode, String userId) throws ServiceException {
		try {
			if (!canUserAccessQueue(queueCode, userId)) {
				getLogger().error("User (" + userId + ") does not have access to queue (" + queueCode + ")");
				throw new UnauthorizedException("Cannot perform routing operation");
			}
		} catch (RemoteException ex) {
			// The remote failure is logged here, since the thrown ServiceException carries only a
			// generic message.
			getLogger().error(ex);
			throw new ServiceException("Error routing entity to a queue");
		}
	}

	@Override
	protected Logger getLogger() {
		return _log;
	}
}
