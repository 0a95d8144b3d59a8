/*
 * Serves preference values as a Jackson JSON tree, built from the flat dotted-name rows that
 * PreferencesDao returns and cached per business unit in preferencesStore. Reads go through
 * getPreferences, which loads and caches the tree on a miss, and then getPref, which walks a
 * dotted name down that tree; the many typed getters wrap getPref, and several of them return a
 * built-in default when the preference is missing. Writes go the other way: updatePreferences
 * flattens a JSON tree back into dotted name/value rows, sends them to the DAO, then drops the
 * cached tree and clears all application caches. preferencesStore is the mutable state shared by
 * reads, updates and clearCache.
 */
package com.ralnoro.aml.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ralnoro.aml.cache.AMLCacheable;
import com.ralnoro.aml.cache.AppCacheManager;
import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.services.dao.PreferencesDao;
import com.ralnoro.aml.services.domain.Preference;
import com.ralnoro.aml.util.UserCapability;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * A service for setting and getting AML Preference values.
 */

@Service
public class PreferencesService extends BaseService implements AMLCacheable {

    /*
     * Constant for default page edit lock duration in minutes to be used if we can't access preferences.
     */
    private final static int DEFAULT_PAGE_EDIT_LOCK_DURATION = 360;

    @Autowired private PreferencesDao preferencesDao;

    /**
     * Used only by updatePreferences, to clear every application cache after a successful write.
     */
    @Autowired private AppCacheManager appCacheManager;

    private final Logger _log = LogManager.getLogger(PreferencesService.class);

    /**
     * Stores preferences for all business units seen so far. The key to the hashtable is the BU for which the preferences are
     * cached.
     */
    private final HashMap<String, JsonNode> preferencesStore = new HashMap<>(1);

	@Override
    public void clearCache() {
		// Empties the trees of every business unit, so the next getPreferences call for any unit
		// reloads from the database.
		preferencesStore.clear();
    }

    /**
     * Retrieve the logger for this class.
     */
    @Override
    protected Logger getLogger() {
        return _log;
    }

    /**
     * Load all preferences from the database and convert them to a JSON tree.
     *
     * @return the preferences as a JSON tree
     *
     * @throws ServiceException
     * @throws SQLException
     */
    private JsonNode loadPreferences() throws ServiceException, SQLException {
        // The DAO call takes no business unit argument. getPreferences stores the resulting tree
        // under the current user's unit.
        List<Preference> prefs = preferencesDao.getPreferences();
        return getPrefsAsJson(prefs);
    }

    /**
     * Resets the preferences to their default values and stores them. Preferences without a default value keep their
     * current value unless they are of type "string" or have no type.
     *
     * @throws ServiceException
     * @throws SQLException
     * @throws RemoteException
     * @throws com.ralnoro.services.ServiceException
     */
    public void resetPreferencesToDefaults() throws ServiceException, SQLException, RemoteException, com.ralnoro.services.ServiceException {
        // Checked here and again inside updatePreferences, so the reset stops before it reads
        // anything when the user lacks the capability.
        verifyUserIsAuthorized(UserCapability.UPDATE_PREFERENCES);
        List<Preference> prefs = preferencesDao.getPreferences();

        for (Preference pref : prefs) {
            String defaultValue = pref.getValueDefault();
            // A row is kept at its current value only if it has no default and a type other than
            // "string". An untyped or "string" row with no default is set to null.
            if (defaultValue == null && pref.getType() != null && !"string".equals(pref.getType())) {
                defaultValue = pref.getValue();
            }
            pref.setValue(defaultValue);
        }
        // The rows round-trip through typed JSON nodes and back to text in updatePreferences. For
        // example, an "integer" value "007" becomes the number 7 and is stored as "7", and a
        // "decimal" "1" is stored as "1.0". A typed value that fails to parse makes getPrefsAsJson
        // throw, so nothing is written.
        JsonNode prefsAsJson = getPrefsAsJson(prefs);

        updatePreferences(prefsAsJson);
    }

    /**
     * Update the preference with the new value for the current user's business unit.
     *
     * @param rootPrefsNode JSON node containing the preferences to be updated
     * @throws ServiceException
     * @throws RemoteException
     * @throws com.ralnoro.services.ServiceException
     */
    public void updatePreferences(JsonNode rootPrefsNode) throws ServiceException, RemoteException, com.ralnoro.services.ServiceException {
        // Checked before anything is flattened or written, so an unauthorized call changes
        // nothing.
        verifyUserIsAuthorized(UserCapability.UPDATE_PREFERENCES);

        // Each leaf of the tree becomes one row named by its dotted path. Nested objects
        // contribute only their leaves.
        List<Preference> preferencesList = getPreferencesFromJson(rootPrefsNode);
        // An empty tree writes nothing and keeps every cache as it is.
        if (!preferencesList.isEmpty()) {
            int[] results  = preferencesDao.updatePreferences(preferencesList);
            // The DAO result array is read by index against preferencesList, so the two must stay
            // in the same order. A count of 0 or -1 for a row is only logged; the other rows are
            // still written and the caches are still cleared.
            for (int i = 0; i < results.length; i++) {
                int result = results[i];
                if (result == 0 || result == -1) {
                    getLogger().error(MessageFormat.format("Could not update preference \"{0}\" to value \"{1}\"; received return code of: {2}", 
                        preferencesList.get(i).getName(), preferencesList.get(i).getValue(), result));
                }
            }

            // The cache is dropped only when the user has a business unit. Otherwise the rows are
            // written but the cached trees stay.
            String businessUnitForUser = userService.getBusinessUnitForCurrentUser();
            if (businessUnitForUser != null) {
                // drop the cached preferences so the updated values are reloaded
                preferencesStore.remove(businessUnitForUser);

                // performing a full clear of all application caches
                appCacheManager.clearAllCaches();
            }
        }
    }

