/*
 * Turns each configuration request into one call on the low-level configuration client for the
 * node at the request's destination, addressed with its device key and network key indexes, plus
 * whatever fields that query or setting needs. The caller's callback goes along with the call; if
 * the client throws an ApiException, its error code goes to that same callback's failure method,
 * so a caller handles failures through one path. Only ApiException is caught, so anything else
 * thrown, including from the client lookup, reaches the caller. The client is fetched afresh for
 * every call.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.ConfigurationClient;
import com.belrinor.bluetoothmesh.adk_low.callback.DCDCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.DefaultTtlCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.FriendPolltimeoutCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.FriendStatusCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.HeartbeatPublicationCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.HeartbeatSubscriptionCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.IdentityStatusCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.ProxyStatusCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.RelayStatusCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.ResetCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.RetransmissionConfigurationCallback;
import com.belrinor.bluetoothmesh.adk_low.callback.SNBCallback;

public class ConfigurationControlAdapter {

    /**
     * Needs only the device key index, network key index and destination from the request; every
     * other request field is ignored here.
     */
    public void factoryReset(ConfigurationControlGenericRequest configurationControlGenericRequest, ResetCallback resetCallback) {
        try {
            getConfigurationClient().mesh_configuration_client_reset(
                    configurationControlGenericRequest.getDevKeyIndex(),
                    configurationControlGenericRequest.getNetKeyIndex(),
                    configurationControlGenericRequest.getDst(),
                    resetCallback);
        } catch (ApiException e) {
            resetCallback.failure(e.getErrorCode());
        }
    }

    /**
     * Walks the BluetoothMeshImpl singleton to its mesh each time, so the adapter holds no client
     * of its own and uses whichever mesh that instance holds when the request is made. Being
     * package-private, code in this package can call it or override it in a subclass.
     */
    ConfigurationClient getConfigurationClient() {
        return BluetoothMeshImpl.getInstance().getMesh().getConfigurationClient();
    }

    /**
     * A read using only the address fields; the TTL value in the request is not sent, unlike
     * setDefaultTTL, which sends getDefaultTtl.
     */
    public void getDefaultTTL(ConfigurationControlGenericRequest configurationControlGenericRequest, DefaultTtlCallback defaultTtlCallback) {
        try {
            getConfigurationClient().mesh_configuration_client_default_ttl(
                    configurationControlGenericRequest.getDevKeyIndex(),
                    configurationControlGenericRequest.getNetKeyIndex(),
                    configurationControlGenericRequest.getDst(),
                    defaultTtlCallback);
        } catch (ApiException e) {
            defaultTtlCallback.failure(e.getErrorCode());
        }
    }

    /**
     * Also sends the request's page, selecting which composition data page the node is asked for;
     * the page value is passed through unchecked.
     */
    public void getDeviceCompositionData(ConfigurationControlGenericRequest configurationControlGenericRequest, DCDCallback dcdCallback) {
        try {
            getConfigurationClient().mesh_configuration_client_dcd(
                    configurationControlGenericRequest.getDevKeyIndex(),
                    configurationControlGenericRequest.getNetKeyIndex(),
                    configurationControlGenericRequest.getDst(),
                    configurationControlGenericRequest.getPage(),
                    dcdCallback);
        } catch (ApiException e) {
            dcdCallback.failure(e.getErrorCode());
        }
    }

    /**
     * Reads the friend state with the address fields alone; setFriend sends the request's friend
     * value to the same kind of call.
     */
    public void getFriend(ConfigurationControlGenericRequest configurationControlGenericRequest, FriendStatusCallback friendStatusCallback) {
        try {
            getConfigurationClient().mesh_configuration_client_friend(
                    configurationControlGenericRequest.getDevKeyIndex(),
                    configurationControlGenericRequest.getNetKeyIndex(),
                    configurationControlGenericRequest.getDst(),
                    friendStatusCallback);
        } catch (ApiException e) {
            friendStatusCallback.failure(e.getErrorCode());
        }
    }

    /**
     * Reads the publication settings with the address fields only; none of the publication fields
     * that setHeartbeatPublication sends are read here.
     */
    public void getHeartbeatPublication(ConfigurationControlGenericRequest configurationControlGenericRequest, HeartbeatPublicationCallback heartbeatPublicationCallback) {
        try {
            getConfigurationClient().mesh_configuration_client_heartbeat_publication(
                    configurationControlGenericRequest.getDevKeyIndex(),
                    configurationControlGenericRequest.getNetKeyIndex(),
                    configurationControlGenericRequest.getDst(),
                    heartbeatPublicationCallback);
        } catch (ApiException e) {
            heartbeatPublicationCallback.failure(e.getErrorCode());
        }
    }

    /**
     * Reads the subscription settings; the source, destination and period fields stay unused until
     * setHeartbeatSubscription.
     */
    public void getHeartbeatSubscription(ConfigurationControlGenericRequest configurationControlGenericRequest, HeartbeatSubscriptionCallback heartbeatSubscriptionCallback) {
        try {
            getConfigurationClient().mesh_configuration_client_heartbeat_subscription(
                    configurationControlGenericRequest.getDevKeyIndex(),
                    configurationControlGenericRequest.getNetKeyIndex(),
                    configurationControlGenericRequest.getDst(),
                    heartbeatSubscriptionCallback);
        } catch (ApiException e) {
            heartbeatSubscriptionCallback.failure(e.getErrorCode());
        }
    }

    /**
     * Besides the address fields, passes the request's index, the same field setIdentity sends
     * ahead of the new identity; it is separate from the network key index that addresses the
     * message.
     */
    public void getIdentity(ConfigurationControlGenericRequest configurationControlGenericRequest, final IdentityStatusCallback identityStatusCallback) {
        try {
            getConfigurationClient().mesh_configuration_client_identity(
                    configurationControlGenericRequest.getDevKeyIndex(),
                    configurationControlGenericRequest.getNetKeyIndex(),
                    configurationControlGenericRequest.getDst(),
                    configurationControlGenericRequest.getIndex(),
                    identityStatusCallback);
        } catch (ApiException e) {
            identityStatusCallback.failure(e.getErrorCode());
        }
    }

    /**
     * Adds the request's low power node address after the address fields, so the query names a
     * second node besides the destination.
     */
    public void getPollTimeout(ConfigurationControlGenericRequest configurationControlGenericRequest, FriendPolltimeoutCallback friendPolltimeoutCallback) {
        try {
            getConfigurationClient().mesh_configuration_client_friend_polltimeout(
                    configurationControlGenericRequest.getDevKeyIndex(),
                    configurationControlGenericRequest.getNetKeyIndex(),
                    configurationControlGenericRequest.getDst(),
                    configurationControlGenericRequest.getLpnAddress(),
                    friendPolltimeoutCallback);
        } catch (ApiException e) {
            friendPolltimeoutCallback.failure(e.getErrorCode());
        }
    }

    /**
     * Reads the GATT proxy state using the address fields alone; setProxy adds getGattProxy to the
     * same call shape.
     */
    public void getProxy(ConfigurationControlGenericRequest configurationControlGenericRequest, ProxyStatusCallback proxyStatusCallback) {
        try {
            getConfigurationClient().mesh_configuration_client_gatt_proxy(
                    configurationControlGenericRequest.getDevKeyIndex(),
                    configurationControlGenericRequest.getNetKeyIndex(),
                    configurationControlGenericRequest.getDst(),
                    proxyStatusCallback);
        } catch (ApiException e) {
            proxyStatusCallback.failure(e.getErrorCode());
        }
    }

    /**
     * Reads relay state with the address fields only; the relay, count and interval fields are
     * read only by setRelay.
     */
    public void getRelay(ConfigurationControlGenericRequest configurationControlGenericRequest, RelayStatusCallback relayStatusCallback) {
        try {
            getConfigurationClient().mesh_configuration_client_relay(
                    configurationControlGenericRequest.getDevKeyIndex(),
                    configurationControlGenericRequest.getNetKeyIndex(),
                    configurationControlGenericRequest.getDst(),
                    relayStatusCallback);
        } catch (ApiException e) {
            relayStatusCallback.failure(e.getErrorCode());
        }
    }

    /**
     * Calls the client's nettx query with the address fields only; count and interval are read
     * from the request only by setRetransmissionConfiguration.
     */
    public void getRetransmissionConfiguration(ConfigurationControlGenericRequest configurationControlGenericRequest, RetransmissionConfigurationCallback retransmissionConfigurationCallback) {
        try {
            getConfigurationClient().mesh_configuration_client_nettx(
                    configurationControlGenericRequest.getDevKeyIndex(),
                    configurationControlGenericRequest.getNetKeyIndex(),
                    configurationControlGenericRequest.getDst(),
                    retransmissionConfigurationCallback);
        } catch (ApiException e) {
            retransmissionConfigurationCallback.failure(e.getErrorCode());
        }
    }

    /**
     * Calls the client's beacon query with the address fields only; setSecureNetworkBeacon adds
     * the request's beacon value.
     */
    public void getSecureNetworkBeacon(ConfigurationControlGenericRequest configurationControlGenericRequest, SNBCallback snbCallback) {
        try {
            getConfigurationClient().mesh_configuration_client_beacon(
                    configurationControlGenericRequest.getDevKeyIndex(),
                    configurationControlGenericRequest.getNetKeyIndex(),
                    configurationControlGenericRequest.getDst(),
                    snbCallback);
        } catch (ApiException e) {
            snbCallback.failure(e.getErrorCode());
        }
    }

    /**
     * Sends getDefaultTtl, not getTtl; the request also has a ttl field read only by the heartbeat
     * publication setter, so filling the wrong one sends a different value.
     */
    public void setDefaultTTL(ConfigurationControlGenericRequest configurationControlGenericRequest, DefaultTtlCallback defaultTtlCallback) {
        try {
            getConfigurationClient().mesh_configuration_client_default_ttl_set(
                    configurationControlGenericRequest.getDevKeyIndex(),
                    configurationControlGenericRequest.getNetKeyIndex(),
                    configurationControlGenericRequest.getDst(),
                    configurationControlGenericRequest.getDefaultTtl(),
                    defaultTtlCallback);
        } catch (ApiException e) {
            defaultTtlCallback.failure(e.getErrorCode());
        }
    }

    /**
     * Sends the request's friend value unchecked, as this adapter does with every field; the same
     * FriendStatusCallback type serves getFriend.
     */
    public void setFriend(ConfigurationControlGenericRequest configurationControlGenericRequest, FriendStatusCallback friendStatusCallback) {
        try {
            getConfigurationClient().mesh_configuration_client_friend_set(
                    configurationControlGenericRequest.getDevKeyIndex(),
                    configurationControlGenericRequest.getNetKeyIndex(),
                    configurationControlGenericRequest.getDst(),
                    configurationControlGenericRequest.getFriend(),
                    friendStatusCallback);
        } catch (ApiException e) {
            friendStatusCallback.failure(e.getErrorCode());
        }
    }

    /**
     * After the address fields the order is publication destination, count, period, ttl, features,
     * then publication network key index; that last index is separate from the one that carries
     * the message, and ttl is not the default TTL field. Count is shared with setRelay and
     * setRetransmissionConfiguration, period with setHeartbeatSubscription, so one request object
     * cannot hold different values for them.
     */
    public void setHeartbeatPublication(ConfigurationControlGenericRequest configurationControlGenericRequest, HeartbeatPublicationCallback heartbeatPublicationCallback) {
        try {
            getConfigurationClient().mesh_configuration_client_heartbeat_publication_set(
                    configurationControlGenericRequest.getDevKeyIndex(),
                    configurationControlGenericRequest.getNetKeyIndex(),
                    configurationControlGenericRequest.getDst(),
                    configurationControlGenericRequest.getPubDst(),
                    configurationControlGenericRequest.getCount(),
                    configurationControlGenericRequest.getPeriod(),
                    configurationControlGenericRequest.getTtl(),
                    configurationControlGenericRequest.getFeatures(),
                    configurationControlGenericRequest.getPubNetKeyIndex(),
                    heartbeatPublicationCallback);
        } catch (ApiException e) {
            heartbeatPublicationCallback.failure(e.getErrorCode());
        }
    }

    /**
     * Sends source, destination and period through the client's _set_log variant; period is the
     * same request field the publication setter reads, so one request cannot carry different
     * periods for both.
     */
    public void setHeartbeatSubscription(ConfigurationControlGenericRequest configurationControlGenericRequest, HeartbeatSubscriptionCallback heartbeatSubscriptionCallback) {
        try {
            getConfigurationClient().mesh_configuration_client_heartbeat_subscription_set_log(
                    configurationControlGenericRequest.getDevKeyIndex(),
                    configurationControlGenericRequest.getNetKeyIndex(),
                    configurationControlGenericRequest.getDst(),
                    configurationControlGenericRequest.getSubSrc(),
                    configurationControlGenericRequest.getSubDst(),
                    configurationControlGenericRequest.getPeriod(),
                    heartbeatSubscriptionCallback);
        } catch (ApiException e) {
            heartbeatSubscriptionCallback.failure(e.getErrorCode());
        }
    }

    /**
     * Sends the same index field as getIdentity, followed by the new identity value, so a request
     * built for a read can be reused for the write by setting only the identity.
     */
    public void setIdentity(ConfigurationControlGenericRequest configurationControlGenericRequest, IdentityStatusCallback identityStatusCallback) {
        try {
            getConfigurationClient().mesh_configuration_client_identity_set(
                    configurationControlGenericRequest.getDevKeyIndex(),
                    configurationControlGenericRequest.getNetKeyIndex(),
                    configurationControlGenericRequest.getDst(),
                    configurationControlGenericRequest.getIndex(),
                    configurationControlGenericRequest.getIdentity(),
                    identityStatusCallback);
        } catch (ApiException e) {
            identityStatusCallback.failure(e.getErrorCode());
        }
    }

    /**
     * Sends the request's GATT proxy value after the address fields; the reply or failure goes to
     * a ProxyStatusCallback, the same type getProxy uses.
     */
    public void setProxy(ConfigurationControlGenericRequest configurationControlGenericRequest, ProxyStatusCallback proxyStatusCallback) {
        try {
            getConfigurationClient().mesh_configuration_client_gatt_proxy_set(
                    configurationControlGenericRequest.getDevKeyIndex(),
                    configurationControlGenericRequest.getNetKeyIndex(),
                    configurationControlGenericRequest.getDst(),
                    configurationControlGenericRequest.getGattProxy(),
                    proxyStatusCallback);
        } catch (ApiException e) {
            proxyStatusCallback.failure(e.getErrorCode());
        }
    }

    /**
     * Sends relay, count and interval in that order; count and interval are the same request
     * fields setRetransmissionConfiguration sends, so a request reused across both carries the
     * same numbers to each.
     */
    public void setRelay(ConfigurationControlGenericRequest configurationControlGenericRequest, RelayStatusCallback relayStatusCallback) {
        try {
            getConfigurationClient().mesh_configuration_client_relay_set(
                    configurationControlGenericRequest.getDevKeyIndex(),
                    configurationControlGenericRequest.getNetKeyIndex(),
                    configurationControlGenericRequest.getDst(),
                    configurationControlGenericRequest.getRelay(),
                    configurationControlGenericRequest.getCount(),
                    configurationControlGenericRequest.getInterval(),
                    relayStatusCallback);
        } catch (ApiException e) {
            relayStatusCallback.failure(e.getErrorCode());
        }
    }

    /**
     * Sends count then interval through the client's nettx setter; unlike setRelay, no relay value
     * precedes them.
     */
    public void setRetransmissionConfiguration(ConfigurationControlGenericRequest configurationControlGenericRequest, RetransmissionConfigurationCallback retransmissionConfigurationCallback) {
        try {
            getConfigurationClient().mesh_configuration_client_nettx_set(
                    configurationControlGenericRequest.getDevKeyIndex(),
                    configurationControlGenericRequest.getNetKeyIndex(),
                    configurationControlGenericRequest.getDst(),
                    configurationControlGenericRequest.getCount(),
                    configurationControlGenericRequest.getInterval(),
                    retransmissionConfigurationCallback);
        } catch (ApiException e) {
            retransmissionConfigurationCallback.failure(e.getErrorCode());
        }
    }

    /**
     * Sends the request's beacon value after the address fields; this and getSecureNetworkBeacon
     * are the only methods here that take an SNBCallback.
     */
    public void setSecureNetworkBeacon(ConfigurationControlGenericRequest configurationControlGenericRequest, SNBCallback snbCallback) {
        try {
            getConfigurationClient().mesh_configuration_client_beacon_set(
                    configurationControlGenericRequest.getDevKeyIndex(),
                    configurationControlGenericRequest.getNetKeyIndex(),
                    configurationControlGenericRequest.getDst(),
                    configurationControlGenericRequest.getBeacon(),
                    snbCallback);
        } catch (ApiException e) {
            snbCallback.failure(e.getErrorCode());
        }
    }

}
