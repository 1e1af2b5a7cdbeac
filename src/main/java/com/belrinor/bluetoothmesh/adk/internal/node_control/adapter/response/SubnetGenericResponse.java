package com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.response;

/**
 * Answer to adding or deleting a subnet's network key on a node; it carries no data beyond success.
 */
public class SubnetGenericResponse {
}
