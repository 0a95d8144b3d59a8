package com.ralnoro.aml.service;

import com.ralnoro.aml.content.ReportDefinitionContent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Backend methods to handle reports.
 */
public class ReportDefinitionService extends BaseService {

	/**
	 * A child tag counts as common if its name occurs anywhere in this string, substrings
	 * included, so a tag like "put" or "Body" is treated as common and left out of the non-common
	 * parameters.
	 */
	private static final String commonParms = "name linkText description activeYN owner outputURL newWindowYN helpURL " +
		"parentTreeNode treeNode input outputDirectory outputBody outputDevice sascodelocation";


	/**
	 * Do one of the following three functions: add, replace or delete for a given ReportDefinition.
	 *
	 * @param action The operation to perform: "add", "replace" or "del"
	 * @param reportContent
	 * @param deleteName Used for specifying name of report when doing a delete function.  This is ignored for adds and replaces.
	 * @param locale
	 * @throws ServiceException
	 */
	public void doReport(String action, ReportDefinitionContent reportContent, String deleteName, Locale locale)
	throws ServiceException{

		Element newDefElement = null;
		String reptName = null;
		//get the resource bundle for this resource locale from bundles
		ResourceBundle bundle = ResourceBundle.getBundle("ApplicationResources", locale);
		String reportDefinitionsPath = bundle.getString("config.reportdefinitions.path");
		InputStream repis = null;
		BufferedInputStream repbis = null;
		repis = getClass().getClassLoader().getResourceAsStream("sasaml.config");
		repbis = new BufferedInputStream(repis);
		Properties configProps = new Properties();
		try {
			configProps.load(repbis);
		} catch (IOException e1) {
			// reptName is still null here because the name is determined only after the config is
			// loaded.
			throw new ServiceException("ReportDefinitionService: Exception attempting to " + action + " report " +
				reptName + " in " + reportDefinitionsPath + " file.", e1);
		}
		String reportsPath = configProps.getProperty("sasaml.report.definitions.dir");
		File reportFile = new File(reportsPath, reportDefinitionsPath);

		try {
			//if this is a delete, set report name to name being deleted
			if (reportContent == null) {
				// A null reportContent marks a delete by name, and deleteName is used only in that
				// case.
				reptName = deleteName;
			} else {
				//Create the new XML definition element here
				newDefElement = createReportDefElement(reportContent);
				reptName = reportContent.getName();
			}

			//get the current report definitions
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(reportFile);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			SAXBuilder builder = new SAXBuilder();
			//do not resolve external entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = builder.build(fis);
			fis.close();
			Element rootElement = doc.getRootElement();

			//List to hold reportDefinition Elements from xml file
			List defList = rootElement.getChildren();

			//if this is an add skip the remove processing
			if (!action.equals("add")) {
				//move through list, find definition with report name, remove it.
				for (int i=0; i < defList.size();i++){
					Element defElement = (Element) defList.get(i);
					Element nameElement = defElement.getChild("name");
					// Only the first match is removed, so with duplicate names a replace or delete
					// leaves the later copies in place.
					if ((nameElement != null) && (nameElement.getText() != null)&& nameElement.getText().equals(reptName)){
						defList.remove(i);
						break;
					}
				}
			}

			//if there is a definition to add lets do it
			if (!action.equals("del")){
				//defList should be non-null, at least it's started by now
				defList.add(newDefElement);
			}

			// The whole file is rewritten in tree order on every call, even a delete that matched
			// nothing.
			rootElement.setContent(reorderElements(defList));

			//output rootElement to the report definitions file
			Format aFormat = Format.getRawFormat();
			aFormat.setIndent(" ");
			XMLOutputter outputter = new XMLOutputter(aFormat);
			// The file is truncated as soon as this stream opens, so an output failure after this
			// point can leave it partly written.
			FileOutputStream os = new FileOutputStream(reportFile);
			outputter.output(doc, os);
			os.close();
		} catch (Exception e) {
			throw new ServiceException("ReportDefinitionService: Exception attempting to " + action + " report " +
				reptName + " in " + reportDefinitionsPath + " file.", e);
		}
	}

