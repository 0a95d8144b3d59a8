/*
 * Looks up one address for an entity and copies it into an AddressMapContent. A numeric type code
 * picks the column names to read and the names of the SQL properties that hold the query text. A
 * key lookup runs the first query and a number lookup runs the second. A pooled connection,
 * statement and result set come from BaseService helpers and are handed back in the finally block.
 * Any exception is printed and becomes a null return, so a caller gets a filled object, an object
 * with no fields set when no row matched, or null.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AddressMapContent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * This service is used as part of the address mapping functionality of the product.
 * 
 */
public class AddressMapService extends BaseService
{
    /**
     * This method gets a set of address info for the given entity.
     * 
     * @param type The type of address being sought, such as customer street address.
     * @param key The primary key for the entity being sought.
     * @param number The number of the entity being sought, used when no key is given.
     * 
     * @return The {@link AddressMapContent} object containing the set of address info.
     * 
     * @throws com.ralnoro.aml.service.ServiceException
     */
    public AddressMapContent getEntityInfo(int type, String key, String number)
        throws ServiceException
    {
        // always need these
        Connection dbCon = null;
        // Declared outside the try and set to null so the finally block can hand back whatever was
        // obtained, even when an earlier step throws.
        PreparedStatement getEntityInfo = null;
        ResultSet entityInfoSet = null;

        try
        {
            dbCon = getConnection();
            String[] columns = null;
            String queryName1 = null;
            String queryName2 = null;
            // Type codes 0 to 6 each set seven column names in the same order: two address lines,
            // city, state name, state code, postal code and country code. Code 0 and code 1 read
            // mailing_ columns and the others read street_ columns. Codes 1, 3 and 6 set only
            // queryName1.
            switch (type)
            {
                // account mailing address
                case 0:
                {
                    columns = new String[]{"mailing_address_1", "mailing_address_2",
                        "mailing_city_name", "mailing_state_name", "mailing_state_code",
                        "mailing_postal_code", "country_code_2"};
                    queryName1 = "sasaml.addressMap.account.getAddressInfo.key.sql";
                    queryName2 = "sasaml.addressMap.account.getAddressInfo.number.sql";
                    break;
                }

                // party mailing address
                case 1:
                {
                    columns = new String[]{"mailing_address_1", "mailing_address_2",
                        "mailing_city_name", "mailing_state_name", "mailing_state_code",
                        "mailing_postal_code", "country_code_2"};
                    queryName1 = "sasaml.addressMap.party.mailing.getAddressInfo.sql";
                    break;
                }

                // party street address
                case 2:
                {
                    columns = new String[]{"street_address_1", "street_address_2",
                        "street_city_name", "street_state_name", "street_state_code",
                        "street_postal_code", "country_code_2"};
                    queryName1 = "sasaml.addressMap.party.street.getAddressInfo.key.sql";
                    queryName2 = "sasaml.addressMap.party.street.getAddressInfo.number.sql";
                    break;
                }

                // household address
                case 3:
                {
                    columns = new String[]{"street_address_1", "street_address_2",
                        "street_city_name", "street_state_name", "street_state_code",
                        "street_postal_code", "country_code_2"};
                    queryName1 = "sasaml.addressMap.household.getAddressInfo.sql";
                    break;
                }

                // branch address
                case 4:
                {
                    columns = new String[]{"street_address_1", "street_address_2",
                        "street_city_name", "street_state_name", "street_state_code",
                        "street_postal_code", "country_code_2"};
                    queryName1 = "sasaml.addressMap.branch.getAddressInfo.key.sql";
                    queryName2 = "sasaml.addressMap.branch.getAddressInfo.number.sql";
                    break;
                }

                // associate address
                case 5:
                {
                    columns = new String[]{"street_address_1", "street_address_2",
                        "street_city_name", "street_state_name", "street_state_code",
                        "street_postal_code", "country_code_2"};
                    queryName1 = "sasaml.addressMap.associate.getAddressInfo.key.sql";
                    queryName2 = "sasaml.addressMap.associate.getAddressInfo.number.sql";
                    break;
                }

                // external party address
                case 6:
                {
                    columns = new String[]{"street_address_1", "street_address_2",
                        "street_city_name", "street_state_name", "street_state_code",
                        "street_postal_code", "country_code_2"};
                    queryName1 = "sasaml.addressMap.externalParty.getAddressInfo.sql";
                    break;
                }
            }

            // The key takes precedence, so when both are given only the key query runs. For
            // example, key "K1" with number "N1" binds "K1" to queryName1 and ignores "N1".
            if (key != null)
            {
                // get the entity info
                getEntityInfo
                    = prepareStatement(dbCon, getSQLProperty(queryName1));

                // Only parameter 1 is bound, so each query read from the properties takes a single
                // value.
                getEntityInfo.setString(1, key);
                entityInfoSet = getEntityInfo.executeQuery();
            }
            else if (number != null)
            {
                getEntityInfo
                    = prepareStatement(dbCon, getSQLProperty(queryName2));

                getEntityInfo.setString(1, number);
                entityInfoSet = getEntityInfo.executeQuery();
            }

            // Created before the row is read so that a lookup with no match still returns an
            // object, with none of its setters called.
            AddressMapContent data = new AddressMapContent();

            // setup the result
            if (entityInfoSet.next())
            {
                // Only the first row is used. Columns are read by name through the array chosen by
                // type, so index 0 is the first address line and index 6 is country_code_2.
                data.setAddr1(entityInfoSet.getString(columns[0]));
                data.setAddr2(entityInfoSet.getString(columns[1]));
                data.setCity(entityInfoSet.getString(columns[2]));
                data.setStateName(entityInfoSet.getString(columns[3]));
                data.setStateCode(entityInfoSet.getString(columns[4]));
                data.setPostalCode(entityInfoSet.getString(columns[5]));
                data.setCountryCode(entityInfoSet.getString(columns[6]));
            }

            // return the result
            return data;
        }
        catch (Exception e)
        {
            // Any exception from the lookup ends here. The stack trace goes to standard error, and
            // the caller gets null instead of the declared ServiceException.
            e.printStackTrace();
            // return nothing
            return null;
        }
        finally
        {
            // give statements back to the pool
            returnStatement(getEntityInfo);
            // The statement and result set are handed back before the connection they were created
            // from.
            returnResultSet(entityInfoSet);
            returnConnection(dbCon);
            getEntityInfo = null;
            entityInfoSet = null;
            dbCon = null;
        }
    }
}
