package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.FundsTrackerService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.graphics.silk.ConstComponent;
import com.ralnoro.graphics.silk.util.Save;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * FundsTrackerChartAction is an action class that renders the funds tracker
 * constellation chart of a network as a PNG image.
 */
public class FundsTrackerChartAction extends Action {
	
	Logger logger = Logger.getLogger(FundsTrackerChartAction.class);

	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	
	public ActionForward execute(ActionMapping mapping, 
	                             ActionForm form, 
	                             HttpServletRequest request,
                                 HttpServletResponse response) throws ApplicationException {
		try {
			HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
			FundsTrackerService fundsTrackerService = (FundsTrackerService)services.get("FundsTrackerService");
			
			// A missing or non-numeric networkKey ends in the failure forward rather than an
			// exception.
			long networkKey = Long.parseLong(request.getParameter("networkKey"));
			// On success the PNG has already been written to the response, so the success forward
			// must not render further output.
			if (createConstellationChart(fundsTrackerService,networkKey,response)) {
			   return mapping.findForward("success");
			}
    		request.setAttribute("msgHeader","fundstracker.error.txt");
    		request.setAttribute("msgDetail","fundstracker.syserror.txt");
			return mapping.findForward("failure");
		} catch (NumberFormatException nfe){
			UserContent userContent = (UserContent)request.getSession().getAttribute("sasamlProfile");
    		logger.error("Error getting funds tracker links for network key " +
    				        request.getParameter("networkKey") + " . User: " + userContent.getUserLongId() +". ",nfe);
			request.setAttribute("msgHeader","fundstracker.error.txt");
			request.setAttribute("msgDetail","fundstracker.syserror.txt");
			return mapping.findForward("failure");
		}
	}
	
	/**
	 * This method creates the funds tracker constellation chart.
	 * @param aFundsTrackerService
	 * @param aNetworkKey
	 * @param response
	 * @return whether the chart was written to the response
	 * @throws ApplicationException
	 */
    private boolean createConstellationChart(FundsTrackerService aFundsTrackerService, long aNetworkKey, HttpServletResponse response) throws ApplicationException {
    	try {
    		TableModel nodeData = aFundsTrackerService.getFundsTrackerNodeData(aNetworkKey);
    		TableModel linkData = aFundsTrackerService.getFundsTrackerLinkData(aNetworkKey);
    		
    		// Either table missing means no chart and a failure forward, with nothing written to
    		// the response.
    		if (nodeData == null || linkData == null)
    			return false;
    		
			ConstComponent constellationComponent = new ConstComponent();

			constellationComponent.showDirectionArrow(true);
			constellationComponent.setDatasetType("assoc");
			// Source 0 holds nodes keyed and labelled by account number; source 1 holds links
			// between accounts.
			constellationComponent.setDataSource(0,nodeData);
	        constellationComponent.setRole(0,"account_number","ID");
	        constellationComponent.setRole(0,"account_number","Label");
			constellationComponent.setNodeShape("Circle");
			constellationComponent.setNodeColor(Color.WHITE);
			constellationComponent.setDataSource(1,linkData);
	        constellationComponent.setRole(1,"edge_key","ID");
	        constellationComponent.setRole(1,"remitter_account_number","From");
	        constellationComponent.setRole(1,"beneficiary_account_number","To");
	        constellationComponent.setRole(1,"Color","Color");
	        // Link width is driven by the transferred amount and link colour by the Color column.
	        constellationComponent.setRole(1,"edge_amount","Width");
	        constellationComponent.setBackColor("White");
		    OutputStream os = null;
		    
		    // write the image to client
		    response.setHeader("Content-Type", "image/png");
		    os = response.getOutputStream();
		    // Type 3 is passed straight to Save.saveImage as the image format.
		    return writeComponent(constellationComponent, os, 3, aFundsTrackerService);
    	} catch (ServiceException se){
    		logger.error(se.getMessage(),se);
    		return false;
	    } catch (IOException io){
		    // A stream failure is turned into an ApplicationException instead of a failure
		    // forward, since the response may already be partly written.
		    throw new ApplicationException(io);
	    }
	}
    
    /**
	 * writeComponent() renders the constellation component, sized by the
	 * funds tracker service, to an image and saves it to an output stream.
	 * 
	 * @param c
	 *     The SAS component
	 * @param os
	 *     The output stream
	 * @param aType
	 *     The type of image being saved
	 * @param aFundsTrackerService
	 *     The service supplying the chart width and height
	 * @return
	 *     Boolean indicator of whether the image was successfully saved
	 */
	private boolean writeComponent(ConstComponent c, OutputStream os,
	                               int aType, FundsTrackerService aFundsTrackerService) {
		ConstComponent comp = c;
		// Add notification and update the display
	    comp.addNotify();
	    
	    // Size comes from the service so every chart uses the configured width and height.
	    comp.setSize(aFundsTrackerService.getChartWidth(),aFundsTrackerService.getChartHeight());
	    comp.validate();

	    // Get width and height of component and check validity
	    Image img = null;
	    if (comp == null) return false;
	    Dimension d = null;
	    if ((d = comp.getSize()) == null) return false;
	    int w = d.width;
	    int h = d.height;
	    
	    // A zero or negative size yields no image and returns false.
	    if ((w > 0) && (h > 0)) {
	        // createImage can return null without a screen peer; an RGB BufferedImage of the same
	        // size is used instead.
	        if ((img = comp.createImage(w, h)) == null) {
	          if ((img = new BufferedImage(
	              w, h, BufferedImage.TYPE_INT_RGB)) == null)
	            return false;
	        }
	        
	        Graphics g = null;
	        if ((g = img.getGraphics()) == null) return false;
	        comp.paint(g);
	        // The component and graphics are released before saving because the image already
	        // holds the painting.
	        comp.dispose();
	        g.dispose();
	        
	        // At this point, the image has been created; write the image
	        // to the stream
	        return Save.saveImage(img, os, aType, true);
	    } else 
	        return false;
	}
	
}
