package com.alterel.util;

/**
 * A package to add to (mark as game) or remove from the catalog table.
 */
class CatalogUpdateTask {
    final String pkg;
    final boolean add;

    CatalogUpdateTask(String pkg, boolean add) {
        this.pkg = pkg;
        this.add = add;
    }
}
