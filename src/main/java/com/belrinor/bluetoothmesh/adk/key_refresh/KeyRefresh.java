/*
 * Configures and drives a key refresh for one subnet: a Builder gathers the subnet, callback,
 * group and blacklist sets and a phase timeout, and build() hands them to a KeyRefresh whose
 * start, suspend and resume forward to the key refresh adapter. Every adapter call identifies the
 * procedure by the subnet's network key index, so the three operations reach whatever procedure
 * the adapter holds for that index.
 */
package com.belrinor.bluetoothmesh.adk.key_refresh;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.adapters.KeyRefreshAdapter;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;

import java.util.HashSet;
import java.util.Set;

public class KeyRefresh {

    private final SubnetImpl subnet;
	private final Set<GroupImpl> groups;
	private final Set<NodeImpl> blacklist;
	private final KeyRefreshCallback keyRefreshCallback;
	private final int phaseTimeout;

    /**
     * Both sets must be non-null, so build() throws IllegalArgumentException unless setGroups and
     * setBlacklist were each called with a set; empty sets pass.
     */
    private KeyRefresh(SubnetImpl subnet, Set<GroupImpl> groups, Set<NodeImpl> blacklist, int phaseTimeout, KeyRefreshCallback keyRefreshCallback) {
        if (groups == null || blacklist == null) {
            throw new IllegalArgumentException("Either groups or blacklist nodes have to be set");
        }

        this.subnet = subnet;
        this.groups = groups;
        this.blacklist = blacklist;
        this.keyRefreshCallback = keyRefreshCallback;
        this.phaseTimeout = phaseTimeout;
    }

    KeyRefreshAdapter getAdapter(){
        return KeyRefreshAdapter.getInstance();
	}

	/**
	 * Returns a fresh copy, so callers cannot alter the set that start later passes to the
	 * adapter.
	 */
	public Set<Node> getBlacklist() {
        return new HashSet<Node>(blacklist);
    }

	public Set<Group> getGroups() {
        return new HashSet<Group>(groups);
    }

    public int getPhaseTimeout() {
        return phaseTimeout;
    }

    public Subnet getSubnet() {
        return subnet;
    }

    public void resume() {
        getAdapter().resume(subnet.getNetKey().getKeyIndex(), keyRefreshCallback);
    }

    public void start() {
        // Only start passes the groups, blacklist and timeout; resume sends just the index and
        // callback, and suspend sends no callback.
        getAdapter().start(subnet.getNetKey().getKeyIndex(), groups, blacklist, phaseTimeout, keyRefreshCallback);
    }

    public void suspend() {
        getAdapter().suspend(subnet.getNetKey().getKeyIndex());
    }

    public static class Builder{

        private final SubnetImpl internalSubnet;
        private final KeyRefreshCallback internalKeyRefreshCallback;
        private Set<GroupImpl> internalGroups;
        private Set<NodeImpl> internalBlacklist;
		/**
		 * build() uses this value unchanged when setPhaseTimeout is never called.
		 */
		private int phaseTimeout = 60_000;


		public Builder(Subnet subnet, KeyRefreshCallback keyRefreshCallback){
            // Throws ClassCastException unless the subnet is a SubnetImpl.
            this.internalSubnet = (SubnetImpl)subnet;
            this.internalKeyRefreshCallback = keyRefreshCallback;
        }

        public KeyRefresh build(){
            return new KeyRefresh(internalSubnet, internalGroups, internalBlacklist, phaseTimeout, internalKeyRefreshCallback);
        }

        public Builder setBlacklist(Set<Node> blacklist){
            // The caller's set is kept by reference, not copied, so later changes to it also reach
            // the built KeyRefresh.
            internalBlacklist = (Set<NodeImpl>) (Set<?>) blacklist;
            return this;
        }

        public Builder setGroups(Set<Group> groups){
            internalGroups = (Set<GroupImpl>) (Set<?>) groups;
            return this;
        }

		/**
		 * Returns void, unlike the other setters, so it cannot be chained.
		 */
		public void setPhaseTimeout( int timeoutMs) {

			phaseTimeout = timeoutMs;

		}

	}
}
