package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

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

import java.util.Arrays;

/**
 * Class is solely for usage by other modules in this package.
 * <p>
 * Set of configuration_client methods are intended for configuring remote mesh nodes. Every configuration method can be invoked to perform an action on a specified destination mesh node.
 */
public class ConfigurationClient {

    /**
     * Package-private, so only classes in this package can create instances. Every method below
     * logs its arguments with Log.d under Mesh.TAG, then hands them unchanged to the matching
     * ConfigurationClientNative call.
     */
    ConfigurationClient() {}

    /**
     * Method for adding an AppKey on the model locally.
     * @param dev_key_index local device key index.
     * @param net_key_index internal network key index on the node.
     * @param dst Network destination identifier.
     * @param bind_net_key_index index of a bound network key.
     * @param app_key_index AppKey index used for encrypting the payload received by this client.
     * @param callback if not null and function call succeeded, reports the request status to the caller {@link AppKeyCallback}.
     */
    public int mesh_configuration_client_appkey_add(int dev_key_index, int net_key_index, int dst, int bind_net_key_index, int app_key_index, AppKeyCallback callback) {
        // The log is written before the native call, so the arguments are recorded even if that
        // call fails. String concatenation turns each int into decimal text.
        Log.d(Mesh.TAG, "mesh_configuration_client_appkey_add " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst + " " +
                "bind_net_key_index=" + bind_net_key_index + " " +
                "app_key_index=" + app_key_index);

        // The int result comes straight from the native layer and is returned without being
        // checked or mapped. The callback is passed as given, so a null callback reaches the
        // native code as null.
        return ConfigurationClientNative.mesh_configuration_client_appkey_add(dev_key_index,
                net_key_index, dst, bind_net_key_index, app_key_index, callback);
    }

    /**
     * Method for removing an AppKey from the model locally.
     * @param dev_key_index local device key index.
     * @param net_key_index internal network key index on the node.
     * @param dst Network destination identifier.
     * @param bind_net_key_index index of a bound network key.
     * @param app_key_index AppKey index used for encrypting the payload received by this client.
     * @param callback if not null and function call succeeded, reports the request status to the caller {@link AppKeyCallback}.
     */
    public int mesh_configuration_client_appkey_delete(int dev_key_index, int net_key_index, int dst, int bind_net_key_index, int app_key_index, AppKeyCallback callback) {
        // Logged in the same format as the add request, so add and delete can be told apart only
        // by the method name at the start of the line.
        Log.d(Mesh.TAG, "mesh_configuration_client_appkey_delete " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst + " " +
                "bind_net_key_index=" + bind_net_key_index + " " +
                "app_key_index=" + app_key_index);

        // Takes the same argument order as the add request, and the native result is returned
        // unchanged.
        return ConfigurationClientNative.mesh_configuration_client_appkey_delete(dev_key_index,
                net_key_index, dst, bind_net_key_index, app_key_index, callback);
    }

    /**
     * Method for getting secure network beacon state.
     * @param dev_key_index local device key index.
     * @param net_key_index index of a bound network key.
     * @param dst Network destination identifier.
     * @param callback callback handler {@link SNBCallback} which is executed when a status of a requested action changes.
     * Callback parameters:<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>beacon</b> secure network beacon state of a model:<br>
     * 0x00 - Secure Network Beacon state is set to Enabled<br>
     * 0x01 - Secure Network Beacon state is set to Disabled<br>
     * <b>sniffing_state</b> sniffing state of the management utility<br>
     * 0x00 - Sniffing is off<br>
     * 0x01 - Sniffing is on<br>
     * <b>user_data</b> returns the same user data pointer that was passed to the callback on registration.<br>
     */
    public int mesh_configuration_client_beacon(int dev_key_index, int net_key_index, int dst, SNBCallback callback) {
        // This getter writes the same "beacon_set" label as the setter below. The two can be told
        // apart in the log only by the beacon field, which this one does not print.
        Log.d(Mesh.TAG, "mesh_configuration_client_beacon_set: " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst);

        // The native result is returned without being checked, and the state itself arrives later
        // through the SNBCallback.
        return ConfigurationClientNative.mesh_configuration_client_beacon(dev_key_index,
                net_key_index, dst, callback);
    }

    /**
     *Method for setting mesh secure network beacon state.
     * @param dev_key_index local device key index.
     * @param net_key_index index of a bound network key.
     * @param dst Network destination identifier.
     * @param beacon secure network beacon state of a model:
     * false - Secure Network Beacon state is set to Disabled<br>
     * true - Secure Network Beacon state is set to Enabled
     * @param callback callback handler {@link SNBCallback} which is executed when a status of a requested action changes.
     * Callback parameters:<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>beacon</b> secure network beacon state of a model:<br>
     * 0x00 - Secure Network Beacon state is set to Enabled<br>
     * 0x01 - Secure Network Beacon state is set to Disabled<br>
     * <b>sniffing_state</b> sniffing state of the management utility<br>
     * 0x00 - Sniffing is off<br>
     * 0x01 - Sniffing is on<br>
     * <b>user_data</b> returns the same user data pointer that was passed to the callback on registration.<br>
     */

    public int mesh_configuration_client_beacon_set(int dev_key_index, int net_key_index, int dst, boolean beacon, SNBCallback callback) {
        // The boolean prints as "true" or "false", while the callback reports the state as a
        // number.
        Log.d(Mesh.TAG, "mesh_configuration_client_beacon_set: " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst + " " +
                "beacon=" + beacon);

        // The boolean is passed on as is, and no conversion to a numeric state happens in this
        // class.
        return ConfigurationClientNative.mesh_configuration_client_beacon_set(dev_key_index,
                net_key_index, dst, beacon, callback);
    }

    /**
     * Method cancels execution of a request with a specified handle..
     * @param handle request handle was used to identify the request which was used to get the operation response.
     */
    public void mesh_configuration_client_cancel(int handle) {
        // The handle is logged before cancelling so that it can be matched with the handle
        // reported in earlier callbacks.
        Log.d(Mesh.TAG, "mesh_configuration_client_cancel " +
                "handle=" + handle);

        // Returns nothing, so the caller gets no indication of whether a request with this handle
        // existed.
        ConfigurationClientNative.mesh_configuration_client_cancel(handle);
    }


