/*
 * Job that binds a model to a group's application key. Once a result reaches handleResult, it
 * stores the model in the group and notifies the callback.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_binder.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

import java.util.Collections;

public class FunctionalityBinderSetBindJob extends FunctionalityBinderSetJob {

    @Override
    public FunctionalityBinderSetBindJob cloneVisitable() {
        // The new job gets the same group, model and callback references; they are not copies.
        FunctionalityBinderSetBindJob job = new FunctionalityBinderSetBindJob();
        job.setGroupImpl(group);
        job.setModelImpl(model);
        job.setCallback(callback);
        return job;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        // Double dispatch: the visitor's functionality binder visitor receives the bind-typed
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
            // The model is persisted only when the error is null. A DatabaseException is reported
            // as CANNOT_SAVE_TO_DATABASE, and the return skips succeed, so a non-null callback
            // gets exactly one of error or succeed.
            try {
                getGroupImpl().addModel(getModelImpl());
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
