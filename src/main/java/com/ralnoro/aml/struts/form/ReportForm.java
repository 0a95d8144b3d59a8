/*
 * Holds a report definition as a Struts form bean: general report settings, tree node placement,
 * stored process output settings, a map and 32 separate string slots for non-common parameters,
 * and the current selections plus a report list. Struts calls reset before filling the bean from
 * request parameters through the setX methods, and later code reads the values back through the
 * getX methods. Almost every String setter trims its argument, so stored text never has leading or
 * trailing whitespace, and those setters throw NullPointerException on null. The map and list
 * setters store the given reference as is.
 */
package com.ralnoro.aml.struts.form;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Extends org.apache.struts.action.ActionForm.
 */
public class ReportForm extends ActionForm
{
   /**
    * These fields start as null; only activeYN and newWindowYN get values in reset, so the rest
    * stay null until their setters run.
    */
   protected String name;
   protected String description;
   protected String activeYN;
   protected String linkText;
   protected String owner;
   protected String helpURL;
   protected String outputURL;
   protected String newWindowYN;

   // TreeNode
   protected String treeNode;
   protected String parentTreeNode;

   // StoredProcess
   protected String input;
   protected String outputDirectory;
   protected String outputBody;
   protected String outputDevice;
   protected String sascodelocation;

   // Non Common Parms
   protected HashMap nonCommonParms;
   /**
    * newParm and newLabel are plain trimmed strings; nothing in this class adds them to
    * nonCommonParms or to any ncp slot.
    */
   protected String newParm;
   protected String newLabel;
   /**
    * Each of the 32 slots, ncp0 to ncp31, has its own getter and setter, so request parameters
    * named ncp0 through ncp31 bind to them one to one; a parameter numbered 32 or higher has no
    * property here to bind to.
    */
   protected String ncp0, ncp1, ncp2, ncp3, ncp4, ncp5, ncp6, ncp7, ncp8, ncp9, ncp10, ncp11, ncp12, ncp13, ncp14, ncp15;
   protected String ncp16, ncp17, ncp18, ncp19, ncp20, ncp21, ncp22, ncp23, ncp24, ncp25, ncp26, ncp27, ncp28, ncp29, ncp30, ncp31;

   /**
   * Reset bean properties
   */
   public void reset(ActionMapping mapping, HttpServletRequest request)
   {
   	// Only these two flags get defaults, and the setters overwrite them when the request carries a
   	// value. Every other field keeps whatever it held before reset, so a bean reused across
   	// requests can carry old values into the next submission.
   	this.activeYN="Y";
   	this.newWindowYN="N";
   }

   /**
   * getName
   */
   public String getName()
   {
      return name;
   }

   /**
   * setName
   */
   public void setName(String name)
   {
      // trim removes leading and trailing whitespace, so "  Monthly Totals " is stored as "Monthly
      // Totals" and an all-blank value becomes ""; a null name throws NullPointerException instead
      // of being stored. The other String setters in this class follow the same rule.
      this.name = name.trim();
   }

   /**
   * getDescription
   */
   public String getDescription()
   {
      return description;
   }

   /**
   * Sets the description
   */
   public void setDescription(String description)
   {
      this.description = description.trim();
   }

   /**
   * getActiveYN
   */
   public String getActiveYN()
   {
      return activeYN;
   }

   /**
   * setActiveYN
   */
   public void setActiveYN(String activeYN)
   {
      // Because reset put "Y" here first, a request without an activeYN value leaves it at "Y"; "
      // N " is stored as "N". No check limits the value to Y or N.
      this.activeYN = activeYN.trim();
   }

   /**
   * getLinkText
   */
   public String getLinkText()
   {
      return linkText;
   }

   /**
   * setLinkText
   */
   public void setLinkText(String linkText)
   {
      this.linkText = linkText.trim();
   }

   /**
   * getOwner
   */
   public String getOwner()
   {
      return owner;
   }

   /**
   * setOwner
   */
   public void setOwner(String owner)
   {
      this.owner = owner.trim();
   }

   /**
   * getHelpURL
   */
   public String getHelpURL()
   {
      return helpURL;
   }

   /**
   * setHelpURL
   */
   public void setHelpURL(String helpURL)
   {
      this.helpURL = helpURL.trim();
   }

   /**
   * getOutputURL
   */
   public String getOutputURL()
   {
      return outputURL;
   }

   /**
   * setOutputURL
   */
   public void setOutputURL(String outputURL)
   {
      this.outputURL = outputURL.trim();
   }

   /**
   * getNewWindowYN
   */
   public String getNewWindowYN()
   {
      return newWindowYN;
   }

   /**
   * setNewWindowYN
   */
   public void setNewWindowYN(String newWindowYN)
   {
      // Same pattern as activeYN, but the default from reset is "N"; any other trimmed text is
      // accepted unchanged.
      this.newWindowYN = newWindowYN.trim();
   }