    /**
     * Method that is used to request given page of device composition data of a specified node.
     * @param dev_key_index local device key index.
     * @param net_key_index index of a bound network key.
     * @param dst Network destination identifier.
     * @param page page of device composition data that should be requested.
     * @param callback callback handler {@link DCDCallback} which is executed when a status of a requested action changes.
     * Callback parameters:<br>
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>page_num</b> the page number of the Composition Data.<br>
     * <b>page_data</b> a page of the Composition Data.<br>
     * <b>page_data_length</b> the number of octets in <b>page_num</b>.<br>
     * <b>user_data</b> returns the same user data pointer that was passed to the callback on registration.<br>
     */

    public int mesh_configuration_client_dcd(int dev_key_index, int net_key_index, int dst, int page, DCDCallback callback) {
        // The page number is logged in decimal and passed on without any range check.
        Log.d(Mesh.TAG, "mesh_configuration_client_dcd " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst + " " +
                "page=" + page);

        // The native result is returned unchanged, and the page data arrives later through the
        // DCDCallback.
        return ConfigurationClientNative.mesh_configuration_client_dcd(dev_key_index,
                net_key_index, dst, page, callback);
    }

    /**
     * Method for getting default TTL state of a specified node.
     * @param dev_key_index local device key index.
     * @param net_key_index index of a bound network key.
     * @param dst Network destination identifier.
     * @param callback callback handler {@link DefaultTtlCallback} which is executed when a status of a requested action changes.
     * Callback parameters:<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>default_ttl</b>  default TTL state of a model<br>
     * <b>user_data</b> returns the same user data pointer that was passed to the callback on registration.<br>
     */
    public int mesh_configuration_client_default_ttl(int dev_key_index, int net_key_index, int dst, DefaultTtlCallback callback) {

        // Only the addressing fields are logged, because a getter sends no state value.
        Log.d(Mesh.TAG, "mesh_configuration_client_default_ttl: " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst);

        // The native result is returned unchanged, and the TTL arrives later through the
        // DefaultTtlCallback.
        return ConfigurationClientNative.mesh_configuration_client_default_ttl(dev_key_index,
                net_key_index, dst, callback);
    }

    /**
     * Method for setting default TTL state of a specified node.
     * @param dev_key_index local device key index.
     * @param net_key_index index of a bound network key.
     * @param dst Network destination identifier.
     * @param default_ttl default TTL state of a model .
     * @param callback callback handler {@link DefaultTtlCallback} which is executed when a status of a requested action changes.
     * Callback parameters:<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>default_ttl</b>  default TTL state of a model<br>
     * <b>user_data</b> returns the same user data pointer that was passed to the callback on registration.<br>
     */
    public int mesh_configuration_client_default_ttl_set(int dev_key_index, int net_key_index, int dst, int default_ttl, DefaultTtlCallback callback) {

        // default_ttl is logged and forwarded without any range check in this class.
        Log.d(Mesh.TAG, "mesh_configuration_client_default_ttl_set: " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst + " " +
                "default_ttl=" + default_ttl);

        // The native result is returned unchanged.
        return ConfigurationClientNative.mesh_configuration_client_default_ttl_set(dev_key_index,
                net_key_index, dst, default_ttl, callback);
    }

    /**
     * Method for getting Friend feature state of a specified node.
     * @param dev_key_index local device key index.
     * @param net_key_index internal network key index on the node.
     * @param dst Network destination identifier.
     * @param callback callback handler {@link FriendStatusCallback} which is executed when a status of a requested action changes.
     * Callback parameters:<br>
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>friend</b> the friend feature state of a model<br>
     * <b>user_data</b> returns the same user data pointer that was passed to the callback on registration.<br>
     */
    public int mesh_configuration_client_friend(int dev_key_index, int net_key_index, int dst, FriendStatusCallback callback) {
        // Only the addressing fields are logged.
        Log.d(Mesh.TAG, "mesh_configuration_client_friend " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst);

        // The native result is returned unchanged, and the friend state arrives through the
        // FriendStatusCallback.
        return ConfigurationClientNative.mesh_configuration_client_friend(dev_key_index,
                net_key_index, dst, callback);
    }

    /**
     * Method for getting PollTimeout timer state of a specified low power node functioning through a friend node.
     * @param dev_key_index local device key index.
     * @param net_key_index internal network key index on the node.
     * @param dst Network destination identifier.
     * @param lpn_address unicast address of the low power node.
     * @param callback callback handler {@link FriendPolltimeoutCallback} which is executed when a status of a requested action changes.
     * Callback parameters:<br>
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>val_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>polltimeout</b>  32-bit PollTimeout timer state of a model<br>
     * <b>user_data</b> returns the same user data pointer that was passed to the callback on registration.<br>
     */
    public void mesh_configuration_client_friend_polltimeout(int dev_key_index, int net_key_index, int dst, int lpn_address, FriendPolltimeoutCallback callback) {
        // This log uses a comma-separated format with the label "destination_address" for dst,
        // unlike the space-separated entries elsewhere in this class.
        Log.d(Mesh.TAG, "mesh_configuration_client_friend_polltimeout:dev_key_index=" + dev_key_index + ",net_key_index=" + net_key_index + ",destination_address=" + dst + ",lpn_address=" + lpn_address);

         // Declared void, so whatever the native call returns is not passed to the caller. Results
         // can come only through the FriendPolltimeoutCallback.
         ConfigurationClientNative.mesh_configuration_client_friend_polltimeout(dev_key_index,
                net_key_index, dst, lpn_address, callback);
    }

    /**
     * Method for setting Friend feature state of a specified node.
     * @param dev_key_index local device key index.
     * @param net_key_index internal network key index on the node.
     * @param dst Network destination identifier.
     * @param friend friend feature state of a model to be set .
     * @param callback callback handler {@link FriendStatusCallback} which is executed when a status of a requested action changes.
     * Callback parameters:<br>
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>friend</b> the friend feature state of a model<br>
     * <b>user_data</b> returns the same user data pointer that was passed to the callback on registration.<br>
     */
    public int mesh_configuration_client_friend_set(int dev_key_index, int net_key_index, int dst, int friend, FriendStatusCallback callback) {
        // The friend value is logged and forwarded as an int without validation.
        Log.d(Mesh.TAG, "mesh_configuration_client_friend_set " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst + " " +
                "friend=" + friend);

        // The native result is returned unchanged.
        return ConfigurationClientNative.mesh_configuration_client_friend_set(dev_key_index,
                net_key_index, dst, friend, callback);
    }

