/*
 * Check that fails when the collection is null or has no items; the null test runs first, so
 * isEmpty is never called on null.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import java.util.Collection;

/**
 * Fails for a missing or empty collection.
 */
class NotEmptyValidator implements Validating {
    private final Collection<?> collection;
    private final String name;

    NotEmptyValidator(Collection<?> collection, String name) {
        this.collection = collection;
        this.name = name;
    }

    @Override
    public ImportError validate() {
        return collection == null || collection.isEmpty() ? new ImportError(name + " should not be empty") : null;
    }
}
