/*
 * Callback pair for a composition data read: success gets the node, its DeviceCompositionData and
 * an array of elements, and error gets the node and the error type.
 */
package com.belrinor.bluetoothmesh.adk.configuration_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.dcd.DeviceCompositionData;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

/**
 * Result of reading a node's device composition data.
 */
public interface GetDeviceCompositionDataCallback {

    void success(Node node, DeviceCompositionData deviceCompositionData, Element[] elements);

    void error(Node node, ErrorType errorType);
}