    /**
     * Method for getting GATT Proxy state of a specified node.
     * @param dev_key_index local device key index.
     * @param net_key_index internal network key index on the node.
     * @param dst Network destination identifier.
     * @param callback callback handler {@link ProxyStatusCallback} which is executed when a status of a requested action changes.
     * Callback parameters:<br>
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>gatt_proxy</b> the GATT Proxy state of a model<br>
     * <b>user_data</b> returns the same user data pointer that was passed to the callback on registration.<br>
     */

    public int mesh_configuration_client_gatt_proxy(int dev_key_index, int net_key_index, int dst, ProxyStatusCallback callback) {

        // Only the addressing fields are logged.
        Log.d(Mesh.TAG, "mesh_configuration_client_gatt_proxy " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst);

        // The native result is returned unchanged, and the proxy state arrives through the
        // ProxyStatusCallback.
        return ConfigurationClientNative.mesh_configuration_client_gatt_proxy(dev_key_index,
                net_key_index, dst, callback);
    }

    /**
     * Method for setting GATT Proxy state of a specified node.
     * @param dev_key_index local device key index.
     * @param net_key_index internal network key index on the node.
     * @param dst Network destination identifier.
     * @param gatt_proxy the GATT Proxy state of a model to be set.
     * @param callback callback handler {@link ProxyStatusCallback} which is executed when a status of a requested action changes.
     * Callback parameters:<br>
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>gatt_proxy</b> the GATT Proxy state of a model<br>
     * <b>user_data</b> returns the same user data pointer that was passed to the callback on registration.<br>
     */
    public int mesh_configuration_client_gatt_proxy_set(int dev_key_index, int net_key_index, int dst, int gatt_proxy, ProxyStatusCallback callback) {
        // gatt_proxy is logged and forwarded without validation.
        Log.d(Mesh.TAG, "mesh_configuration_client_gatt_proxy_set " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst + " " +
                "gatt_proxy=" + gatt_proxy);

        // The native result is returned unchanged.
        return ConfigurationClientNative.mesh_configuration_client_gatt_proxy_set(dev_key_index,
                net_key_index, dst, gatt_proxy, callback);
    }

    /**
     * Method for getting Heartbeat Publication state of a specified node.
     * @param dev_key_index local device key index.
     * @param net_key_index internal network key index on the node.
     * @param dst Network destination identifier.
     * @param callback callback handler {@link HeartbeatPublicationCallback} which is executed when a status of a requested action changes.
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>publication_t</b> heartbeat publication state.<br>
     * <b>user_data</b> returns the same user data pointer that was passed to the callback on registration.<br>
     */

    public int mesh_configuration_client_heartbeat_publication(int dev_key_index, int net_key_index, int dst,
                                                                     HeartbeatPublicationCallback callback) {
        // Only the addressing fields are logged.
        Log.d(Mesh.TAG, "mesh_configuration_client_heartbeat_publication: " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst);

        // The native result is returned unchanged, and the publication state arrives through the
        // HeartbeatPublicationCallback.
        return ConfigurationClientNative.mesh_configuration_client_heartbeat_publication(dev_key_index,
                net_key_index, dst, callback);
    }

    /**
     * Method for setting Heartbeat Publication state of a specified node.
     * @param dev_key_index local device key index.
     * @param net_key_index internal network key index on the node.
     * @param dst Network destination identifier.
     * @param pub_dst destination address for Heartbeat messages.
     * @param count_log the number of Heartbeat messages to be sent.
     * @param period_log period for sending Heartbeat messages by a node.
     * @param ttl value of the TTL field for Heartbeat messages.
     * @param features bit field indicating features that trigger Heartbeat messages when changed.
     * @param pub_net_key_index index of the NetKey.
     * @param callback callback handler {@link HeartbeatPublicationCallback} which is executed when a status of a requested action changes.
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>publication_t</b> heartbeat publication state.<br>
     * <b>user_data</b> returns the same user data pointer that was passed to the callback on registration.<br>
     */
    public int mesh_configuration_client_heartbeat_publication_set(int dev_key_index, int net_key_index, int dst,
                                                                         int pub_dst, int count_log, int period_log,
                                                                         int ttl, int features, int pub_net_key_index,
                                                                         HeartbeatPublicationCallback callback) {
        // All nine values are logged in decimal, so the features bit field shows as a plain
        // number. For example, bits 0 and 2 appear as 5.
        Log.d(Mesh.TAG, "mesh_configuration_client_heartbeat_publication_set: " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst + " " +
                "pub_dst=" + pub_dst + " " +
                "count_log=" + count_log + " " +
                "period_log=" + period_log + " " +
                "ttl=" + ttl + " " +
                "features=" + features + " " +
                "pub_net_key_index=" + pub_net_key_index);

        // The arguments are passed in the same order as the signature, and none are range-checked
        // here. Keep this order in step with the native declaration.
        return ConfigurationClientNative.mesh_configuration_client_heartbeat_publication_set(dev_key_index,
                net_key_index, dst, pub_dst, count_log, period_log, ttl, features, pub_net_key_index, callback);
    }

    /**
     * Method for getting Heartbeat Subscription state of the Configuration Server of a specified node.
     * @param dev_key_index local device key index.
     * @param net_key_index internal network key index on the node.
     * @param dst Network destination identifier.
     * @param callback handler {@link HeartbeatSubscriptionCallback} which is executed when a status of a requested action changes.
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>subscription_t</b> heartbeat subscription state.<br>
     * <b>user_data</b> returns the same user data pointer that was passed to the callback on registration.<br>
     */
    public int mesh_configuration_client_heartbeat_subscription(int dev_key_index, int net_key_index, int dst,
                                                                      HeartbeatSubscriptionCallback callback) {
        // Only the addressing fields are logged.
        Log.d(Mesh.TAG, "mesh_configuration_client_heartbeat_subscription: " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst);

        // The native result is returned unchanged.
        return ConfigurationClientNative.mesh_configuration_client_heartbeat_subscription(dev_key_index,
                net_key_index, dst, callback);
    }
    /**
     * Method for setting Heartbeat Subscription state of a specified node.
     * @param dev_key_index local device key index.
     * @param net_key_index internal network key index on the node.
     * @param dst Network destination identifier.
     * @param sub_src subscription source address.
     * @param sub_dst subscription destination address.
     * @param period period during which to accept Heartbeat messages for the destination address.
     * @param callback handler {@link HeartbeatSubscriptionCallback} which is executed when a status of a requested action changes.
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>subscription_t</b> heartbeat subscription state.<br>
     * <b>user_data</b> returns the same user data pointer that was passed to the callback on registration.<br>
     */
    public int mesh_configuration_client_heartbeat_subscription_set_log(int dev_key_index, int net_key_index, int dst,
                                                                              int sub_src, int sub_dst, int period,
                                                                              HeartbeatSubscriptionCallback callback) {
        // The label carries the "_log" suffix of the method name.
        Log.d(Mesh.TAG, "mesh_configuration_client_heartbeat_subscription_set_log: " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst + " " +
                "sub_src=" + sub_src + " " +
                "sub_dst=" + sub_dst + " " +
                "period=" + period);

        // sub_src, sub_dst and period are forwarded as given, and the native result is returned
        // unchanged.
        return ConfigurationClientNative.mesh_configuration_client_heartbeat_subscription_set_log(dev_key_index,
                net_key_index, dst, sub_src, sub_dst, period, callback);
    }

