/*
 * Reads watch-list data for alerts from the database, using the connection, statement and
 * SQL-property helpers of BaseService. For an alert, it reads the alert's actual_values_text,
 * takes the watch-list id and name from its first two ":=" values, loads the related watch-list
 * entries effective at the alert's create date, and wraps them with the alerted party's own data.
 * A second path loads a single watch-list entry by its key. The public entry points can first run
 * an access check when the REST endpoint-protection preference is on, and the alert and
 * single-entry paths pass their results through filterRestrictedFields.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.services.domain.WatchListItem;
import com.ralnoro.aml.services.rest.NotFoundException;
import com.ralnoro.aml.services.rest.representation.WatchListRep;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WatchListService extends BaseService {
    /**
     * Watch-list names are right-padded with spaces to this width before binding. For example,
     * "AB" becomes "AB  ", and names of four or more characters are left unchanged.
     */
    private static final int WATCH_LIST_NAME_LENGTH = 4;
    private final Logger _log = Logger.getLogger(WatchListService.class);
    @Autowired private PreferencesService preferencesService;

    @Override
    protected Logger getLogger() {
        return _log;
    }

    /**
     * @param alertId
     *          An alert ID.
     * @return A watch list representation for the alert.
     * If there is no watch list data for the alert, return null.
     * @throws ServiceException
     */
    public WatchListRep getWatchListDetails(String alertId) throws com.ralnoro.aml.service.ServiceException {
        // Runs with validation on, so the access check depends only on the preference.
        return getWatchListDetails(alertId, true);
    }

    public WatchListRep getWatchListDetails(String alertId, boolean enforceValidation)
            throws com.ralnoro.aml.service.ServiceException {

        // Verify hasAlertAccess if enforcing protection and enforceValidation are both true:
        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
        // The check runs only when the preference and the caller's flag are both true. Callers
        // passing false skip it whatever the preference says.
        if (enforceEndpointProtection && enforceValidation) {
            verifyHasAlertAccess();
        }

        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = this.getConnection();
            statement = prepareStatement(connection, getSQLProperty("sasaml.alerts.watchListAlert"));
            statement.setString(1, alertId);
            ResultSet resultSet = statement.executeQuery();
            // Only the first row for the alert is used.
            if (resultSet.next()) {
                String actualValuesText = resultSet.getString("actual_values_text");
                // The second marker is searched from just after the first. For "x:=123;y:=AB",
                // firstPos is 1 and secondPos is 8, which parse to id "123" and name "AB".
                int firstPos = actualValuesText.indexOf(":=");
                int secondPos = actualValuesText.indexOf(":=", firstPos + 1);
                if ((firstPos == -1) || (secondPos == -1)) {
                    // Fewer than two ":=" markers gives null, the same result as an alert with no
                    // row.
                    return null;
                }
                String watchListId = parseActualValuesText(actualValuesText, firstPos);
                String watchListName = parseActualValuesText(actualValuesText, secondPos);
                // The related entries are read through their own connection while this one is
                // still held, and the alert's create_date picks the matching versions.
                ArrayList<WatchListItem> list = getWatchListDetails(watchListName, watchListId,
                        resultSet.getDate("create_date"));
                // The party item has a null watch-list name. Its address joins five parts, each
                // present part followed by a space: "1 Main St", null, "Town", null, null gives "1
                // Main St Town " with a trailing space.
                return filterRestrictedFields(new WatchListRep(
                        new WatchListItem(null,
                                resultSet.getString("party_first_name"),
                                resultSet.getString("party_middle_name"),
                                resultSet.getString("party_last_name"),
                                resultSet.getString("street_country_name"),
                                resultSet.getDate("party_date_of_birth"),
                                blankIfNull(resultSet.getString("street_address_1"))
                                        + blankIfNull(resultSet.getString("street_address_2"))
                                        + blankIfNull(resultSet.getString("street_city_name"))
                                        + blankIfNull(resultSet.getString("street_state_name"))
                                        + blankIfNull(resultSet.getString("street_postal_code")),
                                resultSet.getString("party_tax_id"), resultSet.getString("citizenship_country_name"),
                                resultSet.getString("org_country_of_business_name")),
                        list));
            } else {
                return null;
            }
        } catch (SQLException e) {
            // Only a fixed message is passed on; the SQLException itself is not attached.
            throw new com.ralnoro.aml.service.ServiceException("Error getting watch list details.");
        } finally {
            // Runs for every exit, including the early null returns. The statement is returned
            // before its connection.
            returnStatement(statement);
            returnConnection(connection);
        }
    }

    //Returns a blank if the string is null, otherwise the string followed by a space.
    private String blankIfNull(String s) {
        if (s == null) {
            return	"";
        }
        return s + " ";
    }

    /**
     * Reads the value after the ":=" at pos, up to the first ";" at or after pos or to the end of
     * the text, then trims it. For "x:=123;y:=AB" with pos 1, it takes indexes 3 to 6, giving
     * "123".
     */
    private String parseActualValuesText(String actualValuesText, int pos) {
        int valueStartIndex = pos + 2;
        int valueEndIndex = actualValuesText.indexOf(";", pos);
        if (valueEndIndex == -1) {
            valueEndIndex = actualValuesText.length();
        }

        return StringUtils.trim(
                actualValuesText.substring(valueStartIndex, valueEndIndex));
    }


    /**
     * Query the database and return the details of a specific watch list item.
     *
     * @param watchListKey
     * @throws ServiceException
     * @throws NotFoundException
     */
    public WatchListItem getWatchListRecordDetails(long watchListKey) throws com.ralnoro.aml.service.ServiceException, NotFoundException {
        // Runs with validation on, so the access check depends only on the preference.
        return getWatchListRecordDetails(watchListKey, true);
    }

    public WatchListItem getWatchListRecordDetails(long watchListKey, boolean enforceValidation)
            throws com.ralnoro.aml.service.ServiceException, NotFoundException {

        // Verify hasWatchListAccess if enforcing protection and enforceValidation are both true:
        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
        // Same rule as for alerts: the check needs both the preference and the caller's flag.
        if (enforceEndpointProtection && enforceValidation) {
            verifyHasWatchListAccess();
        }

        Connection connection = null;
        PreparedStatement statement = null;
        WatchListItem watchListItem;
        try {
            connection = this.getConnection();
            statement = prepareStatement(connection, getSQLProperty("sasaml.alerts.watchListRecordDetails"));
            statement.setLong(1, watchListKey);
            ResultSet resultSet = statement.executeQuery();
            if (resultSet.next()) {
                watchListItem = new WatchListItem(resultSet.getString("watch_list_name"),
                        resultSet.getString("entity_name"), resultSet.getString("first_name"),
                        resultSet.getString("middle_name"), resultSet.getString("last_name"),
                        resultSet.getString("country_name"), resultSet.getDate("date_of_birth"),
                        resultSet.getString("full_address"), resultSet.getString("tax_id"),
                        resultSet.getString("citizenship_country_name"),
                        resultSet.getString("org_country_of_business_name"),
                        resultSet.getString("entity_watch_list_number"),
                        resultSet.getString("category_desc"),
                        resultSet.getString("type_desc"),
                        resultSet.getString("programs"),
                        resultSet.getString("tax_id_type_code"),
                        resultSet.getString("identification_id"),
                        resultSet.getString("identification_type_desc"),
                        resultSet.getString("year_of_birth"),
                        resultSet.getString("place_of_birth"),
                        resultSet.getString("deceased_ind"),
                        resultSet.getString("entity_title"),
                        resultSet.getString("occupation_desc"),
                        resultSet.getString("address"),
                        resultSet.getString("city_name"),
                        resultSet.getString("state_name"),
                        resultSet.getString("postal_code"),
                        resultSet.getString("country_code"),
                        resultSet.getString("nationality_country_name"),
                        resultSet.getString("politically_exposed_person_ind"),
                        resultSet.getDate("create_date"),
                        resultSet.getDate("update_date"),
                        resultSet.getString("exclude_ind"),
                        resultSet.getDate("change_begin_date"),
                        resultSet.getDate("change_end_date"));
            } else {
                // Unlike the alert lookup, which returns null, a missing key raises
                // NotFoundException, and that exception skips the filtering below.
                throw new NotFoundException();
            }
        } catch (SQLException e) {
            throw new com.ralnoro.aml.service.ServiceException("Error getting watch list item.");
        } finally {
            returnStatement(statement);
            returnConnection(connection);
        }
        // Filtering runs after the statement and connection are returned, on the fully built item.
        return filterRestrictedFields(watchListItem);
    }


    /**
     * Query the database and return a list of watch list items based on the watch list name and entity watch list number.
     * <p>
     * This is a list of related items on the watch list.
     *
     * @param watchListName
     * @param entityWatchListNumber
     * @return ArrayList<WatchListItem>
     * @throws ServiceException
     */
    public ArrayList<WatchListItem> getWatchListDetails(String watchListName, String entityWatchListNumber,
            Date createDate)
            throws com.ralnoro.aml.service.ServiceException {
        Connection connection = null;
        PreparedStatement statement = null;
        ArrayList<WatchListItem> list = new ArrayList<WatchListItem>();
        try {
            connection = this.getConnection();
            statement = prepareStatement(connection, getSQLProperty("sasaml.alerts.watchList"));
            // A null name stays null, because rightPad returns null for null input.
            statement.setString(1, StringUtils.rightPad(watchListName, WATCH_LIST_NAME_LENGTH));
            statement.setString(2, entityWatchListNumber);
            // The same create date fills both the third and fourth placeholders of the configured
            // query.
            statement.setDate(3, createDate);
            statement.setDate(4, createDate);
            ResultSet resultSet = statement.executeQuery();
            while (resultSet.next()) {
                // Entity name is set to an empty string for related entries, unlike the
                // single-record lookup, which reads entity_name.
                list.add(new WatchListItem(resultSet.getString("watch_list_name"),"",
                        resultSet.getString("first_name"), resultSet.getString("middle_name"),
                        resultSet.getString("last_name"), resultSet.getString("country_name"),
                        resultSet.getDate("date_of_birth"), resultSet.getString("full_address"),
                        resultSet.getString("tax_id"),
                        resultSet.getString("citizenship_country_name"),
                        resultSet.getString("org_country_of_business_name"),
                        resultSet.getString("entity_watch_list_number"),
                        resultSet.getString("category_desc"),
                        resultSet.getString("type_desc"),
                        resultSet.getString("programs"),
                        resultSet.getString("tax_id_type_code"),
                        resultSet.getString("identification_id"),
                        resultSet.getString("identification_type_desc"),
                        resultSet.getString("year_of_birth"),
                        resultSet.getString("place_of_birth"),
                        resultSet.getString("deceased_ind"),
                        resultSet.getString("entity_title"),
                        resultSet.getString("occupation_desc"),
                        resultSet.getString("address"),
                        resultSet.getString("city_name"),
                        resultSet.getString("state_name"),
                        resultSet.getString("postal_code"),
                        resultSet.getString("country_code"),
                        resultSet.getString("nationality_country_name"),
                        resultSet.getString("politically_exposed_person_ind"),
                        resultSet.getDate("create_date"),
                        resultSet.getDate("update_date"),
                        resultSet.getString("exclude_ind"),
                        resultSet.getDate("change_begin_date"),
                        resultSet.getDate("change_end_date")));
            }
        } catch (SQLException e) {
            // The SQLException is dropped here too; any rows already read are discarded.
            throw new com.ralnoro.aml.service.ServiceException("Error getting watch list item.");
        } finally {
            returnStatement(statement);
            returnConnection(connection);
        }
        return list;
    }
}
