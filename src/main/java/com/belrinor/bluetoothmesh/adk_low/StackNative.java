/*
 * Declares the JNI entry points into the native mesh stack for IV Index state, keys, sequence
 * numbers, virtual addresses, model lookup, subscriptions and bindings. Java holds no state here;
 * every call goes straight to native code. Many of them come as get/set pairs on the same native
 * value, for example mesh_stack_iv_index and mesh_stack_iv_index_set, mesh_stack_seq and
 * mesh_stack_seq_set, and the recovery, update-state and test-mode flags.
 */
package com.belrinor.bluetoothmesh.adk_low;

class StackNative {

    static native void mesh_stack_diag_event_handler_register();

    static native void mesh_stack_diag_event_handler_unregister();

    static native int mesh_stack_seq_wrap_count(int elementIndex);

    /**
     * Vendor models are looked up by element, company id and model id, while
     * mesh_stack_bt_sig_model below takes only an element index and one more id.
     */
    static native Model mesh_stack_vendor_model(int elementIndex, int companyId, int modelId);

    static native void mesh_stack_iv_index_set(int iv_index);

    static native void mesh_stack_key_del(int key_type, int key_index);

    static native Model mesh_stack_iterate_models(Model model);

    static native void mesh_stack_ivindex_recovery_set(boolean state);

    /**
     * The _full variant takes a second key array in addition to the plain mesh_stack_key_add_app;
     * the net-key counterpart also takes a phase.
     */
    static native void mesh_stack_key_add_app_full(int key_index, int net_key_index, byte[] key, byte[] new_key);

    static native byte[] mesh_stack_virtual_addr(int index);

    static native void mesh_stack_model_tx_options_set(Model model, boolean options);

    static native void mesh_stack_ivindex_update_request();

    static native int mesh_stack_element_addr(int elementIndex);

    /**
     * The long returned here and by mesh_stack_keys is never read in Java; it is only handed back
     * to native calls such as mesh_stack_key_data and mesh_stack_unref_key.
     */
    static native long mesh_stack_key_by_index(int key_type, int key_index, int net_key_index);

    static native void mesh_stack_model_subscription_add(Model model, int element, byte[] group);

    static native void mesh_stack_ivindex_update_state_set(boolean transition);

    static native void mesh_stack_model_subscription_del(Model model, int element, byte[] group);

    static native void mesh_stack_key_add_app(int key_index, int net_key_index, byte[] key);

    static native int mesh_stack_virtual_addr_find(byte[] label);

    static native long mesh_stack_keys(int type);

    static native void mesh_stack_key_add_net_full(int key_index, byte[] key, byte[] new_key, int phase);

    static native Model mesh_stack_bt_sig_model(int elementIndex, int station);

    static native void mesh_stack_ivindex_update_test_mode_set(boolean test_mode);

    static native int mesh_stack_iv_index();

    static native boolean mesh_stack_key_index_exists(int key_type, int key_index);

    static native MatchResult mesh_stack_proxy_service_network_match(int key_index, byte[] network_id);

    static native int mesh_crypto_virtual_addr_hash(byte[] label);

    static native boolean mesh_stack_ivindex_update_state();

    static native void mesh_stack_seq_set(int ele, int seq);

    static native void mesh_stack_model_binding_add(Model model, int appKeyIndex);

    static native boolean mesh_stack_ivindex_update_test_mode();

    static native void mesh_stack_key_add_net(int key_index, byte[] key);

    static native int mesh_stack_seq(int ele);

    static native boolean mesh_stack_proxy_service_network_match_for_address(int netkey_index, byte[] address);

    /**
     * Reference counting of a virtual address goes through the same int index that
     * mesh_stack_virtual_addr_add returns and that mesh_stack_virtual_addr looks up, so each ref
     * should be matched by an unref.
     */
    static native void mesh_stack_virtual_addr_ref(int index);

    static native boolean mesh_stack_proxy_service_network_match_key(byte[] network_id, byte[] hash);

    static native boolean mesh_stack_model_tx_options(Model model);

    static native void mesh_stack_replay_protection_list_save();

    static native void mesh_stack_virtual_addr_unref(int index);

    /**
     * Takes back a long key value obtained from mesh_stack_key_by_index or mesh_stack_keys.
     */
    static native void mesh_stack_unref_key(long netKey);

    static native void mesh_stack_model_binding_del(Model model, int appKeyIndex);

    static native byte[] mesh_stack_key_data(long netkey);

    static native boolean mesh_stack_ivindex_recovery();

    /**
     * Returns an int index that the ref, unref and lookup calls above take.
     */
    static native int mesh_stack_virtual_addr_add(byte[] label);

    /**
     * Hands back a timer the platform ran out, by the id mesh_platform_message_schedule returned.
     */
    static native void mesh_stack_message_deliver(int messageId, int data);
}