    /**
     * Method for getting Node Identity state of subnet corresponding to the provided NetKey of a specified node.
     * @param dev_key_index local device key index.
     * @param net_key_index network key index on the node
     * @param dst Network destination identifier.
     * @param index index of the NetKey.
     * @param callback callback handler {@link IdentityStatusCallback} which is executed when a status of a requested action changes.
     * Callback parameters:<br>
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>netkey</b> index of the NetKey.<br>
     * <b>identity</b> Node Identity state of a Configuration Server model.<br>
     * <b>user_data</b> returns the same user data pointer that was passed to the callback on registration.<br>
     */
    public int mesh_configuration_client_identity(int dev_key_index, int net_key_index, int dst, int index, IdentityStatusCallback callback) {
        // index selects the NetKey whose identity is queried, and it is separate from
        // net_key_index, which is used to send the request.
        Log.d(Mesh.TAG, "mesh_configuration_client_identity " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst + " " +
                "index=" + index);

        // The native result is returned unchanged.
        return ConfigurationClientNative.mesh_configuration_client_identity(dev_key_index,
                net_key_index, dst, index, callback);
    }

    /**
     * Method for setting Node Identity state of subnet corresponding to the provided NetKey of a specified node.
     * @param dev_key_index local device key index.
     * @param net_key_index network key index on the node
     * @param dst Network destination identifier.
     * @param index index of the NetKey.
     * @param identity Node Identity state of a Configuration Server model.
     * @param callback callback handler {@link IdentityStatusCallback} which is executed when a status of a requested action changes.
     * Callback parameters:<br>
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>netkey</b> index of the NetKey.<br>
     * <b>identity</b> Node Identity state of a Configuration Server model.<br>
     * <b>user_data</b> returns the same user data pointer that was passed to the callback on registration.<br>
     */
    public int mesh_configuration_client_identity_set(int dev_key_index, int net_key_index, int dst, int index, int identity, IdentityStatusCallback callback) {
        // Both index and identity are logged.
        Log.d(Mesh.TAG, "mesh_configuration_client_identity_set " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst + " " +
                "index=" + index + " " +
                "identity=" + identity);

        // The native result is returned unchanged.
        return ConfigurationClientNative.mesh_configuration_client_identity_set(dev_key_index,
                net_key_index, dst, index, identity, callback);
    }

    /**
     * Method for getting current timeout value of LPN configuration with the current friend node.
     * @return Current timeout value with the friend node.
     */
    public int mesh_configuration_client_lpn_timeout() {
        // The native call runs first because the value it returns is what gets logged.
        int timeout = ConfigurationClientNative.mesh_configuration_client_lpn_timeout();
        Log.d(Mesh.TAG, "mesh_configuration_client_lpn_timeout:timeout="+timeout);

        // Returned exactly as the native layer reported it.
        return timeout;
    }

    /**
     * Method allows application to set timeout value when LPN is configured.
     * @param timeout The timeout is recommended to be set a little larger to the poll interval of the LPN node.
     */
    public void mesh_configuration_client_lpn_timeout_set(int timeout) {
        // The value is logged and forwarded without a lower or upper bound check.
        Log.d(Mesh.TAG, "mesh_configuration_client_lpn_timeout_set:timeout=" + timeout);

        // Returns nothing, so the caller cannot tell whether the value was accepted.
        ConfigurationClientNative.mesh_configuration_client_lpn_timeout_set(timeout);
    }

    /**
     * Method that is used to command the mesh node to bind an AppKey on a specified model.
     * @param dev_key_index local device key index.
     * @param net_key_index index of a bound network key.
     * @param dst Network destination identifier.
     * @param elem_addr address of an element.
     * @param app_key_index index of the AppKey in the device database.
     * @param vendor_id vendor identifier for a vendor-specific model or 0xFFFF to indicate a Bluetooth SIG Model.
     * @param model_id model identifier within the element.
     * @param callback callback handler {@link ModelCallback} which is executed when a status of a requested action changes.
     * Callback parameters:<br>
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>elm_addr</b> address of an element.<br>
     * <b>app_key_index</b> index of the AppKey in the device database.<br>
     * <b>vnd_id</b> vendor identifier for a vendor-specific model or 0xFFFF to indicate a Bluetooth SIG Model.<br>
     * <b>index</b> index of an AppKey.<br>
     * <b>user_data</b>returns the same user data pointer that was passed to the callback on registration.<br>
     */
    public int mesh_configuration_client_model_app_bind(int dev_key_index, int net_key_index, int dst, int elem_addr, int app_key_index, int vendor_id, int model_id, ModelCallback callback) {
        // vendor_id is logged in decimal, so the SIG-model marker 0xFFFF appears as 65535.
        Log.d(Mesh.TAG, "mesh_configuration_client_model_app_bind " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst + " " +
                "elem_addr=" + elem_addr + " " +
                "app_key_index=" + app_key_index + " " +
                "vendor_id=" + vendor_id + " " +
                "model_id=" + model_id);

        // The native result is returned unchanged, and the binding status arrives through the
        // ModelCallback.
        return ConfigurationClientNative.mesh_configuration_client_model_app_bind(dev_key_index,
                net_key_index, dst, elem_addr, app_key_index, vendor_id, model_id, callback);
    }

