/*
 * Saves a map from integer keys to MeshDatabase.StorageData in storage.json using default Gson.
 * loadData returns an empty map instead of null when nothing is loaded.
 */
package com.belrinor.bluetoothmesh.adk.internal.database.storage;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.belrinor.bluetoothmesh.adk.internal.database.MeshDatabase;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PersistentStorageJson extends StorageBase<HashMap<Integer, MeshDatabase.StorageData>> {

    public static final String FILE_NAME = "storage.json";
    /**
     * The full generic type lets Gson rebuild the Integer keys and StorageData values.
     */
    private static final Type TYPE = new TypeToken<HashMap<Integer, MeshDatabase.StorageData>>(){}.getType();

    public PersistentStorageJson(Context context) {

        super(context, TYPE, FILE_NAME);
    }

    @Override
    public Gson getGson() {

        return new Gson();
    }

    @Override
    public HashMap<Integer, MeshDatabase.StorageData> loadData() {

        HashMap<Integer, MeshDatabase.StorageData> loadedDatabase = loadDataFromFile();
        if(loadedDatabase == null) loadedDatabase = new HashMap<>();

        return loadedDatabase;
    }
}
