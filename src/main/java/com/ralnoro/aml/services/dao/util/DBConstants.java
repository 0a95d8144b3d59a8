package com.ralnoro.aml.services.dao.util;

/**
 * The constants of the data access objects, which BaseDao implements; the code reads none, so it
 * declares none.
 */
public interface DBConstants {
}