    /**
     * Method that is used to get the state of bound AppKey indexes on a specified model.
     * @param dev_key_index local device key index.
     * @param net_key_index index of a bound network key.
     * @param dst Network destination identifier.
     * @param elem_addr address of an element.
     * @param vendor_id vendor identifier for a vendor-specific model or 0xFFFF to indicate a Bluetooth SIG Model.
     * @param model_id model identifier within the element.
     * @param callback handler {@link ModelBoundCallback} which is executed when a status of a requested action changes.
     * Callback parameters:<br>
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>elm_addr</b> address of an element.<br>
     * <b>app_key_indexes</b> array of AppKey indexes bound to the model.<br>
     * <b>app_key_indexes_length</b> the number of bound AppKey indices.<br>
     * <b>vnd_id</b> vendor identifier for a vendor-specific model or 0xFFFF to indicate a Bluetooth SIG Model.<br>
     * <b>index</b> index of an AppKey.<br>
     * <b>user_data</b>returns the same user data pointer that was passed to the callback on registration.<br>
     */
    public int mesh_configuration_client_model_app_get(int dev_key_index, int net_key_index, int dst, int elem_addr, int vendor_id, int model_id, ModelBoundCallback callback) {
        // No app key is logged, because this request only reads the list of bound keys.
        Log.d(Mesh.TAG, "mesh_configuration_client_model_app_get " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst + " " +
                "elem_addr=" + elem_addr + " " +
                "vendor_id=" + vendor_id + " " +
                "model_id=" + model_id);

        // The native result is returned unchanged.
        return ConfigurationClientNative.mesh_configuration_client_model_app_get(dev_key_index,
                net_key_index, dst, elem_addr, vendor_id, model_id, callback);
    }

    /**
     * Method that is used to command the mesh node to unbind an AppKey on a specified model.
     * @param dev_key_index local device key index.
     * @param net_key_index index of a bound network key.
     * @param dst Network destination identifier.
     * @param elem_addr address of an element.
     * @param app_key_index index of the AppKey in the device database.
     * @param vendor_id vendor identifier for a vendor-specific model or 0xFFFF to indicate a Bluetooth SIG Model.
     * @param model_id model identifier within the element.
     * @param callback callback handler {@link ModelCallback} which is executed when a status of a requested action changes.
     * Callback parameters:<br>
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>elm_addr</b> address of an element.<br>
     * <b>app_key_index</b> index of the AppKey in the device database.<br>
     * <b>vnd_id</b> vendor identifier for a vendor-specific model or 0xFFFF to indicate a Bluetooth SIG Model.<br>
     * <b>index</b> index of an AppKey.<br>
     * <b>user_data</b>returns the same user data pointer that was passed to the callback on registration.<br>
     */
    public int mesh_configuration_client_model_app_unbind(int dev_key_index, int net_key_index, int dst, int elem_addr, int app_key_index, int vendor_id, int model_id, ModelCallback callback) {
        // Uses the same fields as the bind request.
        Log.d(Mesh.TAG, "mesh_configuration_client_model_app_unbind " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst + " " +
                "elem_addr=" + elem_addr + " " +
                "app_key_index=" + app_key_index + " " +
                "vendor_id=" + vendor_id + " " +
                "model_id=" + model_id);

        // The native result is returned unchanged.
        return ConfigurationClientNative.mesh_configuration_client_model_app_unbind(dev_key_index,
                net_key_index, dst, elem_addr, app_key_index, vendor_id, model_id, callback);
    }

    /**
     * Method is used to get publish address, parameters, AppKey and FriendShip Credential index of a specified model.
     * @param dev_key_index local device key index.
     * @param net_key_index index of the NetKey in the device database.
     * @param dst Network destination identifier.
     * @param elem_addr address of an element.
     * @param vendor_id vendor identifier for a vendor-specific model or 0xFFFF to indicate a Bluetooth SIG Model.
     * @param model_id model identifier within the element.
     * @param callback handler {@link PublishCallback} which is executed when a status of a requested action changes.
     * <b>important:</b> Because the data struct in the callback function is changed, when it comes to using crt_index in Publish callback function, crt_index should be packed as payload as user_data for AppKey callback
     * and unpacked to get crt_index value.<br>
     *
     * Callback parameters:<br>
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>elem_addr</b> address of the model to which the message is sent.<br>
     * <b>vnd_id</b> vendor identifier for a vendor-specific model or 0xFFFF to indicate a Bluetooth SIG Model.<br>
     * <b>index</b> index of an AppKey.<br>
     * <b>model_id</b> model identifier within the element.<br>
     * <b>pub</b> publish parameters of a model.<br>
     * <b>frndshp_crt_index</b> index of the FriendShip Credential to be used to encrypt the messages sent by the low power node.<br>
     * The value is set to 0xFFFF for nodes with no low power capabilities or nodes that send directly to the intended destination.<br>
     * <b>user_data</b>returns the same user data pointer that was passed to the callback on registration.<br>
     */
    public int mesh_configuration_client_model_publish(int dev_key_index, int net_key_index, int dst, int elem_addr, int vendor_id, int model_id, PublishCallback callback) {
        // Only the addressing and model fields are logged.
        Log.d(Mesh.TAG, "mesh_configuration_client_model_publish " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst + " " +
                "elem_addr=" + elem_addr + " " +
                "vendor_id=" + vendor_id + " " +
                "model_id=" + model_id);

        // The native result is returned unchanged, and the publish state arrives through the
        // PublishCallback.
        return ConfigurationClientNative.mesh_configuration_client_model_publish(dev_key_index,
                net_key_index, dst, elem_addr, vendor_id, model_id, callback);
    }

