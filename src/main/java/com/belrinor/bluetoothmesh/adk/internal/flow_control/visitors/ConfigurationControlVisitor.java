/*
 * Carries out node configuration jobs for the flow control visitor. Each visit overload turns one
 * job type into a request on a shared ConfigurationControlAdapter and registers a callback for its
 * outcome. Both callback branches report the job through jobDone, with an ErrorType built from the
 * error code on failure or null on success. The job's own handler is never called from the
 * callback itself; it is wrapped in a Runnable given to jobDone, so the flow control decides when
 * results reach the job. Raw integer results are reshaped on the way: status flags become booleans
 * and heartbeat fields become value objects.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.HeartbeatPublication;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.ConfigurationControlAdapter;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.ConfigurationControlGenericRequest;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.HeartbeatSubscriptionImpl;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeFactoryResetJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetDefaultTtlJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetDeviceCompositionDataJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetFriendJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetHeartbeatPublicationJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetHeartbeatSubscriptionJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetIdentityJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetLpnPollTimeoutJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetProxyJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetRelayJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetRetransmissionJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetSNBJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetDefaultTtlJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetFriendJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetHeartbeatPublicationJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetHeartbeatSubscriptionJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetIdentityJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetProxyJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetRelayJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetRetransmissionJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetSNBJob;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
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

/**
 * Dispatch target for configuration jobs; each visit overload handles one job class and pairs it
 * with one adapter call and one callback interface.
 */
public class ConfigurationControlVisitor extends FlowControlSubVisitor {

    /**
     * One adapter per visitor, created in the constructor and shared by every visit call; it is
     * package-private, so code in this package can read or replace it.
     */
    ConfigurationControlAdapter adapter;

    /**
     * The parent visitor is kept by the superclass and reached through getVisitor() to get the
     * flow control that every callback reports to.
     */
    public ConfigurationControlVisitor(FlowControlVisitor visitor) {
        super(visitor);
        adapter = new ConfigurationControlAdapter();
    }

    /**
     * Requests a factory reset of the node named by the job. The reset callback carries no
     * payload, so success marks the job done with no error and then calls handleSuccess, while
     * failure passes the same ErrorType both to jobDone and to handleError.
     */
    public void visit(final ConfigureNodeFactoryResetJob job) {
        // A fresh request wraps the job on each call, so no request object is shared between
        // visits.
        adapter.factoryReset(new ConfigurationControlGenericRequest(job), new ResetCallback() {
            @Override
            public void failure(int errorCode) {
                // Built once and captured by the Runnable, so the flow control and the job see the
                // same error object.
                final ErrorType errorType = new ErrorType(errorCode);
                // The Runnable is handed over, not run here; when it runs relative to the flow
                // control moving on is up to jobDone.
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleError(errorType);
                    }
                });
            }

