package com.belrinor.bluetoothmesh.adk_low;

/**
 * A store was used under a handle that was never allocated.
 */
public class HandleDoesNotExistException extends Exception {
}
