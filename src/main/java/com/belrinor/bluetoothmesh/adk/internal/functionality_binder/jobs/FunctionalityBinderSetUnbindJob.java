/*
 * Mirror of the bind job, for removing a model from a group's application key. Once a result
 * reaches handleResult, it removes the model from the group and notifies the callback.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_binder.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

import java.util.Collections;

public class FunctionalityBinderSetUnbindJob extends FunctionalityBinderSetJob {

    @Override
    public FunctionalityBinderSetUnbindJob cloneVisitable() {
        // The new job gets the same group, model and callback references; they are not copies.
        FunctionalityBinderSetUnbindJob job = new FunctionalityBinderSetUnbindJob();
        job.setGroupImpl(group);
        job.setModelImpl(model);
        job.setCallback(callback);
        return job;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        // Double dispatch: the visitor's functionality binder visitor receives the unbind-typed
        // overload.
        visitor.getFunctionalityBinderVisitor().visit(this);
    }

    @Override
    public void handleResult(ErrorType error) {
        if (error != null) {
            if (callback != null) {
                callback.error(Collections.singletonList(model), getGroup(), error);
            }
        } else {
            // The removal is persisted only when the error is null. A DatabaseException reports
            // CANNOT_SAVE_TO_DATABASE and returns before succeed, so a non-null callback sees one
            // outcome.
            try {
                getGroupImpl().removeModel(getModelImpl());
            } catch (DatabaseException e) {
                if (callback != null) {
                    callback.error(Collections.singletonList(model), getGroup(), new ErrorType(ErrorType.TYPE.CANNOT_SAVE_TO_DATABASE));
                }
                return;
            }
            if (callback != null) {
                callback.succeed(Collections.singletonList(model), getGroup());
            }
        }

    }

}
