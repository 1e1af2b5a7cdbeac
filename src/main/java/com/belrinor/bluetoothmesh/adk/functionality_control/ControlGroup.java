package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetVendorModel;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlGroupSetVendorJob;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;

/**
 * The {@code ControlGroup} controls all elements of a group at once: its messages are sent to the
 * group address with the group's application key.
 *
 * @see Group
 * @see ControlElement
 */
public class ControlGroup {

    private final static String TAG = ControlGroup.class.getSimpleName();

    private final GroupImpl group;
    private final FlowControl flowControl;

    /**
     * @param group the group to control; it must come from the SDK and belong to a subnet
     */
    public ControlGroup(Group group) {
        Logger.v(TAG, "ControlGroup: group " + group);
        // The cast throws ClassCastException for a Group that did not come from the SDK.
        this.group = (GroupImpl) group;
        // Jobs join the shared queue of the network that owns the group's subnet, as in
        // ControlElement.
        this.flowControl = this.group.getSubnetImpl().getNetworkImpl().getFlowControl();
    }

    /**
     * Sends the vendor model message of {@code controlValueSetVendorModel} to the group.
     *
     * @param controlValueSetVendorModel the vendor message to send
     * @param setVendorGroupStatusCallback the callback notifying whether the message was sent
     */
    public <T extends ControlValueSetVendorModel> void setStatus(T controlValueSetVendorModel, SetVendorGroupStatusCallback setVendorGroupStatusCallback) {
        Logger.d(TAG, "setStatus: setting status for model " + controlValueSetVendorModel);
        ControlGroupSetVendorJob<T> job = new ControlGroupSetVendorJob<>(controlValueSetVendorModel, group, setVendorGroupStatusCallback);
        // This only enqueues the job; the message goes out when the network's flow control runs
        // it.
        flowControl.enqueueJob(job);
    }
}