            @Override
            public void success() {
                // A null error tells the flow control the job succeeded; the Runnable is what
                // finally notifies the job.
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleSuccess();
                    }
                });
            }
        });
    }

    /**
     * Reads the node's default TTL. handleResult is called with the ErrorType on failure and with
     * the int TTL on success, so the job tells the outcomes apart by the argument it receives.
     */
    public void visit(final ConfigureNodeGetDefaultTtlJob job) {
        adapter.getDefaultTTL(new ConfigurationControlGenericRequest(job), new DefaultTtlCallback() {
            @Override
            public void failure(int errorCode) {
                final ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(errorType);
                    }
                });
            }

            @Override
            public void success(final int default_ttl) {
                // default_ttl is final so the anonymous Runnable can capture it after success
                // returns.
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(default_ttl);
                    }
                });
            }
        });
    }

    /**
     * Fetches the device composition data as a raw byte array and hands it to the job without
     * parsing it here; failure delivers the ErrorType through the same handleResult name.
     */
    public void visit(final ConfigureNodeGetDeviceCompositionDataJob job) {
        adapter.getDeviceCompositionData(new ConfigurationControlGenericRequest(job), new DCDCallback() {
            @Override
            public void failure(int errorCode) {
                final ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(errorType);
                    }
                });
            }

            @Override
            public void success(final byte[] data) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        // The array is captured by reference, so the job sees whatever the array
                        // holds when the Runnable runs.
                        job.handleResult(data);
                    }
                });
            }
        });
    }

    /**
     * Reads the friend feature state. handleFriendResultForNode takes a nullable flag and a
     * nullable error: failure sends (null, error) and success sends (status != 0, null), so
     * exactly one of the two is set.
     */
    public void visit(final ConfigureNodeGetFriendJob job) {
        adapter.getFriend(new ConfigurationControlGenericRequest(job), new FriendStatusCallback() {
            @Override
            public void failure(int errorCode) {
                final ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleFriendResultForNode(null, errorType);
                    }
                });
            }

            @Override
            public void success(final int status) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        // Any non-zero status maps to true; for example, status 1 gives true and
                        // status 0 gives false.
                        job.handleFriendResultForNode(status != 0, null);
                    }
                });
            }
        });
    }

    /**
     * Reads the heartbeat publication settings. On success the six fields arrive as separate ints
     * and are packed into a HeartbeatPublication in the order destination, count log, period log,
     * TTL, features, net key index.
     */
    public void visit(final ConfigureNodeGetHeartbeatPublicationJob job) {
        adapter.getHeartbeatPublication(new ConfigurationControlGenericRequest(job), new HeartbeatPublicationCallback() {
            @Override
            public void failure(int errorCode) {
                final ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(errorType);
                    }
                });
            }

            @Override
            public void success(final int dst, final int count_log, final int period_log, final int ttl, final int features, final int net_key_index) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        // The value object is built inside the Runnable, so it is created only
                        // when the flow control runs the follow-up, not when the callback fires.
                        HeartbeatPublication publication = new HeartbeatPublication(dst, count_log, period_log, ttl, features, net_key_index);
                        job.handleResult(publication);
                    }
                });
            }
        });
    }

    /**
     * Reads the heartbeat subscription settings. The six ints from the callback (source,
     * destination, count log, period log, minimum hops and maximum hops) are wrapped in a
     * HeartbeatSubscriptionImpl in that order before they reach the job.
     */
    public void visit(final ConfigureNodeGetHeartbeatSubscriptionJob job) {
        adapter.getHeartbeatSubscription(new ConfigurationControlGenericRequest(job), new HeartbeatSubscriptionCallback() {
            @Override
            public void failure(int errorCode) {
                final ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(errorType);
                    }
                });
            }

            @Override
            public void success(final int src, final int dst, final int count_log, final int period_log, final int hop_min, final int hop_max) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(new HeartbeatSubscriptionImpl(src, dst, count_log, period_log, hop_min, hop_max));
                    }
                });
            }
        });
    }

    /**
     * Reads the node identity state. value is reduced to a boolean, with non-zero meaning true,
     * and failure sends a null flag with the error, so the job receives exactly one of the two.
     */
    public void visit(final ConfigureNodeGetIdentityJob job) {
        adapter.getIdentity(new ConfigurationControlGenericRequest(job), new IdentityStatusCallback() {
            @Override
            public void failure(int errorCode) {
                final ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleIdentityResultForNode(null, errorType);
                    }
                });
            }

            @Override
            public void success(int index, final int value) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleIdentityResultForNode(value != 0, null);
                    }
                });
            }
        });
    }

    /**
     * Reads the LPN poll timeout through the adapter's getPollTimeout. The int reaches the job
     * unchanged on success, and the ErrorType reaches it on failure.
     */
    public void visit(final ConfigureNodeGetLpnPollTimeoutJob job) {
        adapter.getPollTimeout(new ConfigurationControlGenericRequest(job), new FriendPolltimeoutCallback() {
            @Override
            public void failure(int errorCode) {
                final ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(errorType);
                    }
                });
            }

            @Override
            public void success(final int polltimeout) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(polltimeout);
                    }
                });
            }
        });
    }

    /**
     * Reads the proxy feature state using the same flag-plus-error convention as the friend job:
     * failure gives (null, error) and success gives (status != 0, null), so status 2 also counts
     * as enabled.
     */
    public void visit(final ConfigureNodeGetProxyJob job) {
        adapter.getProxy(new ConfigurationControlGenericRequest(job), new ProxyStatusCallback() {
            @Override
            public void failure(int errorCode) {
                final ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleProxyResultForNode(null, errorType);
                    }
                });
            }

            @Override
            public void success(final int status) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleProxyResultForNode(status != 0, null);
                    }
                });
            }
        });
    }

    /**
     * Reads the relay state together with its retransmit count and interval steps. handleResult
     * takes four slots; failure fills the three data slots with null and sets the error, while
     * success sets the data and leaves the error null.
     */
    public void visit(final ConfigureNodeGetRelayJob job) {
        adapter.getRelay(new ConfigurationControlGenericRequest(job), new RelayStatusCallback() {
            @Override
            public void failure(int errorCode) {
                final ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        // Three nulls fill the data slots so the four-argument shape stays the
                        // same on failure.
                        job.handleResult(null, null, null, errorType);
                    }
                });
            }

            @Override
            public void success(final int value, final int count, final int intervalSteps) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        // For example, value 1, count 2 and intervalSteps 10 arrive as
                        // handleResult(true, 2, 10, null); count and intervalSteps pass through
                        // without conversion.
                        job.handleResult(value != 0, count, intervalSteps, null);
                    }
                });
            }
        });
    }

    /**
     * Reads the network retransmission settings. handleResult gets (count, intervalSteps, null) on
     * success and (null, null, error) on failure, so both count slots are null whenever the error
     * slot is set.
     */
    public void visit(final ConfigureNodeGetRetransmissionJob job) {
        adapter.getRetransmissionConfiguration(new ConfigurationControlGenericRequest(job), new RetransmissionConfigurationCallback() {
            @Override
            public void failure(int errorCode) {
                final ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(null, null, errorType);
                    }
                });
            }

            @Override
            public void success(final int count, final int intervalSteps) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        // Both ints are autoboxed here, since the failure branch passes null in
                        // the same positions.
                        job.handleResult(count, intervalSteps, null);
                    }
                });
            }
        });
    }

    /**
     * Reads whether the secure network beacon is on. Unlike the status-style callbacks, this one
     * already yields a boolean, so no conversion happens before handleResult.
     */
    public void visit(final ConfigureNodeGetSNBJob job) {
        adapter.getSecureNetworkBeacon(new ConfigurationControlGenericRequest(job), new SNBCallback() {
            @Override
            public void failure(int errorCode) {
                final ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(errorType);
                    }
                });
            }

            @Override
            public void success(final boolean beacon) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(beacon);
                    }
                });
            }
        });
    }

    /**
     * Applies a default TTL through a request built from the job. On success the job receives the
     * TTL reported by the callback, not a value read back from the job itself.
     */
    public void visit(final ConfigureNodeSetDefaultTtlJob job) {
        adapter.setDefaultTTL(new ConfigurationControlGenericRequest(job), new DefaultTtlCallback() {
            @Override
            public void failure(int errorCode) {
                final ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(errorType);
                    }
                });
            }

            @Override
            public void success(final int default_ttl) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(default_ttl);
                    }
                });
            }
        });
    }

    /**
     * Sets the friend feature from the job's request. The reported status is reduced to a boolean
     * (non-zero is true) and sent with a null error, or a null flag is sent with the error on
     * failure.
     */
    public void visit(final ConfigureNodeSetFriendJob job) {
        adapter.setFriend(new ConfigurationControlGenericRequest(job), new FriendStatusCallback() {
            @Override
            public void failure(int errorCode) {
                final ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleProxyResultForNode(null, errorType);
                    }
                });
            }

            @Override
            public void success(final int status) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleProxyResultForNode(status != 0, null);
                    }
                });
            }
        });
    }

    /**
     * Writes heartbeat publication settings. The callback's six fields are repackaged into a
     * HeartbeatPublication exactly as in the get variant, so the job receives the values the
     * callback reports.
     */
    public void visit(final ConfigureNodeSetHeartbeatPublicationJob job) {
        adapter.setHeartbeatPublication(new ConfigurationControlGenericRequest(job), new HeartbeatPublicationCallback() {
            @Override
            public void failure(int errorCode) {
                final ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(errorType);
                    }
                });
            }

            @Override
            public void success(final int dst, final int count_log, final int period_log, final int ttl, final int features, final int net_key_index) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        HeartbeatPublication publication = new HeartbeatPublication(dst, count_log, period_log, ttl, features, net_key_index);
                        job.handleResult(publication);
                    }
                });
            }
        });
    }

    /**
     * Writes heartbeat subscription settings. Success wraps the six reported ints in a
     * HeartbeatSubscriptionImpl, and failure passes only the ErrorType.
     */
    public void visit(final ConfigureNodeSetHeartbeatSubscriptionJob job) {
        adapter.setHeartbeatSubscription(new ConfigurationControlGenericRequest(job), new HeartbeatSubscriptionCallback() {
            @Override
            public void failure(int errorCode) {
                final ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(errorType);
                    }
                });
            }

            @Override
            public void success(final int src, final int dst, final int count_log, final int period_log, final int hop_min, final int hop_max) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(new HeartbeatSubscriptionImpl(src, dst, count_log, period_log, hop_min, hop_max));
                    }
                });
            }
        });
    }

    /**
     * Writes the node identity state. The result is handled like the get variant: a non-zero value
     * maps to true, and null fills whichever slot does not apply.
     */
    public void visit(final ConfigureNodeSetIdentityJob job) {
        adapter.setIdentity(new ConfigurationControlGenericRequest(job), new IdentityStatusCallback() {
            @Override
            public void failure(int errorCode) {
                final ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleIdentityResultForNode(null, errorType);
                    }
                });
            }

            @Override
            public void success(int index, final int value) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleIdentityResultForNode(value != 0, null);
                    }
                });
            }
        });
    }

    /**
     * Writes the proxy feature state. A reported status of 0 reaches the job as false and any
     * other status as true, alongside a null error.
     */
    public void visit(final ConfigureNodeSetProxyJob job) {
        adapter.setProxy(new ConfigurationControlGenericRequest(job), new ProxyStatusCallback() {
            @Override
            public void failure(int errorCode) {
                final ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleProxyResultForNode(null, errorType);
                    }
                });
            }

            @Override
            public void success(final int status) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleProxyResultForNode(status != 0, null);
                    }
                });
            }
        });
    }

    /**
     * Writes relay settings. Success yields (value != 0, count, intervalSteps, null) and failure
     * yields (null, null, null, error), matching the four-slot shape of the get variant.
     */
    public void visit(final ConfigureNodeSetRelayJob job) {
        adapter.setRelay(new ConfigurationControlGenericRequest(job), new RelayStatusCallback() {
            @Override
            public void failure(int errorCode) {
                final ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(null, null, null, errorType);
                    }
                });
            }

            @Override
            public void success(final int value, final int count, final int intervalSteps) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(value != 0, count, intervalSteps, null);
                    }
                });
            }
        });
    }

    /**
     * Writes network retransmission settings. The job receives count and interval steps as
     * reported, or two nulls and the error on failure.
     */
    public void visit(final ConfigureNodeSetRetransmissionJob job) {
        adapter.setRetransmissionConfiguration(new ConfigurationControlGenericRequest(job), new RetransmissionConfigurationCallback() {
            @Override
            public void failure(int errorCode) {
                final ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(null, null, errorType);
                    }
                });
            }

            @Override
            public void success(final int count, final int intervalSteps) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(count, intervalSteps, null);
                    }
                });
            }
        });
    }

    /**
     * Writes the secure network beacon state. The boolean from the callback goes straight to the
     * job on success, and the ErrorType goes to it on failure.
     */
    public void visit(final ConfigureNodeSetSNBJob job) {
        adapter.setSecureNetworkBeacon(new ConfigurationControlGenericRequest(job), new SNBCallback() {
            @Override
            public void failure(int errorCode) {
                final ErrorType errorType = new ErrorType(errorCode);
                getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(errorType);
                    }
                });
            }

            @Override
            public void success(boolean beacon) {
                getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(beacon);
                    }
                });
            }
        });
    }
}
