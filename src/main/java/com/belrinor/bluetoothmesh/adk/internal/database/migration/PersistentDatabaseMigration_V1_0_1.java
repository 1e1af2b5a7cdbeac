/*
 * Upgrades a persisted mesh store from layout 1.0.0 to 1.0.1 by resizing storage handles to fit
 * the memory limits in the provisioner's current MemoryConfig. migrate loads the database, then
 * runs a fixed chain of step methods over the shared meshDatabase. Each step returns true when its
 * handle is absent or already matches, and false after catching and printing any exception. The
 * order matters because migrateNodeProvisionDatabase may allocate and fill the node provision
 * handle whose entry size migrateProvisionerNetKeys later changes.
 */
package com.belrinor.bluetoothmesh.adk.internal.database.migration;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.database.MeshDatabase;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;
import com.belrinor.bluetoothmesh.adk_low.MemoryConfig;
import com.belrinor.bluetoothmesh.adk_low.ProvisionDatabaseDump;

import java.util.List;

public class PersistentDatabaseMigration_V1_0_1 implements Migration{

    private final MeshDatabase meshDatabase;

    /**
     * Package-private, so instances come only from code in this package; the database is kept for
     * every later step.
     */
    PersistentDatabaseMigration_V1_0_1(MeshDatabase meshDatabase) {
        this.meshDatabase = meshDatabase;
    }

    @Override
    public boolean migrate(){
        try {
            // The database must load before any handle is queried; if it fails, no step runs and
            // the migration reports failure.
            meshDatabase.loadDatabase();
        } catch (DatabaseException e) {
            return false;
        }

        // The && chain stops at the first step that returns false, so later steps are skipped
        // while writes from earlier steps stay in place.
        return migrateNodeProvisionDatabase()
                && migrateElements()
                && migrateAppBindsAndSubscriptions()
                && migrateReplaySize()
                && migrateProvisionerNetKeys()
                && migrateProvisionerAppKeys()
                && migrateProvisionerAppKeysBlacklist();
    }

    @Override
    public String getPreviousVersion() {
        // Paired with getNewVersion, these strings give the version this migration starts from and
        // the one it produces.
        return "1.0.0";
    }

    @Override
    public String getNewVersion() {
        return "1.0.1";
    }

    /**
     * Handle keys passed to the pstore calls; migrateAppBindsAndSubscriptions and migrateElements
     * use the same values 2 and 4 as local literals rather than these constants.
     */
    static final int MESH_PSTORE_GENERIC_MODEL          = 2;
    static final int MESH_PSTORE_HEALTH_SERVER          = 4;
    static final int MESH_PSTORE_TRANS_REPLAYLIST       = 12;
    static final int MESH_PSTORE_NODE_PRV_DDB           = 15;
    static final int MESH_PSTORE_NODE_PRV_METADATA      = 16;
    static final int MESH_PSTORE_NODE_PRV_APPKEY_BLACKLIST  = 17;

    /**
     * Read through the singleton on every call, so the mesh and its provisioner config must
     * already exist before migrate runs.
     */
    MemoryConfig getMemoryConfig(){
        return BluetoothMeshImpl.getInstance().getMesh().getProvisionerConfig().getMemoryConfig();
    }


