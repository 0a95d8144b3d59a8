/*
 * Holds a manager/employee tree where each node keeps its direct reports and a separately set
 * manager reference; addEmployee does not set the employee's manager, so callers link both sides.
 * getEmployeeList and printTree walk the subtree depth-first.
 */
package com.ralnoro.aml.service.util;

import java.util.ArrayList;

public class UserNode
{
	ArrayList employeeList = new ArrayList();
	String userID = null;
	UserNode manager = null;

	public UserNode(String aUserID)
	{
		userID = aUserID;
	}

	public void addEmployee(UserNode aUserNode)
	{
		employeeList.add(aUserNode);
	}

	public boolean removeEmployee(UserNode aUserNode)
	{
		return employeeList.remove(aUserNode);
	}

	/**
	 * Appends IDs pre-order: for B (with employee C) then D, the list gets B, C, D. A cycle would
	 * recurse without end.
	 */
	public void getEmployeeList(ArrayList aList)
	{
		UserNode[] employeeArray = (UserNode[])employeeList.toArray(new UserNode[] {});
		for (int i = 0; i < employeeArray.length; i++)
		{
			aList.add(employeeArray[i].userID);
			employeeArray[i].getEmployeeList(aList);
		}
	}

	/**
	 * Returns the live list, so caller changes alter this node's employees.
	 */
	public ArrayList getImmediateSubordinates()
	{
		return employeeList;
	}

	public boolean isManager()
	{
		return employeeList.size() > 0;
	}
	
	/**
	 * Compares by user ID across the whole subtree, unlike isImmediateSubordinate, which compares
	 * node references; a null aUser gives false.
	 */
	public boolean isMyEmployee(UserNode aUser)
	{   
		// Get all of my employees, and their employees
		ArrayList allMyEmployeeList = new ArrayList();
		getEmployeeList(allMyEmployeeList);
		
		// If aUser is in the list, my employee
		if (allMyEmployeeList.size() > 0 &&
			aUser != null &&
			allMyEmployeeList.contains(aUser.getUserID()))
			return true;
		else
			return false;	
	}
	
	

	public boolean isImmediateSubordinate(UserNode aUserNode)
	{
		return employeeList.contains(aUserNode);
	}

	public void print()
	{
		System.out.print("["+userID + ", " +
						 (manager == null ? null : manager.userID) + ", " +
						 "(");
		UserNode[] employeeArray = new UserNode[employeeList.size()];
		employeeArray = (UserNode[])employeeList.toArray(new UserNode[] {});
		for (int i = 0; i < employeeArray.length; i++)
			System.out.print(employeeArray[i].userID + " ");
		System.out.println(")]");
	}

	public void printTree()
	{
		print();
		UserNode[] employeeArray = (UserNode[])employeeList.toArray(new UserNode[] {});
		for (int i = 0; i < employeeArray.length; i++)
			employeeArray[i].printTree();
	}

	public UserNode getManager()
	{
		return manager;
	}

	public void setManager(UserNode aManager)
	{
		manager = aManager;
	}

	public String getUserID()
	{
		return userID;
	}
}
