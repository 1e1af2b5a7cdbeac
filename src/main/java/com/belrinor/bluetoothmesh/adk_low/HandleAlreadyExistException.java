package com.belrinor.bluetoothmesh.adk_low;

/**
 * A store was allocated under a handle that is already in use.
 */
public class HandleAlreadyExistException extends Exception {
}
