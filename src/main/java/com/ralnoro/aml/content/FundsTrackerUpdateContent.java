/*
 * Turns a submitted funds tracker update form into an edit request. It copies the remitter and
 * beneficiary accounts, relationship type, operation code and description, then derives
 * instruction from the operation code. The codes E_R_B, E_R and E_B become instruction "E", E_R
 * replaces the beneficiary with ANY, and E_B replaces the remitter with ANY; any other code passes
 * through unchanged as the instruction. user is not taken from the form and stays null until
 * setUser is called. toString prints all seven fields in one bracketed line.
 */
package com.ralnoro.aml.content;

import com.ralnoro.aml.struts.form.FundsTrackerUpdateForm;

/**
 * Title:        AML (Anti-Money Laundering) SERVER
 * Description:  Funds Tracker Update content encapsulation object.
 */
public class FundsTrackerUpdateContent {
    
    /** Relationship description */
    private String   description                  =  null;      
    /** relationship type code */
    private String   relType                      =  null;    
    /** remitter account number */
    private String  remAcct                       =  null;    
    /** User identifier */
    private String  user                          =  null;   
    /** operation to perform*/
    private String   modify                        =  null;   
    /** indicates operation is edge or node-only*/
    private String  instruction                    =  null;   
    /** Beneficiary account number */
    private String   benAcct                       =  null;      

    /** 
     * Construct from aFundsTrackerUpdateForm
     * @param aFundsTrackerUpdateForm the submitted update form
     */ 
    public FundsTrackerUpdateContent(FundsTrackerUpdateForm aFundsTrackerUpdateForm)  {
      remAcct               = aFundsTrackerUpdateForm.getRemAcct();
      benAcct               = aFundsTrackerUpdateForm.getBenAcct();
      relType               = aFundsTrackerUpdateForm.getRelType();
      modify                = aFundsTrackerUpdateForm.getModify();
      description           = aFundsTrackerUpdateForm.getDescription();
      instruction           = modify;
      // Each comparison calls equals on the form's modify value, so a null operation code makes
      // the constructor throw a NullPointerException.
      if ( aFundsTrackerUpdateForm.getModify().equals("E_R_B"))  {
        instruction           = "E";
      //Any beneficiary of the remitter
      } else if ( aFundsTrackerUpdateForm.getModify().equals("E_R")) {
        // Example: modify "E_R", remAcct "111" and benAcct "222" yield remAcct "111", benAcct
        // "ANY" and instruction "E", while modify still reads "E_R".
        benAcct               = "ANY";      
        instruction           = "E";        
      //Any remitter of the beneficiary
      } else if ( aFundsTrackerUpdateForm.getModify().equals("E_B")) {
        // This mirrors E_R: the beneficiary is kept and the remitter becomes ANY.
        remAcct               = "ANY";     
        instruction           = "E";        
      }
    }

    /*
     * Method Definitions
     */
    public String    getBenAcct() { return benAcct; }
    public void  setBenAcct(String aBenAcct) { benAcct=aBenAcct;}
    
    public String    getModify() { return modify; }
    public void  setModify(String aModify) { modify=aModify; }
    
    public String    getRelType() { return relType; }
    public void  setRelType(String aRelType) { relType=aRelType; }
    
    public String    getRemAcct() { return remAcct; }
    public void  setRemAcct(String aRemAcct) { remAcct=aRemAcct; }
    
    public String    getUser() { return user; }
    public void  setUser(String aUser) { user=aUser; }    
    
    public String    getInstruction() { return instruction; }
    public void  setInstruction(String aInstruction) { instruction=aInstruction; }  
    
    public String    getDescription() { return description; }
    public void  setDescription(String aDescription) { description=aDescription; }  
    
    /**
     * @return a String representation of this object.
     */
    @Override
    public String toString() {
      // The capacity of 100 only presizes the buffer; longer output makes it grow.
      StringBuffer sb = new StringBuffer(100);
      sb.append("[");
      sb.append("remAcct="+remAcct+" ");
      sb.append("benAcct="+benAcct+" ");
      sb.append("relType="+relType+" ");
      sb.append("modify="+modify+" ");
      sb.append("description="+description+" ");
      sb.append("instruction="+instruction+" ");
      sb.append("user="+user+" ");
      sb.append("]");
      return sb.toString();
    }
}
