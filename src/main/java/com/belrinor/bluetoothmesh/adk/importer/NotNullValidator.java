/*
 * Check that returns an ImportError naming the field when the value is null, and null when it is
 * set.
 */
package com.belrinor.bluetoothmesh.adk.importer;

class NotNullValidator implements Validating {
    private final Object value;
    private final String name;

    NotNullValidator(Object value, String name) {
        this.value = value;
        this.name = name;
    }

    @Override
    public ImportError validate() {
        return value == null ? new ImportError(name + " should not be null") : null;
    }
}
