/*
 * Carries one row of a case listing: ids, the entity it concerns, type, reason, status, owner and
 * creating user, dates, indicator strings, counts of documents, sarCount, comments and incomplete
 * tasks, and raw lists of the case's alerts and suspects. Most members read or write one field
 * with no checks. getPrimarySuspect is the only computed member: it scans the list given to
 * setCaseSuspects for the first suspect flagged "Y", so that list must be set, and hold
 * SuspectContent objects, before it is called.
 */
package com.ralnoro.aml.content;

import java.util.ArrayList;
import java.util.Date;

public class CaseListContent 
{
    private String caseId;
  	private String caseEntity;
  	private long entityKey;
  	private String entityName;
  	private String caseType;
  	private String reason;
  	/**
  	 * caseDate and caseDateTime are independent; the Date is kept by reference, and neither field
  	 * is derived from the other.
  	 */
  	private Date   caseDate;
  	private String caseDateTime;
  	private String status;
  	private String userId;
    private String groupId;
  	private String createUserId;
  	private String availability;
    private String userRole;
    private String caseOwnerName;
    /**
     * Starts at -1, so an unset version reads differently from version 0.
     */
    private int    versionNumber = -1;
    private int    documentCount;
    private int    sarCount;
    private int	   commentCount;
    private String openedIndicator;
    private String modifiedIndicator;
    /**
     * Holds whatever setPrimaryIndicator stored; getPrimarySuspect does not read it and uses each
     * suspect's own flag instead.
     */
    private String primaryIndicator;    
    private String closeReason;
    /**
     * Raw lists with no element type, stored and returned by reference; both start null.
     */
    private ArrayList caseAlerts;
    private ArrayList caseSuspects;
    /**
     * Starts at 0 and changes only through its setter; no tasks are counted here.
     */
    private int    numIncompleteTasks;
    
    public CaseListContent()
    {
    }

    public Date getCaseDate() {
        return caseDate;
    }


    public String getCaseId() {
        return caseId;
    }

    public String getReason() {
        return reason;
    }


    public String getUserId() {
        return userId;
    }

    public String getStatus() {
        return status;
    }

     public void setCaseDate(Date aDate) {
        caseDate = aDate;
    }
    
    public void setCaseId(String id) {
        caseId = id;
    }

    public void setReason(String aReason) {
        reason = aReason;
    }


    public void setUserId(String aUserId) {
        userId = aUserId;
    }


  public String getCaseType()
  {
    return caseType;
  }

  public void setCaseType(String caseType)
  {
    this.caseType = caseType;
  }

  public String getAvailability()
  {
    return availability;
  }

  public void setAvailability(String availability)
  {
    this.availability = availability;
  }

  public String getCaseEntity()
  {
    return caseEntity;
  }

  public void setCaseEntity(String caseEntity)
  {
    this.caseEntity = caseEntity;
  }

  public String getUserRole()
  {
    return userRole;
  }

  public void setUserRole(String userRole)
  {
    this.userRole = userRole;
  }
    public void setStatus(String aStatus) {
       status = aStatus;
    }


   public long getEntityKey()
   {
     return entityKey;
   }

   public void setEntityKey(long entityKey)
   {
     this.entityKey = entityKey;
   }
   
   public String getCaseDateTime() {
	   return caseDateTime;
   }
   
   public void setCaseDateTime(String aCaseDateTime) {
	   caseDateTime = aCaseDateTime;
   }

   public String getCaseOwnerName() {
      return caseOwnerName;
   }

   public void setCaseOwnerName(String aCaseOwnerName) {
      caseOwnerName = aCaseOwnerName;
   }
   
   public void setVersionNumber(int aVersionNumber)
   {
     versionNumber = aVersionNumber;
   }
   
   public int getVersionNumber()
   {
     return versionNumber;
   }
   
   public int getCommentCount() {
      return commentCount;
   }

   public void setCommentCount(int commentCount) {
      this.commentCount = commentCount;
   }

   public int getDocumentCount() {
      return documentCount;
   }

   public void setDocumentCount(int documentCount) {
      this.documentCount = documentCount;
   }

   public int getSarCount() {
      return sarCount;
   }

   public void setSarCount(int sarCount) {
      this.sarCount = sarCount;
   }

   public String getOpenedIndicator() {
      return openedIndicator;
   }

   public void setOpenedIndicator(String openedIndicator) {
      this.openedIndicator = openedIndicator;
   }

  public void setCloseReason(String aCloseReason) {
      closeReason = aCloseReason;
   }
   
   public String getCloseReason() {
      return closeReason;
   }
   
   	public String getCreateUserId() {
		return createUserId;
	}
	
	public void setCreateUserId(String aCreateUserId) {
		createUserId = aCreateUserId;
	}

	public String getModifiedIndicator() {
		return modifiedIndicator;
	}

	public void setModifiedIndicator(String modifiedIndicator) {
		this.modifiedIndicator = modifiedIndicator;
	}

	public String getEntityName() {
      return entityName;
    }
  
    public void setEntityName(String entityName) {
      this.entityName = entityName;
    }   

    public String getGroupId() {
      return groupId;
    }
  
    public void setGroupId(String groupId) {
      this.groupId = groupId;
    }   
    
    public ArrayList getCaseAlerts() {
       return caseAlerts;
    }
    
    public void setCaseAlerts(ArrayList aCaseAlerts) {
       caseAlerts = aCaseAlerts;
    }   

    public ArrayList getCaseSuspects() {
       return caseSuspects;
    }
    
    public void setCaseSuspects(ArrayList aCaseSuspects) {
       caseSuspects = aCaseSuspects;
    }   
    
    /**
     * Linear scan for the first suspect whose getPrimarySuspectInd() equals "Y". Example:
     * indicators ["N", "Y", "Y"] return the element at index 1; an empty list, or one with no "Y",
     * returns a new SuspectContent that is not added to caseSuspects.
     */
    public SuspectContent getPrimarySuspect() {
       SuspectContent primarySuspect;
       boolean        primarySuspectFound = false;
       int            count = 0;
       // size() is called on caseSuspects straight away, so a list that was never set throws
       // NullPointerException here.
       int            suspectsSize = caseSuspects.size();
       
       while (!primarySuspectFound && count < suspectsSize)
       {
         // Each element is cast to SuspectContent, so any other element type throws
         // ClassCastException.
         primarySuspect = (SuspectContent) caseSuspects.get(count);
         
         // equals is case-sensitive, so "y" does not count; count advances only on a miss, leaving
         // it at the matching index when the loop stops.
         if (primarySuspect.getPrimarySuspectInd().equals("Y"))
         {
           primarySuspectFound = true;
         }
         else
         {
           count++;
         }
       }
       
       if (primarySuspectFound == true)
       {
         return (SuspectContent) caseSuspects.get(count);
       }
       else
       {
         // The fallback is a freshly built object, so callers always get a non-null result whether
         // or not a primary suspect exists.
         return new SuspectContent();
       }
    }        
    
    public String getPrimaryIndicator() {
      return primaryIndicator;
  }
    public void setPrimaryIndicator(String aPrimaryIndicator) {
      primaryIndicator = aPrimaryIndicator;
  }

    public int getNumIncompleteTasks()
    {
       return numIncompleteTasks;
    }
    
    public void setNumIncompleteTasks(int numIncompleteTasks)
    {
       this.numIncompleteTasks = numIncompleteTasks;
    }    
}
