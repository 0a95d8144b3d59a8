/*
 * Reads an XML stream whose root holds a sections element and builds a Hashtable. The table maps
 * each section's element name to an ArrayList of LinkContent, one per child of that section, each
 * copying its preurl, urltext, url and posturl text. Errors are printed, and the table built so
 * far is returned.
 */
package com.ralnoro.aml.util;

import com.ralnoro.aml.content.LinkContent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * ReportLinkReader is a utility class to read a report links XML stream into
 * lists of links keyed by section name.
 */
public class ReportLinkReader {
	public ReportLinkReader() {
		super();
	}

	public Hashtable getLinks(InputStream in) {
		Hashtable linksTable = new Hashtable();
		try {
			SAXBuilder builder = new SAXBuilder();
			// do not resolve external entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = builder.build(in);
			LinkContent lc;
			ArrayList linksList;

			Element rootElement = doc.getRootElement();
			Element sections = rootElement.getChild("sections");
			// A root without a sections child makes this line throw, and the catch then returns an
			// empty table.
			List theSections = sections.getChildren();
			for (int ii=0; ii<theSections.size(); ii++) {
				linksList = new ArrayList();
				Element sectionInfo = (Element)theSections.get(ii);
				String theSection = sectionInfo.getName();
				List theLinks = sectionInfo.getChildren();
				for (int jj=0; jj<theLinks.size(); jj++) {
					lc = new LinkContent();
					Element linkInfo = (Element)theLinks.get(jj);
					// A link missing any of these four children throws here; that section's list
					// is never stored and later sections are not read.
					lc.setPreUrlText(linkInfo.getChild("preurl").getText());
					lc.setUrlText(linkInfo.getChild("urltext").getText());
					lc.setTheUrl(linkInfo.getChild("url").getText());
					lc.setPostUrlText(linkInfo.getChild("posturl").getText());
					linksList.add(lc);
				}
				// Sections sharing an element name replace each other, so the later list wins.
				linksTable.put(theSection, linksList);
			}
		} catch (Exception e) {
			System.out.println("Error reading reports file:" + e);
			e.printStackTrace();
		}
		return linksTable;
	}
}
