package com.belrinor.bluetoothmesh.adk.functionality_binder;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.jobs.FunctionalityBinderSetBindJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.jobs.FunctionalityBinderSetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.jobs.FunctionalityBinderSetUnbindJob;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;

/**
 * FunctionalityBinder handles binding functionality ({@link Model}) to Mesh Network parameters ({@link Group}).
 */

public class FunctionalityBinder {

    private static final String TAG = "FunctionalityBinder";

    private final GroupImpl group;

    /**
     * Constructor
     *
     * @param group group to which models will be bound
     */
    public FunctionalityBinder(Group group) {
        Logger.v(TAG, "FunctionalityBinder: group " + group);
        // The cast throws ClassCastException if the group is not a GroupImpl.
        this.group = (GroupImpl) group;
    }

    /**
     * Looks up the flow control on each call through the group's subnet and network.
     */
    private FlowControl getFlowControl() {
        return group.getSubnetImpl().getNetworkImpl().getFlowControl();
    }

    /**
     * Initiates binding of functionality to Mesh Network parameters by enqueuing a bind job.
     *
     * @param model    model that is bound to particular Group
     * @param callback callback that is called when operation is finished successfully or not
     */
    public void bindModel(Model model, FunctionalityBinderCallback callback) {
        // Returns once the job is queued; the outcome arrives only through the callback.
        Logger.d(TAG, "bindModel: " + model);
        FunctionalityBinderSetJob job = new FunctionalityBinderSetBindJob();
        // The model must be a ModelImpl, or the cast throws before anything is queued.
        job.setModelImpl((ModelImpl) model);
        job.setGroupImpl(group);
        job.setCallback(callback);

        // Bind and unbind jobs share the network's queue, so they are handled in the order they
        // were enqueued.
        getFlowControl().enqueueJob(job);
    }

    /**
     * Initiates the unbinding of the functionality from Mesh Network parameters by enqueuing an unbind job.
     *
     * @param model    model that is unbound from particular Group
     * @param callback callback that is called when operation is finished successfully or not
     */
    public void unbindModel(Model model, FunctionalityBinderCallback callback) {
        // The same sequence as bindModel, differing only in job type.
        Logger.d(TAG, "unbindModel: " + model);
        FunctionalityBinderSetJob job = new FunctionalityBinderSetUnbindJob();
        job.setModelImpl((ModelImpl) model);
        job.setGroupImpl(group);
        job.setCallback(callback);

        getFlowControl().enqueueJob(job);
    }
}
