package com.belrinor.bluetoothmesh.adk.internal.functionality_binder.adapter.response;

/**
 * Answer to a model app key bind or unbind; the status carries no data beyond success.
 */
public class FunctionalityBinderGenericResponseSet {
}
