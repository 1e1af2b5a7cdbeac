package com.belrinor.bluetoothmesh.adk.data_model.subnet

import com.belrinor.bluetoothmesh.adk.data_model.node.Node

import d8.j_2

/**
 * Nodes removed with the subnet are kept apart from those that were not.
 */
data class SubnetRemovalResult(
    val removedNodes: List<Node>,
    val notRemovedNodes: List<j_2>)
