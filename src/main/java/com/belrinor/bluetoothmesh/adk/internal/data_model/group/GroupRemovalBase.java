/*
 * Empty abstract class with no members and no behaviour.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.group;

public abstract class GroupRemovalBase {
}
