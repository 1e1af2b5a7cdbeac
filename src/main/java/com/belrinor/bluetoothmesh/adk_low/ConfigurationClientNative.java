/*
 * Declares the JNI entry points that send configuration requests to a mesh node. Every method is
 * static native, so its body runs in a native library and this class holds no state. Most requests
 * take a handle first, then a destination address and a nonrelayed flag, and end with a callback
 * object that the native side receives with the request. Get and _set calls come in pairs that
 * share one callback type, so a read and a write of the same setting report through the same
 * interface. The class is package-private, so only code in this package can call it.
 */
package com.belrinor.bluetoothmesh.adk_low;

import com.belrinor.bluetoothmesh.adk_low.callback.AppKeyCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.DCDCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.DefaultTtlCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.FriendPolltimeoutCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.FriendStatusCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.HeartbeatPublicationCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.HeartbeatSubscriptionCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.IdentityStatusCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.ModelBoundCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.ModelCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.NetKeyCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.ProxyStatusCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.PublishCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.RelayStatusCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.ResetCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.RetransmissionConfigurationCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.SNBCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.SubscriptionCallback;

class ConfigurationClientNative {
    /**
     * Takes only the handle and returns nothing; unlike the request methods, it carries no
     * callback and gives the caller no status value.
     */
    static native void mesh_configuration_client_cancel(int handle);

    /**
     * Add and delete share one signature and one AppKeyCallback type. The network key index comes
     * before the application key index, and both are plain ints, so swapping them still compiles.
     */
    static native int mesh_configuration_client_appkey_add(int handle, int dstAddr, int netKeyIndex, int appKeyIndex, int nonrelayed, AppKeyCallback appKeyCallback);

    static native int mesh_configuration_client_appkey_delete(int handle, int dstAddr, int netKeyIndex, int appKeyIndex, int nonrelayed, AppKeyCallback appKeyCallback);

    static native int mesh_configuration_client_beacon(int handle, int dst, int nonrelayed, SNBCallback snbCallback);

    static native int mesh_configuration_client_beacon_set(int handle, int dst, int nonrelayed, boolean enabled, SNBCallback snbCallback);

    /**
     * The page argument sits between dst and nonrelayed here, while most other getters put
     * nonrelayed straight after the destination. All are ints, so the compiler does not catch a
     * misordered call.
     */
    static native int mesh_configuration_client_dcd(int handle,int dst,int page, int nonrelayed, DCDCallback dcdCallback);

    static native int mesh_configuration_client_default_ttl(int handle, int dst, int nonrelayed, DefaultTtlCallback defaultTtlCallback);

    static native int mesh_configuration_client_default_ttl_set(int handle, int dstAddr, int nonrelayed, int ttl, DefaultTtlCallback defaultTtlCallback);

    static native int mesh_configuration_client_friend(int handle, int dst, int nonrelayed, FriendStatusCallback friendStatusCallback);

    static native int mesh_configuration_client_friend_set(int handle, int dst, int nonrelayed, int friend, FriendStatusCallback friendStatusCallback);

    /**
     * Unlike the other request methods this returns void, so the caller gets no int result to
     * check and has only the callback object it passed along.
     */
    static native void mesh_configuration_client_friend_polltimeout(int handle, int dst, int nonrelayed, int lpnAddr, FriendPolltimeoutCallback friendPolltimeoutCallback);

    static native int mesh_configuration_client_gatt_proxy(int handle, int dst, int nonrelayed, ProxyStatusCallback proxyStatusCallback);

    static native int mesh_configuration_client_gatt_proxy_set(int handle, int dst, int nonrelayed, int state, ProxyStatusCallback proxyStatusCallback);

    static native int mesh_configuration_client_heartbeat_publication(int handle, int dst, int nonrelayed, HeartbeatPublicationCallback heartbeatPublicationCallback);

    /**
     * dst sits in the same position as in every other request here, and dstAddr is a separate
     * value further on; both are ints, so swapping them still compiles. countLog, periodLog, Ttl,
     * features and netKeyIndex pass through unchanged.
     */
    static native int mesh_configuration_client_heartbeat_publication_set(int handle, int dst, int nonrelayed, int dstAddr, int countLog, int periodLog, int Ttl, int features, int netKeyIndex, HeartbeatPublicationCallback heartbeatPublicationCallback);

    static native int mesh_configuration_client_heartbeat_subscription(int handle, int dst, int nonrelayed, HeartbeatSubscriptionCallback heartbeatSubscriptionCallback);

    /**
     * srcAddr and dstAddr are values carried in the request, distinct from dst, and periodLog is
     * passed as given.
     */
    static native int mesh_configuration_client_heartbeat_subscription_set_log(int handle, int dst, int nonrelayed, int srcAddr, int dstAddr, int periodLog, HeartbeatSubscriptionCallback heartbeatSubscriptionCallback);