    /**
     * Method is used to command the mesh node to store publish parameters of the model to be sent using application key, specified friend credential and set the publish address.
     * @param dev_key_index local device key index.
     * @param net_key_index index of the NetKey in the device database.
     * @param dst Network destination identifier.
     * @param elem_addr address of an element.
     * @param vendor_id vendor identifier for a vendor-specific model or 0xFFFF to indicate a Bluetooth SIG Model.
     * @param model_id model identifier within the element.
     * @param parameters publish parameters of a model. for details see {@link PublishParameters}.
     * @param callback handler {@link PublishCallback} which is executed when a status of a requested action changes.
     * <b>important:</b>
     * - AppKey index is taken from parameters structure.<br>
     * - 0xFF for credentials means credentials switched off (normal credentials used)
     * - because the data struct in the callback function is changed, when it comes to using <b>crt_index</b> in Publish callback function
     * - <b>crt_index</b> should be packed as payload as user_data for AppKey callback
     * - and unpacked to get <b>crt_index</b> value.<br>
     *
     * Callback parameters:<br>
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>elem_addr</b> address of the model to which the message is sent.<br>
     * <b>vnd_id</b> vendor identifier for a vendor-specific model or 0xFFFF to indicate a Bluetooth SIG Model.<br>
     * <b>index</b> index of an AppKey.<br>
     * <b>model_id</b> model identifier within the element.<br>
     * <b>pub</b> publish parameters of a model.<br>
     * <b>frndshp_crt_index</b> index of the Friendship Credential to be used to encrypt the messages sent by the low power node.<br>
     * The value is set to 0xFFFF for nodes with no low power capabilities or nodes that send directly to the intended destination
     * <b>user_data</b>returns the same user data pointer that was passed to the callback on registration.<br>
     */
    public int mesh_configuration_client_model_publish_set(int dev_key_index, int net_key_index, int dst, int elem_addr, int vendor_id, int model_id, PublishParameters parameters, PublishCallback callback) {
        // parameters is logged through its toString, so a null value appears as "null".
        Log.d(Mesh.TAG, "mesh_configuration_client_model_publish_set " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst + " " +
                "elem_addr=" + elem_addr + " " +
                "vendor_id=" + vendor_id + " " +
                "model_id=" + model_id + " " +
                "parameters=" + parameters);

        // The parameters object is passed on as given, including a null value, and the AppKey
        // index is read from it by the native side.
        return ConfigurationClientNative.mesh_configuration_client_model_publish_set(dev_key_index,
                net_key_index, dst, elem_addr, vendor_id, model_id, parameters, callback);
    }

    /**
     * Method is used to get the state of subscription addresses on a specified model.
     * @param dev_key_index local device key index.
     * @param net_key_index index of the NetKey in the device database.
     * @param dst Network destination identifier.
     * @param elem_addr address of an element.
     * @param vendor_id vendor identifier for a vendor-specific model or 0xFFFF to indicate a Bluetooth SIG Model.
     * @param model_id model identifier within the element.
     * @param callback handler {@link SubscriptionCallback} which is executed when a status of a requested action changes.
     * Callback parameters:<br>
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>elem_addr</b> address of an element.<br>
     * <b>vnd_id</b> vendor identifier for a vendor-specific model or 0xFFFF to indicate a Bluetooth SIG Model.<br>
     * <b>model_id</b> model identifier within the element.<br>
     * <b>sub</b> pointer to array of up to CFG_CLI_MAX_SUBSCR_NUM subscription entries.<br>
     * <b>sub_num</b> the number of subscription entries.<br>
     * <b>user_data</b>returns the same user data pointer that was passed to the callback on registration.<br>
     */
    public int mesh_configuration_client_model_subscription(int dev_key_index, int net_key_index, int dst, int elem_addr, int vendor_id, int model_id, SubscriptionCallback callback) {
        // vendor_id and model_id identify the model, and both are logged in decimal.
        Log.d(Mesh.TAG, "mesh_configuration_client_model_subscription " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst + " " +
                "elem_addr=" + elem_addr + " " +
                "vendor_id=" + vendor_id + " " +
                "model_id=" + model_id);

        // The native result is returned unchanged.
        return ConfigurationClientNative.mesh_configuration_client_model_subscription(dev_key_index,
                net_key_index, dst, elem_addr, vendor_id, model_id, callback);
    }

    /**
     * Method is used to command the mesh node to store the subscription to a specified address.
     * @param dev_key_index local device key index.
     * @param net_key_index index of the NetKey in the device database.
     * @param dst Network destination identifier.
     * @param elem_addr address of an element.
     * @param vendor_id vendor identifier for a vendor-specific model or 0xFFFF to indicate a Bluetooth SIG Model.
     * @param model_id model identifier within the element.
     * @param addr address to set.
     * @param va virtual address.
     * @param callback handler {@link SubscriptionCallback} which is executed when a status of a requested action changes.
     * Callback parameters:<br>
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>elem_addr</b> address of an element.<br>
     * <b>vnd_id</b> vendor identifier for a vendor-specific model or 0xFFFF to indicate a Bluetooth SIG Model.<br>
     * <b>model_id</b> model identifier within the element.<br>
     * <b>sub</b> pointer to array of up to CFG_CLI_MAX_SUBSCR_NUM subscription entries.<br>
     * <b>sub_num</b> the number of subscription entries.<br>
     * <b>user_data</b>returns the same user data pointer that was passed to the callback on registration.<br>
     */

    public int mesh_configuration_client_model_subscription_add(int dev_key_index, int net_key_index, int dst, int elem_addr, int vendor_id, int model_id, int addr, byte [] va, SubscriptionCallback callback) {
        // Arrays.toString prints a null va as "null" and otherwise lists each byte as a signed
        // decimal, so 0xFF shows as -1.
        Log.d(Mesh.TAG, "mesh_configuration_client_model_subscription_add " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst + " " +
                "elem_addr=" + elem_addr + " " +
                "vendor_id=" + vendor_id + " " +
                "model_id=" + model_id + " " +
                "addr=" + addr + " " +
                "va=" + Arrays.toString(va));

        // Both addr and va are forwarded, and the class does not choose between them.
        return ConfigurationClientNative.mesh_configuration_client_model_subscription_add(dev_key_index,
                net_key_index, dst, elem_addr, vendor_id, model_id, addr, va, callback);
    }

    /**
     * Method is used to command the mesh node to clear all subscriptions on a specified model.
     * @param dev_key_index local device key index.
     * @param net_key_index index of the NetKey in the device database.
     * @param dst Network destination identifier.
     * @param elem_addr address of an element.
     * @param vendor_id vendor identifier for a vendor-specific model or 0xFFFF to indicate a Bluetooth SIG Model.
     * @param model_id model identifier within the element.
     * @param callback handler {@link SubscriptionCallback} which is executed when a status of a requested action changes.
     * callback parameters:<br>
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>elem_addr</b> address of an element.<br>
     * <b>vnd_id</b> vendor identifier for a vendor-specific model or 0xFFFF to indicate a Bluetooth SIG Model.<br>
     * <b>model_id</b> model identifier within the element.<br>
     * <b>sub</b> pointer to array of up to CFG_CLI_MAX_SUBSCR_NUM subscription entries.<br>
     * <b>sub_num</b> the number of subscription entries.<br>
     * <b>user_data</b>returns the same user data pointer that was passed to the callback on registration.<br>
     */

