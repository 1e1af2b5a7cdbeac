package com.belrinor.bluetoothmesh.adk.data_model.element;

import com.belrinor.bluetoothmesh.adk.data_model.model.Sensor;
import com.belrinor.bluetoothmesh.adk.data_model.model.SigModel;
import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import java.util.Set;

/**
 * An addressable part of a node, holding models.
 */
public interface Element {
    /**
     * The element's unicast address is the node's primary element address plus getIndex(), e.g.
     * primary 0x0010 and index 2 give 0x0012.
     */
    int getAddress();

    /**
     * The position of the element in its node, 0 for the primary element.
     */
    int getIndex();

    Integer getLocation();

    String getName();

    void setName(String name) throws ElementChangeNameException;

    Node getNode();

    Set<SigModel> getSigModels();

    Set<VendorModel> getVendorModels();

    /**
     * The sensors of the element's sensor server model, or null without such a model.
     */
    Set<Sensor> sensorsFromSensorServerModel();
}
