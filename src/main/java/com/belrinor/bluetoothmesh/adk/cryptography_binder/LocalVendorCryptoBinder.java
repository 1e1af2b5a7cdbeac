package com.belrinor.bluetoothmesh.adk.cryptography_binder;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.configuration.LocalVendorModel;
import com.belrinor.bluetoothmesh.adk.data_model.key.AppKey;
import com.belrinor.bluetoothmesh.adk.internal.cryptography_binder.LocalModelBindingAdapter;

/**
 * LocalVendorCryptoBinder handles binding local vendor models to app keys.
 */
public class LocalVendorCryptoBinder {
    private LocalModelBindingAdapter localModelBindingAdapter;
    private AppKey appKey;

    /**
     * Leaves appKey null, so setAppKey must be called before bindAppKey or unbindAppKey.
     */
    LocalVendorCryptoBinder(){
        localModelBindingAdapter = new LocalModelBindingAdapter();
    }

    /**
     * Constructor
     *
     * @param appKey instance of application key used for binding
     */
    public LocalVendorCryptoBinder(AppKey appKey){
        this.appKey = appKey;
        localModelBindingAdapter = new LocalModelBindingAdapter();
    }

    /**
     * Binds the local vendor model to the application key and records the key on the model.
     *
     * @param model local vendor model to which key is bound
     * @throws BluetoothMeshException if error occurred while binding
     */
    public void bindAppKey(LocalVendorModel model) throws BluetoothMeshException {
        // The adapter binds first, so if it throws, the model's recorded key set stays unchanged.
        localModelBindingAdapter.bind(model, appKey);
        model.addBoundAppKey(appKey);
    }

    //region package methods
    void setAppKey(AppKey appKey){
        this.appKey = appKey;
    }

    /**
     * Lets the adapter be swapped within the package, replacing the one the constructor created.
     */
    void setLocalModelBindingAdapter(LocalModelBindingAdapter localModelBindingAdapter){
        this.localModelBindingAdapter = localModelBindingAdapter;
    }
    //endregion

    /**
     * Unbinds the local vendor model from the application key and removes the key from the model.
     *
     * @param model local vendor model to be unbound from key
     * @throws BluetoothMeshException if error occurred while unbinding
     */
    public void unbindAppKey(LocalVendorModel model) throws BluetoothMeshException {
        // The key is removed from the model only after the adapter unbinds it without throwing.
        localModelBindingAdapter.unbind(model, appKey);
        model.removeUnboundAppKey(appKey);
    }
}
