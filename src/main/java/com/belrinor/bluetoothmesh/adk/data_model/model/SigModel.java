package com.belrinor.bluetoothmesh.adk.data_model.model;

/**
 * A model defined by the Bluetooth SIG.
 */
public interface SigModel extends Model {
    /**
     * Check this before setting a publication on the model.
     */
    boolean isSupportPublish();

    boolean isSupportSubscribe();
}
