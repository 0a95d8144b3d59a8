package com.ralnoro.aml.content;

import java.util.HashMap;

/**
 * Bean for one report definition. The setters for the Y/N flags upper-case their input. The
 * selection getters build the text of a tree-style picker from name, treeNode, indent and
 * activeYN.
 */
public class ReportDefinitionContent {

	private String name;
    private String linkText;	
	private String description;
	private String activeYN;
	private String owner;
	private String newWindowYN;
	private String outputURL;
	private String helpURL;
	private String treeNode;
	private String parentTreeNode;	
	private String input;
	private String outputDirectory;
	private String outputBody;
	private String outputDevice;
	private String sascodelocation;
	private HashMap nonCommonParms; 
	private long lastModified;
	private int indent;
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
     * @return the linkText
     */
    public String getLinkText() {
        return linkText;
    }
    /**
     * @param linkText the linkText to set
     */
    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return the activeYN
	 */
	public String getActiveYN() {
		return activeYN;
	}
	/**
	 * @param activeYN the activeYN to set
	 */
	public void setActiveYN(String activeYN) {
		// Stored upper-cased so later comparisons can use "Y"/"N" directly. A null argument throws
		// NullPointerException here.
		this.activeYN = activeYN.toUpperCase();
	}
	/**
	 * @return the owner
	 */
	public String getOwner() {
		return owner;
	}
	/**
	 * @param owner the owner to set
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}
	/**
	 * @return the outputURL
	 */
	public String getOutputURL() {
		return outputURL;
	}
	/**
	 * @param outputURL the outputURL to set
	 */
	public void setOutputURL(String outputURL) {
		this.outputURL = outputURL;
	}
	
	
	/**
     * @return the helpURL
     */
    public String getHelpURL() {
        return helpURL;
    }
    /**
     * @param helpURL the helpURL to set
     */
    public void setHelpURL(String helpURL) {
        this.helpURL = helpURL;
    }
	
	/**
	 * @return the parentTreeNode, or "0" when it is null or empty
	 */
	public String getParentTreeNode() {
	    // Null and "" both fall back to "0". Callers therefore never see an empty parent and can
	    // treat "0" as the root.
	    if (parentTreeNode==null || parentTreeNode.equals("")) 
	        return "0";
		return parentTreeNode;
	}
	
	/**
	 * @param parentTreeNode the parentTreeNode to set
	 */
	public void setParentTreeNode(String parentTreeNode) {
		this.parentTreeNode = parentTreeNode;
	}
	
	/**
	 * @return the treeNode
	 */
	public String getTreeNode() {
		return treeNode;
	}
	/**
	 * @param treeNode the treeNode to set
	 */
	public void setTreeNode(String treeNode) {
		this.treeNode = treeNode;
	}
	
	/**
     * @return the input
     */
    public String getInput() {
        return input;
    }
    /**
     * @param input the input to set
     */
    public void setInput(String input) {
        this.input = input;
    }
    
	/**
	 * @return the outputDirectory
	 */
	public String getOutputDirectory() {
		return outputDirectory;
	}
	/**
	 * @param outputDirectory the outputDirectory to set
	 */
	public void setOutputDirectory(String outputDirectory) {
		this.outputDirectory = outputDirectory;
	}
	
	/**
     * @return the outputBody
     */
    public String getOutputBody() {
        return outputBody;
    }
    /**
     * @param outputBody the outputBody to set
     */
    public void setOutputBody(String outputBody) {
        this.outputBody = outputBody;
    }
    
    
    /**
     * @return the outputDevice
     */
    public String getOutputDevice() {
        return outputDevice;
    }
    /**
     * @param outputDevice the outputDevice to set
     */
    public void setOutputDevice(String outputDevice) {
        this.outputDevice = outputDevice;
    }
    
   

    /**
	 * @return the sascodeLocation
	 */
	public String getSascodelocation() {
		return this.sascodelocation;
	}

	/**
	 * @param sascodelocation the sascodelocation to set
	 */
	public void setSascodelocation(String sascodelocation) {
		this.sascodelocation = sascodelocation;
	}
	
	 /**
     * @return the nonCommonParms
     */
    public HashMap getNonCommonParms() {
        return nonCommonParms;
    }
    /**
     * @param nonCommonParms the nonCommonParms to set
     */
    public void setNonCommonParms(HashMap nonCommonParms) {
        this.nonCommonParms = nonCommonParms;
    }
    
	/**
	 * @return Returns the lastModified.
	 */
	public long getLastModified() {
		return lastModified;
	}
	/**
	 * @param lastModified The lastModified to set.
	 */
	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
	
    /**
     * @return the indent
     */
    public int getIndent() {
        return indent;
    }
    /**
     * @param indent the indent to set
     */
    public void setIndent(int indent) {
        this.indent = indent;
    }
    
    /**
     * The same as getReportSelections except for separator rows. A name starting with five dashes
     * gives a single space here, so a separator shows as a blank choice in the parent list.
     */
    public String getParentSelections() {
        // name must be set before calling; a null name throws NullPointerException.
        if (name.startsWith("-----")) 
            return " "; 
        return getSelections();
    }
    
    private String getSelections() {
        // A missing node id shows as "?" instead of "null".
        String tn = treeNode==null ? "?" : treeNode;
        // ptn is built but never used in the string below.
        String ptn = parentTreeNode==null ? "?" : parentTreeNode;
        StringBuffer sb = new StringBuffer("-");
        // Each indent level adds four dashes after the leading one. For example, indent 2 gives
        // "---------" (nine dashes).
        for (int i=0;i<indent;i++) 
            sb.append("----");
        // activeYN must not be null here. With treeNode "12", name "Daily" and indent 0, the
        // result is "- 12 Daily", with " (inactive)" added when activeYN is "N".
        return sb.toString() + " " + tn + " " + name 
            + (activeYN.equalsIgnoreCase("N") ? " (inactive)" : "");
    }
    
    /**
     * This method returns a string representing the report indented under it's parent.
     */
    public String getReportSelections() {
        // Separator rows come back unchanged, so they still show as dashes in the report list.
        if (name.startsWith("-----")) 
            return name;  
        return getSelections();
    }
    
    /**
     * @return the newWindowYN
     */
    public String getNewWindowYN() {
        return newWindowYN;
    }
    /**
     * @param newWindowYN the newWindowYN to set
     */
    public void setNewWindowYN(String newWindowYN) {
        // Upper-cased like activeYN. A null argument throws NullPointerException.
        this.newWindowYN = newWindowYN.toUpperCase();
    }
    
    
}
