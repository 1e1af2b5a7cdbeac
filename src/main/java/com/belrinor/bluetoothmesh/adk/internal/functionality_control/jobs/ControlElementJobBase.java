package com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs;

import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;

/**
 * Base of the generic and vendor control jobs addressed to one element, sent with the group's
 * application key.
 */
public abstract class ControlElementJobBase extends JobBase {
    private final ElementImpl elementImpl;
    private final GroupImpl groupImpl;

    /**
     * Package-private, so only subclasses in this package build these jobs. The group's
     * application key is used for the element message.
     */
    ControlElementJobBase(ElementImpl elementImpl, GroupImpl groupImpl) {
        this.elementImpl = elementImpl;
        this.groupImpl = groupImpl;
    }

    public ElementImpl getElementImpl() {
        return elementImpl;
    }

    public GroupImpl getGroupImpl() {
        return groupImpl;
    }
}
