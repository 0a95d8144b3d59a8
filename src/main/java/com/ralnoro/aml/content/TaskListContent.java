/*
 * Holds a case's task list for rendering on a page: a case ID, entity name and number, a creation
 * date string and a list of Task objects. The Task constructor stores each name and description
 * twice, once escaped for a double-quoted JavaScript string and once with line breaks as HTML
 * character references. asJavascript then emits assignment statements for one task. The static
 * helpers turn dates into short strings for display and parse such strings back into java.sql.Date
 * values.
 */
package com.ralnoro.aml.content;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.Locale;

public class TaskListContent {

	
    /**
     * getTasks returns this same list rather than a copy, so callers fill or change the task list
     * through it.
     */
    public LinkedList<Task> tasks = new LinkedList<Task>();
    public String caseID;
    public String entityName;
    public String entityNumber;
    public String createDate;

    public LinkedList<Task> getTasks() {
  	  return tasks;
    }
    
    /*
     * constructor with case ID only
     */
    public TaskListContent(String caseID) {
 	   // The header fields are set to empty strings rather than left null.
 	   this.caseID = caseID;
 	   this.entityName = "";
 	   this.entityNumber = "";
 	   this.createDate = "";
    }
    
    /*
     * constructor with parameter
     */
    public TaskListContent(String caseID, String entityName, String entityNumber,
    		                        Date createDate, Locale locale) {
 	   this.caseID = caseID;
 	   this.entityName = entityName;
 	   this.entityNumber = entityNumber;
 	   // The locale is passed on, but toStringForm applies its own fixed pattern.
 	   this.createDate = toStringForm(createDate, locale);
    }

    /* ***************************
       * inner class: Task
       * ************************** */

    public static class Task {
  	   public static final String COMPLETE = "COM";
  	   public static final String INCOMPLETE = "INC";

  	   public String taskID;
  	   public java.sql.Date goalDate;
  	   public String status;
  	   public boolean checked;
  	   public String taskName;
       public String taskName_ne;
  	   public String taskDesc;
       public String taskDesc_ne;
  	   public java.util.Locale locale;
        
        public Task() {}
        
  	   /*
  	    * constructor with parameter
  	    */
  	   public Task(String taskID, Date goalDate, String status,
  	                        String taskName, String taskDesc, Locale locale) {
  		   this.taskID = taskID;
  		   this.goalDate = goalDate;
  		   this.status = status;
  		   // status must be non-null here, or equals throws a NullPointerException; checked is
  		   // true only for "COM".
  		   checked = status.equals(COMPLETE);
  		   // The plain and _ne forms come from the same raw text, so each is escaped in its own
  		   // way only once.
  		   this.taskName = escape(taskName);
           this.taskName_ne = escapeNewLine(taskName);
  		   this.taskDesc = escape(taskDesc);
           this.taskDesc_ne = escapeNewLine(taskDesc);
  		   this.locale = locale;
  	   }

  	   /* generate a string representing the content as javascript assignments to the given variable
  	    */
  	   public String asJavascript(String variableName) {
  		   StringBuffer script = new StringBuffer();
  		   				
  		   // A null taskID, goalDate or taskName becomes "N/A", a null status becomes "INC" and a
  		   // null description becomes an empty string; taskID and status are inserted as they are,
  		   // without escaping.
  		   script.append(variableName).append(".taskID = \"").append((taskID != null)?taskID:"N/A").append("\";\n");
  		   script.append(variableName).append(".goalDate = \"").append((goalDate != null)?
  		               TaskListContent.toStringForm(goalDate, locale):"N/A").append("\";\n");
  		   script.append(variableName).append(".status = \"").append((status != null)?status:INCOMPLETE).append("\";\n");
  		   script.append(variableName).append(".checked = ").append(checked).append(";\n");
  		   script.append(variableName).append(".taskName = \"").append((taskName != null)?taskName:"N/A").append("\";\n");
  		   script.append(variableName).append(".taskDesc = \"").append((taskDesc != null)?taskDesc:"").append("\";\n");
  		   
  		   return script.toString();
  	   }

  	   /*
  	    * translate some character to escape format for prevent error in writing javascript
  	    */
  	   public String escape(String s) { 
  		   if (s == null) return null;
  		   // Backslashes must be doubled first; otherwise the backslashes added by the later
  		   // replacements would be doubled again. For example, a"b becomes a\"b, with one
  		   // backslash.
  		   s = s.replaceAll("\\\\","\\\\\\\\");
  		   s = s.replaceAll("'","\\\\'"); 
  		   s = s.replaceAll("\"","\\\\\"");   
  		   s = s.replaceAll("\n","\\\\n");
  		   s = s.replaceAll("\r","\\\\r");
  		   return s;
  	   }
       
  	   /*
  	    * replace line breaks with HTML character references
  	    */
  	   public String escapeNewLine(String s) { 
  		   if (s == null) return null;
  		   // \n is replaced before \r, so a "\r\n" pair becomes "&#13;&#10;" in its original
  		   // order.
  		   s = s.replaceAll("\n","&#10;");
  		   s = s.replaceAll("\r","&#13;");
  		   return s;
  	   }
  	   
  	   public String getTaskID(){
  		   return taskID;
  	   }

  	   public java.sql.Date getGoalDate( ){
  		   return goalDate;
  	   }

  	   public static String getStatus (boolean b) {
  		   return b ? COMPLETE : INCOMPLETE;
  	   }

  	   public String getStatus( ) {
  		   return status;
  	   }

  	   public static boolean isChecked(String statusCode) {
  		   return statusCode.equals(COMPLETE);
  	   }

  	   public boolean isChecked( ) {
  		   return checked;
  	   }

  	   public String getTaskName() {
  		   return taskName;
  	   }
       
       public String getTaskName_ne() {
  		   return taskName_ne;
  	   }

  	   public String getTaskDesc() {
  		   return taskDesc;
  	   }
       public String getTaskDesc_ne() {
  		   return taskDesc_ne;
  	   }
  	}// end of class Task
    
    /*
     * get date in String format
     */
    public static String toStringForm(Date d, Locale locale) {
 	   if (d == null) return "";
 	   SimpleDateFormat dateFormat = 
 		   (SimpleDateFormat) java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT); 
 	   // The fixed pattern replaces the default short pattern, so the month and day are not
 	   // zero-padded and the year has two digits.
 	   dateFormat.applyPattern("M/d/yy");
 	   return dateFormat.format(d);
    }//end of toStringForm

    /*
     * get date in java.sql.* type 
     */
    public static java.sql.Date getSQLDate(String s, Locale locale) {
 	   if ((s == null) || (s == "")) return null;
 	   // Parsing uses the short date format of the given locale.
 	   java.text.DateFormat df = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, locale);
 	   java.sql.Date d = null;
 	   try {
 		   // If the text cannot be parsed, the exception is swallowed and null is returned, as it
 		   // is for null input.
 		   d = new java.sql.Date (df.parse(s).getTime());
 	   } catch (ParseException e) {
 	   }
 	   return d;

    }//end of getSQLDate
	  
}
