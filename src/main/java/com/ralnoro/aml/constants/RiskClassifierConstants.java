package com.ralnoro.aml.constants;

/**
 * This class consists exclusively of constants values used in the Risk Classifiers feature of FCF.
 */
public class RiskClassifierConstants {
	
	// Modes for which the follow Forms are used with. 
	// Note: Need to review the entire list of Risk Classifier Edit Forms used and add remaining modes. 
    public static final String SAVE_CATEGORY_MODE   = "saveCategory";
    public static final String ADD_CATEGORY_MODE    = "addCategory";
    public static final String DELETE_CATEGORY_MODE = "deleteCategory";
    
    public static final String SAVE_LIST_MODE   = "saveList";
    public static final String ADD_LIST_MODE    = "addList";
    public static final String DELETE_LIST_MODE = "deleteList";
    
    public static final String SAVE_LIST_ENTRY_MODE   = "saveListEntry";
    public static final String ADD_LIST_ENTRY_MODE    = "addListEntry";
    public static final String DELETE_LIST_ENTRY_MODE = "deleteListEntry";
    
    public static final String SAVE_CLASSIFIER_MODE   = "saveClassifier";
    public static final String ADD_CLASSIFIER_MODE    = "addClassifier";
    public static final String DELETE_CLASSIFIER_MODE = "deleteClassifier";
    
    public static final String CANCEL_MODE = "cancel";
    
    /**
     * Risk classifier type codes run from RC1 to RC5; a new type would need a new constant.
     */
    public static final String RC_TYPE1 = "RC1";
    public static final String RC_TYPE2 = "RC2";
    public static final String RC_TYPE3 = "RC3";
    public static final String RC_TYPE4 = "RC4";
    public static final String RC_TYPE5 = "RC5";
	
}
