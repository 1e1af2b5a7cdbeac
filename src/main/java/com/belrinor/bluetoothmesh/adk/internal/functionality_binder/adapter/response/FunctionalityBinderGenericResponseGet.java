package com.belrinor.bluetoothmesh.adk.internal.functionality_binder.adapter.response;

/**
 * Answer to a model app key bindings get: the indexes of the bound application keys.
 */
public class FunctionalityBinderGenericResponseGet {

    /**
     * The array is stored and returned as given, without a copy, so both sides share changes to
     * it.
     */
    private int[] indexesOfBoundAppKeys;

    public void setIndexesOfBoundAppKeys(int[] indexesOfBoundAppKeys) {
        this.indexesOfBoundAppKeys = indexesOfBoundAppKeys;
    }

    public int[] getIndexesOfBoundAppKeys() {
        return indexesOfBoundAppKeys;
    }
}
