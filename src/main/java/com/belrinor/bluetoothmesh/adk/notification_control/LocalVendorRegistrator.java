/*
 * Registers, queries and removes notification settings for a vendor model on the local device by
 * sending requests built from that model to the vendor notification adapter. Adapter failures
 * arrive as ApiException and are rethrown wrapped in BluetoothMeshException. The model's stored
 * settings change only after the adapter call returns normally.
 */
package com.belrinor.bluetoothmesh.adk.notification_control;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.configuration.LocalVendorModel;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.VendorNotificationControlAdapter;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.request.VendorNotificationRequest;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.LocalVendorSettings;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

/**
 * LocalVendorRegistrator allows to register settings for messages received from vendor model on local device
 */
public class LocalVendorRegistrator {

	private LocalVendorModel localVendorModel;

	public LocalVendorRegistrator(final LocalVendorModel localVendorModel) {
		this.localVendorModel = localVendorModel;
	}

	/**
	 * The model stays null until setLocalVendorModel supplies one.
	 */
	LocalVendorRegistrator() {}

	VendorNotificationControlAdapter getAdapter() {
		return VendorNotificationControlAdapter.getInstance();
	}

	public boolean isRegistered() throws BluetoothMeshException {
		VendorNotificationRequest request = new VendorNotificationRequest(localVendorModel);
		try {
			// Asks only whether handlers are registered for the model; no settings are sent with
			// this request.
			return getAdapter().isRegistered(request).areHandlersRegistered();

		} catch (ApiException e) {
			throw new BluetoothMeshException(e);
		}
	}

	/**
	 * Registers received setting for notifications from vendor model
	 * @param localVendorSettings settings to be registered
	 * @throws BluetoothMeshException
	 */
	public void registerSettings(final LocalVendorSettings localVendorSettings) throws BluetoothMeshException {
		VendorNotificationRequest request = new VendorNotificationRequest(localVendorModel, localVendorSettings);
		try {
			getAdapter().registerSettings(request);

		} catch (ApiException e) {
			throw new BluetoothMeshException(e);
		}

		// Reached only on success, so a failed registration leaves the model's previous settings
		// in place.
		localVendorModel.setLocalVendorSettings(localVendorSettings);
	}

	void setLocalVendorModel(final LocalVendorModel localVendorModel) {
		this.localVendorModel = localVendorModel;
	}

	/**
	 * Unregisters previous set settings for vendor model messages
	 * @throws BluetoothMeshException
	 */
	public void unregister() throws BluetoothMeshException {
		VendorNotificationRequest request = new VendorNotificationRequest(localVendorModel);
		try {
			getAdapter().unregisterSettings(request);

		} catch (ApiException e) {
			throw new BluetoothMeshException(e);
		}

		// Likewise, the settings are removed from the model only after the adapter accepted the
		// unregister request.
		localVendorModel.removeLocalVendorSettings();
	}
}
