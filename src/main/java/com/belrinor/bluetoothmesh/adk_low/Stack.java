/*
 * Java wrapper over the native mesh stack. It turns the two enums into the integers the native
 * layer takes and forwards key, address, model, sequence and IV index operations to StackNative,
 * logging most of them. Keys and virtual addresses cross the boundary as plain long or int values
 * returned by native calls, which callers then pass back into other calls. The class holds no
 * state of its own; everything lives behind StackNative.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

@SuppressWarnings("unused")
public class Stack {

    /**
     * Each constant carries an explicit number so what native code receives does not depend on
     * declaration order: PREVIOUS is 0 and CURRENT is 1.
     */
    public enum KEY_CURRENCY {
        PREVIOUS(0),
        CURRENT(1);

        private final int value;

        KEY_CURRENCY(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Sent to native code by ordinal, so NET is 0, APP is 1 and DEV is 2. Reordering or inserting
     * constants changes the number every key call sends.
     */
    public enum MESH_CRYPTO_KEY_TYPE {
        NET,
        APP,
        DEV
    }

    /**
     * Package-private and empty; instances are created only within this package.
     */
    Stack() {

    }

    /**
     * Returns the native long as is, after logging the type name with its ordinal, for example
     * APP(1).
     */
    public long mesh_stack_keys(MESH_CRYPTO_KEY_TYPE mesh_crypto_key_type) {
        int type = mesh_crypto_key_type.ordinal();
        long result = StackNative.mesh_stack_keys(type);
        Log.d(Mesh.TAG, "mesh_stack_keys keyType=" + mesh_crypto_key_type.toString() + "(" + type + ")" + " result=" + result);
        return result;
    }

    /**
     * Uses two different encodings: the key type by ordinal and the currency by getValue. For
     * example, CURRENT for an APP key arrives as type 1 and currency 1.
     */
    public long mesh_stack_key_by_index(MESH_CRYPTO_KEY_TYPE mesh_crypto_key_type, int index, KEY_CURRENCY currency) {
        Log.d(Mesh.TAG, "mesh_stack_key_by_index mesh_crypto_key_type=" + mesh_crypto_key_type + " keyIndex=" + index + " key_currency=" + currency);
        return StackNative.mesh_stack_key_by_index(mesh_crypto_key_type.ordinal(), index, currency.getValue());
    }

    /**
     * The handle value itself is not logged; it goes straight to native code.
     */
    public void mesh_stack_unref_key(long key_handle) {
        Log.d(Mesh.TAG, "mesh_stack_unref_key");
        StackNative.mesh_stack_unref_key(key_handle);
    }

    /**
     * Returns the native byte array directly, with no check, so a null or empty result reaches the
     * caller unchanged.
     */
    public byte[] mesh_stack_key_data(long handle) {
        Log.d(Mesh.TAG, "mesh_stack_key_data");
        return StackNative.mesh_stack_key_data(handle);
    }

    /**
     * The hash runs before the log line so that the result can be included in it.
     */
    public int mesh_crypto_virtual_addr_hash(byte[] va) {
        final int result = StackNative.mesh_crypto_virtual_addr_hash(va);
        Log.d(Mesh.TAG, "mesh_crypto_virtual_addr_hash va=" + Arrays.toString(va) + " result=" + result);
        return result;
    }

    /**
     * Only the index is logged; the key bytes stay out of the log.
     */
    public void mesh_stack_key_add_net(int net_index, byte[] net_key) {
        Log.d(Mesh.TAG, "mesh_stack_key_add_net: net_index=" + net_index);
        StackNative.mesh_stack_key_add_net(net_index, net_key);
    }

    /**
     * Adds a network key with both its current and old bytes plus kr_phase, all passed unchanged.
     */
    public void mesh_stack_key_add_net_full(int net_index, byte[] current_key, byte[] old_key, int kr_phase) {
        Log.d(Mesh.TAG, "mesh_stack_key_add_net_full: net_index=" + net_index + " kr_phase=" + kr_phase);
        StackNative.mesh_stack_key_add_net_full(net_index, current_key, old_key, kr_phase);
    }

    public void mesh_stack_key_add_app(int net_index, int app_index, byte[] current_key) {
        Log.d(Mesh.TAG, "mesh_stack_key_add_app: net_index=" + net_index + " app_index=" + app_index);
        StackNative.mesh_stack_key_add_app(net_index, app_index, current_key);
    }

    /**
     * Same as mesh_stack_key_add_app but also supplies the old key bytes.
     */
    public void mesh_stack_key_add_app_full(int net_index, int app_index, byte[] current_key, byte[] old_key) {
        Log.d(Mesh.TAG, "mesh_stack_key_add_app_full: net_index=" + net_index + " app_index=" + app_index);
        StackNative.mesh_stack_key_add_app_full(net_index, app_index, current_key, old_key);
    }

    public void mesh_stack_key_del(MESH_CRYPTO_KEY_TYPE mesh_crypto_key_type, int key_index) {
        Log.d(Mesh.TAG, "mesh_stack_key_del mesh_crypto_key_type=" + mesh_crypto_key_type + " keyIndex=" + key_index);
        StackNative.mesh_stack_key_del(mesh_crypto_key_type.ordinal(), key_index);
    }

    /**
     * Not logged; the native boolean is returned directly.
     */
    public boolean mesh_stack_key_index_exists(MESH_CRYPTO_KEY_TYPE mesh_crypto_key_type, int key_index) {
        return StackNative.mesh_stack_key_index_exists(mesh_crypto_key_type.ordinal(), key_index);
    }

    /**
     * Returns the MatchResult built by native code, with no logging or null check.
     */
    public MatchResult mesh_stack_proxy_service_network_match(int network_type, byte[] data) {
        return StackNative.mesh_stack_proxy_service_network_match(network_type, data);
    }

    public boolean mesh_stack_proxy_service_network_match_for_address(int address, byte[] data) {
        return StackNative.mesh_stack_proxy_service_network_match_for_address(address, data);
    }

    public boolean mesh_stack_proxy_service_network_match_key(byte[] key, byte[] data) {
        return StackNative.mesh_stack_proxy_service_network_match_key(key, data);
    }

    /**
     * Logs after the call so that the returned Model appears in the log line; cid, pid and vid are
     * forwarded in that order.
     */
    public Model mesh_stack_vendor_model(int cid, int pid, int vid) {
        Model model = StackNative.mesh_stack_vendor_model(cid, pid, vid);
        Log.d(Mesh.TAG, "mesh_stack_vendor_model index=" + cid + " vendorId=" + pid + " modelId=" + vid + " result=" + model);
        return model;
    }

    /**
     * Passes both an int address and a virtual address byte array. A null va still logs as "null"
     * because Arrays.toString handles it.
     */
    public void mesh_stack_model_subscription_add(Model model, int subscription_addr, byte[] subscription_va) {
        Log.d(Mesh.TAG, "mesh_stack_model_subscription_add model=" + model + " addr=" + subscription_addr + " va=" + Arrays.toString(subscription_va));
        StackNative.mesh_stack_model_subscription_add(model, subscription_addr, subscription_va);
    }

    public void mesh_stack_model_subscription_del(Model model, int subscription_addr, byte[] subscription_va) {
        Log.d(Mesh.TAG, "mesh_stack_model_subscription_del model=" + model + " addr=" + subscription_addr + " va=" + Arrays.toString(subscription_va));
        StackNative.mesh_stack_model_subscription_del(model, subscription_addr, subscription_va);
    }

    /**
     * This call and mesh_stack_element_addr are not logged and return the native value unchanged.
     */
    public Model mesh_stack_bt_sig_model(int index, int model_id) {
        return StackNative.mesh_stack_bt_sig_model(index, model_id);
    }

    public int mesh_stack_element_addr(int index) {
        return StackNative.mesh_stack_element_addr(index);
    }

    public void mesh_stack_model_binding_add(Model model, int app_key_index) {
        Log.d(Mesh.TAG, "mesh_stack_model_binding_add model=" + model + " appKeyIndex=" + app_key_index);
        StackNative.mesh_stack_model_binding_add(model, app_key_index);
    }

    public void mesh_stack_model_binding_del(Model model, int app_key_index) {
        Log.d(Mesh.TAG, "mesh_stack_model_binding_del model=" + model + " appKeyIndex=" + app_key_index);
        StackNative.mesh_stack_model_binding_del(model, app_key_index);
    }

    /**
     * The value is read first so the log can show it; the setter below logs without the value.
     */
    public int mesh_stack_iv_index() {
        int result = StackNative.mesh_stack_iv_index();
        Log.d(Mesh.TAG, "mesh_stack_iv_index: ivIndex=" + result);
        return result;
    }

    public void mesh_stack_iv_index_set(int iv_index) {
        Log.d(Mesh.TAG, "mesh_stack_iv_index_set");
        StackNative.mesh_stack_iv_index_set(iv_index);
    }

    /**
     * Read and write the sequence number per address, forwarding the ints unchanged.
     */
    public int mesh_stack_seq(int address) {
        Log.d(Mesh.TAG, "mesh_stack_seq: index=" + address);
        return StackNative.mesh_stack_seq(address);
    }

    public void mesh_stack_seq_set(int address, int seq) {
        Log.d(Mesh.TAG, "mesh_stack_seq_set: index=" + address + " seq=" + seq);
        StackNative.mesh_stack_seq_set(address, seq);
    }

    public int mesh_stack_seq_wrap_count(int index) {
        Log.d(Mesh.TAG, "mesh_stack_seq_wrap_count index=" + index);
        return StackNative.mesh_stack_seq_wrap_count(index);
    }

    /**
     * Looks up by the full byte array and returns the native int without checking it.
     */
    public int mesh_stack_virtual_addr_find(byte[] va) {
        int result = StackNative.mesh_stack_virtual_addr_find(va);
        Log.d(Mesh.TAG, "mesh_stack_virtual_addr_unref addr=" + Arrays.toString(va) + " result=" + Arrays.toString(va));
        return result;
    }

    public byte[] mesh_stack_virtual_addr(int va_handle) {
        byte[] result = StackNative.mesh_stack_virtual_addr(va_handle);
        Log.d(Mesh.TAG, "mesh_stack_virtual_addr index=" + va_handle + " result=" + Arrays.toString(result));
        return result;
    }

    /**
     * add returns an int, and ref and unref take that kind of int. Java keeps no record of these
     * handles, so any counting happens in native code.
     */
    public int mesh_stack_virtual_addr_add(byte[] va) {
        int result = StackNative.mesh_stack_virtual_addr_add(va);
        Log.d(Mesh.TAG, "mesh_stack_virtual_addr_add addr=" + Arrays.toString(va) + " result=" + result);
        return result;
    }

    public void mesh_stack_virtual_addr_ref(int va_handle) {
        Log.d(Mesh.TAG, "mesh_stack_virtual_addr_ref index=" + va_handle);
        StackNative.mesh_stack_virtual_addr_ref(va_handle);
    }

    public void mesh_stack_virtual_addr_unref(int va_handle) {
        Log.d(Mesh.TAG, "mesh_stack_virtual_addr_unref index=" + va_handle);
        StackNative.mesh_stack_virtual_addr_unref(va_handle);
    }

    /**
     * The result is logged as extendedPacketSize; the setter below sends the boolean back
     * unchanged.
     */
    public boolean mesh_stack_model_tx_options(Model model) {
        boolean result = StackNative.mesh_stack_model_tx_options(model);
        Log.d(Mesh.TAG, "mesh_stack_model_tx_options model=" + model + " extendedPacketSize=" + result);
        return result;
    }

    public void mesh_stack_model_tx_options_set(Model model, boolean value) {
        Log.d(Mesh.TAG, "mesh_stack_model_tx_options_set model=" + model + " extendedPacketSize=" + value);
        StackNative.mesh_stack_model_tx_options_set(model, value);
    }

    /**
     * Takes no arguments and returns nothing, so the caller gets no sign of whether the save
     * worked.
     */
    public void mesh_stack_replay_protection_list_save() {
        Log.d(Mesh.TAG, "mesh_stack_replay_protection_list_save");
        StackNative.mesh_stack_replay_protection_list_save();
    }

    /**
     * In each getter/setter pair below, the getter reads first and then logs the state, while the
     * setter logs first and then forwards the boolean.
     */
    public boolean mesh_stack_ivindex_recovery() {
        boolean result = StackNative.mesh_stack_ivindex_recovery();
        Log.d(Mesh.TAG, "mesh_stack_ivindex_recovery: state=" + result);
        return result;
    }

    public void mesh_stack_ivindex_recovery_set(boolean value) {
        Log.d(Mesh.TAG, "mesh_stack_ivindex_recovery_set: state=" + value);
        StackNative.mesh_stack_ivindex_recovery_set(value);
    }

    /**
     * A one-way request with no result; the resulting state can be read through
     * mesh_stack_ivindex_update_state.
     */
    public void mesh_stack_ivindex_update_request() {
        Log.d(Mesh.TAG, "mesh_stack_ivindex_update_request");
        StackNative.mesh_stack_ivindex_update_request();
    }

    public boolean mesh_stack_ivindex_update_state() {
        boolean result = StackNative.mesh_stack_ivindex_update_state();
        Log.d(Mesh.TAG, "mesh_stack_ivindex_update_state: state=" + result);
        return result;
    }

    public void mesh_stack_ivindex_update_state_set(boolean value) {
        Log.d(Mesh.TAG, "mesh_stack_ivindex_update_state_set: state=" + value);
        StackNative.mesh_stack_ivindex_update_state_set(value);
    }

    public boolean mesh_stack_ivindex_update_test_mode() {
        boolean result = StackNative.mesh_stack_ivindex_update_test_mode();
        Log.d(Mesh.TAG, "mesh_stack_ivindex_update_test_mode: state=" + result);
        return result;
    }

    public void mesh_stack_ivindex_update_test_mode_set(boolean value) {
        Log.d(Mesh.TAG, "mesh_stack_ivindex_update_test_mode_set: state=" + value);
        StackNative.mesh_stack_ivindex_update_test_mode_set(value);
    }

    /**
     * Register and unregister keep no Java-side state; they only forward to native code.
     */
    public void mesh_stack_diag_event_handler_register() {
        Log.d(Mesh.TAG, "mesh_stack_diag_event_handler_register");
        StackNative.mesh_stack_diag_event_handler_register();
    }

    public void mesh_stack_diag_event_handler_unregister() {
        Log.d(Mesh.TAG, "mesh_stack_diag_event_handler_unregister");
        StackNative.mesh_stack_diag_event_handler_unregister();
    }

    /**
     * Each call takes the current Model and returns whatever native code gives next. No loop runs
     * here, so the caller drives the walk.
     */
    public Model mesh_stack_iterate_models(Model iter) {
        Log.d(Mesh.TAG, "mesh_stack_iterate_models iter=" + iter);
        return StackNative.mesh_stack_iterate_models(iter);
    }

}