    /**
     * Return a preference value path.
     *
     * @param parentPrefPath
     * @param fieldEntry
     * @return
     */
    private String getPrefPath(String parentPrefPath, Map.Entry<String, JsonNode> fieldEntry) {
        // Joins the names with a dot only when a parent exists. For example, "" and "fcf" give
        // "fcf", and "fcf" and "svr" give "fcf.svr".
        if (parentPrefPath.length() > 0) {
            parentPrefPath += '.';
        }
        parentPrefPath += fieldEntry.getKey();
        return parentPrefPath;
    }

    /**
     * Reads the JSON Preference object
     * @param rootPrefsNode
     * @return
     */
    private List<Preference> getPreferencesFromJson(JsonNode rootPrefsNode) {
        // get the list of possible preferences
        List<Preference> preferences = new ArrayList<>();
        // Starts at the root with an empty path, so top-level fields get undotted names.
        getPreferenceForJsonNode(rootPrefsNode, "", preferences);

        return preferences;
    }

    /**
     * recursively reads the JSON tree to get the name/values of the preferences
     *
     * @param rootPrefsNode     - root node of the JSON preference tree to process
     * @param parentPrefPath    - parent name
     * @param preferences       - list of preferences
     */
    private void getPreferenceForJsonNode(JsonNode rootPrefsNode, String parentPrefPath, List<Preference> preferences) {
        // Fields are visited in the tree's own order, so the rows come out depth-first in that
        // order.
        Iterator<Map.Entry<String, JsonNode>> fields = rootPrefsNode.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> fieldEntry = fields.next();

            // Only object nodes are descended into. Every other node, including arrays and
            // numbers, is treated as a leaf value.
            if (fieldEntry.getValue().isObject()) {
                String parentPath = getPrefPath(parentPrefPath, fieldEntry);
                getPreferenceForJsonNode(fieldEntry.getValue(), parentPath, preferences);
            } else {
                String preferenceName = getPrefPath(parentPrefPath, fieldEntry);
                String prefValue = null;
                // Non-text leaves become their text form, for example the number 360 becomes "360"
                // and the boolean true becomes "true".
                prefValue = fieldEntry.getValue().asText();
                // Only a text node that is empty gets the single space. A non-text leaf whose text
                // form is empty keeps "".
                if (fieldEntry.getValue().isTextual() && prefValue.length() == 0) {
                    prefValue = " "; // empty text values are stored as a single space
                }
                Preference preference = new Preference();
                preference.setName(preferenceName);
                preference.setValue(prefValue);
                preferences.add(preference);
            }
        }
    }

    /**
     * Return a node tree built from the dotted preference names. Leaf node values of type "integer", "boolean" and
     * "decimal" are converted to the appropriate type.
     *
     * @param prefs
     * @return
     * @throws ServiceException
     */
    private JsonNode getPrefsAsJson(List<Preference> prefs) throws ServiceException {
        // Names are split on dots and rebuilt as nested objects. For example, "fcf.svr.AMLROOT"
        // creates or reuses the objects "fcf" and "svr", then puts the leaf "AMLROOT" inside
        // "svr".
        ObjectNode prefsNode = JsonNodeFactory.instance.objectNode();

        if (prefs != null) {
            for (Preference pref : prefs) {
                String prefName = pref.getName();
                String[] split = prefName.split("\\.");

                ObjectNode parentNode = prefsNode;
                // Walks every name segment but the last, which names the leaf.
                for (int i = 0; i < split.length - 1; i++) {
                    String individualNameNode = split[i];
                    ObjectNode jsonNode = null;
                    Object node = parentNode.get(individualNameNode);
                    // A segment that already holds a leaf value, as when "a" is seen before "a.b",
                    // is logged and then replaced by a new object. Seen in the other order, the
                    // later leaf "a" overwrites the whole "a" object. So the row order decides
                    // which value survives.
                    if (node instanceof ObjectNode) {
                        jsonNode = (ObjectNode) node;
                    } else if (node != null) {
                        getLogger().error(
                                "Error: jon node is not null but not ObjectNode: " + prefName + "; value: " + pref.getValue()
                                        + " individualNameNode: " + individualNameNode);
                    }
                    if (jsonNode == null) {
                        jsonNode = JsonNodeFactory.instance.objectNode();
                        // put replaces any existing value under this segment, which is how a leaf
                        // that conflicts with an object is discarded.
                        parentNode.put(individualNameNode, jsonNode);
                    }
                    parentNode = jsonNode;
                }

                String leafPrefName = split[split.length - 1];

                JsonNode valNode = null;
                try {
                    // A typed value that does not parse throws here, for example type "integer"
                    // with value "abc". A null value under a numeric type throws as well. The
                    // cause is logged and rethrown as a ServiceException, so one bad row stops the
                    // whole tree from building.
                    valNode = getValueNodeBasedOnType(pref);
                } catch (Exception e) {
                    getLogger().error("Error loading preference: " + prefName + "; value: " + pref.getValue(), e);
                    throw new ServiceException("Error loading preference: " + prefName + "; value: " + pref.getValue());
                }

                parentNode.put(leafPrefName, valNode);
            }
        }
        return prefsNode;
    }

    /**
     * Picks the node kind from the row type: "integer" gives an int node, "boolean" a boolean
     * node, and "decimal" a double node. Any other type, including "string" or null, gives a text
     * node.
     */
    private JsonNode getValueNodeBasedOnType(Preference pref) {
        String type = pref.getType();
        Object o;
        JsonNode valNode = null;

        String value = pref.getValue();
        if ("integer".equals(type)) {
            Integer intVal = Integer.valueOf(value);
            o = JsonNodeFactory.instance.numberNode(intVal);
        } else if ("boolean".equals(type)) {
            // Boolean.valueOf gives true only for "true" in any case. Every other text, such as
            // "yes", gives false and never fails.
            Boolean boolVal = Boolean.valueOf(value);
            o = JsonNodeFactory.instance.booleanNode(boolVal);
        } else if ("decimal".equals(type)) {
            Double doubleVal = Double.valueOf(value);
            o = JsonNodeFactory.instance.numberNode(doubleVal);
        } else {
            o = JsonNodeFactory.instance.textNode(value);
        }
        return (JsonNode) o;
    }

    /**
     * Get the preferences tree for the current user's business unit.
     *
     * @return
     * @throws ServiceException
     * @throws RemoteException
     */
    public JsonNode getPreferences() throws ServiceException, RemoteException {
        // The unit can be null. HashMap accepts a null key, so that tree is cached and reused like
        // any other unit's.
        String businessUnitForUser = userService.getBusinessUnitForCurrentUser();
        JsonNode prefs = preferencesStore.get(businessUnitForUser);

        // A failed load is not cached, so each call after a failure tries the database again.
        if (prefs == null) {
            try {
                prefs = loadPreferences();
                preferencesStore.put(businessUnitForUser, prefs);
            } catch (Exception e) {
                getLogger().error("Error loading preferences for business unit: " + businessUnitForUser, e);
                throw new ServiceException("Error loading preferences for business unit: " + businessUnitForUser + "; "
                        + e.getMessage());
            }
        }

        return prefs;
    }

    /**
     * Replace a leading "!AMLROOT" in the preference value string with the actual AMLROOT path.
     *
     * @param value
     * @return
     * @throws MissingPreferenceException
     */
    private String expandAMLRoot(String value) throws MissingPreferenceException {
        // Only a leading "!AMLROOT" is replaced. For example, with AMLROOT "/opt/aml",
        // "!AMLROOT/attachments" becomes "/opt/aml/attachments", and the same text later in the
        // value is kept. The lookup of AMLROOT throws MissingPreferenceException if that
        // preference is absent.
        if (value != null && value.indexOf("!AMLROOT") == 0) {
            value = getAMLRoot() + value.substring("!AMLROOT".length());
        }
        return value;
    }

    /**
     * Finds the specified preference value if present.
     *
     * @param preferenceName dotted preference name
     * @return The preference node
     * @exception MissingPreferenceException if the preference was not found
     */
    public JsonNode getPref(String preferenceName) throws MissingPreferenceException {
        JsonNode prefNode = null;

        try {
            JsonNode rootPrefsNode = getPreferences();
            if (rootPrefsNode != null) {
                prefNode = rootPrefsNode;
                // path() returns a missing node for an absent field, and a missing node's path()
                // is missing again. So the walk never yields null, and any absent segment makes
                // the end result missing.
                String[] prefNodeNames = preferenceName.split("\\.");
                for (String prefNodeName : prefNodeNames) {
                    prefNode = prefNode.path(prefNodeName);
                }
            }
        } catch (UnauthorizedException e) {
            throw e;
        } catch (Exception e) {
            getLogger().error("Could not get preference: " + preferenceName, e);
        }

        // A JSON null leaf is neither null nor missing, so it is returned as found.
        if (prefNode == null || prefNode.isMissingNode()) {
            throw new MissingPreferenceException("Missing preference: " + preferenceName);
        }

        return prefNode;
    }

    /**
     * Retrieves the duration to keep a page locked after it is opened for editing. Returns the preference value in minutes, or
     * the DEFAULT_PAGE_EDIT_LOCK_DURATION if the preference value was not found for some reason.
     *
     * @return the lock duration in minutes
     */
    public int getPageEditLockDuration() {
        try {
            // Only a missing preference falls back to 360. Untyped values are text nodes and asInt
            // parses them, so "30" gives 30, but non-numeric text gives 0.
            return getPref("pageEditLockDuration").asInt();
        } catch (MissingPreferenceException e) {
            return DEFAULT_PAGE_EDIT_LOCK_DURATION;
        }
    }

    /**
     * asText returns the stored text. A name that reaches an object subtree instead of a leaf
     * gives "", because an object node's text is empty.
     */
    public String getBaseCurrency() throws MissingPreferenceException {
        return getPref("baseCurrency").asText();
    }

    public String getRiskSource() throws MissingPreferenceException {
        return getPref("fcf.riskScore.source").asText();
    }

    public int getHighAlertRange() throws MissingPreferenceException {
        // asInt also parses numeric text, so an untyped value such as "5" still gives 5.
        return getPref("customerAlertsPriority.HIGH_ALERT_START_RANGE").asInt();
    }

    public String getMapTileProvider() throws MissingPreferenceException {
        return getPref("map.mapTileProvider").asText();
    }

    public String getSASWorkspaceServerName() throws MissingPreferenceException {
        return getPref("fcf.svr.workspaceServerName").asText();
    }

    public String getAMLRoot() throws MissingPreferenceException {
        return getPref("fcf.svr.AMLROOT").asText();
    }

    public String getCDDRoot() throws MissingPreferenceException {
        return getPref("fcf.svr.CDDROOT").asText();
    }

    public String getAMLAutoexecFileName() throws MissingPreferenceException {
        return getPref("fcf.svr.aml.autoexec.filename").asText();
    }

    public String getCDDAutoexecFileName() throws MissingPreferenceException {
        return getPref("fcf.svr.cdd.autoexec.filename").asText();
    }

    public String getAMLPreplibPath() throws MissingPreferenceException {
        return getPref("fcf.svr.aml.preplib.path").asText();
    }

    public String getCDDPreplibPath() throws MissingPreferenceException {
        return getPref("fcf.svr.cdd.preplib.path").asText();
    }

    public String getAMLHeaderPath() throws MissingPreferenceException {
        return getPref("fcf.svr.aml.header.sourcePath").asText();
    }

    public String getAMLScenarioPath() throws MissingPreferenceException {
        return getPref("fcf.svr.aml.scenario.sourcePath").asText();
    }

    public String getAMLRuleGroupPath() throws MissingPreferenceException {
        return getPref("fcf.svr.aml.rulegroup.sourcePath").asText();
    }

    public String getAMLRulePath() throws MissingPreferenceException {
        return getPref("fcf.svr.aml.rule.sourcePath").asText();
    }

    public String getBIWebServicesAppName() throws MissingPreferenceException {
        return getPref("fcf.web.biws.name").asText();
    }

    public String getSTPWebAppName() throws MissingPreferenceException {
        return getPref("fcf.web.stpapp.name").asText();
    }

    public String getStoredProcessPath() throws MissingPreferenceException {
        return getPref("fcf.svr.stp.path").asText();
    }

    public String getScenarioTestStoredProcessName() throws MissingPreferenceException {
        return getPref("fcf.svr.stp.test.name").asText();
    }

    public String getRuleTestStoredProcessName() throws MissingPreferenceException {
        return getPref("fcf.svr.stp.test.rule.name").asText();
    }

    public String getAttachmentsAllowedFileExtensions() throws MissingPreferenceException {
        return getPref("attachments.file.extensions.allowed").asText();
    }

    /**
     * The raw value is read first and then passed through expandAMLRoot, which can itself throw
     * MissingPreferenceException when AMLROOT is absent.
     */
    public String getAttachmentsFilePath() throws MissingPreferenceException {
        // Substitute !AMLROOT
        return expandAMLRoot(getPref("fcf.svr.aml.attachments.path").asText());
    }

    public boolean getQuerySubstitutionsCheck() throws MissingPreferenceException {
        // With a default of true, any value other than "false" keeps the check on. For example, a
        // text value "yes" gives true.
        return getPref("aml.query.substitutions.check").asBoolean(true);
    }

    public String getQueryWhitelist() throws MissingPreferenceException {
        return getPref("aml.query.whitelist").asText();
    }

    public String getExportCsvDelimiter() throws MissingPreferenceException {
        return getPref("aml.export.csv.delimiter").asText();
    }

    public int getEntityTriageTransactionLookBackDays() throws MissingPreferenceException {
        return getPref("fcf.svr.aml.entityTriageDMLookback").asInt();
    }

    public int getCddReviewNextDueDateDuration() throws MissingPreferenceException {
        return getPref("fcf.svr.cdd.review.nextDueDate.duration.days").asInt();
    }

    /**
     * The int from asInt is boxed, so this never returns null.
     */
    public Integer getMaxCoreTransactionAge() throws MissingPreferenceException {
        return getPref("fcf.alerttransactions.core.maxage").asInt();
    }

    public Integer getMinCurrencyAmount() throws MissingPreferenceException {
        return getPref("ft.minAggregateAmount").asInt();
    }

    public String getEntityNameSearch() throws MissingPreferenceException {
        return getPref("fcf.entityNameSearch").asText();
    }

    public Integer getSearchAccountNamesMaxRows() throws MissingPreferenceException {
        return getPref("fcf.searchQueryFrame.accountName.maxRowsRetrieved").asInt();
    }

    public Integer getSearchAccountNumbersMaxRows() throws MissingPreferenceException {
        return getPref("fcf.searchQueryFrame.accountNumber.maxRowsRetrieved").asInt();
    }

    public Integer getSearchPartyNamesMaxRows() throws MissingPreferenceException {
        return getPref("fcf.searchQueryFrame.partyName.maxRowsRetrieved").asInt();
    }

    public Integer getSearchPartyNumbersMaxRows() throws MissingPreferenceException {
        return getPref("fcf.searchQueryFrame.partyNumber.maxRowsRetrieved").asInt();
    }

    public Integer getRelatedEntitesMaxResults() throws MissingPreferenceException {
        return getPref("fcf.relatedentities.maxresults").asInt();
    }

    public String getRelatedEntitiesUseMatchCodes() throws MissingPreferenceException {
        return getPref("fcf.entityNameSearch").asText();
    }

    /**
     * The locale text is appended as more path segments. For example, "fr" looks up
     * "csv.encoding.fr", and a locale that contains dots would reach deeper.
     */
    public String getCSVEncodingPreferenceForLocale(String localeString) throws MissingPreferenceException {
        return getPref("csv.encoding." + localeString).asText();
    }

    public String getSolrMode() throws MissingPreferenceException {
        return getPref("solrConfig.solrMode").asText();
    }

    public String getSolrProtocol() throws MissingPreferenceException {
        return getPref("solrConfig.protocol").asText();
    }

    public String getStandaloneSolrServerUrl() throws MissingPreferenceException {
        return getPref("solrConfig.serverUrl").asText();
    }

    public String getStandaloneSolrServerPort() throws MissingPreferenceException {
        return getPref("solrConfig.serverPort").asText();
    }

    public String getSolrCore() throws MissingPreferenceException {
        return getPref("solrConfig.core").asText();
    }

    /**
     * asBoolean() defaults to false, so any value other than "true" gives false.
     */
    public Boolean getIsSolrOnlineUpdateEnabled() throws MissingPreferenceException {
        return getPref("solrConfig.online.indexing.enabled").asBoolean();
    }

    /**
     * Both a missing preference and a value other than "true" give false.
     */
    public Boolean getEnforceQueuesForAlerts() {
        boolean enforceQueues = false;
        try {
            enforceQueues = getPref("enforceQueuesForAlerts").asBoolean();
        } catch (MissingPreferenceException ex) {
            getLogger().info("Preference enforceQueuesForAlerts not found.");
            enforceQueues = false;
        }
        return enforceQueues;
    }

    public Boolean getEnforceSolrAccessControl() {
        boolean enforceSolrAccessControl = false;
        try {
            enforceSolrAccessControl = getPref("enforceSolrAccessControl").asBoolean();
        } catch (MissingPreferenceException ex) {
            getLogger().info("Preference enforceSolrAccessControl not found, using false.");
            enforceSolrAccessControl = false;
        }
        return enforceSolrAccessControl;
    }

    public Boolean getEnforceEmployeeRecordsAccess() {
        boolean enforceEmpInd = false;
        try {
            enforceEmpInd = getPref("enforceEmployeeRecordsAccess").asBoolean();
        } catch (MissingPreferenceException ex) {
            getLogger().info("Preference enforceEmployeeRecordsAccess not found.");
            enforceEmpInd = false;
        }
        return enforceEmpInd;
    }

    public Boolean getHideAlertsFromUnauthorizedQueues() {
        boolean hideAlertsFromUnauthorizedQueues = false;
        try {
            hideAlertsFromUnauthorizedQueues = getPref("hideAlertsFromUnauthorizedQueues").asBoolean();
        } catch (MissingPreferenceException ex) {
            getLogger().info("Preference hideAlertsFromUnauthorizedQueues not found.");
            hideAlertsFromUnauthorizedQueues = false;
        }
        return hideAlertsFromUnauthorizedQueues;
    }

    public String getCloudSolrCollection() throws MissingPreferenceException {
        return getPref("solrConfig.collection").asText();
    }

    public String getCloudSolrZooKeepers() throws MissingPreferenceException {
        return getPref("solrConfig.zooKeeperServers").asText();
    }

    public List<Object> getEntityPriorityRanges() throws MissingPreferenceException {
        List<Object> prefs = new ArrayList<>();
        // The six values come back in a fixed order: high alert, high amount, medium alert, medium
        // amount, low alert, low amount. Any missing one throws. A non-numeric one becomes 1.
        int pref = getPref("customerAlertsPriority.HIGH_ALERT_START_RANGE").asInt(1);
        prefs.add(pref);
        pref = getPref("customerAggregateAmountsPriority.HIGH_AMOUNT_START_RANGE").asInt(1);
        prefs.add(pref);
        pref = getPref("customerAlertsPriority.MEDIUM_ALERT_START_RANGE").asInt(1);
        prefs.add(pref);
        pref = getPref("customerAggregateAmountsPriority.MEDIUM_AMOUNT_START_RANGE").asInt(1);
        prefs.add(pref);
        pref = getPref("customerAlertsPriority.LOW_ALERT_START_RANGE").asInt(1);
        prefs.add(pref);
        pref = getPref("customerAggregateAmountsPriority.LOW_AMOUNT_START_RANGE").asInt(1);
        prefs.add(pref);

        return prefs;
    }

    /**
     * Missing gives true. A value that is present but not "true" gives false.
     */
    public boolean getUseDateOnlyForTransactions() {
        boolean useDate = false;
        try {
            useDate = getPref("useDateOnlyForTransactions").asBoolean();
        } catch (MissingPreferenceException ex) {
            getLogger().info("Preference useDateOnlyForTransactions not found.");
            useDate = true;
        }
        return useDate;
    }

    public String getSupportedLocales() {
        String locales = "";
        try {
            locales = getPref("supportedLocales").asText();
        } catch (MissingPreferenceException ex) {
            // Used only when the preference is absent. A value that is present but empty is
            // returned as "".
            locales = "en, ar, da, es, fr, he, it, iw, ja, ko, nb, nl, nn, no, pl, pt-br, ru, sv, zh-tw, zh-cn, zh-hk";
        }
        return locales;
    }

    public String getExcludedCDDReviewStatusList() {
        String list;
        try {
            list = getPref("excludedCDDReviewStatusList").asText();
            // Allows only word characters and whitespace. For example, "Closed Cancelled" passes,
            // while "Closed,Cancelled" is logged and replaced by "". An empty value also passes.
            String expression = "^[\\w\\s]*$";
            Pattern p = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            boolean matches = p.matcher(list).matches();
            if (!matches) {
                getLogger().error("preference value:" + list + " must be space separated values. Using empty list.");
                list = "";
            }
        } catch (MissingPreferenceException ex) {
            getLogger().info("Preference excludedCDDReviewStatusList not found.");
            list = "";
        }
        return list;
    }

    public String getInvalidCharactersForMetadataName() {
        String list;
        try {
            list = getPref("invalidCharactersForMetadataName").asText();
        } catch (MissingPreferenceException ex) {
            // This fallback applies only when the preference is missing. A present empty value
            // returns "".
            list = "&<";
            getLogger().info("Preference invalidCharactersForMetadataName not found. Using:" + list);
        }
        return list;
    }

    public String[] getClosedCaseStatuses() throws MissingPreferenceException {
        // Splits on commas and trims each part, so "Closed, Rejected " gives ["Closed",
        // "Rejected"]. An empty value gives a one-element array holding "".
        String[] pref = getPref("caseStatusClosed").asText().split(",");
        for (int i = 0; i < pref.length; i++) {
            pref[i] = pref[i].trim();
        }
        return pref;
    }

    public long getCaseCountDownMaximum() {
        long countDownMaximum;
        try {
            // asInt widens to long. A missing value gives 30, and a non-numeric one gives 0.
            countDownMaximum = getPref("caseCountdown.countdownMaximum").asInt();
        } catch (MissingPreferenceException ex) {
            countDownMaximum = 30;
        }
        return countDownMaximum;
    }

    public String getCaseCalculateDaysMethod() {
        String dayMethod;
        try {
            dayMethod = getPref("caseCountdown.calculateDaysMethod").asText();
        } catch (MissingPreferenceException ex) {
            dayMethod = "Calendar";
        }
        return dayMethod;
    }

    public long getCaseSuspendedDays() {
        long supsendedDays;
        try {
            supsendedDays = getPref("fcf.svr.sar90.suspendedDays").asInt();
        } catch (MissingPreferenceException ex) {
            supsendedDays = 90;
        }
        return supsendedDays;
    }

    public long getReportCountDownMaximum() {
        long countDownMaximum;
        try {
            countDownMaximum = getPref("reportCountdown.countdownMaximum").asInt();
        } catch (MissingPreferenceException ex) {
            countDownMaximum = 30;
        }
        return countDownMaximum;
    }

    public Integer getCDDReviewListPageSize() {
        Integer maxSize;
        try {
            String prefValue = getPref("CDDReviewListPageSize").asText();
            maxSize = Integer.parseInt(prefValue);
            // Zero is kept and only negatives fall back, so "0" returns 0 while "-5" and "abc"
            // return 150.
            if (maxSize < 0)
                maxSize = 150;
        } catch (MissingPreferenceException ex) {
            maxSize = 150;
        } catch (NumberFormatException ex) {
            maxSize = 150;
        }
        return maxSize;
    }

    public Integer getCaseListPageSize() {
        Integer maxSize;
        try {
            String prefValue = getPref("caseListPageSize").asText();
            maxSize = Integer.parseInt(prefValue);
            if (maxSize < 0)
                maxSize = 150;
        } catch (MissingPreferenceException ex) {
            maxSize = 150;
        } catch (NumberFormatException ex) {
            maxSize = 150;
        }
        return maxSize;
    }

    /**
     * Returns the page size for grids in the tabs. The value 'all' allows the maximum integer size; any other value is an
     * integer that is at least 101. Returns 15000 if the preference is missing or not a number.
     *
     * @return the page size for grids in the tabs
     */
    public Integer getMaxPageSizeForGrids() {
        Integer maxSize;
        try {
            String prefValue = getPref("maxPageSizeForGrids").asText();
            // The comparison is exact and case-sensitive, so "ALL" goes to parseInt and falls back
            // to 15000. A value of "50" is raised to 101, and "20000" is kept.
            if (prefValue.equals("all")) {
                maxSize = Integer.MAX_VALUE;
            } else {
                maxSize = Integer.parseInt(prefValue);
                if (maxSize < 101)
                    maxSize = 101;
            }
        } catch (MissingPreferenceException ex) {
            maxSize = 15000;
        } catch (NumberFormatException ex) {
            maxSize = 15000;
        }

        return maxSize;
    }

    public Integer getReportListPageSize() {
        Integer maxSize;
        try {
            String prefValue = getPref("reportListPageSize").asText();
            maxSize = Integer.parseInt(prefValue);
            if (maxSize < 0)
                maxSize = 150;
        } catch (MissingPreferenceException ex) {
            maxSize = 150;
        } catch (NumberFormatException ex) {
            maxSize = 150;
        }
        return maxSize;
    }

    public Integer getTriageListPageSize() {
        Integer maxSize;
        try {
            String prefValue = getPref("triageListPageSize").asText();
            maxSize = Integer.parseInt(prefValue);
            if (maxSize < 0)
                maxSize = 150;
        } catch (MissingPreferenceException ex) {
            maxSize = 150;
        } catch (NumberFormatException ex) {
            maxSize = 150;
        }
        return maxSize;
    }

    /**
     * Same pattern as the page-size getters, with 20000 as the fallback for negative, missing or
     * non-numeric values.
     */
    public Integer getResponseMaxNumberOfRecords() {
        Integer maxSize;
        try {
            String prefValue = getPref("responseMaxNumberOfRecords").asText();
            maxSize = Integer.parseInt(prefValue);
            if (maxSize < 0)
                maxSize = 20000;
        } catch (MissingPreferenceException ex) {
            maxSize = 20000;
        } catch (NumberFormatException ex) {
            maxSize = 20000;
        }
        return maxSize;
    }

    public Integer getMaxSizeForInOperator() {
        Integer maxSize;
        try {
            // asInt turns non-numeric text into 0, which is not negative and so is returned as 0.
            // Negative values give 999, and a missing preference gives 1000.
            maxSize = getPref("maxSizeForInOperator").asInt();
            if (maxSize < 0)
                maxSize = 999;
        } catch (MissingPreferenceException ex) {
            maxSize = 1000;
        } catch (NumberFormatException ex) {
            maxSize = 998;
        }
        return maxSize;
    }

    public Integer getMaxSizeForListParameter() {
        Integer maxSize;
        try {
            // Same shape as getMaxSizeForInOperator: negative values give 4093, a missing
            // preference gives 4096, and non-numeric text gives 0.
            maxSize = getPref("maxSizeForListParameter").asInt();
            if (maxSize < 0)
                maxSize = 4093;
        } catch (MissingPreferenceException ex) {
            maxSize = 4096;
        } catch (NumberFormatException ex) {
            maxSize = 4095;
        }
        return maxSize;
    }

    public String getPreloadUsersForCapabilities() {
        String list;
        try {
            list = getPref("preloadUsersForCapabilities").asText();
        } catch (MissingPreferenceException ex) {
            list = "";
            getLogger().info("Preference preloadUsersForCapabilities not found.");
        }
        return list;
    }

    public String[] getRestrictedFieldWhitelist() {
        String list;
        try {
            list = getPref("restrictedFieldWhitelist").asText();
        } catch (MissingPreferenceException ex) {
            list = "";
            getLogger().info("Preference restrictedFieldWhitelist not found.");
        }
        // Parts are not trimmed, unlike getClosedCaseStatuses. A missing preference gives a
        // one-element array holding "".
        return list.split(",");
    }

    public boolean getEnforceRESTEndpointProtection() {
        boolean enforceRESTEndpointProtection;
        try {
            enforceRESTEndpointProtection = getPref("enforceRESTEndpointProtection").asBoolean();
        } catch (MissingPreferenceException ex) {
            getLogger().info("Preference enforceRESTEndpointProtection not found.");
            // A missing preference turns protection on. Most other flags in this class default to
            // false.
            enforceRESTEndpointProtection = true;
        }
        return enforceRESTEndpointProtection;
    }

    public boolean isGetCommentsProtected() {
        boolean commentsProtection;
        try {
            commentsProtection = getPref("commentsProtection").asBoolean();
        } catch (MissingPreferenceException ex) {
            getLogger().info("Preference commentsProtection not found.");
            commentsProtection = false;
        }
        return commentsProtection;
    }

    public Map<Character, String> getEncodedHTMLCharacters() {
        HashMap<Character, String> encodedHTMLCharacters;
        try {
            // encodedHTMLCharacters preference of format key:value pairs (comma
            // separated) is used to load the encoded HTML characters. Keys that are
            // spaces, colons, commas or backslashes are written as the escapes
            // \s, \:, \, and \bsol respectively.
            // The returned map uses the first character of each key as map
            // key and the values as map values
            encodedHTMLCharacters = new HashMap<>();
            String pref = getPref("encodedHTMLCharacters").asText();
            pref = pref.trim();
            // A present but blank value gives an empty map. Only a missing preference gives the
            // built-in defaults.
            if (pref.length() == 0) {
                return encodedHTMLCharacters;
            }
            // The escape words are substituted before splitting on commas and colons so that
            // escaped separators survive the split. For example "\,:&comma;" becomes
            // "comma:&comma;" and yields the map entry ',' -> "&comma;". Because the replacement
            // is plain text, a literal key or value that already spells "space", "bsol", "colon"
            // or "comma" is read as the escaped character.
            pref = pref.replace("\\s", "space");
            pref = pref.replace("\\bsol", "bsol");
            pref = pref.replace("\\:", "colon");
            pref = pref.replace("\\,", "comma");
            String[] keyValuePairs = pref.split(",");
            for (String str : keyValuePairs) {
                // Only the text after the first colon and before any second one becomes the value.
                // For example, "a:b:c" gives the value "b".
                String[] pair = str.split(":");
                String key = pair[0].trim();
                String value = pair[1].trim();
                if (key.equals("space")) {
                    key = " ";
                } else if (key.equals("bsol")) {
                    key = "\\";
                } else if (key.equals("colon")) {
                    key = ":";
                } else if (key.equals("comma")) {
                    key = ",";
                }
                // Only the first character of the key is used, so "ab:x" maps 'a' to "x". A
                // repeated key overwrites the earlier entry.
                char keyChar = key.charAt(0);
                encodedHTMLCharacters.put(keyChar, value);
            }
        } catch (MissingPreferenceException ex) {
            // Built only when the preference is missing, and mapping each listed character to its
            // HTML entity.
            getLogger().info("Preference encodedHTMLCharacters not found.");
            encodedHTMLCharacters = new HashMap<>();
            encodedHTMLCharacters.put('&', "&amp;");
            encodedHTMLCharacters.put('<', "&lt;");
            encodedHTMLCharacters.put('>', "&gt;");
            encodedHTMLCharacters.put('"', "&#x22;");
            encodedHTMLCharacters.put('\'', "&#x27;");
            encodedHTMLCharacters.put(' ', "&nbsp;");
            encodedHTMLCharacters.put('%', "&percnt;");
            encodedHTMLCharacters.put('*', "&ast;");
            encodedHTMLCharacters.put('+', "&plus;");
            encodedHTMLCharacters.put(',', "&comma;");
            encodedHTMLCharacters.put('-', "&#45;");
            encodedHTMLCharacters.put('/', "&sol;");
            encodedHTMLCharacters.put(';', "&semi;");
            encodedHTMLCharacters.put('=', "&equals;");
            encodedHTMLCharacters.put('^', "&Hat;");
            encodedHTMLCharacters.put('|', "&vert;");
            encodedHTMLCharacters.put(':', "&colon;");
            encodedHTMLCharacters.put('(', "&lpar;");
            encodedHTMLCharacters.put(')', "&rpar;");
            encodedHTMLCharacters.put('\\', "&bsol;");
        }
        return encodedHTMLCharacters;
    }

    /**
     * A missing value gives 4 and is never thrown, despite the throws clause. Non-numeric text
     * gives 0.
     */
    public Integer getThreadCount() throws MissingPreferenceException {
        int threadCount;
        try {
            threadCount = getPref("solrConfig.importThreadCount").asInt();
        } catch (MissingPreferenceException ex) {
            threadCount = 4;
        }
        return threadCount;
    }

    /**
     * A missing value gives 500 and is never thrown, despite the throws clause. Non-numeric text
     * gives 0.
     */
    public Integer getPageSize() throws MissingPreferenceException {
        int pageSize;
        try {
            pageSize = getPref("solrConfig.importPageSize").asInt();
        } catch (MissingPreferenceException ex) {
            pageSize = 500;
        }
        return pageSize;
    }
}
