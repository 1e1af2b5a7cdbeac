/*
 * Represents one element of a mesh node: its unicast address, location, name, and the SIG and
 * vendor models declared for it in composition data. The address is the node's primary element
 * address plus the element index, and getIndex reverses that sum. The model sets are filled once
 * by parseModelData during construction. The interface getters expose read-only views of those
 * sets, while the Impl getters return the live sets. Sensor access goes through the SIG model
 * whose id matches the sensor server identifier. Name changes and sensor updates are persisted
 * through the BluetoothMeshImpl singleton's saveDatabase.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.element;

import com.google.gson.annotations.SerializedName;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.element.ElementChangeNameException;
import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.data_model.model.Sensor;
import com.belrinor.bluetoothmesh.adk.data_model.model.SigModel;
import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelBuilder;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.SensorImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.SensorServerModel;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.SigModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.VendorModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.util.Exclude;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class ElementImpl implements Element {
    /**
     * Each new instance gets a random UUID, and Gson reads this value from either the
     * "databaseUuid" key or the "uuid_database" key.
     */
    @SerializedName(value = "databaseUuid", alternate = "uuid_database")
    private final UUID databaseUuid = UUID.randomUUID();
    private int address;
    private Integer location;
    @Exclude
    BluetoothMeshImpl bluetoothMesh = BluetoothMeshImpl.getInstance();
    private String name;
    @Exclude
    private final Set<SigModelImpl> sigModels = new HashSet<>();
    @Exclude
    private final Set<VendorModelImpl> vendorModels = new HashSet<>();
    @Exclude
    private NodeImpl node;

    /**
     * Leaves node null, so getIndex throws a NullPointerException until setNode has been called.
     */
    ElementImpl() {
    }

    public ElementImpl(int index, int location, NodeImpl node) {
        this();
        // For example, a primary address of 0x0010 and index 2 give address 0x0012, and getIndex
        // later returns 0x0012 - 0x0010 = 2.
        this.address = node.getPrimaryElementAddress() + index;
        this.location = location;
        this.node = node;
    }

    public ElementImpl(int index, int location, NodeImpl node, byte[] modelData) {
        this(index, location, node);
        parseModelData(modelData);
    }

    /**
     * Returns null when no SIG model has the sensor server id; a matching model that is not a
     * SensorServerModel makes the cast throw ClassCastException.
     */
    private SensorServerModel getSensorServerModel() {
        //finding SensorServer Model
        int sensorServerId = ModelIdentifier.SensorServer.getId();
        SigModelImpl selectedModel = null;
        for (SigModelImpl sigModel : sigModels)
            if (sensorServerId == sigModel.getId()) {
                selectedModel = sigModel;
                break;
            }

        return (SensorServerModel) selectedModel;
    }

    /**
     * Byte 2 holds the SIG model count and byte 3 the vendor model count; the ids follow from
     * offset 4, 2 bytes each for SIG models and then 4 bytes each for vendor models. With counts 2
     * and 1, SIG ids sit at offsets 4 and 6, the vendor id at offset 8, and the data spans 12
     * bytes.
     */
    private void parseModelData(byte[] data) {
        ModelBuilder modelBuilder = new ModelBuilder();

        int sigModelCount = Utils.convertUint8ToInt(data, 2);
        int vendorModelCount = Utils.convertUint8ToInt(data, 3);

        int offset = 4;

        for (int i = 0; i < sigModelCount; i++) {
            int id = Utils.convertUint16ToInt(data, offset);
            offset += 2;
            SigModelImpl sigModel = modelBuilder.buildSigModel(id, this);
            sigModels.add(sigModel);
        }

        for (int i = 0; i < vendorModelCount; i++) {
            // The 32-bit value is read as a long and narrowed to int, which keeps its low 32 bits.
            int id = (int) Utils.convertUint32ToLong(data, offset);
            offset += 4;
            VendorModelImpl vendorModel = modelBuilder.buildVendorModel(id, this);
            vendorModels.add(vendorModel);
        }


    }

    @Override
    public int getAddress() {
        return address;
    }

    public UUID getDatabaseUuid() {
        return databaseUuid;
    }

    @Override
    public int getIndex() {
        return address - getNode().getPrimaryElementAddress();
    }

    @Override
    public Integer getLocation() {
        return location;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Node getNode() {
        return node;
    }

    public NodeImpl getNodeImpl() {
        return node;
    }

    @Override
    public Set<SigModel> getSigModels() {
        // An unmodifiable view of the live set, so models later added through getSigModelsImpl
        // still show up in it.
        return Collections.unmodifiableSet(sigModels);
    }

    public Set<SigModelImpl> getSigModelsImpl() {
        return sigModels;
    }

    @Override
    public Set<VendorModel> getVendorModels() {
        return Collections.unmodifiableSet(vendorModels);
    }

    public Set<VendorModelImpl> getVendorModelsImpl() {
        return vendorModels;
    }

    @Override
    public Set<Sensor> sensorsFromSensorServerModel() {
        SensorServerModel sensorServerModel = getSensorServerModel();
        if (sensorServerModel == null)
            return null;

        return Collections.unmodifiableSet(sensorServerModel.getSensors());
    }

    @Override
    public void setName(String name) throws ElementChangeNameException {
        // The name is assigned before saving, so if the save fails the new name stays in memory
        // while ElementChangeNameException is thrown.
        this.name = name;
        try {
            bluetoothMesh.saveDatabase();
        } catch (DatabaseException e) {
            throw new ElementChangeNameException(e);
        }
    }

    public void setNameWithoutSavingDatabase(String name) {
        this.name = name;
    }

    public void setNode(NodeImpl node) {
        this.node = node;
    }

    /**
     * Does nothing and skips the save when the element has no sensor server model.
     */
    public void updateSensorsInSensorServerModel(Set<SensorImpl> sensorSettings) throws DatabaseException {
        SensorServerModel sensorServerModel = getSensorServerModel();
        if (sensorServerModel == null)
            return;

        //updating sensors
        sensorServerModel.setSensors(sensorSettings);

        bluetoothMesh.saveDatabase();
    }


}
