/*
 * Gives access to one mesh network's identity, name, version, timestamp, subnets, scenes and
 * provisioners, and creates subnets and scenes inside it. Subnet creation failures surface as
 * SubnetCreationException and scene creation failures as SceneCreateException.
 */
package com.belrinor.bluetoothmesh.adk.data_model.network;

import com.belrinor.bluetoothmesh.adk.data_model.key.NetKey;
import com.belrinor.bluetoothmesh.adk.data_model.provisioner.Provisioner;
import com.belrinor.bluetoothmesh.adk.data_model.scene.Scene;
import com.belrinor.bluetoothmesh.adk.data_model.scene.SceneCreateException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.SubnetCreationException;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;

import java.util.Set;
import java.util.UUID;

/**
 * A mesh network: its subnets, scenes and provisioners.
 */
public interface Network {
    UUID getUuid();

    String getName();

    void setName(String name) throws NetworkChangeNameException;

    String getVersion();

    Long getTimestamp();

    Set<Subnet> getSubnets();

    /**
     * Returns one subnet of the set that getSubnets returns.
     */
    Subnet getPrimarySubnet();

    /**
     * A caller can check this before calling either createSubnet form.
     */
    boolean canCreateSubnet();

    /**
     * Creates a subnet with a new network key.
     */
    Subnet createSubnet(String name) throws SubnetCreationException;

    /**
     * Unlike the one-argument form, the subnet uses the given network key instead of a new one.
     */
    Subnet createSubnet(String name, NetKey netKey) throws SubnetCreationException;

    Set<Scene> getScenes();

    /**
     * The scene is created with both the given name and the given scene number.
     */
    Scene createScene(String name, int sceneNumber) throws SceneCreateException;

    Set<Provisioner> getProvisioners();

    /**
     * Removes the network from the local structure only.
     */
    void removeOnlyFromLocalStructure() throws DatabaseException;
}
