package com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.response;

/**
 * Answer to adding or deleting a group's application key on a node; it carries no data beyond success.
 */
public class GroupGenericResponse {
}
