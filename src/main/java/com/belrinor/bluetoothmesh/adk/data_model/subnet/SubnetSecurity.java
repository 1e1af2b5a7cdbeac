package com.belrinor.bluetoothmesh.adk.data_model.subnet;

import com.belrinor.bluetoothmesh.adk.data_model.Security;

/**
 * The key refresh state and minimum security of a subnet.
 */
public interface SubnetSecurity {
    /**
     * Phase 0 is normal operation; phases 1 and 2 belong to a running key refresh.
     */
    Integer getKeyRefreshPhase();

    Long getKeyRefreshTimestamp();

    Security getMinSecurity();
}