	/**
	 * Add/replace/delete a report definition in the report definitions file.
	 *
	 * @param action
	 * @param deleteName
	 * @param locale
	 * @throws ServiceException
	 */
	public void doReport(String action, String deleteName, Locale locale) throws ServiceException {
		doReport(action, null, deleteName, locale);
	}
	/**
	 * @see doReport(action, ReportDefinitionContent, String, Locale)
	 * @param action
	 * @param reportContent
	 * @param locale
	 * @throws ServiceException
	 */
	public void doReport(String action, ReportDefinitionContent reportContent, Locale locale) throws ServiceException {
		doReport(action, reportContent, null, locale);
	}

	public ArrayList getReportDefinitions(Locale locale) throws ServiceException
	{
		Hashtable h = new Hashtable();
		//get the resource bundle for this resource locale from bundles
		ResourceBundle  bundle = ResourceBundle.getBundle("ApplicationResources", locale);
		//get the report definitions path from the resource bundle
		String reportDefinitionsPath = bundle.getString("config.reportdefinitions.path");
		InputStream repis = null;
		BufferedInputStream repbis = null;
		File file = null;
		repis = getClass().getClassLoader().getResourceAsStream("sasaml.config");
		repbis = new BufferedInputStream(repis);
		Properties configProps = new Properties();
		try {
			configProps.load(repbis);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		String reportsPath = configProps.getProperty("sasaml.report.definitions.dir");
		file = new File(reportsPath, reportDefinitionsPath);
		// This one timestamp is taken before reading and is stamped on every definition returned
		// from this read.
		long lastModified = file.lastModified();
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		ArrayList definitionsArrayList = new ArrayList();
		
		try {
			
			SAXBuilder builder = new SAXBuilder();
			//do not resolve external entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = builder.build(fis);
			Element rootElement = doc.getRootElement();
			List theDefinitions = rootElement.getChildren();
			for(int i = 0;i< theDefinitions.size();i++){
				ReportDefinitionContent rdc = new ReportDefinitionContent();
				Element definitionInfo = (Element) theDefinitions.get(i);
				// A missing child becomes an empty string rather than null, and values are
				// trimmed.
				rdc.setName(definitionInfo.getChild("name") == null ? "" : definitionInfo.getChild("name").getTextTrim());
				rdc.setLinkText(definitionInfo.getChild("linkText") == null ? "" : definitionInfo.getChild("linkText").getTextTrim());
				rdc.setDescription(definitionInfo.getChild("description") == null ? "" : definitionInfo.getChild("description").getTextTrim());
				rdc.setActiveYN(definitionInfo.getChild("activeYN") == null ? "" : definitionInfo.getChild("activeYN").getTextTrim());
				rdc.setOwner(definitionInfo.getChild("owner") == null ? "" : definitionInfo.getChild("owner").getTextTrim());
				rdc.setOutputURL(definitionInfo.getChild("outputURL") == null ? "" : definitionInfo.getChild("outputURL").getTextTrim());
				rdc.setNewWindowYN(definitionInfo.getChild("newWindowYN") == null ? "" : definitionInfo.getChild("newWindowYN").getTextTrim());
				rdc.setHelpURL(definitionInfo.getChild("helpURL") == null ? "" : definitionInfo.getChild("helpURL").getTextTrim());
				rdc.setParentTreeNode(definitionInfo.getChild("parentTreeNode") == null ? "" : definitionInfo.getChild("parentTreeNode").getTextTrim());
				rdc.setTreeNode(definitionInfo.getChild("treeNode") == null ? "" : definitionInfo.getChild("treeNode").getTextTrim());
				rdc.setInput(definitionInfo.getChild("input") == null ? "" : definitionInfo.getChild("input").getTextTrim());
				rdc.setOutputDirectory(definitionInfo.getChild("outputDirectory") == null ? "" : definitionInfo.getChild("outputDirectory").getTextTrim());
				rdc.setOutputBody(definitionInfo.getChild("outputBody") == null ? "" : definitionInfo.getChild("outputBody").getTextTrim());
				rdc.setOutputDevice(definitionInfo.getChild("outputDevice") == null ? "" : definitionInfo.getChild("outputDevice").getTextTrim());
				rdc.setSascodelocation(definitionInfo.getChild("sascodelocation") == null ? "" : definitionInfo.getChild("sascodelocation").getTextTrim());
				rdc.setLastModified(lastModified);

				//note that anything in the nonCommonParms HashMap is kept as is, without trimming of
				//leading or trailing spaces (for use in SAS code)
				List defList = definitionInfo.getChildren();
				//iterate over elements looking for anything that's not part of commonParms
				ListIterator it = defList.listIterator();
				HashMap nonCommonParms = new HashMap();
				while (it.hasNext()) {
					Element el = (Element)it.next();
					String parmName = el.getName();
					if (commonParms.indexOf(parmName) < 0) {
						// Non-common values keep their leading and trailing whitespace because
						// getText is untrimmed.
						nonCommonParms.put(parmName, el.getText());
					}
				}
				rdc.setNonCommonParms(nonCommonParms);

				definitionsArrayList.add(rdc);
				
			}
			
			fis.close();
			
		} catch (Exception e) {
			throw new ServiceException("ReportDefinitionService: Error reading reportdefinitions file.", e);
		}

		// The returned list is in tree order, not file order. See reorderList.
		return reorderList(definitionsArrayList);
	}

	/**
	 * Reorder the incoming ArrayList, returning the reordered ArrayList.  The incoming ArrayList should consist of important
	 * ReportDefinitionContent objects.  This method will build a new ArrayList with the contents of the incoming ArrayList
	 * reordered and with the indentation level for each object set.
	 *
	 * @param reportList the ArrayList to reorder
	 * @return the reordered ArrayList
	 */
	public ArrayList reorderList(ArrayList reportList){
		ArrayList newList = new ArrayList();

		ReportDefinitionContent rd;

		//get the top level reports into newList, in order, initialize indent
		while (null != (rd=removeLowestSonOf("0", reportList))) {
			rd.setIndent(0);
			newList.add(rd);
		}

		//get all sons of parents, place parent in newList, place that parent's sons right after them in newList.
		for (int i=0; i < newList.size(); i++) {
			ReportDefinitionContent parentDef = (ReportDefinitionContent) newList.get(i);
			String treeNode = parentDef.getTreeNode();
			int indent = parentDef.getIndent() + 1;
			ArrayList sons = new ArrayList();
			while (null != (rd=removeLowestSonOf(treeNode, reportList))) {
				rd.setIndent(indent);
				sons.add(rd);
			}
			newList.addAll(i+1, sons);
		}
		//The list may be empty at this point, so use addAll() instead of an add in a loop
		newList.addAll(0, reportList);

		return newList;
	}

	/**
	 * Reorder the list of Elements.  This list consists of the elements for ReportDefinitions as read in from the
	 * report definitions file.  The elements will be reordered, with the parent elements coming before the child
	 * elements.  Sons within a family are placed in the new list in order of their treeNode number.
	 *
	 * The ordering starts with the highest elements.  Then the algorithm works its way down, by removing all the
	 * Elements that are sons of a given parent, placing that parent in the newList, then adding these sons right after
	 * that parent.
	 *
	 * @param defList
	 * @return
	 */
	private List reorderElements(List defList) {
		Vector newList = new Vector();

		Element rel;

		//get the top level reports into newList, in order
		while (null != (rel=removeLowestSonOf("0", defList))) {
			newList.add(rel);
		}

		//get all sons of parents, place parent in newList, place that parent's sons right after them in newList.
		for (int i=0; i < newList.size(); i++) {
			String treeNode = ((Element)newList.get(i)).getChild("treeNode").getText();
			Vector sons = new Vector();
			while (null != (rel=removeLowestSonOf(treeNode, defList))) {
				sons.add(rel);
			}
			newList.addAll(i+1, sons);
		}

		//get all the defList entries that weren't part of a family tree.  They get added in front of the ordered
		//list.
		while (defList.size() > 0) {
			newList.add(0, defList.remove(0));
		}

		return newList;
	}

	/**
	 * Removes the son of the specified parent treeNode that has the lowest treeNode itself.
	 *
	 * @param parentTreeNode
	 * @param reportList
	 * @return
	 */
	private ReportDefinitionContent removeLowestSonOf(String parentTreeNode, ArrayList reportList) {

		//find son with lowest numbered treeNode (looking these numbers up and comparing as ints
		int lowSonIndex = -1;
		int lowSonTreeNode = -1;
		for (int i=0; i<reportList.size(); i++) {
			ReportDefinitionContent rd = (ReportDefinitionContent)reportList.get(i);

			//apparently I have to manually parse the String into an int here
			int treeNode = -1;
			// A treeNode that does not parse as an int, is null or is missing leaves -1. Such an
			// entry is never picked as a son and ends up among the leftovers. A treeNode of
			// literally -1 is excluded the same way.
			try {
				treeNode = Integer.parseInt(rd.getTreeNode());
			} catch (Exception e) { //don't do anything
				//if the parse fails, don't record this record.
			}

			if (treeNode != -1) {
				// Parents are matched as exact strings while sons are compared as ints, so a
				// parentTreeNode of "01" does not match a parent whose treeNode is "1".
				if ((rd.getParentTreeNode()).equals(parentTreeNode)) {
					if (lowSonIndex == -1) {
						lowSonIndex = i;
						lowSonTreeNode = treeNode;
					} else if (treeNode < lowSonTreeNode) {
						lowSonIndex = i;
						lowSonTreeNode = treeNode;
					}
				}
			}
		}

		return lowSonIndex == -1 ? null : (ReportDefinitionContent)reportList.remove(lowSonIndex);
	}

	/**
	 *Removes the son of the specified parent treeNode that has the lowest treeNode itself.
	 *
	 * @param parentTreeNode
	 * @param defList
	 * @return
	 */
	private Element removeLowestSonOf(String parentTreeNode, List defList) {
		//find son with lowest numbered treeNode (looking these numbers up and comparing as ints
		int lowSonIndex = -1;
		int lowSonTreeNode = -1;
		for (int i=0; i<defList.size(); i++) {
			Element rel = (Element)defList.get(i);

			//apparently I have to manually parse the String into an int here
			int treeNode = -1;
			try {
				// A missing treeNode child throws inside the try and is skipped like any
				// unparseable value.
				treeNode = Integer.parseInt(rel.getChild("treeNode").getText());
			} catch (Exception e) { //don't do anything
				//if the parse fails, don't record this record.
			}

			if (treeNode != -1) {
				// This runs only once treeNode parsed. It still requires a parentTreeNode child on
				// the element.
				if ((rel.getChild("parentTreeNode").getText()).equals(parentTreeNode)) {
					if (lowSonIndex == -1) {
						lowSonIndex = i;
						lowSonTreeNode = treeNode;
					} else if (treeNode < lowSonTreeNode) {
						lowSonIndex = i;
						lowSonTreeNode = treeNode;
					}
				}
			}
		}

		return lowSonIndex == -1 ? null : (Element)defList.remove(lowSonIndex);
	}

	/**
	 * Creates a new Element containing the specified ReportDefinitionContent object.
	 *
	 * @param rd
	 * @return
	 */
	private Element createReportDefElement(ReportDefinitionContent rd){
		//Create the new XML definition element here
		Element parms = new Element("reportdef");

		Element parm = new Element("name");
		parm.setText(rd.getName());
		parms.addContent(parm);

		parm = new Element("description");
		parm.setText(rd.getDescription());
		parms.addContent(parm);

		parm = new Element("activeYN");
		parm.setText(rd.getActiveYN());
		parms.addContent(parm);

		parm = new Element("linkText");
		parm.setText(rd.getLinkText());
		parms.addContent(parm);

		parm = new Element("helpURL");
		parm.setText(rd.getHelpURL());
		parms.addContent(parm);

		parm = new Element("outputURL");
		parm.setText(rd.getOutputURL());
		parms.addContent(parm);

		parm = new Element("newWindowYN");
		parm.setText(rd.getNewWindowYN());
		parms.addContent(parm);

		parm = new Element("parentTreeNode");
		parm.setText(rd.getParentTreeNode());
		parms.addContent(parm);

		parm = new Element("treeNode");
		parm.setText(rd.getTreeNode());
		parms.addContent(parm);

		parm = new Element("input");
		parm.setText(rd.getInput());
		parms.addContent(parm);

		parm = new Element("outputDirectory");
		parm.setText(rd.getOutputDirectory());
		parms.addContent(parm);

		parm = new Element("outputBody");
		parm.setText(rd.getOutputBody());
		parms.addContent(parm);

		parm = new Element("outputDevice");
		parm.setText(rd.getOutputDevice());
		parms.addContent(parm);

		parm = new Element("sascodelocation");
		parm.setText(rd.getSascodelocation());
		parms.addContent(parm);

		// Extra parameters are appended after the fixed fields, in HashMap iteration order, which
		// is not guaranteed stable.
		HashMap nonCommonParms = rd.getNonCommonParms();
		Iterator it = nonCommonParms.keySet().iterator();
		while (it.hasNext()) {
			String parmName = (String)it.next();
			parm = new Element(parmName);
			parm.setText((String)nonCommonParms.get(parmName));
			parms.addContent(parm);
		}
		return parms;
	}

}