    static native int mesh_configuration_client_identity(int handle, int dst, int NetKeyIndex, int nonrelayed, IdentityStatusCallback identityStatusCallback);

    /**
     * The state argument comes before nonrelayed here, the reverse of gatt_proxy_set and
     * default_ttl_set, where the new value follows nonrelayed; match arguments by name, not by
     * position.
     */
    static native int mesh_configuration_client_identity_set(int handle, int dst, int NetKeyIndex,int state, int nonrelayed, IdentityStatusCallback identityStatusCallback);

    /**
     * The two lpn_timeout calls are the only ones here with no handle, destination or callback.
     * The getter returns its value directly and the setter returns nothing.
     */
    static native int mesh_configuration_client_lpn_timeout();

    static native void mesh_configuration_client_lpn_timeout_set(int timeout);

    static native int mesh_configuration_client_model_publish(int handle, int dst, int elemAddr, int modelId, int modelCompany, int nonrelayed, PublishCallback publishCallback);

    /**
     * Publication settings travel as one PublishParameters object instead of separate ints. The
     * element address, model id and model company still come before nonrelayed, as in the matching
     * getter.
     */
    static native int mesh_configuration_client_model_publish_set(int handle, int dst, int elemAddr, int modelId, int modelCompany, int nonrelayed, PublishParameters publish, PublishCallback publishCallback);

    static native int mesh_configuration_client_model_subscription(int handle, int dst, int elemAddr, int modelId, int modelCompany, int nonrelayed, SubscriptionCallback subscriptionCallback);

    /**
     * Add, delete and set share one signature: a groupAddrType plus a byte array address, handed
     * to native code as given with no length check on the Java side.
     */
    static native int mesh_configuration_client_model_subscription_add(int handle, int dstAddr, int elemAddr, int modelId, int modelCompany, int nonrelayed, int groupAddrType, byte[] addr, SubscriptionCallback subscriptionCallback);

    static native int mesh_configuration_client_model_subscription_del(int handle, int dstAddr, int elemAddr, int modelId, int modelCompany, int nonrelayed, int groupAddrType, byte[] addr, SubscriptionCallback subscriptionCallback);

    static native int mesh_configuration_client_model_subscription_clear(int handle, int dst, int elemAddr, int modelId, int modelCompany, int nonrelayed, SubscriptionCallback subscriptionCallback);

    static native int mesh_configuration_client_model_subscription_set(int handle, int dstAddr, int elemAddr, int modelId, int modelCompany, int nonrelayed, int groupAddrType, byte[] addr, SubscriptionCallback subscriptionCallback);

    /**
     * In bind and unbind the appKeyIdx comes before modelID, while app_get has no key index. All
     * are ints, so check positions by name.
     */
    static native int mesh_configuration_client_model_app_bind(int handle, int dstAddr, int elemAddr, int appKeyIdx, int modelID, int modelCompany, int nonrelayed, ModelCallback modelCallback);

    static native int mesh_configuration_client_model_app_unbind(int handle, int dstAddr, int elemAddr, int appKeyIdx, int modelID, int modelCompany, int nonrelayed, ModelCallback modelCallback);

    static native int mesh_configuration_client_model_app_get(int handle, int dstAddr, int elemAddr, int modelID, int modelCompany, int nonrelayed, ModelBoundCallback modelBoundCallback);

    static native int mesh_configuration_client_netkey_add(int handle, int dstAddr, int netKeyIndex, int nonrelayed, NetKeyCallback netKeyCallback);

    static native int mesh_configuration_client_netkey_delete(int handle, int dstAddr, int netKeyIndex, int nonrelayed, NetKeyCallback netKeyCallback);

    static native int mesh_configuration_client_nettx(int handle, int dst, int nonrelayed, RetransmissionConfigurationCallback retransmissionConfigurationCallback);

    /**
     * cnt and steps are handed over unchanged; relay_set takes a similar pair after its relay
     * value.
     */
    static native int mesh_configuration_client_nettx_set(int handle, int dstAddr, int nonrelayed, int cnt, int steps, RetransmissionConfigurationCallback retransmissionConfigurationCallback);

    static native int mesh_configuration_client_relay(int handle, int dst, int nonrelayed, RelayStatusCallback relayStatusCallback);

    static native int mesh_configuration_client_relay_set(int handle, int dst, int nonrelayed, int relay, int retransmissionCount, int retransmissionSteps, RelayStatusCallback relayStatusCallback);

    static native int mesh_configuration_client_reset(int handle, int dstAddr, int nonrelayed, ResetCallback resetCallback);
}
