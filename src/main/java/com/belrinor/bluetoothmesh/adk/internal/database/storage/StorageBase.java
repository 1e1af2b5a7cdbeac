/*
 * Persists one object of type T as JSON in an app-private file, wrapped in an envelope that also
 * stores a version string. Loading reads the whole file, unwraps the envelope when the version key
 * appears in the text, and parses the inner JSON with the subclass's Gson; files without the key
 * are parsed as bare data. Between beginTransaction and endTransaction, saveData only buffers the
 * object and loadDataFromFile returns that buffer. The file is then written once, at
 * endTransaction, and only if setTransactionSuccessful was called.
 */
package com.belrinor.bluetoothmesh.adk.internal.database.storage;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.util.Exclude;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import com.google.gson.annotations.SerializedName;
import lombok.SneakyThrows;

public abstract class StorageBase<T> {
    /**
     * JSON name of the version field in the envelope; loading also uses it as a plain substring
     * test, so any file whose text contains it is parsed as an envelope.
     */
    private final static String VERSION_KEY = "databaseVersion";
    /**
     * Gson strategy that drops every field carrying the Exclude annotation and never skips a whole
     * class.
     */
    static class AnnotationExclusionStrategy implements ExclusionStrategy {

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(Exclude.class) != null;
        }
    }
    private final static String TAG = StorageBase.class.getSimpleName();

    /**
     * On-disk envelope: the data is first turned into a JSON string and stored in database, so the
     * file holds escaped JSON inside JSON, e.g.
     * {"database":"{\"a\":1}\n","databaseVersion":"1.0.0"}.
     */
    private static class VersionedDatabase {
        static Type TYPE = new TypeToken<VersionedDatabase>(){}.getType();
        String database;
        @SerializedName(VERSION_KEY) String databaseVersion;
    }

    private final String fileName;
    private final Context context;
    private final Type type;

    /**
     * Written into every save and replaced by the stored value whenever a load finds an envelope;
     * a missing file or bare data leaves it unchanged.
     */
    private String version = "1.0.0";

    /**
     * transaction is true between beginTransaction and endTransaction, and data holds the latest
     * object saved during it; data is null outside a transaction.
     */
    boolean transaction = false;
    boolean transactionSuccessful = false;
    T data = null;

    public abstract T loadData();
    /**
     * Used both for the envelope and for T, so its settings (such as an exclusion strategy) apply
     * to both.
     */
    public abstract Gson getGson();

    public StorageBase(Context context, Type type, String fileName) {
        this.context = context;
        this.type = type;
        this.fileName = fileName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Appends "\n" after every line, so the result always ends in a newline and "\r\n" endings
     * become "\n"; an empty stream yields "".
     */
    private String loadStringDataFromStream(InputStream dataStream) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(dataStream, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();

        String line = br.readLine();
        while (line != null) {
            sb.append(line).append("\n");
            line = br.readLine();
        }

        return sb.toString();
    }

    private String loadVersionedStringData(InputStream dataStream) throws IOException {
        String json = loadStringDataFromStream(dataStream);
        // A substring test, not a JSON lookup; without the key the whole text is returned as the
        // data and version keeps its current value.
        if (json.contains(VERSION_KEY)) {
            VersionedDatabase versionedDatabase = getGson().fromJson(json, VersionedDatabase.TYPE);
            version = versionedDatabase.databaseVersion;
            json = versionedDatabase.database;
        }

        return json;
    }

    private T parseData(InputStream dataStream) throws IOException {
        String json = loadVersionedStringData(dataStream);
        // Gson returns null for empty input, so an empty file loads as null just like a missing
        // one.
        return getGson().fromJson(json, type);
    }

    /**
     * Lets the DatabaseException thrown below leave the method without a throws clause.
     */
    @SneakyThrows
    public T loadDataFromFile() {
        // Inside a transaction, reads see the not yet written object from an earlier saveData; if
        // nothing was saved yet, the file is read.
        if (transaction && data != null) {
            return data;
        }

        try {
            FileInputStream dataStream = context.openFileInput(fileName);
            T parsedData = parseData(dataStream);
            dataStream.close();
            return parsedData;
        } catch (FileNotFoundException e) {
            // No file, so there is no data to load
            return null;
        } catch (IOException e) {
            // Read failures other than a missing file are wrapped; a missing file means no data
            // and returns null.
            throw new DatabaseException(e);
        }

    }

    /**
     * Reads the file only for the side effect of setting version; the parsed data is discarded,
     * and a missing file or read error leaves version as it was.
     */
    public void loadVersionFromFile() {
        try {
            FileInputStream dataStream = context.openFileInput(fileName);
            loadVersionedStringData(dataStream);
            dataStream.close();
        } catch (FileNotFoundException e) {
            // No file
            Logger.d(TAG, "File not found: " + fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveStringDataToFile(String data) throws DatabaseException {
        try {
            // MODE_PRIVATE replaces the whole file rather than appending.
            FileOutputStream fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fileOutputStream.write(data.getBytes());
            fileOutputStream.close();
        } catch (IOException e) {
            throw new DatabaseException(e);
        }

    }

    /**
     * In a transaction this only replaces the buffered object, and the file changes at
     * endTransaction; otherwise data is serialized, stored as a string in a fresh envelope with
     * the current version, and the envelope is written.
     */
    public void saveData(T data) throws DatabaseException {
        if (transaction) {
            this.data = data;
        } else {
            VersionedDatabase versionedDatabase = new VersionedDatabase();
            versionedDatabase.databaseVersion = version;
            versionedDatabase.database = getGson().toJson(data);

            saveStringDataToFile(getGson().toJson(versionedDatabase));
        }
    }

    /**
     * Later loads return null; version keeps its last value.
     */
    public void delete() {
        context.deleteFile(fileName);
    }

    public void beginTransaction() {
        transaction = true;
    }

    public void setTransactionSuccessful() {
        transactionSuccessful = true;
    }

    public void endTransaction() {
        // Saves only if success was marked, a transaction is open and something was saved during
        // it; otherwise the buffered object is dropped.
        final boolean shouldSave = transactionSuccessful && transaction && data != null;

        // The flags must be cleared before saveData, which would only buffer the object again
        // while transaction is still true.
        transaction = false;
        transactionSuccessful = false;
        if (shouldSave) {
            try {
                saveData(data);
            } catch (DatabaseException e) {
                // A failed save is logged and not rethrown, and the buffer is cleared anyway.
                e.printStackTrace();
            }
        }
        data = null;
    }
}
