/*
 * Abstract base for mesh models, holding the model's name, owning element, settings and the set of
 * groups it is bound to. Group changes go through addGroup, removeGroup and removeAllGroups. Each
 * updates the in-memory set first and then saves the mesh database through the shared
 * BluetoothMeshImpl instance, so a failed save leaves the change in memory.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.model;

import com.google.gson.annotations.SerializedName;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.util.Exclude;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public abstract class ModelImpl implements Model {

    /**
     * Gson reads this field from either databaseUuid or uuid_database and writes it as
     * databaseUuid; each constructed model starts with a new random UUID.
     */
    @SerializedName(value = "databaseUuid", alternate = {"uuid_database"})
    private final UUID databaseUuid = UUID.randomUUID();

    private ModelSettingsImpl modelSettings = new ModelSettingsImpl();

    @Exclude
    private final Set<GroupImpl> subscribers = new HashSet<>();

    @Exclude
    public BluetoothMeshImpl bluetoothMesh = BluetoothMeshImpl.getInstance();

    private String name;

    @Exclude
    private ElementImpl meshElement;

    private boolean isSIGModel;

    /**
     * Leaves name and meshElement null and isSIGModel false; setMeshElement can attach the element
     * afterwards.
     */
    public ModelImpl() {}

    public ModelImpl(String name, ElementImpl meshElement, boolean isSIGModel) {
        this();

        this.name = name;
        this.meshElement = meshElement;
        this.isSIGModel = isSIGModel;
    }

    @Override
    public ModelSettingsImpl getModelSettings() {
        return modelSettings;
    }

    /**
     * The group is added before saving, so a DatabaseException leaves it in the set. Adding a
     * group that is already present changes nothing but still saves.
     */
    public void addGroup(GroupImpl group) throws DatabaseException {
        subscribers.add(group);
        bluetoothMesh.saveDatabase();
    }

    /**
     * Read-only view over the live set, so later group changes show through it; getGroupsImpl
     * returns the same set in mutable form.
     */
    @Override
    public Set<Group> getBoundGroups() {
        return Collections.unmodifiableSet(subscribers);
    }

    public UUID getDatabaseUuid() {
        return databaseUuid;
    }

    public Set<GroupImpl> getGroupsImpl() {
        return subscribers;
    }

    @Override
    public Element getMeshElement() {
        return meshElement;
    }

    public ElementImpl getMeshElementImpl() {
        return meshElement;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isSIGModel() {
        return isSIGModel;
    }

    public void removeAllGroups() throws DatabaseException {
        subscribers.clear();
        bluetoothMesh.saveDatabase();
    }

    public void removeGroup(GroupImpl group) throws DatabaseException {
        subscribers.remove(group);
        bluetoothMesh.saveDatabase();
    }

    public void setMeshElement(ElementImpl meshElement) {
        this.meshElement = meshElement;
    }

    public void setModelSettings(ModelSettingsImpl modelSettings) {
        this.modelSettings = modelSettings;
    }
}
