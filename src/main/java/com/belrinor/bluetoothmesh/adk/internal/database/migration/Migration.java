package com.belrinor.bluetoothmesh.adk.internal.database.migration;

/**
 * One step that brings a stored database from one version to the next.
 */
public interface Migration {
    /**
     * The version the data must have before migrate runs.
     */
    String getPreviousVersion();

    String getNewVersion();

    /**
     * @return true when the data now has the new version
     */
    boolean migrate();
}
