package com.belrinor.bluetoothmesh.adk.importer;

/**
 * Validates a child import object; a missing child passes.
 */
class Validator implements Validating {
    private final Validatable validatable;

    Validator(Validatable validatable) {
        this.validatable = validatable;
    }

    @Override
    public ImportError validate() {
        // A null child counts as passing; pair this with NotNullValidator to require the child.
        return validatable != null ? validatable.validate() : null;
    }
}
