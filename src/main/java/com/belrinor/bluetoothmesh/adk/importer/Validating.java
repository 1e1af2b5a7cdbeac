package com.belrinor.bluetoothmesh.adk.importer;

/**
 * One check of an import object.
 */
interface Validating {
    /**
     * @return the error found, or null when the check passes
     */
    ImportError validate();
}
