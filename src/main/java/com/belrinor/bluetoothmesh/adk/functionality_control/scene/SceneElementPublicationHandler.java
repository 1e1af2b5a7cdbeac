package com.belrinor.bluetoothmesh.adk.functionality_control.scene;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneResponse;

/**
 * Receives the scene statuses one element publishes to a group.
 */
public interface SceneElementPublicationHandler<T extends SceneResponse> {

    /**
     * @param status the reported status; null for a message sent unacknowledged
     */
    void success(Element element, Group group, T status);

    /**
     * Failure tied to one publishing element; element and group are both passed, unlike the
     * group-level handlers.
     */
    void error(Element element, Group group, ErrorType errorType);
}