    public int mesh_configuration_client_model_subscription_clear(int dev_key_index, int net_key_index, int dst, int elem_addr, int vendor_id, int model_id, SubscriptionCallback callback) {
        // No address is logged, because the clear request takes none.
        Log.d(Mesh.TAG, "mesh_configuration_client_model_subscription_clear " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst + " " +
                "elem_addr=" + elem_addr + " " +
                "vendor_id=" + vendor_id + " " +
                "model_id=" + model_id);

        // The native result is returned unchanged.
        return ConfigurationClientNative.mesh_configuration_client_model_subscription_clear(dev_key_index,
                net_key_index, dst, elem_addr, vendor_id, model_id, callback);
    }

    /**
     * Method is used to command the mesh node to remove the subscription to a specified address.
     * @param dev_key_index local device key index.
     * @param net_key_index index of the NetKey in the device database.
     * @param dst Network destination identifier.
     * @param elem_addr address of an element.
     * @param vendor_id vendor identifier for a vendor-specific model or 0xFFFF to indicate a Bluetooth SIG Model.
     * @param model_id model identifier within the element.
     * @param addr address to remove.
     * @param va virtual address.
     * @param callback handler {@link SubscriptionCallback} which is executed when a status of a requested action changes.
     * Callback parameters:<br>
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>elem_addr</b> address of an element.<br>
     * <b>vnd_id</b> vendor identifier for a vendor-specific model or 0xFFFF to indicate a Bluetooth SIG Model.<br>
     * <b>model_id</b> model identifier within the element.<br>
     * <b>sub</b> pointer to array of up to CFG_CLI_MAX_SUBSCR_NUM subscription entries.<br>
     * <b>sub_num</b> the number of subscription entries.<br>
     * <b>user_data</b>returns the same user data pointer that was passed to the callback on registration.<br>
     */
    public int mesh_configuration_client_model_subscription_del(int dev_key_index, int net_key_index, int dst, int elem_addr, int vendor_id, int model_id, int addr, byte [] va, SubscriptionCallback callback) {

        // va is logged the same way as in the add request, and a null array prints as "null".
        Log.d(Mesh.TAG, "mesh_configuration_client_model_subscription_del " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst + " " +
                "elem_addr=" + elem_addr + " " +
                "vendor_id=" + vendor_id + " " +
                "model_id=" + model_id + " " +
                "addr=" + addr + " " +
                "va=" + Arrays.toString(va));

        // The native result is returned unchanged.
        return ConfigurationClientNative.mesh_configuration_client_model_subscription_del(dev_key_index,
                net_key_index, dst, elem_addr, vendor_id, model_id, addr, va, callback);
    }

    /**
     * Method is used to command the mesh node to overwrite the subscription list with a specified address.
     * @param dev_key_index local device key index.
     * @param net_key_index NetKey index to be set.
     * @param dst Network destination identifier.
     * @param elem_addr address of an element.
     * @param vendor_id vendor identifier for a vendor-specific model or 0xFFFF to indicate a Bluetooth SIG Model.
     * @param model_id model identifier within the element.
     * @param addr address to set.
     * @param va virtual address.
     * @param callback handler {@link SubscriptionCallback} which is executed when a status of a requested action changes.
     * Callback parameters:<br>
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>elem_addr</b> address of an element.<br>
     * <b>vnd_id</b> vendor identifier for a vendor-specific model or 0xFFFF to indicate a Bluetooth SIG Model.<br>
     * <b>model_id</b> model identifier within the element.<br>
     * <b>sub</b> pointer to array of up to CFG_CLI_MAX_SUBSCR_NUM subscription entries.<br>
     * <b>sub_num</b> the number of subscription entries.<br>
     * <b>user_data</b>returns the same user data pointer that was passed to the callback on registration.<br>
     */
    public int mesh_configuration_client_model_subscription_set(int dev_key_index, int net_key_index, int dst, int elem_addr, int vendor_id, int model_id, int addr, byte [] va, SubscriptionCallback callback) {

        // The set request has the same shape as add and delete, so the log lines differ only by
        // the label.
        Log.d(Mesh.TAG, "mesh_configuration_client_model_subscription_set " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst + " " +
                "elem_addr=" + elem_addr + " " +
                "vendor_id=" + vendor_id + " " +
                "model_id=" + model_id + " " +
                "addr=" + addr + " " +
                "va=" + Arrays.toString(va));

        // The native result is returned unchanged.
        return ConfigurationClientNative.mesh_configuration_client_model_subscription_set(dev_key_index,
                net_key_index, dst, elem_addr, vendor_id, model_id, addr, va, callback);
    }

    /**
     * Method used to add a NetKey on the model locally.
     * @param dev_key_index local device key index.
     * @param net_key_index internal network key index on the node.
     * @param dst Network destination identifier.
     * @param bind_net_key_index index of a bound network key.
     * @param callback if not null and function call succeeded, reports the request status to the caller {@link NetKeyCallback}.
     */

    public int mesh_configuration_client_netkey_add(int dev_key_index, int net_key_index, int dst, int bind_net_key_index, NetKeyCallback callback) {
        // Only the index fields are logged, and no key material appears in this entry.
        Log.d(Mesh.TAG, "mesh_configuration_client_netkey_add " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst + " " +
                "bind_net_key_index=" + bind_net_key_index);

        // The native result is returned unchanged, and the status arrives through the
        // NetKeyCallback.
        return ConfigurationClientNative.mesh_configuration_client_netkey_add(dev_key_index,
                net_key_index, dst, bind_net_key_index, callback);
    }

    /**
     * Method used to remove a NetKey on the model locally.
     * @param dev_key_index local device key index.
     * @param net_key_index internal network key index on the node.
     * @param dst Network destination identifier.
     * @param bind_net_key_index index of a bound network key.
     * @param callback if not null and function call succeeded, reports the request status to the caller {@link NetKeyCallback}.
     */
    public int mesh_configuration_client_netkey_delete(int dev_key_index, int net_key_index, int dst, int bind_net_key_index, NetKeyCallback callback) {
        // Logged in the same format as netkey add.
        Log.d(Mesh.TAG, "mesh_configuration_client_netkey_delete " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst + " " +
                "bind_net_key_index=" + bind_net_key_index);

        // The native result is returned unchanged.
        return ConfigurationClientNative.mesh_configuration_client_netkey_delete(dev_key_index,
                net_key_index, dst, bind_net_key_index, callback);
    }

