package com.ralnoro.aml.util;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration for the capabilities that certain users might have in the application.
 * 
 */
public enum UserCapability {

    /**
     * The capability is checked against the application named by the second argument. FOUNDATION
     * resolves its name through the metadata repository.
     */
    LISTS_MANAGE("AML.LISTS.MANAGE", FinancialCrimesApplication.AML_MIDTIER),
    RISK_ASSESSMENTS_MANAGE_ROUTING_RULE("AML.RISK_ASSESSMENTS.MANAGE.ROUTING_RULE", FinancialCrimesApplication.AML_MIDTIER),
    RISK_CLASSIFIERS_MANAGE("AML.RISK_CLASSIFIERS.MANAGE", FinancialCrimesApplication.AML_MIDTIER),
    USER_ADMIN("AML.USER.ADMIN", FinancialCrimesApplication.FOUNDATION);

    /*
     * static fields
     */
    private static Map<String, UserCapability> capabilities = new HashMap<String, UserCapability>();

    /*
     * internal instance data
     */
    private String capabilityId;
    private FinancialCrimesApplication application;

    /*
     * initialize static map
     */
    static {
        // Capability ids must be unique. If one is duplicated, the later constant replaces the
        // earlier one in the lookup map.
        for (UserCapability capability : EnumSet.allOf(UserCapability.class)) {
            capabilities.put(capability.capabilityId, capability);
        }
    }

    /*
     * instance constructor
     */
    UserCapability(String capabilityId, FinancialCrimesApplication application) {
        this.capabilityId = capabilityId;
        this.application = application;
    }

    /**
     * Return the id of the capability in the platform for verifying user access.
     * 
     * @return capability id
     */
    public String getCapabilityId() {
        return capabilityId;
    }

    /**
     * Return the name of the application in the platform for verifying user access to the capability.
     * 
     * @return application internal name
     */
    public String getApplicationName() {
        // The application name may be null when its lookup failed, and the granted actions are
        // then queried with a null name.
        if (application != null) {
            return this.application.getApplicationName();
        }
        return null;
    }

    /**
     * Get a UserCapability by capability id.
     * 
     * @param capabilityId
     *            Capability id to lookup
     * @return UserCapability if capability id found, otherwise null
     */
    public static UserCapability getCapability(String capabilityId) {
        return capabilities.get(capabilityId);
    }

}
