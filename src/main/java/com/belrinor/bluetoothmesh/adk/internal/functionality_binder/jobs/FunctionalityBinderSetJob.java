/*
 * Common base for the bind and unbind jobs. It holds the group, model and callback they share and
 * leaves handleResult to each subclass. getGroup and getGroupImpl return the same object, as do
 * getModel and getModelImpl, each under two declared types.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_binder.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.functionality_binder.FunctionalityBinderCallback;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelImpl;

public abstract class FunctionalityBinderSetJob extends JobBase {

    /**
     * The callback may be null; both subclasses check it before every use.
     */
    protected FunctionalityBinderCallback callback;
    protected GroupImpl group;
    protected ModelImpl model;

    @Override
    public boolean shouldTimeout() {
        return false;
    }

    @Override
    public void timeout() {
        handleResult(new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    public FunctionalityBinderCallback getCallback() {
        return callback;
    }

    public Group getGroup() {
        return group;
    }

    public GroupImpl getGroupImpl() {
        return group;
    }

    public Model getModel() {
        return model;
    }

    public ModelImpl getModelImpl() {
        return model;
    }

    public abstract void handleResult(ErrorType error);

    public void setCallback(FunctionalityBinderCallback callback) {
        this.callback = callback;
    }

    public void setGroupImpl(GroupImpl group) {
        this.group = group;
    }

    public void setModelImpl(ModelImpl model) {
        this.model = model;
    }
}