    /**
     * Method is used to get Network Transmit state of a specified model.
     * @param dev_key_index local device key index.
     * @param net_key_index index of the NetKey in the device database.
     * @param dst Network destination identifier.
     * @param callback handler {@link RetransmissionConfigurationCallback} which is executed when a status of a requested action changes.
     * Callback parameters:<br>
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>cnt_steps</b> number of (re)transmissions.<br>
     * <b>interval_steps</b> number of a 10-millisecond steps to be used to calculate the interval.<br>
     * <b>user_data</b>returns the same user data pointer that was passed to the callback on registration.<br>
     */

    public int mesh_configuration_client_nettx(int dev_key_index, int net_key_index, int dst,
                                                     RetransmissionConfigurationCallback callback) {
        // Only the addressing fields are logged.
        Log.d(Mesh.TAG, "mesh_configuration_client_nettx " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst);

        // The native result is returned unchanged.
        return ConfigurationClientNative.mesh_configuration_client_nettx(dev_key_index,
                net_key_index, dst, callback);
    }

    /**
     * Method is used to set Network Transmit state of a specified model.
     * @param dev_key_index local device key index.
     * @param net_key_index index of the NetKey in the device database.
     * @param dst Network destination identifier.
     * @param count number of (re)transmissions.
     * @param interval number of a 10-millisecond steps to be used to calculate the interval.
     * @param callback handler {@link RetransmissionConfigurationCallback} which is executed when a status of a requested action changes.
     * Callback parameters:<br>
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>cnt_steps</b> number of (re)transmissions.<br>
     * <b>interval_steps</b> number of a 10-millisecond steps to be used to calculate the interval.<br>
     * <b>user_data</b>returns the same user data pointer that was passed to the callback on registration.<br>
     */
    public int mesh_configuration_client_nettx_set(int dev_key_index, int net_key_index, int dst,
                                                         int count, int interval, RetransmissionConfigurationCallback callback) {
        // interval is logged in raw steps, not milliseconds. For example, 3 stands for 30 ms.
        Log.d(Mesh.TAG, "mesh_configuration_client_nettx_set " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst + " " +
                "count=" + count + " " +
                "interval=" + interval);

        // count and interval are forwarded as step counts without conversion.
        return ConfigurationClientNative.mesh_configuration_client_nettx_set(dev_key_index,
                net_key_index, dst, count, interval, callback);
    }

    /**
     * Method is used to get the Relay and Relay Retransmit state of a specified model.
     * @param dev_key_index local device key index.
     * @param net_key_index index of the NetKey in the device database.
     * @param dst Network destination identifier.
     * @param callback handler {@link RelayStatusCallback} which is executed when a status of a requested action changes.
     * Callback parameters:<br>
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>relay_state</b> relay state of a model.<br>
     * <b>cnt_steps</b> number of (re)transmissions for Relay Retransmit state.<br>
     * <b>interval_steps</b> number of 10 millisecond steps for Relay Retransmit state.<br>
     * <b>user_data</b>returns the same user data pointer that was passed to the callback on registration.<br>
     */
    public int mesh_configuration_client_relay(int dev_key_index, int net_key_index, int dst, RelayStatusCallback callback) {
        // Only the addressing fields are logged.
        Log.d(Mesh.TAG, "mesh_configuration_client_relay " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst);

        // The native result is returned unchanged.
        return ConfigurationClientNative.mesh_configuration_client_relay(dev_key_index,
                net_key_index, dst, callback);
    }

    /**
     * Method is used to set the Relay and Relay Retransmit state of a specified model.
     * @param dev_key_index local device key index.
     * @param net_key_index index of the NetKey in the device database.
     * @param dst Network destination identifier.
     * @param relay relay state of a model.
     * @param count number of (re)transmissions for Relay Retransmit state .
     * @param interval number of 10 millisecond steps for Relay Retransmit state.
     * @param callback handler {@link RelayStatusCallback} which is executed when a status of a requested action changes.
     * Callback parameters:<br>
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>path_</b> The device path with the element, provides information about which mesh node, element and model caused the operation.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>relay_state</b> relay state of a model.<br>
     * <b>count_steps</b> number of (re)transmissions for Relay Retransmit state.<br>
     * <b>interval_steps</b> number of 10 millisecond steps for Relay Retransmit state.<br>
     * <b>user_data</b>returns the same user data pointer that was passed to the callback on registration.<br>
     */

    public int mesh_configuration_client_relay_set(int dev_key_index, int net_key_index, int dst,
                                                         int relay, int count, int interval, RelayStatusCallback callback) {

        // relay, count and interval are logged in decimal. The interval is in 10 ms steps, so 2
        // means 20 ms.
        Log.d(Mesh.TAG, "mesh_configuration_client_relay_set " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst + " " +
                "relay=" + relay + " " +
                "count=" + count + " " +
                "interval=" + interval);

        // The native result is returned unchanged.
        return ConfigurationClientNative.mesh_configuration_client_relay_set(dev_key_index,
                net_key_index, dst, relay, count, interval, callback);
    }

    /**
     * Method is used to reset a specified node .
     * @param dev_key_index local device key index.
     * @param net_key_index index of the NetKey in the device database.
     * @param dst Network destination identifier.
     * @param callback handler {@link ResetCallback} which is executed when the status is returned.
     * Callback parameters:<br>
     * <b>status</b> if non-zero, also if function call succeeded status is non-zero.<br>
     * <b>handle</b> request handle was used to identify the request which was used to get the operation response.<br>
     * <b>user_data</b>returns the same user data pointer that was passed to the callback on registration.<br>
     */
    public int mesh_configuration_client_reset(int dev_key_index, int net_key_index, int dst, ResetCallback callback) {

        // Only the addressing fields are logged.
        Log.d(Mesh.TAG, "mesh_configuration_client_reset " +
                "dev_key_index=" + dev_key_index + " " +
                "net_key_index=" + net_key_index + " " +
                "dst=" + dst);

        // The native result is returned unchanged, and the outcome of the reset arrives through
        // the ResetCallback.
        return ConfigurationClientNative.mesh_configuration_client_reset(dev_key_index,
                net_key_index, dst, callback);
    }
}
