/*
 * Keeps a list of ProvisionDatabaseDump entries in prvStorage.json using default Gson. loadData
 * turns a null result into an empty list, so callers always get a list.
 */
package com.belrinor.bluetoothmesh.adk.internal.database.storage;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.belrinor.bluetoothmesh.adk_low.ProvisionDatabaseDump;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProvisionStorage extends StorageBase<List<ProvisionDatabaseDump>> {

    private static final String FILE_NAME = "prvStorage.json";
    /**
     * Carries the element type so Gson rebuilds ProvisionDatabaseDump objects.
     */
    private static final Type TYPE = new TypeToken<List<ProvisionDatabaseDump>>(){}.getType();

    public ProvisionStorage(Context context) {

        super(context, TYPE, FILE_NAME);
    }

    @Override
    public Gson getGson() {

        return new Gson();
    }

    @Override
    public List<ProvisionDatabaseDump> loadData() {

        List<ProvisionDatabaseDump> loadedDatabase = loadDataFromFile();
        if (loadedDatabase == null) loadedDatabase = new ArrayList<>();

        return loadedDatabase;
    }
}
