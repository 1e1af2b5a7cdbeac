/*
 * Declares an abstract base type with no fields or methods.
 */
package com.belrinor.bluetoothmesh.adk.key_refresh;

public abstract class KeyRefreshBase {

}
