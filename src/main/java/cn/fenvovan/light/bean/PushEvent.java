/*
 * Wraps an event type and an untyped payload with a message id. Each constructor generates the id
 * from a random UUID with hyphens removed, giving 32 hexadecimal characters, so the id is set even
 * when type and data are not.
 */
package cn.fenvovan.light.bean;

import cn.fenvovan.light.bean.type.PushEventType;

import java.util.UUID;

/**
 * 推送消息
 *
 */

public class PushEvent {
    private PushEventType eventType;
    private String messageId;
    private Object data;

    /**
     * eventType and data stay null until set.
     */
    public PushEvent() {
        messageId = UUID.randomUUID().toString().replaceAll("-", "");
    }

    public PushEvent(PushEventType eventType) {
        this.eventType = eventType;
        messageId = UUID.randomUUID().toString().replaceAll("-", "");
    }

    public PushEvent(PushEventType eventType, Object data) {
        this.eventType = eventType;
        this.data = data;
        messageId = UUID.randomUUID().toString().replaceAll("-", "");
    }

    public Object getData() {
        return data;
    }

    public PushEventType getEventType() {
        return eventType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setEventType(PushEventType eventType) {
        this.eventType = eventType;
    }

    /**
     * Overwrites the generated id; nothing here checks its format or uniqueness.
     */
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
