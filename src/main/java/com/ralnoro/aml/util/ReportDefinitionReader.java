/*
 * Parses an XML stream and turns each child of the root element into a ReportDefinitionContent. It
 * copies the text of the name, linkText, description, activeYN, owner, outputURL and newWindowYN
 * children into it. The list keeps document order, and a read or parse error is printed and ends
 * parsing.
 */
package com.ralnoro.aml.util;

import com.ralnoro.aml.content.ReportDefinitionContent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * ReportDefinitionReader is a utility class to read a report definitions XML
 * stream into a list of report definitions.
 */
public class ReportDefinitionReader {
	public ReportDefinitionReader() {
		super();
	}

	/**
	 * Never returns null: a stream that fails to parse gives an empty list, and each root child
	 * becomes one entry whatever its own element name is.
	 */
	public ArrayList getReportDefinitions(InputStream in) {
		Hashtable objects = new Hashtable();
		ArrayList definitionsArrayList = new ArrayList();
		try {
			SAXBuilder builder = new SAXBuilder();
			// do not resolve external entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = builder.build(in);

			Element rootElement = doc.getRootElement();
			List theDefinitions = rootElement.getChildren();
			for (int i=0; i<theDefinitions.size(); i++) {
				ReportDefinitionContent rdc = new ReportDefinitionContent();

				Element el = null;
				Element definitionInfo = (Element)theDefinitions.get(i);
				
				// A missing child element is stored as the empty string rather than null, so an
				// entry with only a name still gets all seven fields set.
				el = definitionInfo.getChild("name");
				rdc.setName(el==null?"":el.getText());
				el = definitionInfo.getChild("linkText");
				rdc.setLinkText(el==null?"":el.getText());
				el = definitionInfo.getChild("description");
				rdc.setDescription(el==null?"":el.getText());
				el = definitionInfo.getChild("activeYN");
				rdc.setActiveYN(el==null?"":el.getText());
				el = definitionInfo.getChild("owner");
				rdc.setOwner(el==null?"":el.getText());
				el = definitionInfo.getChild("outputURL");
				rdc.setOutputURL(el==null?"":el.getText());
				el = definitionInfo.getChild("newWindowYN");
				rdc.setNewWindowYN(el==null?"":el.getText());
				
				definitionsArrayList.add(rdc);
			}
		} catch (Exception e) {
			System.out.println("Error reading reportdefinitions file:" + e);
			e.printStackTrace();
		}
		return definitionsArrayList;
	}
}
