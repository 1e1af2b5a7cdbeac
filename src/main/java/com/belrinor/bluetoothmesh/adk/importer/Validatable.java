package com.belrinor.bluetoothmesh.adk.importer;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is responsible for representing a superclass of validation process testing different objects from the importer.
 */

abstract class Validatable {

    List<Validating> validators;

    abstract void setValidators();

    /**
     * The validator list is rebuilt on every call, so changes made since the last validation are
     * picked up. Returns the first error found, or null when all checks pass.
     */
    ImportError validate() {
        this.validators = new ArrayList<>();
        setValidators();
        for (Validating validating : this.validators) {
            ImportError error = validating.validate();
            if (error != null) {
                return error;
            }
        }
        return null;
    }
}
