/*
 * Queues subscription and publication configuration operations for one model on its network's flow
 * control. Each public method logs, creates one job, gives it the model, any settings and the
 * caller's callback, and enqueues it. Nothing is returned, so outcomes reach the caller only
 * through that callback. The constructor finds the queue once by walking from the model to its
 * element, node and network, and every job goes to that same queue.
 */
package com.belrinor.bluetoothmesh.adk.notification_control;

import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControl;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.PublicationSettingsGetJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.PublicationSettingsSetJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsAddJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsClearJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsGetJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsRemoveJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsSetJob;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.PublicationSettings;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.SubscriptionSettings;

public class SubscriptionControl {
	private static final String TAG = "SubscriptionControl";

	private final ModelImpl model;
	private final FlowControl flowControl;

	public SubscriptionControl(final Model model) {
		// Throws ClassCastException unless the model is a ModelImpl, and the element, node and
		// network reached from it must all be present.
		this.model = (ModelImpl)model;
		this.flowControl = this.model.getMeshElementImpl().getNodeImpl().getNetworkImpl().getFlowControl();
	}

	public void addSubscriptionSettings(final SubscriptionSettings settings, final SubscriptionSettingsCallback callback) {
		Logger.d(TAG, "addSubscriptionSettings: enqueue add subscription settings job");

		// Add, remove and set differ only in the job class; each passes the same settings object
		// and callback through unchanged.
		SubscriptionSettingsAddJob job = new SubscriptionSettingsAddJob();
		job.setModel(model);
		job.setSettings(settings);
		job.setCallback(callback);

		flowControl.enqueueJob(job);
	}

	public void clearPublicationSettings(final PublicationSettingsCallback callback) {
		Logger.d(TAG, "clearPublicationSettings: enqueue clear publication settings job");

		// Clearing has no job of its own: it sends a set job carrying a newly constructed
		// PublicationSettings, so the model is set to whatever that default object holds.
		PublicationSettingsSetJob job = new PublicationSettingsSetJob();
		job.setModel(model);
		job.setPublicationSettings(new PublicationSettings());
		job.setCallback(callback);

		flowControl.enqueueJob(job);
	}

	public void clearSubscriptionSettings(final SubscriptionSettingsSetCallback callback) {
		Logger.d(TAG, "clearSubscriptionSettings: enqueue clear subscription settings job");

		// Unlike publication, subscriptions are cleared by a dedicated job, and its callback type
		// is SubscriptionSettingsSetCallback rather than the SubscriptionSettingsCallback used by
		// add, remove and set.
		SubscriptionSettingsClearJob job = new SubscriptionSettingsClearJob();
		job.setModel(model);
		job.setCallback(callback);

		flowControl.enqueueJob(job);
	}

	public Model getModel() {
		return model;
	}

	public void publicationSettings(final PublicationSettingsCallback callback) {
		Logger.d(TAG, "publicationSettings: enqueue get publication settings job");

		PublicationSettingsGetJob job = new PublicationSettingsGetJob();
		job.setModel(model);
		job.setCallback(callback);

		flowControl.enqueueJob(job);
	}

	public void removeSubscriptionSettings(final SubscriptionSettings settings, final SubscriptionSettingsCallback callback) {
		Logger.d(TAG, "removeSubscriptionSettings: enqueue remove subscription settings job");

		SubscriptionSettingsRemoveJob job = new SubscriptionSettingsRemoveJob();
		job.setModel(model);
		job.setSettings(settings);
		job.setCallback(callback);

		flowControl.enqueueJob(job);
	}

	public void setPublicationSettings(final PublicationSettings settings, final PublicationSettingsCallback callback) {
		Logger.d(TAG, "setPublicationSettings: enqueue set publication settings job");

		// Unlike clearPublicationSettings, this passes the caller's settings object as given.
		PublicationSettingsSetJob job = new PublicationSettingsSetJob();
		job.setModel(model);
		job.setPublicationSettings(settings);
		job.setCallback(callback);

		flowControl.enqueueJob(job);
	}

	public void setSubscriptionSettings(final SubscriptionSettings settings, final SubscriptionSettingsCallback callback) {
		Logger.d(TAG, "setSubscriptionSettings: enqueue set subscription settings job");

		SubscriptionSettingsSetJob job = new SubscriptionSettingsSetJob();
		job.setModel(model);
		job.setSettings(settings);
		job.setCallback(callback);

		flowControl.enqueueJob(job);
	}

	public void subscriptionSettings(final SubscriptionSettingsSetCallback callback) {
		Logger.d(TAG, "subscriptionSettings: enqueue get subscription settings job");

		// Reading subscriptions takes the same callback type as clearing them, while reading
		// publication uses PublicationSettingsCallback, as set and clear do.
		SubscriptionSettingsGetJob job = new SubscriptionSettingsGetJob();
		job.setModel(model);
		job.setCallback(callback);

		flowControl.enqueueJob(job);
	}

}
