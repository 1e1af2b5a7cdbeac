package com.belrinor.bluetoothmesh.adk.functionality_binder;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;

import java.util.List;

/**
 * Result of binding models to, or unbinding them from, the application key of a group.
 */
public interface FunctionalityBinderCallback {

    void succeed(List<Model> models, Group group);

    /**
     * One error covers the whole list; it does not say which model failed.
     */
    void error(List<Model> models, Group group, ErrorType errorType);
}
