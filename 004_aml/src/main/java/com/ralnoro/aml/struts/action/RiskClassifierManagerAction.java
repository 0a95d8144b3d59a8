package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.ClassifierCategoryContent;
import com.ralnoro.aml.content.ClassifierContent;
import com.ralnoro.aml.service.RiskService;
import com.ralnoro.aml.struts.form.ClassifierCategoryForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class to maintain risk classifier categories and risk classifiers
 * and to retrieve the lists shown on the classifier manager page.
 * 
 */
public class RiskClassifierManagerAction extends Action {
  /**
   * Process the specified HTTP request and create the
   * corresponding HTTP response (or forward to another web component
   * that will create it).  Adds, saves or deletes a category or classifier
   * depending on the mode parameter, then stores the risk classifiers
   * and related lists in the session.
   *
   * @param mapping The ActionMapping used to select this instance.
   * @param form The ActionForm (optional) bean for this request.
   * @param request The HTTP request we are processing.
   * @param response The HTTP response we are creating.
   *
   * @exception ApplicationException if a service call fails.
   *
   * @return mapping.findForward("success")
   */
	public ActionForward execute(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws ApplicationException {
  
		String target = "success";
    
		ActionErrors errors = new ActionErrors();
    
		getResources(request);
		    
		// extract user data from form bean
		ClassifierCategoryForm rcForm = (ClassifierCategoryForm) form;
    
        HttpSession session = request.getSession();
		
		HashMap services = (HashMap)super.getServlet().
      	  getServletContext().getAttribute("sasaml.properties");
        
        RiskService riskServ = (RiskService) services.get("RiskService");
      
        Properties configProperties = (Properties) super.getServlet()
        .getServletContext().getAttribute("sasaml.config");
        
		String raactive = configProperties
		    .getProperty("sasaml.riskassessments");
        
        String mode = request.getParameter("mode");
        // Mode defaults to empty, so a request without it matches no branch and only reloads the
        // lists.
        if (mode == null) mode = "";
        
        String edittype = request.getParameter("edittype");
        
        ClassifierCategoryContent category = null;
        
        // These keys become the selection restored on the page; add modes replace them with the
        // new record's id.
        String selectedCategoryId = rcForm.getCategorykey();
        String selectedClassifierId = rcForm.getClassifierkey();
        
        String username = (String) session
          .getAttribute("sasamlUser");
        
		if (mode != null){
			
			ClassifierContent classifier = null;
			//Create a category for this request.
			if (mode.equalsIgnoreCase("saveCategory") ||
				mode.equalsIgnoreCase("addCategory") ||
				mode.equalsIgnoreCase("deleteCategory"))
			{
				//Insert, save or delete a category.
				category = new ClassifierCategoryContent();
				category.setName(rcForm.getCategoryName());
				category.setDescription(rcForm.getCategoryDescription());
			}
			else if (mode.equalsIgnoreCase("saveClassifier") ||
					 mode.equalsIgnoreCase("addClassifier") ||
					 mode.equalsIgnoreCase("deleteClassifier"))
			{
				//Insert, save or delete a classifier.
				classifier = new ClassifierContent();
				classifier.setClassifierName(rcForm.getClassifiername());
			    classifier.setClassifierShortDesc(rcForm.getClassifiershortdesc());
			    classifier.setClassifierDesc(rcForm.getClassifierdesc());
			    classifier.setType(rcForm.getClassifiertype());
			    
			    if (rcForm.getCategorykey() != null &&
			    	!rcForm.getCategorykey().equalsIgnoreCase(""))
			    {
			    	// Category and list keys are parsed only when present; a non-numeric value
			    	// throws NumberFormatException.
			    	classifier.setCategory_key(Long.parseLong(rcForm.getCategorykey()));
						    	
			    }
			    
		    	if (rcForm.getClassifierlist() != null &&
		    		!rcForm.getClassifierlist().equalsIgnoreCase(""))
			    {
			    	classifier.setList_key(Long.parseLong(rcForm.getClassifierlist()));
			    	
			    }
			    
			    classifier.setSource_table(rcForm.getClassifierentity());
			    classifier.setSource_column(rcForm.getClassifiercolumn());
			    classifier.setRc_fact_column(rcForm.getClassifierrccolumn());

			    classifier.setIndicator_value(rcForm.getClassifierind());
			    classifier.setOperator(rcForm.getClassifieroperator());
			    if (rcForm.getClassifierthreshold() != null &&
			    	!rcForm.getClassifierthreshold().equalsIgnoreCase(""))
			    {
			    	classifier.setThreshold(rcForm.getClassifierthreshold());
				}
			    
			    // For type RC5 the indicator overrides any typed threshold: "Y" maps to threshold
			    // 1 and "N" to 0. Other indicator values keep the form threshold.
			    if (rcForm.getClassifiertype().equalsIgnoreCase("RC5")){
			    	if (rcForm.getClassifierind() != null &&
			    		!rcForm.getClassifierind().equalsIgnoreCase("")){
			    		if (rcForm.getClassifierind().equalsIgnoreCase("Y")){
			    			classifier.setThreshold("1");
			    		}
			    		else if (rcForm.getClassifierind().equalsIgnoreCase("N")){
			    			classifier.setThreshold("0");
			    		}
			    	}
			    }
			    
			    if (rcForm.getClassifierweight() != null &&
			    		!rcForm.getClassifierweight().equalsIgnoreCase(""))
			    {
			    	classifier.setWeight(Long.parseLong(rcForm.getClassifierweight()));
				}

			    classifier.setActive(rcForm.getClassifieractive());
			     			    
			    classifier.setUserId(username);

			}

			//Determine the action (set the appropriate mode).
			if (mode.equalsIgnoreCase("saveCategory")){
				//Save the category
				category.setKey(Long.parseLong(rcForm.getCategorykey()));
				// Category modes rely on the category object built above; the mode strings in both
				// chains must match.
				riskServ.saveClassifierCategory(category);
							
			}else if (mode.equalsIgnoreCase("addCategory")){
				//Save is an add rather than an update
				category.setUserId(username);
										
				selectedCategoryId = riskServ.addClassifierCategory(category);
			
			}else if (mode.equalsIgnoreCase("deleteCategory")){
			    
				category.setUserId(username);
				category.setKey(Long.parseLong(rcForm.getCategorykey()));
				riskServ.deleteClassifierCategory(category);
		 
			}else if(mode.equalsIgnoreCase("saveClassifier")){

				//Save the classifier			
				classifier.setKey(Long.parseLong(rcForm.getClassifierkey()));
				// The version number is sent with a save so the service can act on the stored
				// version.
				classifier.setVersion_number( Long.parseLong( rcForm.getClassifierversion() ) ); 
				                                            
				// Edit type "1" updates in place; any other value closes the current row and
				// inserts a copy, keeping the earlier row as history. edittype must be present
				// here.
				if ( edittype.equals("1") ) {
					//Update the classifier
					riskServ.saveClassifier(classifier);
				} else {
					//First update the current classifier to be closed (i.e., non-current)...
					riskServ.saveClassifierNotCurrent( classifier );
					//Then add it back to the database as a new classifier..
					riskServ.addClassifier( classifier, true );    			    
				}
				
			}else if(mode.equalsIgnoreCase("addClassifier")){
				//Save is an add rather than an update
				selectedClassifierId = riskServ.addClassifier(classifier, false);
				
			}else if(mode.equalsIgnoreCase("deleteClassifier")){
			    
				
				classifier.setKey(Long.parseLong(rcForm.getClassifierkey()));
				riskServ.deleteClassifier(classifier);

				
			}
		}
  
		//Get the classifiers from the DB.
		ArrayList categories = riskServ.getRiskClassifierCategories();
		// Each category's classifiers are stored under the category key as the session attribute
		// name; the first category also goes to "initialrcs" for the default view. No categories
		// means "initialrcs" is left unchanged.
		int numcats = categories.size();
		for(int i = 0; i < numcats; i++){
			ClassifierCategoryContent cat = (ClassifierCategoryContent) categories.get(i);
			ArrayList classifiers = riskServ.getRiskClassifiers(cat);
			
			// Store the first RC category in the 'initialrcs', so that it's classifiers are shown by default.
			if (i == 0)
				session.setAttribute("initialrcs", classifiers);
				
			// Store the RC category's classifiers in a session attribute.
			session.setAttribute(Long.toString(cat.getKey()), classifiers);
		}
	    session.setAttribute("categories", categories);
	    
	    //Get the list of classifier 'types' from the DB.
		ArrayList rctypes = riskServ.getRCTypes();
	    session.setAttribute("rctypes", rctypes);
	    
	    //Get the list of classifier 'operators' from the DB.
		ArrayList operators = riskServ.getRCOperators();
	    session.setAttribute("operators", operators);
	    
		
		ArrayList listcategories = riskServ.getListManagerCategories();
		numcats = listcategories.size();
		int numlists = 0;
		// List categories use a "lists_" prefix so their attribute names cannot clash with the
		// classifier attributes keyed by bare category key.
		for(int i = 0; i < numcats; i++){
			ClassifierCategoryContent cat = (ClassifierCategoryContent) listcategories.get(i);
			ArrayList lists = riskServ.getRiskLists(cat);
			
			// Store the first List category in the 'initiallists', so that it's lists are shown by default.
			if (i == 0)
				session.setAttribute("initiallists", lists);
				
			// Store the List category's lists in a session attribute.
			session.setAttribute("lists_" + Long.toString(cat.getKey()), lists);
		}
	    session.setAttribute("listcategories", listcategories);
	    
	    //Get a list of all available lists from the DB.
	   
        ArrayList risklists = riskServ.getRiskLists();
	    session.setAttribute("risklists", risklists);
	   
	    ArrayList partyDimCols = riskServ.getPartyDimColumns();
	    session.setAttribute("partyDimCols", partyDimCols);
	    
	    ArrayList acctDimCols = riskServ.getAccountDimColumns();
	    session.setAttribute("acctDimCols", acctDimCols);
	    
	    ArrayList ppfCols = riskServ.getPartyProfileFactColumns();
	    session.setAttribute("ppfCols", ppfCols);

        ArrayList availableRCs = riskServ.getAvailableRCFactColumns();
	    session.setAttribute("availableRCs", availableRCs);
	    
	    // After a delete the selection is not stored, since the selected record no longer exists.
	    if (rcForm.getCategorykey() != null && 
	    	!mode.equalsIgnoreCase("deleteCategory") &&
	    	!mode.equalsIgnoreCase("deleteClassifier")){
	    	
	    	session.setAttribute("selectedcatid", selectedCategoryId);
	    	session.setAttribute("selectedclid", selectedClassifierId);
	    }
	    
	    // Store the 'Enable Risk Assessments' config parameter value in the session for the JSP.
	    session.setAttribute("raactive", raactive);
		
	  
		// The form is cleared so the next page shows empty inputs rather than the values just
		// submitted.
		rcForm.reset();
  		
	   
	    return (mapping.findForward(target));
	}
}
