/*
 * Holds a subnet's key refresh phase and timestamp, and derives the lowest security level among
 * the subnet's nodes.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.subnet;

import com.belrinor.bluetoothmesh.adk.data_model.Security;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.SubnetSecurity;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.Exclude;

public class SubnetSecurityImpl implements SubnetSecurity {

  @Exclude
  private SubnetImpl subnet;
  private Integer keyRefreshPhase;
  private Long keyRefreshTimestamp;

  public SubnetSecurityImpl(SubnetImpl subnet) {
    this.subnet = subnet;
  }

  public SubnetSecurityImpl() {
  }

  @Override
  public Integer getKeyRefreshPhase() {
    return keyRefreshPhase;
  }

  @Override
  public Long getKeyRefreshTimestamp() {
    return keyRefreshTimestamp;
  }

  @Override
  public Security getMinSecurity() {

    for (NodeImpl node: subnet.getNodesImpl()) {
      if (node.getNodeSecurity().getSecurity() != Security.HIGH) {
        return Security.LOW;
      }
    }

    return Security.HIGH;
  }

  public void setKeyRefreshPhase(Integer keyRefreshPhase) {
    this.keyRefreshPhase = keyRefreshPhase;
  }

  public void setKeyRefreshTimestamp(Long keyRefreshTimestamp) {
    this.keyRefreshTimestamp = keyRefreshTimestamp;
  }

  public void setSubnet(SubnetImpl subnet) {
    this.subnet = subnet;
  }
}
