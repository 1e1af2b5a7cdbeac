package com.belrinor.bluetoothmesh.adk.functionality_control.scene;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneResponse;

/**
 * Receives the scene statuses the elements of a group publish to it.
 */
public interface SceneGroupPublicationHandler<T extends SceneResponse> {

    /**
     * @param status the reported status; null for a message sent unacknowledged
     */
    void success(Element element, Group group, T status);

    /**
     * Group-wide failure with no element, whereas success names the element behind each published
     * status.
     */
    void error(Group group, ErrorType errorType);
}
