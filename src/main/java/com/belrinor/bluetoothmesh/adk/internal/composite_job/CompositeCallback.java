/*
 * Receives a finished batch's outcome: the results of jobs that succeeded, then those that failed.
 */
package com.belrinor.bluetoothmesh.adk.internal.composite_job;

import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;

import java.util.List;

public interface CompositeCallback<Job extends FlowControlVisitable, Res, Err> {
    void callback(List<JobResult> endWithSuccess, List<JobResult> endWithError);
}
