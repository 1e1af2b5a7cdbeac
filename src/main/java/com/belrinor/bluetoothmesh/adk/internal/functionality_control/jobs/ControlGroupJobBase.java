package com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs;

import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;

/**
 * Base of the generic and vendor control jobs addressed to a whole group.
 */
public abstract class ControlGroupJobBase extends JobBase {
    private final GroupImpl group;

    /**
     * Package-private, so only subclasses in this package can extend it.
     */
    ControlGroupJobBase(GroupImpl group) {
        this.group = group;
    }

    public GroupImpl getGroup() {
        return group;
    }
}
