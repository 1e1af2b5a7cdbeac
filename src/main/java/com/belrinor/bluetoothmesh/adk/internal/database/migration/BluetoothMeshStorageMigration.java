/*
 * Runs one migration of the stored mesh data structure as a fixed sequence: load it, let the
 * subclass change it in makeFixes, then set the new version and save it. databaseStructure is set
 * only once migrate has loaded it, so subclasses may use it only from makeFixes.
 */
package com.belrinor.bluetoothmesh.adk.internal.database.migration;

import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseStructure;
import com.belrinor.bluetoothmesh.adk.internal.database.storage.BluetoothMeshStorage;

abstract class BluetoothMeshStorageMigration implements Migration {

    private BluetoothMeshStorage bluetoothMeshStorage;
    DatabaseStructure databaseStructure;

    BluetoothMeshStorageMigration(BluetoothMeshStorage bluetoothMeshStorage) {
        this.bluetoothMeshStorage = bluetoothMeshStorage;
    }

    abstract public void makeFixes();

    @Override
    public boolean migrate() {
        try {
            databaseStructure = bluetoothMeshStorage.loadData();
            makeFixes();
            saveDatabase();
            return true;
        } catch (DatabaseException e) {
            return false;
        }
    }

    private void saveDatabase() throws DatabaseException {
        bluetoothMeshStorage.setVersion(getNewVersion());
        bluetoothMeshStorage.saveData(databaseStructure);
    }
}
