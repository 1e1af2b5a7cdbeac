/*
 * Pairs the nodes removed with a subnet with the job results of nodes that were not removed.
 */
package com.belrinor.bluetoothmesh.adk.data_model.subnet

import com.belrinor.bluetoothmesh.adk.data_model.node.Node

import com.belrinor.bluetoothmesh.adk.internal.composite_job.JobResult

data class SubnetRemovalResult(
    val removedNodes: List<Node>,
    val notRemovedNodes: List<JobResult<*, *>>)
