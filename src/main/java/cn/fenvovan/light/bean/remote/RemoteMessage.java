/*
 * Envelope that carries a MessageType, a sender id, a match code and an untyped payload, which
 * getData converts to a requested class and caches. The one-argument constructor leaves fromUserId
 * at 0 and matchCode null.
 */
package cn.fenvovan.light.bean.remote;

import cn.fenvovan.light.utils.JsonUtils;

import app.provision.MessageType;

public class RemoteMessage {

    protected Object data;

    protected MessageType messageType;

    protected int fromUserId;

    protected String matchCode;

    public RemoteMessage(MessageType messageType) {
        this.messageType = messageType;
    }

    public RemoteMessage(MessageType messageType, int fromUserId, String matchCode) {
        this.messageType = messageType;
        this.fromUserId = fromUserId;
        this.matchCode = matchCode;
    }

    /**
     * If the runtime class name of data equals the class name of clazz exactly, data is returned
     * as it is. Otherwise JsonUtils converts it, and a non-null result replaces data. A later call
     * for a different class then converts from that cached object, not from the first payload.
     */
    public <T> T getData(Class<T> clazz) {
        if (data != null) {
            if (data.getClass().getName().equals(clazz.getName())) {
                return (T) data;
            }
        }
        Object obj = JsonUtils.convert(data, clazz);
        if (obj != null) {
            data = obj;
        }
        return (T) obj;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public String getMatchCode() {
        return matchCode;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setMatchCode(String matchCode) {
        this.matchCode = matchCode;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }
}