   /**
   * getTreeNode
   */
   public String getTreeNode()
   {
      return treeNode;
   }

   /**
   * setTreeNode
   */
   public void setTreeNode(String treeNode)
   {
      this.treeNode = treeNode.trim();
   }

   /**
   * getParentTreeNode
   */
   public String getParentTreeNode()
   {
      return parentTreeNode;
   }

   /**
   * setParentTreeNode
   */
   public void setParentTreeNode(String parentTreeNode)
   {
      this.parentTreeNode = parentTreeNode.trim();
   }

   /**
   * getInput
   */
   public String getInput()
   {
      return input;
   }

   /**
   * setInput
   */
   public void setInput(String input)
   {
      // The stored process fields are kept trimmed and otherwise unchecked; an empty string stays
      // "" rather than becoming null.
      this.input = input.trim();
   }

   /**
   * getOutputDirectory
   */
   public String getOutputDirectory()
   {
      return outputDirectory;
   }

   /**
   * setOutputDirectory
   */
   public void setOutputDirectory(String outputDirectory)
   {
      this.outputDirectory = outputDirectory.trim();
   }

   /**
   * getOutputBody
   */
   public String getOutputBody()
   {
      return outputBody;
   }

   /**
   * setOutputBody
   */
   public void setOutputBody(String outputBody)
   {
      this.outputBody = outputBody.trim();
   }

   /**
   * getOutputDevice
   */
   public String getOutputDevice()
   {
      return outputDevice;
   }

   /**
   * setOutputDevice
   */
   public void setOutputDevice(String outputDevice)
   {
      this.outputDevice = outputDevice.trim();
   }

   /**
   * getSascodelocation
   */
   public String getSascodelocation()
   {
      return sascodelocation;
   }

   /**
   * setSascodelocation
   */
   public void setSascodelocation(String sascodelocation)
   {
      this.sascodelocation = sascodelocation.trim();
   }

   public HashMap getNonCommonParms()
   {
      // Returns null until setNonCommonParms is called, since neither the field declaration nor
      // reset creates a map.
      return nonCommonParms;
   }

   public void setNonCommonParms(HashMap nonCommonParms)
   {
      // Keeps the caller's map itself, not a copy, so later changes made through either reference
      // show up in both; null is accepted.
      this.nonCommonParms = nonCommonParms;
   }

   public String getNewParm()
   {
      return newParm;
   }

   public void setNewParm(String newParm)
   {
      // Unlike setNonCommonParms, this setter trims and so rejects null with NullPointerException.
      this.newParm = newParm.trim();
   }

   public String getNewLabel()
   {
      return newLabel;
   }

   public void setNewLabel(String newLabel)
   {
      this.newLabel= newLabel.trim();
   }
   
   public String getNcp0()
   {
      return ncp0;
   }

   public void setNcp0(String ncp0)
   {
      // Each ncp setter trims only its own slot; setting ncp0 does not touch nonCommonParms or any
      // other slot.
      this.ncp0= ncp0.trim();
   }

  
   public String getNcp1()
   {
      return ncp1;
   }

   public void setNcp1(String ncp1)
   {
      this.ncp1= ncp1.trim();
   }
   public String getNcp2()
   {
      return ncp2;
   }

   public void setNcp2(String ncp2)
   {
      this.ncp2= ncp2.trim();
   }

   public String getNcp3()
   {
      return ncp3;
   }

   public void setNcp3(String ncp3)
   {
      this.ncp3= ncp3.trim();
   }
   public String getNcp4()
   {
      return ncp4;
   }

   public void setNcp4(String ncp4)
   {
      this.ncp4= ncp4.trim();
   }
   public String getNcp5()
   {
      return ncp5;
   }

   public void setNcp5(String ncp5)
   {
      this.ncp5= ncp5.trim();
   }
   public String getNcp6()
   {
      return ncp6;
   }

   public void setNcp6(String ncp6)
   {
      this.ncp6= ncp6.trim();
   }
   public String getNcp7()
   {
      return ncp7;
   }

   public void setNcp7(String ncp7)
   {
      this.ncp7= ncp7.trim();
   }
   public String getNcp8()
   {
      return ncp8;
   }

   public void setNcp8(String ncp8)
   {
      this.ncp8= ncp8.trim();
   }
   public String getNcp9()
   {
      return ncp9;
   }

   public void setNcp9(String ncp9)
   {
      this.ncp9= ncp9.trim();
   }
   
   public String getNcp10()
   {
      return ncp10;
   }

   public void setNcp10(String ncp10)
   {
      // From ncp10 on the accessors follow the same trim-on-set, return-as-stored pattern, so an
      // unset slot reads as null.
      this.ncp10 = ncp10.trim();
   }

   public String getNcp11()
   {
      return ncp11;
   }

   public void setNcp11(String ncp11)
   {
      this.ncp11 = ncp11.trim();
   }

   public String getNcp12()
   {
      return ncp12;
   }

   public void setNcp12(String ncp12)
   {
      this.ncp12 = ncp12.trim();
   }

