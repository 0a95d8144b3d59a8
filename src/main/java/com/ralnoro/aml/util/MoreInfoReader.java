package com.ralnoro.aml.util;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.LinkContent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * This class is used to obtain the links for more information on an alert.
 * 
 */
public class MoreInfoReader {
  InputStream in;
  
  /**
   * The stream is read once; a second getLinks call on the same reader has nothing left to parse.
   */
  public MoreInfoReader(String path) {
     in = getClass().getClassLoader().getResourceAsStream(path);
  }
  
  /**
   * This method returns an <code>ArrayList</code> of <code>LinkContent</code>
   * objects for the given type of more details based on type found in the corresponding
   * XML file. 
   * @param theType the type of more details
   * @return An <code>ArrayList</code> with <code>LinkContent</code> objects
   * @throws ApplicationException
   */
  public ArrayList getLinks(String theType) 
  	throws ApplicationException {
  	
  	ArrayList moreInfoList = new ArrayList();
  	
  	// Create a new SAXbuilder
  	SAXBuilder builder = new SAXBuilder();
  	try {
  		// Query the XML
	    Document doc = builder.build(in);
	    Element rootElement = doc.getRootElement(); 
	    // A missing child of this type throws, which becomes the ApplicationException below.
	    List theLinks = rootElement.getChild(theType).getChildren(); 
	    for (int idx=0; idx<theLinks.size(); idx++) {
	    	LinkContent lc = new LinkContent();
	    	Element linkInfo = (Element)theLinks.get(idx);
	    	// Each link needs preurl, urltext, url and posturl children, otherwise this throws and
	    	// no links are returned.
	    	lc.setPreUrlText((linkInfo.getChild("preurl")).getText());
	    	lc.setUrlText((linkInfo.getChild("urltext")).getText());
	    	lc.setTheUrl((linkInfo.getChild("url")).getText());
	    	lc.setPostUrlText((linkInfo.getChild("posturl")).getText());
	    	moreInfoList.add(lc);
	    } 
  	}
	  catch (Exception e) {
      // The cause is not attached to this exception.
      throw new ApplicationException("Unable to read more details file");
		}
  	return moreInfoList;
  }
  
}