    boolean migrateAppBindsAndSubscriptions(){
        int generic_model_key = 2;
        try{
            if (meshDatabase.mesh_platform_pstore_handle_exists(generic_model_key)) {
                int maxAppBinds = getMemoryConfig().getMaxAppBinds();
                int maxSubs = getMemoryConfig().getMaxSubscriptions();
                // 8-byte header, app bind count, app binds (2 bytes each), subscription count, subscriptions (3 bytes each)
                int newSize = 8 + maxAppBinds * 2 + 1 + maxSubs*3 + 1;

                int entry_size = meshDatabase.mesh_platform_pstore_elem_size(generic_model_key);
                // If the entry size already matches, the records are left as they are and no
                // rewrite happens.
                if(entry_size == newSize){
                    return true;
                }
                // The element count is read again on every pass, and each record i is rebuilt and
                // written back to the same slot.
                for (int i = 0; i != meshDatabase.mesh_platform_pstore_elem_count(generic_model_key); i++) {
                    byte[] data = meshDatabase.mesh_platform_pstore_read(generic_model_key, i);

                    // The counts are read as signed Java bytes: the bind count sits at offset 8
                    // and the subscription count right after the binds, at 9 + 2 * count.
                    int appBindsSize = data[8];

                    int subscriptionsSizeIndex = 9 + appBindsSize*2;
                    int subscriptionsSize = data[subscriptionsSizeIndex];

                    byte[] oldAppBinds = new byte[appBindsSize*2];
                    byte[] oldSubscriptions = new byte[subscriptionsSize*3];

                    System.arraycopy(data, 9, oldAppBinds, 0, oldAppBinds.length);
                    System.arraycopy(data, subscriptionsSizeIndex + 1, oldSubscriptions, 0 ,oldSubscriptions.length);

                    // Clamping keeps the leading entries and drops the rest; an old count of 6
                    // with a limit of 4 keeps the first 8 bytes of binds.
                    if(appBindsSize > maxAppBinds){
                        appBindsSize = maxAppBinds;
                    }

                    if(subscriptionsSize > maxSubs){
                        subscriptionsSize = maxSubs;
                    }

                    // Recomputed from the clamped bind count, so the subscription block starts
                    // right after the kept binds in the new layout.
                    subscriptionsSizeIndex = 9 + appBindsSize*2;

                    byte[] newAppBinds = new byte[appBindsSize*2];
                    byte[] newSubscriptions = new byte[subscriptionsSize*3];



                    System.arraycopy(oldAppBinds, 0, newAppBinds, 0, newAppBinds.length);
                    System.arraycopy(oldSubscriptions, 0, newSubscriptions, 0 ,newSubscriptions.length);

                    // The buffer starts zero-filled, so bytes past the kept binds and
                    // subscriptions stay 0; the 8-byte header is copied over unchanged.
                    byte[] newBuffer = new byte[newSize];
                    System.arraycopy(data, 0, newBuffer,0, 8);
                    newBuffer[8] = (byte) appBindsSize;
                    System.arraycopy(newAppBinds, 0, newBuffer, 9, newAppBinds.length);
                    newBuffer[subscriptionsSizeIndex] = (byte) subscriptionsSize;
                    System.arraycopy(newSubscriptions, 0, newBuffer,subscriptionsSizeIndex+1,newSubscriptions.length);

                    meshDatabase.mesh_platform_pstore_write(generic_model_key, i, newBuffer);
                }

                // Once every record is rewritten, the handle keeps its element count and takes
                // newSize as its entry size.
                meshDatabase.mesh_platform_pstore_reallocate(generic_model_key, meshDatabase.mesh_platform_pstore_elem_count(generic_model_key), newSize, 0);
            }
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    boolean migrateElements(){
        int health_model_key = 4;
        try{
            if(meshDatabase.mesh_platform_pstore_handle_exists(health_model_key)){
                int maxElements = getMemoryConfig().getMaxElements();
                int elementsSize = meshDatabase.mesh_platform_pstore_elem_count(health_model_key);
                int entrySize = meshDatabase.mesh_platform_pstore_elem_size(health_model_key);

                // Only the element count changes to the configured maximum; each entry keeps its
                // current size.
                if(elementsSize != maxElements){
                    meshDatabase.mesh_platform_pstore_reallocate(health_model_key, maxElements, entrySize, 0);
                }
            }

            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    boolean migrateNodeProvisionDatabase(){
        try{

            // If the provision storage holds no dumped entries, nothing is allocated and the step
            // succeeds.
            List<ProvisionDatabaseDump> dump = meshDatabase.getProvisionStorage().loadData();

            if(!dump.isEmpty()) {
                int maxEntries = getMemoryConfig().getProvisionerMaxDdbEntries();
                // The entry size comes from the first dumped record, and that same size is used
                // for every slot.
                int entrySize = dump.get(0).getData().length;


                // A missing handle is allocated. An existing one is reallocated only when its
                // count or its entry size is too small, so this step never shrinks it.
                if(!meshDatabase.mesh_platform_pstore_handle_exists(MESH_PSTORE_NODE_PRV_DDB)){
                    meshDatabase.mesh_platform_pstore_allocate(MESH_PSTORE_NODE_PRV_DDB, maxEntries, entrySize, 0);
                }
                else if(meshDatabase.mesh_platform_pstore_elem_count(MESH_PSTORE_NODE_PRV_DDB) < maxEntries
                        || meshDatabase.mesh_platform_pstore_elem_size(MESH_PSTORE_NODE_PRV_DDB) < entrySize){

                    meshDatabase.mesh_platform_pstore_reallocate(MESH_PSTORE_NODE_PRV_DDB, maxEntries, entrySize, 0);
                }

                // Dump entry i is written to slot i, so the entries keep their list order.
                for (int i = 0; i != dump.size(); i++) {
                    ProvisionDatabaseDump entry = dump.get(i);

                    meshDatabase.mesh_platform_pstore_write(MESH_PSTORE_NODE_PRV_DDB, i, entry.getData());
                }
                dump.clear();
            }

            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    boolean migrateProvisionerAppKeys(){
        try{
            if(meshDatabase.mesh_platform_pstore_handle_exists(MESH_PSTORE_NODE_PRV_METADATA)){
                int maxNodeAppKeys = getMemoryConfig().getProvisionerMaxNodeAppKeys();
                byte[] data = meshDatabase.mesh_platform_pstore_read(MESH_PSTORE_NODE_PRV_METADATA, 0);

                // Bytes 4 and 5 of record 0 hold a 16-bit app key limit. When it differs from the
                // configured maximum it is overwritten there and the whole record is written back.
                int curSize = Utils.convertUint16ToInt(data, 4);
                if(curSize != maxNodeAppKeys){
                    byte[] res = Utils.convertIntToUint16(maxNodeAppKeys);
                    data[4] = res[0];
                    data[5] = res[1];
                    meshDatabase.mesh_platform_pstore_write(MESH_PSTORE_NODE_PRV_METADATA, 0, data);
                }
            }
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    boolean migrateProvisionerAppKeysBlacklist(){
        try {
            if(meshDatabase.mesh_platform_pstore_handle_exists(MESH_PSTORE_NODE_PRV_APPKEY_BLACKLIST)){
                int maxNodeAppKeys = getMemoryConfig().getProvisionerMaxNodeAppKeys();
                // Two bytes per app key plus 2; a limit of 4 keys gives 4 * 2 + 2 = 10 bytes per
                // entry.
                int newSize = maxNodeAppKeys*2+2;


                int curSize = meshDatabase.mesh_platform_pstore_elem_size(MESH_PSTORE_NODE_PRV_APPKEY_BLACKLIST);

                if(curSize != newSize){
                    meshDatabase.mesh_platform_pstore_reallocate(MESH_PSTORE_NODE_PRV_APPKEY_BLACKLIST, meshDatabase.mesh_platform_pstore_elem_count(MESH_PSTORE_NODE_PRV_APPKEY_BLACKLIST), newSize, 0);
                }
            }
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    boolean migrateProvisionerNetKeys(){
        try {
            if(meshDatabase.mesh_platform_pstore_handle_exists(MESH_PSTORE_NODE_PRV_DDB)){
                int maxNodeNetKeys = getMemoryConfig().getProvisionerMaxNodeNetKeys();
                // A limit of 2 net keys gives 38 + 2 * 2 * 2 + 8 = 54 bytes per entry; the element
                // count is kept as it is.
                int newSize = 38 + (maxNodeNetKeys*2*2) + 8;

                int oldSize = meshDatabase.mesh_platform_pstore_elem_size(MESH_PSTORE_NODE_PRV_DDB);

                if(oldSize != newSize){
                    meshDatabase.mesh_platform_pstore_reallocate(MESH_PSTORE_NODE_PRV_DDB, meshDatabase.mesh_platform_pstore_elem_count(MESH_PSTORE_NODE_PRV_DDB), newSize, 0);
                }
            }
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }

    }

    boolean migrateReplaySize(){
        try {
            if(meshDatabase.mesh_platform_pstore_handle_exists(MESH_PSTORE_TRANS_REPLAYLIST)){
                int replaySize = getMemoryConfig().getReplaySize();
                // This is a ceiling division by 16. A replay size of 40 gives 2 with remainder 8,
                // which rounds up to 3 elements. Only the count changes, not the entry size.
                int newSize = replaySize/16;
                if(replaySize % 16 != 0){
                    newSize++;
                }

                int oldSize = meshDatabase.mesh_platform_pstore_elem_count(MESH_PSTORE_TRANS_REPLAYLIST);

                if(oldSize != newSize){
                    meshDatabase.mesh_platform_pstore_reallocate(MESH_PSTORE_TRANS_REPLAYLIST, newSize, meshDatabase.mesh_platform_pstore_elem_size(MESH_PSTORE_TRANS_REPLAYLIST), 0);
                }
            }
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
}