   public String getNcp13()
   {
      return ncp13;
   }

   public void setNcp13(String ncp13)
   {
      this.ncp13 = ncp13.trim();
   }

   public String getNcp14()
   {
      return ncp14;
   }

   public void setNcp14(String ncp14)
   {
      this.ncp14 = ncp14.trim();
   }

   public String getNcp15()
   {
      return ncp15;
   }

   public void setNcp15(String ncp15)
   {
      this.ncp15 = ncp15.trim();
   }

   public String getNcp16()
   {
      return ncp16;
   }

   public void setNcp16(String ncp16)
   {
      this.ncp16 = ncp16.trim();
   }

   public String getNcp17()
   {
      return ncp17;
   }

   public void setNcp17(String ncp17)
   {
      this.ncp17 = ncp17.trim();
   }

   public String getNcp18()
   {
      return ncp18;
   }

   public void setNcp18(String ncp18)
   {
      this.ncp18 = ncp18.trim();
   }

   public String getNcp19()
   {
      return ncp19;
   }

   public void setNcp19(String ncp19)
   {
      this.ncp19 = ncp19.trim();
   }
   
   public String getNcp20()
   {
      return ncp20;
   }

   public void setNcp20(String ncp20)
   {
      this.ncp20 = ncp20.trim();
   }

   public String getNcp21()
   {
      return ncp21;
   }

   public void setNcp21(String ncp21)
   {
      this.ncp21 = ncp21.trim();
   }

   public String getNcp22()
   {
      return ncp22;
   }

   public void setNcp22(String ncp22)
   {
      this.ncp22 = ncp22.trim();
   }

   public String getNcp23()
   {
      return ncp23;
   }

   public void setNcp23(String ncp23)
   {
      this.ncp23 = ncp23.trim();
   }

   public String getNcp24()
   {
      return ncp24;
   }

   public void setNcp24(String ncp24)
   {
      this.ncp24 = ncp24.trim();
   }

   public String getNcp25()
   {
      return ncp25;
   }

   public void setNcp25(String ncp25)
   {
      this.ncp25 = ncp25.trim();
   }

   public String getNcp26()
   {
      return ncp26;
   }

   public void setNcp26(String ncp26)
   {
      this.ncp26 = ncp26.trim();
   }

   public String getNcp27()
   {
      return ncp27;
   }

   public void setNcp27(String ncp27)
   {
      this.ncp27 = ncp27.trim();
   }

   public String getNcp28()
   {
      return ncp28;
   }

   public void setNcp28(String ncp28)
   {
      this.ncp28 = ncp28.trim();
   }

   public String getNcp29()
   {
      return ncp29;
   }

   public void setNcp29(String ncp29)
   {
      this.ncp29 = ncp29.trim();
   }

   public String getNcp30()
   {
      return ncp30;
   }

   public void setNcp30(String ncp30)
   {
      this.ncp30 = ncp30.trim();
   }

   public String getNcp31()
   {
      return ncp31;
   }

   public void setNcp31(String ncp31)
   {
      this.ncp31 = ncp31.trim();
   }

    /**
     * The selected report
     */
    protected String reportSelection = null;

    /**
     * getReportSelection
     */
    public String getReportSelection()
    {
        // Returns null until setReportSelection runs, because the field starts as null and reset
        // leaves it alone.
        return (this.reportSelection);
    }

    /**
     * Sets the reportSelection
     */
    public void setReportSelection(String reportSelection)
    {
        // A null selection throws NullPointerException from trim, so the field holds null only if
        // the setter was never called.
        this.reportSelection = reportSelection.trim();
    }


    /**
     * The action required
     */
    protected String submitType = null;

    /**
     * getSubmitType
     */
    public String getSubmitType()
    {
        return (this.submitType);
    }

    /**
     * Sets the submitType
     */
    public void setSubmitType(String submitType)
    {
        // Trimmed like the other fields, so " Delete " is stored as "Delete"; reset does not clear
        // it, so it keeps its last value until set again.
        this.submitType = submitType.trim();
    }

    /**
     * The selected report menu entry
     */
    protected String reportMenuSelection = null;

    /**
     * getReportMenuSelection
     */
    public String getReportMenuSelection()
    {
        return (this.reportMenuSelection);
    }

    /**
     * Sets the reportMenuSelection
     */
    public void setReportMenuSelection(String reportMenuSelection)
    {
        // Same rule as reportSelection: null is rejected by trim and blank text becomes "".
        this.reportMenuSelection = reportMenuSelection.trim();
    }

    /**
     * The list of reports
     */
    protected ArrayList reportList;

    public ArrayList getReportList()
    {
        // Returns the stored list itself, so callers that modify it change the form's list; null
        // until setReportList runs.
        return (this.reportList);
    }

    public void setReportList(ArrayList reportList)
    {
        // The list is kept by reference without any check, and null is accepted.
        this.reportList = reportList;
    }
}
