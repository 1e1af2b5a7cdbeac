/*
 * Abstract class with no members, serving only as a common supertype.
 */
package com.belrinor.bluetoothmesh.adk.internal.database.storage;

public abstract class StorageMarker {
}
