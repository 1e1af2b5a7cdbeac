/*
 * Maps publication and subscription settings jobs onto a SigNotificationControlAdapter: getting or
 * setting publication, and adding, clearing, getting, removing or setting subscriptions. Each
 * visit captures the FlowControl from the parent visitor, wraps the job in a
 * SigNotificationRequest, and calls the matching adapter method with a RequestCallback. The
 * callback reports the error to jobDone with a Runnable that gives the job its result. The
 * publication-set job alone is split into handleSuccess or handleError by whether the error is
 * null; every other job receives response and error together through handle.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.SigNotificationControlAdapter;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.request.SigNotificationRequest;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response.SigNotificationResponse;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.PublicationSettingsGetJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.PublicationSettingsSetJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsAddJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsClearJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsGetJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsRemoveJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsSetJob;

/**
 * Sub-visitor for notification settings jobs; the adapter field is its only state beyond the
 * parent visitor.
 */
public class SigNotificationControlVisitor extends FlowControlSubVisitor {

    /**
     * Created with the visitor and shared by all seven visit methods; the package-private setter
     * can replace it.
     */
    private SigNotificationControlAdapter adapter = new SigNotificationControlAdapter();
    public SigNotificationControlVisitor(FlowControlVisitor visitor) {
        super(visitor);
    }

    public void visit(final PublicationSettingsGetJob job) {
        // Read before the request is sent and captured by the callback, so the reply goes to the
        // FlowControl current at visit time.
        final FlowControl flowControl = getVisitor().getFlowControl();
        SigNotificationRequest request = new SigNotificationRequest(job);
        adapter.getPublicationSettings(request, new SigNotificationControlAdapter.RequestCallback() {
            @Override
            public void result (SigNotificationRequest request, final SigNotificationResponse response, final ErrorType error) {
                // The response and error go into jobDone's Runnable rather than straight to the
                // job, so the job receives them when flow control runs it.
                flowControl.jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        // Both values are passed together; on failure the response is forwarded
                        // exactly as the adapter supplied it.
                        job.handle(response, error);
                    }
                });
            }
        });
    }

    public void visit(final PublicationSettingsSetJob job) {
        final FlowControl flowControl = getVisitor().getFlowControl();
        SigNotificationRequest request = new SigNotificationRequest(job);
        adapter.setPublicationSettings(request, new SigNotificationControlAdapter.RequestCallback() {
            @Override
            public void result (SigNotificationRequest request, final SigNotificationResponse response, final ErrorType error) {
                flowControl.jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        // A null error counts as success and only the response is passed;
                        // otherwise only the error is passed and the response is dropped.
                        if (error == null)
                            job.handleSuccess(response);
                        else
                            job.handleError(error);
                    }
                });
            }
        });
    }

    public void visit(final SubscriptionSettingsAddJob job) {
        final FlowControl flowControl = getVisitor().getFlowControl();
        SigNotificationRequest request = new SigNotificationRequest(job);
        // Adding a subscription uses the same callback shape as the get visits; only the adapter
        // method differs.
        adapter.addSubscriptionSettings(request, new SigNotificationControlAdapter.RequestCallback() {
            @Override
            public void result (SigNotificationRequest request, final SigNotificationResponse response, final ErrorType error) {
                flowControl.jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handle(response, error);
                    }
                });
            }
        });
    }

    public void visit(final SubscriptionSettingsClearJob job) {
        final FlowControl flowControl = getVisitor().getFlowControl();
        SigNotificationRequest request = new SigNotificationRequest(job);
        // Clearing goes through clearSubscriptionSettings with the same request wrapper as the
        // other subscription jobs.
        adapter.clearSubscriptionSettings(request, new SigNotificationControlAdapter.RequestCallback() {
            @Override
            public void result (SigNotificationRequest request, final SigNotificationResponse response, final ErrorType error) {
                flowControl.jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handle(response, error);
                    }
                });
            }
        });
    }

    public void visit(final SubscriptionSettingsGetJob job) {
        final FlowControl flowControl = getVisitor().getFlowControl();
        SigNotificationRequest request = new SigNotificationRequest(job);
        // Reads the current subscriptions; the response reaches the job through handle together
        // with the error.
        adapter.getSubscriptionSettings(request, new SigNotificationControlAdapter.RequestCallback() {
            @Override
            public void result (SigNotificationRequest request, final SigNotificationResponse response, final ErrorType error) {
                flowControl.jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handle(response, error);
                    }
                });
            }
        });
    }

    public void visit(final SubscriptionSettingsRemoveJob job) {
        final FlowControl flowControl = getVisitor().getFlowControl();
        SigNotificationRequest request = new SigNotificationRequest(job);
        // Removal follows the add flow, calling removeSubscriptionSettings.
        adapter.removeSubscriptionSettings(request, new SigNotificationControlAdapter.RequestCallback() {
            @Override
            public void result (SigNotificationRequest request, final SigNotificationResponse response, final ErrorType error) {
                flowControl.jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handle(response, error);
                    }
                });
            }
        });
    }

    public void visit(final SubscriptionSettingsSetJob job) {
        final FlowControl flowControl = getVisitor().getFlowControl();
        SigNotificationRequest request = new SigNotificationRequest(job);
        // Setting subscriptions calls setSubscriptionSettings; the callback handling is unchanged.
        adapter.setSubscriptionSettings(request, new SigNotificationControlAdapter.RequestCallback() {
            @Override
            public void result (SigNotificationRequest request, final SigNotificationResponse response, final ErrorType error) {
                flowControl.jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handle(response, error);
                    }
                });
            }
        });
    }

    //#region Getters/Setters
    void setAdapter(SigNotificationControlAdapter adapter) {
        // Replaces the adapter for later visits; callbacks already handed to the old adapter
        // capture only the FlowControl and the job, not this field.
        this.adapter = adapter;
    }
    //#endregion
}
