/*
 * Empty abstract base class with no members of its own.
 */
package com.belrinor.bluetoothmesh.adk.internal.message_queue;

public abstract class MessageQueueBase {

}
