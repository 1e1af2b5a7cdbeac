/*
 * Stores MeshDatabase.SecureStorageData lists grouped under integer keys in ssStorage.json using
 * default Gson. loadData replaces a null result with an empty map, so callers always get a usable
 * map.
 */
package com.belrinor.bluetoothmesh.adk.internal.database.storage;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.belrinor.bluetoothmesh.adk.internal.database.MeshDatabase;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class SecureStorageJson  extends StorageBase<HashMap<Integer, List<MeshDatabase.SecureStorageData>>> {

    private static final String FILE_NAME = "ssStorage.json";
    /**
     * The nested generic type lets Gson rebuild each list of SecureStorageData under its Integer
     * key.
     */
    private static final Type TYPE =
            new TypeToken<HashMap<Integer, List<MeshDatabase.SecureStorageData>>>(){}.getType();

    public SecureStorageJson(Context context) {

        super(context, TYPE, FILE_NAME);
    }

    @Override
    public Gson getGson() {

        return new Gson();
    }

    @Override
    public HashMap<Integer, List<MeshDatabase.SecureStorageData>> loadData() {

        HashMap<Integer, List<MeshDatabase.SecureStorageData>> loadedStorage = loadDataFromFile();
        if (loadedStorage == null) loadedStorage = new HashMap<>();

        return loadedStorage;
    }
}
