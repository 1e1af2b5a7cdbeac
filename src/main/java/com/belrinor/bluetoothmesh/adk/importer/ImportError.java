package com.belrinor.bluetoothmesh.adk.importer;

/**
 * Tells what is wrong with the imported data.
 */
public class ImportError {
    private final String message;

    /**
     * Validators build the message from the name of the field they checked.
     */
    public ImportError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
