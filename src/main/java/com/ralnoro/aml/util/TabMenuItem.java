package com.ralnoro.aml.util;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Enumeration listing the valid tab menu items in the application. Each tab has a tab "code", a label key
 * and a URL.
 * 
 */
public enum TabMenuItem {

    /*
     * user tab menu items
     */
    COMPLIANCE_ADMIN_TAB_MNG_LISTS("compliance", "tabmenu.complianceadmin.txt", "/ListManager"),
    /**
     * Several items share the tab code "compliance". The map lookup by code keeps only the last
     * one declared.
     */
    COMPLIANCE_ADMIN_TAB_CLASSIFIER("compliance", "tabmenu.complianceadmin.txt", "/RiskClassifierManager"),   
    COMPLIANCE_ADMIN_TAB_ASMT_ROUTING("compliance", "tabmenu.complianceadmin.txt", "/AssessmentRouting"),    
    
    
    SYSTEM_ADMIN_UPDATE_CACHE("administration", "tabmenu.systemadmin.txt", "/UpdateCache");

    /*
     * static fields
     */
    private static Map<String, TabMenuItem> tabs = new HashMap<String, TabMenuItem>();

    /*
     * internal instance data
     */
    private String tabCode;
    private String tabLabelKey;
    private String tabUrl;

    /*
     * initialize static map
     */
    static {
        // Keys are tab codes. When codes are duplicated, the entry that goes in last wins, so
        // getTab("compliance") returns COMPLIANCE_ADMIN_TAB_ASMT_ROUTING.
        for (TabMenuItem userTab : EnumSet.allOf(TabMenuItem.class)) {
            tabs.put(userTab.tabCode, userTab);
        }
    }

    /*
     * instance constructor
     */
    TabMenuItem(String tabCode, String tabLabelKey, String tabUrl) {
        this.tabCode = tabCode;
        this.tabLabelKey = tabLabelKey;
        this.tabUrl = tabUrl;
    }

    /**
     * @return the tabCode
     */
    public String getTabCode() {
        return tabCode;
    }

    /**
     * @param userLocale
     * @return the localized tab label
     */
    public String getTabLabel(Locale userLocale) {
        // This throws MissingResourceException if the bundle or the key is absent.
        return ResourceBundle.getBundle("ApplicationResources", userLocale).getString(tabLabelKey);
    }
    
    /** 
     * get URL 
     * @return String
     */
    public String getTabUrl() {
        return tabUrl;
    }

    /**
     * Get a UserTab by tab code.
     * 
     * @param tabCode
     *            Tab code to lookup
     * @return TabMenuItem if tab code found, otherwise null
     */
    public static TabMenuItem getTab(String tabCode) {
        return tabs.get(tabCode);
    }

}
