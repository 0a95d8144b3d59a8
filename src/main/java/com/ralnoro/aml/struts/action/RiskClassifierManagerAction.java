package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.ClassifierCategoryContent;
import com.ralnoro.aml.content.ClassifierContent;
import com.ralnoro.aml.content.ClassifierLovContent;
import com.ralnoro.aml.content.ListContent;
import com.ralnoro.aml.service.RiskService;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.aml.struts.form.ClassifierCategoryForm;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This is the backing Action class for the Risk Classifier Manager module.  It
 * handles the updates to the classifier categories and classifiers, retrieves
 * the current categories and classifiers, and a number of other lists needed
 * for display.
 *
 */

public class RiskClassifierManagerAction extends Action {
    /**
     * Struts Action execute method.  This method is called by the Struts
     * front-end controller which maps the request to this Action class.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ApplicationException {

        // The target is always "success", so failures reach the caller only as exceptions from
        // parsing or the service calls.
        String target = "success";
        
        ClassifierCategoryForm rcForm = (ClassifierCategoryForm)form;
        HttpSession session = request.getSession();
        RiskService riskServ = ServiceLocator.getRiskService();

        ServiceLocator.getConfigurationService();
        
        // get the "mode" (add or edit and category or classifier) and other form data selected

        // "mode" is not stored in the session because this information is only needed when retrieving
        // the new categories to display.
        // we reset the categories and classifiers to display every time, so we just need to know what
        // categories/classifiers to edit/add this time, and that info will be stored in the form
        String mode = request.getParameter("mode");
        // A missing mode becomes empty so the comparisons below cannot throw; then no update runs
        // and the request only reloads the lists.
        if (mode == null)
            mode = "";
        // edittype is read only by saveClassifier, which needs it present: "1" saves in place, and
        // any other value takes the two-step path below.
        String edittype = request.getParameter("edittype");
        ClassifierCategoryContent category = null;
        // The selected ids start as the form's keys, and the add modes replace them with the key
        // the service returns.
        String selectedCategoryId = rcForm.getCategorykey();
        String selectedClassifierId = rcForm.getClassifierkey();
        ClassifierContent classifier = null;

        String username = (String)session.getAttribute("sasaml.user_id");
                    
        // set up either a category or classifier to potentially add/edit/delete (depends on mode)
        if (mode.equalsIgnoreCase("saveCategory") || mode.equalsIgnoreCase("addCategory") ||
            mode.equalsIgnoreCase("deleteCategory")) {
            // Only name and description come from the form here; save and delete add the key, and
            // add and delete add the user id.
            category = new ClassifierCategoryContent();
            category.setName(rcForm.getCategoryName());
            category.setDescription(rcForm.getCategoryDescription());
        }
        else if (mode.equalsIgnoreCase("saveClassifier") || mode.equalsIgnoreCase("addClassifier") ||
                 mode.equalsIgnoreCase("deleteClassifier")) {
            classifier = new ClassifierContent();
            classifier.setClassifierName(rcForm.getClassifiername());
            classifier.setClassifierShortDesc(rcForm.getClassifiershortdesc());
            classifier.setClassifierDesc(rcForm.getClassifierdesc());
            classifier.setType(rcForm.getClassifiertype());
            // Empty or missing category, list and weight values leave those fields unset, and a
            // non-numeric value throws NumberFormatException.
            if (rcForm.getCategorykey() != null && !rcForm.getCategorykey().equalsIgnoreCase(""))
                classifier.setCategory_key(Long.parseLong(rcForm.getCategorykey()));
            if (rcForm.getClassifierlist() != null && !rcForm.getClassifierlist().equalsIgnoreCase(""))
                classifier.setList_key(Long.parseLong(rcForm.getClassifierlist()));
            classifier.setSource_table(rcForm.getClassifierentity());
            classifier.setSource_column(rcForm.getClassifiercolumn());
            classifier.setRc_fact_column(rcForm.getClassifierrccolumn());
            classifier.setIndicator_value(rcForm.getClassifierind());
            classifier.setOperator(rcForm.getClassifieroperator());
            if (rcForm.getClassifierthreshold() != null && !rcForm.getClassifierthreshold().equalsIgnoreCase(""))
                classifier.setThreshold(rcForm.getClassifierthreshold());
            // For type RC5 a Y or N indicator replaces any threshold from the form with "1" or
            // "0"; this runs after the form threshold, so it wins. The classifier type must not be
            // null in these modes.
            if (rcForm.getClassifiertype().equalsIgnoreCase("RC5") && rcForm.getClassifierind() != null && !rcForm.getClassifierind().equalsIgnoreCase("")) {
                if (rcForm.getClassifierind().equalsIgnoreCase("Y"))
                    classifier.setThreshold("1");
                else if (rcForm.getClassifierind().equalsIgnoreCase("N"))
                    classifier.setThreshold("0");
            }
            if (rcForm.getClassifierweight() != null && !rcForm.getClassifierweight().equalsIgnoreCase(""))
                classifier.setWeight(Long.parseLong(rcForm.getClassifierweight()));
            classifier.setActive(rcForm.getClassifieractive());
            classifier.setUserId(username);
        }
        
        // save, add, or delete a category depending on mode
        if (mode.equalsIgnoreCase("saveCategory")) {
        	// saveCategory, deleteCategory and the classifier save and delete modes need a numeric
        	// key in the form, or parsing throws.
        	category.setKey(Long.parseLong(rcForm.getCategorykey()));
        	riskServ.saveClassifierCategory(category);
        }
        else if (mode.equalsIgnoreCase("addCategory")) {
        	category.setUserId(username);
        	selectedCategoryId = riskServ.addClassifierCategory(category);
        }
        else if (mode.equalsIgnoreCase("deleteCategory")) {
            category.setUserId(username);
        	category.setKey(Long.parseLong(rcForm.getCategorykey()));
        	riskServ.deleteClassifierCategory(category);
        }
        
        // save, add, or delete a classifier depending on mode
        else if (mode.equalsIgnoreCase("saveClassifier")) {
        	classifier.setKey(Long.parseLong(rcForm.getClassifierkey()));
        	// saveClassifier also needs a numeric version number from the form.
        	classifier.setVersion_number(Long.parseLong(rcForm.getClassifierversion()));
        	if (edittype.equals("1"))
        		riskServ.saveClassifier(classifier);
        	else {
        		// The existing classifier is updated first, then the same content object is added
        		// again with true.
        		riskServ.saveClassifierNotCurrent(classifier);
        		riskServ.addClassifier(classifier, true);
        	}
        }
        else if (mode.equalsIgnoreCase("addClassifier")) {
        	selectedClassifierId = riskServ.addClassifier(classifier, false);
        }
        else if (mode.equalsIgnoreCase("deleteClassifier")) {
        	classifier.setKey(Long.parseLong(rcForm.getClassifierkey()));
        	riskServ.deleteClassifier(classifier);
        }

        
        // after updates have been made, retrieve the current list of categories and classifiers to display
        ArrayList<ClassifierCategoryContent> categories = riskServ.getRiskClassifierCategories();
        int numcats = categories.size();
        for (int i = 0; i < numcats; i++){
        	ClassifierCategoryContent cat = categories.get(i);
        	ArrayList<ClassifierContent> classifiers = riskServ.getRiskClassifiers(cat);
        	if (i == 0)
        		session.setAttribute("initialrcs", classifiers);
            // Each category's classifiers go under its key as a string, and the first category's
            // are also stored as "initialrcs". With no categories, "initialrcs" is not written and
            // keeps any earlier value.
            session.setAttribute(Long.toString(cat.getKey()), classifiers);	
        }
        session.setAttribute("categories", categories);

        // retrieve other static content for display
        // all classifer types
        ArrayList<ClassifierLovContent> rctypes = riskServ.getRCTypes();
        session.setAttribute("rctypes", rctypes);
        // all rc operators
        ArrayList<ClassifierLovContent> operators = riskServ.getRCOperators();
        session.setAttribute("operators", operators);
        // list categories
        ArrayList<ClassifierCategoryContent> listcategories = riskServ.getListManagerCategories();
        numcats = listcategories.size();
        int numlists = 0;
        for (int i = 0; i < numcats; i++){
        	ClassifierCategoryContent cat = listcategories.get(i);
        	ArrayList<ListContent> lists = riskServ.getRiskLists(cat);
        	if (i == 0)
        		session.setAttribute("initiallists", lists);
        	// List entries use a "lists_" prefix so they stay apart from the classifier entries,
        	// which use the bare category key.
        	session.setAttribute("lists_" + Long.toString(cat.getKey()), lists);	
        }
        session.setAttribute("listcategories", listcategories);
        // all lists
        ArrayList<ListContent> risklists = riskServ.getRiskLists();
        session.setAttribute("risklists", risklists);

        List<String> partyDimCols = riskServ.getPartyDimColumns();
        session.setAttribute("partyDimCols", partyDimCols);

        List<String> acctDimCols = riskServ.getAccountDimColumns();
        session.setAttribute("acctDimCols", acctDimCols);
        
        List<String> ppfCols = riskServ.getPartyProfileFactColumns();
        session.setAttribute("ppfCols", ppfCols);
        
        List<String> availableRCs = riskServ.getAvailableRCFactColumns();
        session.setAttribute("availableRCs", availableRCs);
     
        // setup the categorykey and classifierkey will be set to the category that was just
        // used, this way if the user clicks on move to another page and back, it will still show the
        // category they had selected, but if the user clicks home and then back, it will show the
        // first category by default
        if (rcForm.getCategorykey() != null && !mode.equalsIgnoreCase("deleteCategory") && !mode.equalsIgnoreCase("deleteClassifier")) {
            // In the delete modes the selection stored earlier in the session is left unchanged.
            session.setAttribute("selectedcatid", selectedCategoryId);
            session.setAttribute("selectedclid", selectedClassifierId);
        }

        // Reset runs last, after every form value has been copied into content objects.
        rcForm.reset();
        return mapping.findForward(target);

    }

}
