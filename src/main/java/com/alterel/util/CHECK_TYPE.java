package com.alterel.util;

/**
 * Kind of catalog query sent for a package.
 */
public enum CHECK_TYPE {
    INSTALL, QUERY, UNINSTALL, UPDATE
}
