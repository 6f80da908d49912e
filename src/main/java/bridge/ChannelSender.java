package bridge;

import bb.k_2;

/** What ShadowBleManager sends to the Dart side through: calls, events and replies. */
public interface ChannelSender {
    void invokeMethod(String method, Object arguments);

    void sendEvent(Object event);

    void replySuccess(k_2.d_2 result, Object value);

    /** Sends a status as a one-entry event, key to status. */
    void sendStatus(String key, String status);
}
