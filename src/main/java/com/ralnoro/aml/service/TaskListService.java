package com.ralnoro.aml.service;

import com.ralnoro.aml.content.TaskListContent;
import com.ralnoro.aml.struts.form.TaskListForm;
import com.ralnoro.aml.util.DateUtil;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Locale;

/**
 * Retrieves task list specific content. 
 *
 */
public class TaskListService extends BaseService
{
	/**
	 * This method gets the task list items for the case and all the details of the case
	 * @param caseID the ID of the case
	 * @param locale the locale the date will be displayed in
	 * @return a TaskListContent object that contains case info and all the tasks
	 */
	public TaskListContent getTasks(String caseID, Locale locale) throws ServiceException
	{
		Connection dbCon = null;
		PreparedStatement getCaseInfo = null;
		PreparedStatement getTasksQuery = null;
		ResultSet caseInfoSet = null;
		ResultSet tasksSet = null;
		
		try
		{
			dbCon = this.getConnection();
			getCaseInfo = this.prepareStatement(dbCon, this.getSQLProperty("sasaml.taskList.case.getCaseInfo"));
			getCaseInfo.setString(1, caseID);
			caseInfoSet = getCaseInfo.executeQuery();
			
			// The case row is optional; with no match the content still carries the case ID, and
			// tasks are loaded either way.
			TaskListContent data;
			if (caseInfoSet.next())
			{
				String entityName = caseInfoSet.getString("entity_name");
				String entityNumber = caseInfoSet.getString("entity_number");
				Date createDate = caseInfoSet.getDate("create_date");
				
				data = new TaskListContent(caseID, entityName, entityNumber, createDate, locale);
				
			}
			else
			{
				data = new TaskListContent(caseID);
			}
				
			// Both statements share one connection, so the first result set stays open while the
			// task query runs.
			getTasksQuery = this.prepareStatement(dbCon, this.getSQLProperty("sasaml.taskList.case.getTasks"));
			getTasksQuery.setString(1, caseID);
			tasksSet = getTasksQuery.executeQuery();
			
			while (tasksSet.next())
			{
				String taskID = tasksSet.getString("task_id");
				Date goalDate = tasksSet.getDate("goal_date");
				String status = tasksSet.getString("task_status_code");
				String taskName = tasksSet.getString("task_name");
				String taskDesc = tasksSet.getString("task_desc");
								
				data.tasks.add(new TaskListContent.Task(taskID, goalDate, status, taskName, taskDesc, locale));
			}
			return data;
		}
		
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		
		finally
		{
			this.returnStatement(getCaseInfo);
			this.returnStatement(getTasksQuery);
			this.returnResultSet(caseInfoSet);
			this.returnResultSet(tasksSet);
			this.returnConnection(dbCon);
			getCaseInfo = null;
			getTasksQuery = null;
			caseInfoSet = null;
			tasksSet = null;
			dbCon = null;
		}
		
	}
	
	/**
	 * This method saves a new task to the database
	 * @param form the TaskListForm that contains the save object
	 * @param caseID the ID of the case that the task will be added to
	 */
	public boolean addTask(TaskListForm form, String caseID, Locale locale) throws ServiceException
	{
		Connection dbCon = null;
		PreparedStatement addTask = null;
		try
		{
			dbCon = this.getConnection();
			addTask = this.prepareStatement(dbCon, this.getSQLProperty("sasaml.taskList.case.addTask"));
			// The task ID comes from getUniqueID() rather than from the form, so a new task never
			// reuses a caller-supplied ID.
			addTask.setLong(1, getUniqueID());
			addTask.setString(2, caseID);
			addTask.setString(3, form.getStatusCode());
			// The goal date is parsed with the caller's locale, then passed to the SQL as a
			// timestamp string; a parse failure lands in the catch and yields false.
			addTask.setString(4, DateUtil.convertToSQLTimeStamp(TaskListContent.getSQLDate(form.getGoalDate(), locale)));
			addTask.setString(5, form.getTaskName());
			addTask.setString(6, form.getTaskDesc());
			
			addTask.executeUpdate();
			// Commit is explicit, so the update is only kept if no exception occurs before this
			// call.
			dbCon.commit();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			this.returnStatement(addTask);
			this.returnConnection(dbCon);
			addTask = null;
			dbCon = null;
		}
	}
	
	/**
	 * This method modifies an existing task in the database
	 * @param form the form object that contains the task data
	 * @param locale the locale to be used to parse the date
	 * @return Indicates whether or not the task was successfully modified
	 * @throws ServiceException
	 */
	public boolean modifyTask(TaskListForm form, Locale locale) throws ServiceException
	{
		Connection dbCon = null;
		PreparedStatement editTask = null;
		
		try
		{
			dbCon = this.getConnection();
			editTask = this.prepareStatement(dbCon, this.getSQLProperty("sasaml.taskList.case.editTask"));
			editTask.setString(1, form.getStatusCode());
			editTask.setString(2, form.getTaskName());
			editTask.setString(3, form.getTaskDesc());
			editTask.setString(4, DateUtil.convertToSQLTimeStamp(TaskListContent.getSQLDate(form.getGoalDate(), locale)));
			editTask.setString(5, form.getTaskID());
			// The update count is not checked, so an unknown task ID still returns true.
			editTask.executeUpdate();
			dbCon.commit();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			this.returnStatement(editTask);
			this.returnConnection(dbCon);
			editTask = null;
			dbCon = null;
		}
	}
	
	/**
	 * This method is responsible for deleting a task from the database
	 * @param form the form object that contains the taskID of the task to be deleted
	 * @return Indicates whether or not the task was successfully deleted
	 */
	public boolean deleteTask(TaskListForm form) throws ServiceException
	{
		Connection dbCon = null;
		PreparedStatement delTask = null;
		
		try
		{
			dbCon = this.getConnection();
			delTask = this.prepareStatement(dbCon, this.getSQLProperty("sasaml.taskList.case.deleteTask"));
			delTask.setString(1, form.getTaskID());
			// As with modify, deleting a task ID that matches no row still reports success.
			delTask.executeUpdate();
			dbCon.commit();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			this.returnStatement(delTask);
			this.returnConnection(dbCon);
			delTask = null;
			dbCon = null;
		}
	}
}
