/*
 * Describes one model of an element: its identifier, name, SIG or vendor kind, owning element,
 * bound groups and publication settings.
 */
package com.belrinor.bluetoothmesh.adk.data_model.model;

import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;

import java.util.Set;

/**
 * A model of an element.
 */
public interface Model {
    int getId();

    String getName();

    boolean isSIGModel();

    Element getMeshElement();

    Set<Group> getBoundGroups();

    ModelSettings getModelSettings();
}
